package star.vis;

import java.awt.Color;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.SimulationObject;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Represents a light in a scene. The light has several properties.
 * You can turn it on and off.
 */
@StarBean(display = "Light", hint = "Scene Light", visualId = "LightNodeIcon")
public class Light extends SimulationObject implements ScreenplayComponentNameProvider {

  /**
   * Shared by setColor, getColor and the link on getLightColor, so all three address the same
   * stored property.
   */
  private static final String COLOR_TAG = "Color";


  /**
   * Constructor
   *
   * @param key registry key
   */
  public Light(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Gets the scene
   */
  public Scene getScene() {
    return (Scene) getClientServerObject("Scene");
  }

  /**
   * Gets the light intensity
   */
  @StarBeanProperty(display = "Intensity", hint = "Light Intensity")
  @StarBeanBounded(min = 0.0)
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.Light_Intensity)
  public double getIntensity() {
    return getDouble("Intensity");
  }

  /**
   * Sets the light intensity
   */
  public void setIntensity(double intensity) {
    set("Intensity", intensity);
  }

  /**
   * Gets the Azimuth in degrees
   */
  @StarBeanProperty(display = "Azimuth", hint = "Azimuthal location of light in degrees", booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true))
  @StarBeanBounded(min = -360.0, max = 360.0)
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.Light_Azimuth)
  public double getAzimuth() {
    return getDouble("Azimuth");
  }

  /**
   * Sets the Azimuthal angle in degrees
   */
  public void setAzimuth(double azimuth) {
    set("Azimuth", azimuth);
  }


  /**
   * Gets the elevation in degrees at which the light is located
   */
  @StarBeanProperty(display = "Elevation", hint = "Elevation of light in degrees", booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true))
  @StarBeanBounded(min = -360.0, max = 360.0)
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.Light_Elevation)
  public double getElevation() {
    return getDouble("Elevation");
  }

  /**
   * Sets the elevation where the light is located
   */
  public void setElevation(double elevation) {
    set("Elevation", elevation);
  }

  /**
   * Sets the color
   */
  public void setColor(DoubleVector color) {
    set(COLOR_TAG, color);
  }

  /**
   * @return the color of the light
   */
  public DoubleVector getColor() {
    return getDoubleVector(COLOR_TAG);
  }

  /**
   * A flag in the light to determine if the light is switched on and off.
   */
  @StarBeanProperty(display = "Enabled", hint = "Is light switched on?")
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.Light_Enabled)
  public boolean getEnabled() {
    return getBoolean("Enabled");
  }

  /**
   * Sets the enabled status for this light.
   */
  public void setEnabled(boolean enabled) {
    set("Enabled", enabled);
  }

  public void setLightColor(Color color) {
    float[] value = {1.0f, 1.0f, 1.0f};
    // Overwrites the white defaults with the color's RGB; alpha is dropped.
    color.getRGBColorComponents(value);
    setColor(new DoubleVector(value));
  }

  /**
   * Gets the light color from its RGB components.
   */
  @StarBeanProperty(display = "Color", hint = "Color", link = COLOR_TAG)
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.Light_Color)
  public Color getLightColor() {
    double[] rgb = getColor().toDoubleArray();
    // Expects three components in 0..1; fewer components or out-of-range values make this throw.
    return new Color((float) rgb[0], (float) rgb[1], (float) rgb[2]);
  }

  /**
   * Called when the light has changed; updates the scene pipeline.
   *
   * @param args the arguments for the property.
   */
  public void lightChanged(NeoProperty args) {
    // Every light change rebuilds the scene pipeline, so this needs the light to have a Scene.
    getScene().updatePipeline();
  }

  /**
   * Called when the light has changed; only notifies listeners of the
   * enabled property.
   *
   * @param args the arguments for the property.
   */
  public void lightChangedSilent(NeoProperty args) {
    // Unlike lightChanged, this leaves the pipeline untouched and only notifies listeners of
    // Enabled.
    firePropertyChange("Enabled");
  }

  @Override
  public boolean isGraphicsObject() {
    return true;
  }
}
