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
 * Subclass of RayTraceMaterial that simulates light-emitting materials
 */
@StarBean(display = "Light-Emitting", hint = "Material simulating a light source", visualId = "LightNodeIcon")
public class RayTraceEmissiveMaterial extends RayTraceMaterial {
  /**
   * Hides the inherited key of the same name. This class reads and writes its own.
   */
  @SuppressWarnings("hiding")
  private static final String KEY_COLOR = "Color";
  private static final String KEY_INTENSITY = "Intensity";

  /**
   * The property names this material exposes: color and intensity only.
   */
  private static final ArrayList<String> RTM_EMISSIVE_PROPS = new ArrayList<String>(
      Arrays.asList(new String[] { KEY_COLOR, KEY_INTENSITY }));

  /**
   * Constructs the RayTraceEmissiveMaterial with the key
   *
   * @param key
   */
  public RayTraceEmissiveMaterial(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Sets a new emissive color given a DoubleVector value.
   *
   * @param v new emissive color
   */
  public void setColor(DoubleVector v) {
    set(KEY_COLOR, v);
  }

  /**
   * Returns the emissive color as a DoubleVector.
   *
   * @return the emissive color
   */
  public DoubleVector getColor() {
    return getDoubleVector(KEY_COLOR);
  }

  /**
   * Sets a new color given a Color object.
   *
   * @param c new color
   */
  public void setColorColor(Color c) {
    // Starts at white. getRGBColorComponents overwrites the three entries with components in 0 to
    // 1 and drops alpha.
    float[] value = new float[] { 1.0f, 1.0f, 1.0f };
    c.getRGBColorComponents(value);
    setColor(new DoubleVector(value));
  }

  /**
   * Returns the color as a Color object.
   *
   * @return the color
   */
  @StarBeanProperty(display = "Color", hint = "Color of the light source", link = "Color")
  public Color getColorColor() {
    // Needs at least three components, each in 0 to 1. Otherwise the array access or the Color
    // constructor throws.
    double[] c = getColor().toDoubleArray();
    return new Color((float) c[0], (float) c[1], (float) c[2]);
  }

  /**
   *
   * @return the intensity of the light source
   */
  @StarBeanProperty(display = "Intensity", hint = "Intensity of the light source")
  @StarBeanBounded(min = 0)
  public double getIntensity() {
    // The minimum of 0 is declared for the editor. setIntensity stores any value it is given.
    return getDouble(KEY_INTENSITY);
  }

  /**
   * Sets the intensity of the light source
   *
   * @param val intensity value
   */
  public void setIntensity(double val) {
    set(KEY_INTENSITY, val);
  }

  /**
   * Saves this material's values as a NeoProperty
   *
   * @param props properties
   */
  @SuppressWarnings("hiding")
  @Override
  public void getProperties(NeoProperty props) {
    // Writes type tag 5, then color and intensity, then the common properties from the superclass.
    // The transparent material writes 1.
    props.put("Type", 5);
    props.put(KEY_COLOR, getColor());
    props.put(KEY_INTENSITY, getIntensity());
    super.getProperties(props);
  }

  /**
   * Loads values from the NeoProperty
   *
   * @param props properties
   */
  @SuppressWarnings("hiding")
  @Override
  public void setPropertiesSilently(NeoProperty props) {
    // Reads back the same keys getProperties writes, apart from Type, and does so silently.
    setSilently(KEY_COLOR, props.getDoubleVector(KEY_COLOR));
    setSilently(KEY_INTENSITY, props.getDouble(KEY_INTENSITY));
    super.setPropertiesSilently(props);
  }

  @Override
  public ArrayList<String> getProps() {
    return RTM_EMISSIVE_PROPS;
  }

}
