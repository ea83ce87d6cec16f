/*
 * Passes an object when the relative chosen by the subclass's getRelative is in a held collection;
 * an object with a null relative is rejected. Static factories supply parent and grandparent
 * versions, and setCollection swaps the collection and reports the filter changed.
 */
package star.coremodule.ui.treeselector.filters;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;

@Deprecated
public abstract class ObjectWhoseRelativesAreInCollectionFilter<T extends ClientServerObject, V> extends AbstractTypedFilter<V> {
    /**
     * Holds the caller's collection itself after construction, but a copy after setCollection.
     */
    private Collection<T> _man;

    public ObjectWhoseRelativesAreInCollectionFilter(Collection<T> c) 
  {
        // The name uses the collection's toString at construction and is not updated by
        // setCollection.
        super("Objects whose relative is in " + c, true);
        _man = c;
    }

    protected abstract T getRelative(V obj);

    protected boolean doTypedFilterImpl(V obj) 
  {
        T relative = getRelative(obj);
        if(relative != null) 
        {
            return _man.contains(relative);
        }
        return false;
    }

    public static <T extends ClientServerObject, V extends ClientServerObject> ObjectWhoseRelativesAreInCollectionFilter<T, V> createSimpleParentFlavor(Collection<T> man) {
        return new ObjectWhoseRelativesAreInCollectionFilter<T, V>(man) {
            protected T getRelative(V obj) {
                return (T) obj.getParent();
            }
        };
    }

    public static <T extends ClientServerObject, V extends ClientServerObject> ObjectWhoseRelativesAreInCollectionFilter<T, V> createSimpleGrandparentFlavor(Collection<T> man) {
        return new ObjectWhoseRelativesAreInCollectionFilter<T, V>(man) {
            protected T getRelative(V obj) {
                // A null parent makes the second getParent() call throw.
                return (T) obj.getParent().getParent();
            }
        };
    }

    public void setCollection( Collection<T> objs ) {
        _man = new ArrayList<>(objs);
        invalidateCachedResults();
        fireFilterChanged();
    }

}
