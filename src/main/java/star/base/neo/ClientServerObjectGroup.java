/*
 * Holds a named group of ClientServerObjects, with the name stored under PROP_PRESENTATION_NAME.
 * Renaming records the change in the journal, stores it, fires a change, and updates the tree
 * node's display name when the stored name read back differs from the one requested.
 */
package star.base.neo;

import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.ApplicationManager;
import star.coremodule.StarBeanNode;

/** A group of ClientServerObjects */
public class ClientServerObjectGroup extends GroupableObjectManager<ClientServerObject> implements Renameable
{
  public ClientServerObjectGroup(ClientServerObjectKey serverObjectKey)
  {
    super(serverObjectKey);
  }

  @Override
  public boolean canRename()
  {
    // Only this exact class can be renamed; any subclass returns false.
    return getClass() == ClientServerObjectGroup.class;
  }

  /**
   * Gets the name of the object.
   */
  @Override
  public String getPresentationName()
  {
    return getString(PROP_PRESENTATION_NAME);
  }

  @Override
  public void setPresentationName(String newValue)
  {
    // The change is journaled before it is stored and fired.
    journalPropertyChange(PROP_PRESENTATION_NAME, new NeoStringArg(newValue));
    setSilently(PROP_PRESENTATION_NAME, newValue);
    firePropertyChange(PROP_PRESENTATION_NAME);
    // The name is read back after storing; only when it differs from the requested value is the
    // node's display name set to the stored one.
    if (!newValue.equals(getPresentationName()))
    {
      // the stored name differs from the requested one, so refresh the
      // display name of the node
      RootProcessNode rootNode = RootProcessNodeManager.getSingleton()
          .getRootProcessNode(
              ApplicationManager.getSingleton().getRootObject(ClientServerObjectGroup.this));
      StarBeanNode node = StarBeanNode.getNode(rootNode, ClientServerObjectGroup.this);
      node.setDisplayName(ClientServerObjectGroup.this.getPresentationName());
    }
  }

  public String getName()
  {
    return getPresentationName();
  }


  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return ClientServerObject.class;
  }


  /**
   * Key under which the name is stored, journaled and fired.
   */
  public static final String PROP_PRESENTATION_NAME = "PresentationName";
}
