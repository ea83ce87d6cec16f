/*
 * Tree node for a CrossFilterDataSetFunction; it adds a typed getter and a clipboard flavor on top
 * of CrossSignalDataSetFunctionNode, and the cross-correlation filter node builds on it.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.report.CrossFilterDataSetFunction;

public class CrossFilterDataSetFunctionNode
    extends CrossSignalDataSetFunctionNode
{
    public CrossFilterDataSetFunctionNode(CrossFilterDataSetFunction dataSetFunction) throws java.beans.IntrospectionException
    {
        super(dataSetFunction);
    }

    protected CrossFilterDataSetFunction getCrossFilterDataSetFunction()
    {
        return (CrossFilterDataSetFunction) getDataSetFunction();
    }

    // Clipboard handling

    public static final DataFlavor CROSSFILTERDATASETFUNCTION_FLAVOR =
        new DataFlavor(CrossFilterDataSetFunction.class, "CrossFilterDataSetFunction");

    public Transferable clipboardCopy() throws IOException
    {
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        // Added beside the parent's flavors; getData returns the untyped getDataSetFunction
        // result, which is the same object getCrossFilterDataSetFunction returns after casting.
        et.put(new ExTransferable.Single(CROSSFILTERDATASETFUNCTION_FLAVOR)
        {
            protected Object getData()
            {
                return getDataSetFunction();
            }
        });

        return et;
    }
}
