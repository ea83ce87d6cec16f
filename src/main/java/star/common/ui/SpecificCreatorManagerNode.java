/*
 * Tree node for a specific creator manager. Its context menu begins with a forced new-object
 * submenu, then a separator, then every action the creator manager superclass provides.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.common.SpecificCreatorManager;
import star.coremodule.actions.NewObjectForcedSubMenuAction;

/**
 * A node for a SpecificCreatorManager interface.
 */
public class SpecificCreatorManagerNode extends CreatorManagerNode
{
    public SpecificCreatorManagerNode(SpecificCreatorManager<? extends ClientServerObject> manager)
            throws IntrospectionException
    {
        super(manager);
        // Runs after the superclass constructor has finished and turns on pending-create handling
        // for this manager node.
        initializePendingCreateSupport();
    }

    @Override
    protected SystemAction[] createActions()
    {
        Collection<SystemAction> actions = new Vector<>();
        actions.add(SystemAction.get(NewObjectForcedSubMenuAction.class));
        actions.add(null);
        // Superclass actions are appended in their own order after the separator.
        actions.addAll(Arrays.asList(super.createActions()));
        return actions.toArray(new SystemAction[0]);
    }
}
