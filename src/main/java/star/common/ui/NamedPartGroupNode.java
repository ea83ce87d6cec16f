package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.openide.actions.DeleteAction;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.Displayable;
import star.common.DisplayableInContext;
import star.common.NamedPartGroup;
import star.common.NamedPartGroupOwner;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.RenameObjectAction;

/**
 * <p>A NamedPartGroupNode.</p>
 * <p>NamedPartGroupNode is the client side node associated with {@link NamedPartGroup}.</p>
 *
 * @see NamedPartGroup
 */
public class NamedPartGroupNode extends ClientServerObjectNode implements
        Displayable {

  /**
   * Held in a field because WeakListeners keeps only a weak reference. Without this strong
   * reference the listener could be collected, and events would stop.
   */
  private NamedPartGroupPropertiesChangeListener _propsChangeListener =
          new NamedPartGroupPropertiesChangeListener();

  /**
   * The weak wrapper registered on the group, kept so that it can be removed.
   */
  private PropertyChangeListener _weakPropsChangeListener;

  /**
   * NamedPartGroupNode Constructor.
   *
   * @param group {@link NamedPartGroup} represented by this node.
   * @throws IntrospectionException raised if bean pattern is not followed.
   */
  public NamedPartGroupNode(NamedPartGroup group)
          throws IntrospectionException {
    super(group);

    // Listen to property changes of the NamedPartGroup.
    _weakPropsChangeListener = WeakListeners.create(
            PropertyChangeListener.class,
            _propsChangeListener,
            group);
    group.addPropertyChangeListener(_weakPropsChangeListener);

    // Sets both names from the group once, before any Name event arrives.
    this.superSetName();
    // Keys must be read-only for a default group from the start, not only after the first Default
    // event.
    updateObjectsWriteAllowed();
  }

  @Override
  public void finish() {
    getGroup().removePropertyChangeListener(_weakPropsChangeListener);
    super.finish();
  }

  /**
   * returns the {@link NamedPartGroup} for this node.
   *
   * @return {@link NamedPartGroup}
   */
  public NamedPartGroup getGroup() {
    return (NamedPartGroup) getBean();
  }

  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  protected SystemAction[] createActions() {
    return new SystemAction[]{
              SystemAction.get(HighlightPartCurrentSceneAction.class),
              SystemAction.get(DeleteAction.class),
              SystemAction.get(RenameObjectAction.class),};
  }

  /**
   * Utility method to set the node name and display name from the group's
   * presentation name, bypassing this node's own setName.
   */
  private void superSetName() {
    // Calls the superclass setName because this class's setName writes to the group. The group's
    // Name event calls back here, so using it would repeat endlessly.
    super.setName(getGroup().getPresentationName());
    this.setDisplayName(getGroup().getPresentationName());
    // Nulls signal that any property set may have changed, so property views rebuild.
    this.firePropertySetsChange(null, null);
  }

  @Override
  public void setName(String nue) {
    // A null name is ignored, and the group keeps its name.
    if (nue != null) {
      // Trimming is used only for the blank test. A non-blank name is stored untrimmed, so " Inlet
      // " keeps its spaces.
      String newValue = nue.trim();

      if (newValue.equals("")) {
        // a blank name is rejected; the current name is reapplied
        String value = this.getGroup().getPresentationName();
        this.getGroup().setPresentationName(value);
      } else {
        this.getGroup().setPresentationName(nue);
      }
    }
  }

  @Override
  public boolean canRename() {
    return true;
  }

  @Override
  public boolean canDestroy() {
    // With no owner the group cannot be deleted, and destroy does nothing.
    NamedPartGroupOwner p = this.getGroup().getOwnerParent();
    if (p != null) {
      return p.canDestroy(this.getGroup());
    }
    return false;
  }

  @Override
  public void destroy() throws IOException {
    NamedPartGroupOwner p = this.getGroup().getOwnerParent();
    if (p != null) {
      p.destroy(this.getGroup());
    }
  }

  @Override
  protected boolean canPaste(ClientServerObject other) {
    // Nothing can ever be pasted onto this node.
    return false;
  }

  /**
   * Property change listener for changes in the NamedPartGroup.
   */
  private class NamedPartGroupPropertiesChangeListener implements
          PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      // Names are matched exactly; any other property change is ignored.
      switch (evt.getPropertyName()) {
        case "Name":
          superSetName();
          break;
        case "VisualId":
          fireIconChange();
          break;
        case "Default":
          updateObjectsWriteAllowed();
          break;
      }
    }
  }

  @Override
  public Collection<? extends ClientServerObject> getObjectsToDisplay() {
    // Objects displayable in context are replaced by the object they
    // display in the model part context
    Collection<ClientServerObject> toDisplay = new ArrayList();

    Collection<ClientServerObject> allObjects = this.getGroup().getObjects();

    // Order is preserved and each entry maps to exactly one output, so duplicates are not merged.
    for (ClientServerObject cso : allObjects) {
      if (cso instanceof DisplayableInContext) {
        DisplayableInContext dic = (DisplayableInContext) cso;
        toDisplay.add(dic.getObjectToDisplayInModelPartContext());
      } else {
        toDisplay.add(cso);
      }
    }

    return toDisplay;
  }

  private void updateObjectsWriteAllowed() {
    setPropertyWriteAllowed("Keys", !getGroup().isDefault());
  }
}
