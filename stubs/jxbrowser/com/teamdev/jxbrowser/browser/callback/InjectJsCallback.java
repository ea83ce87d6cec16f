/*
 * Stand-in for com.teamdev.jxbrowser.browser.callback.InjectJsCallback of the commercial embedded
 * browser (not served): called for each new document of a frame, before the page's own scripts,
 * so that Java objects can be put on its window.
 */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.frame.Frame;

@FunctionalInterface
public interface InjectJsCallback {

    Response on(Params params);

    record Params(Frame frame) {
    }

    final class Response {

        private static final Response PROCEED = new Response();

        private Response() {
        }

        /** Lets the page go on loading. */
        public static Response proceed() {
            return PROCEED;
        }
    }
}
