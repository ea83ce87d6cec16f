package star.coremodule.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.openide.util.Mutex;

import star.coremodule.RootProcessObject;

/**
 * Listens to root process objects and disables (and enables) the associated
 * action in response to "RootObjectModified" and "isReadOnly" events.
 */
class RootActiveListener implements PropertyChangeListener {

    /**
     * Both references are weak, so this listener keeps neither the process object nor the action
     * alive.
     */
    private WeakReference<RootProcessObject> rootObj;
    private Reference<ActiveRootAction> action;

    /**
     * Sole constructor.
     *
     * @param rootAction the {@link ActiveRootAction} to enable or disable
     */
    public RootActiveListener(ActiveRootAction rootAction) {
        this.action = new WeakReference<>(rootAction);
    }

    /**
     * Sets the root object to be monitored. Stops monitoring any previously
     * registered root object.
     *
     * @param obj Root object to monitor for changes.
     */
    void setRootObject(RootProcessObject obj) {
        // The old object is detached before the new one is attached, so at most one object is
        // monitored. A null argument only stops monitoring.
        Reference<RootProcessObject> oldRef = rootObj;
        if (oldRef != null) {
            detachListener(oldRef);
        }
        rootObj = null;
        if (obj != null) {
            rootObj = new WeakReference<>(obj);
            attachListener(rootObj);
        }
    }

    /**
     * Remove as a listener to the given root object.
     *
     * @param ref Root object to stop monitoring.
     */
    void detachListener(Reference<RootProcessObject> ref) {
        RootProcessObject spo = ref.get();
        if (spo != null) {
            spo.removePropertyChangeListener(this);
        }
    }

    /**
     * Starts monitoring the given root object for changes.
     *
     * @param ref Root object to monitor for changes.
     */
    void attachListener(Reference<RootProcessObject> ref) {
        RootProcessObject spo = ref.get();
        if (spo != null) {
            spo.addPropertyChangeListener(this);
        }
    }

    /**
     * Enables or disables the action depending on whether the root process
     * object is active, modified and not read-only.
     *
     * @param evt the property change event.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (!("RootObjectModified".equals(evt.getPropertyName())
                || "isReadOnly".equals(evt.getPropertyName()))) {
            return;
        }

        if (!(evt.getSource() instanceof RootProcessObject)) {
            return;
        }

        final RootProcessObject spo = (RootProcessObject) evt.getSource();
        // Events from an exiting process object leave the action's state unchanged.
        if (spo == null || spo.isExiting()) {
            return;
        }

        final ActiveRootAction rootAction = action.get();
        if (rootAction == null) {
            return;
        }

        // Runs the update on the event dispatch thread, immediately if already on it.
        Mutex.EVENT.writeAccess(new Runnable() {
            @Override
            public void run() {
                // Enabled only when the process object is active, modified and its file is not
                // read-only. Example: active and modified but read-only gives false.
                rootAction.setEnabled(spo.isActive() && spo.isModified() && !spo.isReadOnlyFile());
            }
        });
    }
}
