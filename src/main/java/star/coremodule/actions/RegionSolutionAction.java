/*
 * Submenu labelled Solution. Its only entry is the shared ClearRegionSolutionAction instance, and
 * it is shown without an icon.
 */
package star.coremodule.actions;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display = "Solution")
public class RegionSolutionAction extends SubMenuAction {
    @Override public SystemAction[] getActions() {
	return new SystemAction[] {
		SystemAction.get(ClearRegionSolutionAction.class)
	    };
    }

    public boolean useIcon() {
        return false;
    }
}
