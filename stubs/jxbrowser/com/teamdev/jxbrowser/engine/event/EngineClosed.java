/*
 * Stand-in for com.teamdev.jxbrowser.engine.event.EngineClosed of the commercial embedded browser
 * (not served): fired once when an engine has closed.
 */
package com.teamdev.jxbrowser.engine.event;

import com.teamdev.jxbrowser.engine.Engine;

public record EngineClosed(Engine engine) implements EngineEvent {
}
