/*
 * Property object for a background image annotation; all its behaviour is inherited, and the class
 * adds only display metadata and a key constructor.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Background image annotation property
 */
@StarBean(display = "Background Image Annotation",
hint = "Displays a background image.",
visualId = "BackgroundAnnotationNodeIcon")
public class BackgroundImageAnnotationProp extends ImageAnnotationPropBase
{
    public BackgroundImageAnnotationProp(ClientServerObjectKey key)
    {
        super(key);
    }
}
