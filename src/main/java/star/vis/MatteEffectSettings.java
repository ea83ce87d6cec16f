/*
 * Exposes the matte material effect as an editable bean: each getter reads a named double from the
 * client-server property store and each setter writes it back under the same key, so a getter and
 * its setter must use the same key string.
 */
package star.vis;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Matte", hint = "Settings for matte material effect")

public class MatteEffectSettings extends ClientServerObject {
  public MatteEffectSettings(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Sigma", hint =
    "Sigma value of the matte material", booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true)
  )
  @StarBeanBounded(min = 0, max = 90)
  public double getSigma() {
    return getDouble("Sigma");
  }

  /**
   * Stores the value as given; no 0 to 90 range check is done here.
   */
  public void setSigma(double v) {
    set("Sigma", v);
  }
  
  @StarBeanProperty(display = "Clearcoat IOR", hint = "Index of refraction [IOR] of the clearcoat applied to the material (1.0 for no coat)", index = 99)
  @StarBeanBounded(min = 1.0)
  public double getClearcoatIOR() {
      return getDouble("ClearcoatIOR");
  }

  public void setClearcoatIOR(double val) {
      set("ClearcoatIOR", val);
  }
}
