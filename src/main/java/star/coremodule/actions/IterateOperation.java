/*
 * Base for solver iteration operations: execute locks the operation, starts the task, hooks an
 * iteration observer and runs the subclass's performAction on a new thread. The operation ends
 * when the iteration set completes, or when a server interrupt or the stop cookie triggers
 * stopImpl, which asks the simulation iterator to stop automation. finish stops the task and, on
 * the event thread, releases the stop cookie and the iteration observer before handing control to
 * the superclass.
 */
package star.coremodule.actions;

import star.base.neo.NeoObservable;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.IterationNotifier;
import star.common.MonitorPlot;
import star.common.SimulationIterator;
import star.common.TaskContext;
import star.common.TaskInfo;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;

/**
 * This parent class represents an <code>Operation</code> which shares
 * a common interface for interrupted iterator requests. Subclasses 
 * must implement the actual iteration.
 *
 * Operation/User interface management is handled here.
 */
@StarOperation(title="Iterating")
public abstract class IterateOperation extends SimulationLockOperation {

    /**
     * Calls finish once the iteration set completes; removed and cleared in finish.
     */
    private IterateObserver _iterateObserver = new IterateObserver();
    /**
     * Registered in initTask so that a server interrupt stops the iteration.
     */
    private InterruptNotifyObserver _serverInterruptObserver = new InterruptNotifyObserver();
    /**
     * Lets the user halt the run; set to null in finish, so finish only releases it once.
     */
    private SimulationStopCookie _stopCookie = new SimulationStopCookie();

    /**
     * Opens the residual plot if requested.
     */
    public IterateOperation(SimulationProcessObject simObj, boolean openResiduals) {
        super(simObj);

        if (openResiduals) {
            MonitorPlot rp = getSimulation().getSolverManager().getResidualPlot();

            if (rp != null) {
                rp.open();
            }
        }

    }

    public IterateOperation(SimulationProcessObject simDataObj) {
        this(simDataObj, true);
    }

    /**
     * The observer is added before the worker thread starts, so completion of even a very short
     * run still reaches finish.
     */
    public void execute() {
        super.start();
        initTask();
        getIterationObservable().addObserver(_iterateObserver);
        Thread iteratorThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Runs on the new thread; any exception goes to onError instead of ending the
                    // thread silently.
                    performAction();
                } catch (Exception e) {
                    onError(e);
                }

            }
        });
        iteratorThread.start();
    }

    /**
     * Subclasses that join a task which is already running override this to skip starting a new
     * one.
     */
    protected void initTask() {
        startTask();
        addServerInterruptNotifyObserver(_serverInterruptObserver);
    }

    protected TaskInfo getOperationContext() {
        TaskContext context = new TaskContext(IterateOperation.class.getSimpleName());
        // The task is named after this base class, so every subclass reports the same context
        // name.
        return new TaskInfo(_title, context, 0, true, 0, true);
    }

    /**
     * Stops the task, then unregisters observers on the event thread.
     */
    public void finish() {
        stopTask();
        EdtUtils.invokeLater(new Runnable() {
            public void run() {
                try {
                    if (_stopCookie != null) {
                        _stopCookie.finish();
                    }

                    getIterationObservable().deleteObserver(_iterateObserver);
                } catch (Exception e) {
                }

                // The fields are cleared after deregistration so the observer and cookie are not
                // reused.
                _stopCookie = null;
                _iterateObserver = null;
                IterateOperation.super.finish();
            }
        });
    }

    protected SimulationIterator getSimulationIterator() {
        return getSimulation().getSimulationIterator();
    }

    private NeoObservable getIterationObservable() {
        return getSimulationIterator().getIterationObservable();
    }

    /**
     * Observer which stops the iteration when the server reports an interrupt.
     */
    private class InterruptNotifyObserver extends NeoObserver {
        public void update(NeoSubject subject, Object arg) {
            stopImpl();
        }
    }

    private class IterateObserver extends IterationNotifier.GuiReceiver {
        private IterateObserver() {
        }

        protected void iterationSetComplete() {
            IterateOperation.this.finish();
        }
    }

    /**
     * Cookie which asks the simulation iterator
     * to halt the running simulation.
     */
    private class SimulationStopCookie extends StopCookie {
        public SimulationStopCookie() {
            super(IterateOperation.this.getSimulationProcessObject());
        }

        public void stopSpecific() {
            stopImpl();
        }
    }

    /**
     * Shared by the interrupt observer and the stop cookie, so both stop paths behave the same.
     */
    private void stopImpl() {
        try {
            getSimulation().getSimulationIterator().stopAutomation();
        } catch (NullPointerException e) {
        }
    }


}
