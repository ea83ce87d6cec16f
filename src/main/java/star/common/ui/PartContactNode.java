package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.Displayable;
import star.common.PartContact;
import star.coremodule.actions.HighlightPartCurrentSceneAction;

/**
 * This class controls the GUI presentation of a PartContact. 
 */
public class PartContactNode extends ClientServerObjectNode implements Displayable
{
  private PartContact _partContact;
  private NameChangeListener _nameChangeListener;

  public PartContactNode(PartContact partContact) throws IntrospectionException
  {
    super(partContact, partContact);
    _nameChangeListener = new NameChangeListener();
    _partContact = partContact;
    // The listener reacts to every property change on the contact, not only name changes, and
    // refreshes the display name each time.
    _partContact.addPropertyChangeListener(_nameChangeListener);
  }

  /** Returns true, because the Part contacts may be removed. */
  public boolean canDestroy()
  {
    return true;
  }

  /**
   * Allows the PartContact to be removed from the Simulation by invoking the PartContact.destroy action of the PartContact.
   * @throws IOException if the destroy cannot be performed successfully.
   * @see PartContact#destroy
   */
  public void destroy() throws IOException
  {
    _partContact.destroy();
    _partContact.removePropertyChangeListener(_nameChangeListener);
    // Cleared after destroy so getObjectsToDisplay returns an empty collection. toString and
    // superSetName dereference it without a check, so they must not be called after destroy.
    _partContact = null;
  }

  public void finish()
  {
    // Null after destroy, which has already removed the listener.
    if (_partContact != null)
      _partContact.removePropertyChangeListener(_nameChangeListener);
    super.finish();
  }

  /**
   * @return The corresponding PartContact for this node.
   */
  public PartContact getPartContact()
  {
    return _partContact;
  }

  /**
   * @return the string representation of the PartContact
   */
  public String toString()
  {
    return _partContact.toString();
  }

  protected SystemAction[] createActions()
  {
    LinkedList<SystemAction> actionList = new LinkedList<SystemAction>();
    actionList.add(
      SystemAction.get(HighlightPartCurrentSceneAction.class));
    // A null entry is a menu separator between highlight and delete.
    actionList.add(null);
    actionList.add(SystemAction.get(DeleteAction.class));
    return actionList.toArray(new SystemAction[actionList.size()]);
  }

  /**
   * Returns the objects to highlight for this PartContact.
   * @return the parts to highlight, or an empty collection if the contact was destroyed
   */
  public Collection<ClientServerObject> getObjectsToDisplay()
  {
    // Null only after destroy has run.
    if (_partContact != null)
      return _partContact.getPartsToHighlight();
    else
      return new Vector<ClientServerObject>();
  }

  /**
   * Updates the display name property of the node to 
   * whatever the PartContact thinks the name should be. The toString is usually
   * the name of PartContact, but can be a combination of contact name and derived parts.
   */
  public void superSetName()
  {
    // Uses the superclass setter so the display name always follows the contact's toString, which
    // may include derived part names.
    super.setName(_partContact.toString());
  }

  /**
   * Listener to handle name changes using a PartContactNode
   */
  private class NameChangeListener implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent evt)
    {
      //update the name
      superSetName();
    }
  }
}
