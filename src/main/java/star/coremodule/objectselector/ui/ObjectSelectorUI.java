package star.coremodule.objectselector.ui;

import java.util.concurrent.CompletionStage;

import javax.swing.plaf.ComponentUI;

/**
 * Base UI delegate for the object selector.
 */
public abstract class ObjectSelectorUI extends ComponentUI {

  /**
   * Reloads the ObjectSelector so that any changes made to its optional SelectorModel are
   * incorporated.
   *
   * @return {@link CompletionStage} which completes with value true if the selector contains
   * objects after reload
   */
  public abstract CompletionStage<Boolean> reload();
}
