/*
 * An object selector that reports NonCsoObjectSelectorUI as its UI class ID and uses that UI
 * instead of the basic one.
 */
package star.coremodule.objectselector;

import star.coremodule.objectselector.ui.NonCsoObjectSelectorUI;

public class NonCsoObjectSelector extends ObjectSelector {
  private static final String uiClassID = NonCsoObjectSelectorUI.class.getSimpleName();

  public NonCsoObjectSelector(ModelDescriptor md) {
    super(md);
  }

  @Override
  public String getUIClassID() {
    return uiClassID;
  }

  @Override
  public NonCsoObjectSelectorUI getUI() {
    return (NonCsoObjectSelectorUI) this.ui;
  }

  protected void setUI(final NonCsoObjectSelectorUI ui) {
    super.setUI(ui);
  }

  @Override
  public void updateUI() {
    // Each call installs a new NonCsoObjectSelectorUI instance, so no UI state carries over from
    // an earlier call.
    this.setUI(new NonCsoObjectSelectorUI());
  }
}
