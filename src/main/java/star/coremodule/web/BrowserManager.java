/*
 * Hands out off-screen browsers asynchronously, each backed by an engine cached per key. A
 * persistence id maps to one shared engine with its own user data directory, while a null id gets
 * a fresh incognito engine. The engines map is guarded by ENGINE_LOCK. Engines leave the map when
 * they close or crash, and an engine is closed once its last browser closes and no download is
 * still in progress. Proxy authentication requests are answered through a supplied Authenticator.
 * The nested CloseChecker and Shutdown classes let a session ask whether closing is acceptable and
 * then close every engine.
 */
package star.coremodule.web;

import com.teamdev.jxbrowser.Closeable;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.event.BrowserClosed;
import com.teamdev.jxbrowser.download.Download;
import com.teamdev.jxbrowser.download.DownloadState;
import com.teamdev.jxbrowser.download.Downloads;
import com.teamdev.jxbrowser.download.event.DownloadCanceled;
import com.teamdev.jxbrowser.download.event.DownloadFinished;
import com.teamdev.jxbrowser.download.event.DownloadInterrupted;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.engine.UserDataDirectoryAlreadyInUseException;
import com.teamdev.jxbrowser.engine.event.EngineClosed;
import com.teamdev.jxbrowser.engine.event.EngineCrashed;
import com.teamdev.jxbrowser.engine.event.EngineEvent;
import com.teamdev.jxbrowser.net.Network;
import com.teamdev.jxbrowser.net.callback.AuthenticateCallback;

import java.io.File;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.openide.modules.Places;

import star.annotation.Internal;
import star.base.neo.NeoErrorManager;

/**
 * A class for handling the creation, closing and deletion of browser instances
 */
public class BrowserManager {

    private static final Logger logger =
            Logger.getLogger(BrowserManager.class.getName());

    static final String LICENSE_KEY =
            "YOUR_LICENSE_KEY";
    private static final String VAR = "var";
    static final Path USER_DATA_RELATIVE_PATH = Path.of(VAR, "browser-data");
    static final Path CHROMIUM_RELATIVE_PATH = Path.of(VAR, "browser-bin");
    private static final String SCALING_KEY = "sun.java2d.uiScale";
    private static final String FORCE_SCALE_SWITCH = "--force-device-scale-factor=";

    /**
     * Guards the engines map; every read or change of it, including the close and crash listeners,
     * synchronizes on this lock.
     */
    private static final Object ENGINE_LOCK = new Object();

    /**
     * Created lazily by getInstance with the default engine factory, the user directory, the
     * common-pool async supplier, a ProxyAuthenticator and the download-cancel dialog.
     */
    private static BrowserManager instance;

    /**
     * Empty when the user directory supplier returns null; then new engines get neither a Chromium
     * directory nor a persistent user data directory.
     */
    private final Optional<Path> userDirPath;
    private final Function<EngineOptions, Engine> engineCreator;
    /**
     * Persistent keys compare by id, so each id has at most one engine here.
     */
    private final Map<EngineKey, Engine> engines = new HashMap<>();
    private final Function<Supplier<Browser>, CompletableFuture<Browser>> asyncBrowserSupplier;
    private final Supplier<Authenticator> authenticatorSupplier;
    private final BiPredicate<List<Download>, String> cancelDownloadFunction;

    /**
     * Gets the BrowserManager.
     *
     * @return the BrowserManager.
     */
    public static BrowserManager getInstance() {
        if (instance == null) {
            instance = new BrowserManager(Engine::newInstance,
                    Places::getUserDirectory, CompletableFuture::supplyAsync,
                    ProxyAuthenticator::new, BrowserUtils::maybeCancelDownloads);
        }
        return instance;
    }

    /**
     * Each collaborator is taken as a function, so the engine factory, user directory, threading,
     * authentication and download prompt can be replaced; the user directory is read once, here.
     */
    BrowserManager(
            Function<EngineOptions, Engine> engineCreator,
            Supplier<File> userDirSupplier,
            Function<Supplier<Browser>, CompletableFuture<Browser>> asyncBrowserSupplier,
            Supplier<Authenticator> authenticatorSupplier,
            BiPredicate<List<Download>, String> cancelDownloadFunction) {
        this.userDirPath = Optional.ofNullable(userDirSupplier.get())
                .map(File::toPath);
        this.engineCreator = engineCreator;
        this.asyncBrowserSupplier = asyncBrowserSupplier;
        this.authenticatorSupplier = authenticatorSupplier;
        this.cancelDownloadFunction = cancelDownloadFunction;
    }


    /**
     * The key decides both the cache slot and how the engine is configured in createEngine.
     */
    private EngineKey createKey(String persistenceId) {
        if (persistenceId == null) {
            return new AnonymousKey();
        }
        return new PersistentIdKey(persistenceId);
    }

    /**
     * If engine creation throws, computeIfAbsent stores nothing, so a later call with the same id
     * tries again.
     */
    private Engine getEngine(String persistenceId) {
        Engine engine;
        synchronized (ENGINE_LOCK) {
            engine = engines.computeIfAbsent(createKey(persistenceId), this::createEngine);
        }
        return engine;
    }

    /**
     * Returns the live values view, so removeIf on it deletes the matching map entries; the shown
     * callers hold ENGINE_LOCK or copy the view under it.
     */
    private Collection<Engine> getEngines() {
        return engines.values();
    }

    private Engine createEngine(EngineKey key) {
        var optionsBuilder = EngineOptions.newBuilder(RenderingMode.OFF_SCREEN).licenseKey(LICENSE_KEY);
        // Binaries go under the user directory's var/browser-bin when a user directory exists; for
        // a UI scale property of 2 the switch --force-device-scale-factor=2 is added next.
        userDirPath
                .map(p -> p.resolve(CHROMIUM_RELATIVE_PATH))
                .ifPresent(optionsBuilder::chromiumDir);
        // make the browser use the same scaling factor as the UI
        Optional.ofNullable(System.getProperty(SCALING_KEY))
                .map(FORCE_SCALE_SWITCH::concat)
                .ifPresent(optionsBuilder::addSwitch);

        // Persistent keys add a user data directory, and anonymous keys switch on incognito mode.
        key.configure(optionsBuilder);

        Engine e = engineCreator.apply(optionsBuilder.build());
        // Closing or crashing takes the engine out of the cache, so the next request for its key
        // builds a new one.
        e.on(EngineClosed.class, this::removeEngine);
        e.on(EngineCrashed.class, this::removeEngine);
        return e;
    }

    private void removeEngine(EngineEvent e) {
        synchronized (ENGINE_LOCK) {
            Engine engine = e.engine();
            // Removes by equality on the engine value because the event carries no key; a second
            // event for the same engine finds nothing to remove.
            getEngines().removeIf(engine::equals);
        }
    }

    /**
     * Engine lookup and browser creation share one locked block, so closeIfInactive cannot close
     * the engine between getting it and adding the browser.
     */
    private Browser createBrowser(String persistenceId) {
        Browser browser;
        synchronized (ENGINE_LOCK) {
            Engine engine;
            try {
                engine = getEngine(persistenceId);
            } catch (UserDataDirectoryAlreadyInUseException e) {
                // Ignore the cache and simply create a new incognito browser.
                if (persistenceId != null) {
                    logger.log(Level.INFO, "User data directory busy. Falling back to an incognito browser", e);
                }
                // This retry is outside the try, so an exception here propagates and completes the
                // returned future exceptionally.
                engine = getEngine(null);
            }

            browser = engine.newBrowser();
        }

        // Registered outside the lock; the handler takes the lock again when the browser closes.
        browser.on(BrowserClosed.class, this::onBrowserClosed);
        Network network = browser.engine()
                .network();
        // The callback is set on the engine's shared network, so each new browser on the same
        // engine sets the same handler again.
        network.set(AuthenticateCallback.class, this::onAuthenticateCallback);
        return browser;
    }

    private void onAuthenticateCallback(AuthenticateCallback.Params params, AuthenticateCallback.Action action) {
        // A null authenticator leaves the action untouched.
        Authenticator authenticator = authenticatorSupplier.get();
        if (authenticator == null) {
            return;
        }

        String host = params.hostPort().host().value();
        int port = params.hostPort().port().value();
        try {
            // Sets the host, port, scheme and URL on the authenticator before it calls its
            // getPasswordAuthentication.
            PasswordAuthentication auth = authenticator.requestPasswordAuthenticationInstance(
                    host, null, port, null, null, params.scheme(), new URL(params.url()), null
            );
            if (auth != null) {
                char[] passwValue = auth.getPassword();
                String passw = new String(passwValue);
                // The password is copied into a String for the callback and the char array is then
                // zeroed.
                Arrays.fill(passwValue, '\0');
                action.authenticate(auth.getUserName(), passw);
            } else {
                // A null result, such as a dismissed prompt, cancels the request.
                action.cancel();
            }
        } catch (MalformedURLException e) {
            logger.log(NeoErrorManager.DEBUG, e.getMessage(), e);
        }
    }

    /**
     * Runs when any browser closes; the engine is considered for closing only when this was its
     * last browser.
     */
    private void onBrowserClosed(BrowserClosed e) {
        synchronized (ENGINE_LOCK) {
            Engine engine = e.browser()
                    .engine();
            boolean noOtherBrowsers = engine.browsers()
                    .isEmpty();
            if (!noOtherBrowsers) {
                return;
            }
            // Each in-progress download gets listeners that recheck the engine when it finishes,
            // is canceled or is interrupted, so the engine closes after the last one ends.
            engine.downloads()
                    .list().stream()
                    .filter(d -> DownloadState.IN_PROGRESS.equals(d.state()))
                    .forEach(d -> addDownloadCompleteListeners(d, engine));
            closeIfInactive(engine);
        }
    }

    private void addDownloadCompleteListeners(Download download, Engine engine) {
        download.on(DownloadFinished.class, e -> closeIfInactive(engine));
        download.on(DownloadCanceled.class, e -> closeIfInactive(engine));
        download.on(DownloadInterrupted.class, e -> closeIfInactive(engine));
    }

    /**
     * Closes only an open engine with no browsers and no in-progress downloads; the isClosed check
     * makes later download events harmless, and closing fires EngineClosed, which drops the engine
     * from the cache.
     */
    private void closeIfInactive(Engine engine) {
        synchronized (ENGINE_LOCK) {
            if (engine.isClosed() || !engine.browsers().isEmpty()) {
                return;
            }

            boolean inProgressDownloads = engine.downloads()
                    .list().stream()
                    .map(Download::state)
                    .anyMatch(DownloadState.IN_PROGRESS::equals);
            if (!inProgressDownloads) {
                engine.close();
            }
        }
    }

    /**
     * Asynchronously creates an incognito browser.
     *
     * @return a future completed with the created browser.
     */
    public CompletableFuture<Browser> createBrowserAsync() {
        return createBrowserAsync(null);
    }

    /**
     * Asynchronously creates a browser whose user data is kept under the given
     * persistence id, or an incognito browser if the id is null.
     *
     * @param persistenceId the id under which the user data is stored
     * @return a future completed with the created browser.
     */
    public CompletableFuture<Browser> createBrowserAsync(String persistenceId) {
        // With the default supplyAsync, creation runs on the common fork-join pool and a thrown
        // exception completes the future exceptionally.
        return asyncBrowserSupplier.apply(
                () -> createBrowser(persistenceId)
        );
    }

    /**
     * Copies and clears the map under the lock and closes outside it, so the EngineClosed
     * listeners find nothing left to remove.
     */
    private void shutdown() {
        Collection<Engine> toClose;
        synchronized (ENGINE_LOCK) {
            toClose = new ArrayList<>(engines.values());
            engines.clear();
        }
        toClose.forEach(Closeable::close);
    }

    /**
     * Collects the downloads of every cached engine and lets cancelDownloadFunction decide; with
     * the default, true means no download was running or the user agreed to cancel them.
     */
    private boolean isOkToClose(String productName) {
        Collection<Engine> current;
        synchronized (ENGINE_LOCK) {
            current = new ArrayList<>(getEngines());
        }
        List<Download> downloads = current.stream()
                .map(Engine::downloads)
                .map(Downloads::list)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        return cancelDownloadFunction.test(downloads, productName);
    }

    private interface EngineKey {
        default void configure(EngineOptions.Builder optionsBuilder) {
        }
    }

    /**
     * Non-static so configure can read the outer userDirPath.
     */
    private class PersistentIdKey implements EngineKey {

        private final String persistenceId;

        PersistentIdKey(String id) {
            this.persistenceId = id;
        }

        public String getPersistenceId() {
            return persistenceId;
        }

        /**
         * Equal only to another PersistentIdKey with an equal id; null or any other key type gives
         * false.
         */
        @Override
        public boolean equals(Object obj) {
            return Optional.ofNullable(obj)
                    .filter(PersistentIdKey.class::isInstance)
                    .map(PersistentIdKey.class::cast)
                    .map(PersistentIdKey::getPersistenceId)
                    .map(persistenceId::equals)
                    .orElse(false);
        }

        @Override
        public int hashCode() {
            return persistenceId.hashCode();
        }


        @Override
        public void configure(EngineOptions.Builder optionsBuilder) {
            // For id "help" and user directory D this gives D/var/browser-data/help, so each id
            // keeps its own user data directory.
            userDirPath
                    .map(p -> p.resolve(USER_DATA_RELATIVE_PATH))
                    .map(p -> p.resolve(persistenceId))
                    .ifPresent(optionsBuilder::userDataDir);
        }

        @Override
        public String toString() {
            return String.format("PersistentIdKey[%s]", persistenceId);
        }
    }

    /**
     * No equals or hashCode override, so each instance is a distinct map key and every incognito
     * request creates its own engine.
     */
    private static class AnonymousKey implements EngineKey {
        @Override
        public void configure(EngineOptions.Builder optionsBuilder) {
            optionsBuilder.enableIncognito();
        }
    }

    /**
     * Checker intended to be used to handle requests to close a session.
     */
    @Internal
    public static class CloseChecker implements Callable<Boolean> {
        private final BrowserManager manager;

        public CloseChecker() {
            this(BrowserManager.getInstance());
        }

        public CloseChecker(BrowserManager manager) {
            this.manager = manager;
        }

        @Override
        public Boolean call() {
            // Delegates to isOkToClose, which may show a dialog and cancel downloads.
            return manager.isOkToClose("STAR-CCM+");
        }
    }

    /**
     * Shutdown handler intended to be used to handle requests to shut down a session.
     */
    @Internal
    public static class Shutdown implements Runnable {
        private final BrowserManager manager;

        public Shutdown() {
            this(BrowserManager.getInstance());
        }

        public Shutdown(BrowserManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            // Closes every cached engine and empties the cache.
            manager.shutdown();
        }
    }

}
