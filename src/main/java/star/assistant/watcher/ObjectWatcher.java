package star.assistant.watcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

import star.base.neo.NeoErrorManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The ObjectWatcher class is a useful utility class to track a
 * specific single object to see if that object changes (by firing
 * {@code PCE}s).  Objects being watched must provide add/removePCL
 * methods that are accessible via reflection and match the names:
 * <ul>
 *   <li>addPropertyChangeListener(PropertyChangeListener)</li>
 *   <li>removePropertyChangeListener(PropertyChangeListener)</li>
 * </ul>
 * <p>
 * Any change detected by the object's {@code PropertyChangeListener} is
 * propagated to the {@code ObjectWatcher}s {@code ObjectChangeListener}s.
 *
 *
 * @param <T> Object type the {@code ObjectWatcher} is watching
 */
public class ObjectWatcher<T>
    implements PropertyChangeListener
{
    @StarField("Must detach from the current object before attaching to a new one.")
    private static final String ERROR_DETACHING_OBJECT =
        Localizer.getField("ERROR_DETACHING_OBJECT");
    
    @StarField("Object cannot be null.")
    private static final String ERROR_OBJECT_NULL =
        Localizer.getField("ERROR_OBJECT_NULL");
    
    @StarField("Rejecting attach(), unable to monitor object: ")
    private static final String ERROR_OBJECT_MONITORING =
        Localizer.getField("ERROR_OBJECT_MONITORING");
    
    @StarField("A problem occurred while stopping object monitoring: ")
    private static final String ERROR_MONITOR_STOP =
        Localizer.getField("ERROR_MONITOR_STOP");
    
    @StarField("An exception occurred while adding a PropertyChangeListener to the" +
        " provided object.")
    private static final String ERROR_PCL_ADD =
        Localizer.getField("ERROR_PCL_ADD");
    
    @StarField("An exception occurred while removing a PropertyChangeListener to the" +
        " provided object.")
    private static final String ERROR_PCL_REMOVE =
        Localizer.getField("ERROR_PCL_REMOVE");
    
    @StarField("Provided object's addPropertyChangeListener(PropertyChangeListener)" +
        " method not accessible.")
    private static final String ERROR_PCL_ADD_ACCESS =
        Localizer.getField("ERROR_PCL_ADD_ACCESS");
    
    @StarField("Provided object does not have an" +
        " addPropertyChangeListener(PropertyChangeListener) method.")
    private static final String ERROR_PCL_ADD_METHOD =
        Localizer.getField("ERROR_PCL_ADD_METHOD");
    
    @StarField("Provided object's removePropertyChangeListener(PropertyChangeListener)" +
        " method not accessible.")
    private static final String ERROR_PCL_REMOVE_ACCESS =
        Localizer.getField("ERROR_PCL_REMOVE_ACCESS");
    
    @StarField("Provided object does not have a" +
        " removePropertyChangeListener(PropertyChangeListener) method.")
    private static final String ERROR_PCL_REMOVE_METHOD =
        Localizer.getField("ERROR_PCL_REMOVE_METHOD");

    private static Logger logger =
        Logger.getLogger(ObjectWatcher.class.getName());

    /**
     * Whether the user wants events; listening tracks whether a listener is actually registered.
     */
    private boolean enabled = true;

    /**
     * Keeps startListening and stopListening from registering or removing twice.
     */
    private boolean listening = false;

    private T object;
    
    /**
     * Property name fired when the object being watched changes.
     */
    public static final String PROPERTY_OBJECT = "object";

    private final EventListenerList listeners = new EventListenerList();

    public synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets whether this watcher is enabled.
     *
     * @param enabled <code>true</code> to enable, <code>false</code> to
     *     disable; default is enabled upon object construction
     */
    public synchronized void setEnabled(boolean enabled) {
        // Unchanged state returns early, avoiding a second start or stop.
        if (enabled == isEnabled()) {
            return;
        }

        this.enabled = enabled;

        T object = getObject();
        if (object != null) {
            if (enabled) {
                // May throw IllegalArgumentException if the object was attached while disabled and
                // cannot be listened to.
                startListening(object);
            } else {
                stopListening(object);
            }
        }
    }

    /**
     * Returns the object this watcher is currently watching.
     */
    public synchronized T getObject() {
        return object;
    }

    /**
     * Adds a listener to this observer.
     *
     * @param listener observer to add
     */
    public synchronized void addObjectChangeListener(ObjectChangeListener<T> listener) {
        // EventListenerList is keyed by class; the same class must be used in remove and fire.
        listeners.add(ObjectChangeListener.class, listener);
    }

    /**
     * Removes a listener from this observer.
     *
     * @param listener observer to remove
     */
    public synchronized void removeObjectChangeListener(ObjectChangeListener<T> listener) {
        listeners.remove(ObjectChangeListener.class, listener);
    }

    /**
     * Notifies observers that the watched object has changed.
     *
     * @param evt event details present for observers
     */
    protected void fireObjectChangeEvent(ObjectChangeEvent<T> evt) {
        // getListeners returns a snapshot array, so listeners may add or remove themselves during
        // dispatch.
        for (ObjectChangeListener<T> listener : listeners.getListeners(ObjectChangeListener.class)) {
            listener.objectChanged(evt);
        }
    }
    
    /**
     * Watches the given object for changes.  An exception is
     * thrown if this object is already watching something (i.e., already 
     * watching an object successfully).  Use {@link #detach} to stop
     * watching the current object.
     *
     * @param object the object to observe, must not be {@code null}
     * @return {@code true} if the object was attached, {@code false} if not
     * @throws IllegalStateException already watching an object
     * @throws NullPointerException a {@code null} object was provided
     */
    public synchronized boolean attach(T object) {
        // Checked before the null test, so attach(null) on an attached watcher throws
        // IllegalStateException.
        if (this.object != null) {
            throw new IllegalStateException(ERROR_DETACHING_OBJECT);
        }

        if (object == null) {
            throw new NullPointerException(ERROR_OBJECT_NULL);
        }

        // A disabled watcher attaches without listening and without checking the object; listening
        // starts on a later setEnabled(true).
        if (isEnabled()) {
            try {
                startListening(object);
            } catch (Exception e) {
                // Gracefully handle objects that might not be monitored
                logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS,
                    ERROR_OBJECT_MONITORING + object, e);
                // Object stays null, so a failed attach can be retried.
                return false;
            }
        }

        // Set only after listening succeeded.
        this.object = object;

        return true;
    }

    /**
     * Stops watching the current object for changes and resets the
     * {@link ObjectWatcher}.  This method can be called safely with or
     * without an object currently attached.
     */
    public synchronized void detach() {
        if (object != null) {
            Object localObj = object;
            
            // Cleared before stopListening so the watcher is reset even if removal throws.
            object = null;
            
            try {
                stopListening(localObj);
            } catch (Exception e) {
                // Gracefully handle objects that might not be monitored
                logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS,
                    ERROR_MONITOR_STOP + localObj, e);
                // The object is no longer attached, so no later stop can retry the removal.
                listening = false;
            }
        }
    }

    /**
     * Attempts to attach this object to the provided object as a PCL.
     * Does nothing if already listening.  The object must already have a
     * "addPropertyChangeListener" method with a single argument
     * that takes a PropertyChangeListener.
     *
     * @param object the object to listen to
     * @throws IllegalArgumentException if the provided object cannot be listened
     *    to properly
     * @see ObjectWatcher#stopListening(Object)
     */
    private void startListening(Object object)
        throws IllegalArgumentException
    {
        if (!listening) {
            try {
                // Both lookups happen before the add, so a listener is never registered that could
                // not be removed.
                Method addPCLMethod = getAddPCLMethod(object);

                // Verify that we will be able to detach later
                getRemovePCLMethod(object);

                // Any failure here, including an exception thrown by the target method, becomes
                // IllegalArgumentException.
                addPCLMethod.invoke(object, this);

                listening = true;
            } catch (Exception e) {
                throw new IllegalArgumentException(ERROR_PCL_ADD, e);
            }
        }
    }

    /**
     * Removes this watcher's PCL from the provided object.
     * This object must be listening.  The object must already have a
     * "removePropertyChangeListener" method with a single argument
     * that takes a PropertyChangeListener.
     *
     * @param object the object previously attached to
     * @throws IllegalArgumentException if the provided object cannot be detached
     *    from properly
     * @see ObjectWatcher#startListening(Object)
     */
    private void stopListening(Object object)
        throws IllegalArgumentException {
        if (listening) {
            try {
                Method removePCLMethod = getRemovePCLMethod(object);

                removePCLMethod.invoke(object, this);

                // Left true if removal fails, so a later stop retries it.
                listening = false;
            } catch (Exception e) {
                throw new IllegalArgumentException(ERROR_PCL_REMOVE, e);
            }
        }
    }

    /**
     * Tests whether the provided object can be listened to.  The object must
     * provide recognizable add/remove PCL methods.
     *
     * @param object the object to test
     * @return {@code true} if the object can be listened to properly
     * @throws IllegalArgumentException if the provided object cannot be listened
     *    to properly
     */
    public static boolean canWatch(Object object)
        throws IllegalArgumentException
    {
        // Throws instead of returning false; callers must catch IllegalArgumentException.
        getAddPCLMethod(object);
        getRemovePCLMethod(object);
        
        return true;
    }

    /**
     * Gets the {@link Method} object for a method with a signature that
     * matches the {@code addPropertyChangeListener} method
     * defined by Java Bean conventions: a single parameter exists which is of
     * type {@link PropertyChangeListener}.
     *
     * @param object object to search for the add PCL method
     * @return the {@code Method} if exists
     * @throws IllegalArgumentException if the provided object cannot be listened
     *   to properly
     */
    private static Method getAddPCLMethod(Object object)
        throws IllegalArgumentException {
        try {
            // getMethod finds only public methods, inherited ones included, with this exact
            // parameter type.
            return object.getClass().getMethod("addPropertyChangeListener",
                PropertyChangeListener.class);
        } catch (SecurityException e) {
            throw new IllegalArgumentException(ERROR_PCL_ADD_ACCESS, e);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(ERROR_PCL_ADD_METHOD, e);
        }
    }

    /**
     * Gets the {@link Method} object for a method with a signature that
     * matches the {@code removePropertyChangeListener} method
     * defined by Java Bean conventions: a single parameter exists which is of
     * type {@link PropertyChangeListener}.
     *
     * @param object object to search for the remove PCL method
     * @return the {@code Method} if exists
     * @throws IllegalArgumentException if the provided object cannot be listened
     *   to properly
     */
    private static Method getRemovePCLMethod(Object object)
        throws IllegalArgumentException {
        try {
            return object.getClass().getMethod("removePropertyChangeListener",
                PropertyChangeListener.class);
        } catch (SecurityException e) {
            throw new IllegalArgumentException(ERROR_PCL_REMOVE_ACCESS, e);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(ERROR_PCL_REMOVE_METHOD, e);
        }
    }

    /**
     * Not synchronized; getObject() may be null for an event arriving after detach.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        fireObjectChangeEvent(
            new ObjectChangeEvent<T>
                (getObject(), evt.getSource(), evt.getPropertyName(),
                 evt.getOldValue(), evt.getNewValue()));
    }
}
