package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * options for all wall boundaries.  Used for reference boundary
 * selection for resistance objects, porous media sources
 */
public class RegionWallBoundaryEditor extends NodeComboPropertyEditor
{
  public RegionWallBoundaryEditor()
  {
    super();
  }

  public Collection getOptions(Node node)
  {
    Vector v = new Vector();

    for (Region c : getSimulation().getRegionManager().getObjects())
    {
      for (Boundary b : c.getBoundaryManager().getBoundaries())
      {
        // The contains check keeps each wall boundary in the list once.
        if (b.getBoundaryType() instanceof WallBoundary && !v.contains(b))
        {
          v.add(b);
        }
      }
    }

    // With no wall boundaries the only option is the string "null", so the list is never empty.
    if (v.isEmpty()) v.add("null");

    return v;
  }
}
