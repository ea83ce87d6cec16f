package star.coremodule.actions;

import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.ProgressPresenter;
import star.base.neo.ServerConnection;
import star.base.neo.ServerObserver;
import star.common.TaskContext;
import star.common.TaskInfo;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Build an operation for generating mesh.
 *
 */
public abstract class GenerateMeshOperation
        extends
        SimulationLockOperation {

  @StarField("Abort Mesh Generation")
  protected final static String ABORT_MESH_GEN =
          Localizer.getField("ABORT_MESH_GEN");
  /**
   * Server notification tag for meshing progress; adding and removing the observer must use the
   * same tag.
   */
  private static final String NOTIFY_TAG = "MeshGenerationProgress";
  private ServerObserver _meshingProgressObserver = null;
  /**
   * Created at field initialization so the constructor can register it straight away.
   */
  private InterruptObserver _interruptObserver = new InterruptObserver();

  public GenerateMeshOperation(SimulationProcessObject simObj) {
    super(simObj);

    // Constructing this observer switches the presenter to indeterminate before any server message
    // arrives.
    _meshingProgressObserver =
            new MeshingProgressObserver(simObj.getSimulation().getServer(),
            simObj.getProgressPresenter());

    // Hook up mechanisms to receive any interrupt request. If the
    // interrupt request is triggered then the InterruptObserver
    // will pass this information through to the server.
    // Once the interruption has occurred then the server will notify
    // the client and finish will be called
    simObj.getProgressPresenter().getInterruptedObservable().
            addObserver(_interruptObserver);
  }

  /**
   * Mesh generation can be stopped.
   * 
   * @return true
   */
  protected boolean canInterrupt() {
    return true;
  }

  /**
   * Starts the operation and its task.
   */
  protected void start() {
    super.start();
    // Runs after the base start; initTask starts the task and also registers the interrupt
    // observer for server notifications.
    initTask();
  }

  protected void startMeshing() {
    // Hook up the observer first in case it generates messages
    // before the mesh operation returns
    getSimulationProcessObject().getSimulation().getServer().addServerObserver(NOTIFY_TAG, _meshingProgressObserver);
  }

  /**
   * Detaches both observers, then stops the task and finishes the base operation. Removal errors
   * are swallowed so the task is still stopped and finished.
   */
  public void finish() {
    // Force each of the instances below to run in the 
    // event dispatch thread (even if we're currently in
    // the event dispatch thread). 
    EdtUtils.invokeLater(new Runnable() {

      public void run() {
        try {
          // Remove the server observer
          getSimulationProcessObject().getSimulation().getServer().removeServerObserver(NOTIFY_TAG,
                  _meshingProgressObserver);

          // Remove the interruption listener
          getSimulationProcessObject().getProgressPresenter().
                  getInterruptedObservable().deleteObserver(_interruptObserver);
        } catch (Exception e) {
        }
        // Null the observer
        _meshingProgressObserver = null;

        GenerateMeshOperation.super.stopTask();
        GenerateMeshOperation.super.finish();
      }
    });
  }

  protected void initTask() {
    startTask();
    addServerInterruptNotifyObserver(_interruptObserver);
  }

  protected TaskInfo getOperationContext() {
    TaskContext context =
            new TaskContext(GenerateMeshOperation.class.
            getSimpleName());
    // The task is named after this class, not the concrete subclass.
    return new TaskInfo(_title, context, 0, true, 1, true);
  }

  /**
   * Reacts to the user's interrupt by only requesting the abort; finish runs later, when the
   * server sends its "finish" message.
   */
  private class InterruptObserver
          extends
          NeoObserver {

    public void update(NeoSubject source,
                       Object message) {
      SimulationProcessObject spo = getSimulationProcessObject();

      // Set the message of the progress presenter so
      // that the user knows that the mesh operation
      // is being terminated on their behalf.
      spo.getProgressPresenter().setMessage(ABORT_MESH_GEN);

      // Initiate the interruption of the meshing on the
      // server side.
      spo.getSimulation().getMeshPipelineController().abortMeshGeneration();
    }
  }

  private class MeshingProgressObserver
          extends
          ServerObserver {

    private ProgressPresenter _progressPresenter = null;

    public MeshingProgressObserver(ServerConnection serverProxy,
                                   ProgressPresenter progressPresenter) {
      super(serverProxy);

      _progressPresenter = progressPresenter;
      _progressPresenter.setIndeterminate(true);
    }

    /**
     * Every key is optional and handled on its own, so one message may carry several updates.
     */
    protected void updateSpecific(NeoProperty serverMessage) {
      if (serverMessage.containsKey("message")) {
        String message = serverMessage.getString("message");
        _progressPresenter.setMessage(message);
      }

      if (serverMessage.containsKey("title")) {
        String title = serverMessage.getString("title");
        // An empty title falls back to the operation's own title.
        if (title.length() == 0) {
          title = getTitle();
        }
        _progressPresenter.setTitle(title);
      }

      if (serverMessage.containsKey("progressBarLength")) {
        final int length = serverMessage.getInt("progressBarLength");
        // Progress bar changes are queued on the event dispatch thread, while message and title
        // above are set on the calling thread.
        EdtUtils.invokeLater(new Runnable() {

          public void run() {
            _progressPresenter.setMaximum(length);
          }
        });
      }

      if (serverMessage.containsKey("progressBarPosition")) {
        final int position = serverMessage.getInt("progressBarPosition");
        EdtUtils.invokeLater(new Runnable() {

          public void run() {
            _progressPresenter.setValue(position);
          }
        });
      }

      if (serverMessage.containsKey("progressBarActive")) {
        final boolean active =
                serverMessage.getBoolean("progressBarActive");
        EdtUtils.invokeLater(new Runnable() {

          public void run() {
            // An active bar shows a determinate value; an inactive one returns to indeterminate.
            _progressPresenter.setIndeterminate(!active);
          }
        });
      }

      if (serverMessage.containsKey("finish")) {
        // Make the following calls in the event dispatch thread
        EdtUtils.invokeLater(new Runnable() {

          public void run() {
            finish();
          }
        });
      }
    }

    protected void onError(NeoProperty serverMessage) {
    }
  }
}
