/*
 * Draws each filter in a list as a checkbox showing its selected state, next to a label with the
 * filter's icon and name. One panel and its two children are shared by all cells and set up again
 * for each cell drawn.
 */
package star.coremodule.objectselector.serverfilters.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.jdesktop.swingx.renderer.JRendererCheckBox;

import star.base.neo.NeoGui;
import star.common.ObjectInfo;

/** List cell renderer which draws a checkbox next to the filter.
 */
public class FilterCellRenderer implements ListCellRenderer<ObjectInfo> {

    private final JRendererCheckBox checkbox = new JRendererCheckBox();
    private final JLabel label = new DefaultListCellRenderer();
    private final JPanel panel = NeoGui.createGroupLayoutPanel(checkbox, label);;


    public FilterCellRenderer() {
        // Transparency
        checkbox.setOpaque(false);
        label.setOpaque(false);
        // All three components are made transparent so that the list's own background and
        // selection highlight show through them.
        panel.setOpaque(false);
    }

    // Interface ListCellRenderer ------------------------------------------------------------------

    @Override
    public Component getListCellRendererComponent(JList<? extends ObjectInfo> list, ObjectInfo filter, int index, boolean isSelected, boolean cellHasFocus) {
        // Configure label and checkbox

        checkbox.setSelected(filter.isSelected());
        label.setIcon(filter.getIcon());
        label.setText(filter.getName());
        // The same panel is returned for every row, so each call must set every shown value again;
        // isSelected and cellHasFocus are not used.
        return panel;
    }

}
