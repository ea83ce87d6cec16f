package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.nodes.Node;

import star.annotation.Internal;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.SpecializedPlot;

/**
 * This is the abstract superclass of nodes that represent plots with special meaning.
 */
public abstract class SpecializedPlotNode extends StarPlotNode
{
    /**
     * an observer that updates the DataSetManager observers for the underlying plot
     */
    private NeoObserver _updateDataSetManagerObserver = new NeoObserver()
    {
        @Override
        public void update(NeoSubject subject, Object arg)
        { // notify this plot's DSM observers
            // Any change to the plot is re-sent as a data set manager change, so observers of that
            // manager refresh along with the plot.
            getPlot().getDataSetManager().getChangedObservable().notifyObservers();
        }
    };

    /**
     * Create a node for a plot with special meaning.
     *
     * @param plot the StarPlot aspect
     */
    public SpecializedPlotNode(SpecializedPlot plot) throws IntrospectionException
    {
        // Each node built for a plot registers its own observer with that plot.
        super(plot);

        // add our dsm updater to the plot's observer list
        plot.getChangedObservable().addObserver(_updateDataSetManagerObserver);
    }

    @Override
    public SpecializedPlot getPlot()
    {
        // The cast holds because the constructor accepts only a SpecializedPlot.
        return (SpecializedPlot) getBean();
    }

    /**
     * @return the Property for the data series order
     */
    @Internal
    public Node.Property<?> getDataSeriesOrderProperty()
    {
        // The property is found by the tag the plot supplies, not by a fixed name.
        return getProperty(getPlot().getDataSeriesOrderTag());
    }
}
