package star.coremodule.actions;

import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.LayoutPane;

/**
 * Action that creates a new {@link star.vis.LayoutView} that is defined in terms of an N top, M bottom {@link LayoutPane}.
 *
 */
@StarAction(display = "N Top, M Bottom")
public class LayoutVertical_N_M_Action extends Layout_N_M_Action {

    /**
     * These localized strings become the title and field labels of the shared N/M dialog.
     */
    @StarField("N Top, M Bottom")
    public static final String DIALOG_NAME = Localizer.getField("DIALOG_NAME");

    @StarField("Number of Panes on Top")
    public static final String PANES_ON_TOP = Localizer.getField("PANES_ON_TOP");

    @StarField("Number of Panes on Bottom")
    public static final String PANES_ON_BOTTOM = Localizer.getField("PANES_ON_BOTTOM");

    public LayoutVertical_N_M_Action() {
        // The first field gives the top count and the second gives the bottom count.
        super(LayoutPane.Axis.TOP_TO_BOTTOM, DIALOG_NAME, PANES_ON_TOP, PANES_ON_BOTTOM);
    }
}
