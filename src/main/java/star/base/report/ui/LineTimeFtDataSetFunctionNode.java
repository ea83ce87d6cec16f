/*
 * Tree node for a LineTimeFtDataSetFunction; copying it puts the flavors of
 * TimeFtDataSetFunctionNode on the clipboard together with LINEFTDATASETFUNCTION_FLAVOR.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.report.LineTimeFtDataSetFunction;

public class LineTimeFtDataSetFunctionNode extends TimeFtDataSetFunctionNode
{
    public LineTimeFtDataSetFunctionNode(LineTimeFtDataSetFunction dataSetFunction) 
      throws java.beans.IntrospectionException
    {
        super(dataSetFunction);
    }

    protected LineTimeFtDataSetFunction getLineTimeFtDataSetFunction() {
        return (LineTimeFtDataSetFunction)getDataSetFunction();
    }

    public static final DataFlavor LINEFTDATASETFUNCTION_FLAVOR = 
        new DataFlavor(LineTimeFtDataSetFunction.class, "LineTimeFtDataSetFunction");

    /**
     * The added flavor's data is the node's data set function cast to LineTimeFtDataSetFunction,
     * fetched only when a consumer asks for that flavor.
     */
    public Transferable clipboardCopy() throws IOException {
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(LINEFTDATASETFUNCTION_FLAVOR) {
            protected Object getData() {
                return getLineTimeFtDataSetFunction();
            }
        });
        return et;
    }
}
