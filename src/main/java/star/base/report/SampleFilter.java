/*
 * Base for filters that choose which monitor samples a report processes. It stores the start event
 * under "UpdateEvent", lazily creates a single watcher that forwards to it, and reports itself as
 * empty unless a subclass overrides isEmpty.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.UpdateEvent;
import star.locale.annotation.StarBeanProperty;

public abstract class SampleFilter extends ClientServerObject {
  private static final String UPDATE_EVENT = "UpdateEvent";
  private SampleSetStartEventWatcher watcher = null;

  protected SampleFilter(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(
    display = "Sample start event",
    hint = "Event marking the first monitor sample to be processed.",
    index = 3
  )
  public UpdateEvent getUpdateEvent() {
    return (UpdateEvent) this.getClientServerObject("UpdateEvent");
  }

  public void setUpdateEvent(UpdateEvent newEvent) {
    this.set("UpdateEvent", newEvent);
  }

  public SampleSetStartEventWatcher getSampleSetStartEventWatcher() {
    // Created on the first request and reused after that, with this filter as its owner.
    if (this.watcher == null) {
      this.watcher = new SampleSetStartEventWatcher(this);
    }

    return this.watcher;
  }

  public boolean isEmpty() {
    return true;
  }

  protected void firePropertyChange(String property) {
    // Also notifies change observers, so listeners on the filter see every property change.
    super.firePropertyChange(property);
    this.getChangedObservable().notifyObservers();
  }
}
