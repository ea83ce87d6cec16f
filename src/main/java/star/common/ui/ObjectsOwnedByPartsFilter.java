/*
 * Selector filter that accepts part surfaces, part curves and other geometry proxies whose owning
 * geometry part is in a given set, and rejects every other object.
 */
package star.common.ui;

import java.util.ArrayList;
import java.util.Collection;

import star.common.GOProxy;
import star.common.GeometryPart;
import star.common.PartCurve;
import star.common.PartSurface;
import star.coremodule.ui.treeselector.filters.AbstractSelectorFilter;

public class ObjectsOwnedByPartsFilter extends AbstractSelectorFilter<Object>
{
  private Collection<GeometryPart> _prts;
  public ObjectsOwnedByPartsFilter(Collection<GeometryPart> prts)
  {
    super("Owned by parts", true);
    // Copies the given collection, so later changes to the caller's collection do not change which
    // objects pass.
    _prts = new ArrayList<GeometryPart>(prts);
  }

  public boolean doFilterImpl(Object obj)
  {
    if (obj instanceof PartSurface) {
      return _prts.contains(((PartSurface) obj).getPart());
    }
    if (obj instanceof PartCurve) {
      return _prts.contains(((PartCurve) obj).getPart());
    }
    // Checked only after the surface and curve cases; the owner is looked up by type, and a null
    // owner passes only if the copied collection itself holds null.
    if (obj instanceof GOProxy) {
      GeometryPart owner = ((GOProxy) obj).getOwner(GeometryPart.class);
      return _prts.contains(owner);
    }
    return false;
  }
}
