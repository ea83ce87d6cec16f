/*
 * Layout action that adds a new pane to the right of the given pane.
 */
package star.coremodule.actions;

import star.locale.annotation.StarAction;
import star.vis.LayoutPane;

@StarAction(display="Add Right")
public class LayoutAddRightAction extends LayoutPaneAction {

    public LayoutAddRightAction(LayoutPane layoutPane) {
        super(layoutPane);
    }

    /**
     * The new pane goes at the RIGHT location of the pane given by the base action.
     */
    public void doAction(LayoutPane pane) {
        pane.addPaneAt(LayoutPane.Location.RIGHT);
    }
}
