/*
 * Tree node for a CorrelationFilterDataSetFunction that extends the filter node's clipboard copy
 * with one more flavor carrying the correlation function.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.report.CorrelationFilterDataSetFunction;

public class CorrelationFilterDataSetFunctionNode
  extends FilterDataSetFunctionNode
{
  public CorrelationFilterDataSetFunctionNode(CorrelationFilterDataSetFunction dataSetFunction)
    throws java.beans.IntrospectionException
  {
    super(dataSetFunction);
  }

  protected CorrelationFilterDataSetFunction getCorrelationFilterDataSetFunction()
  {
    return (CorrelationFilterDataSetFunction) getFilterDataSetFunction();
  }

  public static final DataFlavor CORRELATIONFILTERDATASETFUNCTION_FLAVOR = new DataFlavor(CorrelationFilterDataSetFunction.class, "CorrelationFilterDataSetFunction");

  public Transferable clipboardCopy()
    throws IOException
  {
    // Wrapping the superclass transferable keeps every flavor it already offers and adds this
    // class's flavor beside them.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(CORRELATIONFILTERDATASETFUNCTION_FLAVOR)
    {
      // Evaluated only when a consumer asks for this flavor; it returns the same object as
      // getFilterDataSetFunction, cast.
      protected Object getData()
      {
        return getCorrelationFilterDataSetFunction();
      }
    });
    return et;
  }
}
