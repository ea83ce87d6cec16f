/*
 * Tree node for an IftDataSetFunction that adds a clipboard flavor carrying the function to the
 * flavors its superclass puts on the clipboard.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.report.IftDataSetFunction;

public class IftDataSetFunctionNode extends SignalDataSetFunctionNode
{
    public static final int USER_SPECIFIED = 1;

    public IftDataSetFunctionNode(IftDataSetFunction dataSetFunction) 
      throws java.beans.IntrospectionException
    {
        super(dataSetFunction);
    }

    protected IftDataSetFunction getIftDataSetFunction() {
        return (IftDataSetFunction)getDataSetFunction();
    }

    public static final DataFlavor IFTDATASETFUNCTION_FLAVOR = 
        new DataFlavor(IftDataSetFunction.class, "IftDataSetFunction");

    /**
     * The extra flavor's data comes from getIftDataSetFunction, which casts the node's data set
     * function; a consumer asking for IFTDATASETFUNCTION_FLAVOR gets that object.
     */
    public Transferable clipboardCopy() throws IOException {
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(IFTDATASETFUNCTION_FLAVOR) {
            protected Object getData() {
                return getIftDataSetFunction();
            }
        });
        return et;
    }
}
