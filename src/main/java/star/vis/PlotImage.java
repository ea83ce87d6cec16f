/*
 * Defines an annotation bound to one plot. The plot is chosen through the inherited view-object
 * property, and a boolean switches default scaling of the chart components on or off. The
 * deprecated plot getters and setters call getViewObject and setViewObject, so both paths read and
 * write the same stored plot.
 */
package star.vis;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.StarPlot;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * 
 * An annotation which renders one of the plots.
 * 
 */
@StarBean(display = "Plot Image Annotation", hint = "Displays a view of a Plot", visualId = "PlotAnnotationNodeIcon" )
public class PlotImage extends ViewObjectAnnotation<StarPlot>
{

    /**
     * Key under which the default-scaling flag is stored; the getter and setter must use this same
     * string.
     */
    private static final String SCALE_COMPONENTS = "DefaultScaleComponents";

    public PlotImage(ClientServerObjectKey host)
    {
        super(host);
    }

    /**
     * Overridden only to attach the property annotation that picks the plot through
     * PlotSelectionEditor; the value comes unchanged from the superclass.
     */
    @Override
    @StarBeanProperty(display = "Plot", hint = "Select a plot to be displayed as an annotation", editor = PlotSelectionEditor.class)
    public StarPlot getViewObject()
    {
        return super.getViewObject();
    }

    @StarBeanProperty(display = "Default Scaling", hint = "Enable/disable the scaling of the chart components within the annotation.")
    public boolean getDefaultScaleComponents()
    {
        return getBoolean(SCALE_COMPONENTS);
    }

    public void setDefaultScaleComponents(boolean flag)
    {
        set(SCALE_COMPONENTS, flag);
    }

    @Deprecated
    public StarPlot getPlot()
    {
        return getViewObject();
    }

    @Deprecated
    public void setPlot(StarPlot plot)
    {
        setViewObject(plot);
    }

    @Deprecated
    public boolean isPlotValid()
    {
        // False only when no plot has been set.
        return getPlot() != null;
    }

    /**
     * Empty body: calling it changes nothing.
     */
    @Internal
    @Deprecated
    public void handleSourcePlotDeletion()
    {
    }

    @Internal
    @Deprecated
    public void notifySourcePlotDeleted(NeoProperty args)
    {
    }
}
