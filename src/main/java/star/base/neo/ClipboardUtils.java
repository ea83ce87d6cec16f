package star.base.neo;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;
import org.openide.util.RequestProcessor;
import org.openide.util.datatransfer.ExTransferable;

import star.common.filters.Predicate;

/**
 * Removes matching entries from the clipboard on a background task. In a headless environment
 * every request is ignored.
 */
class ClipboardUtils {
    private static final Logger logger = Logger.getLogger(ClipboardUtils.class.getName());

    // Wait on a quarter second for more entries to come in on the queue.
    private static final int DELAY = 250;

    private static RequestProcessor PROCESSOR; 

    private static Queue<Predicate<Object>> matchers = new ConcurrentLinkedQueue<Predicate<Object>>();
    
    // Schedules when to next process the clipboard. Processing may occur immediately if the task has been run already or is currently running.
    private static RequestProcessor.Task processorTask;
    
    static {
        // In headless mode processorTask stays null; removeFromClipboard returns before using it.
        if (!GraphicsEnvironment.isHeadless()) {
            PROCESSOR = new RequestProcessor(ClipboardUtils.class);
            processorTask = PROCESSOR.create(new Runnable() {
                @Override
                public void run() {
                    processClipboard();
                }
            });
        } else {
            // Cleaning up the clipboard doesn't make sense in this context.
            PROCESSOR = null;
        }
    }
    
    
    
    /**
     * Queue the request to remove contents from the native clipboard that matches the matcher predicate.
     * @param matcher a {@link Predicate} for determining which clipboard contents to remove.  Must not be null.
     */
    public static void removeFromClipboard(Predicate<Object> matcher) {
        // In headless mode even a null matcher returns here without an exception.
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        Objects.requireNonNull(matcher, "matcher may not be null");
        matchers.add(matcher);
        // All matchers queued before the task runs are handled by that one run.
        processorTask.schedule(DELAY);
    }
    
    private static void processClipboard() {
        // A clipboard registered in the global Lookup takes priority over the system clipboard.
        Clipboard c = Lookup.getDefault().lookup(Clipboard.class);
        if (c == null) {
            c = Toolkit.getDefaultToolkit().getSystemClipboard();
        }
        Transferable t = c.getContents(null);
        if (t == null) {
            // Nothing can match on an empty clipboard
            matchers.clear();
            return;
        }
        final DataFlavor[] allFlavors = t.getTransferDataFlavors();
        
        final List<DataFlavor> flavorsToRemove = new ArrayList<DataFlavor>();
        
        // Stop processing once every flavor is marked for removal.
        while (allFlavors.length > flavorsToRemove.size()) {
            final Predicate<Object> matcher = matchers.poll();
            if (matcher == null) {
                break;
            }
            
            for (final DataFlavor flavor : allFlavors) {
                try {
                    // Each matcher is tested against the data of every flavor.
                    if (matcher.evaluate(t.getTransferData(flavor)) && !flavorsToRemove.contains(flavor)) {
                        flavorsToRemove.add(flavor);
                    }
                } catch (UnsupportedFlavorException ufe) {
                    logger.log(Level.FINE, "UnsupportedFlavorException shouldn't happen since we're iterating on the flavor set.", ufe);
                } catch (IOException ioe) {
                    logger.log(Level.FINE, "Failed to get Transferable data for a DataFlavor.", ioe);
                }
            }
        }
        
        // Remove the matched flavors from the clipboard contents.
        if (!flavorsToRemove.isEmpty()) {
            // The wrapper keeps the existing contents, so only the marked flavors are dropped and
            // the rest stay available.
            ExTransferable newT = ExTransferable.create(t);
            for (DataFlavor flavor : flavorsToRemove) {
                newT.remove(flavor);
            }
            if (newT.getTransferDataFlavors().length == 0) {
                // With no flavors left, the clipboard is emptied instead of being given an empty
                // wrapper.
                c.setContents(ExTransferable.EMPTY, null);

                // We will not be able to match anything on an empty clipboard
                matchers.clear();
            } else {
                c.setContents(newT, null);
            }
        }
    }
    
    
    
}
