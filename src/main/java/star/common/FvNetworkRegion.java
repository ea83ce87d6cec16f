/*
 * Region discretization for a region that carries a network; it adds nothing to FvRegion.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "FvNetworkRegion", hint = "Discretization for a region with network")
public class FvNetworkRegion extends FvRegion
{
  public FvNetworkRegion(ClientServerObjectKey k)
  {
    super(k);
  }

}
