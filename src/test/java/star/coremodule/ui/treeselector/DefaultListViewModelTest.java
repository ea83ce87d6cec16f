/*
 * Tests DefaultListViewModel refreshes fed by a provider with one mocked SelectorModel. Each
 * refreshObjects call starts a worker that walks the tree from the root through getChildren. The
 * first test makes that walk block and checks that each new refresh interrupts the worker started
 * by the one before. It also checks that a cancelled worker still finishes on the event thread.
 * The second test removes a child and checks that a refresh drops it. Each test calls finish on
 * the model in its finally block.
 */
package star.coremodule.ui.treeselector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

/**
 * Refreshing the list of a selector while an earlier refresh is still collecting objects.
 */
class DefaultListViewModelTest {

    @Test
    void aRefreshCancelsTheWorkerStartedByTheRefreshBefore() throws Exception {
        // After the first refresh, the walk of the root waits until the gate opens or the worker
        // is cancelled.
        Object root = "root";
        // Opened only in the finally block, so a blocked walk ends only by interruption.
        CountDownLatch gate = new CountDownLatch(1);
        // Threads that reached the blocking call and threads that were interrupted are kept so
        // their identity can be compared.
        BlockingQueue<Thread> entered = new LinkedBlockingQueue<>();
        BlockingQueue<Thread> interrupted = new LinkedBlockingQueue<>();
        // Off during the first refresh, so that walk completes and shows the root.
        AtomicBoolean wait = new AtomicBoolean();
        SelectorModel sm = mock(SelectorModel.class);
        when(sm.getRoot()).thenReturn(root);
        // The root has no children in any case, so the list holds only the root; the call blocks
        // only while wait is set.
        when(sm.getChildren(root)).thenAnswer(inv -> {
            if (wait.get()) {
                entered.add(Thread.currentThread());
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    // The interrupt is recorded and an empty list returned, so the walk then ends
                    // normally.
                    interrupted.add(Thread.currentThread());
                }
            }
            return List.of();
        });
        SelectorModel.Provider provider = mock(SelectorModel.Provider.class);
        when(provider.getAllTreeSelectorModels()).thenReturn(List.of(sm));
        when(provider.getSelectorModelForObject(any())).thenReturn(sm);
        // the cancelled worker's completion tests the shown root against this pipeline
        CountDownLatch cancelledDone = new CountDownLatch(1);
        FilterPipeline cancelledPipeline = new FilterPipeline(new SelectorFilter[0]) {
            @Override
            public boolean isObjectPasser(Object obj, FilterSet set) {
                // Counts down only for an AllFilters test on the event thread, which the test
                // takes as the cancelled worker's completion.
                if (set == FilterSet.AllFilters && SwingUtilities.isEventDispatchThread())
                    cancelledDone.countDown();
                return super.isObjectPasser(obj, set);
            }
        };
        DefaultListViewModel model = new DefaultListViewModel();
        model.setData(provider);
        try {
            model.refreshObjects(new FilterPipeline(new SelectorFilter[0]));
            // Flushes the event thread so any updates queued by the refresh have run.
            SwingUtilities.invokeAndWait(() -> { });
            // Polls up to 100 times 50 ms, so about five seconds, for the root to appear.
            for (int i = 0; i < 100 && model.getSize() == 0; i++) {
                Thread.sleep(50);
                SwingUtilities.invokeAndWait(() -> { });
            }
            assertSame(root, model.getElementAt(0));
            // From here on, each walk blocks inside getChildren.
            wait.set(true);

            // as a structure change from the server's thread does
            model.refreshObjects(cancelledPipeline);
            // Waits up to ten seconds for the worker to reach the gate.
            Thread first = entered.poll(10, TimeUnit.SECONDS);
            assertNotNull(first);
            model.refreshObjects(new FilterPipeline(new SelectorFilter[0]));
            // The worker interrupted must be the same thread that entered, the one the previous
            // refresh started.
            assertSame(first, interrupted.poll(10, TimeUnit.SECONDS));
            // The new refresh's worker also blocks, since wait is still set.
            Thread second = entered.poll(10, TimeUnit.SECONDS);
            assertNotNull(second);
            // The cancelled worker still checked the root against its own pipeline on the event
            // thread.
            assertTrue(cancelledDone.await(10, TimeUnit.SECONDS));
            SwingUtilities.invokeAndWait(() -> { });

            // A fourth refresh must cancel the second worker as well, not just the first.
            model.refreshObjects(new FilterPipeline(new SelectorFilter[0]));
            assertSame(second, interrupted.poll(10, TimeUnit.SECONDS));
        } finally {
            // The gate opens before finish, so any thread still waiting returns.
            gate.countDown();
            model.finish();
        }
    }

    @Test
    void aRefreshDropsTheShownObjectsThatLeftTheTree() throws Exception {
        // A mutable list, so the test can remove "b" between refreshes.
        List<Object> children = new ArrayList<>(List.of("a", "b"));
        SelectorModel sm = mock(SelectorModel.class);
        when(sm.getRoot()).thenReturn("root");
        // List.copyOf returns a snapshot on each call, not the live list; any other object has no
        // children.
        when(sm.getChildren(any())).thenAnswer(inv -> "root".equals(inv.getArgument(0)) ? List.copyOf(children) : List.of());
        SelectorModel.Provider provider = mock(SelectorModel.Provider.class);
        when(provider.getAllTreeSelectorModels()).thenReturn(List.of(sm));
        when(provider.getSelectorModelForObject(any())).thenReturn(sm);
        DefaultListViewModel model = new DefaultListViewModel();
        model.setData(provider);
        try {
            // 3 objects: the root, "a" and "b".
            refreshAndWait(model, 3);
            children.remove("b");
            // With "b" gone, only the root and "a" remain.
            refreshAndWait(model, 2);
            assertEquals(2, model.getSize());
        } finally {
            model.finish();
        }
    }

    private static void refreshAndWait(DefaultListViewModel model, int objects) throws Exception {
        model.refreshObjects(new FilterPipeline(new SelectorFilter[0]));
        // Polls up to about five seconds for the unfiltered count, then flushes the event thread
        // so getSize reflects it.
        for (int i = 0; i < 100 && model.getUnfilteredChildren().size() != objects; i++)
            Thread.sleep(50);
        SwingUtilities.invokeAndWait(() -> { });
    }
}
