package star.vis.scenegraph.ui;

import star.vis.scenegraph.ViewObjectRenderer;

/**
 * Annotation widget for an image on the view.
 * 
 */
public class ImageWidget extends AnnotationWidget {

	/**
	 * Creates the widget for the specified annotation.
	 * 
	 * @param viewObjectRenderer the View Object Renderer
	 * @param annotationKey the key of the annotation
	 */
	public ImageWidget(ViewObjectRenderer viewObjectRenderer, 
			String annotationKey) {
		// All behaviour is inherited from AnnotationWidget.
		super(viewObjectRenderer, annotationKey);
	}


}
