package star.vis;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The vertical viewing angle, in degrees, that a perspective view camera
 * projects.
 */
@StarBean(display = "Perspective Angle", hint = "Vertical view angle of perspective camera")
public class ViewAngle extends ClientServerObject {
  /**
   * Property key under which the angle is stored.
   */
  private static final String VIEW_ANGLE_VALUE = "Value";

  /** Lower bound on the view angle */
  private static final double  minAngle         = 0.001;
  /** Upper bound on the view angle */
  private static final double  maxAngle         = 179.0;

  public ViewAngle(ClientServerObjectKey key) {
    super(key);
  }

  /**
  *  Get the view angle to use with this <code>CameraType</code>. Only used when
  * <code>CameraType</code> is <code>PERSPECTIVE</code>
  **/
  @StarBeanProperty(display = "Perspective Angle", hint = "Controls vertical view angle of perspective camera")
  @StarBeanBounded(min = minAngle, max = maxAngle, includeMin = true, includeMax = true)
  public double getValue() {
        return getDouble(VIEW_ANGLE_VALUE);
  }

  /**
   * Set the view angle to use for this <code>CameraType</code>
   * Must be between 0.001 and 179.
   * Only used when <code>CameraType</code> is <code>PERSPECTIVE</code>
   **/
  public void setValue( double v ) {
      // Clamp first so the camera and the stored property get the same bounded angle, e.g. 200
      // becomes 179 and 0 becomes 0.001.
      v = Math.min( maxAngle, Math.max( minAngle, v));
      // Requires a VisView parent; the camera is updated before the property is set.
      VisView parent = (VisView) getParent();
      parent.updateCameraViewAngle(v);
      set(VIEW_ANGLE_VALUE, v);
  }

  /**
   * Clamp the given value to the limits allowed for a perspective camera
   * angle. Rounds up values to lower bound.
   * @param angle  Angle to clamp
   * @return Angle clamped to bounds
   */
  public static double clampAngle( double angle ) {
    // Same bounds as setValue, e.g. -5 gives 0.001 and 90 stays 90. NaN passes through unchanged.
    return Math.min( maxAngle, Math.max( minAngle, angle));
  }
}
