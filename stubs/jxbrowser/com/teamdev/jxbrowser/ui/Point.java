/*
 * Stand-in for com.teamdev.jxbrowser.ui.Point of the commercial embedded browser (not served): a
 * point in a view, in pixels.
 */
package com.teamdev.jxbrowser.ui;

public record Point(int x, int y) {
}
