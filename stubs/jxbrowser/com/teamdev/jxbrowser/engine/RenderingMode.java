/*
 * Stand-in for com.teamdev.jxbrowser.engine.RenderingMode of the commercial embedded browser (not
 * served): how the engine draws pages; the stand-in draws none, it shows the address.
 */
package com.teamdev.jxbrowser.engine;

public enum RenderingMode {
    OFF_SCREEN
}
