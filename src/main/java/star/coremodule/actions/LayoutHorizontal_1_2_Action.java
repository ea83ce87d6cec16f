package star.coremodule.actions;

import star.locale.annotation.StarAction;
import star.vis.LayoutPane;

/**
 * Action that creates a new {@link star.vis.LayoutView} that is defined in terms of a 1 left, 2 right {@link LayoutPane}.
 *
 */
@StarAction(display = "1 Left, 2 Right")
public class LayoutHorizontal_1_2_Action extends LayoutViewManagerAction {

    public LayoutHorizontal_1_2_Action() {
        // The cell spec {1, 2} puts one pane left and two right.
        super(() -> new LayoutViewSpec(LayoutPane.Axis.LEFT_TO_RIGHT, 1, 2));
    }
}
