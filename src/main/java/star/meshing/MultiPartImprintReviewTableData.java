/*
 * Holds the rows of a read-only Swing table that reviews contacts between parts, built from
 * parallel vectors of parts, contacts, counts, ratios and integer type codes. updateTableHeader
 * must run first, because it creates the row list and records the column count that every fill
 * uses to size its rows. Each setMultiPartImprintReviewData overload clears that list, builds one
 * row Vector per input index with its own column layout, stores the input index in a final id
 * column, and fires a data-changed event. The sort methods reorder the row list in place with one
 * of three comparators. getRowForEntryId maps a saved id back to the row's current position.
 */
package star.meshing;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.StringVector;
import star.common.GeometryPart;
import star.common.PartSurfaceContact;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Table model holding the rows of the multi-part imprint review table.
 */
public class MultiPartImprintReviewTableData extends DefaultTableModel
{
  /**
   * Column header labels, each read through Localizer.getField under the field's own name.
   */
  @StarField("Part")
  public final static String BASE_PART = Localizer.getField("BASE_PART");
  @StarField("Contacting Parts")
  public final static String CONTACTING_PARTS = Localizer.getField("CONTACTING_PARTS");
  @StarField("Count")
  public final static String CONTACTING_COUNT = Localizer.getField("CONTACTING_COUNT");
  @StarField("Type")
  public final static String CONTACT_TYPES = Localizer.getField("CONTACT_TYPES");
  
  /**
   * Labels used in table cells: getPartContactType picks one of these for each type code, and
   * DISABLED replaces negative counts.
   */
  @StarField("Mixed")
  public final static String MIXED = Localizer.getField("MIXED");
  @StarField("CI")
  public final static String CI = Localizer.getField("CI");
  @StarField("NCI")
  public final static String NCI = Localizer.getField("NCI");
  @StarField("Baffle")
  public final static String BAFFLE = Localizer.getField("BAFFLE");
  @StarField("Periodic")
  public final static String PERIODIC = Localizer.getField("PERIODIC");
  @StarField("Weak")
  public final static String WEAK = Localizer.getField("WEAK");
  @StarField("Unknown")
  public final static String NOT_KNOWN = Localizer.getField("NOT_KNOWN");
  @StarField("Empty")
  public final static String EMPTY = Localizer.getField("EMPTY");
  @StarField("Disabled")
  public final static String DISABLED = Localizer.getField("DISABLED");

  /**
   * Supplies the Simulation through getSimulation.
   */
  private SurfaceMeshWidgetBase _widget = null;
 

  protected Vector _columnNames = null;
  /**
   * Row list created by updateTableHeader and passed to setDataVector, with each element one row
   * Vector; it is null until updateTableHeader runs.
   */
  protected Vector _tableEntries = null;

  /**
   * Static, so every instance shares it. Rows get _columnCount+1 slots, which leaves room for the
   * id after the header columns: with 5 headers a row has slots 0..5 and the id goes in slot 5.
   */
  public static int _columnCount = 0;
  
  /**
   * Only stores the widget; the table has no rows or columns until updateTableHeader is called.
   */
  public MultiPartImprintReviewTableData(SurfaceMeshWidgetBase widget)
  {
    super();
    _widget = widget;
  }
  
  private Simulation getSimulation() 
  {
    return _widget.getSimulation();
  }
  
  public int getTableEntriesSize()
  {
    // Returns 0 before updateTableHeader has created the list.
    if (_tableEntries==null)
      return 0;
    return _tableEntries.size();
  }
  
  public static int getMyColumnCount()
  {
    return _columnCount;
  }

  @Override
  public boolean isCellEditable(int row, int col)
  {
    // all cells false
    return false;
  }

  
  /**
   * Throws away any rows already built, and sets the row width for every later fill.
   */
  public void updateTableHeader(Vector<String> columnNames)
  {     
    _tableEntries=new Vector();
    setDataVector(_tableEntries, columnNames);
    _columnCount = columnNames.size();
  }
  
  /**
   * Codes 0 to 5 map in order to Mixed, CI, NCI, Baffle, Periodic and Weak, and 7 maps to Empty.
   * Any other value, including 6 and negative numbers, gives Unknown. For example, 7 returns EMPTY
   * and 6 returns NOT_KNOWN.
   */
  private String getPartContactType(int type)
  {
    switch (type) {
    case 0:
      return new String(MIXED);
    case 1:
      return new String(CI);
    case 2:
      return new String(NCI);
    case 3:
      return new String(BAFFLE);
    case 4:
      return new String(PERIODIC);
    case 5:
      return new String(WEAK);
    case 7:
      return new String(EMPTY);
    default:
      return new String(NOT_KNOWN);
    }
  }

  /**
   * Columns are base part name, other part name, two integer counts, the type label and the id in
   * slot 5. Every input vector is read at the same index i, so each must hold at least
   * baseParts.size() entries.
   */
  public void setMultiPartImprintReviewData(Vector<GeometryPart> baseParts, Vector<GeometryPart> otherParts, IntVector count0List, IntVector count1List, IntVector typesList)
  {
    _tableEntries.clear();
    setRowCount(0);
    
    // After the clear the size is 0, so setSize pads with nulls and the null check below always
    // builds a new row.
    if (_tableEntries.size()<baseParts.size())
      _tableEntries.setSize(baseParts.size());

    for (int i=0; i<baseParts.size(); i++) {
      Vector entry = (Vector)_tableEntries.elementAt(i);
      
      if (entry==null) {
        // Vector.setElementAt throws when the index is past the size, so _columnCount must be at
        // least the highest slot written, which is 5 in this overload.
        entry = new Vector(_columnCount);
        _tableEntries.setElementAt(entry, i);
        entry.setSize(_columnCount+1);
      }
      
      entry.setElementAt(baseParts.elementAt(i).getPresentationName(), 0);
      entry.setElementAt(otherParts.elementAt(i).getPresentationName(), 1);
      entry.setElementAt(count0List.getComponent(i), 2);
      entry.setElementAt(count1List.getComponent(i), 3);
      entry.setElementAt(getPartContactType(typesList.getComponent(i)), 4);
      // The id is the input index i, so it stays with its row through sorting and lets
      // getRowForEntryId find it later.
      entry.setElementAt(i, 5); // save id
    }
    this.fireTableDataChanged();
  }
  
  /**
   * contactingParts is one flat list in which row i takes the next countList[i] names. Example:
   * counts {2,1} and parts {A,B,C} give row 0 the text "A, B"; rc then becomes 2, and row 1 gets
   * "C". A count of 0 gives an empty string. The id goes in slot 4.
   */
  public void setMultiPartImprintReviewData(Vector<GeometryPart> baseParts, StringVector contactingParts, IntVector countList, IntVector typesList)
  {
    _tableEntries.clear();
    setRowCount(0);
    
    if (_tableEntries.size()<baseParts.size())
      _tableEntries.setSize(baseParts.size());

    // current row placeholder for string vector
    int rc = 0;
    for (int i=0; i<baseParts.size(); i++) {
      Vector entry = (Vector)_tableEntries.elementAt(i);
      
      if (entry==null) {
        entry = new Vector(_columnCount);
        _tableEntries.setElementAt(entry, i);
        entry.setSize(_columnCount+1);
      }
      
      entry.setElementAt(baseParts.elementAt(i).getPresentationName(), 0);
      
      // concatenate the contacting parts for each row
      String parts = new String();
      for (int j=0; j<countList.getComponent(i); ++j) {
        // add entry plus "," for all but last
        parts += contactingParts.elementAt(rc+j) + (j<countList.getComponent(i)-1? ", " : "");
      }
      // set row placeholder to next entry
      rc += countList.getComponent(i);

      entry.setElementAt(parts, 1);
      entry.setElementAt(countList.getComponent(i), 2);
      entry.setElementAt(getPartContactType(typesList.getComponent(i)), 3);
      entry.setElementAt(i, 4); // save id
    }
    this.fireTableDataChanged();
  }
  
  /**
   * The area ratio in slot 3 is a Double, so that column must be sorted with sortColumnByDouble.
   * The id goes in slot 5.
   */
  public void setMultiPartImprintReviewData(Vector<GeometryPart> baseParts, IntVector pcCounts, IntVector pscCounts, DoubleVector areaRatios, IntVector typesList)
  {
    _tableEntries.clear();
    setRowCount(0);
    
    if (_tableEntries.size()<baseParts.size())
      _tableEntries.setSize(baseParts.size());
    
    for (int i=0; i<baseParts.size(); i++) {
      Vector entry = (Vector)_tableEntries.elementAt(i);
      
      if (entry==null) {
        entry = new Vector(_columnCount);
        _tableEntries.setElementAt(entry, i);
        entry.setSize(_columnCount+1);
      }
      
      entry.setElementAt(baseParts.elementAt(i).getPresentationName(), 0);
      entry.setElementAt(pcCounts.getComponent(i), 1);
      entry.setElementAt(pscCounts.getComponent(i), 2);
      entry.setElementAt(areaRatios.getComponent(i), 3);
      entry.setElementAt(getPartContactType(typesList.getComponent(i)), 4);
      entry.setElementAt(i, 5); // save id
    }
    this.fireTableDataChanged();
  }
  
  /**
   * The contact name comes first, followed by both part names, the area as a Double, the type
   * label and the id in slot 5. The loop bound comes from baseParts, so psc must be at least as
   * long.
   */
  public void setMultiPartImprintReviewData(Vector<GeometryPart> baseParts, Vector<GeometryPart> otherParts, Vector<PartSurfaceContact> psc, DoubleVector areas, IntVector typesList)
  {
    _tableEntries.clear();
    setRowCount(0);
    
    if (_tableEntries.size()<baseParts.size())
      _tableEntries.setSize(baseParts.size());

    for (int i=0; i<baseParts.size(); i++) {
      Vector entry = (Vector)_tableEntries.elementAt(i);
      
      if (entry==null) {
        entry = new Vector(_columnCount);
        _tableEntries.setElementAt(entry, i);
        entry.setSize(_columnCount+1);
      }
      
      entry.setElementAt(psc.elementAt(i).getPresentationName(), 0);
      entry.setElementAt(baseParts.elementAt(i).getPresentationName(), 1);
      entry.setElementAt(otherParts.elementAt(i).getPresentationName(), 2);
      entry.setElementAt(areas.getComponent(i), 3);
      entry.setElementAt(getPartContactType(typesList.getComponent(i)), 4);
      entry.setElementAt(i, 5); // save id
    }
    this.fireTableDataChanged();
  }
  
  /**
   * Same layout as the area overload, except that slot 3 holds an integer count.
   */
  public void setMultiPartImprintReviewData(Vector<GeometryPart> baseParts, Vector<GeometryPart> otherParts, Vector<PartSurfaceContact> psc, IntVector counts, IntVector typesList)
  {
    _tableEntries.clear();
    setRowCount(0);
    
    if (_tableEntries.size()<baseParts.size())
      _tableEntries.setSize(baseParts.size());

    for (int i=0; i<baseParts.size(); i++) {
      Vector entry = (Vector)_tableEntries.elementAt(i);
      
      if (entry==null) {
        entry = new Vector(_columnCount);
        _tableEntries.setElementAt(entry, i);
        entry.setSize(_columnCount+1);
      }
      
      entry.setElementAt(psc.elementAt(i).getPresentationName(), 0);
      entry.setElementAt(baseParts.elementAt(i).getPresentationName(), 1);
      entry.setElementAt(otherParts.elementAt(i).getPresentationName(), 2);
      entry.setElementAt(counts.getComponent(i), 3);
      entry.setElementAt(getPartContactType(typesList.getComponent(i)), 4);
      entry.setElementAt(i, 5); // save id
    }
    this.fireTableDataChanged();
  }
  
  /**
   * Has six data columns, with the id in slot 6, so _columnCount must be at least 6 for this
   * layout.
   */
  public void setMultiPartImprintReviewData(Vector<GeometryPart> baseParts, Vector<GeometryPart> otherParts, Vector<PartSurfaceContact> psc, IntVector counts, DoubleVector ratios, IntVector typesList)
  {
    _tableEntries.clear();
    setRowCount(0);
    if (_tableEntries.size()<baseParts.size())
      _tableEntries.setSize(baseParts.size());

    for (int i=0; i<baseParts.size(); i++) {
      Vector entry = (Vector)_tableEntries.elementAt(i);
      
      if (entry==null) {
        entry = new Vector(_columnCount);
        _tableEntries.setElementAt(entry, i);
        entry.setSize(_columnCount+1);
      }
      
      entry.setElementAt(psc.elementAt(i).getPresentationName(), 0);
      entry.setElementAt(baseParts.elementAt(i).getPresentationName(), 1);
      entry.setElementAt(otherParts.elementAt(i).getPresentationName(), 2);
      entry.setElementAt(counts.getComponent(i), 3);
      entry.setElementAt(ratios.getComponent(i), 4);
      entry.setElementAt(getPartContactType(typesList.getComponent(i)), 5);
      entry.setElementAt(i, 6); // save id
    }
    this.fireTableDataChanged();
  }
  
  /**
   * A negative count shows as the DISABLED label instead of a number. Those cells are Strings,
   * which IntegerSortComparator orders below any number and equal to each other.
   */
  public void setMultiPartImprintReviewData(Vector<PartSurfaceContact> psc, IntVector counts0, IntVector counts1, IntVector counts2, IntVector counts3, IntVector typesList)
  {
    // In this overload psc.size() sets the row count, so each count vector and typesList must be
    // at least that long.
    _tableEntries.clear();
    setRowCount(0);
    if (_tableEntries.size()<psc.size())
      _tableEntries.setSize(psc.size());

    for (int i=0; i<psc.size(); i++) {
      Vector entry = (Vector)_tableEntries.elementAt(i);
      
      if (entry==null) {
        entry = new Vector(_columnCount);
        _tableEntries.setElementAt(entry, i);
        entry.setSize(_columnCount+1);
      }
      
      entry.setElementAt(psc.elementAt(i).getPresentationName(), 0);
      int val = counts0.getComponent(i);
      // Because this column can hold both Integer and String cells, only sortColumnByInteger
      // handles it. sortColumnByObject would throw a ClassCastException on the first Integer cell
      // it casts.
      entry.setElementAt(val>=0? val : DISABLED, 1);
      val = counts1.getComponent(i);
      entry.setElementAt(val>=0? val : DISABLED, 2);
      val = counts2.getComponent(i);
      entry.setElementAt(val>=0? val : DISABLED, 3);
      val = counts3.getComponent(i);
      entry.setElementAt(val>=0? val : DISABLED, 4);
      entry.setElementAt(getPartContactType(typesList.getComponent(i)), 5);
      entry.setElementAt(i, 6); // save id
    }
    this.fireTableDataChanged();
  }
  
  
  /**
   * Casts every cell in the column to String, so it only suits name and type columns. The id and
   * all other cells move together with their row.
   */
  public void sortColumnByObject(int column, boolean ascending)
  {
    if (_tableEntries!=null)
      Collections.sort(_tableEntries, new StringSortComparator(ascending,column));
  }
  /**
   * Handles columns of Integer cells, including columns where some cells have become DISABLED
   * strings.
   */
  public void sortColumnByInteger(int column, boolean ascending)
  {
    if (_tableEntries!=null)
      Collections.sort(_tableEntries, new IntegerSortComparator(ascending,column));
  }
  /**
   * Every cell in the column must be a Double, such as the area and ratio columns.
   */
  public void sortColumnByDouble(int column, boolean ascending)
  {
    if (_tableEntries!=null)
      Collections.sort(_tableEntries, new DoubleSortComparator(ascending,column));
  }


  // compare data txt
  private class StringSortComparator implements Comparator<Vector>
  {

    boolean _ascending=true;
    int _column=0;

    public StringSortComparator(boolean ascending, int column)
    {
      _ascending = ascending;
      _column = column;
    }
    
    @Override
    public int compare(Vector row1, Vector row2)
    {
      // Descending order is the negated ascending result, and the same holds in the two
      // comparators below.
      if (_ascending)
        return ((String)row1.elementAt(_column)).compareTo((String)row2.elementAt(_column));
      else
        return -((String)row1.elementAt(_column)).compareTo((String)row2.elementAt(_column));
    }
  }
  
  private class IntegerSortComparator implements Comparator<Vector>
  {

    boolean _ascending=true;
    int _column=0;

    public IntegerSortComparator(boolean ascending, int column)
    {
      _ascending = ascending;
      _column = column;
    }
    
    @Override
    public int compare(Vector row1, Vector row2)
    {
      // make sure we dont try to compare non-integers
      boolean str1 = row1.elementAt(_column) instanceof java.lang.String;
      boolean str2 = row2.elementAt(_column) instanceof java.lang.String;
      if (str1 || str2) {
        // In ascending order a String cell compared with an Integer gives -1, so DISABLED rows
        // come first. Descending order flips the sign and moves them last. Two Strings compare as
        // 0.
        int res = str1 == str2 ? 0 : (str1 ? -1 : 1);
        return _ascending ? res : -res;
      }
      
      // From here both cells must be Integers; a Double cell would fail the cast.
      if (_ascending)
        return ((Integer)row1.elementAt(_column)).compareTo((Integer)row2.elementAt(_column));
      else
        return -((Integer)row1.elementAt(_column)).compareTo((Integer)row2.elementAt(_column));
    }
  }
  
  private class DoubleSortComparator implements Comparator<Vector>
  {

    boolean _ascending=true;
    int _column=0;

    public DoubleSortComparator(boolean ascending, int column)
    {
      _ascending = ascending;
      _column = column;
    }
    
    @Override
    public int compare(Vector row1, Vector row2)
    {
      // Double.compareTo ranks NaN above every other value, so NaN ratios sort last in ascending
      // order.
      if (_ascending)
        return ((Double)row1.elementAt(_column)).compareTo((Double)row2.elementAt(_column));
      else
        return -((Double)row1.elementAt(_column)).compareTo((Double)row2.elementAt(_column));
    }
  }
  
  /**
   * Searches the rows one by one and compares the id in the given column. The caller must pass the
   * id slot of the layout in use: 4 for the contacting-parts layout, 6 for the last two layouts,
   * and 5 for the others. Example: after a descending sort of three rows, id 0 is found at row 2.
   * The method returns -1 when no row matches.
   */
  public int getRowForEntryId(int id, int column)
  {
    for (int i=0; i<_tableEntries.size(); i++) {
      Vector entry = (Vector)_tableEntries.elementAt(i);
      if (((Integer)entry.elementAt(column)).intValue()==id)
        return i;
    }
    
    return -1;
  }
  
}
