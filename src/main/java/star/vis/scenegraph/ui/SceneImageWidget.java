/*
 * Annotation widget attached to a drawable scene under a given annotation key, adding no behaviour
 * of its own.
 */
package star.vis.scenegraph.ui;

import star.vis.scenegraph.DrawableScene;

public class SceneImageWidget extends AnnotationWidget {

  public SceneImageWidget(DrawableScene scene, String annotationKey) {
    super(scene, annotationKey);
  }
}
