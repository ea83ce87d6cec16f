package star.meshing.ui;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.RepairQueryFilter;
import star.meshing.RepairQueryFilterManager;
import star.meshing.SurfaceMeshWidgetBase;

/**
 * Table model listing the repair query filters of a filter manager.
 */
public class FilterSummaryTableData extends DefaultTableModel {
    @StarField("Enabled")
    public final static String ENABLED = Localizer.getField("ENABLED");

    @StarField("#")
    public final static String HASH = Localizer.getField("HASH");

    @StarField("Filter")
    public final static String FILTER = Localizer.getField("FILTER");

    @StarField("Count")
    public final static String COUNT = Localizer.getField("COUNT");

    @StarField("Status")
    public final static String STATUS = Localizer.getField("STATUS");

    @StarField("Color")
    public final static String COLOR = Localizer.getField("COLOR");

    @StarField("")
    public final static String EMPTY = Localizer.getField("EMPTY");

    /**
     * These indices must match the order of the names added to _columnNames in the constructor and
     * the order of values in each entry built by updateTable.
     */
    public static final int kCheckBoxColumn = 0;
    public static final int kIndexColumn = 1;
    public static final int kFilterColumn = 2;
    public static final int kCountColumn = 3;
    public static final int kStatusColumn = 4;
    public static final int kColorColumn = 5;
    private Vector _columnNames = null;
    private Vector _tableEntries = null;
    private SurfaceMeshWidgetBase _widget = null;
    private RepairQueryFilterManager _manager = null;

    /**
     * Create the table model for the given widget and filter manager.
     */
    public FilterSummaryTableData(SurfaceMeshWidgetBase widget,
            RepairQueryFilterManager manager) {
        // Save the outer panel that contains the data used to populate the table.
        _widget = widget;
        _manager = manager;

        // Create the column names vector
        _columnNames = new Vector();
        _columnNames.add(new String(EMPTY));  // Trick for getting checkboxes to render
        _columnNames.add(new String(HASH));
        _columnNames.add(new String(FILTER));
        _columnNames.add(new String(COUNT));
        _columnNames.add(new String(STATUS));
        _columnNames.add(new String(COLOR));

        // The Table Entries Vector
        _tableEntries = new Vector();

        // Set the vector in the parent
        setDataVector(_tableEntries, _columnNames);
    }

    public void deleteRowEntry(int row) {
        removeRow(row);
    }

    /**
     * Update a single cell of the row belonging to the filter; any other column
     * refreshes the whole table.
     */
    public void updateTableRow(RepairQueryFilter filter, int column) {
        // A filter the manager cannot place in the table's range is ignored, and the table is left
        // unchanged.
        int row = _manager.getFilterRowNumber(filter);

        // Row should never be all that different, but just in case
        if (row < 0 || row >= _manager.getChildrenCount()) {
            return;
        }

        // Only these four columns update a single cell. The checkbox, index and any other column
        // fall through to a full rebuild.
        switch (column) {
            case kFilterColumn:
                setValueAt(filter.getFilterName(), row, kFilterColumn);
                break;
            case kCountColumn:
                setValueAt(filter.getFilterOutputCount(), row, kCountColumn);
                break;
            case kStatusColumn:
                setValueAt(FilterStatusIconUtil.getIcon(filter), row, kStatusColumn);
                break;
            case kColorColumn:
                // ****TODO - somehow get that color here. But how does color need to be set on button?
                setValueAt(0, row, kColorColumn);
                break;

            default:
                // Update the entire table.
                updateTable();
                break;
        }
    }

    /**
     * Rebuild all table entries from the filter manager.
     */
    public void updateTable() {
        // Each child is cast to RepairQueryFilter below, so every child of the manager must be
        // one.
        Vector<Object> allFilters = (Vector) _manager.getChildren();

        if (null == _tableEntries) {
            _tableEntries = new Vector();
        }

        if (_tableEntries.size() < allFilters.size()) {
            // Add to the end if there are more entries
            _tableEntries.setSize(allFilters.size());
        }

        // Clear out the current entries
        _tableEntries.clear();

        for (int i = 0; i < allFilters.size(); i++) {
            RepairQueryFilter filter = (RepairQueryFilter) allFilters.elementAt(i);
            // Values are added in column order: enabled flag, one-based index, name, output count,
            // status icon, and 0 for color. For example, the first filter shows 1 in the index
            // column.
            Vector entry = new Vector(_columnNames.size());

            entry.add(filter.getIsEnabled());
            entry.add(i + 1);   // One-based index
            entry.add(filter.getFilterName());
            entry.add(filter.getFilterOutputCount());
            entry.add(FilterStatusIconUtil.getIcon(filter));
            entry.add(0);

            _tableEntries.add(entry);
        }

        // Update the entire table
        this.fireTableDataChanged();
    }

    /**
     * Method to determine wheather a table cell is editable.
     *
     * @param row
     *            Row of the table cell.
     *
     * @param col
     *            Column of the table cell.
     *
     * @return True if it is editable, else false.
     */
    public boolean isCellEditable(int row, int col) {
        // Only the enabled checkbox and the filter name can be edited in place. The other columns
        // are read only to the table editor.
        if (col == kCheckBoxColumn || col == kFilterColumn) {
            return (true);
        }
        return (false);
    }

    /**
     * Public method for determining class for a given cell of a table model.
     *
     * @param c
     *            Column of the table cell.
     */
    public Class getColumnClass(int c) {
        // Column class type is determined by the following logic.
        Object obj = getValueAt(0, c);
        if (obj != null) {
            return obj.getClass();
        }

        return String.class;
    }
}
