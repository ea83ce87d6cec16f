/*
 * Keeps the settings of a metallic ray-trace material with user-chosen color: diffuse and specular
 * colors, roughness and a clearcoat index of refraction. Each color has a DoubleVector accessor
 * pair and a java.awt.Color pair that converts between the two forms. getProperties writes a
 * "Type" tag of 3 and every value into a NeoProperty, then lets the superclass add its own, and
 * setPropertiesSilently reads the same four keys back through setSilently in the same way.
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

@StarBean(display = "Metallic", hint = "Material simulating metal with user defined color",
        visualId = "AdvancedRenderingSimpleMetalMaterialTypeIcon")
public class RayTraceSimpleMetalMaterial extends RayTraceMaterial {

  private static final String KEY_DIFFUSE_COLOR = "DiffuseColor";
  private static final String KEY_SPECULAR_COLOR = "SpecularColor";
  private static final String KEY_ROUGHNESS = "Roughness";
  private static final String KEY_CLEARCOAT_IOR = "ClearcoatIOR";

  /**
   * Key names returned by getProps; the list object is shared by every instance, so callers must
   * not modify it.
   */
  private static final ArrayList<String> RTM_SIMPLE_METAL_PROPS = new ArrayList<>(Arrays.asList(
          KEY_DIFFUSE_COLOR,
          KEY_SPECULAR_COLOR,
          KEY_ROUGHNESS,
          KEY_CLEARCOAT_IOR));

  public RayTraceSimpleMetalMaterial(ClientServerObjectKey key) {
    super(key);
  }

  public void setDiffuseColor(DoubleVector v) {
    set(KEY_DIFFUSE_COLOR, v);
  }

  public DoubleVector getDiffuseColor() {
    return getDoubleVector(KEY_DIFFUSE_COLOR);
  }

  /**
   * getRGBColorComponents replaces the starting slots with components in 0..1; Color(255, 215, 0)
   * is stored as about (1.0, 0.843, 0.0).
   */
  public void setDiffuseColorColor(Color c) {
    float[] value = {1,1,1};
    c.getRGBColorComponents(value);
    setDiffuseColor(new DoubleVector(value));
  }
  @StarBeanProperty(display = "Diffuse Color", hint = "Used to set the base body color", link = KEY_DIFFUSE_COLOR)
  public Color getDiffuseColorColor() {
    // Needs at least three entries within 0..1 in the stored vector, or indexing or the Color
    // constructor throws.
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
   * Same conversion as setDiffuseColorColor, written to the specular key.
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
   * The 0 to 1 range is declared only by the annotation; setRoughness does not clamp.
   */
  @StarBeanProperty(display = "Roughness", hint = "Parameter describing roughness of the material",
          booleanValues = @StarBeanProperty.BooleanValue(key="Use_Slider",value=true))
  @StarBeanBounded(min=0,max=1)
  public double getRoughness() {
    return getDouble(KEY_ROUGHNESS);
  }

  public void setRoughness(double val) {
    set(KEY_ROUGHNESS, val);
  }

  /**
   * Declares a minimum of 1 with no maximum; setClearcoatIOR does not check it.
   */
  @StarBeanProperty(display = "Clearcoat IOR", hint = "Index of refraction [IOR] of the clearcoat applied to the material (1.0 for no coat)", index=99)
  @StarBeanBounded(min=1)
  public double getClearcoatIOR() {
    return getDouble(KEY_CLEARCOAT_IOR);
  }

  public void setClearcoatIOR(double val) {
    set(KEY_CLEARCOAT_IOR, val);
  }

  @Override
  public void getProperties(NeoProperty props) {
    props.put("Type", 3);
    props.put(KEY_DIFFUSE_COLOR, getDiffuseColor());
    props.put(KEY_SPECULAR_COLOR, getSpecularColor());
    props.put(KEY_ROUGHNESS, getRoughness());
    props.put(KEY_CLEARCOAT_IOR, getClearcoatIOR());
    super.getProperties(props);
  }

  @Override
  public void setPropertiesSilently(NeoProperty props) {
    setSilently(KEY_DIFFUSE_COLOR, props.getDoubleVector(KEY_DIFFUSE_COLOR));
    setSilently(KEY_SPECULAR_COLOR, props.getDoubleVector(KEY_SPECULAR_COLOR));
    setSilently(KEY_ROUGHNESS, props.getDouble(KEY_ROUGHNESS));
    setSilently(KEY_CLEARCOAT_IOR, props.getDouble(KEY_CLEARCOAT_IOR));
    super.setPropertiesSilently(props);
  }

  @Override
  public ArrayList<String> getProps() {
    return RTM_SIMPLE_METAL_PROPS;
  }
}
