package star.vis;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObjectKey;
import star.common.StarPlot;

/**
 * 
 * Keeps track of nodes which are regarded as "highlighted" for a specific
 * simulation and its plots.
 * 
 */
public class PlotHighlightManager extends HighlightManager<StarPlot> {
    /**
     * Constructor. Registers the handler which picks up all selected
     * plottable nodes.
     * 
     * @param host
     */
    public PlotHighlightManager(ClientServerObjectKey host) {
        super(host);
        registerNodeHighlightItemHandler(new PlottableHighlightItemHandler());
    }

    @Override
    protected Collection<StarPlot> getVisibleViews() {
        // Plots are gathered across all root objects, so this filter is what scopes highlighting
        // to one simulation.
        Collection<StarPlot> plots = VisRegistry.getDefault()
                .getAllOpenPlotsOfAllRootObjects();
        Collection<StarPlot> sameSimPlots = new ArrayList<StarPlot>();
        for (StarPlot plot : plots) {
            // Keep only plots whose root object is this manager's. The result is a new list that
            // may be empty, and plots open in other simulations are never returned.
            if (plot.isFromSameRootObject(this)) {
                sameSimPlots.add(plot);
            }
        }
        return sameSimPlots;
    }

    @Override
    protected String getViewTypeName() {
        return "Plot";
    }

    @Override
    protected String getViewTypesName() {
        return "Plots";
    }
}
