/*
 * Tree node for a surface time filter data set function. The function's imported derived data
 * group gets a filtered time-history node, the superclass builds every other child, and copying
 * adds a flavor that carries the function.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.report.DerivedDataGroup;
import star.base.report.SurfaceTimeFilterDataSetFunction;
import star.coremodule.StarBeanNode;

public class SurfaceTimeFilterDataSetFunctionNode extends MultiTimeFilterDataSetFunctionNode
{
  public SurfaceTimeFilterDataSetFunctionNode(SurfaceTimeFilterDataSetFunction dataSetFunction)
    throws IntrospectionException
  {
    super(dataSetFunction);
  }

  protected SurfaceTimeFilterDataSetFunction getSurfaceTimeFilterDataSetFunction()
  {
    return (SurfaceTimeFilterDataSetFunction) getDataSetFunction();
  }

  protected StarBeanNode createNode(Object obj)
    throws IntrospectionException
  {
    // Identity comparison against the imported group; only that exact object gets the specialised
    // node.
    if (obj == getDataSetFunction().getImportedDerivedDataGroup())
    {
      return new FilteredTimeHistoryImportedModelDerivedDataCollectorNode((DerivedDataGroup) obj);
    }
    return super.createNode(obj);
  }

  /**
   * Flavor carrying the function object on the clipboard next to the inherited flavors.
   */
  public static final DataFlavor SurfaceTimeFilterDataSetFunction_FLAVOR =
    new DataFlavor(SurfaceTimeFilterDataSetFunction.class,
                   "SurfaceTimeFilterDataSetFunction");

  public Transferable clipboardCopy() throws IOException
  {
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(SurfaceTimeFilterDataSetFunction_FLAVOR) {
           protected Object getData()
           {
             return getSurfaceTimeFilterDataSetFunction();
           }
         });
    return et;
  }
}
