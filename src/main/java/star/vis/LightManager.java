package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.common.EnumeratedOptionInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Light Manager
 */
@StarBean(display = "Lights", hint = "Light manager")
public class LightManager extends ClientServerObjectManager<Light> {

  private static final String LIGHTING_MODEL_TAG = "LightingModel";


  /**
   * Constructor
   *
   * @param key registry key
   */
  public LightManager(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Gets the scene
   */
  public Scene getScene() {
    return (Scene) getClientServerObject("Scene");
  }

  /**
   * Sets the scene to the default lighting
   */
  public void restoreDefaults() {
    NeoProperty args = new NeoProperty();
    args.put("LightManager", this);
    // Runs on the server first, then journals the argument-free call.
    execute("RestoreDefaultLighting", args);
    methodToJournal("restoreDefaults");
  }


  /**
   * Sets the scene lighting to a headlight
   */
  public void setToHeadLight() {
    NeoProperty args = new NeoProperty();
    args.put("LightManager", this);
    // Same order as restoreDefaults: execute first, then journal.
    execute("SetLightingToHeadLight", args);
    methodToJournal("setToHeadLight");
  }

  /**
   * Used to query a given light
   *
   * @param key the key to query
   * @return the light whose name equals the key, or null
   */
  public Light getLight(String key) {
    // Exact match, the same as hasLight, so "Light 1" never returns "Light 10".
    for (Light light : getObjects()) {
      if (light.toString().equals(key)) {
        return light;
      }
    }
    return null;
  }

  public boolean hasLight(String name) {
    // Exact name match, as in getLight.
    for (Light light : getObjects()) {
      if (light.toString().equals(name)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isGraphicsObject() {
    return true;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String journal;
    // The lighting model is journaled through its own getter. Every other child is journaled as
    // getLight with its name.
    if (child == getLightingModelOption()) {
      journal = child.getTypeCast(asJournalSymbol() + ".getLightingModelOption()");
    } else {
      journal = child.getTypeCast(asJournalSymbol() + ".getLight(" + child.getAsStringArg() + ")");
    }
    return journal;
  }


  public LightingModelOption getLightingModelOption() {
    return (LightingModelOption) getClientServerObject(LIGHTING_MODEL_TAG);
  }

  @StarBeanProperty(display = "Lighting Model", hint = "Global lighting model", expert = true, link = LIGHTING_MODEL_TAG)
  public EnumeratedOptionInput getLightingModel() {
    return getLightingModelOption().getSelectedInput();
  }

  public void setLightingModel(EnumeratedOptionInput newValue) {
    getLightingModelOption().setSelectedInput(newValue);
  }

  /**
   * Tells which types of Lights this manager manages
   *
   * @return the specific Light type
   */
  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return Light.class;
  }
}
