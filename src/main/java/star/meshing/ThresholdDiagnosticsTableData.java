package star.meshing;

import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * One row per threshold of the manager: enabled flag, 1-based index, name and a colour cell.
 * _tableEntries is the same Vector passed to setDataVector, so editing it edits the model's rows
 * directly.
 */
public
class ThresholdDiagnosticsTableData extends DefaultTableModel
{
  @StarField("Enabled")
  public static final String ENABLED = Localizer.getField("ENABLED");
  @StarField("Threshold")
  public static final String THRESHOLD = Localizer.getField("THRESHOLD");
  @StarField("#")
  public static final String HASH = Localizer.getField("HASH");
  @StarField("Color")
  public static final String COLOR = Localizer.getField("COLOR");
  @StarField("")
  public static final String EMPTY = Localizer.getField("EMPTY");
  /**
   * These indices must match the order in which the column names are added in the constructor.
   */
  public static final int kCheckBoxColumn = 0;
  public static final int kIndexColumn = 1;
  public static final int kThresholdColumn = 2;
  public static final int kColorColumn = 3;

  Vector _columnNames;
  Vector _tableEntries = null;
  // Parent object
  SurfaceMeshWidgetBase _widget;
  SurfaceMeshWidgetDiagnosticsOptions opts = null;

  // Threshold manager
  SurfaceMeshWidgetThresholdManager manager = null;

  /**
   * Constructor
   */
  public ThresholdDiagnosticsTableData(SurfaceMeshWidgetBase widget)
  {
    // Set the surface mesh widget
    _widget = widget;
    // Resolved once here; later updates always read this manager.
    opts = _widget.getDiagnosticsController().getOptions();
    manager = opts.getThresholdDiagnosticsManager();

    // Set the column names.
    _columnNames = new Vector();
    _columnNames.add(new String(EMPTY));
    _columnNames.add(new String(HASH));
    _columnNames.add(new String(THRESHOLD));
    _columnNames.add(new String(COLOR));

    _tableEntries = new Vector();
    // Set the data vector.
    setDataVector(_tableEntries, _columnNames);
  }

  /**
   *
   * Add a row. 
   */
  public void createNewTableEntry()
  {
        // Add a row at the end of the table.
    _tableEntries.setSize(_tableEntries.size() + 1);
    // After setSize the new last slot is null, so entry is always null here and a fresh row sized
    // to the column count is created.
    Vector entry = (Vector)_tableEntries.lastElement();

        // Create a new entry
    if (entry == null)
    {
      entry = new Vector(_columnNames.size());
      entry.setSize(_columnNames.size());
    }

    // Set the threshold values of the row.
    entry.setElementAt(Boolean.TRUE, kCheckBoxColumn);
    // The row count after growth, so the index is 1-based: with two rows, the new row gets 3.
    entry.setElementAt(_tableEntries.size(), kIndexColumn);
    entry.setElementAt(EMPTY, kThresholdColumn);
    // The colour column holds 0 in every row built by this class.
    entry.setElementAt(0, kColorColumn);

    // Set the entry at the end of the table.
    _tableEntries.setElementAt(entry, _tableEntries.size() - 1);

    // Fire a table rows inserted event.
    fireTableRowsInserted(_tableEntries.size() - 1,
                          _tableEntries.size() - 1);
  }

  /**
   * Delete a row.
   * @param row The index of the row to delete
   *
   */
  public void deleteRowEntry(int row)
  {
    removeRow(row);
  }

  /**
   *
   * Update the table with all the thresholds of the threshold manager. 
   */
  public void updateTable(Map<SurfaceMeshWidgetThresholdBase, Boolean> updates)
  {
      Vector allThresholds = (Vector)manager.getChildren();
      // First check the size of the table entries and take appropriate action.
      if (_tableEntries == null)
     {
       _tableEntries = new Vector();
     }

      if (_tableEntries.size() < allThresholds.size())
      {
       // Table expand to fit new number of thresholds
        _tableEntries.setSize(allThresholds.size());
      }
        // Remove all the entries
      _tableEntries.clear();

        // Now update the entries.
      for (int i = 0;i < allThresholds.size();i++)
      {
        SurfaceMeshWidgetThresholdBase threshold = (SurfaceMeshWidgetThresholdBase)allThresholds.elementAt(i);

        Vector entry = null;
        entry = new Vector(_columnNames.size());
        boolean state = false;

            // Get the temporary state of the thresholds
        if(updates.containsKey(threshold))
          state = updates.get(threshold);
        else
          state = threshold.getIsEnabled();

        entry.add(Boolean.valueOf(state));
        // The index counts all thresholds, whether enabled or not.
        entry.add(i + 1);
        entry.add(threshold.getThresholdName());
        entry.add(0);
        _tableEntries.add(entry);
      }
            // Fire a table data changed event.
      fireTableDataChanged();
  }

/**
   * 
   * Return true for cell that are editable.
 * @param row The row index
 * @param col The column index
 *
   */
  @Override
    public boolean isCellEditable(int row, int col) {
        // Only the checkbox column is editable.
        return (col==0);
    }
  /**
   * Get the column class
   * @param c The column index
   *
   */
  @Override
    public Class getColumnClass(int c) {
	// The column class comes from row 0's value, so JTable renders the Boolean column as a
	// checkbox. A null value falls back to String.
	Object obj = getValueAt(0, c);
        if (obj != null)
        {
	  return obj.getClass();
        }
        else
        {
          return String.class;
        }
    }
}
