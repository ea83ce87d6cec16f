/*
 * Deprecated explorer node that keeps its display name in step with a NamedObject's presentation
 * name. A listener added at construction copies each PresentationName change onto the node.
 * Renaming the node writes back to the object, and the node's own name is then updated through
 * that listener. finish() removes the listener, so it has to be called when the node is discarded.
 */
package star.coremodule;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.base.neo.NamedObject;
import star.base.neo.ui.ClientServerObjectNode;

@Deprecated
public abstract class NamedManagerNode extends ClientServerObjectNode
{
  private NamedObject _namedObject;
  private NameChangeListener _nameChangeListener = new NameChangeListener();

  public NamedManagerNode(NamedObject aNamedObject) throws IntrospectionException
  {
    super(aNamedObject, aNamedObject);
    _namedObject = aNamedObject;
    _namedObject.addPropertyChangeListener(_nameChangeListener);
    superSetName();
  }

  @Override
  public void finish()
  {
    _namedObject.removePropertyChangeListener(_nameChangeListener);
    super.finish();
  }

  @Override
  public boolean canRename()
  {
    return true;
  }

  @Override
  public boolean canCopy()
  {
    return true;
  }

  @Override
  public void setName(String nue)
  {
    // Sets the name on the object only; the node label changes when the object fires
    // PresentationName.
    _namedObject.setPresentationName(nue);
  }

  private void superSetName()
  {
    super.setName(_namedObject.getPresentationName());
  }

  private class NameChangeListener implements PropertyChangeListener
  {
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      if ("PresentationName".equals(evt.getPropertyName()))
      {
        NamedManagerNode.this.superSetName();
      }

    }
  }
}
