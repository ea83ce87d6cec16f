/*
 * Tree node for a CrossFtDataSetFunction; it keeps the cross-signal node's behaviour and adds a
 * typed getter and its own clipboard flavor.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.report.CrossFtDataSetFunction;
import star.vis.DerivedPlotAbscissaType;

public class CrossFtDataSetFunctionNode
    extends CrossSignalDataSetFunctionNode
{
    /**
     * Integer equivalents of DerivedPlotAbscissaType constants for callers still using int codes;
     * each is read from the enum's getValue when the class loads, so the two stay in step.
     */
    @Deprecated
    public static final int STROUHAL_NUMBER = DerivedPlotAbscissaType.STROUHAL_NUMBER.getValue();
    @Deprecated
    public static final int CUSTOM_BANDS = DerivedPlotAbscissaType.CUSTOM_BANDS.getValue();

    public CrossFtDataSetFunctionNode(CrossFtDataSetFunction dataSetFunction) throws java.beans.IntrospectionException
    {
        super(dataSetFunction);
    }

    protected CrossFtDataSetFunction getCrossFtDataSetFunction()
    {
        return (CrossFtDataSetFunction) getDataSetFunction();
    }

    // Clipboard handling

    public static final DataFlavor CROSSFTDATASETFUNCTION_FLAVOR =
        new DataFlavor(CrossFtDataSetFunction.class, "CrossFtDataSetFunction");

    public Transferable clipboardCopy() throws IOException
    {
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        // The wrapped transferable keeps the parent's flavors and adds
        // CROSSFTDATASETFUNCTION_FLAVOR, whose data is fetched only when it is requested.
        et.put(new ExTransferable.Single(CROSSFTDATASETFUNCTION_FLAVOR)
        {
            protected Object getData()
            {
                return getCrossFtDataSetFunction();
            }
        });

        return et;
    }
}
