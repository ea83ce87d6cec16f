/*
 * Boundary type shown as a symmetry plane; it adds no behavior of its own and only passes its key
 * up.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display="Symmetry Plane", hint="Symmetry plane boundary type")
public class SymmetryBoundary extends BoundaryType 
{

  public SymmetryBoundary(ClientServerObjectKey key)
  {
    super(key);
  }


}
