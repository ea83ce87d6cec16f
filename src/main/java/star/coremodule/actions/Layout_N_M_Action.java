/*
 * Base class for the N-by-M layout actions. It shows an OK/Cancel dialog with two count fields and
 * returns a two-entry LayoutViewSpec along the axis the subclass chose, or null when the user
 * cancels. The subclass supplies the axis, dialog title and two labels, and the base class runs
 * createUI each time the action is performed.
 */
package star.coremodule.actions;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoIntegerField;
import star.vis.LayoutPane;

/**
 * Base class for layout actions involving N by M panes.
 *
 */
public class Layout_N_M_Action extends LayoutViewManagerAction {

    /**
     * These static fields are shared by every subclass and every opening of the dialog, so the
     * last values entered are shown again next time. In Swing, adding a component to a new panel
     * takes it out of its previous one.
     */
    private static NeoIntegerField firstField = new NeoIntegerField(1, 25, 1);
    private static NeoIntegerField secondField = new NeoIntegerField(1, 25, 1);

    public Layout_N_M_Action(LayoutPane.Axis axis, String dialogName, String firstLabel, String secondLabel) {
        super(() -> createUI(axis, dialogName, firstLabel, secondLabel));
    }

    private static LayoutViewSpec createUI(LayoutPane.Axis axis, String dialogName, String firstLabel,
                                           String secondLabel) {
        JPanel panel = NeoGui.createVerticalPanel();
        panel.add(NeoGui.unrelatedVerticalStrut());
        panel.add(new JLabel(firstLabel));
        panel.add(NeoGui.minimumVerticalStrut());
        panel.add(firstField);
        panel.add(NeoGui.relatedVerticalStrut());
        panel.add(new JLabel(secondLabel));
        panel.add(NeoGui.minimumVerticalStrut());
        panel.add(secondField);

        // showOkCancelDialog returns true only when OK is chosen.
        if (NeoGui.showOkCancelDialog(dialogName, panel)) {
            // The two counts become the cell spec in the order first, second. For example, 2 and 3
            // give (axis, 2, 3).
            return new LayoutViewSpec(axis, firstField.getValue().intValue(), secondField.getValue().intValue());
        } else {
            return null;
        }
    }
}
