/*
 * Tree node for a surface representation boundary manager; it hands the manager to the base node
 * and asks to be expanded automatically.
 */
package star.meshing.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.meshing.SurfaceRepBoundaryManager;

public class SurfaceRepBoundaryManagerNode extends ClientServerObjectManagerNode
{
  /**
   * Creates a new instance of SurfaceRepBoundaryManagerNode
   */
  public SurfaceRepBoundaryManagerNode(SurfaceRepBoundaryManager aBoundaryManager) throws IntrospectionException
  {
    super(aBoundaryManager);
  }

  /**
   * Always true, so the node opens expanded.
   */
  @Override
  public boolean autoExpand()
  {
    return true;
  }

}
