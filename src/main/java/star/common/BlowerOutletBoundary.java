/*
 * Declares a blower outlet boundary type that adds nothing to the base boundary type beyond its
 * key constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A blower outlet boundary type.
 */
@StarBean(display = "Blower Outlet Boundary", hint = "Blower outlet boundary type")
public class BlowerOutletBoundary extends BoundaryType {

  public BlowerOutletBoundary(ClientServerObjectKey key) {
    super(key);
  }
}
