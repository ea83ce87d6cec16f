/*
 * Groups part surface contacts under a filter-model manager; getManagedType reports
 * PartSurfaceContact as the type it manages.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * The group class for contacts on each part
 */
public class PartSurfaceContactGroup extends ManagerWithFilterModel<PartSurfaceContact> {

  public PartSurfaceContactGroup(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return PartSurfaceContact.class;
  }
}
