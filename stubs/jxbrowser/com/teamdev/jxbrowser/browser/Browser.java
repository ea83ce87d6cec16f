/*
 * Stand-in for com.teamdev.jxbrowser.browser.Browser of the commercial embedded browser (not
 * served): one browser of an engine, with its navigation, main frame, callbacks and events. It
 * fetches nothing: a loaded address gets a frame whose document is read only from a local HTML
 * file, and a local file of another kind is offered as a download.
 */
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.Closeable;
import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.browser.callback.StartDownloadCallback;
import com.teamdev.jxbrowser.browser.event.BrowserClosed;
import com.teamdev.jxbrowser.dom.Document;
import com.teamdev.jxbrowser.download.Download;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.event.Listeners;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.Navigation;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class Browser implements Closeable {

    private static final String BLANK = "about:blank";

    private final Engine engine;
    private final Consumer<Browser> onClose;
    private final Navigation navigation = new Navigation(this);
    private final Map<Class<?>, Object> callbacks = new ConcurrentHashMap<>();
    private final Listeners listeners = new Listeners();
    private volatile Frame mainFrame;
    private volatile boolean closed;

    /** Made by Engine.newBrowser; onClose lets the engine drop it. */
    public Browser(Engine engine, Consumer<Browser> onClose) {
        this.engine = engine;
        this.onClose = onClose;
    }

    public Engine engine() {
        return engine;
    }

    public Navigation navigation() {
        return navigation;
    }

    /** The frame of the loaded document; empty before the first load and after close. */
    public Optional<Frame> mainFrame() {
        return Optional.ofNullable(mainFrame);
    }

    /** The address of the loaded document. */
    public String url() {
        Frame frame = mainFrame;
        return frame == null ? BLANK : frame.url();
    }

    public <C> void set(Class<C> callbackClass, C callback) {
        callbacks.put(callbackClass, callback);
    }

    public <C> Optional<C> callback(Class<C> callbackClass) {
        return Optional.ofNullable(callbackClass.cast(callbacks.get(callbackClass)));
    }

    public <E> void on(Class<E> eventClass, Consumer<? super E> listener) {
        listeners.on(eventClass, listener);
    }

    /** Fires an event of this browser (a console message of its page) to its listeners. */
    public void fire(Object event) {
        listeners.fire(event);
    }

    /**
     * Offers the file behind a local address as a download when it is not a page, asking the
     * StartDownloadCallback where it goes; with no callback the download is cancelled.
     *
     * @return true when the address was taken as a download
     */
    public boolean offerDownload(String url) {
        Optional<Path> file = Document.localFile(url).filter(Files::isRegularFile);
        if (file.isEmpty() || Document.isHtml(file.get())) {
            return false;
        }
        Download download = new Download(url, file.get());
        engine.downloads().add(download);
        StartDownloadCallback.Action action = new StartDownloadCallback.Action(download::start, download::cancel);
        callback(StartDownloadCallback.class).ifPresentOrElse(
                c -> c.on(new StartDownloadCallback.Params(download), action), action::cancel);
        return true;
    }

    /**
     * Replaces the main frame with a new one for the address and lets the InjectJsCallback put
     * its objects on the new window.
     */
    public void showDocument(String url) {
        Frame old = mainFrame;
        Frame frame = new Frame(this, url, Document.load(url));
        mainFrame = frame;
        if (old != null) {
            old.detach();
        }
        callback(InjectJsCallback.class).ifPresent(c -> c.on(new InjectJsCallback.Params(frame)));
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        Frame frame = mainFrame;
        mainFrame = null;
        if (frame != null) {
            frame.detach();
        }
        onClose.accept(this);
        listeners.fire(new BrowserClosed(this));
    }
}
