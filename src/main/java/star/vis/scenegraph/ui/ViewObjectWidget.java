package star.vis.scenegraph.ui;

import star.vis.scenegraph.ViewObjectRenderer;

/**
 * Adds no behaviour of its own; the AnnotationWidget keyed by annotationKey does all the work.
 */
public class ViewObjectWidget extends AnnotationWidget
{
    /**
     * Constructs a new widget for a given annotation and renderer.
     * 
     * @param renderer the renderer that this widget will be added to
     * @param annotationKey the annotation to manipulate with this widget
     */
    public ViewObjectWidget(ViewObjectRenderer renderer, String annotationKey)
    {
        super(renderer, annotationKey);
    }
}
