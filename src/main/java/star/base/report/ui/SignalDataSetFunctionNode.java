/*
 * Tree node for a signal data set function. It picks a specialised child node for each of four
 * derived data groups of the function and adds a clipboard flavor that carries the function.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.report.DerivedDataGroup;
import star.base.report.SignalDataSetFunction;
import star.coremodule.StarBeanNode;
import star.vis.FilterType;

public class SignalDataSetFunctionNode extends DataSetFunctionNode
{
  /**
   * Deprecated integer forms of FilterType values, equal to the enum's getValue results.
   */
  @Deprecated
  public static final int NO_FILTER        = FilterType.NONE.getValue();
  @Deprecated
  public static final int BAND_PASS_FILTER = FilterType.BAND_PASS.getValue();
  @Deprecated
  public static final int BAND_STOP_FILTER = FilterType.BAND_STOP.getValue();

  public SignalDataSetFunctionNode(SignalDataSetFunction dataSetFunction)
    throws IntrospectionException
  {
    super(dataSetFunction);
  }

  public SignalDataSetFunction getSignalDataSetFunction()
  {
    return (SignalDataSetFunction) getDataSetFunction();
  }

  protected StarBeanNode createNode(Object obj)
    throws IntrospectionException
  {
    // Children are matched by identity against the function's groups in the order table, monitor,
    // derived, imported. The first match picks the node class, and the superclass builds any other
    // child.
    if (obj == getDataSetFunction().getTableDerivedDataGroup())
    {
      return new TableDerivedDataCollectorNode((DerivedDataGroup) obj);
    }
    else if (obj == getDataSetFunction().getMonitorDerivedDataGroup())
    {
      return new MonitorDerivedDataCollectorNode((DerivedDataGroup) obj);
    }
    else if (obj == getDataSetFunction().getDerivedDerivedDataGroup())
    {
      return new PointDerivedDerivedDataCollectorNode((DerivedDataGroup) obj);
    }
    else if (obj == getDataSetFunction().getImportedDerivedDataGroup())
    {
      return new PointImportedModelDerivedDataCollectorNode((DerivedDataGroup) obj);
    }
    return super.createNode(obj);
  }

  /**
   * Flavor carrying the function object; clipboardCopy adds it to the inherited transferable.
   */
  public static final DataFlavor SIGNALDATASETFUNCTION_FLAVOR =
    new DataFlavor(SignalDataSetFunction.class, "SignalDataSetFunction");

  public Transferable clipboardCopy() throws IOException
  {
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(SIGNALDATASETFUNCTION_FLAVOR) {
           protected Object getData()
           {
             return getDataSetFunction();
           }
         });
    return et;
  }
}
