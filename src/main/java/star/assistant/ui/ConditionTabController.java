package star.assistant.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.Timer;

import org.openide.util.Lookup;

import star.assistant.Condition;
import star.assistant.LoopTask;
import star.assistant.Task;
import star.assistant.TaskController;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.ui.SimulationView;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Listens to every condition and folds bursts of property changes into one delayed pane refresh.
 * Also handles the context buttons that assign the tree selection to a condition.
 */
public class ConditionTabController implements PropertyChangeListener, ActionListener {
  
  @StarField("The condition predicate cannot use '%1s' of type '%2s' because it is not type '%3s'.")
  private static final String CASTING_USER_ERROR_MSG = Localizer.getField("CASTING_USER_ERROR_MSG");
  
  @StarField("Warning: Incorrect Node Type")
  private static final String CASTING_USER_ERROR_TITLE = Localizer.getField("CASTING_USER_ERROR_TITLE");

  @StarField("A problem occurred while validating the selected object for the Condition \"%s\".")
  private static final String CTC_ERROR_VALIDATING_CONDITION = Localizer.getField("CTC_ERROR_VALIDATING_CONDITION");

  @StarField("The selected node is the correct type but does not have all the necessary characteristics to satisfy the condition.")
  private static final String CTC_INVALID_OBJECT_FOR_CONDITION = Localizer.getField("CTC_INVALID_OBJECT_FOR_CONDITION");

  private static final Logger logger = Logger.getLogger(ConditionTabController.class.getName());
  
  private static final int UPDATE_DELAY = 250;

  ConditionTabbedPane tabbedPane;
  Collection<? extends Condition<?>> conditions;
  TaskController taskController;
  boolean dirty = false;

  public ConditionTabController(TaskController controller, Collection<? extends Condition<?>> collection) {

    taskController = controller;
    conditions = collection;
    // A null collection registers no listeners, and getConditions then returns null.
    if (conditions != null) {
      Iterator<? extends Condition<?>> iter = conditions.iterator();
      while (iter.hasNext()) {
        iter.next().addPropertyChangeListener(this);
      }
    }

    // The pane is attached later through setTabbedPane. Until then, refreshes are skipped.
    tabbedPane = null;
  }

  public void removeListeners() {
  }

  public void setTabbedPane(ConditionTabbedPane tabbedPane) {
    this.tabbedPane = tabbedPane;
  }

  public Task getTask() {
    return taskController.getTask();
  }

  public Collection<? extends Condition<?>> getConditions() {
    return conditions;
  }

  /**
   * Associates the selected node on the tree with the given condition. Setting the condition target
   * requires some casting and error catching.
   *
   * @param <T> Satisfying object class of the condition
   * @param condition Parameterized condition, always present
   */
  public <T> void assignSelectedNodeToCondition(Condition<T> condition) {
    Object obj = null;
    SimulationProcessNode spn = SimulationProcessNodeManager.getSingleton().getSimulationNode(taskController.getSimulation());
    SimulationView simView = spn.getSimulationView();

    if (simView != null) {
      Lookup topCSO = simView.getLookup();
      Collection selectedCSOs = topCSO.lookupAll(ClientServerObject.class);

      // No selection gives null and one selection gives that object. Several selections give the
      // collection itself, so only a condition whose satisfying class accepts the collection can
      // take a multi-selection.
      if (selectedCSOs.size() == 0) {
        obj = null;
      } else if (selectedCSOs.size() == 1) {
        Iterator it = selectedCSOs.iterator();
        obj = it.next();
      } else {
        obj = selectedCSOs;
      }

    }

    // Null skips the type check and is passed on to the condition as null.
    if (obj != null) {
      Class<?> satisfyingClass = condition.getSatisfyingClassParam();
      // On a type mismatch, only a warning is logged and the condition is left unchanged.
      if (!satisfyingClass.isInstance(obj)) {
        String dialogMsg = String.format(CASTING_USER_ERROR_MSG, obj.toString(), obj.getClass().toString(), satisfyingClass.toString());
        logger.log(NeoErrorManager.WARNING, dialogMsg);
        return;
      }
    }

    try {
    	// This cast is unchecked. Only the isInstance test above ties obj to the condition's type.
    	@SuppressWarnings("unchecked")
      T castObj = (T) obj;
      condition.satisfyCondition(castObj, true);
    } catch (Exception e) {
      // Retrieve the Condition description to use in the user message below
      String desc = condition.getDesc();
      // If no description exists, use plain toString()
      if (desc == null) {
        desc = condition.toString();
      }
      logger.log(NeoErrorManager.USER_INFO, String.format(CTC_ERROR_VALIDATING_CONDITION, desc));
      // Also log the error message plus stack trace at a lower level
      logger.log(NeoErrorManager.INFO, String.format(CTC_ERROR_VALIDATING_CONDITION, desc), e);
    }

    // The pane is refreshed when the condition is satisfied or the selection was empty. Otherwise
    // the user is told that the object lacks required characteristics.
    if (Condition.ConditionState.SATISFIED.equals(condition.getState()) || obj == null) {
      if (tabbedPane != null) {
        tabbedPane.updateConditionPane(this);
      }
    } else {
      logger.log(NeoErrorManager.USER_INFO, CTC_INVALID_OBJECT_FOR_CONDITION);
    }
  }

  /**
   * Synchronizing the UI with the condition state can be noisy because conditions can fire a large
   * number of state updates in a short amount of time. To prevent this, we will delay updating the
   * UI with a small wait interval. To call explicitly: <code>delayedUpdateStart();</code>
   */
  public void delayedUpdateStart() {

    // dirty stays true until the timer fires, so propertyChange starts no further timers
    // meanwhile. A burst of changes yields one refresh 250 ms after the first.
    dirty = true;
    // Delay the refresh in case we have rapid-fire changes
    // and we do not want to do refreshes on those in-between changes
    Timer timer = new Timer(UPDATE_DELAY, this);
    timer.setRepeats(false);  // Don't allow callback repetition
    timer.start();
  }

  // Called when state changes in the conditions
  @Override
  public void propertyChange(PropertyChangeEvent e) {
    if (!dirty) {
      delayedUpdateStart();
    }
  }

  // Called by the update timer and by the context buttons
  @Override
  public void actionPerformed(ActionEvent e) {
    // Exact class comparison: subclasses of Timer or ContextButton are not handled.
    if (e.getSource().getClass() == Timer.class) {
      dirty = false;
      if (tabbedPane != null) {
        tabbedPane.updateConditionPane(this);
      }
    }
    if (e.getSource().getClass() == ConditionTabView.ContextButton.class) {
      ConditionTabView.ContextButton ctxButton = (ConditionTabView.ContextButton) e.getSource();
      assignSelectedNodeToCondition(ctxButton.getCondition());
      // A refresh is scheduled after assigning, unless one is already pending.
      if (!dirty) { delayedUpdateStart(); }
    }
  }

  /**
   * Casts the task to a LoopTask and returns its loop condition.
   *
   * @param task
   * @return loopCondition or null if the task is not a loopTask.
   */
  public static Condition<?> getLoopCondition(Task task) {

    if (task instanceof LoopTask) {

      LoopTask<?> loopTask = (LoopTask<?>) task;
      Condition<?> loopcondition = loopTask.getLoopCondition();

      return loopcondition;
    } else {
      return null;
    }

  }

  /**
   * Checks if the task has any conditions set and if so we need a tabbed pane to display this
   * content
   *
   * @return True if any conditions are set.
   */
  public static boolean hasTabs(Task task) {
    if (task == null) {
      return false;
    }

    Collection<?> preconditions = task.getPreconditions();
    Collection<?> postconditions = task.getPostconditions();

    // Null and empty collections both count as having no conditions.
    if (preconditions != null && !preconditions.isEmpty()) {
      return true;
    }

    if (postconditions != null && !postconditions.isEmpty()) {
      return true;
    }

    // A loop condition alone is enough to need tabs.
    Condition<?> loopCondition = getLoopCondition(task);
    if (loopCondition != null) {
      return true;
    }

    return false;
  }
}
