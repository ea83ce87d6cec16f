/*
 * Connects one assistant task to its conditions and to the simulation GUI. initializeController
 * builds a three-layer lookup: objects that satisfy conditions come first, then objects the
 * controller adds, then the parent lookup. It also puts weak listeners on the task and on each
 * pre- and postcondition, and binds every lookup trigger to that lookup. When a condition's state
 * changes, the task is marked enabled or disabled and complete or incomplete again. When a
 * condition's satisfying object changes, the object is republished into the first layer, where
 * lookupObjects can find it. initializeController must run before anything else, because it
 * creates the fields that every other method reads.
 */
package star.assistant.ui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;

import star.assistant.Condition;
import star.assistant.ConditionTrigger;
import star.assistant.LookupConditionTrigger;
import star.assistant.Task;
import star.assistant.TaskController;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoDoubleField;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoIntegerField;
import star.common.Simulation;
import star.common.SimulationObject;
import star.common.StarMacro;
import star.common.StarScript;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationCustomizeAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * The base class implementation for {@link TaskController}.
 */
public abstract class AbstractTaskController implements TaskController {

    /**
     * The %s receives the condition's description; reevaluateTriggers logs this message when a
     * trigger throws.
     */
    @StarField("A problem occurred while re-evaluating a trigger for Condition \"%s\".")
    protected static final String ERROR_ATC_TRIGGER_REEVALUATION = Localizer
            .getField("ERROR_ATC_TRIGGER_REEVALUATION");
    /**
     * The %s receives the condition's description; logged when setSatisfyingObject(null) throws
     * during binding or unbinding.
     */
    @StarField("A problem occurred while re-initializing a Condition \"%s\".")
    protected static final String ERROR_ATC_CONDITION_REINITIALIZATION = Localizer
            .getField("ERROR_ATC_CONDITION_REINITIALIZATION");
    /**
     * Message of the IllegalArgumentException raised in executeSystemAction when the resolved
     * action reports itself disabled.
     */
    @StarField("Unable to execute action, action not enabled for selected objects.")
    private static final String ERROR_ATC_ACTION_DISABLED = Localizer
            .getField("ERROR_ATC_ACTION_DISABLED");
    /**
     * The %s receives the text form of the object array passed to openEditDialog.
     */
    @StarField("Unable to multi-edit objects: %s")
    private static final String ERROR_ATC_MULTIEDIT = Localizer
            .getField("ERROR_ATC_MULTIEDIT");

    private static final Logger logger = Logger
            .getLogger(AbstractTaskController.class.getName());
    public static final String PROTOCOL = "staraction";

    /**
     * This field and the two below are set only by initializeController and are null until then.
     */
    private SimulationProcessObject simObj;
    private Simulation simulation;
    private Task task;
    /**
     * The tasklookup for conditions
     */
    private InstanceContent conditionIC;
    /**
     * Ordered backing list for defaultIC, newest first because addToTaskLookup uses addFirst.
     * defaultIC is replaced wholesale from this list on every change.
     */
    private LinkedList<Object> defaultContents;
    /**
     * Second lookup layer; this is the InstanceContent returned by getInstanceContent.
     */
    private InstanceContent defaultIC;
    /**
     * The action lookup, which includes the tasklookup and any parent
     * ActionControllers' lookups.
     */
    private Lookup lookup;
    /**
     * Held in a field because the task receives only a weak wrapper. Without this strong reference
     * the listener could be collected, and later changes to the condition set would go unseen.
     */
    private PropertyChangeListener taskPropertyListener;
    /**
     * One listener instance shared by every condition; the weak wrappers around it are stored in
     * conditionWeakListeners.
     */
    private ConditionPropertyChangeListener conditionPCL;
    /**
     * Current satisfying object for each condition. Its values make up the whole of conditionIC,
     * and the map also serves as the lock in conditionObjectChange.
     */
    private Map<Condition<?>, Object> conditionObjectMap;
    /**
     * Keeps the exact weak wrapper registered on each condition, because
     * removePropertyChangeListener needs that same instance.
     */
    private final Map<Condition<?>, PropertyChangeListener> conditionWeakListeners = new HashMap<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public SimulationProcessObject getSimulationProcessObject() {
        return simObj;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Simulation getSimulation() {
        return simulation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InstanceContent getInstanceContent() {
        return defaultIC;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Lookup getLookup() {
        return lookup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Task getTask() {
        return task;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resetController() {
        // First, clean up all listeners
        for (Condition<?> condition : getTask().getPostconditions()) {
            // Unbinding sets each lookup trigger's lookup to null and clears the condition's
            // satisfying object.
            uninitializeCondition(condition);
        }

        for (Condition<?> condition : getTask().getPreconditions()) {
            uninitializeCondition(condition);
        }

        // Empties only the controller-added layer; conditionIC and the parent lookup are not
        // touched here.
        clearTaskLookup();

        // Now, initialize all conditions
        for (Condition<?> condition : getTask().getPreconditions()) {
            // Rebinding clears the satisfying object again and points lookup triggers back at
            // getLookup().
            initializeCondition(condition);
        }

        for (Condition<?> condition : getTask().getPostconditions()) {
            initializeCondition(condition);
        }

        // Iterate over all of the subtasks
        Iterable<? extends Task> subTasks = getTask().getSubtasks();
        // Each subtask's controller is reset recursively, so one reset cascades through the whole
        // subtask tree.
        if (subTasks != null) {
            for (Task t : getTask().getSubtasks()) {
                t.getController().resetController();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initializeController(SimulationProcessObject simObj,
            Lookup previousLookup, Task task) {
        // The same simObj and task are kept for the controller's lifetime; calling this again
        // replaces every layer and map with fresh ones.
        this.simObj = simObj;
        this.simulation = simObj.getSimulation();
        this.task = task;
        this.conditionIC = new InstanceContent();
        this.defaultContents = new LinkedList<>();
        this.defaultIC = new InstanceContent();
        // ProxyLookup order sets priority: condition objects, then added objects, then the
        // parent's lookup. lookupObject returns the first match, so a condition's satisfying
        // object wins over an added object of the same type. Without a parent only the first two
        // layers exist.
        this.lookup = previousLookup != null ? new ProxyLookup(
                new AbstractLookup(this.conditionIC), new AbstractLookup(
                        this.defaultIC), previousLookup)
                : new ProxyLookup(new AbstractLookup(this.conditionIC),
                        new AbstractLookup(this.defaultIC));
        // Both must exist before the updateConditions calls below, which register conditionPCL and
        // reset satisfying objects.
        this.conditionObjectMap = new HashMap<>();
        this.conditionPCL = new ConditionPropertyChangeListener();

        // Initialize all of the task preconditions and postconditions
        updateConditions(null, getTask().getPreconditions(), conditionPCL);
        updateConditions(null, getTask().getPostconditions(), conditionPCL);

        // Add a task property change listener to watch for condition changes
        this.taskPropertyListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The event's old and new collections are diffed by updateConditions, so only
                // conditions actually added or removed are rebound. The casts assume the task
                // fires collections of conditions for these two property names.
                if ("preconditions".equals(evt.getPropertyName())) { //$NON-NLS-1$
                    updateConditions((Collection<? extends Condition<?>>) evt
                            .getOldValue(),
                            (Collection<? extends Condition<?>>) evt
                                    .getNewValue(), conditionPCL);
                } else if ("postconditions".equals(evt.getPropertyName())) { //$NON-NLS-1$
                    updateConditions((Collection<? extends Condition<?>>) evt
                            .getOldValue(),
                            (Collection<? extends Condition<?>>) evt
                                    .getNewValue(), conditionPCL);
                }
            }
        };

        // Use weak listener to avoid memory leaks
        task.addPropertyChangeListener(WeakListeners.propertyChange(
                taskPropertyListener, task));
        // Make sure the initial task state is valid
        revalidateTaskState();
    }

    /**
     * {@inheritDoc}
     * 
     * Implementations should override <code>execute(String,Properties)</code>
     * instead.
     * 
     * @see #execute(String,Properties)
     * 
     * @throws Exception
     *             The execution failed.
     */
    @Override
    public final void executeCmd(String command, Properties arguments)
            throws Exception {
        // Starts as false, so if reading the flag throws, the finally block still tries to switch
        // macro-playing off.
        boolean wasPlaying = false;
        try {
            wasPlaying = getSimulation().getServer().getServerProxy()
                    .isMacroPlaying();

            // Disable output requirement
            getSimulation().getServer().getServerProxy()
                    .setMacroPlaying(true);

            // Run the command
            execute(command, arguments);
        } finally {
            // Re-enable output requirement if it was originally enabled
            try {
                // Macro-playing is switched off only if this call turned it on. If a macro was
                // already playing, wasPlaying is true and the flag stays on after execute returns.
                if (!wasPlaying)
                    getSimulation().getServer().getServerProxy()
                            .setMacroPlaying(false);
            } catch (Exception e) {
                // A failed restore is only logged, so it cannot replace an exception thrown by
                // execute.
                logger.log(
                        NeoErrorManager.SEVERE,
                        "Exception occurred while restoring synchronous mode flag.",
                        e);
            }
        }
    }

    /**
     * Executes a command. Called by {@link #executeCmd(String,Properties)}
     * with macro playing enabled.
     * 
     * @throws Exception
     *             The execution failed.
     */
    protected abstract void execute(String command, Properties arguments)
            throws Exception;

    /**
     * Re-evaluate any triggers that are valid for this node.
     */
    @Deprecated
    protected void reevaluateTriggers() {
        // Asks every trigger of every precondition, then every postcondition, to re-check itself.
        // A trigger that throws is logged with its condition's description, and the loops
        // continue; null condition collections are skipped.
        Collection<? extends Condition<?>> preconditions = getTask()
                .getPreconditions();
        if (preconditions != null) {
            for (Condition<?> condition : preconditions) {
                for (ConditionTrigger<?> trigger : condition.getTriggers()) {
                    try {
                        trigger.reevaluateConditionTrigger();
                    } catch (Exception e) {
                        logger.log(
                                NeoErrorManager.EXCEPTION_WITH_DETAILS,
                                String.format(ERROR_ATC_TRIGGER_REEVALUATION,
                                        condition.getDesc()), e);
                    }
                }
            }
        }

        Collection<? extends Condition<?>> postconditions = getTask()
                .getPostconditions();
        if (postconditions != null) {
            for (Condition<?> condition : postconditions) {
                for (ConditionTrigger<?> trigger : condition.getTriggers()) {
                    try {
                        trigger.reevaluateConditionTrigger();
                    } catch (Exception e) {
                        logger.log(
                                NeoErrorManager.EXCEPTION_WITH_DETAILS,
                                String.format(ERROR_ATC_TRIGGER_REEVALUATION,
                                        condition.getDesc()), e);
                    }
                }
            }
        }
    }

    /**
     * Before use, a trigger must be re-initialized. This means that the
     * satisfying object is reset and the lookup of this controller is
     * assigned to lookup triggers.
     * 
     * @see LookupConditionTrigger#setLookup(Lookup)
     */
    private void initializeCondition(Condition<?> condition) {
        // A failed reset is logged and binding continues, so the condition's lookup triggers are
        // still attached.
        try {
            condition.setSatisfyingObject(null);
        } catch (Exception e) {
            logger.log(
                    NeoErrorManager.EXCEPTION_WITH_DETAILS,
                    String.format(ERROR_ATC_CONDITION_REINITIALIZATION,
                            condition.getDesc()), e);
        }
        Collection<? extends ConditionTrigger<?>> triggers = condition
                .getTriggers();
        if (triggers != null) {
            for (ConditionTrigger<?> trigger : triggers) {
                // Only LookupConditionTrigger instances receive the lookup; other triggers are
                // left as they are.
                if (trigger instanceof LookupConditionTrigger) {
                    ((LookupConditionTrigger) trigger).setLookup(getLookup());
                }
            }
        }
    }

    /**
     * Mirrors initializeCondition in reverse order: lookup triggers are detached first, then the
     * satisfying object is cleared, with a failure there logged rather than thrown.
     */
    private void uninitializeCondition(Condition<?> condition) {
        Collection<? extends ConditionTrigger<?>> triggers = condition
                .getTriggers();
        if (triggers != null) {
            for (ConditionTrigger<?> trigger : triggers) {
                if (trigger instanceof LookupConditionTrigger) {
                    ((LookupConditionTrigger) trigger).setLookup(null);
                }
            }
        }
        try {
            condition.setSatisfyingObject(null);
        } catch (Exception e) {
            logger.log(
                    NeoErrorManager.EXCEPTION_WITH_DETAILS,
                    String.format(ERROR_ATC_CONDITION_REINITIALIZATION,
                            condition.getDesc()), e);
        }
    }

    /**
     * Diffs two condition collections with contains, and leaves a condition present in both
     * untouched. Example: old {A,B}, new {B,C}: A is unbound and loses its weak listener, C gets a
     * new weak listener and is bound, and B is unchanged. A null old collection adds everything
     * new; a null new collection removes everything old.
     */
    private void updateConditions(
            Collection<? extends Condition<?>> oldConditions,
            Collection<? extends Condition<?>> newConditions,
            PropertyChangeListener listener) {
        if (oldConditions != null) {
            for (Condition<?> condition : oldConditions) {
                if (newConditions == null || !newConditions.contains(condition)) {
                    uninitializeCondition(condition);
                    // The wrapper may be absent if this condition was never registered by this
                    // controller, hence the null check.
                    PropertyChangeListener weak = conditionWeakListeners.remove(condition);
                    if (weak != null) {
                        condition.removePropertyChangeListener(weak);
                    }
                }
            }
        }
        if (newConditions != null) {
            for (Condition<?> condition : newConditions) {
                if (oldConditions == null || !oldConditions.contains(condition)) {
                    // Use a weak listener to guard against memory leaks
                    PropertyChangeListener weak = WeakListeners
                            .propertyChange(listener, condition);
                    conditionWeakListeners.put(condition, weak);
                    condition.addPropertyChangeListener(weak);
                    // Binding comes after listener registration, so any satisfyingObject or state
                    // event raised by the reset reaches conditionPCL.
                    initializeCondition(condition);
                }
            }
        }
    }

    /**
     * Routes condition events by property name: "state" recomputes the task state and
     * "satisfyingObject" refreshes the condition layer. Other property names are ignored, and the
     * source is cast to Condition.
     */
    private class ConditionPropertyChangeListener implements
            PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if ("state".equals(evt.getPropertyName())) { //$NON-NLS-1$
                conditionStateChange((Condition<?>) evt.getSource());
            } else if ("satisfyingObject".equals(evt.getPropertyName())) { //$NON-NLS-1$
                conditionObjectChange((Condition<?>) evt.getSource());
            }
        }
    }

    private void revalidateTaskState() {
        // A hidden task keeps its state; neither its enabled state nor its completion flag is
        // touched.
        if (task.getState() == Task.TaskState.HIDDEN)
            return;

        // Example: preconditions {SATISFIED, UNSATISFIED} and postconditions {SATISFIED} give
        // DISABLED yet complete, because the two results are applied independently.
        boolean precondsatisfied = arePreConditionsSatisified();
        boolean postcondsatisfied = arePostConditionsSatisified();

        // If any preconditions are unsatisfied the task is disabled
        if (precondsatisfied)
            task.setState(Task.TaskState.ENABLED);
        else
            task.setState(Task.TaskState.DISABLED);

        // If all postconditions are satisfied the task is complete
        if (postcondsatisfied)
            task.setComplete(true);
        else
            task.setComplete(false);
    }

    /**
     * Returns false at the first UNSATISFIED precondition. Every other state counts as satisfied,
     * and a null collection returns true, so a task without preconditions is enabled.
     */
    private boolean arePreConditionsSatisified() {
        Collection<? extends Condition<?>> preconditions = task
                .getPreconditions();

        if (preconditions == null)
            return true;

        for (Condition<?> condition : preconditions) {
            Condition.ConditionState state = condition.getState();
            if (state == Condition.ConditionState.UNSATISFIED) {
                return false;
            }
        }
        return true;
    }

    private boolean arePostConditionsSatisified() {
        Collection<? extends Condition<?>> postconditions = task
                .getPostconditions();

        // Unlike preconditions, a null postcondition collection means incomplete; an empty
        // non-null collection passes the loop and yields true.
        if (postconditions == null)
            return false;

        for (Condition<?> condition : task.getPostconditions()) {
            Condition.ConditionState state = condition.getState();
            if (state == Condition.ConditionState.UNSATISFIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Recomputes the whole task regardless of which condition changed; an override skips that
     * update unless it calls super.
     */
    protected void conditionStateChange(Condition<?> condition) {
        // Update the enabled status of the action
        revalidateTaskState();
    }

    /**
     * Keeps conditionObjectMap in step with the condition's satisfying object, then replaces
     * conditionIC with all map values. Example: map {A→x}; A now reports y, so x is removed, y is
     * put, and conditionIC becomes [y]. If A then reports null, its entry is dropped and
     * conditionIC no longer holds y.
     */
    protected void conditionObjectChange(Condition<?> condition) {
        synchronized (conditionObjectMap) {
            Object prevObject = conditionObjectMap.get(condition);
            Object object = condition.getSatisfyingObject();

            // The early return happens only for an equal non-null previous object; a change from
            // null to null still republishes the layer.
            if (prevObject != null && prevObject.equals(object)) {
                return;
            }

            if (prevObject != null) {
                conditionObjectMap.remove(condition);
            }

            if (object != null) {
                conditionObjectMap.put(condition, object);
            }

            // Update the task lookup
            conditionIC.set(conditionObjectMap.values(), null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InputStream getResourceAsStream(String name) {
        // Resolves through the concrete subclass's class loader, so names are paths from the
        // loader root, not relative to the package.
        return getClass().getClassLoader().getResourceAsStream(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public URL getResource(String name) {
        return getClass().getClassLoader().getResource(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public URL getRelativeURL() {
        // Locates the class file of the task's class rather than the controller's. For example, a
        // task class a.b.MyTask becomes "a/b/MyTask.class"; resolvePath uses the parent directory
        // of this URL as the base for relative paths.
        return getClass().getClassLoader().getResource(
                getTask().getClass().getName().replace('.', '/') + ".class");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <X> X lookupObject(Class<X> cls) {
        // By default, duplicates, disconnected objects and objects of other simulations are
        // dropped.
        return lookupObject(cls, true);
    }

    /**
     * Duplicates are always filtered here; the flag controls only the validity filter. The first
     * result in lookup-layer order is returned, or null if none remains.
     */
    protected <X> X lookupObject(Class<X> cls, boolean filter) {
        Collection<X> objs = lookupObjects(cls, true, filter);
        for (X obj : objs)
            return obj;
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <X> Collection<X> lookupObjects(Class<X> cls) {
        return lookupObjects(cls, true, true);
    }

    protected <X> Collection<X> lookupObjects(Class<X> cls,
            boolean filterDupes, boolean filterZombie) {
        Lookup.Template<X> tpl = new Lookup.Template<>(cls);
        Lookup.Result<X> res = lookup.lookup(tpl);
        Collection<X> results = (Collection<X>) res.allInstances();
        if (filterDupes) {
            // LinkedHashSet removes equal duplicates while keeping first-seen order, so an object
            // found in two layers appears once, at its higher-priority position.
            results = new LinkedHashSet<>(results);
        }
        if (filterZombie) {
            results = filterObjects(results);
        }
        return results;
    }

    /**
     * Removes invalid entries in place through the iterator and returns the same collection.
     */
    private <X> Collection<X> filterObjects(Collection<X> objects) {
        Iterator<X> iter = objects.iterator();
        while (iter.hasNext()) {
            X obj = iter.next();
            if (!isValidObject(obj)) {
                iter.remove();
            }
        }
        return objects;
    }

    /**
     * Rejects a disconnected ClientServerObject, and a SimulationObject belonging to a different
     * simulation. The simulation check is skipped when this controller has no simulation; any
     * other object is valid.
     */
    private <X> boolean isValidObject(X obj) {
        if (obj instanceof ClientServerObject
                && !((ClientServerObject) obj).isConnected()) {
            return false;
        }
        if (obj instanceof SimulationObject) {
            Simulation sim = getSimulation();
            if (sim != null
                    && !sim.equals(((SimulationObject) obj).getSimulation())) {
                return false;
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addToTaskLookup(Object object) {
        // Null is ignored. An object already present is not moved, so adding it again leaves its
        // priority unchanged.
        if (object == null) {
            return;
        }

        if (!defaultContents.contains(object)) {
            // Example: adding a and then b of the same type gives [b, a], so lookupObject returns
            // b, unless a condition-layer object of that type exists.
            defaultContents.addFirst(object);
            defaultIC.set(defaultContents, null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeFromTaskLookup(Object object) {
        if (object == null) {
            return;
        }

        // defaultIC is reset only when something was actually removed.
        if (defaultContents.remove(object)) {
            defaultIC.set(defaultContents, null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearTaskLookup() {
        defaultContents.clear();
        // Clears both the list and the layer it feeds; the condition layer and the parent lookup
        // stay as they are.
        defaultIC.set(Collections.emptySet(), null);
    }

    protected void selectNode(final ClientServerObject... objects) {
        selectNode(false, objects);
    }

    protected void selectAndExpandNode(final ClientServerObject... objects) {
        selectNode(true, objects);
    }

    /**
     * Blocks while the runnable runs on the event dispatch thread. The objects are mapped to tree
     * nodes under this simulation's node, then selected and, if requested, expanded. Failures go
     * to handleInvokationError and are logged as warnings.
     */
    protected void selectNode(final boolean expand,
            final ClientServerObject... objects) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                SimulationProcessNode spn = SimulationProcessNodeManager
                        .getSingleton().getSimulationNode(getSimulation());
                List<StarBeanNode> contNodes = SimulationProcessNode.getNodes(
                        spn, objects);
                if (expand) {
                    spn.getSimulationView().selectAndExpandNodes(
                            contNodes.toArray(new StarBeanNode[contNodes
                                    .size()]));
                } else {
                    spn.getSimulationView().selectNodes(
                            contNodes.toArray(new StarBeanNode[contNodes
                                    .size()]));
                }
            }
        };
        EdtUtils.invokeAndWait(r, ex -> handleInvokationError(ex,
                "selecting nodes for: " + Arrays.toString(objects)));
    }

    protected void selectNodeExclusive(final ClientServerObject... objects) {
        selectNodeExclusive(false, objects);
    }

    protected void selectAndExpandNodeExclusive(
            final ClientServerObject... objects) {
        selectNodeExclusive(true, objects);
    }

    /**
     * Differs from selectNode by collapsing the simulation node and expanding it again before
     * selecting, which resets the tree's expansion under that node.
     */
    protected void selectNodeExclusive(final boolean expand,
            final ClientServerObject... objects) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                SimulationProcessNode spn = SimulationProcessNodeManager
                        .getSingleton().getSimulationNode(getSimulation());
                List<StarBeanNode> contNodes = SimulationProcessNode.getNodes(
                        spn, objects);

                // Collapse and re-expand the simulation node before selecting
                spn.getSimulationView().collapseNode(spn, true);
                spn.getSimulationView().expandNode(spn);

                // And then re-select the nodes
                if (expand) {
                    spn.getSimulationView().selectAndExpandNodes(
                            contNodes.toArray(new StarBeanNode[contNodes
                                    .size()]));
                } else {
                    spn.getSimulationView().selectNodes(
                            contNodes.toArray(new StarBeanNode[contNodes
                                    .size()]));
                }
            }
        };
        EdtUtils.invokeAndWait(r, ex -> handleInvokationError(ex,
                "selecting nodes for: " + Arrays.toString(objects)));
    }

    /**
     * Selection is made in its own blocking call before the action runs, so the action's enabled
     * check and invocation happen after the tree selection is applied. The action is fired with id
     * -1 and an empty command.
     */
    public <T extends SystemAction> void executeSystemAction(
            final Class<T> systemActionClass, final ClientServerObject... objects) {

        selectNode(objects);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                T actionInstance = SystemAction.get(systemActionClass);
                if (actionInstance.isEnabled()) {
                    actionInstance.actionPerformed(new ActionEvent(this, -1, "")); //$NON-NLS-1$
                } else {
                    throw new IllegalArgumentException(ERROR_ATC_ACTION_DISABLED);
                }
            }
        };

        EdtUtils.invokeAndWait(r, ex -> handleInvokationError(ex, "executing action \""
                + systemActionClass.getName()
                + "\" for: "
                + Arrays.toString(objects)));
    }

    /**
     * Opens the customize dialog only if the matching nodes can be edited together. Otherwise the
     * user gets ERROR_ATC_MULTIEDIT through notifyUser and nothing opens. executeSystemAction is
     * called from inside this runnable.
     */
    public void openEditDialog(final ClientServerObject... objects) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                SimulationProcessNode spn = SimulationProcessNodeManager
                        .getSingleton().getSimulationNode(getSimulation());

                List<StarBeanNode> contNodes = SimulationProcessNode.getNodes(
                        spn, objects);
                if (!SimulationCustomizeAction.isMultiSelectable(contNodes)) {
                    notifyUser(String.format(ERROR_ATC_MULTIEDIT,
                            new Object[]{Arrays.toString(objects)}));
                    return;
                }

                executeSystemAction(SimulationCustomizeAction.class, objects);
            }
        };

        EdtUtils.invokeAndWait(r, ex -> handleInvokationError(ex,
                "opening the edit dialog for: " + Arrays.toString(objects)));
    }

    /**
     * The wording is chosen by exception type; only the message is logged, without the throwable
     * itself.
     */
    private void handleInvokationError(Throwable t, String msg) {
        if (t instanceof InvocationTargetException) {
            logger.log(NeoErrorManager.WARNING, "A problem occurred while "
                    + msg);
        } else if (t instanceof InterruptedException) {
            logger.log(NeoErrorManager.WARNING, "Interrupted while " + msg);
        } else {
            logger.log(NeoErrorManager.WARNING, "Unexpected error while " + msg);
        }
    }

    /**
     * Logs at NeoErrorManager.USER_INFO; the other overloads let the caller pick the level and
     * attach a throwable.
     */
    public void notifyUser(String message) {
        logger.log(NeoErrorManager.USER_INFO, message);
    }

    public void notifyUser(Level severity, String message) {
        logger.log(severity, message);
    }

    public void notifyUser(Level severity, String message, Throwable t) {
        logger.log(severity, message, t);
    }

    /**
     * Lists every valid, de-duplicated object from all lookup layers in priority order, then
     * prints the list to the simulation's output.
     */
    public void printLookup() {
        StringBuilder sb = new StringBuilder("Lookup Contents for "
                + this.getClass().getName() + ":");
        for (Object o : lookupObjects(Object.class)) {
            sb.append("\n  " + o);
        }
        getSimulation().println(sb.toString());
    }

    @StarField("Input")
    private static final String INPUT = Localizer.getField("INPUT"); //$NON-NLS-1$

    /**
     * Returns the same value as getSimulation; play uses it to bind the macro.
     */
    public Simulation getActiveSimulation() {
        return getSimulation();
    }

    /**
     * A null or empty title falls back to the localized "Input". Any close of the modal dialog
     * other than OK returns initialval, so a cancel looks the same as accepting the initial value.
     */
    public double promptUserForInput(String title, double initialval) {
        if (title == null || title.equals("")) {
            title = INPUT;
        }
        NeoDoubleField f = new NeoDoubleField(initialval);
        JPanel p = new JPanel();
        p.add(f);
        DialogDescriptor dd = new DialogDescriptor(p, title, true,
                DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION,
                null);
        if (DialogDisplayer.getDefault().notify(dd) == DialogDescriptor.OK_OPTION) {
            return f.getDoubleValue();
        } else {
            return initialval;
        }
    }

    /**
     * Same flow as the double version, using an integer field.
     */
    public int promptUserForInput(String title, int initialval) {
        if (title == null || title.equals("")) {
            title = INPUT;
        }
        NeoIntegerField f = new NeoIntegerField(initialval);
        JPanel p = new JPanel();
        p.add(f);
        DialogDescriptor dd = new DialogDescriptor(p, title, true,
                DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION,
                null);
        if (DialogDisplayer.getDefault().notify(dd) == DialogDescriptor.OK_OPTION) {
            return f.getIntegerValue();
        } else {
            return initialval;
        }
    }

    public String promptUserForInput(String title, String initialval) {
        if (title == null || title.equals("")) {
            title = INPUT;
        }
        JPanel p = new JPanel();
        // The field is at least 40 columns wide, or 5 more than the initial text; a 50-character
        // initial value gives 55 columns.
        JTextField f = new JTextField(initialval, Math.max(40,
                initialval.length() + 5));
        p.add(f);
        DialogDescriptor dd = new DialogDescriptor(p, title, true,
                DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION,
                null);
        if (DialogDisplayer.getDefault().notify(dd) == DialogDescriptor.OK_OPTION) {
            return f.getText();
        } else {
            return initialval;
        }
    }

    /**
     * The caller supplies the panel and reads its fields afterwards; this returns true only when
     * OK is chosen.
     */
    public boolean promptUserForInput(String title, JComponent panel) {
        if (title == null || title.equals("")) {
            title = INPUT;
        }
        DialogDescriptor dd = new DialogDescriptor(panel, title, true,
                DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION,
                null);
        return (DialogDisplayer.getDefault().notify(dd) == DialogDescriptor.OK_OPTION);
    }

    /**
     * Absolute paths are kept. A relative path is resolved against the directory of the task's
     * class file when that URL is found, and otherwise against the working directory. Example:
     * "data/x.csv" with the class at /m/a/b/MyTask.class gives /m/a/b/data/x.csv. If
     * canonicalization throws an IOException, the absolute path is returned instead.
     */
    public String resolvePath(String path) {
        File f = new File(path);
        URL url = getRelativeURL();
        if (!f.isAbsolute() && url != null) {
            f = new File(new File(url.getPath()).getParentFile(), path);
        }
        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
            return f.getAbsolutePath();
        }
    }

    /**
     * Wraps the macro in a StarScript bound to the active simulation and plays it.
     */
    protected void play(StarMacro macro) {
        new StarScript(this.getActiveSimulation(), macro).play();
    }

}
