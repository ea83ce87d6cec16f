package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

import star.annotation.Internal;
import star.common.graph.DataSet;
import star.common.graph.StarTableModel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * The AlignedSeriesTableModel class generates a table model from a collection
 * of data series. All data series are first sorted by the type of their x
 * values (time, iteration or any other x label). Data series with the same x
 * type are then aligned based on the x values. Each group gets one column for
 * the x variable followed by one column per data series for its y variable.
 * Cells without a value are shown blank.
 */
@Internal
public class AlignedSeriesTableModel implements StarTableModel
{
//////////  CLASS STATIC DATA ////////////////////////////////////////////////

  @StarField("Iteration")
  private static final String ITERATION = Localizer.getField("ITERATION");

  @StarField("Time")
  private static final String TIME = Localizer.getField("TIME");

  private static final String ITERATION_TAG = "Iteration";

  private static final String ITERATION_TAG_SUBSTRING = ": Iteration";

  private static final String TIME_TAG = "Physical Time";

  private static final String TIME_TAG_ALTERNATIVE_1 = "Physical Time (s)";

  private static final String TIME_TAG_ALTERNATIVE_2 = "Time";

  private static final String TIME_TAG_ALTERNATIVE_3 = "Time (s)";

  private static final String TIME_TAG_SUBSTRING = ": Time";

  // Also treated as a time x label.
  private static final String TIME_TAG_ALTERNATIVE_4 = " (s)";

  /**
   * Shared blank marker for empty cells. Its toString is empty, so a JTable shows a blank cell
   * rather than "null".
   */
  private final Object NO_VALUE = new Object() {
    @Override
    public String toString()
    {
      return "";
    }
  };

////////// INSTANCE DATA ///////////////////////////////////////////////////

  private Collection<DataSet> _dataSets = new ArrayList<>();

  // Table headers
  protected Vector<String> _columnHeadings = new Vector<>();

  //Table data
  protected Vector<Vector<Object>> _alignedData = new Vector<>();

////////// CONSTRUCTION ///////////////////////////////////////////////////

  /**
   * Create a new AlignedSeriesTableModel to display the specified data sets.
   * @param dataSets A collection of data sets to add to the table model
   */
  public AlignedSeriesTableModel(Collection<DataSet> dataSets)
  {
    // Copies the caller's collection. Later changes to it do not reach the table, and
    // synchronizeData rebuilds from this copy.
    _dataSets.addAll(dataSets);
    populateTable();
  }

  /**
   * Clear any existing data or headings, group the data sets by their x label
   * and fill the table group by group.
   */
  private void populateTable()
  {
    // Both must be cleared because synchronizeData calls this again; otherwise new groups would be
    // appended after stale columns and rows.
    _columnHeadings.clear();
    _alignedData.clear();
    // Inactive data sets are synchronized first; this is not done on the EDT,
    // so there such data sets are skipped.
    Vector<DataSet> timeDataSets = new Vector<>();
    Vector<DataSet> iterationDataSets = new Vector<>();
    Vector<DataSet> otherDataSets = new Vector<>();
    for (DataSet ds : _dataSets) {
      if (!ds.isActive()) {
        // On the EDT an inactive data set gets no group at all, not even a heading, so the column
        // layout can differ from a call made off the EDT.
        if (EdtUtils.isEDT())
          continue;
        ds.synchronizeData();
      }
      String xLabel = ds.getXLabel();
      // Time is tested before iteration, so a label containing both ": Time" and ": Iteration"
      // goes to the time group. " (s)" counts only as an exact match.
      if (xLabel.equals(TIME_TAG) ||
          xLabel.equals(TIME_TAG_ALTERNATIVE_1) ||
          xLabel.equals(TIME_TAG_ALTERNATIVE_2) ||
          xLabel.equals(TIME_TAG_ALTERNATIVE_3) ||
          xLabel.equals(TIME_TAG_ALTERNATIVE_4) ||
          xLabel.contains(TIME_TAG_SUBSTRING))
        timeDataSets.add(ds);
      else if (xLabel.equals(ITERATION_TAG) ||
               xLabel.contains(ITERATION_TAG_SUBSTRING))
        iterationDataSets.add(ds);
      else
        otherDataSets.add(ds);
    }
    // Groups are laid out left to right: time, then iteration, then the other labels in the order
    // they are first seen.
    if (!timeDataSets.isEmpty())
      populateTable(timeDataSets, TIME);
    if (!iterationDataSets.isEmpty())
      populateTable(iterationDataSets, ITERATION);
    // Each pass takes the first remaining label, collects every exact match and keeps the rest.
    // Labels A, B, A give a pass for A, A and then one for B. At least one set is removed per
    // pass, so the loop ends.
    while (otherDataSets.size() > 0) {
      Vector<DataSet> dataSetVector = new Vector<>();
      Vector<DataSet> survivors = new Vector<>();
      DataSet ds = otherDataSets.get(0);
      dataSetVector.add(ds);
      String dsXLabel = ds.getXLabel();
      for (int i = 1; i < otherDataSets.size(); i++) {
        DataSet dataSet = otherDataSets.get(i);
        if (dataSet.getXLabel().equals(dsXLabel))
          dataSetVector.add(dataSet);
        else
          survivors.add(dataSet);
      }
      populateTable(dataSetVector, dsXLabel);
      otherDataSets = survivors;
    }
  }

  /**
   * Package up all columns into a vector containing headings as
   * well as x and y data set values. Note that there is no reduction or
   * interpolation of data to match up x values.
   *
   * @param dataSets Vector of data sets to include
   *
   * @param heading X column heading
   */
  private void populateTable(Vector<DataSet> dataSets, String heading)
  {
    // We add to the end of the table.
    int columnOffset = _columnHeadings.size();
    // columnOffset is this group's x column; the y value of set i goes in column columnOffset + 1
    // + i.
    _columnHeadings.add(heading);

    Vector<LinkedList<Double>> xValues = new Vector<>();
    Vector<LinkedList<Double>> yValues = new Vector<>();
    for (DataSet d_set : dataSets) {
      _columnHeadings.add(d_set.getTableYLabel());
      double[] xArray = d_set.getXValues();
      double[] yArray = d_set.getYValues();
      LinkedList<Double> xList = new LinkedList<>();
      LinkedList<Double> yList = new LinkedList<>();
      // A null array yields an empty series. Unequal lengths are cut to the shorter: 5 x values
      // and 3 y values give 3 points.
      if (xArray != null && yArray != null) {
        int arraySize = Math.min(xArray.length, yArray.length);
        for (int i = 0; i < arraySize; i++) {
          xList.add(xArray[i]);
          yList.add(yArray[i]);
        }
      }
      xValues.add(xList);
      yValues.add(yList);
    }
    // Align data by examining X values from each data set and
    // choosing the minimum value to compare against.
    boolean entryFound = true;
    int row = 0;
    while (entryFound) {
      int setCount = 0;
      Double xMinimum = Double.MAX_VALUE;
      Vector<Integer> minimumSets = new Vector<>();
      for (LinkedList<Double> xList : xValues) {
        Double xValue = xList.peek();
        // The nested if/else-if is the whole body here. A series that is used up returns null from
        // peek and is skipped.
        if (xValue != null)
          // Use a delta-x to deal with slight differences in X
          // This avoids rounding deviations of lesser importance.
          if (Math.abs((xValue - xMinimum)) < 1.0e-06)
            minimumSets.add(new Integer(setCount));
          else if (xValue < xMinimum) {
            xMinimum = xValue;
            minimumSets.clear();
            minimumSets.add(new Integer(setCount));
          }
        setCount++;
      }
      // Ends once every series of the group is used up.
      entryFound = !minimumSets.isEmpty();
      if (entryFound) {
        Vector<Object> tableLine = new Vector<>();
        // The row spans all columns so far, including earlier groups; setAlignedData copies those
        // earlier values back in.
        for (int i = 0; i < _columnHeadings.size(); i++)
          tableLine.add(NO_VALUE);
        tableLine.set(columnOffset, xMinimum);
        for (Integer setID : minimumSets) {
          // Polling x and y together keeps each series' two lists in step.
          tableLine.set(columnOffset + 1 + setID, yValues.get(setID).poll());
          xValues.get(setID).poll();   // discard corresponding x value
        }
        // Rows are matched by index across groups, not by x: row 3 of this group sits beside row 3
        // of the previous group, whatever their x values.
        setAlignedData(row, tableLine);
        row++;
      }
    }
  }

  /**
   * Store one row of data. If the row already exists, its values are kept in
   * the leading columns of the new, wider row.
   */
  private void setAlignedData(int row, Vector<Object> newRowData)
  {
    // Rows arrive in order 0, 1, 2, ..., so a row past the end is always the next one to append.
    if (row >= _alignedData.size())
      _alignedData.add(newRowData);
    else {
      // Earlier groups filled the leading columns; carry those values over.
      Vector<Object> oldRowData = _alignedData.get(row);

      // The old row is never wider than the new one, because columns only grow while the table is
      // filled.
      for (int col = 0; col < oldRowData.size(); col++) {
        newRowData.set(col, oldRowData.get(col));
      }
      _alignedData.set(row, newRowData);
    }
  }

////////// ACCESS BEHAVIOR /////////////////////////////////////////////////

  /**
   * Return object for row and column, or a blank value if there is none.
   *
   * @return java.lang.Object
   *
   * @param row Table row to return for JTable display
   * @param column Table column to return for JTable display
   */
  @Override
  public Object getValueAt(int row, int column)
  {
    // Rows from a group with fewer points stay shorter than later rows, so cells past their end
    // read as blank.
    if (row < _alignedData.size()) {
      Vector v = _alignedData.elementAt(row);
      if (column < v.size())
        return v.elementAt(column);
    }
    return NO_VALUE;
  }

  /**
   * Returns the number of columns in the model. A JTable uses this method to
   * determine how many columns it should create and display by default.
   *
   * @return The number of columns in the model
   */
  @Override
  public int getColumnCount()
  {
    return _columnHeadings.size();
  }

  /**
   * Returns the heading of the given column.
   *
   * @param column the column for which to return the name
   *
   * @return The column name
   */
  @Override
  public String getColumnName(int column)
  {
    return _columnHeadings.elementAt(column);
  }

  /**
   * Returns the number of rows in this data model. A JTable uses this method to
   * determine how many rows it should display.
   *
   * @return The number of rows in the model
   */
  @Override
  public int getRowCount()
  {
    return _alignedData.size();
  }

  @Deprecated
  @Override
  public Object getTableRowLabel(int row)
  {
    // This model has no row labels.
    return new String("");
  }

  @Override
  public void synchronizeData()
  {
    // Rebuilds every column and row from the stored data sets.
    populateTable();
  }
}
