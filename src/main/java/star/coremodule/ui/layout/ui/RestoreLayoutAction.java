/*
 * Applies the layout found in the action's lookup; when none is found the action does nothing.
 */
package star.coremodule.ui.layout.ui;

import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.ui.layout.Layout;
import star.locale.annotation.StarAction;

@StarAction(display="Restore Layout")
public class RestoreLayoutAction extends ActiveSimulationAction {

    public void performAction() {
        Layout layout = lookupObject(Layout.class);
        if (layout != null) {
            LayoutUtils.restoreLayout(layout);
        }
    };

    protected boolean asynchronous() {
        return false;
    }
}
