/*
 * Tree node for a 3D Cartesian plot; it registers the generic plot flavor when the class loads and
 * adds the plot itself to copied transfers.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.DataFlavorRegistry;
import star.common.Cartesian3DPlot;

/**
 * This node represents a Cartesian3DPlotNode.
 */
public class Cartesian3DPlotNode
    extends star.common.ui.UpdatePlotNode
{
  public Cartesian3DPlotNode(Cartesian3DPlot plot)
        throws IntrospectionException
  {
        super(plot);
  }

    static {
        DataFlavorRegistry.registerRenderWindowDataFlavor(GENERIC_PLOT_FLAVOR);
    }

    @Override
    public Transferable clipboardCopy()
        throws IOException
    {
        // Offers the plot under XYPlotNode.GENERIC_PLOT_FLAVOR alongside the default flavors.
        Transferable deflt = super.clipboardCopy();
        ExTransferable et = ExTransferable.create(deflt);

        et.put(new ExTransferable.Single(XYPlotNode.GENERIC_PLOT_FLAVOR) {
            protected Object getData() { return getPlot(); }
        });
        return et;
    }

    @Override
    protected DataFlavor getDataFlavor()
    {
        return GENERIC_PLOT_FLAVOR;
    }
}
