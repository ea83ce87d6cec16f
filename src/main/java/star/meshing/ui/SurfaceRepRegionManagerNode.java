/*
 * Tree node for a surface representation's region manager; it wraps the manager as a client-server
 * object and is expanded automatically.
 */
package star.meshing.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.meshing.SurfaceRepRegionManager;

public class SurfaceRepRegionManagerNode extends ClientServerObjectManagerNode
{
  public SurfaceRepRegionManagerNode(SurfaceRepRegionManager aRegionManager)
    throws IntrospectionException
  {
    super(aRegionManager);
  }

  public boolean autoExpand()
  {
    return true;
  }
}
