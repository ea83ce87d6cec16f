/*
 * Stand-in for the simulation server (a host program that is not part of this project): its runs.
 * A run (RunSimulation, Automation.Run) iterates as StepSimulation does, in a thread of its own
 * that takes the server's lock for each iteration, until an enabled step criterion's maximum is
 * reached or a stop comes; a workflow (ExecuteWorkflow) plays its blocks in order in the same way.
 * The command is answered as a command the client waits for (ThreadedCommand, then CommandComplete
 * when the run ends). Nothing is solved or meshed.
 */
package starserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Solver {

    private static final String ITERATOR_CLASS = "star.common.SimulationIterator";
    /** A pause after each iteration of a run, in which the server answers other requests. */
    private static final long PAUSE_MILLIS = 20;

    private final StandInServer _server;
    private final ObjectStore _store;
    /** The run or workflow going on, else null; whether it iterates; whether a stop came. */
    private Thread _job;
    private boolean _iterating;
    private volatile boolean _stop;

    Solver(StandInServer server, ObjectStore store) {
        _server = server;
        _store = store;
    }

    /** IsSimulationBusy: a run or workflow is going on. */
    boolean busy() {
        return _job != null;
    }

    /** IsIterating: a run iterates. */
    boolean iterating() {
        return _iterating;
    }

    /** StopSimulation, Automation.Stop, StopWorkflow, InterruptTask: the run ends at its next iteration or block. */
    void stop() {
        _stop = _job != null;
    }

    /**
     * RunSimulation on the iterator, at most nSteps iterations if nSteps &gt; 0; Automation.Run plays
     * the workflow manager's selected workflow if it has one, else runs the same way.
     */
    Map<String, Object> run(StandInServer.Client client, String command, String iterator, int nSteps, String workflowManager) {
        Object selected = workflowManager == null ? null : _store.get(workflowManager).get("SelectedWorkflow");
        if (ObjectStore.isKey(selected) && _store.has((String) selected)) {
            return workflow(client, command, (String) selected, null, false);
        }
        return start(client, command, () -> iterate(iterator, nSteps));
    }

    /**
     * ExecuteWorkflow (from its active block if it stopped in the middle, up to playTo if given) or
     * ExecutOneBlock (one block): the workflow manager names it as executing, and each block in
     * turn becomes the workflow's ActiveBlock and does its work: a mesh block as GenerateVolumeMesh
     * (recorded; the stand-in meshes nothing), an initialise block as InitializeSolution (recorded,
     * and the solution is initialized),
     * a clear block as ClearSolution with its options, a solve block (SolveContinua) as a run, a
     * stop block stops. At the end the active block is the next one (none when all are done), the
     * manager names no executing workflow and every client gets WorkflowExecutionCompleted.
     */
    Map<String, Object> workflow(StandInServer.Client client, String command, String workflow, String playTo, boolean oneBlock) {
        return start(client, command, () -> {
            String manager = (String) _store.get(workflow).get("Parent");
            List<Object> blocks = blocks(workflow);
            int next = Math.max(0, blocks.indexOf(_store.get(workflow).get("ActiveBlock")));
            set(manager, "ExecutingWorkflow", workflow);
            while (next < blocks.size() && !_stop) {
                String block = (String) blocks.get(next);
                set(workflow, "ActiveBlock", block);
                Class<?> cls = ObjectStore.clientClass(ObjectStore.className(block));
                if (ObjectStore.isA(cls, "star.automation.MeshAutomationBlock")) {
                    record(client, "GenerateVolumeMesh", "star.meshing.MeshPipelineController", Map.of());
                } else if (ObjectStore.isA(cls, "star.automation.InitializeSolutionAutomationBlock")) {
                    record(client, "InitializeSolution", "star.common.Solution", Map.of());
                    synchronized (_server) {
                        _server.initialized(true);
                    }
                } else if (ObjectStore.isA(cls, "star.automation.ClearSolutionAutomationBlock")) {
                    synchronized (_server) {
                        _server.clearSolution(_store.get(block));
                    }
                } else if (ObjectStore.isA(cls, "star.common.SolveContinua")) {
                    synchronized (_server) {
                        _server.notifyAll(Map.of("command", "ExecuteRunnableSolver"));
                    }
                    iterate(first(ITERATOR_CLASS), -1);
                }
                if (!_stop) {
                    // an interrupted block runs again on resume
                    next++;
                }
                if (oneBlock || block.equals(playTo) || ObjectStore.isA(cls, "star.automation.StopWorkflowAutomationBlock")) {
                    break;
                }
            }
            set(workflow, "ActiveBlock", next < blocks.size() ? (String) blocks.get(next) : StandInServer.NO_OBJECT);
            set(manager, "ExecutingWorkflow", StandInServer.NO_OBJECT);
            synchronized (_server) {
                _server.notifyAll(Map.of("command", "WorkflowExecutionCompleted"));
            }
        });
    }

    /** ResetWorkflow: the workflow starts again from its first block. */
    void reset(String workflow) {
        _store.get(workflow).put("ActiveBlock", StandInServer.NO_OBJECT);
        _server.objectNotify(workflow, "firePropertyChange", Map.of("property", "ActiveBlock"));
    }

    private List<Object> blocks(String workflow) {
        Object manager = _store.get(workflow).get("Blocks");
        return ObjectStore.isKey(manager) && _store.has((String) manager) ? _store.keys((String) manager) : List.of();
    }

    /**
     * Starts the job in its own thread (refused while another runs) and answers as a command the
     * client waits for: ThreadedCommand with a sequence number, whose CommandComplete follows the
     * job's notifications. Without a notification channel, {}.
     */
    private Map<String, Object> start(StandInServer.Client client, String command, Runnable work) {
        if (_job != null) {
            return StandInServer.error("Simulation busy", "The simulation is already running");
        }
        int sequence = _server.nextSequence();
        _stop = false;
        _job = new Thread(() -> {
            try {
                work.run();
            } finally {
                synchronized (_server) {
                    _job = null;
                    _iterating = false;
                    _stop = false;
                    _server.notify(client, StandInServer.commandComplete(command, sequence));
                }
            }
        }, "StandInServer " + command);
        _job.setDaemon(true);
        _job.start();
        return client.notify == null ? new LinkedHashMap<>() : StandInServer.threaded(sequence);
    }

    /**
     * Iterations, each as StepSimulation's, until nSteps are done (if nSteps &gt; 0), an enabled step
     * criterion is satisfied or a stop comes; then each step criterion tells whether it is satisfied.
     */
    private void iterate(String iterator, int nSteps) {
        for (int done = 0; ; done++) {
            synchronized (_server) {
                _iterating = true;
                if (_stop || nSteps > 0 && done >= nSteps || satisfied(iterator, true)) {
                    satisfied(iterator, false);
                    _iterating = false;
                    return;
                }
                _server.iterate(iterator);
            }
            try {
                Thread.sleep(PAUSE_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Whether an enabled (IsUsed) step criterion's maximum (MaximumNumberSteps, an IntegerValue
     * whose Quantity holds the Value; 0 where the store holds none) is reached by the iterator's
     * CurrentIteration. Unless only asked, each criterion's IsSatisfied is set to match.
     */
    boolean satisfied(String iterator, boolean ask) {
        int iteration = ((Number) _store.get(iterator).get("CurrentIteration")).intValue();
        boolean any = false;
        for (String criterion : _store.keysOf("star.common.StepStoppingCriterion")) {
            Map<String, Object> c = _store.get(criterion);
            boolean reached = Boolean.TRUE.equals(c.get("IsUsed")) && iteration >= maximum(c);
            any |= reached;
            if (!ask && !Boolean.valueOf(reached).equals(c.get("IsSatisfied"))) {
                c.put("IsSatisfied", reached);
                _server.objectNotify(criterion, "firePropertyChange", Map.of("property", "IsSatisfied"));
            }
        }
        return any;
    }

    private int maximum(Map<String, Object> criterion) {
        Map<String, Object> value = object(criterion.get("MaximumNumberSteps"));
        Map<String, Object> quantity = value == null ? null : object(value.get("Quantity"));
        Object v = quantity == null ? null : quantity.get("Value");
        return v instanceof Number ? (int) Math.round(((Number) v).doubleValue()) : 0;
    }

    private Map<String, Object> object(Object key) {
        return ObjectStore.isKey(key) && _store.has((String) key) ? _store.get((String) key) : null;
    }

    private String first(String className) {
        List<String> keys = _store.keysOf(className);
        return keys.isEmpty() ? null : keys.get(0);
    }

    private void set(String key, String property, Object value) {
        synchronized (_server) {
            _store.get(key).put(property, value);
            _server.objectNotify(key, "firePropertyChange", Map.of("property", property));
        }
    }

    /** What the stand-in does for a block's command: it records it, sent to the first object of the class. */
    private void record(StandInServer.Client client, String command, String targetClass, Map<String, Object> params) {
        synchronized (_server) {
            _server.record(client, command, first(targetClass), new LinkedHashMap<>(params));
        }
    }
}
