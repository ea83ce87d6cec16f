package star.common;

import java.util.Collection;

import star.annotation.Internal;
import star.automation.SimDriverWorkflowManager;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoException;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.base.neo.ServerConnection;
import star.base.neo.ServerObserver;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class provides control of the simulation solver.
 */
public class SimulationIterator extends SimulationObject
{
  /**
   * This string is both the server command name and the key of the boolean read from its reply, so
   * the two always change together.
   */
  private static final String IS_ITERATING = "IsIterating";
  /**
   * This string is both the command name and the reply key, as with IS_ITERATING.
   */
  private static final String IS_BUSY = "IsSimulationBusy";
  @StarField("Iteration set completed")
  private static final String ITERATIONS_COMPLETE_MSG = Localizer.getField("ITERATIONS_COMPLETE_MSG");

  
  /**
   * This observable is local to this client. It receives notifiers from the two server observers
   * below and from notifyCommandComplete, so runs started through these methods, including from a
   * journal, reach its observers.
   */
  private NeoObservable _iterationObservable = new NeoObservable();
  private IterationCompleteObserver _iterationCompleteObserver;
  private IterationSetCompleteObserver _iterationSetCompleteObserver;
  
  /**
   * @param key the client server key
   */
  public SimulationIterator(ClientServerObjectKey key) {
    super(key);
    // Each observer registers itself with the server in its constructor. The registration
    // therefore lasts from here until disconnect calls finish.
    _iterationCompleteObserver = new IterationCompleteObserver(getServer());
    _iterationSetCompleteObserver = new IterationSetCompleteObserver(getServer());
  }
  
  @Override
  public void disconnect()
  {
    // Both server registrations made in the constructor are undone before the base disconnect
    // runs.
    _iterationCompleteObserver.finish();  // unregister Neo observer with server
    _iterationSetCompleteObserver.finish();
    super.disconnect();
  }
  
  /**
   * Set the number of iterations to run.
   * @param newValue the new value of the property "NumberOfSteps"
   */
  public void setNumberOfSteps(int newValue) {
    set("NumberOfSteps", newValue);
  }
  
  /**
   * Get the number of iterations to run.
   */
  public int getNumberOfSteps() {
    return getInt("NumberOfSteps"); 
  }

  /**
   * Return the current solver iteration.
   *
   * @return the value of the property "CurrentIteration"
   */
  public int getCurrentIteration() {
    return getInt("CurrentIteration");
  }

  public int getCurrentTimeLevel() {
    return getInt("CurrentTimeLevel");
  }

  public double getCpuTime() {
    return getDouble("CpuTime");
  }

  public double getElapsedTime() {
    return getDouble("ElapsedTime");
  }

  public AutoSave getAutoSave() {
    return (AutoSave) getClientServerObject("AutoSave");
  }

  public AutoExport getAutoExport() {
    return (AutoExport) getClientServerObject("AutoExport");
  }

  /**
   * Stores the level of verbosity desired by the user.
   *
   * @param level the desired user level of verbosity
   */
  public void setVerbosity(int level) {
    set("Verbosity", level);
  }

  /**
   * Gets the verbosity level.
   *
   * @return the value of the property "Verbosity"
   */
  public int getVerbosity() {
    return getInt("Verbosity");
  }

  /**
   * Return the solver which executes runs.
   *
   * @return the RunnableSolver object, or null if there is none
   */
  public RunnableSolver getRunnableSolver() {
    // The reply carries no key when there is no runnable solver, and the method then returns null.
    ClientServerObjectKey key =
      execute("GetRunnableSolver", new NeoProperty()).
        getObjectKey("runnableSolver", getObjectRegistry());
    if(key != null) {
      return (RunnableSolver) key.getObject();
    }
    return null;
  }

  /**
   * @return true if the solver iterators are currently iterating.
   */
  public boolean isIterating() {
    return execute(IS_ITERATING, new NeoProperty()).getBoolean(IS_ITERATING);
  }
  
  /**
   * @return true if the iterators are busy running.
   */
  public boolean isBusy() {
    return execute(IS_BUSY, new NeoProperty()).getBoolean(IS_BUSY);
  }

  /**
   * Command the current solver to run.
   */
    public void run() {
        // Passing -1 as the step count means no fixed count; run(boolean) describes this as
        // running indefinitely. The empty argument array makes the journal record a bare run().
        run(getRunnableSolver(), -1, true,  new NeoJournableArgument[0]);
    }

    /**
     * Command the supplied solver to run. If it is null, the current
     * solver is run.
     *
     * @param solver solver to run or null if current solver is to be used
     */
    public void run(RunnableSolver solver) {
        // The solver may be null. The private run then leaves out "runnableSolver", and the server
        // uses its current solver. The journal still records the null argument.
        run(solver, -1, true, new NeoJournableArgument[] { new NeoJournalObjectArg(solver) });
    }

    /**
     * Deprecated; use run(RunnableSolver) instead
     *
     * @param solver Adjoint runnable solver
     */
    @Deprecated
    public void run(AdjointRunnableSolver solver) {
        // This assumes the parent chain AdjointSolverManager then AdjointSolver; any other parent
        // makes a cast fail. Every cost function of that solver is used.
        methodToJournal("run", new NeoJournalObjectArg(solver));
        AdjointSolver adjointSolver = (AdjointSolver) ((AdjointSolverManager) solver.getParent()).getParent();
        Collection<AdjointCostFunction> cfs = adjointSolver.getAdjointCostFunctionManager().getObjects();
        runAdjoint(solver, cfs, -1, true);
    }

    /**
         * Command the current solver to run nSteps of iterations.
         *
         * @param nSteps the number of steps to take
         */
    public void run(int nSteps)
    {
        run(getRunnableSolver(), nSteps, true, new NeoJournableArgument[] { new NeoIntArg(nSteps) });
    }
    
    /**
     * Command the current solver to run indefinitely.
     *
     * @param wait true if the method should NOT return until execution is done, 
     * false if the method should return immediately
     */
    public void run(boolean wait)
    {
      run(getRunnableSolver(), -1, wait, new NeoJournableArgument[] { new NeoBoolArg(wait) });
    }
    
    /**
     * Command the current solver to run nSteps of iterations.
     *
     * @param nSteps the number of steps to take
     * @param wait true if the method should NOT return until execution is done, 
     * false if the method should return immediately
     */
    public void run(int nSteps, boolean wait)
    {
      run(
          getRunnableSolver(), nSteps, wait, 
          new NeoJournableArgument[] { new NeoIntArg(nSteps) , new NeoBoolArg(wait) });
    }
    
    /**
     * This is the shared path for all public run overloads. It journals first and then sends
     * adjoint solvers to runAdjoint with all their cost functions. Every other solver, including
     * null, goes to RunSimulation. The completion notice is sent from finally, so it is sent even
     * when the command throws. When wait is false it is sent as soon as the command is issued, and
     * IterationSetCompleteObserver may send another when the server reports the set complete.
     */
    private void run(RunnableSolver solver, int nSteps, boolean wait, NeoJournableArgument[] journalArgs)
    {
        methodToJournal("run", journalArgs);
        // instanceof is false for null, so a null solver takes the plain RunSimulation branch.
        if (solver instanceof AdjointRunnableSolver)
        {
            AdjointSolver adjointSolver = (AdjointSolver) ((AdjointSolverManager) solver.getParent()).getParent();
            Collection<AdjointCostFunction> cfs = adjointSolver.getAdjointCostFunctionManager().getObjects();
            runAdjoint((AdjointRunnableSolver) solver, cfs, nSteps, wait);
        }
        else
        {
            NeoProperty commandArgs = new NeoProperty();
            commandArgs.put("nSteps", nSteps);
            if (solver != null)
            {
                commandArgs.put("runnableSolver", solver);
            }
            try
            {
                if (wait)
                {
                    executeAndWait("RunSimulation", commandArgs);
                }
                else
                {
                    execute("RunSimulation", commandArgs);
                }
            }
            finally
            {
                notifyCommandComplete();
            }
        }
    }
  
    /**
     * Command the current solver to step nSteps of commands.
     * "Steps" differ from "iterations" only in a transient case. In a steady(-state)
     * case, both commands behave identically.
     *
     * @param nSteps the number of steps to take
     */
    public void step(int nSteps) {

        step(getRunnableSolver(), nSteps, true, new NeoJournableArgument[] { new NeoIntArg(nSteps) });
    }

    /**
     * Command the current solver to step nSteps of commands.
     * "Steps" differ from "iterations" only in a transient case. In a steady(-state)
     * case, both commands behave identically.
     *
     * @param nSteps the number of steps to take
     * @param solver solver to run or null if current solver is to be used
     */
    public void step(RunnableSolver solver, int nSteps) {

        step(solver, nSteps, true, new NeoJournableArgument[] { new NeoJournalObjectArg(solver) , new NeoIntArg(nSteps) });
    }

    /**
     * Command the current solver to step nSteps of commands.
     * "Steps" differ from "iterations" only in a transient case. In a steady(-state)
     * case, both commands behave identically.
     *
     * @param nSteps the number of steps to take
     * @param solver Adjoint runnable solver
     *               Deprecated; use step(RunnableSolver, int) instead
     */
    @Deprecated
    public void step(AdjointRunnableSolver solver, int nSteps) {

        methodToJournal("step", new NeoJournalObjectArg(solver), new NeoIntArg(nSteps));
        AdjointSolver adjointSolver = (AdjointSolver) ((AdjointSolverManager) solver.getParent()).getParent();
        Collection<AdjointCostFunction> cfs = adjointSolver.getAdjointCostFunctionManager().getObjects();
        stepAdjoint(solver, cfs, nSteps, true);
    }

    /**
     * Command the current solver to step nSteps of commands.
     * "Steps" differ from "iterations" only in a transient case. In a steady(-state)
     * case, both commands behave identically.
     *
     * @param nSteps the number of steps to take
     * @param wait true if the method should NOT return until execution is done, 
     * false if the method should return immediately.
     */
    public void step(int nSteps, boolean wait) {

        step(getRunnableSolver(), nSteps, wait, new NeoJournableArgument[] { new NeoIntArg(nSteps) , new NeoBoolArg(wait) });
    }

    /**
     * Command the current solver to step nSteps of commands.
     * "Steps" differ from "iterations" only in a transient case. In a steady(-state)
     * case, both commands behave identically.
     *
     * @param nSteps the number of steps to take
     * @param solver solver to run or null if current solver is to be used
     * @param wait true if the method should NOT return until execution is done, 
     * false if the method should return immediately.
     */
    public void step(RunnableSolver solver, int nSteps, boolean wait) {

        step(solver, nSteps, wait, new NeoJournableArgument[] { new NeoJournalObjectArg(solver) , new NeoIntArg(nSteps) , new NeoBoolArg(wait) });
    }

    /**
     * Command the current solver to step nSteps of commands.
     * "Steps" differ from "iterations" only in a transient case. In a steady(-state)
     * case, both commands behave identically.
     *
     * @param nSteps the number of steps to take
     * @param solver Adjoint runnable solver
     *               Deprecated; use step(RunnableSolver, int, boolean) instead
     */
    @Deprecated
    public void step(AdjointRunnableSolver solver, int nSteps, boolean wait) {

        methodToJournal("step", new NeoJournalObjectArg(solver), new NeoIntArg(nSteps), new NeoBoolArg(wait));
        AdjointSolver adjointSolver = (AdjointSolver) ((AdjointSolverManager) solver.getParent()).getParent();
        Collection<AdjointCostFunction> cfs = adjointSolver.getAdjointCostFunctionManager().getObjects();
        stepAdjoint(solver, cfs, nSteps, wait);
    }

    /**
     * This has the same structure as the private run, but sends StepSimulation and journals as
     * "step".
     */
    private void step(RunnableSolver solver, int nSteps, boolean wait, NeoJournableArgument[] journalArgs) {

        methodToJournal("step", journalArgs);
        if (solver instanceof AdjointRunnableSolver)
        {
            AdjointSolver adjointSolver = (AdjointSolver) ((AdjointSolverManager) solver.getParent()).getParent();
            Collection<AdjointCostFunction> cfs = adjointSolver.getAdjointCostFunctionManager().getObjects();
            stepAdjoint((AdjointRunnableSolver) solver, cfs, nSteps, wait);
        }
        else
        {
            NeoProperty commandArgs = new NeoProperty();
            commandArgs.put("nSteps", nSteps);
            if (solver != null)
            {
                commandArgs.put("runnableSolver", solver);
            }
            try
            {
                if (wait)
                {
                    executeAndWait("StepSimulation", commandArgs);
                }
                else
                {
                    execute("StepSimulation", commandArgs);
                }
            }
            finally
            {
                notifyCommandComplete();
            }
        }
    }

    /**
     * Command the current solver to step nIters of iterations.
     * "Steps" differ from "iterations" only in a transient case. In a steady(-state)
     * case, both commands behave identically.
     *
     * @param nIters the number of steps to take
     * @param wait true if the method should NOT return until execution is done, 
     * false if the method should return immediately.
     */
    public void iterate(int nIters, boolean wait) {

        iterate(getRunnableSolver(), nIters, wait, new NeoJournableArgument[] { new NeoIntArg(nIters) , new NeoBoolArg(wait) });
    }

    /**
     * Command the current solver to step nIters of iterations.
     * "Steps" differ from "iterations" only in a transient case. In a steady(-state)
     * case, both commands behave identically.
     *
     * @param nIters the number of steps to take
     * @param solver solver to run or null if current solver is to be used
     * @param wait true if the method should NOT return until execution is done, 
     * false if the method should return immediately.
     */
    public void iterate(RunnableSolver solver, int nIters, boolean wait) {

        iterate(solver, nIters, wait, new NeoJournableArgument[] { new NeoJournalObjectArg(solver) , new NeoIntArg(nIters) , new NeoBoolArg(wait) });
    }

    /**
     * Command the current solver to step nIters of iterations.
     * "Steps" differ from "iterations" only in a transient case. In a steady(-state)
     * case, both commands behave identically.
     *
     * @param nIters the number of steps to take
     * @param solver adjoint solver
     * @param wait true if the method should NOT return until execution is done,
     *             false if the method should return immediately.
     *             Deprecated; use iterate(RunnableSolver, int, boolean) instead
     */
    @Deprecated
    public void iterate(AdjointRunnableSolver solver, int nIters, boolean wait) {

        methodToJournal("iterate", new NeoJournalObjectArg(solver), new NeoIntArg(nIters), new NeoBoolArg(wait));
        AdjointSolver adjointSolver = (AdjointSolver) ((AdjointSolverManager) solver.getParent()).getParent();
        Collection<AdjointCostFunction> cfs = adjointSolver.getAdjointCostFunctionManager().getObjects();
        // There is no iterate command for adjoint solvers here, so the iteration count is sent to
        // StepAdjoint as nSteps.
        stepAdjoint(solver, cfs, nIters, wait);
    }

    /**
     * The same structure as run and step, except that the count is sent under "nIters" rather than
     * "nSteps". Adjoint solvers are stepped, not iterated.
     */
    private void iterate(RunnableSolver solver, int nIters, boolean wait, NeoJournableArgument[] journalArgs)
    {
        methodToJournal("iterate", journalArgs);
        if (solver instanceof AdjointRunnableSolver)
        {

            AdjointSolver adjointSolver = (AdjointSolver) ((AdjointSolverManager) solver.getParent()).getParent();
            Collection<AdjointCostFunction> cfs = adjointSolver.getAdjointCostFunctionManager().getObjects();
            stepAdjoint((AdjointRunnableSolver) solver, cfs, nIters, wait);
        }
        else
        {
            NeoProperty commandArgs = new NeoProperty();
            commandArgs.put("nIters", nIters);
            if (solver != null)
            {
                commandArgs.put("runnableSolver", solver);
            }
            try
            {
                if (wait)
                {
                    executeAndWait("IterateSimulation", commandArgs);
                }
                else
                {
                    execute("IterateSimulation", commandArgs);
                }
            }
            finally
            {
                notifyCommandComplete();
            }

        }
    }

    /**
     * @deprecated See {@link SimulationIterator#step(int) step}.
     */
    @Deprecated
    public void stepAndWait(int nSteps) { step(nSteps); }

    /**
     * Command the current adjoint solver to iterate for nSteps steps.
     * "Steps" differ from "iterations" only in a transient case. In a steady(-state)
     * case, both commands behave identically.
     *
     * @param solver the adjoint solver to run
     * @param costFunctions the adjoint cost functions to use
     * @param nSteps the number of steps to take
     * @param wait true if the method should not return until execution is done, 
     * false if the method should return immediately.
     * 
     * @note This method is only intended to be used internally.
     */
    @Internal
    public void runAdjoint(AdjointRunnableSolver solver, Collection<AdjointCostFunction> costFunctions, int nSteps, boolean wait) {
  
      // Adjoint commands name the solver "AdjointRunnableSolver", not "runnableSolver", and always
      // include it. Cost functions are sent as object keys, not objects.
      NeoProperty commandArgs = new NeoProperty();
      commandArgs.put("nSteps", nSteps);
      commandArgs.put("AdjointRunnableSolver", solver);
      commandArgs.put("AdjointCostFunctions", NeoCommandHelper.getObjectsAsKeys(costFunctions));
      try
      {
        if (wait)
        {
          executeAndWait("RunAdjoint", commandArgs);
        }
        else
        {
          execute("RunAdjoint", commandArgs);
        }
      }
      finally 
      {
        notifyCommandComplete();
      }
    }
    
    /**
     * Command the current adjoint solver to step nSteps of iterations.
     * "Steps" differ from "iterations" only in a transient case. In a steady(-state)
     * case, both commands behave identically.
     *
     * @param solver the adjoint solver to step
     * @param costFunctions the adjoint cost functions to use
     * @param nSteps the number of steps to take
     * @param wait true if the method should not return until execution is done, 
     * false if the method should return immediately.
     * 
     * @note This method is only intended to be used internally.
     */
    @Internal
    public void stepAdjoint(AdjointRunnableSolver solver, Collection<AdjointCostFunction> costFunctions, int nSteps, boolean wait) {

        // The arguments match runAdjoint; only the command name differs.
        NeoProperty commandArgs = new NeoProperty();
        commandArgs.put("nSteps", nSteps);
        commandArgs.put("AdjointRunnableSolver", solver);
        commandArgs.put("AdjointCostFunctions", NeoCommandHelper.getObjectsAsKeys(costFunctions));
        try
        {
            if (wait)
            {
                executeAndWait("StepAdjoint", commandArgs);
            }
            else
            {
                execute("StepAdjoint", commandArgs);
            }
        }
        finally
        {
            notifyCommandComplete();
        }
    }

    /**
     * This is reached from the command methods, from runAutomation and from
     * IterationSetCompleteObserver. Holding the lock on this keeps each set-complete notifier and
     * its progress message together, so concurrent callers cannot interleave them.
     */
    private void notifyCommandComplete() {
        synchronized(this) {
          _iterationObservable.notifyObservers(new IterationNotifier.IterationSetCompleteNotifier());
          notifyProgress(ITERATIONS_COMPLETE_MSG);
        }
    }
    
    /**
     * Command the current solver to stop.
     */
    public void stop() {
        // Unlike run, step and iterate, stop is neither journaled nor followed by a completion
        // notice.
        execute("StopSimulation");
    }

    public SimulationIterator getSelf() {
        return this;
    }

    /**
     * For most ClientServerObjects, a method call to child producing methods
     * (like "getCoordinate()") is treated as a user method call and thus
     * journaled as such ("Simulation.getRegionManager().getRegion(\"Region 1\").getCoordinate()").
     * Children accessed through SimulationIterator (like AutoSave and
     * AutoExport) are journaled via their accessor methods
     * (ex: "Simulation.getSimulationIterator().getAutoExport()")
     * so that both sets of child access are worded consistently.
     *
     * @return true if this Simulation will journal as "Simulation.getSimulationIterator()"
     */
    @Override
    public boolean inlineJournalSymbol() {
        return true;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // AutoSave and AutoExport journal under their accessor names. Any other child uses the
        // base wording, and the prefix built here is then thrown away.
        String j = asJournalSymbol() + ".";
        if (child == getAutoSave()) {
            j += "getAutoSave()";
        }
        else if (child == getAutoExport()) {
            j += "getAutoExport()";
        }
        else {
            j = super.journalChild(child);
        }
        return j;
    }

    /**
     * Get the IterationObservable. Observers of this observable will be given objects
     * of type IterationCompleteNotifier and IterationSetCompleteNotifier.
     * Note that these objects are not exactly equivalent to the regular server
     * notifications, since they are only sent by this SimulationIterator instance,
     * meaning that events initiated by other threads (e.g. the GUI) would not
     * be noticed by the observer. However, these notifiers *are* sent by SimulationIterator
     * methods that are run from a journal, so they are useful in that respect.
     *
     * @return the NeoObservable that sends notifications when events occur
     *  requested by public SimulationIterator methods
     */
    public NeoObservable getIterationObservable() {
      return _iterationObservable;
    }
    
    private class IterationCompleteObserver extends IteratorObserver
    {
      /**
       * The tag must match the name of the server notification this observer subscribes to.
       */
      static final String _notificationTag = "IterationComplete";
      
      public IterationCompleteObserver(ServerConnection server)
      {
        super(server, _notificationTag);
      }

      @Override
      protected void updateSpecific(NeoProperty props)
      {
        // The server sends the completed iteration number in the "Iteration" field.
        int iterationCount = props.getInt("Iteration");
        _iterationObservable.notifyObservers(new IterationNotifier.IterationCompleteNotifier(iterationCount));
      }
      
      @Override
      protected void onError(NeoProperty errorMessage)
      {
        // The server error text is printed first, then the base handling runs, then a line break
        // is printed. After that the error reaches local observers wrapped in a NeoException.
        SimulationIterator.this.getSimulation().print(errorMessage.get("Neo.Error"));
        super.onError(errorMessage);
        SimulationIterator.this.getSimulation().println("");
        _iterationObservable.notifyObservers(
            new IterationNotifier.OnErrorNotifier(new NeoException("Server Error", errorMessage)));
      }
    }
    
    private class IterationSetCompleteObserver extends IteratorObserver
    {
      static final String _notificationTag = "IterationSetComplete";
      
      public IterationSetCompleteObserver(ServerConnection server)
      {
        super(server, _notificationTag);
      }

      @Override
      protected void updateSpecific(NeoProperty props)
      {
        // A set completion reported by the server is forwarded as the same local notice the
        // command methods send.
        notifyCommandComplete();
      }

      /**
       * Errors on this channel raise no notice. Only IterationCompleteObserver forwards errors to
       * observers.
       */
      @Override
      protected void onError(NeoProperty errorMsg) {}  // ignore
    }
    
    private abstract class IteratorObserver extends ServerObserver
    {
      private String _notificationTag;
      
      /**
       * Registration happens during construction, so every instance must have finish called, or it
       * stays attached to the server.
       */
      public IteratorObserver(ServerConnection server, String notificationTag)
      {
        super(server);
        _notificationTag = notificationTag;
        server.addServerObserver(_notificationTag, this);
      }
      
      public void finish()
      {
        getServer().removeServerObserver(_notificationTag, this);
      }
    }

    /**
     * Get the SimDriver Workflow Manager
     */
    private SimDriverWorkflowManager getSimDriverWorkflowManager()
    {
      return getSimulation().get(SimDriverWorkflowManager.class);
    }

    /**
     * Run the SimDriver Workflow
     */
     public void runAutomation()
     {
       methodToJournal("runAutomation");
       try
       {
         // The workflow is given the iterator looked up from the simulation.
         getSimDriverWorkflowManager().run(getSimulation().getSimulationIterator());
       }
       finally
       {
         // As with run, observers get a completion notice even when the workflow throws.
         notifyCommandComplete();
       }
     }

    /**
     * Stop the SimDriver Workflow
     */
     public void stopAutomation()
      {
        // Stopping the workflow is not journaled and sends no completion notice.
        getSimDriverWorkflowManager().stop(getSimulation().getSimulationIterator());
     }

    /**
     * @deprecated use run with no parameter instead
     */
    @Deprecated
    public void runAndWait() {
        this.run();
    }
}
