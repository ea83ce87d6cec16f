/*
 * Loads test data into the child object found under the key "TestDataSetTable". The file loads
 * hand the file to that table; the plot load stores the series name first. The array load passes x
 * and y to the table and records the call in the journal. The other overloads convert or extend
 * that array load.
 */
package star.common;

import java.io.File;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoJournableArgument;

/**
 * <p>
 * Class: TestDataSet</p>
 * <p>
 * Represents a test data set.</p>
 */
public class TestDataSet extends ExternalDataSet
{
  public TestDataSet(ClientServerObjectKey key)
  {
    super(key);
  }

  private TestDataSetTable getTestDataSetTable()
  {
    return (TestDataSetTable) getClientServerObject("TestDataSetTable");
  }

  public void loadXY(File infile) throws Exception
  {
    try {
      TestDataSetTable table = getTestDataSetTable();
      table.setFile(infile);
    }
    catch (Exception e) {
      throw e;
    }
  }

  public void loadPlt(File file, String seriesName)
  {
    try {
      TestDataSetTable table = getTestDataSetTable();
      // The series name is stored before the file is set, because the table's one-argument loadPlt
      // reads the stored name.
      table.setSeriesName(seriesName);
      table.setFile(file);
    }
    catch (Exception e) {
      // Any failure is wrapped in an unchecked exception, so this method declares no exceptions,
      // unlike loadXY.
      throw new RuntimeException("DataSet.loadPlt() - error " + e.toString(), e);
    }
  }

  @SuppressWarnings("DuplicatedCode")
  public void loadXYData(DoubleVector x, DoubleVector y)
  {
    try {
      // Converts both vectors to arrays and uses the array overload, so the table update and the
      // journal entry happen in one place.
      loadXYData(x.toDoubleArray(), y.toDoubleArray());
    }
    catch (Exception e) {
      throw new RuntimeException("DataSet.loadXYData() - error " + e.toString(), e);
    }
  }

  @Override
  public void loadXYData(double[] x, double[] y) throws Exception
  {
    TestDataSetTable table = getTestDataSetTable();
    table.setXYData(x, y);
    // Wraps the arrays back into DoubleVector arguments, so the journal records a call to the
    // DoubleVector overload under the name loadXYData.
    NeoJournableArgument[] journalArgs = {new DoubleVectorArg(new DoubleVector(x)),
        new DoubleVectorArg(new DoubleVector(y))};
    methodToJournal("loadXYData", journalArgs);
  }

  @Override
  public void loadXYData(double[] x, double[] y, double xoffset, double yoffset, double xScale, double yScale) throws Exception
  {
    // The data is loaded and journalled first; the offsets and scales are applied afterwards
    // through their own setters.
    loadXYData(x, y);
    setXOffset(xoffset);
    setYOffset(yoffset);
    setXScale(xScale);
    setYScale(yScale);
  }
}
