/*
 * Layout action that adds a new pane to the left of the given pane.
 */
package star.coremodule.actions;

import star.locale.annotation.StarAction;
import star.vis.LayoutPane;

@StarAction(display="Add Left")
public class LayoutAddLeftAction extends LayoutPaneAction {

    public LayoutAddLeftAction(LayoutPane layoutPane) {
        super(layoutPane);
    }

    /**
     * The new pane goes at the LEFT location of the pane given by the base action.
     */
    public void doAction(LayoutPane pane) {
        pane.addPaneAt(LayoutPane.Location.LEFT);
    }
}
