package star.automation;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import star.base.neo.NamedObject;

public class BlocksReorderingTableData extends DefaultTableModel
{

  /**
   * Column 0 holds the 1-based position, column 1 the block's presentation name.
   */
  public static final int kPriorityColumn  = 0;
  public static final int kPrioritySetColumn  = 1;
  // variables section
  Vector _columnNames;
  Vector _tableEntries = null;

  /** Constructor
   * Starts with no columns and no rows.
   */
  public BlocksReorderingTableData()
  {
    super();
    _columnNames = new Vector();
    _tableEntries = new Vector();
    // The model shares these two vectors with the base class, so later changes to them change the
    // table directly.
    this.setDataVector(_tableEntries, _columnNames);
  }

  /** Set Column Names
   * Sets the column names appropriate for the type of data managed by this model 
   */
  public void setColumnNames(String columnOne, String columnTwo)
  {
    _columnNames.add(columnOne);
    _columnNames.add(columnTwo);
  }

  /** Set Priority Data */
  public void setPriorityData(Vector<NamedObject> priorityData, int colWidth)
  {
    int size = priorityData.size();

    //
    // Setup the table data Vector of Vectors and set it to the base class.  Remove before adding, just in case
    //
    if (_tableEntries == null)
    {
      _tableEntries = new Vector(size);
    }
    // Clearing then resizing fills every slot with null, so every row is rebuilt below.
    _tableEntries.clear();

    if (size > _tableEntries.size())
    {
      _tableEntries.setSize(size);
    }

    for (int i = 0; i < size; i++)
    {
      Vector entry = (Vector) _tableEntries.elementAt(i);
      if (entry == null)
      {
        entry = new Vector();
        entry.setSize(_columnNames.size());
        _tableEntries.setElementAt(entry, i);
      }
      
      String str = priorityData.get(i).getPresentationName();
     
      // Positions start at 1, so three blocks get 1, 2 and 3.
      entry.setElementAt(i+1,kPriorityColumn);
      entry.setElementAt(str,kPrioritySetColumn);
    }
    
    if (size < _tableEntries.size())
    {
      _tableEntries.setSize(size);
    }
  }

  /** Get Column Class
   * Returns the type of the data in the column
   * @param c Column Number
   * @return Column Class
   */
  public Class getColumnClass(int c)
  {
    // Uses row 0 as the sample; an empty table or a null cell yields String.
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

  /** Get Value
   * Gets the value of a particular cell in the table. 
   * @param row Row number
   * @param col Column number
   * @return Value of the cell
   */
  public Object getValueAt(int row, int col)
  {
    // Out-of-range rows or columns return null instead of throwing.
    if (row < dataVector.size())
    {
      Vector dataRow = dataVector.elementAt(row);

      if (dataRow != null)
      {
        if (col < dataRow.size())
        {
          return dataRow.elementAt(col);
        }
      }
    }
    return null;
  }

  /**
   * Sorts rows in place by the position column; rows must come from setPriorityData, since the
   * comparator casts those cells to Integer.
   */
  public void sortByIndex(boolean ascending)
  {
    if (_tableEntries != null)
    {
      Collections.sort(_tableEntries, new sortByIndexComparator(ascending));
    }
  }

  private class sortByIndexComparator implements Comparator<Vector>
  {

    boolean _ascending = true;

    public sortByIndexComparator(boolean ascending)
    {
      _ascending = ascending;
    }

    @Override
    public int compare(Vector row1, Vector row2)
    {
      if (_ascending)
      {
        return ((Integer)row1.elementAt(kPriorityColumn)).compareTo((Integer) row2.elementAt(kPriorityColumn));
      }
      else
      {
        // Negating the ascending comparison gives descending order.
        return -((Integer)row1.elementAt(kPriorityColumn)).compareTo((Integer) row2.elementAt(kPriorityColumn));
      }
    }
  }
  
}
