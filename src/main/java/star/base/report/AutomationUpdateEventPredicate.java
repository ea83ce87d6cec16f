/*
 * Ties an automation predicate to one update event stored under the "UpdateEvent" key. The editor
 * reads the choice through getUpdateEventInput, a single-choice selector over the model's update
 * events. It writes the choice back through setUpdateEventInput, which stores it via
 * setUpdateEvent.
 */
package star.base.report;

import java.util.Collection;

import star.automation.AutomationPredicate;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.FilterModel;
import star.common.RootObject;
import star.common.UpdateEvent;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Automation predicate based on an update event
 *
 */
@StarBean(display = "Update Event Predicate",
hint = "Automation predicate based on Update Events")
public class AutomationUpdateEventPredicate extends AutomationPredicate 
{
  private static final String UPDATE_EVENT_TAG = "UpdateEvent";

  public AutomationUpdateEventPredicate(ClientServerObjectKey key) { super(key); }
  
  public UpdateEvent getUpdateEvent() 
  { return (UpdateEvent)getClientServerObject(UPDATE_EVENT_TAG); }
  
  @StarBeanProperty(display = "Update Event Predicate",
    hint = "The predicate evaluates to true when the update event is satisfied")
    public ObjectSelectorInput getUpdateEventInput()
  {
    // A new selector is built on each call over the update events of this object's root, allowing
    // one choice and pre-marked with the stored event.
    SelectorDescriptor.Builder builder = new SelectorDescriptor.Builder(RootObject.getInstance(this), 
        FilterModel.UpdateEventsFilterModel)    
        .multiSelect(false)
        .selected(getUpdateEvent());

    return new ObjectSelectorInput(builder.build());
  }
  
  public void setUpdateEventInput(ObjectSelectorInput input) 
  {
    Collection<ClientServerObject> selected = input.getSelectedInstances();
    // An empty selection stores null and clears the event; otherwise only the first selected
    // object is kept.
    ClientServerObject cso = selected.isEmpty() ? null :
        selected.iterator().next();
    this.setUpdateEvent(cso);
  }
  
  public void setUpdateEvent(ClientServerObject cso) 
  { set(UPDATE_EVENT_TAG, cso); }
  
}
