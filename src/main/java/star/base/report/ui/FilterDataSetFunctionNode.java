/*
 * Tree node for a FilterDataSetFunction that adds its own clipboard flavor on top of the flavors
 * its superclass already puts on the clipboard.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.report.FilterDataSetFunction;

public class FilterDataSetFunctionNode extends SignalDataSetFunctionNode
{
    public FilterDataSetFunctionNode(FilterDataSetFunction dataSetFunction) 
      throws java.beans.IntrospectionException
    {
        super(dataSetFunction);
    }

    protected FilterDataSetFunction getFilterDataSetFunction() {
        return (FilterDataSetFunction)getDataSetFunction();
    }

    public static final DataFlavor FILTERDATASETFUNCTION_FLAVOR = 
        new DataFlavor(FilterDataSetFunction.class, "FilterDataSetFunction");

    /**
     * Wraps the superclass transferable and adds one extra flavor; its data, the node's data set
     * function, is fetched only when a consumer asks for that flavor.
     */
    public Transferable clipboardCopy() throws IOException {
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(FILTERDATASETFUNCTION_FLAVOR) {
            protected Object getData() {
                return getDataSetFunction();
            }
        });
        return et;
    }
}
