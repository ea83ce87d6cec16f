/*
 * Shared base for minimum and maximum scalar reports that can also give the values of extra scalar
 * field functions at the location of the extremum. The chosen collocated field functions are
 * stored as an object vector under a tag. After the report runs, a collocated report value manager
 * holds a vector of doubles for each part and for the report itself, in the same order as that
 * list. getCollocatedValue maps a field function to its list index and picks that entry, and the
 * private printer lays the same data out as a table with one column per collocated function.
 */
package star.base.report;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NumericNameComparator;
import star.common.FieldFunction;
import star.common.FieldFunctionTypeOption;
import star.common.Units;
import star.common.UnitsManager;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBeanProperty;

public abstract class MinMaxReportBase extends ScalarReport
{

  /**
   * Tag names under which the collocated field function list and the collocated value manager are
   * stored on the server object.
   */
  private static final String COLLOCATED_FIELD_FUNCTIONS_TAG = "CollocatedFieldFunctions";
  private static final String COLLOCATED_REPORT_VALUE_MANAGER_TAG = "CollocatedReportValueManager";

  protected MinMaxReportBase(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Minimum and maximum reports accept a surface representation.
   */
  @Override
  public boolean supportsSurfaceRep()
  {
    return true;
  }

  @StarBeanProperty(display = "Collocated Field Functions", hint = "Additional field functions whose values are desired at the location of the extremum")
  public ObjectSelectorInput getCollocatedFieldFunctionsInput()
  {
    // The selector offers scalar and relative-scalar field functions, allows several to be picked,
    // and preselects the stored list.
    FieldFunctionSelectorDescriptor descriptor = new FieldFunctionSelectorDescriptor.Builder(getSimulation())
        .selected(getCollocatedFieldFunctions())
        .types(FieldFunctionTypeOption.Type.SCALAR, FieldFunctionTypeOption.Type.RELATIVE_SCALAR)
        .allowEmpty(false) // Don't allow empty.
        .multiSelect(true)
        .build();

    return new ObjectSelectorInput(descriptor);
  }

  public void setCollocatedFieldFunctionsInput(ObjectSelectorInput v)
  {
    // Stores all selected instances as a new vector, replacing any earlier list rather than adding
    // to it.
    Collection<FieldFunction> collFFs = v.getAllSelectedInstances();
    setCollocatedFieldFunctions(new Vector<FieldFunction>(collFFs));
  }

  public Vector<FieldFunction> getCollocatedFieldFunctions()
  {
    return getObjectVector(COLLOCATED_FIELD_FUNCTIONS_TAG);
  }

  public void setCollocatedFieldFunctions(Vector<FieldFunction> collocatedFFs)
  {
    setObjectVector(COLLOCATED_FIELD_FUNCTIONS_TAG, collocatedFFs);
  }

  protected ReportValueManager getCollocatedReportValueManager()
  {
    // Runs the report first if needed so the manager holds values from a current execution; every
    // collocated lookup passes through here.
    ensureReportExecuted();
    return (ReportValueManager) getClientServerObject(COLLOCATED_REPORT_VALUE_MANAGER_TAG);
  }

  private DoubleVector getCollocatedFieldFunctionValues(ClientServerObject cso)
  {
    // Collocated values for the given object from the last report execution
    ReportValue collocatedReportValue = this.getCollocatedReportValueManager().getReportValue(cso);
    // A null result means the manager has no value for this object, and callers pass that on as a
    // missing value.
    if (collocatedReportValue != null)
    {
      return collocatedReportValue.getVectorOfDouble();
    }
    else
    {
      return null;
    }
  }

  // Returns -1 if the ff is NOT in the list of collocated ffs for this report
  private int getCollocatedFFIndex(FieldFunction ff)
  {
    Vector<FieldFunction> collFFs = this.getCollocatedFieldFunctions();

    // Compares by identity, not equals, so only the exact instance in the list matches; with
    // duplicates the first index wins.
    for (int i = 0; i < collFFs.size(); i++)
    {
      if (collFFs.get(i) == ff)
      {
        return i;
      }
    }

    return -1;
  }

  // Pass this report or a NamedObject (Part) for the object
  public Double getCollocatedValue(FieldFunction ff, ClientServerObject part)
  {
    // Returns null when the field function is not collocated, when the object has no stored
    // values, or when the index is past the stored vector. For example, with collocated list [p,
    // T] and stored values [101325.0, 300.0], asking for T finds index 1 and returns 300.0.
    int ffIndex = this.getCollocatedFFIndex(ff);

    if (ffIndex == -1)
    {
      return null; // Value doesn't exist because the field function is NOT in the list of collocated ffs
    }

    DoubleVector values = getCollocatedFieldFunctionValues(part);
    if (values == null)
    {
      return null; // Value doesn't exist for the given object
    }

    if (ffIndex < 0 || ffIndex >= values.size())
    {
      // This shouldn't happen
      return null;
    }

    return values.get(ffIndex);
  }

  // Calls getCollocatedValue(ff, this), i.e. uses the overall object's value
  public Double getCollocatedValue(FieldFunction ff)
  {
    return this.getCollocatedValue(ff, this);
  }

  /**
   * Inner class so it can read the enclosing report's parts, values, units and error messages
   * directly.
   */
  private class MinMaxReportPrinter extends ScalarReport.ScalarReportPrinter
  {
    @Override
    public void print()
    {
      Vector<FieldFunction> collFFs = getCollocatedFieldFunctions();
      final int numCollFFs = collFFs.size();

      if (numCollFFs == 0)
      {
        // Without collocated field functions the base-class table is enough
        super.print();
      }
      else
      {

        final Collection<NamedObject> parts = getParts().getObjects();
        final ArrayList<NamedObject> sorted = new ArrayList<NamedObject>(parts);
        // Parts are copied and sorted with a numeric-aware name comparator, so rows follow name
        // order whatever order the part collection has.
        Collections.sort(sorted, new NumericNameComparator());

        final List<String> rowLabels = new ArrayList<String>(sorted.size());

        // Value for the report, plus values for each collocated field function
        final List<List<Double>> dataColumns = new ArrayList<List<Double>>(1 + numCollFFs);

        // Column 0 holds the report values and column i+1 the values of collocated function i; for
        // example, two collocated functions give three columns.
        for (int i = 0; i < 1 + numCollFFs; i++)
        {
          dataColumns.add(new ArrayList(sorted.size()));
        }

        final List<String> errorMessages = new ArrayList<String>(sorted.size());

        for (final NamedObject part : sorted)
        {
          rowLabels.add(part.toString());

          // The report value
          Double result = getConvertedDouble(part);
          dataColumns.get(0).add(result);

          errorMessages.add(getErrorMessage(part));

          for (int iColl = 0; iColl < numCollFFs; ++iColl)
          {
            // Collocated value
            DoubleVector partCollValues = getCollocatedFieldFunctionValues(part);
            dataColumns.get(iColl + 1).add(partCollValues != null ? partCollValues.get(iColl) : null);
          }
        }

        final String title = getPrinterTitle();
        final String labelColumnHead = "Part";

        final List<String> dataColumnHeads = new ArrayList<String>(1 + numCollFFs);

        // The report column heading uses the report's own units string, while each collocated
        // heading uses the internal units matching that function's dimension vector.
        final String units = getUnitsString();
        dataColumnHeads.add(getFieldFunction().getPresentationName() + units);

        UnitsManager unitsManager = getRootObject().get(UnitsManager.class);

        for (int iColl = 0; iColl < numCollFFs; ++iColl)
        {
          FieldFunction collFF = collFFs.get(iColl);
          Units collUnits = unitsManager.getInternalUnits(collFF.getDimensionsVector());
          dataColumnHeads.add(collFF.getPresentationName() + getUnitsString(collUnits));
        }

        final String summaryLabel = "Total:"; // Used for overall report
        final List<Double> summaryValues = new ArrayList<Double>(1 + numCollFFs);
        // The Total row starts with the value of the enclosing report itself rather than of a
        // part.
        summaryValues.add(getConvertedDouble(MinMaxReportBase.this));

        DoubleVector totalCollValues = getCollocatedFieldFunctionValues(MinMaxReportBase.this);

        // Stored overall values are appended in list order; without them, one null per collocated
        // function keeps the row as wide as the headings.
        if (totalCollValues != null)
        {
          for (Double collValue : totalCollValues)
          {
            summaryValues.add(collValue);
          }
        }
        else
        {
          for (int iColl = 0; iColl < numCollFFs; ++iColl)
          {
            summaryValues.add(null);
          }
        }

        // This also replaces a null report value in column 0, so the Total row never holds nulls
        // while part rows may.
        for (int i = 0; i < summaryValues.size(); ++i)
        {
          if (summaryValues.get(i) == null)
          {
            // Missing summary values are shown as 0
            summaryValues.set(i, 0.0);
          }
        }

        final String summaryError = getErrorMessage();

        // Row labels, data columns and error messages are all filled in the sorted part order,
        // which keeps each table row aligned.
        printResultsTable(title, labelColumnHead, dataColumnHeads, rowLabels, dataColumns, errorMessages,
                          summaryLabel, summaryValues, summaryError);
      }
    }
  }

  /**
   * Replaces the scalar printer so the collocated table is used; with no collocated functions it
   * still falls back to the base table.
   */
  @Override
  protected Report.ReportPrinter getReportPrinter()
  {
    return new MinMaxReportPrinter();
  }
}
