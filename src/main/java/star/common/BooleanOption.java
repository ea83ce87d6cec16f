/*
 * Holds one on/off setting stored under a single tag, read and written through a bean property
 * that is shown with an enable/disable editor. The class is abstract, so only subclasses are
 * instantiated.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.beaninfo.EnableDisableEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Boolean Option", hint = "Boolean option")
public abstract class BooleanOption extends ClientServerObject {

  /**
   * The getter and setter share this key, so a value that is set reads back through the getter.
   */
  private static final String ENABLED_TAG = "OptionEnabled";

  public BooleanOption(ClientServerObjectKey key) {
    super(key);
  }

  public void setOptionEnabled(boolean newValue) {
    set(ENABLED_TAG, newValue);
  }

  @StarBeanProperty(editor = EnableDisableEditor.class, display = "Boolean Option", hint = "Enable option")
  public boolean getOptionEnabled() {
    return getBoolean(ENABLED_TAG);
  }
}
