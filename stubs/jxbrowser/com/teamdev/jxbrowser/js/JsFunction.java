/*
 * Stand-in for com.teamdev.jxbrowser.js.JsFunction of the commercial embedded browser (not
 * served): a JavaScript function held by a page. The stand-in runs no page scripts, so the only
 * functions are those put on the page from Java; a function can be called while its frame lives.
 */
package com.teamdev.jxbrowser.js;

import java.util.function.BooleanSupplier;

public final class JsFunction {

    private final JsFunctionCallback body;
    private final BooleanSupplier frameAlive;

    public JsFunction(JsFunctionCallback body, BooleanSupplier frameAlive) {
        this.body = body;
        this.frameAlive = frameAlive;
    }

    /**
     * Calls the function with the given this object and arguments.
     *
     * @throws IllegalStateException when the function's frame is gone
     */
    @SuppressWarnings("unchecked")
    public <T> T invoke(JsObject thisObject, Object... args) {
        if (!frameAlive.getAsBoolean()) {
            throw new IllegalStateException("The frame of this function is gone");
        }
        return (T) body.invoke(args);
    }
}
