package star.common;

import java.util.Collection;
import java.util.Collections;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoStringArg;
import star.base.neo.Renameable;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * NamedPartGroup.
 */
@StarBean(display = "Subgroups", hint = "Group objects")
public class NamedPartGroup extends ManagerWithFilterModel<ClientServerObject>
    implements Renameable, Selectable {
  /** Name of the named part groups. */
  public static final String NAME_TAG = "Name";
  /** Tag for default group setting. */
  public static final String DEFAULT_TAG = "Default";

  /**
   * NamedPartGroup.
   * 
   * @param key the node key
   */
  public NamedPartGroup(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Returns the object which owns this group.
   * 
   * @return the owner group
   */
  public NamedPartGroupOwner getOwnerParent() {
    // Returns null when the parent is missing or does not own named part groups.
    if (getParent() instanceof NamedPartGroupOwner) {
      return (NamedPartGroupOwner) getParent();
    }

    return null;
  }

  /**
   * Returns an input for a dynamic query.
   * 
   * @return the getObjectsInput node
   */
  @StarBeanProperty(display = "Objects", hint = "Objects assigned to this group", link = "Keys")
  public DynamicQuerySelectorInput getObjectsInput() {
    // A new input bound to this group is built on each call.
    return new DynamicQuerySelectorInput(this);
  }

  /**
   * Sets the objectsInput node.
   * 
   * @param v the node
   */
  public void setObjectsInput(DynamicQuerySelectorInput v) {
    // The input applies its selection to this group; v must not be null.
    v.applyTo(this);
  }

  /**
   * Whether this group is the default group.
   * 
   * @return true or false
   */
  @StarBeanProperty(display = "Default", hint = "Whether this group is the default")
  public boolean isDefault() {
    return getBoolean(DEFAULT_TAG);
  }

  /**
   * Returns the presentation name string.
   * 
   * @return the name
   */
  @Override
  public String getPresentationName() {
    return getString(NAME_TAG);
  }

  /**
   * Can we rename this group.
   * 
   * @return true if we can rename this group
   */
  @Override
  public boolean canRename() {
    return true;
  }

  /**
   * Rename this group to the given name.
   * 
   * @param newName the new name
   */
  @Override
  public void setPresentationName(String newName) {
    // The change is journaled first, then stored without notification, then a single change event
    // is fired for NAME_TAG.
    journalPropertyChange(NAME_TAG, new NeoStringArg(newName));
    setSilently(NAME_TAG, newName);
    firePropertyChange(NAME_TAG);
  }

  /**
   * Same as 'setPresentationName'.
   * 
   * @param newName the new name of the part group
   */
  public void setName(String newName) {
    setPresentationName(newName);
  }

  /**
   * Get the top level class type of all objects this manager manages.
   * 
   * @return the managed type
   */
  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    // Any ClientServerObject may be a member of the group.
    return ClientServerObject.class;
  }

  @Override
  public Collection<Object> getChildren() {
    // Members are not exposed as children; the list is always empty.
    return Collections.emptyList();
  }
}
