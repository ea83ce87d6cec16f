/*
 * "Solution" submenu for boundaries. It contains only the action that clears boundary solution
 * data and is shown without an icon.
 */
package star.coremodule.actions;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Solution")
public class BoundarySolutionAction
    extends SubMenuAction
{
    public BoundarySolutionAction() {
    }

    public  SystemAction[] getActions()
    {
        return new SystemAction[] 
        {                
            SystemAction.get(ClearBoundarySolutionAction.class)
        };
    }

    public boolean useIcon() {
        return false;
    }
}
