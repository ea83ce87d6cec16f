/*
 * Stand-in for com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback of the commercial
 * embedded browser (not served): asked to show a context menu where the user clicked in the view;
 * answered with close once the menu is gone.
 */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.ui.Point;

@FunctionalInterface
public interface ShowContextMenuCallback {

    void on(Params params, Action action);

    /** The browser and the point, in the view's coordinates, where the menu was asked for. */
    record Params(Browser browser, Point location) {
    }

    final class Action {

        private final Runnable onClose;

        public Action(Runnable onClose) {
            this.onClose = onClose;
        }

        public void close() {
            onClose.run();
        }
    }
}
