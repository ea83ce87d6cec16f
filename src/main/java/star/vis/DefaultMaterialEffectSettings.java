/*
 * Exposes five non-physical material-effect settings as bean properties, each stored under a
 * string key on the client-server object, so each getter must read the exact key its setter writes
 * or set values would not be read back.
 */
package star.vis;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Non-Physical",
  hint = "Settings to add basic non-physical material effects")
public class DefaultMaterialEffectSettings extends ClientServerObject
{
  /**
   * The key goes straight to the superclass; no property defaults are set here.
   */
  public DefaultMaterialEffectSettings(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Absorption, reflection and refraction each declare a 0 to 1 range shown as a slider, and
   * nothing here ties the three to a sum of 1.
   */
  @StarBeanProperty(display = "Absorption",
    hint = "Percent contribution of the surface color",
    booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true))
  @StarBeanBounded(min = 0, max = 1.0)
  public double getAbsorptionPercent()
  {
    return getDouble("AbsorptionPercent");
  }

  /**
   * Stores the value as given, with no range check of its own.
   */
  public void setAbsorptionPercent(double d)
  {
    set("AbsorptionPercent", d);
  }

  @StarBeanProperty(display = "Reflection",
    hint = "Percent contribution of reflected light",
    booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true))
  @StarBeanBounded(min = 0, max = 1.0)
  public double getReflectionPercent()
  {
    return getDouble("ReflectionPercent");
  }

  public void setReflectionPercent(double d)
  {
    set("ReflectionPercent", d);
  }

  @StarBeanProperty(display = "Refraction",
    hint = "Percent contribution of refracted light",
    booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true))
  @StarBeanBounded(min = 0, max = 1.0)
  public double getRefractionPercent()
  {
    return getDouble("RefractionPercent");
  }

  public void setRefractionPercent(double d)
  {
    set("RefractionPercent", d);
  }

  /**
   * Bounded only below, at 1, unlike the three fractions above.
   */
  @StarBeanProperty(display = "Index of Refraction",
    hint = "Index of refraction (IOR) used with refraction contribution")
  @StarBeanBounded(min = 1)
  public double getIndexOfRefraction()
  {
    return getDouble("IndexOfRefraction");
  }

  public void setIndexOfRefraction(double d)
  {
    set("IndexOfRefraction", d);
  }

  @StarBeanProperty(display = "Reverse Surface Orientation",
                    hint = "Rendering of refractive material is sensitive to surface orientation")
  public boolean getReverseSurfaceOrientation()
  {
    return getBoolean("ReverseSurfaceOrientation");
  }

  /**
   * Writes the same key the getter reads.
   */
  public void setReverseSurfaceOrientation(boolean val)
  {
    set("ReverseSurfaceOrientation", val);
  }
}
