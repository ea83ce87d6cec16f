/*
 * Selects the looked-up ClientServerObjects in their application through
 * StarUtils.selectObjectsInRootObject. isEnabled adds to the inherited check a requirement that
 * the lookup hold at least one object of getLookupType. A subclass can override getLookupType and
 * getObjectsToSelect together to act on another type.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.StarUtils;
import star.locale.annotation.StarAction;

@Internal
@StarAction(display = "Select in Application", changeType = StarAction.ChangeType.ReadOnlyModel)
public class SelectInApplicationAction extends ActiveRootAction
{

    @Override
    public boolean isEnabled()
    {
        return super.isEnabled() && (!lookupObjects(getLookupType()).isEmpty());
    }

    @Override
    public void performAction()
    {
        StarUtils.selectObjectsInRootObject(getObjectsToSelect());
    }

    protected Class<?> getLookupType()
    {
        return ClientServerObject.class;
    }

    protected Collection<ClientServerObject> getObjectsToSelect()
    {
        return lookupObjects(ClientServerObject.class);
    }
}
