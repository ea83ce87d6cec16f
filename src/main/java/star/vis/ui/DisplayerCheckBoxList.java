package star.vis.ui;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import star.base.neo.NeoGui;

/**
 * Elements are themselves checkboxes, drawn by CellRenderer. Their state changes only through the
 * mouse and key handlers below.
 */
public class DisplayerCheckBoxList<T extends DisplayerCheckBox> extends JList<T>
{
    // A double-click on an element starts editing the item.
    private static final int DOUBLE_CLICK_COUNT = 2;

    public DisplayerCheckBoxList() {
        setCellRenderer(new CellRenderer());
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                // JList maps a click below the last cell to the last cell, and returns -1 only for
                // an empty list, so a click outside the cell's bounds is on no item.
                int index = locationToIndex(mouseEvent.getPoint());

                if (index != -1 && getCellBounds(index, index).contains(mouseEvent.getPoint())
                        && mouseEvent.getButton() == MouseEvent.BUTTON1) {
                    DisplayerCheckBox checkbox = (DisplayerCheckBox) getModel().getElementAt(index);

                    if (checkbox.isEnabled()) {

                        // A double-click first arrives as a single click, so the state toggles
                        // before the second event sets it to All.
                        if (mouseEvent.getClickCount() < DOUBLE_CLICK_COUNT) {
                            // On a regular click, toggle the selection state.
                            checkbox.toggleSelectionState();

                        } else {
                            // On a double-click, pop up the dialog to edit the name.
                            String newName = NeoGui.showInputDialog(
                                    "Displayer Name", checkbox.getDisplayerName(),
                                    DisplayerCheckBoxList.this);
                            // A null or empty result makes getText fall back to the plain checkbox
                            // text.
                            checkbox.setDisplayerName(newName);

                            // And for the common use case, set the selection state to All.
                            checkbox.setSelectionState(DisplayerCheckBox.SelectionState.All);
                        }

                        // The checkbox is only painted by the renderer and is not in the component
                        // tree, so the list must repaint to show the change.
                        repaint();
                    }
                }
            }
        });

        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent keyEvent) {
                int index = getSelectedIndex();

                // Space toggles the list's selected item, which may differ from the item last
                // clicked.
                if (index != -1 && keyEvent.getKeyCode() == KeyEvent.VK_SPACE) {
                    DisplayerCheckBox checkbox = (DisplayerCheckBox) getModel().getElementAt(index);

                    if (checkbox.isEnabled()) {
                        checkbox.toggleSelectionState();
                        repaint();
                    }

                }
            }
        });

        // Single selection ensures the space key acts on exactly one item.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public DisplayerCheckBoxList(final ListModel<T> model) {
        this();
        setModel(model);
    }

    /**
     * In order to actually paint the checkbox, we need (as for so many things in Swing) a custom
     * renderer to draw the cell in the list.
     */
    protected class CellRenderer implements ListCellRenderer<DisplayerCheckBox> {
        @Override
        public Component getListCellRendererComponent(final JList<? extends DisplayerCheckBox> list,
            final DisplayerCheckBox value, final int index, final boolean isSelected,
            final boolean cellHasFocus)
        {
            // We should have only the DisplayerCheckBox objects to work from
            DisplayerCheckBox checkbox = value;

            // Colors follow only the list's "selected" or "not selected" state.
            checkbox.setBackground(isSelected ? getSelectionBackground() : getBackground());
            // Colours, font and border are set on every call because list selection changes
            // between paints.
            checkbox.setForeground(isSelected ? getSelectionForeground() : getForeground());
            checkbox.setFont(getFont());
            checkbox.setFocusPainted(false);
            checkbox.setBorderPainted(true);
            // Unselected cells get a 1-pixel empty border in place of the highlight border.
            checkbox.setBorder(isSelected ? UIManager.getBorder("List.focusCellHighlightBorder")
                    : new EmptyBorder(1, 1, 1, 1));

            // And return the result.
            return checkbox;
        }
    }
}
