/*
 * Stand-in for com.teamdev.jxbrowser.js.JsObject of the commercial embedded browser (not served):
 * a JavaScript object of a page, its properties in the order they were put. A Java callback put
 * on it becomes a function of the page.
 */
package com.teamdev.jxbrowser.js;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BooleanSupplier;

public final class JsObject {

    private final Map<String, Object> properties = new LinkedHashMap<>();
    private final BooleanSupplier frameAlive;

    /** An object of the frame for which frameAlive is true while it lives. */
    public JsObject(BooleanSupplier frameAlive) {
        this.frameAlive = frameAlive;
    }

    /** The property's value; empty when it is missing, null or undefined. */
    @SuppressWarnings("unchecked")
    public synchronized <T> Optional<T> property(String name) {
        return Optional.ofNullable((T) properties.get(name));
    }

    public synchronized void putProperty(String name, Object value) {
        properties.put(name, value instanceof JsFunctionCallback
                ? new JsFunction((JsFunctionCallback) value, frameAlive) : value);
    }

    public synchronized boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    public synchronized List<String> propertyNames() {
        return List.copyOf(properties.keySet());
    }
}
