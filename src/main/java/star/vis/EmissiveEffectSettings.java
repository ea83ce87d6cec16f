/*
 * Holds the light-emitting material effect's intensity, stored under the key Intensity. The bean
 * annotation gives editors a lower bound of zero, while the setter stores any value it is given.
 */
package star.vis;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Light-Emitting",
          hint = "Settings for light-emitting material effect")
public class EmissiveEffectSettings extends ClientServerObject {

  public EmissiveEffectSettings(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Intensity",
                    hint = "Intensity of the light source")
  @StarBeanBounded(min = 0.0)
  public double getIntensity() {
    return getDouble("Intensity");
  }

  public void setIntensity(double v) {
    set("Intensity", v);
  }
}
