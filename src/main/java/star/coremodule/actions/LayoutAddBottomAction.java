/*
 * Layout action that adds a new pane below the given pane.
 */
package star.coremodule.actions;

import star.locale.annotation.StarAction;
import star.vis.LayoutPane;

@StarAction(display="Add Below")
public class LayoutAddBottomAction extends LayoutPaneAction {

    public LayoutAddBottomAction(LayoutPane layoutPane) {
        super(layoutPane);
    }

    /**
     * The new pane goes at the BOTTOM location of the pane given by the base action.
     */
    public void doAction(LayoutPane pane) {
        pane.addPaneAt(LayoutPane.Location.BOTTOM);
    }
}
