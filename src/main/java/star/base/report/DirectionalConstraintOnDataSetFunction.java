package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The directional constraint on dataset.
 *
 */
@StarBean(display = "Directional Constraint", hint = "Directional Constraint")
public class DirectionalConstraintOnDataSetFunction extends ClientServerObject
{
  /**
   * Enabled.
   */
  private static final String ENABLED  = "Enabled";

  /**
   * Constructor.
   *
   * @param key client server key.
   */
  public DirectionalConstraintOnDataSetFunction(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Gets the enabled status.
   *
   * @return true is enabled; false otherwise.
   */
  @StarBeanProperty(display = "Enable", hint = "Enable directional constraint")
  public boolean getEnabled()
  {
    // The flag is kept as the "Enabled" property, reached through the ENABLED constant. The getter
    // and setEnabled must use the same key.
    return getBoolean(ENABLED);
  }

  /**
   * Sets the enabled/disabled status.
   *
   * @param newValue true is enabled; false otherwise.
   */
  public void setEnabled(boolean newValue)
  {
    set(ENABLED, newValue);
  }
}
