package star.coremodule.objectselector.ui;

import javax.swing.plaf.ComponentUI;

/**
 * Base UI delegate for the object selector field.
 */
public abstract class ObjectSelectorFieldUI extends ComponentUI {

  /**
   * Creates the Selector Field dialog and shows it.
   */
  public abstract void showSelector();

}
