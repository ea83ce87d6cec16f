/*
 * Base widget that keeps the scene it was built with for subclasses.
 */
package star.vis.scenegraph.ui;

import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

public class SceneWidget extends Widget
{
  protected DrawableScene _scene;

  SceneWidget(DrawableScene scene)
  {
    super(scene);
    _scene = scene;
  }
}
