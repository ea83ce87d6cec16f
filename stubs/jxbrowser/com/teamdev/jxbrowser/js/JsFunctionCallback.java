/*
 * Stand-in for com.teamdev.jxbrowser.js.JsFunctionCallback of the commercial embedded browser (not
 * served): Java code put on a JavaScript object as a function the page can call.
 */
package com.teamdev.jxbrowser.js;

@FunctionalInterface
public interface JsFunctionCallback {

    /** Runs with the page's arguments; the result is what the page's call returns. */
    Object invoke(Object... args);
}
