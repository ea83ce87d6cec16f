/*
 * Fan interface boundary type; it adds nothing to the boundary type base beyond passing the locked
 * key to its constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A fan interface boundary type.
 */
@StarBean(display = "Fan Interface Boundary", hint = "Fan interface boundary type")
public class FanBoundary extends BoundaryType
{
  public FanBoundary(ClientServerObjectKey lockedKey)
  {
    super(lockedKey);
  }
}
