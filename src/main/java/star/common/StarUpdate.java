package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * The settings for the update of reports and plots by the solver. The
 * StarUpdate object can be reached via GUI by selecting the Update
 * node for a Report, Plot, or Expression node.
 */
@StarBean(display = "Update",
          hint = "update",
          visualId = "RunActionIcon")
public class StarUpdate extends ClientServerObject {

  /**
   * Update is disabled. Report and Plot values are not updated while
   * the simulation is running.
   */
  @Deprecated
  public static final int NONE = 0;

  /**
   * Update is according to some number of iterations/timesteps. The
   * number of iterations/timesteps is controlled by the update
   * <i>frequency</i>. Also, the triggered update can occur <i>every
   * instances that</i> the criteria are met or occur only <i>the next
   * instance only</i> and thereafter disable updates. The present
   * grid is used for updates.
   */
  @Deprecated
  public static final int ITERATION = 1;

  /**
   * Update is according to some number of iterations/timesteps. The
   * number of iterations/timesteps is controlled by the update
   * <i>frequency</i>. Also, the triggered update can occur <i>every
   * instances that</i> the criteria are met or occur only <i>the next
   * instance only</i> and thereafter disable updates. The present
   * grid is used for updates.
   */
  @Deprecated
  public static final int TIMESTEP = 2;

  /**
   * These int values match the StarUpdateModeOption constants that the switches below compare
   * against.
   */
  @Deprecated
  public static final int DELTATIME = 3;


  /**
   * Update is controlled by a trigger expression.
   */
  @Deprecated
  public static final int EXPRESSION = 4;


   /**
   * A string array containing possible update method. Following are
   * the keys used in the string array:
   * <ul>
   *
   *   <li> <i>iteration</i>: set the solver to perform updates of the
   *   reports/plots after every 'n' iterations (controlled by the
   *   update frequency), e.g., 100, 200, 300, ...
   *
   *   <li> <i>timestep</i>: set the solver to perform updates of the
   *   reports/plots after every 'n' time steps (controlled by the
   *   update frequency), e.g., 0.1, 0.2, 0.3, ...
   *
   *   <li> <i>deltatime</i>: set the solver to perform updates of the
   *   reports/plots after every 'n' amount of time (controlled by the
   *   update deltatime), e.g., 0.001, 0.002, 0.003, ...
   *
   *   <li> <i>expression</i>: the updates are based on trigger
   *   expression. If the trigger expression evaluates to true then
   *   the value displayed for the report or plot is updated
   *   according to the <i>expression trigger type</i>.
   *
   *   <li> <i>event</i>: the updates are based on update events.
   *
   * </ul>
   */
  @StarField("Iteration") private static final String ITERATION_TAG = Localizer.getField("ITERATION_TAG");
  @StarField("Time Step") private static final String TIMESTEP_TAG = Localizer.getField("TIMESTEP_TAG");
  @StarField("Delta Time") private static final String DELTATIME_TAG = Localizer.getField("DELTATIME_TAG");
  @StarField("Expression") private static final String EXPRESSION_TAG = Localizer.getField("EXPRESSION_TAG");
  @StarField("Event") private static final String EVENT_TAG = Localizer.getField("EVENT_TAG");
  /**
   * An array position is not the int mode value. ITERATION (1) sits at index 0, and EVENT is at
   * index 4.
   */
  public static final String[] tags = {
    ITERATION_TAG, TIMESTEP_TAG, DELTATIME_TAG, EXPRESSION_TAG, EVENT_TAG
  };

  // Key names
  private static final String ENABLED_TAG = "Enabled";
  /**
   * These names are the keys of the child objects and properties on the server object. Renaming
   * one breaks the matching getter.
   */
  private static final String UPDATE_MODE_TAG = "UpdateMode";
  private static final String UPDATE_MODE_INPUT_TAG = "UpdateModeInput";
  private static final String ITERATION_UPDATE_TAG = "IterationUpdateFrequency";
  private static final String TIMESTEP_UPDATE_TAG = "TimeStepUpdateFrequency";
  private static final String DELTA_TIME_UPDATE_TAG = "DeltaTimeUpdateFrequency";
  private static final String EXPRESSION_UPDATE_TAG = "TriggerExpression";
  private static final String EVENT_UPDATE_TAG = "EventUpdateFrequency";

  /**
   * Constructor
   * @param key the unique key for the object
   */
  public StarUpdate(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Indicates whether the reports/plots are to be updated or not
   * depending upon the other update settings. If set to false, then
   * the reports/plots are not updated after every iteration.
   *
   * @return whether updating of reports and plots is enabled
   */
  @StarBeanProperty(display = "Enabled",
                    hint = "Enabled",
                    index = 1)
  public boolean getEnabled() {
      return getBoolean(ENABLED_TAG);
  }

  public void setEnabled(boolean flag) {
      set(ENABLED_TAG, flag);
  }

  @StarBeanProperty(display = "Trigger",
                    hint = "Specify whether the update is controlled locally " +
                    "or globally.",
                    index = 2)
  public EnumeratedOptionInput getUpdateModeInput() {
    // The Trigger property is not stored here. It is the selected input of the update mode option
    // child.
    return getUpdateModeOption().getSelectedInput();
  }

  public void setUpdateModeInput(EnumeratedOptionInput newValue) {
    // firePropertyChange in this class already notifies the change observers, so observers are
    // notified twice per call.
    getUpdateModeOption().setSelectedInput(newValue);
    firePropertyChange(UPDATE_MODE_INPUT_TAG);
    getChangedObservable().notifyObservers();
  }

  /**
   * The updating mechanism for registered reports and plots. See
   * UpdateMode enumerated properties for description.
   * @return the UpdateMode property
   */
  public StarUpdateModeOption getUpdateModeOption() {
      return (StarUpdateModeOption)
        getClientServerObject(UPDATE_MODE_TAG);
  }

  /**
   * The updating mechanism for registered reports and plots. See
   * UpdateMode enumerated properties for description.
   * @return the UpdateMode property
   */
  @Deprecated
  public int getUpdateMode() {
    // Returns the option's int value. It is 0 for NONE, and 1 to 5 as in StarUpdateModeOption.
    return getUpdateModeOption().getSelected();
  }

  @Deprecated
  public void setUpdateMode(int newMode) {
    getUpdateModeOption().setSelected(newMode);
    firePropertyChange(UPDATE_MODE_INPUT_TAG);
    getChangedObservable().notifyObservers();
  }
  /**
   * For delta time update mode, the time of the last update.
   * @return the lastUpdateTime value
   */
  @Deprecated
  public double getLastUpdateTime() {
    // Delegates to the delta-time frequency child, which holds the last update and step times.
    return this.getDeltaTimeUpdateFrequency().getLastUpdateTime();
  }
  
  @Deprecated
  public double getLastStepTime() {
	  return this.getDeltaTimeUpdateFrequency().getLastStepTime();
  }
  
  public IterationUpdateFrequency getIterationUpdateFrequency() {
	  return (IterationUpdateFrequency) getClientServerObject(ITERATION_UPDATE_TAG);
  }

  public TimeStepUpdateFrequency getTimeStepUpdateFrequency() {
	  return (TimeStepUpdateFrequency) getClientServerObject(TIMESTEP_UPDATE_TAG);
  }

  public DeltaTimeUpdateFrequency getDeltaTimeUpdateFrequency() {
	  return (DeltaTimeUpdateFrequency) getClientServerObject(DELTA_TIME_UPDATE_TAG);
  }

  /**
   * The trigger expression provides the ability to define a custom
   * trigger for controlling various reports/plots and specifying when
   * to update them. The actionType is used to define which reports
   * have this expression as their trigger for update.
   * @return the trigger expression
   */
  @Deprecated
  public TriggerExpression getTriggerExpression() {
    return (TriggerExpression) getClientServerObject(EXPRESSION_UPDATE_TAG);
  }

  /**
   * Frequency to update reports/plots at events controlled by the Event Update Monitor.
   * @return the event update frequency property
   */
  public EventUpdateFrequency getEventUpdateFrequency() {
    return (EventUpdateFrequency) getClientServerObject(EVENT_UPDATE_TAG);
  }

  /** Asks the server whether a solution update should be done at this time
   *  @param iteration is the current iteration number from star
   *  @param time_step is the current time step number in transient
   *  @return true if update should be done at this time
   */
  public boolean timeForUpdate(int iteration, int time_step)
                              throws IllegalArgumentException {

      // The decision is made by the server. The message carries this object and the current
      // iteration and time step.
      NeoProperty theMessage = new NeoProperty();
      theMessage.put("StarUpdate", this);
      theMessage.put("Iteration", iteration);
      theMessage.put("TimeStep", time_step);

      NeoProperty response = execute( "TimeForUpdate", theMessage );
      // The server response must contain a boolean under "Result".
      return response.getBoolean("Result");
  }

  /**
   * Returns the value of the Update Frequency depending upon the current update mode setting
   * @return integer value denoting the frequency after which an update should be made
   */
  @Deprecated
  public int getUpdateFrequency() throws IllegalArgumentException {
    // Only the iteration and time-step modes have an int frequency. Every other mode, NONE
    // included, throws.
    switch (getUpdateModeOption().getSelected()) {
      case ITERATION:
        return getIterationUpdateFrequency().getIterations();

      case TIMESTEP:
        return getTimeStepUpdateFrequency().getTimeSteps();

      default:
	    throw new IllegalArgumentException("Using a deprecated function supported only for 'Iteration' " +
              "and 'TimeStep' update modes." +
              System.getProperty("line.separator"));
    }
  }

  /**
   * Sets the value of both the iteration and the time step update frequencies
   * @param freq integer value denoting the frequency after which an update should be made
   */
  @Deprecated
  public void setUpdateFrequency(int freq) throws IllegalArgumentException {
	  // both UpdateFrequencies will be kept in sync
	  getIterationUpdateFrequency().setIterations(freq);
	  // Both frequencies are set to the same value, so the getter returns it in either mode. For
	  // example, setUpdateFrequency(10) sets both to 10.
	  getTimeStepUpdateFrequency().setTimeSteps(freq);
  }

  @Override
  public boolean isEmpty() {
    // An update whose mode is NONE (0) counts as empty.
    return getUpdateModeOption().getSelected() == NONE;
  }

  @Override
  public Collection<Object> getChildren() {
    Vector<Object> updateFrequencyNode = new Vector<Object>();

    // Only the settings child of the selected mode is exposed. NONE or any unlisted value gives an
    // empty collection.
    switch (getUpdateModeOption().getSelected()) {
      case ITERATION:
          updateFrequencyNode.add(getIterationUpdateFrequency());
          break;
      case TIMESTEP:
          updateFrequencyNode.add(getTimeStepUpdateFrequency());
          break;
      case DELTATIME:
          updateFrequencyNode.add(getDeltaTimeUpdateFrequency());
          break;
      case EXPRESSION:
          updateFrequencyNode.add(getTriggerExpression());
          break;
      // StarUpdate has no EVENT constant, so the option's value 5 is used.
      case StarUpdateModeOption.EVENT:
         updateFrequencyNode.add(getEventUpdateFrequency());
         break;
    }
    
    return updateFrequencyNode;
  }

  @Override
  public String journalChild (ClientServerObject child) {
    // Children are matched by identity. A match yields, for example,
    // "<symbol>.getIterationUpdateFrequency()".
    String j = asJournalSymbol()+".";

    if (child == getIterationUpdateFrequency()) {
      j += "getIterationUpdateFrequency()";
    } else if (child == getTimeStepUpdateFrequency()) {
      j += "getTimeStepUpdateFrequency()";
    } else if (child == getDeltaTimeUpdateFrequency()) {
      j += "getDeltaTimeUpdateFrequency()";
    } else if (child == getTriggerExpression()) {
      j += "getTriggerExpression()";      
    } else if (child == getEventUpdateFrequency()) {
      j += "getEventUpdateFrequency()";      
    } else if (child == getUpdateModeOption()){
      j += "getUpdateModeOption()";
    } else {
      // Unmatched children are journaled by the superclass, which replaces the prefix built above.
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * Graphics status is taken from the parent, so a parent must be present.
   */
  @Override
  public boolean isGraphicsObject() {
    // Parent may not be a graphics item so we'll check parent
    // to determine if we are a graphics item
    return getParent().isGraphicsObject();
  }

  @Override
  protected void firePropertyChange (String propertyName) {
    // Every property change made through this class also notifies change observers.
    super.firePropertyChange(propertyName);
    getChangedObservable().notifyObservers();
  }

  @Deprecated
  public Simulation getSimulation() {
    ApplicationManager appMgr = ApplicationManager.getSingleton();
    // Returns null when the root of this object is not a Simulation.
    RootObject root = appMgr.getRootObject(this);
    if (root instanceof Simulation){
      return (Simulation)root;
    } else return null;
  }
}
