/*
 * Image annotation placed in 2D space with a fixed aspect ratio, shown on screen through an
 * ImageWidget.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.vis.scenegraph.ui.AnnotationWidget;
import star.vis.scenegraph.ui.ImageWidget;

/**
 * 2D Image Annotation object.
 */
@StarBean(
  display = "2D Image Annotation",
  hint    = "Image mapped into 2D space",
  visualId= "2DAnnotationNodeIcon"
)
public class ImageAnnotationProp2D extends FixedAspectAnnotationProp {

    public ImageAnnotationProp2D(ClientServerObjectKey key) {
        super(key);
    }

    //
    // AnnotationProp implementation
    //
    protected AnnotationWidget createWidget() {
        // The widget gets this prop's renderer and its object key as a string, which ties the
        // widget back to this object.
        return new ImageWidget(getViewObjectRenderer(), getObjectKeyAsString());
    }
}
