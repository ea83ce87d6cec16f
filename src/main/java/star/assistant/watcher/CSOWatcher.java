package star.assistant.watcher;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;

/**
 * Watches a {@link ClientServerObject} and its children, attaching to
 * children added and detaching from children removed whenever the object
 * fires a property change.
 *
 */
public class CSOWatcher<T extends ClientServerObject>
       extends ObjectWatcher<T>
    implements ObjectChangeListener
{
    /**
     * Logs child objects that cannot be watched.
     */
    private static Logger logger =
        Logger.getLogger(CSOWatcher.class.getName());
    
    /**
     * With 3, the root's children get depth 2, grandchildren 1, great-grandchildren 0, and nothing
     * deeper is watched.
     */
    public static final int DEFAULT_MAX_CHILD_DEPTH = 3;
    
    private int maxChildDepth;
    
    /**
     * Keyed by the child object itself; holds only children whose watcher attached, so a failed
     * child is retried on the next resync.
     */
    private Map<Object, ObjectWatcher<?>> childWatchers =
        new HashMap<Object, ObjectWatcher<?>>();
    
    private NeoSubject objRemoveObservable;
    
    /**
     * Fires for any removed CSO in the registry; the equals check below picks out only the watched
     * object.
     */
    private NeoObserver objRemoveObserver = new NeoObserver() {
        public void update(NeoSubject subject, Object arg) {
            /*
             * Auto-detach if the object we are tracking is removed.
             */
            synchronized (CSOWatcher.this) {
                // arg must be non-null here.
                if (!arg.equals(getObject())) {
                    return;
                }
                // Detach before firing, so listeners see this watcher already reset.
                CSOWatcher.this.detach();
            }
            // Fired outside the lock, as in propertyChange. Reported as the object property going
            // from the removed object to null, with a null object.
            fireObjectChangeEvent(
                new ObjectChangeEvent<T>
                    (null, CSOWatcher.this, PROPERTY_OBJECT, arg, null));
        }
    };
    

    /**
     * Creates a {@code CSOWatcher} that will observe children using the
     * default max child depth.
     *
     * @see #DEFAULT_MAX_CHILD_DEPTH
     */
    public CSOWatcher()
    {
        maxChildDepth = DEFAULT_MAX_CHILD_DEPTH;
    }

    /**
     * Creates a {@code CSOWatcher} that will observe children up to the
     * specified depth.
     *
     * @param maxChildDepth the max depth for observing children;
     *     0 means do not observe any children; 1 means observe immediate
     * children but not the children's children; etc.
     */
    public CSOWatcher(int maxChildDepth)
    {
        this.maxChildDepth = maxChildDepth;
    }

    /**
     * Sets whether this watcher is enabled.
     *
     * @param enabled <code>true</code> to enable, <code>false</code> to
     *     disable;  default is enabled upon object construction
     */
    public synchronized void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);

        // Only children already attached follow the new setting.
        for (ObjectWatcher<?> childWatcher : childWatchers.values()) {
            childWatcher.setEnabled(enabled);
        }
    }
    
    /** 
     * This attach method will attach the given {@code ClientServerObject}
     * as well as all that object's current children.
     * New children will be attached automatically.
     *
     * @return <code>true</code> if attached ok, <code>false</code> if not
     *    (e.g., the CSO is disconnected)
     */
    @Override
    public synchronized boolean attach(T cso)
    {
        // A disconnected CSO is refused with false instead of an exception.
        if (!cso.isConnected()) {
            return false;
        }
        
        if (super.attach(cso)) {
            // Registered only after super.attach succeeds, so a failed attach leaves no observer
            // behind.
            objRemoveObservable = cso.getServer().getObjectRegistry().getRemoveCSOObservable();
            objRemoveObservable.addObserver(objRemoveObserver);

            // Depth 0 watches the object alone.
            if (maxChildDepth != 0) {
                for (Object csoChild : cso.getChildren()) {
                    attachChild(csoChild);
                }
            }

            return true;
        } else {
            return false;
        }
    }
    
    private void attachChild(Object csoChild) {
        // Each child CSO gets its own CSOWatcher one level shallower, so the depth counts down per
        // level.
        if (csoChild instanceof ClientServerObject) {
            // Child is a CSO, attach a child CSOWatcher
            CSOWatcher<ClientServerObject> childWatcher =
                new CSOWatcher<ClientServerObject>(maxChildDepth - 1);
            if (childWatcher.attach((ClientServerObject) csoChild)) {
                // Events from the child reach this watcher through objectChanged.
                childWatcher.addObjectChangeListener(this);
                childWatchers.put(csoChild, childWatcher);
            }
        } else {
            // Child is not a CSO. Just look for property change events.
            try {
                // canWatch never returns false; an unwatchable child throws
                // IllegalArgumentException, caught below.
                if (ObjectWatcher.canWatch(csoChild)) {
                    ObjectWatcher<Object> childWatcher = new ObjectWatcher<Object>();
                    if (childWatcher.attach(csoChild)) {
                        childWatcher.addObjectChangeListener(this);
                        childWatchers.put(csoChild, childWatcher);
                    }
                }
            } catch (IllegalArgumentException e) {
                // This is an expected case
                logger.log(NeoErrorManager.INFO,
                    "Found unobservable object in sim tree: " + csoChild, e);
            }
        }
    }

    @Override
    public synchronized void detach()
    {
        if (getObject() != null) {
            // detachChild leaves the map alone; removing while iterating keySet would throw
            // ConcurrentModificationException, so the map is cleared afterwards.
            for (Object csoChild : childWatchers.keySet()) {
                detachChild(csoChild);
            }

            childWatchers.clear();

            // Non-null here because getObject() is set only after attach registered the observer.
            objRemoveObservable.deleteObserver(objRemoveObserver);
            objRemoveObservable = null;
        }

        // Runs even when nothing is attached, since the base detach does nothing then.
        super.detach();        
    }
    
    private void detachChild(Object csoChild) {
        // The caller must remove the entry from childWatchers afterwards.
        ObjectWatcher<?> childWatcher = childWatchers.get(csoChild);
        childWatcher.detach();
        childWatcher.removeObjectChangeListener(this);
    }

    /**
     * Handles events from the watched object itself; child events arrive through objectChanged.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        T cso;

        synchronized (this) {
            cso = getObject();

            // Only the watched object's own events trigger a resync of the child set.
            if (cso != null && evt.getSource() == cso) {
                Collection<Object> children = cso.getChildren();
                Set<Object> watchedChildren = childWatchers.keySet();

                // If we are already watching exactly the right objects, don't
                // try to keep in sync.
                if (children.size() != watchedChildren.size() ||
                        !watchedChildren.containsAll(children)) {
                    // Copied because keySet is a live view and removeAll on it would drop entries
                    // from childWatchers.
                    Collection<Object> removedChildren = new HashSet<Object>(watchedChildren);
                    removedChildren.removeAll(children);

                    for (Object removedChild : removedChildren) {
                        detachChild(removedChild);
                        childWatchers.remove(removedChild);
                    }

                    // Computed after the removals; watchedChildren, being a live view, already
                    // reflects them.
                    Collection<Object> newChildren = new HashSet<Object>(children);
                    newChildren.removeAll(watchedChildren);

                    for (Object newChild : newChildren) {
                        if (maxChildDepth != 0) {
                            attachChild(newChild);
                        }
                    }
                }
            }
        }

        // Fired outside the lock so listeners never run while holding this watcher's monitor. cso
        // may be null if the event arrives after detach.
        fireObjectChangeEvent(
            new ObjectChangeEvent<T>
                (cso, evt.getSource(), evt.getPropertyName(),
                 evt.getOldValue(), evt.getNewValue()));
    }

    /**
     * Forwards a child's event with this watcher's object substituted, keeping the original
     * source, so top-level listeners always see the root object.
     */
    public void objectChanged(ObjectChangeEvent evt) {
        fireObjectChangeEvent(
            new ObjectChangeEvent<T>
                (getObject(), evt.getSource(), evt.getPropertyName(),
                 evt.getOldValue(), evt.getNewValue()));
    }
}
