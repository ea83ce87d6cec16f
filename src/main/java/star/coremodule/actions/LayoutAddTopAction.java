/*
 * Layout action that adds a new pane above the given pane.
 */
package star.coremodule.actions;

import star.locale.annotation.StarAction;
import star.vis.LayoutPane;

@StarAction(display="Add Above")
public class LayoutAddTopAction extends LayoutPaneAction {

    public LayoutAddTopAction(LayoutPane layoutPane) {
        super(layoutPane);
    }

    /**
     * The new pane goes at the TOP location of the pane given by the base action.
     */
    public void doAction(LayoutPane pane) {
        pane.addPaneAt(LayoutPane.Location.TOP);
    }
}
