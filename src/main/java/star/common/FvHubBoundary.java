/*
 * Marks a hub boundary as a kind of connect-average boundary; it adds no members.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * a finite volume hub boundary
 */
@StarBean(display = "FvBoundary",
          hint = "A finite volume boundary discretization")
public class FvHubBoundary extends FvConnectAverageBoundary {
  public FvHubBoundary(ClientServerObjectKey k) {
    super(k);
  }
}
