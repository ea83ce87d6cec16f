package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBeanProperty;

public class CoordinateProfile extends Profile {
  public CoordinateProfile(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Coordinate system 
   * @return coordinate system
   */
  @StarBeanProperty(display = "Coordinate System", hint = "Coordinate system the vector is defined in")
  public CoordinateSystem getCoordinateSystem() {
    // The coordinate system is a plain property here. It is set with set, not through a server
    // command, and nothing is journaled.
    return (CoordinateSystem) getClientServerObject(COORDINATE_SYSTEM_TAG);
  }

  /**
   * Set coordinate system 
   * @param v coordinate system
   */
  public void setCoordinateSystem(final CoordinateSystem v) {
    set(COORDINATE_SYSTEM_TAG, v);
  }

  /**
   * @return The dimensions of the vector value
   */
  @StarBeanProperty(display = "Dimensions", hint = "Physical dimensions", hidden = true, readOnly = true)
  public Dimensions getDimensions() {
    // This override only attaches the hidden, read-only property annotation; the value comes from
    // Profile.
    return super.getDimensions();
  }

  private static final String COORDINATE_SYSTEM_TAG = "CoordinateSystem";
}
