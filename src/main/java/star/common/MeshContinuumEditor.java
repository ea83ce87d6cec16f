package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.common.ui.RegionNode;

/**
 * Lists the mesh continua offered when editing a region's continuum. Null always comes first.
 * Every MeshContinuum in the simulation follows, except when the node is a RegionNode whose region
 * type is a ThermalNetworkRegion, where null is the only choice.
 */
public class MeshContinuumEditor extends ContinuumEditor
{
  @Override
  public Collection getOptions(Node node)
  {
    boolean isThermalNetworkRegionType = false;

      if(node instanceof RegionNode)
      {
        Region region = ((RegionNode)node).getRegion();
        isThermalNetworkRegionType = region.getRegionType() instanceof ThermalNetworkRegion;
      }
      if(isThermalNetworkRegionType)
      {
        Vector<MeshContinuum> c = new Vector<MeshContinuum>();
        // Null at index 0 makes the empty choice the first entry.
        c.add(0, null);
        return c;
      }
      else
      {
        Vector<MeshContinuum> c = getSimulation().getContinuumManager().getObjectsOf(MeshContinuum.class);
        // Putting null at the front shifts each continuum one place down in the returned list.
        c.add(0, null);
        return c;
      }
  }
  @Override
  protected Class getEditedClass()
  {
    return MeshContinuum.class;
  }
}
