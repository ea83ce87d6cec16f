/*
 * Lists inlet-type boundaries from all regions that share a continuum with the edited node's
 * region. If none are found, it returns the single string "null" instead.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class RegionInletBoundaryEditor extends NodeComboPropertyEditor
{
  @SuppressWarnings({"unchecked"})
  public Collection getOptions( Node node )
  {
    Vector v = new Vector();
    
    for (Continuum c : getSimulation().getContinuumManager().getObjects()) {
      // The node must implement RegionProvider. Nothing removes duplicates, so a boundary appears
      // once for each continuum its region shares with the node's region.
      if (c.getRegions().contains(((RegionProvider)node).getRegion())) {
        for (Region r : c.getRegions()) {
          for (Boundary b : r.getBoundaryManager().getBoundaries()) {
            if (b.getBoundaryType() instanceof InletBoundary)
              v.add(b);
          }
        }
      }
    }

    if (v.isEmpty())
      v.add("null");

    return v;
  }
}
