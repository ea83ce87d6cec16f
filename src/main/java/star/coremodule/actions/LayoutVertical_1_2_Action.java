package star.coremodule.actions;

import star.locale.annotation.StarAction;
import star.vis.LayoutPane;

/**
 * Action that creates a new {@link star.vis.LayoutView} that is defined in terms of a 1 top, 2 bottom {@link LayoutPane}.
 *
 */
@StarAction(display = "1 Top, 2 Bottom")
public class LayoutVertical_1_2_Action extends LayoutViewManagerAction {

    public LayoutVertical_1_2_Action() {
        // The cell spec {1, 2} puts one pane on top and two below.
        super(() -> new LayoutViewSpec(LayoutPane.Axis.TOP_TO_BOTTOM, 1, 2));
    }
}
