/*
 * Tree node for a line time-history data set function. When building children, it uses a mapped
 * time-history collector node for the function's imported derived-data group and leaves every
 * other child to the superclass. Clipboard copies gain an extra flavor whose data is this node's
 * function, so paste handlers can pick it out.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.report.DerivedDataGroup;
import star.base.report.LineTimeHistoryDataSetFunction;
import star.coremodule.StarBeanNode;

public class LineTimeHistoryDataSetFunctionNode extends Multi3DDataSetFunctionNode
{
  public LineTimeHistoryDataSetFunctionNode(LineTimeHistoryDataSetFunction dataSetFunction)
    throws IntrospectionException
  {
    super(dataSetFunction);
  }

  protected LineTimeHistoryDataSetFunction getLineTimeHistoryDataSetFunction()
  {
    return (LineTimeHistoryDataSetFunction) getDataSetFunction();
  }

  protected StarBeanNode createNode(Object mObject)
    throws IntrospectionException
  {
    // This is an identity comparison, so only that exact group object gets the collector node;
    // other children fall through to the superclass.
    if (mObject == getDataSetFunction().getImportedDerivedDataGroup()) {
      return new MappedTimeHistoryImportedModelDerivedDataCollectorNode(
        (DerivedDataGroup) mObject);
    }
    return super.createNode(mObject);
  }

  public static final DataFlavor LINETIMEHISTORY_DATASETFUNCTION_FLAVOR = new DataFlavor(LineTimeHistoryDataSetFunction.class, "LineTimeHistoryDataSetFunction");

  public Transferable clipboardCopy() throws IOException
  {
    // Wraps the superclass transferable so its flavors stay on offer alongside the one added here.
    ExTransferable t = ExTransferable.create(super.clipboardCopy());
    t.put(new ExTransferable.Single(LINETIMEHISTORY_DATASETFUNCTION_FLAVOR)
    {
      protected Object getData() {
        return LineTimeHistoryDataSetFunctionNode.this.getLineTimeHistoryDataSetFunction();
      }
    });
    return t;
  }
}
