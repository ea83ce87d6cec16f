package star.common;

import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.TableDataModel;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

import star.common.graph.DataSet;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Merges several data sets into one table whose rows line up on x values. Each group of sets
 * sharing an x axis gets one x column followed by one y column per set.
 */
public class AlignedSeriesTableDataModel implements TableDataModel {
  // Localizable Strings
  @StarField(value = "Iteration")
  private static final String ITERATION = Localizer.getField("ITERATION");
  @StarField(value = "Time")
  private static final String TIME = Localizer.getField("TIME");

  private static final String ITERATION_TAG = "Iteration";
  private static final String ITERATION_TAG_SUBSTRING = ": Iteration";

  private static final String TIME_TAG = "Physical Time";
  private static final String TIME_TAG_ALTERNATIVE_1 = "Physical Time (s)";
  private static final String TIME_TAG_ALTERNATIVE_2 = "Time";
  private static final String TIME_TAG_ALTERNATIVE_3 = "Time (s)";
  private static final String TIME_TAG_SUBSTRING = ": Time";
  private static final String TIME_TAG_ALTERNATIVE_4 = " (s)";

  /**
   * Prints as an empty string, so a cell without a sample shows blank. It is also returned for a
   * row or column out of range.
   */
  private final Object NO_VALUE = new Object() {
    @Override
    public String toString() {
      return "";
    }
  };

  // Vectors to store column headings and data
  protected Vector<String> _columnHeadings = new Vector<String>();
  protected Vector<Vector<Object>> _alignedData =
      new Vector<Vector<Object>>();

  public AlignedSeriesTableDataModel(Collection<DataSet> dataSets) {
    // store each type of data set separately so they can be appended to columns
    // in the correct order
    Vector<DataSet> timeDataSets = new Vector<DataSet>();
    Vector<DataSet> iterationDataSets = new Vector<DataSet>();
    Vector<DataSet> otherDataSets = new Vector<DataSet>();
    for (DataSet ds : dataSets) {
      String xLabel = ds.getXLabel();
      // Time labels match by exact name or by the ": Time" substring. Time is tested before
      // iteration, so a label that matches both is treated as time.
      if (xLabel.equals(TIME_TAG) || xLabel.equals(TIME_TAG_ALTERNATIVE_1)
          || xLabel.equals(TIME_TAG_ALTERNATIVE_2) || xLabel.equals(TIME_TAG_ALTERNATIVE_3)
          || xLabel.equals(TIME_TAG_ALTERNATIVE_4) || xLabel.contains(TIME_TAG_SUBSTRING)) {
        timeDataSets.add(ds);
      } else if (xLabel.equals(ITERATION_TAG) || xLabel.contains(ITERATION_TAG_SUBSTRING)) {
        iterationDataSets.add(ds);
      } else {
        otherDataSets.add(ds);
      }
    }

    // insert data into model in order of time, iteration then other
    if (timeDataSets.isEmpty() == false) {
      populateTable(timeDataSets, TIME);
    }
    if (iterationDataSets.isEmpty() == false) {
      populateTable(iterationDataSets, ITERATION);
    }
    Vector<DataSet> survivors;
    // Each pass takes the first remaining set's x label and groups every set with an equal label.
    // The others wait for the next pass. The loop ends because each pass removes at least one set.
    while (otherDataSets.size() > 0) {
      // create new temporary vectors to facilitate adding the appropriate data
      // sets while removing duplicate x-axis data.
      Vector<DataSet> dataSetVector = new Vector<DataSet>();
      survivors = new Vector<DataSet>();
      DataSet ds = otherDataSets.get(0);
      dataSetVector.add(ds);
      String dsXLabel = ds.getXLabel();
      for (int i = 1; i < otherDataSets.size(); i++) {
        DataSet dataSet = otherDataSets.get(i);
        String nextXLabel = dataSet.getXLabel();
        if (nextXLabel.equals(dsXLabel)) {
          dataSetVector.add(dataSet);
        } else {
          survivors.add(dataSet);
        }
      }
      populateTable(dataSetVector, dsXLabel);
      otherDataSets = survivors;
    }
  }

  protected void populateTable(Vector<DataSet> dataSets, String heading) {

    // This group's x column; its y columns follow at columnOffset + 1 + set index.
    int columnOffset = _columnHeadings.size();
    _columnHeadings.add(heading);

    Vector<LinkedList<Double>> xValues = new Vector<LinkedList<Double>>();
    Vector<LinkedList<Double>> yValues = new Vector<LinkedList<Double>>();
    // for each data set, store X and Y values in a separate linked list
    // needs to be done separately so they are part of the vector xValues
    // and yValues can be used when inserting rows into the table.
    for (DataSet dSet : dataSets) {
      _columnHeadings.add(dSet.getTableYLabel());
      double[] xArray = dSet.getXValues();
      double[] yArray = dSet.getYValues();
      LinkedList<Double> xList = new LinkedList<Double>();
      LinkedList<Double> yList = new LinkedList<Double>();
      // The x array length decides how many points are read, so the y array must be at least that
      // long.
      int arraySize = xArray.length;
      for (int i = 0; i < arraySize; i++) {
        xList.add(xArray[i]);
        yList.add(yArray[i]);
      }
      xValues.add(xList);
      yValues.add(yList);
    }

    // Iterate over the table building table rows from supplied data
    boolean entryFound = true;
    while (entryFound) {

      // find all the the rows that are considered
      // to have the same x-axis value within some
      // degree of tolerance.

      int setCount = 0;
      // Each row takes the smallest head x over all sets, and every set whose head lies within
      // 1e-6 of it shares the row. With heads 1.0, 1.0000005 and 2.0, the row is x=1.0 with y from
      // the first two sets, and 2.0 waits.
      Double xMinimum = Double.MAX_VALUE;
      Vector<Integer> minimumSets = new Vector<Integer>();
      for (LinkedList<Double> xList : xValues) {
        Double xValue = xList.peek();
        if (xValue != null) {
          if (Math.abs(xValue - xMinimum) < 1.0e-6) {
            minimumSets.add(new Integer(setCount));
          } else if (xValue < xMinimum) {
            xMinimum = xValue;
            minimumSets.clear();
            minimumSets.add(new Integer(setCount));
          }
        }
        setCount++;
      }

      // if there is no entry, i.e. if we have come to the end of all the data
      // sets then we break out of the loop.
      entryFound = !minimumSets.isEmpty();
      if (entryFound) {
        Vector<Object> tableLine = new Vector<Object>();
        // The row spans every column added so far, so earlier groups' columns stay blank in this
        // group's rows.
        for (int i = 0; i < _columnHeadings.size(); i++)
          tableLine.add(NO_VALUE);
        tableLine.set(columnOffset, xMinimum);
        for (Integer setID : minimumSets) {
          // x and y are polled together so both lists stay in step.
          tableLine.set(columnOffset + 1 + setID, yValues.get(setID).poll());
          xValues.get(setID).poll();
        }
        _alignedData.add(tableLine);
      }
    }
  }

  // *** implement the methods required for an object to be a
  // *** TableDataModel.

  @Override
  public Object getTableDataItem(int row, int column) {
    Object o = NO_VALUE;
    // Rows from earlier groups have fewer columns than later headings, so both indices are
    // bounds-checked.
    if (row < _alignedData.size()) {

      Vector v = _alignedData.elementAt(row);

      if (column < v.size()) {

        o = v.elementAt(column);
      }
    }
    return (o);
  }

  @Override
  public int getNumColumns() {

    return (_columnHeadings.size());
  }

  @Override
  public Object getTableColumnLabel(int column) {
    return (_columnHeadings.elementAt(column));
  }

  @Override
  public int getNumRows() {

    return (_alignedData.size());
  }

  @Override
  public Object getTableRowLabel(int row) {
    return (new String(""));
  }

  @Override
  public void addTableDataListener(JCTableDataListener l) {
  }

  @Override
  public void removeTableDataListener(JCTableDataListener l) {
  }
}
