/*
 * Keeps the settings of a metal ray-trace material: a per-channel index of refraction and
 * absorption coefficient held as three-element vectors, plus roughness and a clearcoat index of
 * refraction. The two vector setters accept only vectors of length three. getProperties writes a
 * "Type" tag of 2 and every value into a NeoProperty before the superclass adds its own.
 * setPropertiesSilently reads the same keys back through setSilently, which skips that length
 * check.
 */
package star.vis;

import java.util.ArrayList;
import java.util.Arrays;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Metal", hint = "Material simulating metal appearance (e.g., gold, copper)",
          visualId = "AdvancedRenderingMetalMaterialTypeIcon")
public class RayTraceMetalMaterial extends RayTraceMaterial {

  private static final String KEY_INDEX_OF_REFRACTION = "IndexOfRefraction";
  private static final String KEY_ABSORPTION_COEFFICIENT = "AbsorptionCoefficient";
  private static final String KEY_ROUGHNESS = "Roughness";
  private static final String KEY_CLEARCOAT_IOR = "ClearcoatIOR";

  /**
   * Key names returned by getProps; the list object is shared by every instance, so callers must
   * not modify it.
   */
  private static final ArrayList<String> RTM_METAL_PROPS = new ArrayList<>(Arrays.asList(
          KEY_INDEX_OF_REFRACTION,
          KEY_ABSORPTION_COEFFICIENT,
          KEY_ROUGHNESS,
          KEY_CLEARCOAT_IOR));

  public RayTraceMetalMaterial(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Index of Refraction", hint = "Index of refractions for the red, green, blue wavelengths")
  public DoubleVector getIndexOfRefraction() {
    return getDoubleVector(KEY_INDEX_OF_REFRACTION);
  }

  /**
   * A vector that is empty or whose length is not three is dropped without notice and the earlier
   * value stays; a two-element vector such as (1.5, 1.2) leaves the property unchanged.
   */
  public void setIndexOfRefraction(DoubleVector val) {
    if (!val.isEmpty() && val.size() == 3) {
      set(KEY_INDEX_OF_REFRACTION, val);
    }
  }

  @StarBeanProperty(display = "Absorption Coefficient", hint = "Absorption coefficients for red, green, blue wavelengths")
  public DoubleVector getAbsorptionCoefficient() {
    return getDoubleVector(KEY_ABSORPTION_COEFFICIENT);
  }

  /**
   * Same length-three rule as setIndexOfRefraction; any other size leaves the stored coefficients
   * as they were.
   */
  public void setAbsorptionCoefficient(DoubleVector val) {
    if (!val.isEmpty() && val.size() == 3) {
      set(KEY_ABSORPTION_COEFFICIENT, val);
    }
  }

  /**
   * The 0 to 1 range comes only from the annotation; setRoughness stores whatever value it is
   * given.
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

  @StarBeanProperty(display = "Clearcoat IOR", hint = "Index of refraction [IOR] of the clearcoat applied to the material (1.0 for no coat)", index=99)
  @StarBeanBounded(min=1)
  public double getClearcoatIOR() {
    return getDouble(KEY_CLEARCOAT_IOR);
  }

  public void setClearcoatIOR(double val) {
    set(KEY_CLEARCOAT_IOR, val);
  }

  /**
   * Own keys go in first, then the superclass fills in its part of the same NeoProperty.
   */
  public void getProperties(NeoProperty props) {
    props.put("Type", 2);
    props.put(KEY_INDEX_OF_REFRACTION, getIndexOfRefraction());
    props.put(KEY_ABSORPTION_COEFFICIENT, getAbsorptionCoefficient());
    props.put(KEY_ROUGHNESS, getRoughness());
    props.put(KEY_CLEARCOAT_IOR, getClearcoatIOR());
    super.getProperties(props);
  }

  /**
   * Vectors read here go straight to setSilently, so the length-three check in the public setters
   * does not apply to them.
   */
  public void setPropertiesSilently(NeoProperty props) {
    setSilently(KEY_INDEX_OF_REFRACTION, props.getDoubleVector(KEY_INDEX_OF_REFRACTION));
    setSilently(KEY_ABSORPTION_COEFFICIENT, props.getDoubleVector(KEY_ABSORPTION_COEFFICIENT));
    setSilently(KEY_ROUGHNESS, props.getDouble(KEY_ROUGHNESS));
    setSilently(KEY_CLEARCOAT_IOR, props.getDouble(KEY_CLEARCOAT_IOR));
    super.setPropertiesSilently(props);
  }

  @Override
  public ArrayList<String> getProps() {
    return RTM_METAL_PROPS;
  }
}
