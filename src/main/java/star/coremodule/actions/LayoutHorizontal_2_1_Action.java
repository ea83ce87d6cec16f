package star.coremodule.actions;

import star.locale.annotation.StarAction;
import star.vis.LayoutPane;

/**
 * Action that creates a new {@link star.vis.LayoutView} that is defined in terms of a 2 left, 1 right {@link LayoutPane}.
 *
 */
@StarAction(display = "2 Left, 1 Right")
public class LayoutHorizontal_2_1_Action extends LayoutViewManagerAction {

    public LayoutHorizontal_2_1_Action() {
        // The cell spec {2, 1} puts two panes left and one right.
        super(() -> new LayoutViewSpec(LayoutPane.Axis.LEFT_TO_RIGHT, 2, 1));
    }
}
