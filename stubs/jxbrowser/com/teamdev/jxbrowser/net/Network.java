/*
 * Stand-in for com.teamdev.jxbrowser.net.Network of the commercial embedded browser (not served):
 * the network callbacks of an engine. The stand-in sends no request, so it only keeps them.
 */
package com.teamdev.jxbrowser.net;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class Network {

    private final Map<Class<?>, Object> callbacks = new ConcurrentHashMap<>();

    public <C> void set(Class<C> callbackClass, C callback) {
        callbacks.put(callbackClass, callback);
    }

    public <C> Optional<C> callback(Class<C> callbackClass) {
        return Optional.ofNullable(callbackClass.cast(callbacks.get(callbackClass)));
    }
}
