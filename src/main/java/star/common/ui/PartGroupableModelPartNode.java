/*
 * Node for a part-groupable model part that keeps the AllowPerPartValues property editable only
 * while the part's EnableAllowPerPartValues flag is true. The constructor sets the starting write
 * permission, and a listener re-reads the flag whenever that property changes.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.WeakListeners;

import star.common.PartGroupableModelPart;

public abstract class PartGroupableModelPartNode
  extends ModelPartNode
{
  public PartGroupableModelPartNode(PartGroupableModelPart modelPart) throws IntrospectionException
  {
    super (modelPart);

    // The listener is wrapped weakly with the model part as source, so the part never keeps this
    // node reachable.
    modelPart.addPropertyChangeListener("EnableAllowPerPartValues",
                                        WeakListeners.propertyChange(_enableAllowPerPartValuesChangeListener,
                                                                     "EnableAllowPerPartValues", modelPart));
    setPropertyWriteAllowed("AllowPerPartValues", modelPart.getEnableAllowPerPartValues());
  }

  private class EnableAllowPerPartValuesChangeListener
    implements PropertyChangeListener
  {
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      // The flag is read from the model part, not from the event, so the result does not depend on
      // the event's new value.
      boolean writeAllowed = ((PartGroupableModelPart) getModelPart()).getEnableAllowPerPartValues();
      setPropertyWriteAllowed("AllowPerPartValues", writeAllowed);
    }
  }

  /**
   * Strong reference that keeps the listener alive for the node's lifetime, since the model part
   * holds only the weak wrapper.
   */
  private EnableAllowPerPartValuesChangeListener _enableAllowPerPartValuesChangeListener =
    new EnableAllowPerPartValuesChangeListener();
}
