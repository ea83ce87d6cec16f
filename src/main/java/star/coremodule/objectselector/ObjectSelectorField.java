package star.coremodule.objectselector;

import java.awt.Color;
import java.util.Collection;

import javax.swing.UIManager;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.coremodule.objectselector.ui.BasicObjectSelectorFieldUI;
import star.coremodule.objectselector.ui.ObjectSelectorFieldUI;

public class ObjectSelectorField extends AbstractObjectSelector {

  public final static String COMPACT_PROPERTY = "Compact";
  private boolean compact;
  private static final String uiClassID = ObjectSelectorFieldUI.class.getSimpleName();

  public ObjectSelectorField() {
    // Passes a null descriptor. getSelectedInstances and getAllSelectedInstances read
    // getModelDescriptor().getRootObject(), so a descriptor has to be set before they are called.
    this(null);
  }

  public ObjectSelectorField(ModelDescriptor modelDescriptor) {
    super(modelDescriptor);
    ComponentNames.setNameAndHelpContext(this, "ObjectSelectorField");
  }

  /**
   * Returns a collection of the Objects that were selected.
   * The returned view should not be exposed to the public API or server. 
   */
  @SuppressWarnings("unchecked")
  public <T extends ClientServerObject> Collection<T> getSelectedInstances() {
    // Builds client objects from the selected keys, resolved against the descriptor's root object.
    return (Collection<T>) SelectorUtils.createObjects(getModelDescriptor().getRootObject(), getSelected());
  }

  @Internal
  public <T extends ClientServerObject> Collection<T> getAllSelectedInstances() {
    return (Collection<T>) SelectorUtils.createAllObjects(getModelDescriptor().getRootObject(), getSelected());
  }

  @Override
  public String getUIClassID() {
    return uiClassID;
  }

  @Override
  public ObjectSelectorFieldUI getUI() {
    return (ObjectSelectorFieldUI) this.ui;
  }

  @Internal
  public void setUI(final ObjectSelectorFieldUI ui) {
    super.setUI(ui);
  }

  @Override
  public void updateUI() {
    // A UI registered in UIManager for this class ID takes precedence over the basic default. It
    // must be a BasicObjectSelectorFieldUI for the cast to succeed.
    if (UIManager.get(this.getUIClassID()) != null) {
      this.setUI((BasicObjectSelectorFieldUI) UIManager.getUI(this));
    } else {
      this.setUI(new BasicObjectSelectorFieldUI());
    }
  }

  public void setCompact(boolean value) {
    boolean old = compact;
    this.compact = value;
    // There is no getter for compact here, so listeners learn its value only from COMPACT_PROPERTY
    // events.
    firePropertyChange(COMPACT_PROPERTY, old, compact);
  }

  /**
   * Shows the selector of this field.
   */
  public void showSelector() {
    getUI().showSelector();
  }
  
  /**
   * Updates the color used as the background of the field.
   * 
   * If ObjectSelectorField is disabled it will display the given color if present.
   * 
   * If ObjectSelectorField isn't disable this color will be ignored.
   * 
   * @param color the color to be changed
   */
  public void changeBackgroundColor(Color color) {
	  ((BasicObjectSelectorFieldUI) this.ui).changeBackgroundColor(color);
  }
}
