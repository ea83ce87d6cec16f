/*
 * Supplies the choices for a plot-selection combo editor: every non-null plot held by the root
 * object's plot manager, whatever node is passed in.
 */
package star.vis;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.common.StarPlot;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class PlotSelectionEditor extends NodeComboPropertyEditor
{
    @Override
    public Collection getOptions(Node node)
    {
        Collection<StarPlot> plotCollection = new Vector<StarPlot>();
        for (StarPlot plot : getRootObject().getPlotManager().getObjects())
        {
            if (plot != null)
                plotCollection.add(plot);
        }

        return plotCollection;
    }
}
