/*
 * Stand-in for com.teamdev.jxbrowser.engine.Engine of the commercial embedded browser (not
 * served): the engine that holds browsers, their downloads and the network settings. It renders
 * and fetches nothing.
 *
 * The real engine starts only with a licence key it has verified. The stand-in can verify none,
 * so newInstance refuses every key, like a licence server that always says no: no engine starts.
 */
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.Closeable;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.download.Download;
import com.teamdev.jxbrowser.download.DownloadState;
import com.teamdev.jxbrowser.download.Downloads;
import com.teamdev.jxbrowser.engine.event.EngineClosed;
import com.teamdev.jxbrowser.engine.event.EngineEvent;
import com.teamdev.jxbrowser.event.Listeners;
import com.teamdev.jxbrowser.net.Network;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class Engine implements Closeable {

    /** User data directories held by running engines; one engine per directory. */
    private static final Set<Path> USER_DATA_DIRS_IN_USE = ConcurrentHashMap.newKeySet();

    private final Path userDataDir;
    private final List<Browser> browsers = new CopyOnWriteArrayList<>();
    private final Downloads downloads = new Downloads();
    private final Network network = new Network();
    private final Listeners listeners = new Listeners();
    private volatile boolean closed;

    /**
     * Starts an engine with the given options.
     *
     * @throws IllegalStateException always: no licence key can be verified here
     */
    public static Engine newInstance(EngineOptions options) {
        verifyLicenseKey(options.licenseKey());
        return new Engine(options);
    }

    /**
     * The licence check. There is nothing here that could verify a key, so every key, given or
     * not, is refused.
     */
    private static void verifyLicenseKey(String licenseKey) {
        throw new IllegalStateException("No valid license key was given: the browser engine cannot start");
    }

    private Engine(EngineOptions options) {
        Path dir = options.userDataDir();
        userDataDir = dir == null ? null : dir.toAbsolutePath().normalize();
        if (userDataDir != null && !USER_DATA_DIRS_IN_USE.add(userDataDir)) {
            throw new UserDataDirectoryAlreadyInUseException(userDataDir);
        }
    }

    public Browser newBrowser() {
        if (closed) {
            throw new IllegalStateException("The engine is closed");
        }
        Browser browser = new Browser(this, browsers::remove);
        browsers.add(browser);
        return browser;
    }

    /** The browsers of this engine that are not closed. */
    public List<Browser> browsers() {
        return List.copyOf(browsers);
    }

    public Downloads downloads() {
        return downloads;
    }

    public Network network() {
        return network;
    }

    public <E extends EngineEvent> void on(Class<E> eventClass, Consumer<? super E> listener) {
        listeners.on(eventClass, listener);
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closes every browser, cancels the downloads still running, then fires EngineClosed. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        browsers().forEach(Browser::close);
        downloads.list().stream()
                .filter(d -> d.state() == DownloadState.IN_PROGRESS)
                .forEach(Download::cancel);
        if (userDataDir != null) {
            USER_DATA_DIRS_IN_USE.remove(userDataDir);
        }
        listeners.fire(new EngineClosed(this));
    }
}
