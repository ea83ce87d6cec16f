/*
 * Shows one kind of rendering material under the parent manager. It holds no materials itself:
 * getChildren asks the parent to filter its materials by getManagedType, and the view sorts them
 * with a numeric-aware name comparator. The constructor relays every change notification from the
 * parent to this object's observers, so a change to any material also notifies observers of each
 * sub-manager.
 */
package star.vis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.NumericNameComparator;

public abstract class RayTraceMaterialSubManager<T extends RayTraceMaterial> extends ClientServerObject
{
    static final NumericNameComparator NUMERIC_NAME_COMPARATOR;

    public RayTraceMaterialSubManager(final ClientServerObjectKey key) {
        super(key);
        // getParent is called in the constructor, so the parent must already be set when the
        // object is built.
        this.getParent().getChangedObservable().addObserver(new NeoObserver() {
            @Override
            public void update(final NeoSubject subject, final Object arg) {
                RayTraceMaterialSubManager.this.getChangedObservable().notifyObservers(arg);
            }
        });
    }

    @Override
    public boolean isEmpty() {
        // Always non-empty, even when no material of this kind exists.
        return false;
    }

    @Override
    public Collection<Object> getChildren() {
        final Collection<RayTraceMaterial> children = ((RayTraceMaterialManager)this.getParent()).getRayTraceMaterialsFilteredBy(this.getManagedType());
        return new ArrayList<Object>(children);
    }

    @Override
    public Comparator<Object> getChildrenComparator() {
        return RayTraceMaterialSubManager.NUMERIC_NAME_COMPARATOR;
    }

    public abstract Class<? extends RayTraceMaterial> getManagedType();

    static {
        NUMERIC_NAME_COMPARATOR = new NumericNameComparator();
    }
}
