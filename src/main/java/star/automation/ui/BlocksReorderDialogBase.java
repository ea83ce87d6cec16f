/*
 * Base dialog for reordering a manager's objects in a table with one selectable row at a time. The
 * panel keeps the objects in objectData and lets the user move a row in two ways: by dragging it
 * to an insert point, or by typing a new 1-based position into column 0. Both paths end in
 * moveRow, which reorders objectData and pushes it back into the table model. Subclasses supply
 * the column names, load the objects and write the final order back to the manager, which onApply
 * triggers.
 */
package star.automation.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import star.automation.BlocksReorderingTableData;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NamedObject;
import star.coremodule.ui.OkCancelSimulationDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.locale.annotation.StarDialog;

@StarDialog(title = "Reorder Objects")
public abstract class  BlocksReorderDialogBase extends OkCancelSimulationDialog {

  public BlocksReorderDialogBase() {
    super();
    enableApply(true);
  }

  public abstract static class BlocksReorderPanelBase extends SimpleSimulationPanel {

    protected JTable priorityList = null;
    protected BlocksReorderingTableData priorityTableModel = null;
    Vector<NamedObject> objectData = null;
    private JScrollPane scrollPane = null;

    /**
     * Constructor.
     */
    public BlocksReorderPanelBase(ClientServerObjectManager manager) {
      setLayout(new BorderLayout());
      priorityTableModel = new BlocksReorderingTableData();
      // Column names are set before the JTable is built from the model, and
      // setPriorityColumnHeader at the end expects at least two columns to exist.
      setColumnNames();
      // This listener is what turns a typed position into a row move.
      priorityTableModel.addTableModelListener(new PartsPriorityTableDataChangeListener());
      objectData = new Vector<>();
      priorityList = new JTable(priorityTableModel);

      // Dragging uses MOVE only, single-row selection and INSERT_ROWS drops, so the drop row is an
      // insertion point between rows rather than a target row.
      RowTransferHandler transferHandler = new RowTransferHandler(priorityList);
      priorityList.setDragEnabled(true);
      priorityList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      priorityList.setColumnSelectionAllowed(false);
      priorityList.setRowSelectionAllowed(true);
      priorityList.setTransferHandler(transferHandler);
      priorityList.setDropMode(DropMode.INSERT_ROWS);

      scrollPane = new JScrollPane(priorityList);
      add(scrollPane, BorderLayout.CENTER);
      setPriorityColumnHeader();
    }

    /**
     * Sets the priorities column data.
     *
     * @param objectData Vector object containing objects.
     */
    protected void setPriorityData(Vector<NamedObject> objectData) {
      // This only swaps the list; it does not update the table model.
      this.objectData = objectData;
    }

    /**
     * Applies changes.
     */
    @Override
    public void onApply() {
      exportDataToManager();
    }

    /**
     * Imports the data from an object manager.
     */
    protected abstract void importDataFromManager();

    /**
     * Exports the data to an object manager.
     */
    protected abstract void exportDataToManager();

    /**
     * Sets the column names for the table.
     */
    protected abstract void setColumnNames();

    private void setPriorityColumnHeader() {
      TableColumn col = priorityList.getTableHeader().getColumnModel().getColumn(0);

      JTextField textField = new JTextField();
      textField.setBorder(BorderFactory.createEmptyBorder());
      DefaultCellEditor editor = new DefaultCellEditor(textField);
      editor.setClickCountToStart(1);

      // Column 0 holds the position number: narrow, centered and editable after a single click
      // through a borderless text field.
      col.setPreferredWidth(60);
      col.setMaxWidth(100);
      col.setCellRenderer(new BlocksPriorityColumnRenderer());
      col.setCellEditor(editor);

      // Column 1 gets only the centered renderer.
      col = priorityList.getTableHeader().getColumnModel().getColumn(1);
      textField = new JTextField();
      textField.setBorder(BorderFactory.createEmptyBorder());
      col.setCellRenderer(new BlocksPriorityColumnRenderer());
    }

    /**
     * ObjectSelection class for the JTable drag and drop operation.
     */
    private class ObjectSelection implements Transferable {

      /**
       * Holds the dragged row's index as a boxed Integer.
       */
      private Object data = null;
      DataFlavor dataFlavor;

      public ObjectSelection(Object value) {
        data = value;
        dataFlavor =
            new DataFlavor(Object.class, "Object");
      }

      @Override
      public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException,
          IOException {
        return data;
      }

      @Override
      public DataFlavor[] getTransferDataFlavors() {
        DataFlavor[] flavors = {dataFlavor};
        return flavors;
      }

      @Override
      public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(dataFlavor);
      }

    }

    /**
     * RowTransferHandler class for the JTable drag and drop operation.
     */
    private class RowTransferHandler extends TransferHandler {

      /**
       * Equal to ObjectSelection's flavor because DataFlavor equality compares MIME type and
       * representation class rather than instances; canImport relies on that.
       */
      DataFlavor dF = new DataFlavor(Object.class, "Object");

      public RowTransferHandler(JTable table) {

      }

      @Override
      public int getSourceActions(JComponent c) {
        return TransferHandler.MOVE;
      }

      @Override
      public Transferable createTransferable(JComponent c) {
        JTable table = (JTable) c;
        return new ObjectSelection(table.getSelectedRow());
      }

      @Override
      public boolean canImport(TransferHandler.TransferSupport supp) {
        if (!supp.isDataFlavorSupported(dF)) {
          return false;
        }
        JTable.DropLocation dl = (JTable.DropLocation) supp.getDropLocation();
        // A drop without a row index (-1) is refused.
        if (dl.getRow() == -1) {
          return false;
        }
        return true;
      }

      @Override
      public boolean importData(TransferHandler.TransferSupport supp) {
        if (!canImport(supp)) {
          return false;
        }
        Transferable t = supp.getTransferable();
        Object data;
        try {
          data = t.getTransferData(dF);
        } catch (Exception e) {
          return false;
        }
        JTable.DropLocation dl = (JTable.DropLocation) supp.getDropLocation();
        int index = dl.getRow();
        // The drop index is an insertion point between rows, so a downward move subtracts one for
        // the row removed first. With A B C D, dragging A (0) to index 3 calls moveRow(0, 2) and
        // gives B C A D, while dragging D (3) to index 0 calls moveRow(3, 0) and gives D A B C.
        if (index <= objectData.size()) {
          int row = (Integer) data;
          if (row >= index) {
            moveRow(row, index);
          } else {
            moveRow(row, index - 1);
          }
        }
        return true;
      }
    }

    private class PartsPriorityTableDataChangeListener implements TableModelListener {

      /**
       * Moves the row based on the priority value supplied.
       */
      @Override
      public void tableChanged(TableModelEvent e) {
        int priority;
        int firstRow = e.getFirstRow();
        int column = e.getColumn();
        int type = e.getType();

        int lastRow = e.getLastRow();
        // Reacts only to a one-cell edit in column 0; fireTableDataChanged from moveRow reports
        // every row and all columns (column -1), so it does not trigger this handler again.
        if (lastRow == firstRow && column == 0 && type == TableModelEvent.UPDATE
            && firstRow != -1) {
          priority = 0;
          try {
            // Typed positions are 1-based: with five rows, entering 2 in row 3 calls moveRow(3,
            // 1). A value outside 1..size, such as 0 or 6, falls back to firstRow + 1, which
            // reinserts the row where it was.
            priority = Integer.parseInt(
                (String) priorityList.getValueAt(firstRow, column));

            // Check if the typed value is within range and sets it to one
            // more than
            // the current row if the value is out of range.
            if (priority < 1 || priority > objectData.size()) {
              priority = firstRow + 1;
            }
            moveRow(firstRow, priority - 1);
          } catch (Exception exp) {
            // Text that is not an integer, or a cell value that is not a String, lands here, and
            // the row is reinserted in place, refreshing the table.
            priority = firstRow + 1;
            moveRow(firstRow, priority - 1);
          }
        }
      }

    }

    private void moveRow(int row, int priority) {
      // Removal happens before insertion, so priority indexes the shortened list and must lie
      // within 0..size-1 of the original size.
      NamedObject object = objectData.get(row);
      objectData.removeElementAt(row);
      objectData.insertElementAt(object, priority);
      TableColumn col = priorityList.getTableHeader().getColumnModel().getColumn(1);
      // The model receives the whole reordered list together with column 1's current width.
      priorityTableModel.setPriorityData(objectData, col.getWidth());
      priorityTableModel.fireTableDataChanged();
    }

    private class BlocksPriorityColumnRenderer extends DefaultTableCellRenderer {

      public BlocksPriorityColumnRenderer() {
        super();
      }

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value,
                                                     boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel renderedLabel = (JLabel) super.getTableCellRendererComponent(table,
            value, isSelected, hasFocus, row, column);
        renderedLabel.setHorizontalAlignment(SwingConstants.CENTER);
        return renderedLabel;
      }

    }

  }

}
