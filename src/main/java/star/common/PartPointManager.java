/*
 * Holds the part points of a geometry part, returns that part as its parent, and names one of its
 * points as the default.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarBean;

/**
 * This class manages the part point objects of a geometry part.
 */
@StarBean(display = "Points", hint = "Part points")
public class PartPointManager extends ClientServerObjectManager<PartPoint> {

  public PartPointManager(ClientServerObjectKey key) {
    super(key);
  }

  public GeometryPart getPart() {
    return (GeometryPart) getParent();
  }

  /**
   * PartPoint.isDefault compares against this object by identity.
   */
  public PartPoint getDefaultPartPoint() {
    return (PartPoint) getClientServerObject("DefaultPartPoint");
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return PartPoint.class;
  }
}
