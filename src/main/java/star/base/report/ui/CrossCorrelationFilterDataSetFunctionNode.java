/*
 * Tree node for a CrossCorrelationFilterDataSetFunction, the most derived level of the
 * cross-filter node chain. Its clipboard copy wraps the one from CrossFilterDataSetFunctionNode,
 * which itself wraps its parent's. A copied node therefore offers both the cross-filter and the
 * cross-correlation flavors, and each of them returns the same function object.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.report.CrossCorrelationFilterDataSetFunction;

public class CrossCorrelationFilterDataSetFunctionNode
    extends CrossFilterDataSetFunctionNode
{
    public CrossCorrelationFilterDataSetFunctionNode(CrossCorrelationFilterDataSetFunction dataSetFunction)
        throws java.beans.IntrospectionException
    {
        super(dataSetFunction);
    }

    protected CrossCorrelationFilterDataSetFunction getCrossCorrelationFilterDataSetFunction()
    {
        // The constructor accepts only a CrossCorrelationFilterDataSetFunction, which is the type
        // this cast expects.
        return (CrossCorrelationFilterDataSetFunction) getCrossFilterDataSetFunction();
    }

    // Clipboard handling

    public static final DataFlavor CROSSCORRELATIONFILTERDATASETFUNCTION_FLAVOR =
        new DataFlavor(CrossCorrelationFilterDataSetFunction.class, "CrossCorrelationFilterDataSetFunction");

    public Transferable clipboardCopy()
        throws IOException
    {
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(CROSSCORRELATIONFILTERDATASETFUNCTION_FLAVOR)
        {
            protected Object getData()
            {
                return getCrossCorrelationFilterDataSetFunction();
            }
        });

        return et;
    }
}
