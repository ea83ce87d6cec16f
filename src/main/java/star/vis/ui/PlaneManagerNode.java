/*
 * Plane manager node that reuses the base node's actions and adds an edit-planes action directly
 * after the first entry.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.EditPlanesAction;
import star.vis.PlaneManager;

public class PlaneManagerNode extends PlaneManagerBaseNode
{
    public PlaneManagerNode(PlaneManager planeManager) 
        throws IntrospectionException
    {
        super(planeManager);
    }

    public PlaneManager getPlaneManager()
    {
        // The cast holds because the only constructor passes a PlaneManager to the base class.
        return (PlaneManager) getPlaneManagerBase();
    }

    // Overridden
    protected SystemAction[] createActions()
    {
        SystemAction[] actions = super.createActions();
        
        SystemAction[] apnd = new SystemAction[actions.length + 1];
        
        // Shifts every base action one slot right. With the base list [toggle, invert, reset,
        // separator, edit, copy, paste], the result becomes [toggle, edit planes, invert, reset,
        // separator, edit, copy, paste] once the two slots below are set.
        System.arraycopy(actions, 0, apnd, 1, actions.length);
        
        apnd[0] = actions[0];
        apnd[1] = SystemAction.get(EditPlanesAction.class);
        
        return apnd;
    }
}
