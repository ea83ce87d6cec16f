/*
 * Manages the simulation's solvers: it looks them up by class, orders them by priority, and sends
 * clear, restore-defaults and time-step queries to the server as named commands. When the class
 * lookup fails, it falls back to a table mapping class names to AdjointSolver, whose instance is
 * asked for the solver as a MovedSolverProvider. Each child is journaled as a getSolver call on
 * its class.
 */
package star.common;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoException;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display  = "Solvers",
          hint     = "Solver manager")
public class SolverManager extends SimulationObjectManager<Solver> implements SimulationChild
{

    /**
     * Keys are fully qualified class names that hasSolver looks up. Each value names a class whose
     * instance must implement MovedSolverProvider, because hasSolver casts to it.
     */
    private static final Map<String, String> MOVED_SOLVERS = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put("star.coupledflow.AdjointFlowSolver", "star.common.AdjointSolver");
        put("star.morpher.AdjointMeshDeformationSolver", "star.common.AdjointSolver");
        put("star.morpher.SurfaceSensitivity", "star.common.AdjointSolver");

    }});

    public SolverManager(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public boolean childVisible()
    {
        // The node is shown only while at least one solver exists.
        return !this.isEmpty();
    }

    @Override
    public int childOrder()
    {
        return 50;
    }

    public MonitorPlot getResidualPlot()
    {
        return (MonitorPlot)getClientServerObject("ResidualPlot");
    }

    public <T extends Solver> T hasSolver(Class<T> aClass)
    {
        // Exactly one match is returned directly. With zero or several matches, the class name is
        // looked up in MOVED_SOLVERS. If it is listed and an object of the mapped class exists,
        // that object is asked for the solver; otherwise the result is null. For example, asking
        // for AdjointFlowSolver when only an AdjointSolver exists delegates the request to that
        // AdjointSolver.
        Vector<T> v = getObjectsOf(aClass);
        if (v.size() != 1) {
            return Optional.ofNullable(MOVED_SOLVERS.get(aClass.getName()))
                    .map(this::hasObjectOfClass)
                    .map(MovedSolverProvider.class::cast)
                    .map(msp -> msp.hasMovedSolver(aClass))
                    .orElse(null);
        }
        return v.get(0);
    }

    public <T extends Solver> T getSolver(Class<T> aClass)
    {
        // Unlike hasSolver, this treats a missing solver as an error. The exception carries the
        // requested class and this manager.
        T v = this.hasSolver(aClass);
        if (v == null) {
            NeoProperty props = new NeoProperty();
            props.put("Class", aClass.toString());
            props.put("SolverManager", this);
            throw new NeoException("Solver not found", props);
        }
        return v;
    }


    public void clearRegionSolution(Vector regions)
    {
        NeoJournableArgument[] args_array = new NeoJournableArgument[]{
            new NeoJournalObjectVectorArg(regions)
        };
        // The call is journaled with the caller's vector before the server command receives the
        // regions.
        methodToJournal("clearRegionSolution", args_array);
        final NeoProperty args = new NeoProperty();
        StarCommandHelper.addRegionsTo(args, regions);
        execute("clearRegionSolution", args);

    }

    public void clearBoundarySolution(Vector boundaries)
    {
        NeoJournableArgument[] args_array = new NeoJournableArgument[]{
            new NeoJournalObjectVectorArg(boundaries)
        };
        methodToJournal("clearBoundarySolution", args_array);
        final NeoProperty args = new NeoProperty();
        StarCommandHelper.addBoundariesTo(args, boundaries);
        execute("clearBoundarySolution", args);
    }


    public boolean isTimeStepComplete()
    {

        final NeoProperty args = new NeoProperty();
        args.put("SolverManager", this);
        final NeoProperty response = execute("isTimeStepComplete", args);
        // The answer is read from the StepComplete entry of the server's response.
        return response.getBoolean("StepComplete");
    }

    @StarBeanProperty(
            display  = "Cache Solver Settings",
            hint     = "Preserve solver settings when model changes cause solver to reappear")
    public boolean getCacheSolverSettings()
    {
        return getBoolean("CacheSolverSettings");
    }

    public void setCacheSolverSettings(boolean val)
    {
        set("CacheSolverSettings", val);
    }

    public void restoreSolverDefaults(Collection<Solver> solvers)
    {
        NeoJournableArgument[] args_array = new NeoJournableArgument[] { new NeoJournalObjectVectorArg(solvers) };
        methodToJournal("restoreSolverDefaults", args_array);

        NeoProperty args = new NeoProperty();
        // Copies the collection into a Vector for the helper. Unlike the clear commands, this uses
        // executeAndWait.
        NeoCommandHelper.addClientServerObjectsTo(args, "Solvers", new Vector<Solver>(solvers));
        executeAndWait("RestoreSolverDefaults", args);
    }
    
    @Override
    public Comparator<Object> getChildrenComparator() {
        return new SolverPriorityComparator(this);
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        return child.getTypeCast(asJournalSymbol() + ".getSolver(" + child.getJournalClassName()  + ".class)");
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return Solver.class;
    }
}
