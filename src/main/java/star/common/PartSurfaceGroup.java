/*
 * Groups part surfaces under a filter-model manager whose managed type is PartSurface.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * The top-level group class for Part Surfaces
 */
public class PartSurfaceGroup extends ManagerWithFilterModel<PartSurface> {

  public PartSurfaceGroup(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public boolean isGraphicsObject() {
    // Defers to the parent, so the group is a graphics object exactly when its parent is.
    return getParent().isGraphicsObject();
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return PartSurface.class;
  }

}
