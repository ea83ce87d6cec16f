/*
 * Presents a start time, a time between updates and an optional stop time as a facade over a
 * LogicUpdateEvent, whose manager holds the underlying monitor events. The delta is the threshold
 * of the first DeltaMonitorUpdateEvent. The start is the first RangeMonitorUpdateEvent whose
 * option is greater-than-or-equals, and the stop is the first whose option is less-than-or-equals.
 * Each quantity lookup rescans the events and registers default child listeners. Setters change
 * quantities silently and then journal one equivalent call, keeping start <= stop in internal
 * units.
 */
package star.common;

import java.util.Optional;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoStringArg;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
    display = "Delta Time Frequency",
    hint = "Start time and time between updates.")
public class DeltaTimeUpdateFrequency extends ClientServerObject {

  // Static variables
  private static final String DELTA_TIME = "DeltaTime";
  /**
   * START_TIME, DELTA_TIME and STOP_TIME serve only as listener keys, while STOP_ENABLED and
   * UPDATE_EVENT name values stored on this object.
   */
  private static final String START_TIME = "StartTime";
  private static final String STOP_ENABLED = "StopEnabled";
  private static final String STOP_TIME = "StopTime";
  private static final String UPDATE_EVENT = "UpdateEvent";

  public DeltaTimeUpdateFrequency(ClientServerObjectKey key) {
    super(key);
  }

  // Convenience method--if cso is non-null, registers it with the default
  // listener using the supplied key, otherwise does nothing
  private void registerEventListenerIfNonNull(ClientServerObject cso, String key) {
    // Start and stop lookups can return null, which this guard skips.
    Optional.ofNullable(cso).ifPresent(e -> registerDefaultChildListener(e, key));
  }

  // Returns the existing LogicUpdateEvent held by this delta time update
  public LogicUpdateEvent getLogicUpdateEvent() {
    return (LogicUpdateEvent) getClientServerObject(UPDATE_EVENT);
  }

  // If it exists, returns the underlying DeltaMonitorUpdateEvent, null otherwise
  private DeltaMonitorUpdateEvent getDeltaEvent() {
    // The first match in manager order wins. This requires the LogicUpdateEvent child to be
    // present, or the call throws NullPointerException.
    for (UpdateEvent event : getLogicUpdateEvent().getUpdateEventManager().getUpdateEvents()) {
      if (event instanceof DeltaMonitorUpdateEvent) {
        return (DeltaMonitorUpdateEvent) event;
      }
    }
    return null;
  }

  // If it exists, returns the underlying RangeMonitorUpdateEvent that controls start time, null otherwise
  private RangeMonitorUpdateEvent getStartEvent() {
    for (UpdateEvent event : getLogicUpdateEvent().getUpdateEventManager().getUpdateEvents()) {
      // A range event is classified only by its selected option. Range events with any other
      // option are never used as the start or the stop.
      if ((event instanceof RangeMonitorUpdateEvent) &&
          (((RangeMonitorUpdateEvent) event).getRangeOption().getSelected() == UpdateEventRangeOption.GREATER_THAN_OR_EQUALS)) {
        return (RangeMonitorUpdateEvent) event;
      }
    }
    return null;
  }

  // If it exists, returns the underlying RangeMonitorUpdateEvent that controls stop time, null otherwise
  private RangeMonitorUpdateEvent getStopEvent() {
    for (UpdateEvent event : getLogicUpdateEvent().getUpdateEventManager().getUpdateEvents()) {
      if ((event instanceof RangeMonitorUpdateEvent) &&
          (((RangeMonitorUpdateEvent) event).getRangeOption().getSelected() == UpdateEventRangeOption.LESS_THAN_OR_EQUALS)) {
        return (RangeMonitorUpdateEvent) event;
      }
    }
    return null;
  }

  // Returns the last event quantity of the DeltaMonitorUpdateEvent
  public double getLastUpdateTime() {
    DeltaMonitorUpdateEvent deltaEvent = getDeltaEvent();
    if (deltaEvent != null) {
      // With no delta event this returns 0.0, which cannot be told apart from a real zero time.
      return deltaEvent.getLastEventQuantity().getValue();
    }
    return 0.0;
  }

  // Returns the last queried quantity of the DeltaMonitorUpdateEvent
  public double getLastStepTime() {
    DeltaMonitorUpdateEvent deltaEvent = getDeltaEvent();
    if (deltaEvent != null) {
      return deltaEvent.getLastQueryQuantity().getValue();
    }
    return 0.0;
  }

  // Set the value of the delta time
  public void setDeltaTimeValue(double newDelta) {
    ScalarPhysicalQuantity deltaQuantity = getDeltaQuantity();
    if (deltaQuantity != null) {
      // If no delta event exists, nothing is set or journaled.
      deltaQuantity.setValueSilently(newDelta);

      NeoJournableArgument[] argArray = new NeoJournableArgument[1];
      argArray[0] = new NeoDoubleArg(newDelta);
      methodToJournal("setDeltaTimeValue", argArray);
    }
  }

  // Return the value of the delta time
  public double getDeltaTimeValue() {
    ScalarPhysicalQuantity deltaQuantity = getDeltaQuantity();
    if (deltaQuantity != null) {
      return deltaQuantity.getValue();
    }
    return 0.0;
  }

  // Retrieves the ScalarPhysicalQuantity from the underlying DeltaMonitorUpdateEvent
  // and registers listeners on it and on the event's parent
  private ScalarPhysicalQuantity getDeltaQuantity() {
    ScalarPhysicalQuantity deltaSPQ = null;
    DeltaMonitorUpdateEvent deltaEvent = getDeltaEvent();
    if (deltaEvent != null) {
      deltaSPQ = deltaEvent.getDeltaThreshold();
      registerEventListenerIfNonNull(deltaSPQ, DELTA_TIME);
      // Both the threshold and the event's parent are registered under DELTA_TIME, so a change to
      // either reaches listeners under the same key.
      registerEventListenerIfNonNull(deltaEvent.getParent(), DELTA_TIME);
    }
    return deltaSPQ;
  }

  // Java API method, returns ScalarPhysicalQuantity
  public ScalarPhysicalQuantity getDeltaTime() {
    // journalChild compares children against this same lookup.
    return getDeltaQuantity();
  }

  // GUI Property
  @StarBeanProperty(
      display = "Delta Time",
      hint = "Time between updates.",
      index = 2)
  public ScalarPhysicalQuantityInput getDeltaTimeInput() {
    ScalarPhysicalQuantity deltaQuantity = getDeltaQuantity();
    if (deltaQuantity != null) {
      return deltaQuantity.getInput();
    }
    return null;
  }

  public void setDeltaTimeInput(ScalarPhysicalQuantityInput newInput) {
    ScalarPhysicalQuantity deltaQuantity = getDeltaQuantity();
    if (deltaQuantity != null) {
      // The journal records a setDeltaTime call with the definition and units, not the input
      // object. newInput must be non-null whenever a delta event exists.
      deltaQuantity.setInputSilently(newInput);

      NeoJournableArgument[] argArray = new NeoJournableArgument[2];
      argArray[0] = new NeoStringArg(newInput.getDefinition());
      argArray[1] = new NeoJournalObjectArg(newInput.getUnits());
      methodToJournal("setDeltaTime", argArray);
    }
  }

  public void setDeltaTime(String deltaDefinition, Units deltaUnits) {
    ScalarPhysicalQuantity theQuantity = getDeltaQuantity();
    if (theQuantity == null) {
      return;
    }
    // The definition is applied before the units, both silently; the single journaled call covers
    // both changes.
    theQuantity.setDefinitionSilently(deltaDefinition);
    theQuantity.setUnitsSilently(deltaUnits);

    NeoJournableArgument[] argArray = new NeoJournableArgument[2];
    argArray[0] = new NeoStringArg(deltaDefinition);
    argArray[1] = new NeoJournalObjectArg(deltaUnits);
    methodToJournal("setDeltaTime", argArray);
  }

  public void setStartTimeValue(double newStart) {
    // Use the existing start units
    ScalarPhysicalQuantity startQuantity = this.getStartQuantity();
    if (startQuantity != null) {
      // The existing start units are reused, so newStart is read in those units.
      setStartTime(newStart, startQuantity.getUnits());
    }
  }

  public double getStartTimeValue() {
    ScalarPhysicalQuantity startQuantity = getStartQuantity();
    if (startQuantity != null) {
      return startQuantity.getValue();
    }
    return 0.0;
  }

  // Set the start time, moving the stop time along if it would fall before the new start
  public void setStartTime(double newStart, Units newUnits) {
    // Comparisons use internal units. Example: with start 0, stop 1, stop disabled and
    // setStartTime(2), the stop is first moved to 2 through setStopTime, then siStop becomes 2 and
    // the start is set. With the stop enabled instead, 2 > 1 and the start stays unchanged. With
    // no stop event, siStop equals siStart and the start is set.
    double siStart = newUnits.convertInput(newStart);
    double siStop = siStart;

    // Move the stop time out of the way while we change the start time
    ScalarPhysicalQuantity stopQuantity = getStopQuantity();
    if (stopQuantity != null) {
      siStop = stopQuantity.getInternalValue();

      // The stop is pushed forward only while it is disabled. An enabled stop at or below the new
      // start is left in place, and the start change is then refused unless the two are equal.
      if (siStop <= siStart && !getStopEnabled()) {
        setStopTime(newStart, newUnits);
        siStop = siStart;
      }
    }

    ScalarPhysicalQuantity startQuantity = getStartQuantity();
    // When the stop was moved, the journal holds setStopTime before setStartTime, so replaying it
    // passes the same ordering checks.
    if ((siStart <= siStop) && (startQuantity != null)) {
      startQuantity.setUnitsSilently(newUnits);
      startQuantity.setValueSilently(newStart);

      NeoJournableArgument[] argArray = new NeoJournableArgument[2];
      argArray[0] = new NeoDoubleArg(newStart);
      argArray[1] = new NeoJournalObjectArg(newUnits);
      methodToJournal("setStartTime", argArray);
    }
  }

  // Retrieves the ScalarPhysicalQuantity from the underlying start RangeMonitorUpdateEvent
  // and registers listeners on it and on the event's parent
  public ScalarPhysicalQuantity getStartQuantity() {
    ScalarPhysicalQuantity startSPQ = null;
    RangeMonitorUpdateEvent startEvent = getStartEvent();
    if (startEvent != null) {
      startSPQ = startEvent.getRangeQuantity();
      registerEventListenerIfNonNull(startSPQ, START_TIME);
      registerEventListenerIfNonNull(startEvent.getParent(), START_TIME);
    }
    return startSPQ;
  }

  @StarBeanProperty(
      display = "Start Time",
      hint = "The time when events will start occurring.",
      index = 3)
  public ScalarPhysicalQuantityInput getStartQuantityInput() {
    ScalarPhysicalQuantity startQuantity = getStartQuantity();
    if (startQuantity != null) {
      return startQuantity.getInput();
    }
    return null;
  }

  public void setStartQuantityInput(ScalarPhysicalQuantityInput newInput) {
    // A null result skips the update, so the start changes only when the input yields a constant
    // value; the same holds for the stop input.
    Double newStart = newInput.isConstantValue();
    if (newStart != null) {
      setStartTime(newStart.doubleValue(), newInput.getUnits());
    }
  }

  // Whether the stop time criterion is enabled
  @StarBeanProperty(
      display = "Enable Stop",
      hint = "Disable/enable the stop time criterion.",
      index = 4)
  public boolean getStopEnabled() {
    // setStartTime consults this flag to decide whether it may push the stop time forward.
    return getBoolean(STOP_ENABLED);
  }

  public void setStopEnabled(boolean flag) {
    set(STOP_ENABLED, flag);
  }

  // Retrieves the ScalarPhysicalQuantity from the underlying stop RangeMonitorUpdateEvent
  // and registers listeners on it and on the event's parent
  public ScalarPhysicalQuantity getStopQuantity() {
    ScalarPhysicalQuantity stopSPQ = null;
    RangeMonitorUpdateEvent stopEvent = getStopEvent();
    if (stopEvent != null) {
      stopSPQ = stopEvent.getRangeQuantity();
      registerEventListenerIfNonNull(stopSPQ, STOP_TIME);
      registerEventListenerIfNonNull(stopEvent.getParent(), STOP_TIME);
    }
    return stopSPQ;
  }

  // Stop time is the time when events stop occurring.
  @StarBeanProperty(
      display = "Stop Time",
      hint = "The time when events will stop occurring.",
      index = 5)
  public ScalarPhysicalQuantityInput getStopQuantityInput() {
    // Unlike getStopQuantity, this path registers no listeners.
    RangeMonitorUpdateEvent stopEvent = getStopEvent();
    if (stopEvent != null) {
      return stopEvent.getRangeQuantity().getInput();
    }
    return null;
  }

  public void setStopQuantityInput(ScalarPhysicalQuantityInput newInput) {
    Double newStop = newInput.isConstantValue();
    if (newStop != null) {
      setStopTime(newStop.doubleValue(), newInput.getUnits());
    }
  }

  /**
   * A start event is required: without one, nothing changes even if a stop event exists.
   */
  public void setStopTime(double newStop, Units newUnits) {
    ScalarPhysicalQuantity startQuantity = getStartQuantity();
    if (startQuantity != null) {
      double siStop = newUnits.convertInput(newStop);
      double siStart = startQuantity.getInternalValue();

      // A stop earlier than the current start is refused without any change or journal entry. For
      // example, with a start of 5 s, setStopTime(3, s) leaves the stop unchanged.
      if (siStart <= siStop) {
        ScalarPhysicalQuantity stopQuantity = getStopQuantity();
        if (stopQuantity != null) {
          stopQuantity.setUnitsSilently(newUnits);
          stopQuantity.setValueSilently(newStop);

          NeoJournableArgument[] argArray = new NeoJournableArgument[2];
          argArray[0] = new NeoDoubleArg(newStop);
          argArray[1] = new NeoJournalObjectArg(newUnits);
          methodToJournal("setStopTime", argArray);
        }
      }
    }
  }

  @Override
  public boolean isGraphicsObject() {
    // The parent must be a StarUpdate, or the cast throws.
    return ((StarUpdate) getParent()).isGraphicsObject();
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = this.asJournalSymbol() + ".";
    // Each comparison calls a getter that rescans the events and registers listeners again.
    // Children are tested in the order delta, start, stop, logic event.
    if (child == getDeltaTime()) {
      j = j + "getDeltaTime()";
    } else if (child == getStartQuantity()) {
      j = j + "getStartQuantity()";
    } else if (child == getStopQuantity()) {
      j = j + "getStopQuantity()";
    } else if (child == getLogicUpdateEvent()) {
      j = j + "getLogicUpdateEvent()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
