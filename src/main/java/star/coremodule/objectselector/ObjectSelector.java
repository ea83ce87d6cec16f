/*
 * A selector component driven by a ModelDescriptor. updateUI installs a BasicObjectSelectorUI, or
 * a UIManager override, and setUI keeps it in a field so that view-mode, scroll and reload calls
 * can be forwarded to it. Setting a descriptor also sets the component name and help context by
 * selection mode. One static registry holds action providers shared by every instance.
 */
package star.coremodule.objectselector;

import java.util.concurrent.CompletionStage;

import javax.swing.UIManager;

import star.annotation.Internal;
import star.base.neo.CsoKeyProvider;
import star.common.ViewModeSetting;
import star.coremodule.objectselector.ui.BasicObjectSelectorUI;
import star.coremodule.objectselector.ui.ObjectSelectorUI;

public class ObjectSelector extends AbstractObjectSelector implements ViewModeSetting {
  private static final String uiClassID = ObjectSelectorUI.class.getSimpleName();

  /**
   * Set by setUI, so the forwarding methods below need a UI installed first.
   */
  private BasicObjectSelectorUI basicObjectSelectorUI;
  /**
   * Static, so all selectors share one registry of action providers keyed by descriptor class.
   */
  private final static ObjectSelectorActionRegistry registry = new ObjectSelectorActionRegistry();

  public ObjectSelector(ModelDescriptor modelDescriptor) {
    super(modelDescriptor);
  }

  @Override
  public String getUIClassID() {
    return uiClassID;
  }

  @Override
  public ObjectSelectorUI getUI() {
    return (ObjectSelectorUI) this.ui;
  }

  /**
   * Stores a BasicObjectSelectorUI for the view-mode, scroll and reload calls below. If UIManager
   * has an entry for this class ID, that UI is stored instead, and it must be a
   * BasicObjectSelectorUI for the cast to succeed. The stored UI is the one installed.
   */
  protected void setUI(final ObjectSelectorUI ui) {
    if (UIManager.get(this.getUIClassID()) != null) {
      this.basicObjectSelectorUI = (BasicObjectSelectorUI) UIManager.getUI(this);
    } else {
      this.basicObjectSelectorUI = (BasicObjectSelectorUI) ui;
    }
    super.setUI(this.basicObjectSelectorUI);
  }

  @Override
  public void updateUI() {
    this.setUI(new BasicObjectSelectorUI());
  }

  @Internal
  @Override
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    super.firePropertyChange(propertyName, oldValue, newValue);
  }

  @Override
  public void setModelDescriptor(ModelDescriptor modelDescriptor) {
    // Rejected before super runs, since isMultiSelect is read below.
    if (modelDescriptor == null) {
      throw new NullPointerException("ModelDescriptor cannot be null");
    }

    super.setModelDescriptor(modelDescriptor);
    // Multi-select descriptors get the name "ObjectSelector" and single-select ones get
    // "SingleSelectObjectSelector".
    ComponentNames.setNameAndHelpContext(this,
        modelDescriptor.isMultiSelect() ? "ObjectSelector" : "SingleSelectObjectSelector");
  }

  @Override
  public String getSelectedView() {
    return basicObjectSelectorUI.getSelectedView();
  }

  @Override
  public void setSelectedView(String viewModeName) {
    basicObjectSelectorUI.setSelectedView(viewModeName);
  }
 
  public void scrollToVisible(final CsoKeyProvider obj) {
    basicObjectSelectorUI.scrollToVisible(obj);
  }

  /**
   * The Boolean comes from the stored UI's reload, which defines its meaning.
   */
  public CompletionStage<Boolean> reload() {
    return basicObjectSelectorUI.reload();
  }
  
  public static ObjectSelectorActionRegistry getActionRegistry() {
    return registry;
  }
}
