/*
 * Collects columns through addColumn and flips them together, making the toggle's selected state
 * their visibility: selected shows them all, deselected hides them all.
 */
package star.coremodule.objectselector.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JToggleButton;

import org.jdesktop.swingx.table.TableColumnExt;

import star.annotation.Internal;

/**
 * Shows or hides the registered columns when a toggle button changes state.
 */
@Internal
public class CommentToggleListener implements ItemListener {

    /**
     * Columns in the order they were added; every toggle applies visibility to each one.
     */
    private List<TableColumnExt> columns = new ArrayList<>();

    public void addColumn(TableColumnExt column) {
        Objects.requireNonNull(columns);

        columns.add(column);
    }

    private void setVisiblity(boolean visible) {
        columns.forEach(col -> col.setVisible(visible));
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Events whose source is not a JToggleButton are ignored.
        if (e.getSource() instanceof JToggleButton) {
            setVisiblity(((JToggleButton) e.getSource()).isSelected());
        }
    }
}
