/*
 * Stand-in for com.teamdev.jxbrowser.engine.event.EngineCrashed of the commercial embedded browser
 * (not served): fired when an engine's renderer dies. The stand-in runs no renderer process, so
 * it never fires this.
 */
package com.teamdev.jxbrowser.engine.event;

import com.teamdev.jxbrowser.engine.Engine;

public record EngineCrashed(Engine engine) implements EngineEvent {
}
