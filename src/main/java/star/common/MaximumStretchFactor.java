/*
 * Client-server object holding the maximum prism layer stretch factor as a double under the
 * StretchFactor key, refusing values below 1.
 */
package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.UserException;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Maximum Stretch Factor", hint = "Specifies the maximum allowed thickness of each prism layer as a ratio of the previous layer.")
public class MaximumStretchFactor extends ClientServerObject {

  @StarField("Maximum Stretch Factor must be > 1")
  private static final String INVALID_NUMLAYERS =
      Localizer.getField("INVALID_NUMLAYERS");

  public MaximumStretchFactor(ClientServerObjectKey key) {
    super(key);
  }

  public void setStretchFactor(double newValue) {
    // Values under 1.0 throw UserException before anything is stored; exactly 1.0 is accepted,
    // matching includeMin on the getter's bound.
    if (newValue < 1.0) {
      throw new UserException(INVALID_NUMLAYERS);
    }
    set("StretchFactor", newValue);
  }

  /**
   * The setter and this getter both use the literal key StretchFactor, so the two strings must
   * stay identical.
   */
  @StarBeanProperty(display = "Maximum Stretch Factor", hint = "Specifies the maximum allowed thickness of each prism layer as a ratio of the previous layer.")
  @StarBeanBounded(min = 1.0, includeMin = true)
  public double getStretchFactor() {
    return this.getDouble("StretchFactor");
  }

}
