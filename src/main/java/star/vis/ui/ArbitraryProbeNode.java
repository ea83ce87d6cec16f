/*
 * Navigation-tree node for an ArbitraryProbe that keeps the inherited PartNode actions, appends a
 * separator and a bounded-section import action, and disables animation.
 */
package star.vis.ui;

import java.beans.IntrospectionException;
import java.util.LinkedList;

import org.openide.util.actions.SystemAction;

import star.common.ui.PartNode;
import star.coremodule.actions.ImportBoundedSectionAction;
import star.vis.ArbitraryProbe;

/**
 * Node representing an ArbitraryProbe in navigation tree.
 */
public class ArbitraryProbeNode extends PartNode
{

    public ArbitraryProbeNode(ArbitraryProbe aPart)throws IntrospectionException
    {
        super(aPart, aPart);
    }


    @Override
    protected SystemAction[] createActions() 
    {
        SystemAction actions[];
        SystemAction[] defaultActions = super.createActions();
        LinkedList actionList = new LinkedList();
        for (int i = 0; i < defaultActions.length; i++) 
        {
            actionList.add(defaultActions[i]);
        }

        // separator
        actionList.add(null);

        // Appended after the separator, so it is always the last action.
        actionList.add(SystemAction.get(
                    ImportBoundedSectionAction.class));

        // toArray fills the presized array, keeping the order: inherited actions, separator,
        // import action.
        actions = new SystemAction[actionList.size()];
        actions = (SystemAction[])actionList.toArray(actions);
        return actions;
    }

    @Override
    public boolean canAnimate()
    {
        return false;
    }
}
