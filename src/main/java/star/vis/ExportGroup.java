/*
 * Server-backed group of named objects with a filter model; ExportAutomationBlock uses it to hold
 * its export sources.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.ManagerWithFilterModel;

public class ExportGroup extends ManagerWithFilterModel<NamedObject>
{
    public ExportGroup(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType()
    {
        return NamedObject.class;
    }
}
