package star.meshing;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Lists only enabled thresholds. updateSummaryTable rebuilds every row from the manager.
 */
public
class ThresholdSummaryTableData extends DefaultTableModel
{
  @StarField("#")
  public static final String HASH = Localizer.getField("HASH");
  @StarField("Display")
  public static final String DISPLAY = Localizer.getField("DISPLAY");
  @StarField("Threshold")
  public static final String THRESHOLD = Localizer.getField("THRESHOLD");
  @StarField("Count")
  public static final String COUNT = Localizer.getField("COUNT");
  @StarField("........")
  public static final String INITIALIZING = Localizer.getField("INITIALIZING");
  /**
   * Only the first four indices have headers. kPresentationNameColumn addresses a fifth value kept
   * in each row but not shown as a column.
   */
  public static final int kIndexColumn = 0;
  public static final int kCheckBoxColumn = 1;
  public static final int kThresholdColumn = 2;
  public static final int kCountColumn = 3;
  public static final int kPresentationNameColumn = 4;

  Vector _columnNames;
  public Vector _tableEntries = null;
  // Parent object
  SurfaceMeshWidgetBase _widget;
  SurfaceMeshWidgetDiagnosticsOptions opts = null;

  // Threshold manager
  SurfaceMeshWidgetThresholdManager manager = null;

  /**
   * Constructor
   */
  public ThresholdSummaryTableData(SurfaceMeshWidgetBase widget)
  {
    // Set the surface mesh widget
    _widget = widget;
    opts = _widget.getDiagnosticsController().getOptions();
    manager = opts.getThresholdDiagnosticsManager();

    // Set the column names.
    _columnNames = new Vector();
    _columnNames.add(new String(HASH));
    _columnNames.add(new String(DISPLAY));
    _columnNames.add(new String(THRESHOLD));
    _columnNames.add(new String(COUNT));

    _tableEntries = new Vector();
    // Set the data vector.
    setDataVector(_tableEntries, _columnNames);
  }

  /**
   *
   * Update the table with all the enabled thresholds of the threshold manager. 
   */
  public void updateSummaryTable()
  {
      Vector allThresholds = (Vector)manager.getChildren();
      // First check the size of the table entries and take appropriate action.

      if (_tableEntries.size() < allThresholds.size())
      {
       // Table expand to fit new number of thresholds
        _tableEntries.setSize(allThresholds.size());
      }
        // Remove all the entries
      _tableEntries.clear();
      // Counts enabled rows only, so the shown numbers stay consecutive: if thresholds 1 and 3 are
      // enabled, they appear as 1 and 2.
      int j = 0;
        // Now update the entries.
      for (int i = 0;i < allThresholds.size();i++)
      {
        SurfaceMeshWidgetThresholdBase threshold = (SurfaceMeshWidgetThresholdBase)allThresholds.elementAt(i);

        if(threshold.getIsEnabled())
        {

        Vector entry = null;
        entry = new Vector(_columnNames.size());

        // Stored as a String, unlike the Integer index of the diagnostics table, so this column's
        // class is String.
        entry.add(String.valueOf(j + 1));
        entry.add(Boolean.valueOf(threshold.getIsDisplayed()));
        entry.add(threshold.getThresholdName());

        // Until the threshold is up to date the count shows a placeholder; the column holds
        // strings either way.
        if(!threshold.isUpToDate())
        {
          entry.add(String.valueOf(new String(INITIALIZING)));
        }else
        {
          entry.add(String.valueOf(threshold.getThresholdCount()));
        }
        // The fifth element lies beyond the four named columns.
        entry.add(threshold.getPresentationName());
        _tableEntries.add(entry);
        j++;
        }
      }
            // Fire a table data changed event.
      fireTableDataChanged();
      
  }
      /**
   * 
   * Return true for cell that are editable.
     * @param row The row index
     * @param col The column index
   * @return true for the display column
   */
  @Override
    public boolean isCellEditable(int row, int col) {
        // Only the Display column is editable; it holds the threshold's displayed flag.
        return (col==1);
    }
  /**
   * Get the column class
     * @param c The column index
   * @return The class of the first row's value, or String
   */
  @Override
    public Class getColumnClass(int c) {
	// Class is taken from row 0, so the Display column renders as a checkbox. A null value falls
	// back to String.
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
