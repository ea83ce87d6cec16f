/*
 * Hosts an asynchronously created browser in a window component: a busy label is shown until the
 * browser future completes, then browserAvailable swaps in a BrowserView, run through the
 * edtInvoker given at construction (EdtUtils::invoke in the public constructors). The single
 * future is the shared state: loadUrl, componentOpened, canClose and componentClosed all read it,
 * so each works whether the browser is ready, still pending or failed. configureBrowser wires load
 * events to the busy indicator, the context-menu callback to a Swing popup, and console messages
 * to an overridable logging hook. Closing runs a beforeunload check in the page and may ask the
 * user; once the component is closed the browser is closed too and the component cannot be
 * reopened.
 */
package star.coremodule.web.ui;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.teamdev.jxbrowser.browser.event.ConsoleMessageReceived;
import com.teamdev.jxbrowser.js.ConsoleMessage;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.navigation.event.LoadFinished;
import com.teamdev.jxbrowser.navigation.event.LoadStarted;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

import org.jdesktop.swingx.JXBusyLabel;
import org.openide.DialogDescriptor;
import org.openide.windows.TopComponent;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.coremodule.ui.CallOnExit;
import star.coremodule.web.BrowserManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Top component which renders embedded browser in Swing UI.
 */
@TopComponent.Description(
        preferredID = BrowserTopComponent.PREFERRED_ID,
        persistenceType = TopComponent.PERSISTENCE_NEVER
)
public class BrowserTopComponent extends TopComponent {

    static final String PREFERRED_ID = "embedded-browser";
    static final String DEFAULT_MODE = "editor";

    /**
     * Evaluates to true only when the cancelable beforeunload event was not cancelled
     * (dispatchEvent returns false after preventDefault) and onbeforeunload is either unset or
     * returns null or undefined; a handler returning a message string makes the result false.
     */
    static final String CAN_UNLOAD_SCRIPT =
        "window.dispatchEvent("
        +     "new Event('beforeunload', {cancelable: true})"
        + ") && ("
        +     "window.onbeforeunload == null"
        +     " || window.onbeforeunload() == null"
        + ")";

    @StarField("Back")
    private static final String BACK = Localizer.getField("BACK");
    @StarField("Forward")
    private static final String FORWARD = Localizer.getField("FORWARD");
    @StarField("Close %1$s?")
    private static final String CONFIRM_CLOSE_TITLE = Localizer.getField("CONFIRM_CLOSE_TITLE");
    @StarField("Changes you made may not be saved.")
    private static final String CONFIRM_CLOSE_MESSAGE = Localizer.getField("CONFIRM_CLOSE_MESSAGE");
    @StarField("Keep Open")
    private static final String LEAVE_OPEN = Localizer.getField("LEAVE_OPEN");
    @StarField("Close")
    private static final String CLOSE = Localizer.getField("CLOSE");

    //==================================================================================================================
    // Attributes
    //==================================================================================================================
    private final CompletableFuture<Browser> browserSupplier;
    /**
     * Null until browserAvailable runs; it is the component the context menu is shown on.
     */
    private BrowserView view;

    /**
     * Constructor which takes default settings from BrowserManager.
     */
    public BrowserTopComponent() {
        // Browser creation starts here, before the component is displayed.
        this(
                BrowserManager.getInstance().createBrowserAsync(),
                EdtUtils::invoke
        );
    }

    /**
     * Constructor which takes default settings from BrowserManager.
     *
     * @param persistenceId, passed to BrowserManager when creating the Browser.
     */
    public BrowserTopComponent(String persistenceId) {
        this(
                BrowserManager.getInstance().createBrowserAsync(persistenceId),
                EdtUtils::invoke
        );
    }

    /**
     * Injects both the future and the thread hop. The busy label fills the component until
     * handleBrowser replaces it.
     */
    BrowserTopComponent(CompletableFuture<Browser> browserSupplier, Consumer<Runnable> edtInvoker) {
        this.browserSupplier = browserSupplier;

        this.setLayout(new BorderLayout());
        JXBusyLabel loadingLabel = new JXBusyLabel();
        loadingLabel.setBusy(true);
        loadingLabel.setHorizontalAlignment(JLabel.CENTER);
        this.add(loadingLabel, BorderLayout.CENTER);

        // whenComplete fires on success and failure alike; if the future is already complete the
        // callback runs at once on the constructing thread, still passed through edtInvoker.
        browserSupplier.whenComplete((b, e) -> edtInvoker.accept(() -> handleBrowser(b, e)));
    }

    /**
     * Leaves content as the only child in CENTER, dropping the busy label.
     */
    private void setContent(Component content) {
        this.removeAll();
        this.revalidate();
        this.add(content, BorderLayout.CENTER);
    }

    /**
     * A null browser is treated as failure. CompletionException is unwrapped so the error manager
     * reports the underlying cause rather than the wrapper added by a dependent stage.
     */
    private void handleBrowser(Browser browser, Throwable t) {
        if (browser != null) {
            browserAvailable(browser);
        } else {
            if (t instanceof CompletionException) {
                t = t.getCause();
            }
            NeoErrorManager.getSingleton().notify(t, NeoErrorManager.EXCEPTION_WITH_DETAILS);
        }
    }

    /**
     * Final so subclasses and callers always see the one future the component manages; it may
     * still be pending or may have failed.
     */
    public final CompletableFuture<Browser> getBrowser() {
        return browserSupplier;
    }

    /**
     * Configuration happens before the view is created, so listeners and the context-menu callback
     * are in place before the page is displayed.
     */
    private void browserAvailable(Browser browser) {
        configureBrowser(browser);
        setView(BrowserView.newInstance(browser));
        setContent(getView());
    }

    /**
     * Configures the loaded Browser.
     *
     * @param browser
     *         the loaded Browser that needs to be configured.
     */
    protected void configureBrowser(Browser browser) {
        // The busy indicator stays on from LoadStarted until the matching LoadFinished.
        browser.navigation().on(LoadStarted.class, event -> this.makeBusy(true));
        browser.navigation().on(LoadFinished.class, event -> this.makeBusy(false));
        // The cast picks the ShowContextMenuCallback overload for the method reference.
        browser.set(ShowContextMenuCallback.class, (ShowContextMenuCallback) this::showContextMenu);
        browser.on(ConsoleMessageReceived.class, event -> onConsoleMessageReceived(event));
    }

    private void onConsoleMessageReceived(ConsoleMessageReceived event) {
        ConsoleMessage consoleMessage = event.consoleMessage();
        logConsoleMessage(consoleMessage);
    }

    /**
     * Subclasses can override this method in order to log console messages.
     */
    protected void logConsoleMessage(ConsoleMessage message) {

    }

    private void setView(BrowserView value) {
        this.view = value;
    }

    private BrowserView getView() {
        return view;
    }

    /**
     * The url to be loaded in the TopComponent.
     *
     * @param url
     *         the url to be loaded in the browser.
     */
    public void loadUrl(String url) {
        // Before the browser exists the load waits on the future; if creation failed, thenAccept
        // skips it and nothing loads.
        getBrowser().thenAccept(b -> b.navigation().loadUrl(url));
    }

    /**
     * Called by the browser, not on the Swing thread, so menu building and showing are deferred
     * with invokeLater. The action is handed to the menu, which closes it when hidden; location is
     * in view coordinates.
     */
    private void showContextMenu(ShowContextMenuCallback.Params params, ShowContextMenuCallback.Action action) {
        EdtUtils.invokeLater(() -> {
            JPopupMenu menu = createContextMenu(params, action);
            Point location = params.location();
            menu.show(getView(), location.x(), location.y());
        });
    }

    /**
     * Override point; actions are added in stream order, so the first element becomes the top
     * item.
     */
    protected BrowserPopupMenu createContextMenu(ShowContextMenuCallback.Params params, ShowContextMenuCallback.Action action) {
        BrowserPopupMenu menu = new BrowserPopupMenu(action);
        getContextMenuActions(params, action).forEachOrdered(menu::add);
        return menu;
    }

    /**
     * Uses the browser from params rather than the future. Each entry pairs a label with the
     * navigation's check and command, e.g. canGoBack with goBack.
     */
    protected Stream<Action> getContextMenuActions(ShowContextMenuCallback.Params params, ShowContextMenuCallback.Action action) {
        Navigation navigation = params.browser().navigation();
        return Stream.of(
            new BrowserAction(BACK, navigation::canGoBack, navigation::goBack),
            new BrowserAction(FORWARD, navigation::canGoForward, navigation::goForward)
        );
    }

    @Override
    protected void componentOpened() {
        // getNow does not wait: a browser that is still loading, or whose creation failed,
        // passes. Reopening after componentClosed throws, because that closed the browser.
        Browser browser = getBrowser().exceptionally(t -> null).getNow(null);
        // Only an existing browser that has been closed is rejected; super.componentOpened is then
        // skipped.
        if (browser != null && browser.isClosed())
            throw new IllegalStateException("Browser has been closed and cannot be reused");
        super.componentOpened();
    }

    @CallOnExit
    @Override
    public boolean canClose() {
        // Closes without asking when the browser is not ready or failed, has no main frame, or
        // the script result is anything but Boolean.FALSE; only false shows the dialog.
        return super.canClose()
                && Optional.ofNullable(getBrowser().exceptionally(t -> null).getNow(null))
                        .flatMap(Browser::mainFrame)
                        .map(f -> f.executeJavaScript(CAN_UNLOAD_SCRIPT))
                        .filter(Boolean.FALSE::equals)
                        .map(b -> confirmClose())
                        .orElse(true);
    }

    /**
     * The value is preset to LEAVE_OPEN, so any outcome other than choosing Close returns false
     * and keeps the component open.
     */
    private boolean confirmClose() {
        // The display name fills %1$s, e.g. a component named Docs gives the title Close Docs?.
        String title = String.format(CONFIRM_CLOSE_TITLE, getDisplayName());
        DialogDescriptor descriptor = new DialogDescriptor(CONFIRM_CLOSE_MESSAGE, title);
        descriptor.setOptions(new String[]{LEAVE_OPEN, CLOSE});
        descriptor.setNoDefaultClose(true);
        descriptor.setValue(LEAVE_OPEN);
        NeoGui.createDialog(descriptor).setVisible(true);
        return CLOSE.equals(descriptor.getValue());
    }

    @Override
    protected void componentClosed() {
        // Runs once the browser exists, even if creation completes after the close.
        getBrowser().thenAccept(Browser::close);
        super.componentClosed();
    }

}
