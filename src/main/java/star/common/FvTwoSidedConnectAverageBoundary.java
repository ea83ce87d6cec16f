/*
 * Marks a two-sided connect-average boundary; it adds no members to FvConnectAverageBoundary.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * a finite volume two sided average boundary
 */
@StarBean(display = "FvBoundary", hint = "A finite volume boundary discretization")
public class FvTwoSidedConnectAverageBoundary extends FvConnectAverageBoundary
{
  public FvTwoSidedConnectAverageBoundary(ClientServerObjectKey k)
  {
    super(k);
  }
}
