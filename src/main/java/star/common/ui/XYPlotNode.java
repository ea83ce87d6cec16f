/*
 * Tree node for an XY plot that uses the shared generic plot data flavor as its data flavor and
 * for clipboard copies. The static block registers that flavor for render windows when the class
 * loads. clipboardCopy then adds the plot itself under that flavor, on top of the base node's
 * transferable.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.DataFlavorRegistry;
import star.common.XYPlot;
import star.vis.PartGroupProvider;

public class XYPlotNode extends AnalysisPlotNode 
implements PartGroupProvider
{
    static
    {
        // Runs once at class load, before any node is built.
        DataFlavorRegistry.registerRenderWindowDataFlavor(GENERIC_PLOT_FLAVOR);
    }

    public XYPlotNode(XYPlot plot)
    throws IntrospectionException
    {
        super(plot);
    }

    @Override
    public Transferable clipboardCopy()
    throws IOException
    {
        // the super builds the transferable - just need to add supported flavors
        Transferable deflt = super.clipboardCopy();
        ExTransferable et = ExTransferable.create(deflt);
        et.put(new ExTransferable.Single(GENERIC_PLOT_FLAVOR) {
            @Override
            protected Object getData() {
                return getPlot();
            }
        });
        
        return et;
    }

    @Override
    protected DataFlavor getDataFlavor()
    {
        return GENERIC_PLOT_FLAVOR;
    }

}
