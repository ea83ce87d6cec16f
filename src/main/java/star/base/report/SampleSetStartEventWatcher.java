/*
 * Deprecated wrapper that holds no state and reads and writes the start event of its owning sample
 * filter.
 */
package star.base.report;

import star.common.UpdateEvent;

@Deprecated
public final class SampleSetStartEventWatcher {
  private final SampleFilter _owner;

  SampleSetStartEventWatcher(SampleFilter owner) {
    this._owner = owner;
  }

  public UpdateEvent getUpdateEvent() {
    return this._owner.getUpdateEvent();
  }

  public void setUpdateEvent(UpdateEvent newEvent) {
    this._owner.setUpdateEvent(newEvent);
  }
}
