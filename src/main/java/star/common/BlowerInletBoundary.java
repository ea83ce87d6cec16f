/*
 * Declares a blower inlet boundary type that adds nothing to the base boundary type beyond its key
 * constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A blower inlet boundary type.
 */
@StarBean(display = "Blower Inlet Boundary", hint = "Blower inlet boundary type")
public class BlowerInletBoundary extends BoundaryType {

  public BlowerInletBoundary(ClientServerObjectKey key) {
    super(key);
  }
}
