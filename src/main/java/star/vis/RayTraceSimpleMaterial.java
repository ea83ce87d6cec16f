/*
 * Keeps the settings of a non-physical ray-trace material: diffuse and specular colors, fractions
 * for absorption, reflection and refraction, an index of refraction and a flag that reverses
 * surface orientation. Each color has a DoubleVector accessor pair and a java.awt.Color pair that
 * converts to and from it. getProperties writes a "Type" tag of 0 and every value into a
 * NeoProperty before the superclass adds its own, and setPropertiesSilently reads the same seven
 * keys back through setSilently. The key constants are protected, so subclasses can reuse the same
 * names.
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

@StarBean(display = "Non-Physical", hint = "Material simulating simple rendering shading, with options of adding reflection or refraction effects",
        visualId = "AdvancedRenderingSimpleMaterialTypeIcon")
public class RayTraceSimpleMaterial extends RayTraceMaterial {

  protected static final String KEY_DIFFUSE_COLOR = "DiffuseColor";
  protected static final String KEY_SPECULAR_COLOR = "SpecularColor";
  protected static final String KEY_ABSORPTION_PERCENT = "AbsorptionPercent";
  protected static final String KEY_REFLECTION_PERCENT = "ReflectionPercent";
  protected static final String KEY_REFRACTION_PERCENT = "RefractionPercent";
  protected static final String KEY_INDEX_OF_REFRACTION = "IndexOfRefraction";
  protected static final String KEY_REVERSE_SURFACE_ORIENTATION = "ReverseSurfaceOrientation";

  /**
   * Key names returned by getProps; the list object is shared by every instance, so callers must
   * not modify it.
   */
  private static final ArrayList<String> RTM_SIMPLE_PROPS = new ArrayList<>(Arrays.asList(
          KEY_DIFFUSE_COLOR,
          KEY_SPECULAR_COLOR,
          KEY_ABSORPTION_PERCENT,
          KEY_REFLECTION_PERCENT,
          KEY_REFRACTION_PERCENT,
          KEY_INDEX_OF_REFRACTION,
          KEY_REVERSE_SURFACE_ORIENTATION));

  public RayTraceSimpleMaterial(ClientServerObjectKey key) {
    super(key);
  }

  public void setDiffuseColor(DoubleVector v) {
    set(KEY_DIFFUSE_COLOR, v);
  }

  public DoubleVector getDiffuseColor() {
    return getDoubleVector(KEY_DIFFUSE_COLOR);
  }

  /**
   * getRGBColorComponents fills all three slots with components in 0..1, replacing the starting
   * ones; Color(0, 0, 255) is stored as (0.0, 0.0, 1.0).
   */
  public void setDiffuseColorColor(Color c) {
    float[] value = {1,1,1};
    c.getRGBColorComponents(value);
    setDiffuseColor(new DoubleVector(value));
  }
  @StarBeanProperty(display = "Diffuse Color", hint = "Used to set the base body color", link = KEY_DIFFUSE_COLOR)
  public Color getDiffuseColorColor() {
    // The stored vector must hold at least three entries, each within 0..1, or indexing or the
    // Color constructor throws.
    double[] c = getDiffuseColor().toDoubleArray();
    return new Color((float)c[0], (float)c[1], (float)c[2]);
  }

  public void setSpecularColor(DoubleVector v) {
    set(KEY_SPECULAR_COLOR, v);
  }

  public DoubleVector getSpecularColor() {
    return getDoubleVector(KEY_SPECULAR_COLOR);
  }

  /**
   * Same conversion as setDiffuseColorColor, applied to the specular vector.
   */
  public void setSpecularColorColor(Color c) {
    float[] value = {1,1,1};
    c.getRGBColorComponents(value);
    setSpecularColor(new DoubleVector(value));
  }
  @StarBeanProperty(display = "Specular Color", hint = "Used to set the specular highlights color", link = KEY_SPECULAR_COLOR)
  public Color getSpecularColorColor() {
    // Same three-entry, 0..1 requirement as the diffuse color getter.
    double[] c = getSpecularColor().toDoubleArray();
    return new Color((float)c[0], (float)c[1], (float)c[2]);
  }

  /**
   * Each of the three fraction properties declares a 0 to 1 slider range, but their setters store
   * any value, and nothing here checks that the three add up to 1.
   */
  @StarBeanProperty(display = "Absorption", hint = "Percent contribution of the surface color",
          booleanValues = @StarBeanProperty.BooleanValue(key="Use_Slider",value=true))
  @StarBeanBounded(min=0,max=1)
  public double getAbsorptionPercent() {
    return getDouble(KEY_ABSORPTION_PERCENT);
  }

  public void setAbsorptionPercent(double v) {
    set(KEY_ABSORPTION_PERCENT, v);
  }

  @StarBeanProperty(display = "Reflection", hint = "Percent contribution of reflected light",
          booleanValues = @StarBeanProperty.BooleanValue(key="Use_Slider",value=true))
  @StarBeanBounded(min=0,max=1)
  public double getReflectionPercent() {
    return getDouble(KEY_REFLECTION_PERCENT);
  }

  public void setReflectionPercent(double v) {
    set(KEY_REFLECTION_PERCENT, v);
  }

  @StarBeanProperty(display = "Refraction", hint = "Percent contribution of refracted light",
          booleanValues = @StarBeanProperty.BooleanValue(key="Use_Slider",value=true))
  @StarBeanBounded(min=0,max=1)
  public double getRefractionPercent() {
    return getDouble(KEY_REFRACTION_PERCENT);
  }

  public void setRefractionPercent(double v) {
    set(KEY_REFRACTION_PERCENT, v);
  }

  /**
   * Minimum of 1 with no upper bound is declared here only; setIndexOfRefraction does not enforce
   * it.
   */
  @StarBeanProperty(display = "Index of Refraction", hint = "Index of refraction (IOR) used with refraction contribution")
  @StarBeanBounded(min=1)
  public double getIndexOfRefraction() {
    return getDouble(KEY_INDEX_OF_REFRACTION);
  }

  public void setIndexOfRefraction(double v) {
    set(KEY_INDEX_OF_REFRACTION, v);
  }

  @StarBeanProperty(display = "Reverse Surface Orientation", hint = "Rendering of refractive material is sensitive to surface orientation")
  public boolean getReverseSurfaceOrientation() {
    return getBoolean(KEY_REVERSE_SURFACE_ORIENTATION);
  }

  public void setReverseSurfaceOrientation(boolean val) {
    set(KEY_REVERSE_SURFACE_ORIENTATION, val);
  }

  /**
   * Every key written here has to be read back by setPropertiesSilently with the getter of the
   * same type, or a round trip loses that value.
   */
  public void getProperties(NeoProperty props) {
    props.put("Type", 0);
    props.put(KEY_DIFFUSE_COLOR, getDiffuseColor());
    props.put(KEY_SPECULAR_COLOR, getSpecularColor());
    props.put(KEY_ABSORPTION_PERCENT, getAbsorptionPercent());
    props.put(KEY_REFLECTION_PERCENT, getReflectionPercent());
    props.put(KEY_REFRACTION_PERCENT, getRefractionPercent());
    props.put(KEY_INDEX_OF_REFRACTION, getIndexOfRefraction());
    props.put(KEY_REVERSE_SURFACE_ORIENTATION, getReverseSurfaceOrientation());
    super.getProperties(props);
  }

  /**
   * Values go through setSilently, not the public setters, while keeping the same keys; the
   * superclass restores its own properties afterwards.
   */
  public void setPropertiesSilently(NeoProperty props) {
    setSilently(KEY_DIFFUSE_COLOR, props.getDoubleVector(KEY_DIFFUSE_COLOR));
    setSilently(KEY_SPECULAR_COLOR, props.getDoubleVector(KEY_SPECULAR_COLOR));
    setSilently(KEY_ABSORPTION_PERCENT, props.getDouble(KEY_ABSORPTION_PERCENT));
    setSilently(KEY_REFLECTION_PERCENT, props.getDouble(KEY_REFLECTION_PERCENT));
    setSilently(KEY_REFRACTION_PERCENT, props.getDouble(KEY_REFRACTION_PERCENT));
    setSilently(KEY_INDEX_OF_REFRACTION, props.getDouble(KEY_INDEX_OF_REFRACTION));
    setSilently(KEY_REVERSE_SURFACE_ORIENTATION, props.getBoolean(KEY_REVERSE_SURFACE_ORIENTATION));
    super.setPropertiesSilently(props);
  }

  @Override
  public ArrayList<String> getProps() {
    return RTM_SIMPLE_PROPS;
  }

}
