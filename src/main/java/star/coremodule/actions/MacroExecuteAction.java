/*
 * Deprecated action that plays a StarMacro against a simulation and tells registered observers
 * when the run ends. performAction picks the simulation: the one this action is bound to, else the
 * single active one, asking the user to choose when several are active. It then starts an
 * ExecuteMacroOperation, which registers progress and interrupt observers on the calling thread,
 * plays the macro on a background RequestProcessor thread, and finishes on the event thread by
 * removing its observers, stopping its tasks and notifying the macro-complete observers. An
 * interrupt sets a flag that makes the next journal progress update throw, and it also stops
 * iteration and meshing.
 */
package star.coremodule.actions;

import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.openide.util.RequestProcessor;

import star.base.neo.NeoException;
import star.base.neo.NeoJournalObject;
import star.base.neo.NeoObservable;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.UserInterruptException;
import star.common.StarMacro;
import star.common.StarScript;
import star.common.Task;
import star.common.TaskContext;
import star.common.TaskInfo;
import star.common.TaskManager;
import star.common.ui.StarProgressPresenter;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SelectRootObjectDialog;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.MeshPipelineController;
import star.vis.EdtUtils;

@Deprecated
@StarAction (display="&Execute Macro...")
public class MacroExecuteAction extends ActiveSimulationAction {
    // Simulation for the current run. It must be set when ExecuteMacroOperation is constructed,
    // because that operation's progress observer reads it, and it is reset to null afterwards.
    private SimulationProcessObject _activeSim = null;
    // Macro to play, set by setMacro; read when the background job plays it and when the
    // completion observers are notified.
    private StarMacro _macro = null;
    private NeoObservable _macroCompleteObservable = new NeoObservable();

    public void setMacro(StarMacro macro) {
        _macro = macro;
    }

    @Override
    public void performAction() {
        _activeSim = this.getSimulationProcessObject();
        if (_activeSim == null)
            _activeSim = this.getActiveSim();
        // Without a simulation or a macro the action does nothing, unlike executeMacro, which
        // throws.
        if (_activeSim != null && _macro != null) {
            executeMacro();
        }
    }

    protected String iconResource() {
        return "star/coremodule/actions/icons/MacroPlay.png";
    }

    // Resolves the simulation again, so a caller that skips performAction still gets one; throws
    // NeoException when none is found.
    protected void executeMacro() {
        if (_activeSim == null)
            _activeSim = this.getSimulationProcessObject();

        if (_activeSim == null)
            _activeSim = this.getActiveSim();

        if (_activeSim == null) throw new NeoException("No active simulation");

        new ExecuteMacroOperation(_activeSim, _macro).execute();
        // Cleared once the operation has started, so the next run resolves its simulation afresh.
        _activeSim = null;
    }

    @StarField("Macro execution interrupted by user")
    private final static String INTERRUPTED =
            Localizer.getField("INTERRUPTED");

    @StarOperation (title = "Playing")
    private class ExecuteMacroOperation extends SimulationLockOperation {
        private boolean _interrupted = false;
        private MacroProgressObserver _progressNotifier = new MacroProgressObserver();
        private InterruptObserver interruptObserver = new InterruptObserver();
        // Created in start() by addObservers and null until then, which is why finish checks it.
        InterruptNotifyObserver interruptNotifyObserver = null;

        // Only simObj is passed on; the macro that is played is the outer _macro.
        public ExecuteMacroOperation(SimulationProcessObject simObj, StarMacro macro) {
            super(simObj);
        }

        @Override
        protected boolean canInterrupt() {
            return true;
        }

        @Override
        public void execute() {
            // start() runs on the calling thread, registering observers and tasks before the
            // background job can report progress.
            this.start();
            // A new processor is created for each run. Its job plays the macro, reports any
            // Exception through onError, and always queues finish() on the event thread.
            RequestProcessor rp = new RequestProcessor("PlayMacro");
            rp.post(new Runnable() {
                public void run() {
                    try {
                        performAction();
                    } catch (Exception e) {
                        onError(e);
                    } finally {
                        EdtUtils.invokeLater(new Runnable() {
                            public void run() {
                                finish();
                            }
                        });
                    }
                }
            });
        }

        @Override
        protected void start() {
            StarProgressPresenter pp = getProgressPresenter();
            // Without a progress presenter, interrupts can arrive only through the server notify
            // observer added in addObservers.
            if (pp != null)
                pp.getInterruptedObservable().addObserver(interruptObserver);
            NeoJournalObject.addJournalProgressObserver(_progressNotifier);
            super.start();
            startTask();
            addObservers();
        }

        @Override
        protected TaskInfo getOperationContext() {
            // The context is named after PlayMacroOperation, not after this class.
            TaskContext context = new TaskContext(PlayMacroOperation.class.getSimpleName());
            return new TaskInfo(getTitle(), context , 0, true, 1, true);
        }

        private void addObservers() {
            interruptNotifyObserver = new InterruptNotifyObserver();
            addServerInterruptNotifyObserver(interruptNotifyObserver);
        }

        @Override
        protected void finish() {
            // Undoes start(): the observers end, the progress task stops, the journal observer is
            // removed and the operation task stops, all before super.finish.
            interruptObserver.finish();
            if (interruptNotifyObserver != null)
                interruptNotifyObserver.finish();
            _progressNotifier.finish();
            NeoJournalObject.removeJournalProgressObserver(_progressNotifier);
            stopTask();
            super.finish();

            // Sent last, with the macro just played, after all cleanup.
            _macroCompleteObservable.notifyObservers(_macro);
        }

        @Override
        protected void performAction() {
            new StarScript(getSimulation(), _macro).play();
        }

        private class MacroProgressObserver implements Observer {
            private Task _task;
            private TaskManager mgr;

            public MacroProgressObserver() {
                // Reads the outer _activeSim, which is non-null while executeMacro runs, and
                // starts its own task to carry progress messages.
                mgr = _activeSim.getSimulation().getTaskManager();
                _task = mgr.startTask(getProgressNotifierContext());
            }

            public void update(Observable o, Object arg) {
                // Once interruptImpl has set the flag, the next progress update throws
                // UserInterruptException out of the journal callback.
                if (_interrupted) throw new UserInterruptException(INTERRUPTED);
                // Progress text is shown only while a simulation is still attached.
                if (getSimulationProcessObject() != null && getSimulationProcessObject().getSimulation() != null)
                    _task.setMessage(arg.toString());
            }

            public void finish() {
                mgr.stopTask(_task);
                _task = null;
            }

          private TaskInfo getProgressNotifierContext() {
            TaskContext context = new TaskContext(MacroProgressObserver.class.getSimpleName());
            return new TaskInfo(getTitle(), context, 0, false, 0, false);
          }
        }

        // Sets the interrupt flag, stops a running iteration, and aborts mesh generation when a
        // mesh pipeline controller is present; does nothing without a simulation.
        private void interruptImpl() {
            if (getSimulation() != null) {
                _interrupted = true;
                if (getSimulation().getSimulationIterator().isIterating())
                    getSimulation().getSimulationIterator().stop();
                if (getSimulation().has(MeshPipelineController.class) != null &&
                    getSimulation().getMeshPipelineController().isGeneratingMesh())
                    getSimulation().getMeshPipelineController().abortMeshGeneration();
            }
        }

        private class InterruptObserver extends NeoObserver {
            @SuppressWarnings("synthetic-access")
            public void update(NeoSubject source, Object message) {
                // User interrupt from the progress presenter: requests the operation's interrupt
                // as well as the local steps.
                requestInterrupt(null);
                interruptImpl();
            }
        }

        private class InterruptNotifyObserver extends NeoObserver {
            @SuppressWarnings("synthetic-access")
            public void update(NeoSubject subject, Object arg) {
                // Interrupt from the server notify observer: only the local interrupt steps run.
                interruptImpl();
            }
        }
    }

    
    // One active root is returned directly, several make the user pick one in a dialog, and none
    // gives null; the chosen root is cast to SimulationProcessObject.
    protected SimulationProcessObject getActiveSim() {
        Set<RootProcessObject> activeRoots = ApplicationManager.getSingleton().getApplication("Simulation").getActiveRootProcessObjects();
        RootProcessObject[] rpos = new RootProcessObject[activeRoots.size()];
        activeRoots.toArray(rpos);
        if (rpos.length == 1)
            return (SimulationProcessObject) rpos[0];
        else if (activeRoots.size() > 0)
            return (SimulationProcessObject) new SelectRootObjectDialog().selectRootObject(rpos);            
        return null;
    }
    
    // Observers are notified with the played macro at the end of each run's finish().
    public void addMacroCompleteObserver(Observer obs) {
      _macroCompleteObservable.addObserver(obs);      
    }
    

    public void removeMacroCompleteObserver(Observer obs) {
      _macroCompleteObservable.deleteObserver(obs);
    }

}
