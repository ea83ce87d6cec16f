/*
 * Stand-in for com.teamdev.jxbrowser.js.ConsoleMessage of the commercial embedded browser (not
 * served): a message written to a page's console.
 */
package com.teamdev.jxbrowser.js;

public record ConsoleMessage(ConsoleMessageLevel level, String message) {
}
