package star.vis.scenegraph.ui;

import star.vis.scenegraph.ViewObjectRenderer;

/**
 * Adds no behaviour of its own; everything comes from AnnotationWidget, keyed by annotationKey.
 */
public class TextWidget extends AnnotationWidget
{
    /**
     * Constructs a new widget for a given annotation and renderer.
     * 
     * @param renderer the renderer that this widget will be added to
     * @param annotationKey the annotation to manipulate with this widget
     */
    public TextWidget(ViewObjectRenderer renderer, String annotationKey)
    {
        super(renderer, annotationKey);
    }
}
