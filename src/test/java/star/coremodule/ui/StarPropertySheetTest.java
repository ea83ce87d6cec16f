/*
 * Tests StarPropertySheet with two selected nodes that share one writable property. The sheet is
 * built on the event thread with the screenplay renderer installed, and then rowOf polls until the
 * property row appears. The test then edits that row's value cell. Both nodes must hold the new
 * value. The test is skipped, not failed, without a display.
 */
package star.coremodule.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.beans.FeatureDescriptor;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.openide.explorer.propertysheet.SheetTable;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;

import star.common.screenplay.ui.ScreenplaySheetTable;

/**
 * The property sheet of the property window shows the properties common to the selected nodes and
 * writes an edited value to all of them.
 */
class StarPropertySheetTest {

    /** A node with one writable text property, "value". */
    private static final class ValueNode extends AbstractNode {
        /**
         * Written by the property's setValue; the test reads it directly to see what the sheet
         * wrote.
         */
        private String value;

        ValueNode(String name, String value) {
            super(Children.LEAF);
            setName(name);
            this.value = value;
        }

        @Override
        protected Sheet createSheet() {
            Sheet sheet = Sheet.createDefault();
            // Property named "value", shown as "Value", with an empty description.
            sheet.get(Sheet.PROPERTIES).put(new PropertySupport.ReadWrite<String>("value", String.class, "Value", "") {
                @Override
                public String getValue() {
                    return value;
                }

                @Override
                public void setValue(String v) {
                    value = v;
                }
            });
            return sheet;
        }
    }

    private static int rowOf(SheetTable table, String property) throws Exception {
        // A one-element array lets the event-thread lambda hand the row back.
        int[] row = {-1};
        // The sheet shows newly selected nodes a moment later.
        for (int i = 0; i < 100 && row[0] < 0; i++) {
            // Up to 100 rounds of 100 ms, so about ten seconds before the assertion below fails.
            Thread.sleep(100);
            // The table is read on the event thread.
            SwingUtilities.invokeAndWait(() -> {
                for (int r = 0; r < table.getRowCount(); r++) {
                    Object fd = table.getValueAt(r, 0);
                    // Column 0 holds feature descriptors; only Node.Property rows count, so set
                    // header rows are skipped.
                    if (fd instanceof Node.Property && property.equals(((FeatureDescriptor) fd).getName())) {
                        row[0] = r;
                    }
                }
            });
        }
        assertTrue(row[0] >= 0, "the sheet shows the property");
        return row[0];
    }

    @Test
    void sheetShowsAndEditsThePropertyOfTheSelectedNodes() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the property sheet needs a display");
        ValueNode a = new ValueNode("a", "1");
        ValueNode b = new ValueNode("b", "2");
        // Array so the lambda can return the sheet built on the event thread.
        StarPropertySheet[] sheet = new StarPropertySheet[1];
        SwingUtilities.invokeAndWait(() -> {
            // As in the property window: the sheet with the screenplay renderer.
            sheet[0] = new StarPropertySheet(false, false);
            ScreenplaySheetTable.install(sheet[0].table);
            sheet[0].setSelectedNodes(new Node[] {a, b});
        });
        SheetTable table = sheet[0].table;

        int row = rowOf(table, "value");
        SwingUtilities.invokeAndWait(() -> {
            // Runs the renderer installed by ScreenplaySheetTable on the cell before it is edited.
            table.prepareRenderer(table.getCellRenderer(row, 1), row, 1);
            // Starts editing without an event; the editor is expected to be a text component.
            table.editCellAt(row, 1, null);
            ((JTextComponent) table.getEditorComponent()).setText("3");
            // Stopping the edit commits "3" through the shared property.
            table.getCellEditor().stopCellEditing();
        });
        // Both nodes receive the value, not only the first.
        assertEquals("3", a.value);
        assertEquals("3", b.value);
    }
}
