/*
 * Stand-in for com.teamdev.jxbrowser.frame.Frame of the commercial embedded browser (not served):
 * a frame of a browser with its document and its JavaScript window object. The stand-in has no
 * script engine: executeJavaScript answers a name path read from the window ("window",
 * "window.a.b" or "a.b"); any other script is not run, its result is undefined (null) and the
 * page's console gets a warning saying so.
 */
package com.teamdev.jxbrowser.frame;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.event.ConsoleMessageReceived;
import com.teamdev.jxbrowser.dom.Document;
import com.teamdev.jxbrowser.js.ConsoleMessage;
import com.teamdev.jxbrowser.js.ConsoleMessageLevel;
import com.teamdev.jxbrowser.js.JsObject;

import java.util.Optional;
import java.util.regex.Pattern;

public final class Frame {

    private static final Pattern NAME_PATH = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    private static final String WINDOW = "window";

    private final Browser browser;
    private final String url;
    private final Document document;
    private final JsObject window;
    private volatile boolean detached;

    /** Made by the browser for each document it shows. */
    public Frame(Browser browser, String url, Document document) {
        this.browser = browser;
        this.url = url;
        this.document = document;
        this.window = new JsObject(() -> !detached);
    }

    public Browser browser() {
        return browser;
    }

    public String url() {
        return url;
    }

    public Optional<Document> document() {
        return detached ? Optional.empty() : Optional.of(document);
    }

    @SuppressWarnings("unchecked")
    public <T> T executeJavaScript(String javaScript) {
        String script = javaScript.trim();
        if (!NAME_PATH.matcher(script).matches()) {
            browser.fire(new ConsoleMessageReceived(new ConsoleMessage(ConsoleMessageLevel.WARNING,
                    "Script not run, the page has no script engine: " + script)));
            return null;
        }
        String[] names = script.split("\\.");
        Object value = window;
        for (int i = names[0].equals(WINDOW) ? 1 : 0; i < names.length && value != null; i++) {
            value = value instanceof JsObject ? ((JsObject) value).property(names[i]).orElse(null) : null;
        }
        return (T) value;
    }

    /** The frame's document is gone: a new one replaced it or the browser closed. */
    public void detach() {
        detached = true;
    }
}
