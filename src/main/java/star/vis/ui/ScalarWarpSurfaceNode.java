/*
 * Node for a scalar warp surface part that adds nothing to the behaviour PartNode gives the part.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.common.ui.PartNode;
import star.vis.ScalarWarpSurface;

public class ScalarWarpSurfaceNode extends PartNode
{
  public ScalarWarpSurfaceNode (ScalarWarpSurface aPart) throws IntrospectionException
  {
    super(aPart);
  }

} // Class ScalarWarpSurfaceNode
