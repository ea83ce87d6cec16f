/*
 * Display properties for a point probe annotation; createWidget returns null instead of building
 * an annotation widget.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.vis.scenegraph.ui.AnnotationWidget;

@StarBean(display = "Point Probe Annotation", hint="Displays the value of a Point Probe" )
public class PointProbeAnnotationProp extends AnnotationProp
{
    public PointProbeAnnotationProp(ClientServerObjectKey host)
    {
        super(host);

    }

    @Override
    protected AnnotationWidget createWidget() {
        return null;
    }
}
