/*
 * Tree node for a vortex core part, adding nothing to the generic part node.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.common.ui.PartNode;
import star.vis.VortexCorePart;

public class VortexCorePartNode extends PartNode { 
  public VortexCorePartNode( VortexCorePart aPart ) throws IntrospectionException {
    super( aPart );
  }
}
