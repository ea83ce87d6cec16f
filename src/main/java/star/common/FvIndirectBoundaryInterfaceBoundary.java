/*
 * Finite volume boundary class that adds nothing beyond a constructor forwarding the key to
 * FvBoundary.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "FvBoundary", hint = "A finite volume boundary discretization")
public class FvIndirectBoundaryInterfaceBoundary extends FvBoundary {

  public FvIndirectBoundaryInterfaceBoundary(ClientServerObjectKey key) {
    super(key);

  }

}
