/*
 * Asks the user, in a modal dialog, for a column-based or row-based grid and two counts, and turns
 * the answer into a LayoutViewSpec for the LayoutViewManagerAction base class. The constructor
 * hands createUI to the base as its supplier, so a fresh dialog is built each time the action is
 * performed. One item listener shared by both radio buttons rewrites the two labels and raises the
 * minimum of whichever count field sets the number of lanes to 2. Cancelling returns null, which
 * the base class treats as doing nothing.
 */
package star.coremodule.actions;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;
import org.openide.util.ImageUtilities;

import star.base.neo.NeoGui;
import star.base.neo.NeoIntegerField;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.LayoutPane;

@StarAction(display = "Custom Grid...")
public class LayoutCustomGridAction extends LayoutViewManagerAction {

    @StarField("Custom Grid")
    public static final String DIALOG_NAME = Localizer.getField("DIALOG_NAME");

    @StarField("Column Based")
    public static final String HORIZONTAL = Localizer.getField("HORIZONTAL");

    @StarField("Row Based")
    public static final String VERTICAL = Localizer.getField("VERTICAL");

    @StarField("Number of Rows")
    public static final String NUMBER_OF_ROWS = Localizer.getField("NUMBER_OF_ROWS");

    @StarField("Number of Rows in Each Column")
    public static final String NUMBER_OF_ROWS_IN_A_COLUMN = Localizer.getField("NUMBER_OF_ROWS_IN_A_COLUMN");

    @StarField("Number of Columns")
    public static final String NUMBER_OF_COLUMNS = Localizer.getField("NUMBER_OF_COLUMNS");

    @StarField("Number of Columns in Each Row ")
    public static final String NUMBER_OF_COLUMNS_IN_A_ROW = Localizer.getField("NUMBER_OF_COLUMNS_IN_A_ROW");

    private static ImageIcon horizontalIcon = new ImageIcon(ImageUtilities.loadImage(
            "star/coremodule/actions/icons/LayoutHorizontal_1_1_Action.png"));

    private static ImageIcon verticalIcon = new ImageIcon(ImageUtilities.loadImage(
            "star/coremodule/actions/icons/LayoutVertical_1_1_Action.png"));

    public LayoutCustomGridAction() {
        super(() -> createUI());
    }

    /**
     * Builds the dialog, blocks until it closes, and then reads the two count fields; the
     * components are local, so no state carries over between runs.
     */
    private static LayoutViewSpec createUI() {
        JLabel rowLabel = new JLabel(NUMBER_OF_ROWS_IN_A_COLUMN);
        JLabel columnLabel = new JLabel(NUMBER_OF_COLUMNS);
        JRadioButton horizontal = new JRadioButton(HORIZONTAL, true);
        JRadioButton vertical = new JRadioButton(VERTICAL, false);
        NeoIntegerField numberOfRows = new NeoIntegerField(1, 25, 2);
        NeoIntegerField numberOfCols = new NeoIntegerField(2, 25, 2);
        JLabel horizLbl = new JLabel(horizontalIcon);
        JLabel vertLbl = new JLabel(verticalIcon);

        ButtonGroup bg = new ButtonGroup();
        bg.add(horizontal);
        bg.add(vertical);

        // The labels are rewritten on every event from either button, so they match whichever
        // button fired last.
        ItemListener itemListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                NeoIntegerField numberField = numberOfRows;
                columnLabel.setText(NUMBER_OF_COLUMNS_IN_A_ROW);
                rowLabel.setText(NUMBER_OF_ROWS);
                // Events from the horizontal button act on the column field; events from the
                // vertical button act on the row field.
                if (e.getSource() == horizontal) {
                    numberField = numberOfCols;
                    columnLabel.setText(NUMBER_OF_COLUMNS);
                    rowLabel.setText(NUMBER_OF_ROWS_IN_A_COLUMN);
                }

                // The selected mode needs at least 2 lanes, so a value below 2 is lifted to 2 (for
                // example, 1 becomes 2). A deselected mode drops back to a minimum of 1.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    numberField.getRange().setMin(2.0);
                    if (numberField.getValue().intValue() < 2) {
                        numberField.setValue(2);
                    }
                } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    numberField.getRange().setMin(1.0);
                }
            }
        };

        // The listener is attached after horizontal is created selected, so no event fires for the
        // starting state; the starting limits come from the field constructors.
        horizontal.addItemListener(itemListener);
        vertical.addItemListener(itemListener);

        JPanel rbPanel = NeoGui.createVerticalPanel();
        rbPanel.add(NeoGui.createGroupLayoutPanel(horizLbl, horizontal));
        rbPanel.add(NeoGui.minimumVerticalStrut());
        rbPanel.add(NeoGui.createGroupLayoutPanel(vertLbl, vertical));

        JPanel panel = NeoGui.createVerticalPanel();
        panel.add(NeoGui.createCenteredHorizontalBoxPanel(rbPanel));
        panel.add(NeoGui.unrelatedVerticalStrut());
        panel.add(columnLabel);
        panel.add(NeoGui.minimumVerticalStrut());
        panel.add(numberOfCols);
        panel.add(NeoGui.relatedVerticalStrut());
        panel.add(rowLabel);
        panel.add(NeoGui.minimumVerticalStrut());
        panel.add(numberOfRows);
        numberOfRows.setColumns(20);

        DialogDescriptor descriptor = new DialogDescriptor(panel, DIALOG_NAME);
        descriptor.setModal(true);
        descriptor.setOptionType(DialogDescriptor.OK_CANCEL_OPTION);
        // Because the descriptor is modal, setVisible blocks here until the user closes the
        // dialog.
        NeoGui.createDialog(descriptor, false, null).setVisible(true);
        // Any other close result, such as Cancel or closing the window, falls through to return
        // null.
        if(descriptor.getValue() == NotifyDescriptor.OK_OPTION) {
            if (horizontal.isSelected()) {
                // Column-based: there is one entry per column, each holding the row count. For
                // example, 3 columns of 2 rows gives [2, 2, 2] along LEFT_TO_RIGHT.
                int[] cellSpec = new int[numberOfCols.getValue().intValue()];
                for (int i = 0; i < cellSpec.length; i++) {
                    cellSpec[i] = numberOfRows.getValue().intValue();
                }

                return new LayoutViewSpec(LayoutPane.Axis.LEFT_TO_RIGHT, cellSpec);
            } else {
                // Row-based: there is one entry per row, each holding the column count. For
                // example, 4 rows of 3 columns gives [3, 3, 3, 3] along TOP_TO_BOTTOM.
                int[] cellSpec = new int[numberOfRows.getValue().intValue()];
                for (int i = 0; i < cellSpec.length; i++) {
                    cellSpec[i] = numberOfCols.getValue().intValue();
                }

                return new LayoutViewSpec(LayoutPane.Axis.TOP_TO_BOTTOM, cellSpec);
            }
        }

        return null;
    }
}
