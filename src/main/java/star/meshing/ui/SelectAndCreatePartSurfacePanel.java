/*
 * Specialises the selection panel for geometry parts. Surfaces are read from the manager reached
 * through a part's first part surface, proxy surfaces of shell parts are left out, and new
 * surfaces are created through the simulation's PartSurfaceMeshWidget with the color picked in the
 * dialog.
 */
package star.meshing.ui;

import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.common.GeometryPart;
import star.common.PartSurface;
import star.common.PartSurfaceManager;
import star.common.PartSurfaceProxy;
import star.common.Simulation;
import star.meshing.PartSurfaceMeshWidget;

public
class SelectAndCreatePartSurfacePanel
  extends SelectAndCreatePanelBase
{
  public SelectAndCreatePartSurfacePanel(SurfaceMeshWidgetPanel panel, Vector<GeometryPart> regionList,
    String partLabelString, String partSurfaceLabelString)
  {
    super(panel, regionList, partLabelString, partSurfaceLabelString);
  }

  @Override
  protected
  PartSurfaceManager getSurfaceManager(NamedObject obj)
  {
    if (obj instanceof GeometryPart) {
      // A part with no surfaces gives null, which the base class skips, so such a part adds
      // nothing to the combo.
      if (((GeometryPart) obj).getPartSurfaces().isEmpty()) {
        return null;
      }
      return ((GeometryPart) obj).getPartSurfaces().iterator().next().getManager();
    }

    // Any owner that is not a GeometryPart is rejected.
    throw new IllegalArgumentException();
  }
  
  @Override
  protected boolean validateObject(NamedObject obj)
  {
    if (obj instanceof PartSurface) {
      PartSurface ps = (PartSurface) obj;
      // Only proxies on shell parts are hidden. Every other object falls through to the base rule,
      // which accepts it.
      if (ps.getPart().isShell() && ps instanceof PartSurfaceProxy) {
        return false;
      }
    }
    return super.validateObject(obj);
  }
  
  @Override
  protected
  PartSurface createNewSurface(NamedObject obj, String name)
  {
    if (obj instanceof GeometryPart) {
      GeometryPart gp = (GeometryPart) obj;
      Simulation sim = gp.getSimulation();
      PartSurfaceMeshWidget widget = sim.get(PartSurfaceMeshWidget.class);
      // Uses the chooser button of the dialog whose OK press led here.
      DoubleVector pscolor = getColorChooserButton().getVectorColor();
      return widget.createEmptyPartSurfaceWithDependency(name, gp, pscolor);
    }

    throw new IllegalArgumentException();
  }
}
