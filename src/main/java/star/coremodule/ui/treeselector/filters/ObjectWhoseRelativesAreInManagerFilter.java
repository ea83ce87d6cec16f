/*
 * Passes an object when its relative, chosen by the subclass's getRelative, is held by a
 * client-server object manager; a null relative is rejected. Each filter observes its manager, so
 * any manager change drops cached results and fires a filter change. Static factories supply
 * parent and grandparent versions.
 */
package star.coremodule.ui.treeselector.filters;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.coremodule.ui.treeselector.SelectorUtils;

@Deprecated
public abstract class ObjectWhoseRelativesAreInManagerFilter<T extends ClientServerObject, V> extends AbstractTypedFilter<V> 
{
    private ClientServerObjectManager<T> _manager;

    public ObjectWhoseRelativesAreInManagerFilter(ClientServerObjectManager<T> man) 
  {
        super("Objects whose relative is in " + man.getPresentationName(), true);
        _manager = man;
        // Each instance registers its own observer, so every filter built on this manager reacts
        // to its changes.
        man.getChangedObservable().addObserver(new ManagerChangeObserver());
    }

    protected abstract T getRelative(V obj);

    protected boolean doTypedFilterImpl(V obj) 
  {
        T relative = getRelative(obj);
        if(relative != null) {
            // Membership is answered by the manager's has() at evaluation time, so results follow
            // the manager's current contents.
            return _manager.has(relative);
        }
        return false;
    }

    private class ManagerChangeObserver extends NeoObserver
	{
        public void update(NeoSubject subject, Object arg) 
	  {
            // Debug trace naming the manager and its key before the cache is dropped.
            SelectorUtils.CacheDebug.println("FIRE CHANGED (" + _manager.getPresentationName() + " - " + _manager.getObjectKey() + "): filtered objects cache invalidated"); //$NON-NLS-1$
            invalidateCachedResults();
            fireFilterChanged();
        }
    }

    public static <T extends ClientServerObject, V extends ClientServerObject> ObjectWhoseRelativesAreInManagerFilter<T, V> createSimpleParentFlavor(ClientServerObjectManager<T> man) {
        return new ObjectWhoseRelativesAreInManagerFilter<T, V>(man) {
            protected T getRelative(V obj) {
                return (T) obj.getParent();
            }
        };
    }

    public static <T extends ClientServerObject, V extends ClientServerObject> ObjectWhoseRelativesAreInManagerFilter<T, V> createSimpleGrandparentFlavor(ClientServerObjectManager<T> man) {
        return new ObjectWhoseRelativesAreInManagerFilter<T, V>(man) {
            protected T getRelative(V obj) {
                // A null parent makes the second getParent() call throw.
                return (T) obj.getParent().getParent();
            }
        };
    }
}
