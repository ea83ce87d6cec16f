/*
 * Tree node for a surface time Ft data set function; it adds only a typed accessor and a clipboard
 * flavor on top of the inherited time Ft node.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.report.SurfaceTimeFtDataSetFunction;

public class SurfaceTimeFtDataSetFunctionNode extends TimeFtDataSetFunctionNode
{
  public SurfaceTimeFtDataSetFunctionNode(SurfaceTimeFtDataSetFunction dataSetFunction)
    throws IntrospectionException
  {
    super(dataSetFunction);
  }

  protected SurfaceTimeFtDataSetFunction getSurfaceTimeFtDataSetFunction()
  {
    return (SurfaceTimeFtDataSetFunction) getDataSetFunction();
  }

  /**
   * Flavor whose data is the function object; clipboardCopy puts it beside the flavors of the
   * inherited transferable.
   */
  public static final DataFlavor SURFACEFTDATASETFUNCTION_FLAVOR =
    new DataFlavor(SurfaceTimeFtDataSetFunction.class,
                   "SurfaceTimeFtDataSetFunction");

  public Transferable clipboardCopy() throws IOException
  {
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(SURFACEFTDATASETFUNCTION_FLAVOR) {
           protected Object getData()
           {
             return getSurfaceTimeFtDataSetFunction();
           }
         });
    return et;
  }
}
