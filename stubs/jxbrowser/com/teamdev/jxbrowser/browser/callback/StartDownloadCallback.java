/*
 * Stand-in for com.teamdev.jxbrowser.browser.callback.StartDownloadCallback of the commercial
 * embedded browser (not served): asked where a download should go; answered once, with
 * download(target file) or cancel.
 */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.download.Download;

import java.nio.file.Path;
import java.util.function.Consumer;

@FunctionalInterface
public interface StartDownloadCallback {

    void on(Params params, Action action);

    record Params(Download download) {
    }

    final class Action {

        private final Consumer<Path> onDownload;
        private final Runnable onCancel;

        public Action(Consumer<Path> onDownload, Runnable onCancel) {
            this.onDownload = onDownload;
            this.onCancel = onCancel;
        }

        /** Starts the download into the given file. */
        public void download(Path target) {
            onDownload.accept(target);
        }

        public void cancel() {
            onCancel.run();
        }
    }
}
