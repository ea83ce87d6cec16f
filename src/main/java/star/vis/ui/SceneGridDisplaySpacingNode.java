/*
 * Tree node wrapping a scene grid display spacing object, keeping a typed reference to it for
 * getSpacing.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import org.openide.util.HelpCtx;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.SceneGridDisplaySpacing;

/** 
 * This node class handles the Scene Grid Display Spacing Object
 */

public class SceneGridDisplaySpacingNode extends ClientServerObjectNode
{
  private SceneGridDisplaySpacing _spacing = null;

  public SceneGridDisplaySpacingNode( SceneGridDisplaySpacing spacing ) 
    throws IntrospectionException
  {

    super( spacing );

    _spacing = spacing;
  }

  public SceneGridDisplaySpacing getSpacing() 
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
