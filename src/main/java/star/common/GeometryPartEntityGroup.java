package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * Groups part entities, and getManagedType reports GeometryPartEntity. isGraphicsObject requires a
 * parent, because it is called without a null check.
 */
public class GeometryPartEntityGroup extends ManagerWithFilterModel<GeometryPartEntity> {

  public GeometryPartEntityGroup(ClientServerObjectKey key) {
    super(key);
  }

    /*
   * Re-implements ClientServerObject method.
   * The group is presented through its parent, so the parent decides
   * whether this is a graphics object.
   */
  @Override
  public boolean isGraphicsObject() {
   return getParent().isGraphicsObject();
  }

  /**
   * @return The class designating what type of object this manages.
   */
  @Override
  @SuppressWarnings("unchecked")
  public java.lang.Class<? extends ClientServerObject> getManagedType() {
    return GeometryPartEntity.class;
  }

}
