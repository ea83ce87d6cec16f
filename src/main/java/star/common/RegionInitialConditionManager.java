/*
 * Initial-condition manager for a region. It hides child managers that are visible-condition
 * managers but empty, and it counts as empty when no child is left after that filtering.
 */
package star.common;

import java.util.Collection;
import java.util.Iterator;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Initial Conditions", hint="Region initial condition manager")
public class RegionInitialConditionManager extends InitialConditionManager 
    implements ObjectWithConditions.VisibleConditionManager
{
    public RegionInitialConditionManager(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public Collection<Object> getChildren()
    {
        Collection<Object> children = super.getChildren();
        // Removal goes through the iterator, so the loop can drop entries without a
        // ConcurrentModificationException. Children that are not VisibleConditionManagers are kept
        // even when they are empty.
        Iterator<Object> it = children.iterator();
        while (it.hasNext()) {
            Object child = it.next();
            if (child instanceof ObjectWithConditions.VisibleConditionManager)
                if (((ClientServerObject)child).isEmpty())
                    it.remove();
        }
        return children;
    }

    @Override
    public boolean isEmpty()
    {
        // The children are rebuilt and filtered on every call; nothing is cached.
        return getChildren().isEmpty();
    }
}
