/*
 * Holds the display properties of a plot image annotation, adding a scale-components flag to the
 * inherited view-object annotation properties.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Plot Image Annotation", hint = "Displays a view of a Plot", visualId = "PlotAnnotationNodeIcon" )
public class PlotImageAnnotationProp extends ViewObjectAnnotationProp
{
    /**
     * Key read by getScaleComponents and written by setScaleComponents; both must use the same
     * string.
     */
    private static final String SCALE_COMPONENTS = "ScaleComponents";

    public PlotImageAnnotationProp(ClientServerObjectKey key)
    {
        super(key);
    }

    @StarBeanProperty(display = "Scale Components", hint = "Enable/disable the scaling of the chart components within the annotation.", index = 200)
    public boolean getScaleComponents()
    {
        return getBoolean(SCALE_COMPONENTS);
    }

    public void setScaleComponents(boolean flag)
    {
        set(SCALE_COMPONENTS, flag);
    }

}
