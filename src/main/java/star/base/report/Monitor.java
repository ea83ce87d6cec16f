/*
 * Abstract base for simulation monitors whose update behaviour lives in a StarUpdate child object.
 * The trigger, enabled flag and frequency accessors delegate to that child. The selected update
 * mode decides both whether the monitor counts as empty and which single frequency or trigger
 * object is shown as its child. Monitors are ordered by their string form, and every property
 * change also notifies the changed-observable.
 */
package star.base.report;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.EnumeratedOptionInput;
import star.common.MonitorIterationStoppingCriterion;
import star.common.MonitorTriggerOption;
import star.common.Selectable;
import star.common.SimulationObject;
import star.common.StarUpdate;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Monitor", hint = "A Monitor", visualId="GenericMonitorIcon")
public abstract class Monitor extends SimulationObject implements Comparable, Selectable{

  /**
   * Keys for the StarUpdate child and for the two of its properties whose changes this monitor
   * listens for.
   */
  private static final String STAR_UPDATE = "StarUpdate";
  private static final String UPDATE_MODE = "UpdateMode";
  private static final String ENABLED = "Enabled";
  private static final String MONITOR_DESCRIPTION = "MonitorDescription";

  /**
   * Constructor for Monitor object.
   *
   * @param key the ClientServerObjectKey which will be used to communicate with the server object
   */
  protected Monitor(ClientServerObjectKey key) {
    super(key);
  }

  public MonitorManager getMonitorManager()
  {
    // Assumes the parent is a MonitorManager; any other parent type would throw
    // ClassCastException.
    return (MonitorManager) getParent();
  }

  public String getMonitorDescription() {
    return getString(MONITOR_DESCRIPTION);
  }

  /**
   * The deprecated trigger accessors wrap this monitor in a fresh MonitorTriggerOption on each
   * call instead of going through the StarUpdate update mode.
   */
  @Deprecated
  public MonitorTriggerOption getTriggerOption() {
    return new MonitorTriggerOption(this);
  }

  @Deprecated
  public EnumeratedOptionInput getTrigger() {
    return new MonitorTriggerOption(this).getOption();
  }

  @Deprecated
  public void setTrigger(EnumeratedOptionInput newValue) {
    // Selects the option whose name matches the input's string form.
    MonitorTriggerOption tmpOption = new MonitorTriggerOption(this);
    tmpOption.setSelected(tmpOption.getOption(newValue.toString()));
  }

  public StarUpdate getStarUpdate() {
    // Default child listeners for update mode and enabled are registered each time the child is
    // fetched; a null child is returned without registration.
    StarUpdate update = (StarUpdate) getClientServerObject(STAR_UPDATE);
    if (update != null) {
      registerDefaultChildListener(update, UPDATE_MODE);
      registerDefaultChildListener(update, ENABLED);
    }
    return update;
  }

  /**
   * Always true here; a subclass returning false makes the monitor count as empty and drops the
   * update children and journal path.
   */
  public boolean hasStarUpdate() {
    return true;
  }

  @StarBeanProperty(display = "Trigger", hint = "Trigger type", index = 3, link =
      "StarUpdate")
  public EnumeratedOptionInput getUpdateMode() {
    // These accessors dereference getStarUpdate directly, so they need the child to exist.
    return getStarUpdate().getUpdateModeInput();
  }

  public void setUpdateMode(EnumeratedOptionInput mode) {
    getStarUpdate().setUpdateModeInput(mode);
  }

  @StarBeanProperty(display = "Enabled", hint = "Enable/Disable monitor updates.",
      index = 1)
  public boolean getEnabled() {
    return getStarUpdate().getEnabled();
  }

  public void setEnabled(boolean flag) {
    getStarUpdate().setEnabled(flag);
  }

  @Deprecated
  public int getUpdateFrequency() {
    return getStarUpdate().getUpdateFrequency();
  }

  @Deprecated
  public void setUpdateFrequency(int newFrequency) {
    getStarUpdate().setUpdateFrequency(newFrequency);
  }

  @Deprecated
  public MonitorIterationStoppingCriterion createIterationStoppingCriterion() {
    return getSimulation().getSolverStoppingCriterionManager().
        createIterationStoppingCriterion(this);
  }

  public abstract void export(String fileName);

  /** isEmpty methods */
  @Override
  public boolean isEmpty() {
    return isStarUpdateEmpty();
  }

  protected boolean isStarUpdateEmpty() {
    // A monitor is empty when it has no StarUpdate or when the selected mode index is 0.
    return (!hasStarUpdate() || getStarUpdate().getUpdateModeOption().getSelected() == 0);
  }

  /** getChildren methods */
  @Override
  public Collection<Object> getChildren() {
    return getStarUpdateChildren();
  }

  protected Collection<Object> getStarUpdateChildren() {
    Vector<Object> updateFrequencyNode = new Vector<Object>();
    if (hasStarUpdate()) {
      // Update mode 0 has no frequency child
      switch (getStarUpdate().getUpdateModeOption().getSelected()) {
        case 1:
          updateFrequencyNode.add(getStarUpdate().getIterationUpdateFrequency());
          break;
        case 2:
          updateFrequencyNode.add(getStarUpdate().getTimeStepUpdateFrequency());
          break;
        case 3:
          updateFrequencyNode.add(getStarUpdate().getDeltaTimeUpdateFrequency());
          break;
        case 4:
          updateFrequencyNode.add(getStarUpdate().getTriggerExpression());
          break;
        case 5:
          updateFrequencyNode.add(getStarUpdate().getEventUpdateFrequency());
          break;
        default:
          break;
      }
    }
    return updateFrequencyNode;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol();

    // Gives the monitor symbol plus ".getStarUpdate()" for the update child; any other child is
    // delegated to the parent.
    if ((hasStarUpdate()) && (child == getStarUpdate())) {
      j += ".getStarUpdate()";
    } else {
      j = super.journalChild(child);
    }

    return j;
  }

  @Override
  public int compareTo(Object anotherObject) {
    // Orders by toString text, so monitors sort by their display string, and comparing with null
    // throws.
    return this.toString().compareTo(anotherObject.toString());
  }

  @Override
  protected void firePropertyChange(String property) {
    super.firePropertyChange(property);
    // Runs after the base notification so that observers of the changed-observable also hear of
    // every property change.
    getChangedObservable().notifyObservers();
  }
}
