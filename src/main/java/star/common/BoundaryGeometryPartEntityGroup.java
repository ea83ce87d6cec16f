/*
 * Groups the part surfaces or curves that form a boundary.
 */
package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObjectKey;

/**
 * Part surface or part curve group used by the boundary
 */
public class BoundaryGeometryPartEntityGroup extends GeometryPartEntityGroup {

  public BoundaryGeometryPartEntityGroup(ClientServerObjectKey key) {
    super(key);
  }

  public Boundary getBoundary() {
    return (Boundary) getParent();
  }

  public SourceProvider getSourceProvider() {
    Collection<GeometryPart> allParts = getBoundary().getRegion().getPartGroup().getObjects();
    // The parent boundary must have a region; shell-edge boundaries select curves and others
    // select surfaces.
    return new BoundaryGeometryPartEntitiesProvider(allParts, getBoundary().isShellEdge());
  }
}
