/*
 * Asks the user, before a simulation is submitted, whether to go ahead although it has unsaved
 * changes; validate returns true to proceed and false to stop, and an unmodified simulation passes
 * without any dialog.
 */
package star.coremodule.ui;

import javax.swing.JOptionPane;

import star.base.neo.NeoGui;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class JobManagerSubmissionValidator {

    @StarField("Changes to '%s' have not been saved.\nDo you want to submit this simulation without these changes?")
    private final static String SIM_NOT_SAVED_MSG = Localizer.getField("SIM_NOT_SAVED_MSG");
    @StarField("Sim Not Saved")
    private final static String SIM_NOT_SAVED_TITLE = Localizer.getField("SIM_NOT_SAVED_TITLE");
    @StarField("Yes")
    private final static String YES_OPTION = Localizer.getField("YES_OPTION");
    @StarField("No")
    private final static String NO_OPTION = Localizer.getField("NO_OPTION");

    public static boolean validate(RootProcessObject rpo) {

        if (!rpo.isModified()) {
            return true;
        }

        // The default button is options[1], the No option, so pressing Enter declines. The check
        // below compares by reference against NO_OPTION, which works because the array holds that
        // same constant.
        Object[] options = {YES_OPTION, NO_OPTION};
        int result = JOptionPane.showOptionDialog(
                NeoGui.getTopFrame(),
                String.format(SIM_NOT_SAVED_MSG, rpo.getName()),
                SIM_NOT_SAVED_TITLE,
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[1]);
        // a closed dialog counts as "No"
        if (result < 0 || options[result] == NO_OPTION) {
            return false;
        }

        return true;
    }
}
