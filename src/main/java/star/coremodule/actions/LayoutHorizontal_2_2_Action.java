package star.coremodule.actions;

import star.locale.annotation.StarAction;
import star.vis.LayoutPane;

/**
 * Action that creates a new {@link star.vis.LayoutView} that is defined in terms of a 2 left, 2 right {@link LayoutPane}.
 *
 */
@StarAction(display = "2 Left, 2 Right")
public class LayoutHorizontal_2_2_Action extends LayoutViewManagerAction {

    public LayoutHorizontal_2_2_Action() {
        // The cell spec {2, 2} puts two panes left and two right.
        super(() -> new LayoutViewSpec(LayoutPane.Axis.LEFT_TO_RIGHT, 2, 2));
    }
}
