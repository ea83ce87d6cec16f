package star.coremodule.actions;

import star.locale.annotation.StarAction;
import star.vis.LayoutPane;

/**
 * Action that splits a {@link LayoutPane} in half vertically.
 *
 */
@StarAction(display = "Split Top / Bottom")
public class LayoutSplitTopBottomAction extends LayoutPaneAction {

    public LayoutSplitTopBottomAction(LayoutPane layoutPane) {
        super(layoutPane);
    }

    public void doAction(LayoutPane pane) {
        // Adding at TOP gives the top/bottom split named in the display text.
        pane.addPaneAt(LayoutPane.Location.TOP);
    }
}
