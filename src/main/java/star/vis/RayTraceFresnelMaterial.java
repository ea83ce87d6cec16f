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

/**
 * Subclass of RayTraceMaterial that simulates fresnel properties of light-transmitting materials.
 */
@StarBean(display = "Transparent Body", hint = "Material simulating fresnel properties (e.g., water, glass)", visualId = "AdvancedRenderingFresnelMaterialTypeIcon")
public class RayTraceFresnelMaterial extends RayTraceMaterial {
  /**
   * Protected so subclasses read and write the same property names.
   */
  protected static final String KEY_REFLECTED_COLOR = "ReflectedColor";
  protected static final String KEY_TRANSMITTED_COLOR = "TransmittedColor";
  protected static final String KEY_INDEX_OF_REFRACTION = "IndexOfRefraction";
  protected static final String KEY_ROUGHNESS = "Roughness";
  protected static final String KEY_REVERSE_SURFACE_ORIENTATION = "ReverseSurfaceOrientation";

  /**
   * The five property names this material exposes. Keep this list, getProperties and
   * setPropertiesSilently in step when adding a property.
   */
  private static final ArrayList<String> RTM_FRESNEL_PROPS = new ArrayList<String>(
      Arrays.asList(new String[] { KEY_REFLECTED_COLOR, KEY_TRANSMITTED_COLOR, KEY_INDEX_OF_REFRACTION, KEY_ROUGHNESS,
          KEY_REVERSE_SURFACE_ORIENTATION }));

  /**
   * Constructs the RayTraceFresnelMaterial with the key
   *
   * @param key
   */
  public RayTraceFresnelMaterial(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Sets a new reflected color given a DoubleVector value.
   *
   * @param v new reflected color
   */
  public void setReflectedColor(DoubleVector v) {
    set(KEY_REFLECTED_COLOR, v);
  }

  /**
   * Returns the reflected color as a DoubleVector.
   *
   * @return the reflected color
   */
  public DoubleVector getReflectedColor() {
    return getDoubleVector(KEY_REFLECTED_COLOR);
  }

  /**
   * Sets a new reflected color given a Color object.
   *
   * @param c new reflected color
   */
  public void setReflectedColorColor(Color c) {
    // Starts at white. getRGBColorComponents overwrites the three entries with components in 0 to
    // 1 and drops alpha.
    float[] value = new float[] { 1.0f, 1.0f, 1.0f };
    c.getRGBColorComponents(value);
    setReflectedColor(new DoubleVector(value));
  }

  /**
   * Returns the reflected color as a Color object.
   *
   * @return the reflected color
   */
  @StarBeanProperty(display = "Reflected Color", hint = "Used to tint the reflected ray", link = "ReflectedColor")
  public Color getReflectedColorColor() {
    // Needs at least three components, each in 0 to 1. Otherwise the array access or the Color
    // constructor throws.
    double[] c = getReflectedColor().toDoubleArray();
    return new Color((float) c[0], (float) c[1], (float) c[2]);
  }

  /**
   * Sets a new transmitted color given a DoubleVector value.
   *
   * @param v new transmitted color
   */
  public void setTransmittedColor(DoubleVector v) {
    set(KEY_TRANSMITTED_COLOR, v);
  }

  /**
   * Returns the transmitted color as a DoubleVector.
   *
   * @return the transmitted color
   */
  public DoubleVector getTransmittedColor() {
    return getDoubleVector(KEY_TRANSMITTED_COLOR);
  }

  /**
   * Sets a new transmitted color given a Color object.
   *
   * @param c new transmitted color
   */
  public void setTransmittedColorColor(Color c) {
    // Same conversion as the reflected color: RGB in 0 to 1, with alpha dropped.
    float[] value = new float[] { 1.0f, 1.0f, 1.0f };
    c.getRGBColorComponents(value);
    setTransmittedColor(new DoubleVector(value));
  }

  /**
   * Returns the transmitted color as a Color object.
   *
   * @return the transmitted color
   */
  @StarBeanProperty(display = "Transmitted Color", hint = "Used to tint the transmitted (refracted) ray", link = "TransmittedColor")
  public Color getTransmittedColorColor() {
    // Same requirement as the reflected color: three components, each in 0 to 1.
    double[] c = getTransmittedColor().toDoubleArray();
    return new Color((float) c[0], (float) c[1], (float) c[2]);
  }

  /**
   * @return the index of refraction of this material
   */
  @StarBeanProperty(display = "Index of Refraction", hint = "Parameter describing how light propagates through a medium")
  @StarBeanBounded(min = 1)
  public double getIndexOfRefraction() {
    // The minimum of 1 is declared for the editor. setIndexOfRefraction stores any value it is
    // given.
    return getDouble(KEY_INDEX_OF_REFRACTION);
  }

  /**
   * @param val the index of refraction of this material to set
   */
  public void setIndexOfRefraction(double val) {
    set(KEY_INDEX_OF_REFRACTION, val);
  }

  /**
   * @return the roughness of this material
   */
  @StarBeanProperty(display = "Roughness", hint = "Parameter describing roughness of the material", booleanValues = {
      @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true) })
  @StarBeanBounded(min = 0, max = 1)
  public double getRoughness() {
    // Edited with a slider bounded to 0 to 1. setRoughness stores any value it is given.
    return getDouble(KEY_ROUGHNESS);
  }

  /**
   * Sets the roughness of this material
   *
   * @param val roughness value
   */
  public void setRoughness(double val) {
    set(KEY_ROUGHNESS, val);
  }

  /**
   * @return true if reverse surface orientation is enabled
   */
  @StarBeanProperty(display = "Reverse Surface Orientation", hint = "Rendering of this material is sensitive to surface orientation")
  public boolean getReverseSurfaceOrientation() {
    // Switches on handling for geometry whose rendering depends on which way surfaces face.
    return getBoolean(KEY_REVERSE_SURFACE_ORIENTATION);
  }

  /**
   * Set this property to true for fresnel scenes where the geometry is sensitive to surface orientation, or to false to
   * turn it off.
   *
   * @param val this property to set
   */
  public void setReverseSurfaceOrientation(boolean val) {
    set(KEY_REVERSE_SURFACE_ORIENTATION, val);
  }

  /**
   * Saves this material's values as a NeoProperty
   *
   * @param props properties
   */
  @Override
  public void getProperties(NeoProperty props) {
    // Writes type tag 1, then the five Fresnel values, then the common properties from the
    // superclass. The emissive material writes 5.
    props.put("Type", 1);
    props.put(KEY_REFLECTED_COLOR, getReflectedColor());
    props.put(KEY_TRANSMITTED_COLOR, getTransmittedColor());
    props.put(KEY_INDEX_OF_REFRACTION, getIndexOfRefraction());
    props.put(KEY_ROUGHNESS, getRoughness());
    props.put(KEY_REVERSE_SURFACE_ORIENTATION, getReverseSurfaceOrientation());
    super.getProperties(props);
  }

  /**
   * Loads values from the NeoProperty
   *
   * @param props properties
   */
  @Override
  public void setPropertiesSilently(NeoProperty props) {
    // Reads back the same five keys getProperties writes, apart from Type, without the
    // notification a plain set would send.
    setSilently(KEY_REFLECTED_COLOR, props.getDoubleVector(KEY_REFLECTED_COLOR));
    setSilently(KEY_TRANSMITTED_COLOR, props.getDoubleVector(KEY_TRANSMITTED_COLOR));
    setSilently(KEY_INDEX_OF_REFRACTION, props.getDouble(KEY_INDEX_OF_REFRACTION));
    setSilently(KEY_ROUGHNESS, props.getDouble(KEY_ROUGHNESS));
    setSilently(KEY_REVERSE_SURFACE_ORIENTATION, props.getBoolean(KEY_REVERSE_SURFACE_ORIENTATION));
    super.setPropertiesSilently(props);
  }

  @Override
  public ArrayList<String> getProps() {
    return RTM_FRESNEL_PROPS;
  }

}
