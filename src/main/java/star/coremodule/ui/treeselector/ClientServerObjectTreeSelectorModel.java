/*
 * Adapts a tree of ClientServerObjects to the base selector model: children come from each
 * object's own child collection, parents from its getParent, and names and icons from the object
 * itself. When children are requested, the base class first calls beforeGetChildrenImpl, which can
 * register the object's changed observable with one shared observer. When that observable
 * notifies, the observer invalidates the cached subtree of the object, or of its nearest ancestor
 * this model handles, and fires a structure change to listeners. finish detaches the observer and
 * clears the subject map before the base class clears its caches and listeners.
 */
package star.coremodule.ui.treeselector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.Icon;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObjectManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.ProvidesIcon;
import star.common.Simulation;

/**
 * Selector model over a tree of ClientServerObjects. Cached children are invalidated whenever the changed observable
 * of a registered object notifies.
 *
 */
@Deprecated
public class ClientServerObjectTreeSelectorModel extends AbstractSelectorModel {
    public ClientServerObjectTreeSelectorModel(ClientServerObject root) {
        super(root);
    }

    public Comparator<Object> getChildComparator(Object parent) {
        if (parent instanceof NeoObjectManager) {
            return ((NeoObjectManager) parent).getChildrenComparator();
        }
        // Any parent other than a NeoObjectManager throws here; the base getChildren catches it
        // after the filtered list exists, so that list comes back unsorted and uncached.
        throw makeNotImplmentedException("getChildComparator(Object)", parent);
    }

    protected void beforeGetChildrenImpl(Object obj) {
        super.beforeGetChildrenImpl(obj);
        // Both tests must pass, but only a ClientServerObject is registered; a
        // SelectorModelManager passes the outer test and is then skipped.
        if ((obj instanceof ClientServerObject || obj instanceof SelectorModelManager) && getAllowsChildren(obj)) {
            if (obj instanceof ClientServerObject) {
                registerObjectToListenToForChildrenChanges((ClientServerObject) obj);
            }
        }
    }

    public List<? extends Object> getChildrenImpl(Object parent) {
        if (parent instanceof ClientServerObject) {
            // Copies the children into a new list, so the base class's filtering and sorting never
            // act on the object's own collection.
            return new ArrayList<Object>(((ClientServerObject) parent).getChildren());
        }
        throw makeNotImplmentedException("getChildrenImpl(Object)", parent);
    }

    @Override
    public Object getParent(Object obj) {
        // A disconnected object is reported as parentless before the parent cache is consulted, so
        // getPathToRoot ends at it.
        if (obj instanceof ClientServerObject && !((ClientServerObject) obj).isConnected()) {
            return null;
        }
        return super.getParent(obj);
    }

    public Object getParentImpl(Object obj) {
        if (obj instanceof ClientServerObject) {
            ClientServerObject rawParent = ((ClientServerObject) obj).getParent();
            // A Simulation parent is reported as null, so upward walks stop below the simulation.
            if (rawParent != null && !(rawParent instanceof Simulation)) {
                // ignore the sim. Otherwise SIMPLE users can jugg a reference to sim... YUCK YUCK
                return rawParent;
            }
            return null;
        }
        throw makeNotImplmentedException("getParentImpl(Object)", obj);
    }

    @Override
    public String getName(Object obj) {
        if (obj instanceof ClientServerObject) {
            return ((ClientServerObject) obj).getPresentationName();
        }
        return super.getName(obj);
    }

    @Override
    public String getDisplayName(Object obj) {
        if (obj instanceof ClientServerObject) {
            return ((ClientServerObject) obj).getPresentationName();
        }
        return super.getDisplayName(obj);
    }

    @Override
    public javax.swing.Icon getIcon(Object obj) {
        if (obj instanceof ProvidesIcon) {
            return ((ProvidesIcon) obj).getIcon();
        }
        return super.getIcon(obj);
    }

    public boolean getAllowsChildren(Object obj) {
        if (obj instanceof ClientServerObject) {
            return false; // TODO: Decide: is this such a bad idea???
        }
        return super.getAllowsChildren(obj);
    }

    public void finish() {
        _childObserver.finish();
        _subjectToObjectMap.clear();
        super.finish();
    }

    private WeakHashMap<NeoSubject, WeakReference<ClientServerObject>> _subjectToObjectMap = new WeakHashMap<NeoSubject, WeakReference<ClientServerObject>>();
    private ChildChangeObserver _childObserver = new ChildChangeObserver();

    protected void registerObjectToListenToForChildrenChanges(ClientServerObject cso) {
        if (cso != null) {
            NeoSubject s = cso.getChangedObservable();
            // put returns the previous value, so the observer is added only the first time a
            // subject is seen; later fetches for the same object add no duplicate observer. Keys
            // and values are weak, so the map keeps neither subjects nor objects alive.
            if (s != null && _subjectToObjectMap.put(s, new WeakReference<ClientServerObject>(cso)) == null) {
                // only if new to the map
                s.addObserver(_childObserver);
            }
        }
    }

    /**
     * Maps a notifying subject back to its object through the weak map and returns quietly when
     * either the entry or the referenced object is gone.
     */
    protected class ChildChangeObserver extends NeoObserver {

        public void update(NeoSubject subject, Object arg) {
            WeakReference<ClientServerObject> csowr = _subjectToObjectMap.get(subject);
            if (csowr == null) {
                return;
            }
            ClientServerObject cso = csowr.get();
            if (cso == null) {
                return;
            }
            if (handlesObject(cso)) {
                SelectorUtils.CacheDebug.println("Object changed: " + cso + "\t\t invalidating children in cache");
                invalidateCachedObject(cso);
                fireStructureChanged(cso);
            } else {
                SelectorUtils.CacheDebug.print("Object not handled by model. Checking parents...");
                ClientServerObject toNotify = cso;
                // Climbs while a parent exists and the current object is unhandled. For example,
                // an unhandled object whose parent A is handled stops at A, and A's subtree is
                // invalidated and announced; if the climb reaches a parentless unhandled object,
                // nothing is fired.
                while (getParent(toNotify) != null && !handlesObject(toNotify)) {
                    toNotify = toNotify.getParent();
                    SelectorUtils.CacheDebug.print(toNotify.getPresentationName() + "...");
                }
                if (handlesObject(toNotify)) {
                    SelectorUtils.CacheDebug.println("FOUND!");
                    invalidateCachedObject(toNotify);
                    fireStructureChanged(toNotify);
                } else {
                    SelectorUtils.CacheDebug.println("NOT FOUND! Ignoring");
                }
            }
        }
    }
}
