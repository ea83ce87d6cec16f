package star.coremodule;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.TrayIcon;

/**
 * Attempts to block input that can start or end activities from being posted to the event
 * queue while still allowing events that keep the thread alive.
 */
public class BatchEventQueue extends EventQueue {

    /**
     * An event that fails every test below is dropped, not queued again. For example, an event
     * whose source is not a component and that is not an ActiveEvent never runs until kill is
     * called.
     */
    @Override
    protected void dispatchEvent(AWTEvent event) {
        final Object src = event.getSource();

        // Event is posted if:
        // - the source is a component (could be drawing or focus event)
        // - the source is a menu component (shouldn't be posted by star.base
        // but be safe)
        // - the source is on a tray icon (shouldn't be posted by star.base but
        // be safe)
        // - event is an ActiveEvent. An ActiveEvent pushes a request onto the
        // EventQueue that causes the dispatch thread to execute the ActiveEvent
        // through its dispatch() method. The thread could then block
        // indefinitely running the event it pushed. If the java class wants it
        // to run, the java class should handle it. 
        // - kill was set to true. Worst case we deadlock (paranoid);
        if (src instanceof Component || src instanceof MenuComponent || src instanceof TrayIcon
                || event instanceof ActiveEvent || kill) {
            super.dispatchEvent(event);
        }
    }

    /**
     * Once set, kill cannot be reset, and from then on every event is dispatched.
     */
    private boolean kill = false;
    public void kill() {
        kill = true;
    }

}
