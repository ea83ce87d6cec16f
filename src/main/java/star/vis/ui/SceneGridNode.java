/*
 * Annotation node for a scene grid, passing the grid to the base as both arguments and keeping a
 * typed reference for getSceneGrid.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.vis.SceneGrid;

public class SceneGridNode extends AnnotationNode 
{
  private SceneGrid _sceneGrid;

  public SceneGridNode( SceneGrid sg ) throws IntrospectionException 
  { 
    super( sg, sg );
    _sceneGrid = sg;
  }

  public SceneGrid getSceneGrid( )
  {
    return _sceneGrid;
  }
}
