/*
 * Stand-in for com.teamdev.jxbrowser.js.ConsoleMessageLevel of the commercial embedded browser
 * (not served): the level of a page's console message.
 */
package com.teamdev.jxbrowser.js;

public enum ConsoleMessageLevel {
    DEBUG, INFO, WARNING, ERROR
}
