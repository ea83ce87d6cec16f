/*
 * Annotation property node for a scene grid annotation that overrides the base rule so its
 * location may be edited for any property passed in.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.vis.AnnotationProp;
import star.vis.SceneGridAnnotationProp;

public class SceneGridAnnotationPropNode extends AnnotationPropNode
{
  public SceneGridAnnotationPropNode( SceneGridAnnotationProp prop ) throws IntrospectionException
  {
    super(prop);
  }

  protected boolean isLocationEditAllowed(AnnotationProp prop) 
  {
    return true;
  }
}
