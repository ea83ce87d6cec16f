/*
 * Tree node wrapping a scene grid model spacing object, keeping a typed reference to it for
 * getSpacing.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import org.openide.util.HelpCtx;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.SceneGridModelSpacing;

/** 
 * This node class handles the Scene Grid Model Spacing Object
 */

public class SceneGridModelSpacingNode extends ClientServerObjectNode
{
  private SceneGridModelSpacing _spacing = null;

  public SceneGridModelSpacingNode(SceneGridModelSpacing spacing) 
    throws IntrospectionException
  {

    super( spacing );

    _spacing = spacing;
  }

  public SceneGridModelSpacing getSpacing() 
  {
    return _spacing;
  }


 public HelpCtx getHelpCtx() 
 {
   // The help id comes from the wrapped bean's runtime class, so a subclass of the spacing object
   // is looked up under its own class.
   return new HelpCtx(getBean().getClass());
 }
}
