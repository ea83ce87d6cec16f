/*
 * Builds the choices for an inflow boundary property. The choices are the boundaries of inlet,
 * stagnation, mass flow or free-stream type in every region that shares a continuum with the
 * edited node's region. A null choice is added at the end.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.openide.nodes.Node;

import star.common.ui.RegionNode;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class RegionInflowBoundaryEditor extends NodeComboPropertyEditor
{
  @SuppressWarnings({"unchecked"})
  public Collection getOptions( Node node )
  {
    List<Boundary> boundaries = new ArrayList<Boundary>();

    for (Continuum c : getSimulation().getContinuumManager().getObjects()) {
      // The node's grandparent must be a RegionNode, or this cast throws. The edited region is
      // itself in c, so its own boundaries are included.
      if (c.getRegions().contains(
              ((RegionNode)node.getParentNode().getParentNode())
                      .getRegion())) {
        for (Region r : c.getRegions()) {
          for (Boundary b : r.getBoundaryManager().getBoundaries()) {
            if ((b.getBoundaryType() instanceof InletBoundary) ||
                    (b.getBoundaryType() instanceof StagnationBoundary) ||
                    (b.getBoundaryType() instanceof MassFlowBoundary) ||
                    (b.getBoundaryType() instanceof FreeStreamBoundary)) {
              // A region can be in several continua, such as a physics and a mesh continuum, so
              // the same boundary is reached more than once. This check keeps only its first
              // occurrence, in the order found.
              if (!boundaries.contains(b))
                boundaries.add(b);
            }
          }
        }
      }
    }

    // The null entry always comes last, so the user can clear the selection even when no boundary
    // matches.
    boundaries.add(null); // add option of null

    return boundaries;
  }

  @Override
  public void setAsText(String text) throws IllegalArgumentException
  {
    // Text goes to the superclass only when options exist, or when it is non-empty and not NULL.
    // Otherwise the call is ignored without an error.
    if ((optionsAvailable() || (text!=null && !text.equals("") && !text.equals(NULL))))
        super.setAsText(text);
  }
}
