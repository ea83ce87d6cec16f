/*
 * Marks an averaged, connected finite volume boundary; it adds no members to FvBoundary.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * a finite volume average boundary
 */
@StarBean(display = "FvBoundary",
          hint = "A finite volume boundary discretization")
public class FvConnectAverageBoundary extends FvBoundary {
  public FvConnectAverageBoundary(ClientServerObjectKey k) {
    super(k);
  }
}
