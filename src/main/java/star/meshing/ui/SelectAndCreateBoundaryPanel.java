/*
 * Specializes the shared select-and-create panel for region boundaries: a region's surface manager
 * is its boundary manager, and new surfaces are made as empty boundaries in the chosen region.
 * Both overrides throw IllegalArgumentException for any parent that is not a Region.
 */
package star.meshing.ui;

import java.util.Vector;

import star.base.neo.NamedObject;
import star.common.Boundary;
import star.common.BoundaryManager;
import star.common.Region;

/**
 * A panel to select boundaries from a list, or create a new one.
 */
public class SelectAndCreateBoundaryPanel extends SelectAndCreatePanelBase
{
  public SelectAndCreateBoundaryPanel(SurfaceMeshWidgetPanel panel, Vector<Region> regionList, String regionString, String boundaryString)
  {
    super(panel, regionList, regionString, boundaryString);
  }

  @Override
  protected BoundaryManager getSurfaceManager(NamedObject no)
  {
    if (no instanceof Region) 
      {
        return ((Region) no).getBoundaryManager();
      }
      else 
      {
        throw new IllegalArgumentException();
      }
  }  

  @Override
  protected Boundary createNewSurface(NamedObject parent, String name)
  {
    if (parent instanceof Region) {
      return ((Region) parent).getBoundaryManager().createEmptyBoundary(name);
    }
    else {
      throw new IllegalArgumentException();
    }
  }
}
