/*
 * Declares the velocity inlet as a boundary type; it adds no behaviour and only hands its key to
 * the parent constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Velocity inlet boundary type
 */
@StarBean(display = "Velocity Inlet",
          hint = "Velocity inlet boundary type")
public class InletBoundary
  extends BoundaryType
{

  public InletBoundary(ClientServerObjectKey key)
  {
    super(key);
  }

}
