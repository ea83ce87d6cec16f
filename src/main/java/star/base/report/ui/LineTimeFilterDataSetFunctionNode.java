/*
 * Tree node for a LineTimeFilterDataSetFunction that shows the function's imported derived data
 * group as a filtered time history collector node and adds its own clipboard flavor.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.report.DerivedDataGroup;
import star.base.report.LineTimeFilterDataSetFunction;
import star.coremodule.StarBeanNode;

public class LineTimeFilterDataSetFunctionNode extends MultiTimeFilterDataSetFunctionNode
{
    public LineTimeFilterDataSetFunctionNode(LineTimeFilterDataSetFunction dataSetFunction) 
        throws java.beans.IntrospectionException
  {
        super(dataSetFunction);
    }

    protected LineTimeFilterDataSetFunction getLineTimeFilterDataSetFunction() {
        return (LineTimeFilterDataSetFunction)getDataSetFunction();
    }

    /**
     * The comparison is by identity: only the exact group object from getImportedDerivedDataGroup
     * gets the collector node, which lists filtered time history data and accepts pastes of it.
     * Any other child falls back to the superclass.
     */
    protected StarBeanNode createNode(Object obj) throws java.beans.IntrospectionException  {
        if (obj == getDataSetFunction().
                getImportedDerivedDataGroup())
            return new FilteredTimeHistoryImportedModelDerivedDataCollectorNode((DerivedDataGroup)obj);
        else return super.createNode(obj);
    }

    public static final DataFlavor LineTimeFilterDataSetFunction_FLAVOR = 
        new DataFlavor(LineTimeFilterDataSetFunction.class, "LineTimeFilterDataSetFunction");

    /**
     * Adds this flavor to the superclass transferable and supplies the function when a consumer
     * asks.
     */
    public Transferable clipboardCopy() throws IOException {
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(LineTimeFilterDataSetFunction_FLAVOR) {
            protected Object getData() {
                return getLineTimeFilterDataSetFunction();
            }
        });
        return et;
    }
}
