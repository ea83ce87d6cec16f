/*
 * Tree node for a tensor profile that can take its name from a separate named object. When that
 * object is given, the constructor registers a weak listener on it and copies its presentation
 * name into both the node name and the display name. Each later PresentationName change repeats
 * that copy. Without the object, the node keeps its superclass's naming.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.HelpCtx;
import org.openide.util.WeakListeners;

import star.base.neo.NamedObject;
import star.common.TensorProfile;

public class TensorProfileNode extends ProfileNode
{
  private TensorProfile _tensorProfile;
  private NamedObject _namedObject;
  /**
   * Kept in a field because the registered listener is weak; without this strong reference the
   * listener could be garbage-collected and name updates would stop.
   */
  private TensorProfileNode.NameChangeListener _nameChangeListener = new NameChangeListener();

  public TensorProfileNode(TensorProfile aTensorProfile, NamedObject aNamedObject) throws IntrospectionException
  {
    super(aTensorProfile);
    _tensorProfile = aTensorProfile;

    _namedObject = aNamedObject;
    if (_namedObject != null)
    {
      _namedObject.addPropertyChangeListener(WeakListeners.propertyChange(_nameChangeListener, _namedObject));
      superSetName();
    }
  }

  public TensorProfileNode(TensorProfile aTensorProfile) throws IntrospectionException
  {
    this(aTensorProfile, null);
  }

  public TensorProfile getTensorProfile()
  {
    return _tensorProfile;
  }

  @Override
  public HelpCtx getHelpCtx()
  {
    return new HelpCtx(getBean().getClass());
  }

  private void superSetName()
  {
    if (_namedObject != null)
    {
      super.setName(_namedObject.getPresentationName());
      setDisplayName(_namedObject.getPresentationName());
    }
  }

  private class NameChangeListener implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent evt)
    {
      if ("PresentationName".equals(evt.getPropertyName()))
      {
        superSetName();
      }
    }
  }
}
