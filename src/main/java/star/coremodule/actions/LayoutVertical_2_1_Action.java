package star.coremodule.actions;

import star.locale.annotation.StarAction;
import star.vis.LayoutPane;

/**
 * Action that creates a new {@link star.vis.LayoutView} that is defined in terms of a 2 top, 1 bottom {@link LayoutPane}.
 *
 */
@StarAction(display = "2 Top, 1 Bottom")
public class LayoutVertical_2_1_Action extends LayoutViewManagerAction {

    public LayoutVertical_2_1_Action() {
        // The cell spec {2, 1} puts two panes on top and one below.
        super(() -> new LayoutViewSpec(LayoutPane.Axis.TOP_TO_BOTTOM, 2, 1));
    }
}
