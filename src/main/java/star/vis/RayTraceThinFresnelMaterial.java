/*
 * Keeps the settings of a transparent thin-sheet ray-trace material: a reflected color, a
 * transmitted color and an index of refraction. Each color has a DoubleVector accessor pair and a
 * java.awt.Color pair that converts between the two forms. getProperties writes a "Type" tag of 6
 * and the values into a NeoProperty before the superclass adds its own, and setPropertiesSilently
 * reads the same keys back through setSilently. The key constants are protected so subclasses can
 * reuse the same names.
 */
package star.vis;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Transparent", hint = "Material simulating thin fresnel properties (e.g., glass sheets)",
        visualId = "AdvancedRenderingFresnelMaterialTypeIcon")
public class RayTraceThinFresnelMaterial extends RayTraceMaterial {

  protected static final String KEY_REFLECTED_COLOR = "ReflectedColor";
  protected static final String KEY_TRANSMITTED_COLOR = "TransmittedColor";
  protected static final String KEY_INDEX_OF_REFRACTION = "IndexOfRefraction";
  protected static final String KEY_ROUGHNESS = "Roughness";

  /**
   * Key names returned by getProps; the list object is shared by every instance, so callers must
   * not modify it.
   */
  private static final ArrayList<String> RTM_THIN_FRESNEL_PROPS = new ArrayList<>(Arrays.asList(
          KEY_REFLECTED_COLOR,
          KEY_TRANSMITTED_COLOR,
          KEY_INDEX_OF_REFRACTION,
          KEY_ROUGHNESS));

  public RayTraceThinFresnelMaterial(ClientServerObjectKey key) {
    super(key);
  }

  public void setReflectedColor(DoubleVector v) {
    set(KEY_REFLECTED_COLOR, v);
  }

  public DoubleVector getReflectedColor() {
    return getDoubleVector(KEY_REFLECTED_COLOR);
  }

  /**
   * getRGBColorComponents replaces all three starting slots with components in 0..1; Color(128,
   * 128, 128) is stored as about (0.502, 0.502, 0.502).
   */
  public void setReflectedColorColor(Color c) {
    float[] value = {1,1,1};
    c.getRGBColorComponents(value);
    setReflectedColor(new DoubleVector(value));
  }
  @StarBeanProperty(display = "Reflected Color", hint = "Used to tint the reflected ray", link = KEY_REFLECTED_COLOR)
  public Color getReflectedColorColor() {
    // The stored vector needs at least three entries, each within 0..1, or indexing or the Color
    // constructor throws.
    double[] c = getReflectedColor().toDoubleArray();
    return new Color((float)c[0], (float)c[1], (float)c[2]);
  }

  public void setTransmittedColor(DoubleVector v) {
    set(KEY_TRANSMITTED_COLOR, v);
  }

  public DoubleVector getTransmittedColor() {
    return getDoubleVector(KEY_TRANSMITTED_COLOR);
  }

  /**
   * Same conversion as setReflectedColorColor, written to the transmitted-color key.
   */
  public void setTransmittedColorColor(Color c) {
    float[] value = {1,1,1};
    c.getRGBColorComponents(value);
    setTransmittedColor(new DoubleVector(value));
  }
  @StarBeanProperty(display = "Transmitted Color", hint = "Used to tint the transmitted (refracted) ray", link = KEY_TRANSMITTED_COLOR)
  public Color getTransmittedColorColor() {
    // Same three-entry, 0..1 requirement as the reflected color getter.
    double[] c = getTransmittedColor().toDoubleArray();
    return new Color((float)c[0], (float)c[1], (float)c[2]);
  }

  /**
   * Declares a minimum of 1 with no upper bound; setIndexOfRefraction stores any value unchecked.
   */
  @StarBeanProperty(display = "Index of Refraction", hint = "Parameter describing how light propagates through a medium")
  @StarBeanBounded(min=1)
  public double getIndexOfRefraction() {
    return getDouble(KEY_INDEX_OF_REFRACTION);
  }

  public void setIndexOfRefraction(double val) {
    set(KEY_INDEX_OF_REFRACTION, val);
  }

  /**
   * Writes the same three keys that setPropertiesSilently reads, before the superclass adds its
   * own entries.
   */
  public void getProperties(NeoProperty props) {
    props.put("Type", 6);
    props.put(KEY_REFLECTED_COLOR, getReflectedColor());
    props.put(KEY_TRANSMITTED_COLOR, getTransmittedColor());
    props.put(KEY_INDEX_OF_REFRACTION, getIndexOfRefraction());
    super.getProperties(props);
  }

  @Override
  public void setPropertiesSilently(NeoProperty props) {
    setSilently(KEY_REFLECTED_COLOR, props.getDoubleVector(KEY_REFLECTED_COLOR));
    setSilently(KEY_TRANSMITTED_COLOR, props.getDoubleVector(KEY_TRANSMITTED_COLOR));
    setSilently(KEY_INDEX_OF_REFRACTION, props.getDouble(KEY_INDEX_OF_REFRACTION));
    super.setPropertiesSilently(props);
  }

  @Override
  public ArrayList<String> getProps() {
    return RTM_THIN_FRESNEL_PROPS;
  }
}
