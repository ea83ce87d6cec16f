/*
 * Stand-in for com.teamdev.jxbrowser.browser.event.BrowserClosed of the commercial embedded browser
 * (not served): fired once when a browser has closed.
 */
package com.teamdev.jxbrowser.browser.event;

import com.teamdev.jxbrowser.browser.Browser;

public record BrowserClosed(Browser browser) {
}
