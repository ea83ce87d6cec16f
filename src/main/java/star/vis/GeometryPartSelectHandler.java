/*
 * Turns part-surface selection into whole-part selection. A subclass supplies the geometry parts,
 * and their surfaces are gathered into one list for the base class. A selected surface is then
 * passed on as a selection of the part that owns it.
 */
package star.vis;

import java.util.ArrayList;
import java.util.Collection;

import star.common.GeometryPart;
import star.common.PartSurface;
import star.common.Representation;
import star.common.Simulation;

public abstract class GeometryPartSelectHandler extends PartSurfaceSelectHandler
{
  public GeometryPartSelectHandler(Simulation sim, Representation r)
  {
    super(sim, r);
  }

  protected abstract Collection<GeometryPart> getPartsToSelectFrom();

  @Override
  protected final Collection<PartSurface> getPartSurfacesToSelectFrom()
  {
    ArrayList<PartSurface> surfs = new ArrayList<PartSurface>();
    Collection<GeometryPart> parts = getPartsToSelectFrom();

    for (GeometryPart p : parts)
    {
      // If no parts are supplied, the list is empty and there is nothing to select.
      surfs.addAll(p.getPartSurfaces());
    }

    return surfs;
  }

  @Override
  protected final boolean onPartSurfaceSelect(PartSurface ps)
  {
    // The subclass's result for the owning part is returned unchanged as the surface's result.
    return onPartSelect(ps.getPart());
  }

  protected abstract boolean onPartSelect(GeometryPart part);
}
