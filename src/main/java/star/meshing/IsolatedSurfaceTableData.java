/*
 * Swing table model that lists isolated surfaces, one row per surface. Each row holds a mark
 * checkbox, a face count, an area in the preferred length unit squared, and a hidden surface id.
 * setIsoSurfData fills the rows from three parallel vectors and hands the row Vector _tableEntries
 * to setDataVector, so the model's own dataVector is that same object; this is why the accessors,
 * sorters and getValueAt all see the same rows. Sorting reorders those rows in place, so row
 * indexes change with each sort, and mapping a row back to a surface goes through the hidden id
 * column.
 */
package star.meshing;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.common.Dimensions;
import star.common.Simulation;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class IsolatedSurfaceTableData extends DefaultTableModel
{
// Variables, members...
  @StarField("Face Count")
  public static final String ISO_SURF_TABLE_NUM_FACES =
    Localizer.getField("ISO_SURF_TABLE_NUM_FACES");

  @StarField("Area")
  public static final String ISO_SURF_TABLE_AREA =
    Localizer.getField("ISO_SURF_TABLE_AREA");

  /**
   * Indexes into each row Vector. kSurfIdColumn lies past the three named columns, so the table
   * shows only the first three while the id stays readable through getValueAt.
   */
  public static final int kCheckBoxColumn = 0;
  public static final int kFaceCountColumn = 1;
  public static final int kAreaColumn = 2;
  public static final int kSurfIdColumn = 3;

  /**
   * _curUnits is the preferred length unit and is fetched once; _tableEntries stays null until the
   * first setIsoSurfData call.
   */
  Units _curUnits;
  Vector _columnNames;
  Vector _tableEntries = null;
  SurfaceMeshWidgetBase _widget;
  String _unitLabel;

// Constructors and Destructor...
  public IsolatedSurfaceTableData (SurfaceMeshWidgetBase widget)
  {
    _widget = widget;
    _columnNames = new Vector();
    _columnNames.add(new String(""));
    _columnNames.add(new String(ISO_SURF_TABLE_NUM_FACES));
    // Must run before getAreaUnitLabel, which reads _curUnits to build the header suffix, e.g. "
    // (m^2)" for a unit presented as m.
    getPreferredAreaUnits();
    _columnNames.add(new String(ISO_SURF_TABLE_AREA) + getAreaUnitLabel());

    // With null data, DefaultTableModel starts with an empty row vector, so the table shows only
    // its headers.
    setDataVector(_tableEntries, _columnNames);
  }

// Public methods...
  private Simulation getSimulation ()
  {
    return _widget.getSimulation();
  }

  public double convertAreaToPreferredUnits (double areaInSI)
  {
    // _curUnits is a length unit, so one conversion scales by the length factor f and the second
    // scales by f again, giving f squared for an area; with f = 1000, an area of 2.0 becomes
    // 2.0e6.
    double val = _curUnits.convertOutput(areaInSI);
    return _curUnits.convertOutput(val);
  }

  public double convertAreaToSIUnits (double areaInPreferredUnits)
  {
    // Inverse of convertAreaToPreferredUnits: the two input conversions undo the two output
    // conversions, so the result is divided by f squared.
    double val = _curUnits.convertInput(areaInPreferredUnits);
    return _curUnits.convertInput(val);
  }

  public String getAreaUnitLabel ()
  {
    // The label is built on the first call and cached, so _curUnits must already be set by then.
    if (_unitLabel == null)
      _unitLabel = new String(" (" + _curUnits.getPresentationName() + "^2)");
    return _unitLabel;
  }

  public Units getPreferredAreaUnits ()
  {
    if (_curUnits == null) {
      Dimensions dims = new Dimensions();
      dims.setLength(1);
      _curUnits = getSimulation().getUnitsManager().getPreferredUnits(dims.getDimensions());
    }
    return _curUnits;
  }

  public int getRowsFaceCount(int row)
  {
    // Before the first setIsoSurfData there are no rows, so 0 is returned for any row index.
    if(_tableEntries == null)
      return 0;
    Vector rowData = (Vector) _tableEntries.elementAt(row);
    return( ((Integer)rowData.elementAt(1)).intValue() );
  }

  public double getRowsSurfaceArea(int row)
  {
    if(_tableEntries == null)
      return 0;
    Vector rowData = (Vector) _tableEntries.elementAt(row);
    return( ((Double)rowData.elementAt(2)).doubleValue() );
  }

  public boolean getRowsCheckBox(int row)
  {
    Vector rowData = (Vector) _tableEntries.elementAt(row);
    return( ((Boolean)rowData.elementAt(0)).booleanValue() );
  }

  public void setRowsCheckBox(int row, boolean value)
  {
    Vector rowData = (Vector) _tableEntries.elementAt(row);
    // The value is written only when it differs, and no table event is fired here, so callers fire
    // their own update.
    if(((Boolean)rowData.elementAt(0)).booleanValue() != value)
      rowData.set(0, value);
  }

  public void getRowsFromSurfIds(IntVector surfIds, int[] rows)
  {
    HashSet<Integer> hashSet = new HashSet<Integer>(surfIds.size()); // initial capacity from the number of ids
    for (int i = 0; i < surfIds.size(); i++)
      hashSet.add(surfIds.elementAt(i));

    // Matching rows are written into rows from index 0 in ascending row order. The array must be
    // long enough for every match, slots past the last match are left untouched, and the match
    // count is not returned.
    int count = 0;
    for(int i = 0; i < getNumRows(); i++) {
      if (hashSet.contains((Integer)getValueAt(i, 3))) {
        rows[count] = i;
        count++;
      }
    }
  }

  public Integer rowIndexToSurfId(int index)
  {
    // Column 3 is the hidden surface id; it can be read because the overridden getValueAt checks
    // only the length of the stored row.
    return ((Integer) getValueAt(index,3));
  }

  public void setIsoSurfData(IntVector surfIds, IntVector faceCount, DoubleVector areas)
  {
    // The first call creates the row Vector and installs it as the model's data, so later changes
    // to _tableEntries are seen by the model without calling setDataVector again.
    if (_tableEntries == null) {
      // only do this the first time
      _tableEntries = new Vector(surfIds.size());

      // set the data vector updated for the new table entries
      setDataVector(_tableEntries, _columnNames);
    }

    // Growing the vector pads it with null rows, which the loop below fills with new four-slot
    // Vectors; existing rows are reused and overwritten.
    if (surfIds.size() > _tableEntries.size())
      // nothing to clear, just set the size bigger
      _tableEntries.setSize(surfIds.size());

    Vector entry;
    // update the contents of each row in the table
    for (int i = 0; i < surfIds.size(); i++) {
      // Every row, whether reused or new, is rewritten in full, so any mark from before the
      // refresh is cleared to false.
      entry = (Vector) _tableEntries.elementAt(i);

      if (entry == null) {
        entry = new Vector(_columnNames.size() + 1);
        _tableEntries.setElementAt(entry, i);
        // one element beyond the named columns holds the surface id
        entry.setSize(_columnNames.size() + 1);
      }

      // update table contents
      entry.setElementAt(Boolean.FALSE, kCheckBoxColumn);
      entry.setElementAt(new Integer(faceCount.getComponent(i)), kFaceCountColumn);
      // Areas arrive in SI and are stored already converted, so sorting and the small-area
      // threshold in IsolatedSurfaceWidgetInfo both work in preferred units.
      double convValue = convertAreaToPreferredUnits(areas.getComponent(i));
      entry.setElementAt(new Double(convValue), kAreaColumn);

      // always last
      entry.setElementAt(new Integer(surfIds.getComponent(i)), kSurfIdColumn);
    }

    // Trimming happens after the loop; e.g. 5 old rows and 3 new ids leave rows 0 to 2 rewritten
    // and rows 3 and 4 dropped.
    if (surfIds.size() < _tableEntries.size()) {
      // need to remove rows which are no longer needed
      _tableEntries.setSize(surfIds.size());
    }
  }

  public int getNumColumns ()
  {
    return _columnNames.size();
  }

  public int getNumRows ()
  {
    if (_tableEntries == null)
      return 0;
    else
      return _tableEntries.size();
  }

  public Object getValueAt (int row, int col)
  {
    // Bounds are checked against the stored row rather than the column count, so column 3 (the
    // surface id) is readable even though the table shows three columns; any cell out of range
    // gives null.
    if (row < dataVector.size()) {
      Vector dataRow = dataVector.elementAt(row);
      if (col < dataRow.size())
        return dataRow.elementAt(col);
    }
    return null;
  }

  public Class getColumnClass(int c)
  {
    // Row 0 decides each column's class, so column 0 renders as a Boolean checkbox once data
    // exists; an empty table reports String for every column.
    Object obj = getValueAt(0, c);
    if (obj != null)
      return obj.getClass();
    else
      return String.class;
  }

  public boolean isCellEditable(int row, int col)
  {
    if (col == 0)
      return true; // only checkboxes are editable
    else
      return false;
  }

  private void printDebugData()
  {
    int numRows = getRowCount();
    int numCols = getColumnCount();
    for (int i=0; i < numRows; i++) {
      System.out.print("    row " + i + ":");
      for (int j=0; j < numCols; j++) {
        System.out.print("  " + getValueAt(i, j));
      }
      System.out.println();
    }
    System.out.println("--------------------------");
  }

  public void sortByFaceCount(boolean ascending)
  {
    // Sorting _tableEntries reorders the model's rows in place, because it is the same object as
    // the model's data vector.
    if(_tableEntries != null)
      Collections.sort(_tableEntries, new sortByFaceCountComparator(ascending));
  }

  public void sortByArea(boolean ascending)
  {
    if(_tableEntries != null)
      Collections.sort(_tableEntries, new sortByAreaComparator(ascending));
  }

  public void sortByMarked(boolean ascending)
  {
    if(_tableEntries != null)
      Collections.sort(_tableEntries, new sortByMarkedComparator(ascending));
  }

  private class sortByFaceCountComparator implements Comparator<Vector>
  {
    boolean _ascending = true;
    public sortByFaceCountComparator(boolean ascending)
    {
      _ascending = ascending;
    }
    public int compare(Vector row1, Vector row2)
    {
      // Rows are compared by the Integer face count in column 1, and the result is negated to
      // reverse the order for descending sorts.
      if(_ascending)
        return (((Integer)row1.elementAt(1)).
          compareTo((Integer)row2.elementAt(1)));
      else
        return -(((Integer)row1.elementAt(1)).
          compareTo((Integer)row2.elementAt(1)));
    }
  }

  private class sortByAreaComparator implements Comparator<Vector>
  {
    boolean _ascending = true;
    public sortByAreaComparator(boolean ascending)
    {
      _ascending = ascending;
    }
    public int compare(Vector row1, Vector row2)
    {
      if(_ascending)
        return (((Double)row1.elementAt(2)).
          compareTo((Double)row2.elementAt(2)));
      else
         return - (((Double)row1.elementAt(2)).
          compareTo((Double)row2.elementAt(2)));
    }
  }

  private class sortByMarkedComparator implements Comparator<Vector>
  {
    boolean _ascending = true;
    public sortByMarkedComparator(boolean ascending)
    {
      _ascending = ascending;
    }
    public int compare(Vector row1, Vector row2)
    {
      // Boolean compareTo orders false before true, so an ascending sort lists unmarked rows
      // first.
      if(_ascending)
        return (((Boolean)row1.elementAt(0)).
          compareTo((Boolean)row2.elementAt(0)));
      else
        return -(((Boolean)row1.elementAt(0)).
          compareTo((Boolean)row2.elementAt(0)));
    }
  }
}
