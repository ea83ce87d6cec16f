package star.coremodule.actions;

import star.locale.annotation.StarAction;
import star.vis.LayoutPane;

/**
 * Action that splits a {@link LayoutPane} in half horizontally.
 *
 */
@StarAction(display = "Split Left / Right")
public class LayoutSplitLeftRightAction extends LayoutPaneAction {

    public LayoutSplitLeftRightAction(LayoutPane layoutPane) {
        super(layoutPane);
    }

    public void doAction(LayoutPane pane) {
        // Adding at LEFT gives the left/right split named in the display text.
        pane.addPaneAt(LayoutPane.Location.LEFT);
    }
}
