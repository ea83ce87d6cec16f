/*
 * Stores the single setting of the transparent material effect, the index of refraction, under the
 * key IndexOfRefraction.
 */
package star.vis;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Transparent", 
          hint="Settings for transparent (e.g., thin glass sheets) material effect")

public class ThinFresnelEffectSettings extends ClientServerObject
{
  public ThinFresnelEffectSettings(ClientServerObjectKey key)
  {
    super(key);
  }
  //--------------- _IndexOfRefraction  -----------------------------------------
  
  @StarBeanProperty(display="Index of Refraction", 
                    hint="Parameter describing how light propagates through a medium")
  @StarBeanBounded(min = 1)
  public double getIndexOfRefraction()
  {
    // The bean bound declares a minimum of 1 and no maximum. The key string must match the one
    // used in the setter.
    return getDouble("IndexOfRefraction");
  }
  /**
   * Writes the value unchanged. The minimum of 1 is declared only on the getter's bean property,
   * so nothing in this method checks it.
   */
  public void setIndexOfRefraction(double v)
  {
    set("IndexOfRefraction",v);
  }
}
