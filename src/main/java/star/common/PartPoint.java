package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The geometry point element of a GeometryPart.
 *
 * @see PartPointManager
 */
@StarBean(display = "Part Point", hint = "A Part Point")
public class PartPoint extends GeometryPartEntity {

  public PartPoint(ClientServerObjectKey key) {
    super(key);
  }

  public PartPointManager getManager() {
    return (PartPointManager) getParent();
  }

  @Override
  public GeometryPart getPart() {
    return getManager().getPart();
  }

  /**
   * Identity comparison against the manager's default point, not a name match.
   */
  public boolean isDefault() {
    return getManager().getDefaultPartPoint() == this;
  }
}
