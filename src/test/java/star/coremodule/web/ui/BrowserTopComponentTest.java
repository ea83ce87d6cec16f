/*
 * Drives BrowserTopComponent with a future browser and an executor that runs its completion
 * callbacks. In the first test, BrowserManager creates the browser asynchronously, and the future
 * fails. The component must report exactly one IllegalStateException to the recording error
 * manager and keep only its busy label. The second test passes in a browser that is already
 * complete and runs callbacks inline, and expects a BrowserView in the centre slot.
 */
package star.coremodule.web.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import org.jdesktop.swingx.JXBusyLabel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import star.base.neo.NeoErrorManager;
import star.coremodule.web.BrowserManager;
import star.vis.EdtUtils;

/**
 * The browser engine starts only with a verified licence key, and none is given: a browser window
 * opened on an address reports the refusal through the error manager and keeps its busy label.
 */
class BrowserTopComponentTest {

    /**
     * A copy-on-write list, so reports added from a callback thread can be read safely by the test
     * thread.
     */
    private final List<Throwable> reported = new CopyOnWriteArrayList<>();

    /**
     * Every notify overload records the throwable and ignores the severity, so a report is counted
     * whichever overload is used.
     */
    private final NeoErrorManager errors = new NeoErrorManager() {
        @Override
        public void notify(Throwable e) {
            reported.add(e);
        }

        @Override
        public void notify(Throwable e, int severity) {
            reported.add(e);
        }

        @Override
        public void notify(Throwable e, Level severity) {
            reported.add(e);
        }
    };

    @AfterEach
    void finish() {
        errors.finish();
    }

    @Test
    void refusedEngineIsReportedAndNothingLoads() throws Exception {
        // Counted down once the first callback handed to the executor has run on the event thread.
        // After that, the assertions see the component as it is after handling the failed future.
        CountDownLatch handled = new CountDownLatch(1);
        BrowserTopComponent tc = new BrowserTopComponent(BrowserManager.getInstance().createBrowserAsync(),
                r -> EdtUtils.invoke(() -> {
                    r.run();
                    handled.countDown();
                }));
        tc.loadUrl("https://example.com/");

        // Waits at most 30 seconds, so a callback that never runs fails the test instead of
        // hanging it.
        assertTrue(handled.await(30, TimeUnit.SECONDS));

        assertTrue(tc.getBrowser().isCompletedExceptionally());
        assertEquals(1, reported.size());
        assertInstanceOf(IllegalStateException.class, reported.get(0));
        assertTrue(reported.get(0).getMessage().contains("license key"), reported.get(0).getMessage());
        // The busy label is still the only child, because no browser view replaced it.
        assertEquals(1, tc.getComponentCount());
        assertInstanceOf(JXBusyLabel.class, tc.getComponent(0));
    }

    @Test
    void browserReadyAtOnceIsShownInPlaceOfTheBusyLabel() {
        Browser browser = new Browser(null, b -> { });
        // Runnable::run runs callbacks on the calling thread, so the view is in place by the time
        // the constructor returns.
        BrowserTopComponent tc = new BrowserTopComponent(CompletableFuture.completedFuture(browser), Runnable::run);

        // A single child with the view in the BorderLayout centre shows the busy label was
        // replaced rather than kept beside the view.
        assertEquals(1, tc.getComponentCount());
        assertInstanceOf(BrowserView.class,
                ((BorderLayout) tc.getLayout()).getLayoutComponent(BorderLayout.CENTER));
    }
}
