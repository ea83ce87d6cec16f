/*
 * Image annotation shown as a scene background; all its behaviour is inherited apart from a
 * deprecated hook.
 */
package star.vis;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Class to represent background image annotation
 */
@StarBean(display="Background Image Annotation",
        hint="Displays a background image. Use Export Image(s)... to copy saved image data.",
        visualId="BackgroundAnnotationNodeIcon")
public class BackgroundImage extends ImageAnnotationBase
{
    public BackgroundImage(ClientServerObjectKey key)
    {
        super(key);
    }

    @Internal
    @Deprecated
    public void RedoAnnotation(NeoProperty args)
    {
        // Fires a "Redo" property change whatever the argument holds.
        firePropertyChange("Redo");
    }
}
