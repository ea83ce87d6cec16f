/*
 * Tree node for a histogram plot that uses the generic plot data flavor for transfers. A static
 * block registers that flavor as a render-window flavor once, when the class loads.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.beans.IntrospectionException;

import star.base.neo.ui.DataFlavorRegistry;
import star.common.HistogramPlot;
import star.vis.PartGroupProvider;

public class HistogramPlotNode extends AnalysisPlotNode implements PartGroupProvider
{

    public HistogramPlotNode(HistogramPlot plot) throws IntrospectionException
    {
        super(plot);
    }

    static
    {
        DataFlavorRegistry.registerRenderWindowDataFlavor(GENERIC_PLOT_FLAVOR);
    }

    @Override
    protected DataFlavor getDataFlavor()
    {
        return GENERIC_PLOT_FLAVOR;
    }
}
