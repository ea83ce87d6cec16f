/*
 * Stand-in for com.teamdev.jxbrowser.browser.event.ConsoleMessageReceived of the commercial
 * embedded browser (not served): a message written to the console of a browser's page.
 */
package com.teamdev.jxbrowser.browser.event;

import com.teamdev.jxbrowser.js.ConsoleMessage;

public record ConsoleMessageReceived(ConsoleMessage consoleMessage) {
}
