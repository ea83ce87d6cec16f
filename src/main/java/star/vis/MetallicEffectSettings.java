/*
 * Holds metallic material settings in the client-server property store: a specular color as an RGB
 * DoubleVector, a roughness from 0 to 1 and a clearcoat IOR of at least 1.0. The editor sees the
 * specular color as an AWT Color, which the paired Color getter and setter convert to and from the
 * stored vector.
 */
package star.vis;

import java.awt.Color;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Metallic", hint = "Settings for metallic material effect")

public class MetallicEffectSettings extends ClientServerObject {
  public MetallicEffectSettings(ClientServerObjectKey key) {
    super(key);
  }

  public void setSpecularColor(DoubleVector v) {
    set("SpecularColor", v);
  }

  public DoubleVector getSpecularColor() {
    return getDoubleVector("SpecularColor");
  }

  public void setSpecularColorColor(Color c) {
    // The initial values are overwritten: getRGBColorComponents fills all three entries with red,
    // green and blue scaled to 0..1, dropping alpha, so Color(255, 128, 0) gives about {1.0,
    // 0.502, 0.0}.
    float[] value = new float[]{1, 1, 1};
    c.getRGBColorComponents(value);
    setSpecularColor(new DoubleVector(value));
  }

  @StarBeanProperty(display = "Specular Color", hint = "Specular color")
  public Color getSpecularColorColor() {
    // Needs at least three stored components, each within 0..1, because the float Color
    // constructor throws IllegalArgumentException outside that range.
    final double[] c = getSpecularColor().toDoubleArray();
    return new Color((float) c[0], (float) c[1], (float) c[2]);
  }

  @StarBeanProperty(display = "Roughness", hint = "Roughness used by metallic material",
    booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true))
  @StarBeanBounded(min = 0, max = 1)
  public double getRoughness() {
    return getDouble("Roughness");
  }

  public void setRoughness(double v) {
    set("Roughness", v);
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
