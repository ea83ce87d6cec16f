package star.common;

import java.util.Collection;
import java.util.Vector;

/**
 * Provides all geometric entities (part surfaces or curves) that can be
 * used for the boundary surfaces selection
 */
public class BoundaryGeometryPartEntitiesProvider extends SourceProvider {

  private Collection<GeometryPart> _parts = null;
  private boolean _shellEdgeBoundary = false;

  public BoundaryGeometryPartEntitiesProvider(Collection<GeometryPart> parts, boolean shellEdgeBoundary) {
    // Stored without copying and read on every getAllSources call, so later changes to the
    // collection show up.
    _parts = parts;
    _shellEdgeBoundary = shellEdgeBoundary;
  }

  @Override
  public Collection getAllSources() {

    // create a collection of leaf parts
    Vector<GeometryPart> leafParts = new Vector<>();
    for (GeometryPart p : _parts) {
      // Each part is expanded to its leaf parts; entities are taken from leaves only.
      for (GeometryPart subPart : p.getLeafParts()) {
        leafParts.add(subPart);
      }
    }

    // create a collection of surfaces or curves for the leaf parts - depending on the topology
    Vector<GeometryPartEntity> surfaces = new Vector<>();
    for (GeometryPart p : leafParts) {
      // Curves are filtered by canBeAssignedToBoundary, while surfaces are all taken unfiltered.
      if (_shellEdgeBoundary) {
        // get all the part curves
        for (PartCurve c : p.getPartCurves()) {
          if (c.canBeAssignedToBoundary()) {
            surfaces.add(c);
          }
        }
      } else {
        // get all the part surfaces
        surfaces.addAll(p.getPartSurfaces());
      }
    }
    return surfaces;
  }

  /**
   * Nothing is observed; sources are recomputed from the parts on each call.
   */
  @Override
  public void stopObservingManagers() {}

  @Override
  public void startObservingManagers() {}

}
