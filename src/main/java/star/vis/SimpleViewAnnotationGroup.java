/*
 * Manages a filtered collection of Annotation objects; getManagedType reports Annotation.class,
 * and all other behavior comes from the ManagerWithFilterModel base.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ManagerWithFilterModel;

public class SimpleViewAnnotationGroup extends ManagerWithFilterModel<Annotation>
{

    public SimpleViewAnnotationGroup(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType()
    {
        return Annotation.class;
    }
}
