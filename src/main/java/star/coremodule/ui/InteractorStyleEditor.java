/*
 * Property editor offering the names in VisSettings.INTERACTOR_STYLES as tags, which a property
 * sheet shows as a fixed choice list. attachEnv only stores the property environment.
 */
package star.coremodule.ui;

import java.beans.PropertyEditorSupport;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;

import star.coremodule.services.VisSettings;

/**
 * A custom editor for choosing an interactor style.
 *
 */
public class InteractorStyleEditor extends PropertyEditorSupport implements ExPropertyEditor {
  PropertyEnv env = null;

  @Override
  public String[] getTags() {
      return VisSettings.INTERACTOR_STYLES;
  }

    @Override
    public void attachEnv(PropertyEnv _env) {
        env = _env;
    }
}
