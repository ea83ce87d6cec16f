/*
 * Keeps the settings of a matte ray-trace material: a diffuse color, a Sigma angle and a clearcoat
 * index of refraction, each read and written through the inherited keyed get and set calls. The
 * Color accessors convert between java.awt.Color and a three-component DoubleVector. getProperties
 * copies the values and a "Type" tag of 4 into a NeoProperty before the superclass adds its own,
 * and setPropertiesSilently reads the same keys back, so both methods must change together.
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

@StarBean(display = "Matte", hint = "Material simulating matte appearance",
        visualId = "AdvancedRenderingMatteMaterialTypeIcon")
public class RayTraceMatteMaterial extends RayTraceMaterial {

  private static final String KEY_DIFFUSE_COLOR = "DiffuseColor";
  private static final String KEY_SIGMA = "Sigma";
  private static final String KEY_CLEARCOAT_IOR = "ClearcoatIOR";

  /**
   * Key names returned by getProps; every instance shares this one list object, so callers must
   * not modify it.
   */
  private static final ArrayList<String> RTM_MATTE_PROPS = new ArrayList<>(Arrays.asList(
          KEY_DIFFUSE_COLOR,
          KEY_SIGMA,
          KEY_CLEARCOAT_IOR));

  public RayTraceMatteMaterial(ClientServerObjectKey key) {
    super(key);
  }

  public void setDiffuseColor(DoubleVector v) {
    set(KEY_DIFFUSE_COLOR, v);
  }

  public DoubleVector getDiffuseColor() {
    return getDoubleVector(KEY_DIFFUSE_COLOR);
  }

  /**
   * getRGBColorComponents overwrites all three slots with components in 0..1, so the starting ones
   * are replaced; for example Color(255, 128, 0) is stored as about (1.0, 0.502, 0.0).
   */
  public void setDiffuseColorColor(Color c) {
    float[] value = {1,1,1};
    c.getRGBColorComponents(value);
    setDiffuseColor(new DoubleVector(value));
  }
  @StarBeanProperty(display = "Diffuse Color", hint = "Used to set the base body color", link = KEY_DIFFUSE_COLOR)
  public Color getDiffuseColorColor() {
    // The stored vector needs at least three entries, each within 0..1, or indexing or the Color
    // constructor throws.
    double[] c = getDiffuseColor().toDoubleArray();
    return new Color((float)c[0], (float)c[1], (float)c[2]);
  }

  /**
   * The 0 to 90 range is declared only by the annotation; setSigma passes any value through
   * unchecked.
   */
  @StarBeanProperty(display = "Sigma", hint = "Parameter describing standard deviation of orientation angle (in degrees)", booleanValues = @StarBeanProperty.BooleanValue(key="Use_Slider",value=true) )
  @StarBeanBounded(min=0,max=90)
  public double getSigma() {
    return getDouble(KEY_SIGMA);
  }

  public void setSigma(double val) {
    set(KEY_SIGMA, val);
  }

  @StarBeanProperty(display = "Clearcoat IOR", hint = "Index of refraction [IOR] of the clearcoat applied to the material (1.0 for no coat)", index=99)
  @StarBeanBounded(min=1)
  public double getClearcoatIOR() {
    return getDouble(KEY_CLEARCOAT_IOR);
  }

  public void setClearcoatIOR(double val) {
    set(KEY_CLEARCOAT_IOR, val);
  }

  public void getProperties(NeoProperty props) {
    props.put("Type", 4);
    props.put(KEY_DIFFUSE_COLOR, getDiffuseColor());
    props.put(KEY_SIGMA, getSigma());
    props.put(KEY_CLEARCOAT_IOR, getClearcoatIOR());
    super.getProperties(props);
  }

  public void setPropertiesSilently(NeoProperty props) {
    setSilently(KEY_DIFFUSE_COLOR, props.getDoubleVector(KEY_DIFFUSE_COLOR));
    setSilently(KEY_SIGMA, props.getDouble(KEY_SIGMA));
    setSilently(KEY_CLEARCOAT_IOR, props.getDouble(KEY_CLEARCOAT_IOR));
    super.setPropertiesSilently(props);
  }

  @Override
  public ArrayList<String> getProps() {
    return RTM_MATTE_PROPS;
  }
}
