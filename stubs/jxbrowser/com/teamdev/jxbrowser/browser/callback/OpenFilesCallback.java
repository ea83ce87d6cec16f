/*
 * Stand-in for com.teamdev.jxbrowser.browser.callback.OpenFilesCallback of the commercial embedded
 * browser (not served): asked for several files when a page's multiple-file input is used;
 * answered once, with open(files) or cancel. The stand-in runs no page, so nothing asks it.
 */
package com.teamdev.jxbrowser.browser.callback;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

@FunctionalInterface
public interface OpenFilesCallback {

    void on(Params params, Action action);

    /** The file extensions the page's input accepts, without dots. */
    record Params(List<String> acceptableExtensions) {
    }

    final class Action {

        private final Consumer<Path[]> onOpen;
        private final Runnable onCancel;

        public Action(Consumer<Path[]> onOpen, Runnable onCancel) {
            this.onOpen = onOpen;
            this.onCancel = onCancel;
        }

        public void open(Path... files) {
            onOpen.accept(files);
        }

        public void cancel() {
            onCancel.run();
        }
    }
}
