package star.coremodule.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.ContextAwareAction;
import org.openide.util.LookupListener;
import org.openide.util.Mutex;

import star.coremodule.RootProcessObject;

/**
 * Enabled only while its root process object is active. The "RootObjectActive" property is watched
 * so the state follows changes.
 */
public abstract class ActiveRootAction extends RootAction implements LookupListener, ContextAwareAction {

    private ActiveChangeListener activeChangeListener = new ActiveChangeListener();

    public ActiveRootAction() {
        super();
    }

    @Override
    protected boolean shouldEnable(RootProcessObject rpo) {
        return super.shouldEnable(rpo) && rpo.isActive();
    }

    /**
     * The single listener moves from the previous root to the current one, so only the current
     * root can re-trigger enablement.
     */
    @Override
    void rootProcessObjectChanged(RootProcessObject previous, RootProcessObject current) {
        super.rootProcessObjectChanged(previous, current);

        if (previous != null) {
            previous.removePropertyChangeListener(
                    "RootObjectActive", activeChangeListener);
        }

        //If the action is attached to a Simulation instance, register a listener
        //so that the action enable state can be recalculated when a simulation
        //is changed to/from active state so that the user is prevented from
        //performing an action on a simulation that is currently inaccessible.
        if (current != null) {
            current.addPropertyChangeListener(
                    "RootObjectActive", activeChangeListener);
        }
    }

    private final class ActiveChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // Run on the event dispatch thread
            Mutex.EVENT.writeAccess(new Runnable() {
                public void run() {
                    try {
                        // Uses the root that fired the event, which is the one the listener is
                        // registered on.
                        RootProcessObject rpo = (RootProcessObject) evt.getSource();
                        setEnabled(shouldEnable(rpo));
                    }
                    catch (Throwable e) {
                    }
                }
            });

        }
    }
}
