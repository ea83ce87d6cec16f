/*
 * Abstract parent for image annotations whose createWidget returns null, so no widget exists
 * unless a subclass overrides it.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.vis.scenegraph.ui.AnnotationWidget;

/**
 * Abstract Image Annotation object.
 */
public abstract class ImageAnnotationPropBase extends AnnotationProp {

    protected ImageAnnotationPropBase(ClientServerObjectKey key) {
        super(key);
    }

    protected AnnotationWidget createWidget() {
        return null;
    }
}
