/*
 * Defines a monitor event that reacts to changes between monitor samples, exposing a difference
 * mode and a threshold as bean properties. All state lives in client-server children looked up by
 * string tags. Setters change the child and then fire a property change under that child's tag.
 * journalChild names the option and threshold children by their getter calls.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
    display = "Monitor Delta",
    hint = "An event observing the changes in monitor samples.",
    visualId = "DeltaMonitorEventIcon")
public class DeltaMonitorUpdateEvent extends MonitorUpdateEvent {
  // Static variables
  private static final String DELTA_THRESHOLD = "DeltaThreshold";
  private static final String DELTA_OPTION = "DeltaOption";
  private static final String LAST_EVENT_QUANTITY = "LastEventQuantity";
  private static final String LAST_QUERY_QUANTITY = "LastQueryQuantity";

  public DeltaMonitorUpdateEvent(ClientServerObjectKey key) {
    super(key);
  }

  public UpdateEventDeltaOption getDeltaOption() {
    return (UpdateEventDeltaOption) getClientServerObject(DELTA_OPTION);
  }

  @StarBeanProperty(
      display = "Difference Mode",
      hint = "Choose between absolute versus accumulated delta modes.",
      index = 7)
  public EnumeratedOptionInput getDeltaMode() {
    // The mode is the selected input of the option child, not a value stored on this event.
    return getDeltaOption().getSelectedInput();
  }

  public void setDeltaMode(EnumeratedOptionInput newMode) {
    getDeltaOption().setSelectedInput(newMode);
    // This fires after the change, so listeners notified under DELTA_OPTION observe the new mode.
    firePropertyChange(DELTA_OPTION);
  }

  @StarBeanProperty(
      display = "Delta Threshold",
      hint = "Set the change threshold that triggers the event.",
      index = 8)
  public ScalarPhysicalQuantityInput getDeltaThresholdInput() {
    return getDeltaThreshold().getInput();
  }

  public void setDeltaThresholdInput(ScalarPhysicalQuantityInput newInput) {
    getDeltaThreshold().setInput(newInput);
    firePropertyChange(DELTA_THRESHOLD);
  }

  public ScalarPhysicalQuantity getDeltaThreshold() {
    return (ScalarPhysicalQuantity) getClientServerObject(DELTA_THRESHOLD);
  }

  /**
   * DeltaTimeUpdateFrequency reads these values as its last update time and last step time.
   */
  public ScalarPhysicalQuantity getLastEventQuantity() {
    return (ScalarPhysicalQuantity) getClientServerObject(LAST_EVENT_QUANTITY);
  }

  public ScalarPhysicalQuantity getLastQueryQuantity() {
    return (ScalarPhysicalQuantity) getClientServerObject(LAST_QUERY_QUANTITY);
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = this.asJournalSymbol() + ".";
    // Children are matched by identity. Any other child falls back to the superclass path, which
    // replaces the prefix built above.
    if (child == getDeltaOption()) {
      j = j + "getDeltaOption()";
    } else if (child == getDeltaThreshold()) {
      j = j + "getDeltaThreshold()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
