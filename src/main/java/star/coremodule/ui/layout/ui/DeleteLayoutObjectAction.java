/*
 * Removes the layout object found in the current lookup from the mode that holds it. Because
 * asynchronous returns false, the removal runs synchronously. The parent is cast to Mode before
 * remove is called.
 */
package star.coremodule.ui.layout.ui;

import org.openide.util.HelpCtx;

import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.ui.layout.LayoutObject;
import star.coremodule.ui.layout.Mode;
import star.locale.annotation.StarAction;

/**
 * Action to remove a LayoutObject from its parent mode.
 */
@StarAction(display = "Remove from Layout")
public class DeleteLayoutObjectAction extends ActiveSimulationAction {

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(DeleteLayoutObjectAction.class);
    }

    @Override
    protected boolean asynchronous() {
        return false;
    }

    @Override
    public void performAction() {
        LayoutObject lo = lookupObject(LayoutObject.class);
        Mode mode = (Mode) lo.getParent();
        mode.remove(lo);
    }
}
