/*
 * Backs a read-only Swing table whose headers come from the subclass and whose rows are Vectors
 * held in _tableEntries. That same Vector is handed to setDataVector, so the model displays it
 * directly. Unit lookups go through the widget's simulation to get the preferred units for a given
 * power of length, and header labels append those units' names. Rows can be reordered in place by
 * an Integer or Double column, and a row index can be found from an Integer id.
 */
package star.meshing;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import star.common.Dimensions;
import star.common.Simulation;
import star.common.Units;

public abstract class TopologyTableDataBase extends DefaultTableModel
{
  private SurfaceMeshWidgetBase _widget = null;
    
  private Units _currentVolumeUnits = null;
  private String _volumeUnitLabel = null;
  private Units _currentAreaUnits = null;
  private String _areaUnitLabel = null;
  private Units _currentLengthUnits = null;
  private String _lengthUnitLabel = null;

  protected Vector _columnNames = null;
  protected Vector _tableEntries = null;
  

  public TopologyTableDataBase(SurfaceMeshWidgetBase widget)
  {
    // Must be set before getColumnNames runs, because subclass headers call getUnitLabel, which
    // reaches the simulation through this widget.
    _widget = widget;
 
    _columnNames = new Vector();
    for (String name: getColumnNames())
    {
      _columnNames.add(name);
    }

    _tableEntries = new Vector();
    // DefaultTableModel keeps this Vector as its data, so filling or sorting _tableEntries changes
    // what the table shows.
    setDataVector( _tableEntries, _columnNames);
  }
      
  public abstract String[] getColumnNames();


  private Simulation getSimulation()
  {
    return _widget.getSimulation();
  }

  public int getTableEntriesSize()
  {
    return _tableEntries.size();
  }

  protected Units getUnits(int dimension)
  {
    Dimensions dims = new Dimensions();
    // The dimension is a length exponent: 3 asks for volume units and 2 for area units.
    dims.setLength(dimension);
    
    return getSimulation().getUnitsManager().getPreferredUnits(dims.getDimensions());
  }

  protected String getUnitLabel(int dimension)
  {
    Units units = getUnits(dimension);
    
    // For units presented as m^2 this yields " (m^2) ", padded so it can be appended straight to a
    // header.
    return new String(" (" + units.getPresentationName() + ") ");
  }

  public boolean isCellEditable(int row, int col)
  { 
    return false; 
  }

  /**
   * Every row must hold an Integer in this column or the cast fails. Collections.sort is stable,
   * so rows with equal keys keep their relative order.
   */
  public void sortIntegerColumn(int column, boolean ascending)
  {
    if (_tableEntries != null)
      Collections.sort(_tableEntries,
                       new IntegerSortComparator(ascending, column));
  }

  public void sortDoubleColumn(int column, boolean ascending)
  {
    if (_tableEntries != null)
      Collections.sort(_tableEntries,
                       new DoubleSortComparator(ascending, column));
  }

  private class IntegerSortComparator implements Comparator<Vector> 
  { 
    boolean _ascending = true;
    int _column = 0;
    
    public IntegerSortComparator(boolean ascending, int column)
    {
      _ascending = ascending;
      _column = column;
    } 
    
    public int compare(Vector row1, Vector row2)
    {
      // Descending order negates the ascending comparison, so for ids 3 and 7 the row with 7 comes
      // first.
      if (_ascending)
        return ((Integer)row1.elementAt(_column)).compareTo((Integer)row2.elementAt(_column));
      else
        return -((Integer)row1.elementAt(_column)).compareTo((Integer)row2.elementAt(_column));
    }

  }
  
  private class DoubleSortComparator implements Comparator<Vector> 
  { 
    boolean _ascending = true;
    int _column = 0;
    
    public DoubleSortComparator(boolean ascending, int column)
    {
      _ascending = ascending;
      _column = column;
    } 
    
    public int compare(Vector row1, Vector row2)
    {
      if (_ascending)
        return ((Double)row1.elementAt(_column)).compareTo((Double)row2.elementAt(_column));
      else
        return -((Double)row1.elementAt(_column)).compareTo((Double)row2.elementAt(_column));
    }
  }

  /**
   * Linear scan that returns the first matching row. For ids 7, 3, 9 in that column, id 3 gives 1,
   * and an id that is absent gives -1.
   */
  public int getRowForId(int id, int column)
  {
    for (int i = 0; i < _tableEntries.size(); i++)
    {
      Vector entry = (Vector) _tableEntries.elementAt(i);
      if ( ((Integer)entry.elementAt(column)).intValue() == id)
        return i;
    }
    return -1;
  }
}
