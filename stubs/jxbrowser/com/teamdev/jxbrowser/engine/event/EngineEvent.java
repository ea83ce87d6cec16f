/*
 * Stand-in for com.teamdev.jxbrowser.engine.event.EngineEvent of the commercial embedded browser
 * (not served): an event about an engine.
 */
package com.teamdev.jxbrowser.engine.event;

import com.teamdev.jxbrowser.engine.Engine;

public interface EngineEvent {

    Engine engine();
}
