/*
 * Stand-in for com.teamdev.jxbrowser.net.callback.AuthenticateCallback of the commercial embedded
 * browser (not served): asked for credentials when a server or proxy wants them; answered once,
 * with authenticate or cancel.
 */
package com.teamdev.jxbrowser.net.callback;

import com.teamdev.jxbrowser.net.HostPort;

import java.util.function.BiConsumer;

@FunctionalInterface
public interface AuthenticateCallback {

    void on(Params params, Action action);

    record Params(HostPort hostPort, String scheme, String url) {
    }

    final class Action {

        private final BiConsumer<String, String> onAuthenticate;
        private final Runnable onCancel;

        public Action(BiConsumer<String, String> onAuthenticate, Runnable onCancel) {
            this.onAuthenticate = onAuthenticate;
            this.onCancel = onCancel;
        }

        public void authenticate(String userName, String password) {
            onAuthenticate.accept(userName, password);
        }

        public void cancel() {
            onCancel.run();
        }
    }
}
