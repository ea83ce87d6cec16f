/*
 * Keeps the client-side view of simulation-operations workflows in step with the server: run, stop
 * and create requests go out as named server operations, and the selected and executing workflows
 * are read and written as tagged properties. Three inner server observers subscribe to the
 * connection in the constructor and unsubscribe in disconnect. Completion and runnable-solver
 * notices are republished as WorkflowNotifier objects on the execution observable.
 * Invalid-workflow notices get the selected workflow added and are forwarded, deferred through
 * EdtUtils.invokeLater, to the validation observable. Tree-change observers fire after each change
 * to the managed objects.
 */
package star.automation;

import java.util.Collection;
import java.util.Observer;

import org.openide.util.actions.SystemAction;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoException;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.ServerConnection;
import star.base.neo.ServerObserver;
import star.common.FilterModel;
import star.common.RootObject;
import star.common.SimulationIterator;
import star.common.ToolsManager;
import star.coremodule.actions.ActiveWorkflowAction;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.ReadOnlyObjectsEditorSupport;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarBean(display="Simulation Operations",
          hint="A Simulation Operations Manager")
@Internal
public class SimDriverWorkflowManager
  extends ClientServerObjectManager<SimDriverWorkflow>
  implements ToolsManager {

  /**
   * Operation names and the argument key sent to the server by run and stop.
   */
  private static final String AUTOMATION_RUN = "Automation.Run";
  private static final String AUTOMATION_STOP = "Automation.Stop";
  private static final String SIMULATION_ITERATOR = "SimulationIterator";

  /**
   * Property tags read through getClientServerObject and written through set; the invalid-workflow
   * observer also reuses SELECTED_WORKFLOW_TAG as a key in the notice it forwards.
   */
  private static final String EXECUTING_WORKFLOW_TAG = "ExecutingWorkflow";
  private static final String SELECTED_WORKFLOW_TAG = "SelectedWorkflow";

  /**
   * The %s is filled with one of the three state names below, e.g. String.format(BADGE_PATH_FMT,
   * RUNNING) gives "star/coremodule/icons/RunningBadge.png".
   */
  public static final String BADGE_PATH_FMT = "star/coremodule/icons/%sBadge.png";
  public static final String INACTIVE = "Inactive";
  public static final String ACTIVE = "Active";
  public static final String RUNNING = "Running";

  @StarField("Simulation Operations execution completed")
  private static final String WORKFLOW_COMPLETE_MSG = Localizer.getField("WORKFLOW_COMPLETE_MSG");

  /**
   * Messages published here are WorkflowNotifier instances, because a WorkflowReceiver casts every
   * message it receives to that type.
   */
  private NeoObservable workflowExecutionObservable = new NeoObservable();
  private WorkflowExecutionCompletedObserver executionCompletedObserver;
  private WorkflowExecuteRunnableSolverObserver executeRunnableSolverObserver;
  private InvalidWorkflowObservable validationObservable;
  private InvalidWorkflowObserver invalidObserver;
  private NeoObservable treeChangedObservable = new NeoObservable();

  /**
   * Each observer registers itself with the server connection in its own constructor, so the
   * subscriptions are live as soon as the manager exists; the validation observable is bound to
   * this object's root.
   */
  public SimDriverWorkflowManager(ClientServerObjectKey key) {
    super(key);
    executionCompletedObserver = new WorkflowExecutionCompletedObserver(getServer());
    executeRunnableSolverObserver = new WorkflowExecuteRunnableSolverObserver(getServer());
    validationObservable = new InvalidWorkflowObservable(RootObject.getInstance(this));
    invalidObserver = new InvalidWorkflowObserver(getServer());
  }

  /**
   * The three observers are unregistered before the base disconnect; left registered, they would
   * stay subscribed to the connection after this manager is gone.
   */
  public void disconnect() {
    executionCompletedObserver.finish();
    executeRunnableSolverObserver.finish();
    invalidObserver.finish();
    super.disconnect();
  }

  /**
   * The iterator travels under the SimulationIterator key; run goes through executeAndWait,
   * whereas stop below uses execute.
   */
  public void run(SimulationIterator it) {
    NeoProperty args = new NeoProperty();
    args.put(SIMULATION_ITERATOR, it);
    executeAndWait(AUTOMATION_RUN, args);
  }

  public void stop(SimulationIterator it) {
    NeoProperty args = new NeoProperty();
    args.put(SIMULATION_ITERATOR, it);
    execute(AUTOMATION_STOP, args);
  }

  public AutomationWorkflow getSelectedWorkflow() {
    return (AutomationWorkflow)getClientServerObject(SELECTED_WORKFLOW_TAG);
  }

  @StarBeanProperty(display="Selected",
                    hint="The workflow that will be executed when running the simulation")
  public ObjectSelectorInput getSelectedWorkflowInput() {
    // Builds a single-selection picker over the root's automation workflows, preselecting the
    // current selection.
    SelectorDescriptor.Builder builder = new SelectorDescriptor.Builder(
      RootObject.getInstance(this), FilterModel.AutomationWorkflowsFilterModel
      )
      .selectionType(ModelDescriptor.SelectionType.Single)
      .selected(getSelectedWorkflow());

    return new ObjectSelectorInput(builder.build());
  }

  public void setSelectedWorkflowInput(ObjectSelectorInput input) {
    // An empty selection stores null and so clears the selected workflow; with more than one
    // instance, only the first returned by the iterator is kept.
    Collection<AutomationWorkflow> workflows = input.getSelectedInstances();
    AutomationWorkflow workflow = null;
    if(!workflows.isEmpty()) workflow = workflows.iterator().next();
    set(SELECTED_WORKFLOW_TAG, workflow);
  }

  public void setSelectedWorkflow(AutomationWorkflow workflow) {
    set(SELECTED_WORKFLOW_TAG, workflow);
  }

  /**
   * The read-only editor shows the executing workflow without letting it be edited from the
   * property sheet.
   */
  @StarBeanProperty(display="Executing",
                    editor=ReadOnlyObjectsEditorSupport.class,
                    hint="The workflow currently executing")
  public AutomationWorkflow getExecutingWorkflow() {
    return (AutomationWorkflow)getClientServerObject(EXECUTING_WORKFLOW_TAG);
  }

  public RootObject getRootObject() {
    return (RootObject) getParent();
  }

  /**
   * The call is journaled with its name before the server request; the new workflow is then
   * resolved from the response's SimDriverWorkflow entry through the object registry.
   */
  public SimDriverWorkflow createSimDriverWorkflow(String name) {
    methodToJournal("createSimDriverWorkflow", new NeoStringArg(name));
    NeoProperty args = new NeoProperty();
    args.put("Name", name);
    args.put("RootObject", getRootObject());
    NeoProperty response = execute("AddSimDriverWorkflow", args);
    return (SimDriverWorkflow)response.getObject("SimDriverWorkflow", getObjectRegistry());
  }

  public Class<? extends ClientServerObject> getManagedType() {
    return SimDriverWorkflow.class;
  }

  /**
   * After the base class has processed the change, the active-workflow action is re-enabled and
   * tree observers are told.
   */
  public void notifyObjectsChanged(NeoProperty args) {
    super.notifyObjectsChanged(args);
    SystemAction.get(ActiveWorkflowAction.class).setEnabled(true);
    treeChanged();
  }

  public void treeChanged() {
    // Observers receive the root object as the update argument.
    treeChangedObservable.notifyObservers(getRootObject());
  }

  public void addTreeChangedObserver(Observer o) {
    treeChangedObservable.addObserver(o);
  }

  public void removeTreeChangedObserver(Observer o) {
    treeChangedObservable.deleteObserver(o);
  }

  public InvalidWorkflowObservable getWorkflowValidationObservable() {
    return validationObservable;
  }

  public NeoObservable getWorkflowExecutionObservable() {
    return workflowExecutionObservable;
  }

  public boolean hasRunningWorkflow() {
    return getExecutingWorkflow() != null;
  }

  /**
   * Holding the manager's monitor means two completions arriving together are published one after
   * the other, each followed by its progress message.
   */
  private void notifyWorkflowExecutionCompleted() {
    synchronized(this) {
      workflowExecutionObservable.notifyObservers(new WorkflowNotifier.WorkflowExecutionCompletedNotifier());
      notifyProgress(WORKFLOW_COMPLETE_MSG);
    }
  }
  
  private void notifyExecuteRunnableSolver() {
    workflowExecutionObservable.notifyObservers(new WorkflowNotifier.WorkflowExecuteRunnableSolverNotifier());
  }

  /**
   * Turns the server's WorkflowExecutionCompleted notice into a completion notifier.
   */
  private class WorkflowExecutionCompletedObserver
    extends ServerObserver {

    private static final String WORKFLOW_EXECUTION_COMPLETED =
      "WorkflowExecutionCompleted";

    public WorkflowExecutionCompletedObserver(ServerConnection server) {
      super(server);
      server.addServerObserver(WORKFLOW_EXECUTION_COMPLETED, this);
    }

    public void finish() {
      getServer().removeServerObserver(WORKFLOW_EXECUTION_COMPLETED, this);
    }

    protected void updateSpecific(NeoProperty props) {
      notifyWorkflowExecutionCompleted();
    }

    /**
     * Server errors on this channel become an OnErrorNotifier, which a default WorkflowReceiver
     * treats as completion.
     */
    protected void onError(NeoProperty errorMessage) {
      super.onError(errorMessage);
      workflowExecutionObservable.notifyObservers(new WorkflowNotifier.OnErrorNotifier(new NeoException("Server Error", errorMessage)));
    }
  }

  /**
   * Observable class to be used by the subscription response which will notify
   * that an invalid workflow has been detected during validation
   */
  public class InvalidWorkflowObservable
    extends NeoObservable {

    /**
     * Package-private root that validation listeners read through getRootObject.
     */
    RootObject root;

    public InvalidWorkflowObservable(RootObject root) {
      this.root = root;
    }

    public RootObject getRootObject() {
      return root;
    }
  }

  /**
   * Listens for subscription responses which will supply an invalid workflow
   * and forwards them, with the selected workflow, to the validation observable.
   */
  private class InvalidWorkflowObserver extends ServerObserver {

    private static final String INVALID_WORKFLOW = "InvalidWorkflow";

    public InvalidWorkflowObserver(ServerConnection server) {
      super(server);
      server.addServerObserver(INVALID_WORKFLOW, this);
    }

    public void finish() {
      getServer().removeServerObserver(INVALID_WORKFLOW, this);
    }

    /**
     * The incoming props are changed in place to carry the selected workflow before they are
     * handed to the deferred notification.
     */
    protected void updateSpecific(final NeoProperty props) {
      props.put(SELECTED_WORKFLOW_TAG, getSelectedWorkflow());
      // Notification is queued through EdtUtils.invokeLater instead of running inside the server
      // callback; props is final so the anonymous Runnable can capture it.
      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          validationObservable.notifyObservers(props);
        }
      });
    }
  }

  /**
   * Listens for subscription responses that will notify workflow execution
   * to execute a runnable solver.
   */
  private class WorkflowExecuteRunnableSolverObserver extends ServerObserver {
    /**
     * Name of the server notification channel this observer subscribes to.
     */
    final static String _notificationTag = "ExecuteRunnableSolver";

    public WorkflowExecuteRunnableSolverObserver(ServerConnection server) {
      super(server);
      server.addServerObserver(_notificationTag, this);
    }

    public void finish() {
      getServer().removeServerObserver(_notificationTag, this);
    }

    @Override
    protected void updateSpecific(NeoProperty props) {
      notifyExecuteRunnableSolver();
    }

    /**
     * Errors on this channel are dropped: no notifier is published and the base onError is not
     * called.
     */
    @Override
    protected void onError(NeoProperty errorMessage) {}
  }
}
