package star.coremodule.actions;

import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.LayoutPane;

/**
 * Action that creates a new {@link star.vis.LayoutView} that is defined in terms of an N left, M right {@link LayoutPane}.
 *
 */
@StarAction(display = "N Left, M Right")
public class LayoutHorizontal_N_M_Action extends Layout_N_M_Action {

    /**
     * These localized strings become the title and field labels of the shared N/M dialog.
     */
    @StarField("N Left, M Right")
    public static final String DIALOG_NAME = Localizer.getField("DIALOG_NAME");

    @StarField("Number of Panes on Left")
    public static final String PANES_ON_LEFT = Localizer.getField("PANES_ON_LEFT");

    @StarField("Number of Panes on Right")
    public static final String PANES_ON_RIGHT = Localizer.getField("PANES_ON_RIGHT");

    public LayoutHorizontal_N_M_Action() {
        // The first field gives the left count and the second gives the right count.
        super(LayoutPane.Axis.LEFT_TO_RIGHT, DIALOG_NAME, PANES_ON_LEFT, PANES_ON_RIGHT);
    }
}
