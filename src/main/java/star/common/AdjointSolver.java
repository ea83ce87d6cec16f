package star.common;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.Instantiator;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The children shown under this solver depend on the selected acceleration option. Every run,
 * step, clear and compute call is journaled before any check that could make it do nothing.
 */
@StarBean(display = "Adjoint", hint = "Adjoint solver")
public class AdjointSolver extends Solver implements MovedSolverProvider
{
  /**
   * Create an instance of AdjointSolver in the simulation with the specified key.
   *
   * @param key The key which will be used by STAR-CCM+ to find our instance.
   */
  public AdjointSolver(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Get the sub-solver manager.
   *
   * @return The sub-solver manager.
   */
  public AdjointSolverManager getAdjointSolverManager()
  {
    // Looked up by child name, so the name must match the one the server registers.
    return (AdjointSolverManager) getClientServerObject("AdjointSolverManager");
  }

  /**
   * Get the Runnable Solver
   *
   * @return The Runnable Solver, or null if it cannot be found.
   */
  public AdjointRunnableSolver getAdjointRunnableSolver()
  {
    // A null result covers both a missing runnable solver and an ambiguous one: getSolver throws
    // unless exactly one match exists, and the exception is discarded here.
    AdjointRunnableSolver adjointRunnableSolver = null;
    try {
      adjointRunnableSolver = getAdjointSolverManager().getSolver(AdjointRunnableSolver.class);
    } catch (Exception e) {
    }
    return adjointRunnableSolver;
  }

  /** Method to navigate from the primary solver object to the
   * object created to manage the AccelerationOption choice
   *
   * @return The acceleration option.
   */
  public AdjointAccelerationOption getAccelerationOption()
  {
    return (AdjointAccelerationOption) getClientServerObject("AccelerationOption");
  }

  /**
   * Get method for Acceleration Option
   *
   * @return The selected acceleration option.
   */
  @StarBeanProperty(display = "Adjoint Solution Algorithm Selection", hint = "Select Solution Algorithm option for Adjoint solver", link = "AccelerationOption")
  public EnumeratedOptionInput getSelectedAccelerationOption()
  {
    return getAccelerationOption().getSelectedInput();
  }

  /**
   * Set method for Acceleration Option
   *
   * @param newValue The new Solution Algorithm option
   */
  public void setSelectedAccelerationOption(EnumeratedOptionInput newValue)
  {
    getAccelerationOption().setSelectedInput(newValue);

    // Notify the Journal UI that the setting has changed
    firePropertyChange("SelectedAccelerationOption");
  }

  /** Method to navigate from the primary solver object to the
   * Defect Correction Algorithm object
   *
   *
   * @return The Defect Correction Algorithm.
   */
  public AdjointDefectCorrectionAlgorithm getDefectCorrectionAlgorithm()
  {
    return (AdjointDefectCorrectionAlgorithm) getClientServerObject("DefectCorrectionAlgorithm");
  }

  /** Method to navigate from the primary solver object to the
   * GMRES Algorithm object
   *
   * @return The GMRES Algorithm.
   */
  public AdjointGmresAlgorithm getGmresAlgorithm()
  {
    return (AdjointGmresAlgorithm) getClientServerObject("GmresAlgorithm");
  }

  /** Method to navigate from the primary solver object to the
   * Flexible GMRES Algorithm object
   *
   * @return The Flexible GMRES Algorithm.
   */
  public AdjointFlexibleGmresAlgorithm getFlexibleGmresAlgorithm()
  {
    return (AdjointFlexibleGmresAlgorithm) getClientServerObject("FlexibleGmresAlgorithm");
  }

  /**
   * Get the Adjoint Cost Function Manager
   * @return The cost function manager
   */
  public AdjointCostFunctionManager getAdjointCostFunctionManager()
  {
    return getSimulation().getAdjointCostFunctionManager();
  }

  /**
   * Get the leave temporary storage setting
   * @return The leave temporary storage setting
   */
  @StarBeanProperty(display = "Temporary Storage Retained", hint = "Temporary storage retained after an iteration", expert = true)
  public boolean getLeaveTemporaryStorage()
  {
    return getBoolean("LeaveTemporaryStorage");
  }

  /**
   * Set the leave temporary storage setting
   * @param newValue The new leave temporary storage setting
   */
  public void setLeaveTemporaryStorage(boolean newValue)
  {
    set("LeaveTemporaryStorage", newValue);
  }

  /**
   * Freezing is ignored, which keeps this consistent with getFrozen always returning false.
   */
  @Override
  public void setFrozen(boolean newValue)
  {
  }


  /**
   * The solver is never frozen, and hence, never can it be
   * unfrozen, or frozen again.
   * @return false always.
   */
  @Override
  public boolean getFrozen()
  {
    return false;
  }

  /**
   * AdjointSolver is never in a normal state, and hence, freezing the sub-solvers
   * is prohibited. To guard against regular state change listening
   * (clearing normal state information), this method always returns false.
   * @return false always.
   */
  @Override
  public boolean isEmpty()
  {
    return false;
  }

  @Override
  public Collection<Object> getChildren()
  {
    // The algorithm, cost function manager and solver manager are added to a new Vector rather
    // than to the collection returned by super. They follow the inherited children in that order.
    Vector<Object> keys = new Vector(super.getChildren());
    AdjointAccelerationOption option = getAccelerationOption();
    // Only the algorithm for the current selection is listed: 0 is defect correction, 1 is GMRES,
    // and any other value falls through to flexible GMRES.
    if (option.getSelected() == AdjointAccelerationOption.NONE) {
      keys.add(getDefectCorrectionAlgorithm());
    } else if (option.getSelected() == AdjointAccelerationOption.RESTARTED_GMRES) {
      keys.add(getGmresAlgorithm());
    } else {
      keys.add(getFlexibleGmresAlgorithm());
    }
    keys.add(getAdjointCostFunctionManager());
    keys.add(getAdjointSolverManager());
    return keys;
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // Children are matched by identity in this order, and each getter is called again per branch.
    // A null runnable solver matches no child. Anything unmatched, including the cost function
    // manager, is journaled entirely by super, which replaces the prefix built here.
    String j = asJournalSymbol() + ".";
    if (child == getAdjointSolverManager())
      j += "getAdjointSolverManager()";
    else if (child == getAdjointRunnableSolver())
      j += "getAdjointRunnableSolver()";
    else if (child == getAccelerationOption())
      j += "getAccelerationOption()";
    else if (child == getDefectCorrectionAlgorithm())
      j += "getDefectCorrectionAlgorithm()";
    else if (child == getGmresAlgorithm())
      j += "getGmresAlgorithm()";
    else if (child == getFlexibleGmresAlgorithm())
      j += "getFlexibleGmresAlgorithm()";
    else
      j = super.journalChild(child);
    return j;
  }

  /**
   * Notify the journal UI that the solver property has
   * changed.
   *
   * @param property The name of the property which changed.
   */
  @Override
  protected void firePropertyChange(String property)
  {
    super.firePropertyChange(property);

    // Mechanism for notifying all views that this object has changed
    // in some way.
    getChangedObservable().notifyObservers();
  }



  /** Implements MovedSolverProvider hasMovedSolver(Class) method
   * to return any Solver objects owned or controlled by this
   * solver which are of the requested type
   *
   * @param aClass The type of solver that has been requested
   * @return An instance of aClass if it exists within this object,
   * otherwise null
   */
  @Override
  @Internal
  public <T extends Solver> T hasMovedSolver(Class<T> aClass)
  {
    // Returns null when the manager holds zero matching solvers or more than one.
    return getAdjointSolverManager().hasSolver(aClass);
  }

  @Deprecated
  public GmresSettings getGmresSettings() {
     // A new settings wrapper is built on every call, so wrappers are not shared between callers.
     return new GmresSettings(this);
 }

  @Deprecated
 public FlexibleGmresSettings getFlexibleGmresSettings() {
     // A new settings wrapper is built on every call, so wrappers are not shared between callers.
     return new FlexibleGmresSettings(this);
     }

  /** Method to check if compute mesh sensitivity button is available
   *
   *
   * @return The status of compute mesh sensitivity button.
   */
  public boolean isComputeMeshSensitivityAvailable() {
      // The solver is found by its fully qualified name string, so a renamed class makes this
      // silently false. A match that is not an AdjointSolverBase fails the cast.
      AdjointSolverBase adjointMeshSolver = ((AdjointSolverBase)getAdjointSolverManager().hasObjectOfClass("star.morpher.AdjointMeshDeformationSolver"));
     if (adjointMeshSolver != null) {
       return true;
     } else {
       return false;
     }
   }

  /** Method to check if compute surface sensitivity button is available
   *
   *
   * @return The status of compute surface sensitivity button.
   */
  public boolean isComputeSurfaceSensitivitySolverAvailable() {
      AdjointSolverBase surfaceSensitivitySolver = ((AdjointSolverBase)getAdjointSolverManager().hasObjectOfClass("star.morpher.SurfaceSensitivitySolver"));
     if (surfaceSensitivitySolver != null) {
       return true;
     } else {
       return false;
     }
   }

  /** Method to check if compute adjoint error estimates button is available
   *
   *
   * @return The status of compute adjoint error estimates button.
   */
  public boolean isComputeAdjointErrorEstimatesAvailable() {
      AdjointSolverBase adjointFlowSolver = ((AdjointSolverBase)getAdjointSolverManager().hasObjectOfClass("star.coupledflow.AdjointFlowSolver"));
     if (adjointFlowSolver != null) {
       return true;
     } else {
       return false;
     }
   }


  /**
   * Gets the adjoint actions applicable for this solver.
   * @return The adjoint actions applicable for this solver.
   */
  public LinkedList<SystemAction> getAdjointActions()
  {
    // Actions are added in a fixed order (mesh, surface, error estimates) and only for solvers
    // present. An empty list means none apply.
    LinkedList<SystemAction> actions = new LinkedList<SystemAction>();
    if (isComputeMeshSensitivityAvailable()) {
      // The action class is loaded by name, so the same rename caveat applies.
      Class<? extends SystemAction> action = Instantiator.createClass("star.morpher.ui.ComputeMeshSensitivityAction");
      actions.add(SystemAction.get(action));
    }
    if (isComputeSurfaceSensitivitySolverAvailable()) {
      Class<? extends SystemAction> action = Instantiator.createClass("star.morpher.ui.ComputeSurfaceSensitivityAction");
      actions.add(SystemAction.get(action));
    }
    if (isComputeAdjointErrorEstimatesAvailable()) {
      Class<? extends SystemAction> action = Instantiator.createClass("star.coupledflow.ui.ComputeAdjointErrorEstimatesAction");
      actions.add(SystemAction.get(action));
    }
    return actions;
  }


  /**
   * Runs the available adjoint cost functions as many iterations as allowed.
   */
  public void runAdjoint()
  {
    Collection<AdjointCostFunction> cfs = getAdjointCostFunctionManager().getObjects();
    // No journal arguments, so the journal replays the no-argument overload with its -1 (as many
    // as allowed) step count.
    NeoJournableArgument journalArgs[] = new NeoJournableArgument[0];
    runAdjoint(cfs, -1, journalArgs);
  }


  /**
   * Runs the available adjoint cost functions for the given number of iterations,
   * or until the criteria are met.
   * @param nSteps The number of iterations that will be run.
   */
  public void runAdjoint(int nSteps)
  {
    Collection<AdjointCostFunction> cfs = getAdjointCostFunctionManager().getObjects();
    // Only nSteps is journaled, so replay picks up whatever cost functions exist at that time.
    NeoJournableArgument journalArgs[] = new NeoJournableArgument[] {
        new NeoIntArg(nSteps)
    };
    runAdjoint(cfs, nSteps, journalArgs);
  }


  /**
   * Runs the specified adjoint cost functions as many iterations as allowed.
   * @param cfs The cost functions to run.
   */
  public void runAdjoint(Collection<AdjointCostFunction> cfs)
  {
    // The cost functions are copied into a list for the journal, which records exactly the ones
    // passed in.
    NeoJournableArgument journalArgs[] = new NeoJournableArgument[] {
        new NeoJournalObjectListArg<AdjointCostFunction>(
            AdjointCostFunction.class, new java.util.ArrayList<AdjointCostFunction>(cfs))
    };
    runAdjoint(cfs, -1, journalArgs);
  }


  /**
   * Runs the specified adjoint cost functions for the given number of iterations,
   * or until the criteria are met.
   * @param cfs The cost functions to run.
   * @param nSteps The number of iterations that will be run.
   */
  public void runAdjoint(Collection<AdjointCostFunction> cfs, int nSteps)
  {
    NeoJournableArgument journalArgs[] = new NeoJournableArgument[] {
        new NeoJournalObjectListArg<AdjointCostFunction>(
            AdjointCostFunction.class, new java.util.ArrayList<AdjointCostFunction>(cfs)),
        new NeoIntArg(nSteps)
    };
    runAdjoint(cfs, nSteps, journalArgs);
  }


  /**
   * Journals the call and runs the given adjoint cost functions for the given
   * number of iterations (-1 runs as many iterations as allowed).
   */
  private void runAdjoint(Collection<AdjointCostFunction> cfs, int nSteps, NeoJournableArgument journalArgs[])
  {
    // The call is journaled even when the checks below return early, so replay issues the same
    // call.
    methodToJournal("runAdjoint", journalArgs);

    // Run unnecessary if there is nothing to optimize
    if (cfs.isEmpty()) {
      // An empty collection does nothing beyond the journal entry.
      return;
    }

    // Trying to run adjoint meaningless if there is no solver to run
    AdjointRunnableSolver adjointRunnableSolver = getAdjointRunnableSolver();
    // With no single runnable solver there is nothing to iterate, so the call returns quietly
    // instead of raising an error.
    if (adjointRunnableSolver == null) {
      return;
    }

    // Run the adjoint solver for the requested number of iterations
    getSimulation().getSimulationIterator().runAdjoint(adjointRunnableSolver, cfs, nSteps, true);
  }

  /**
   * Steps the available adjoint cost functions for the given number of iterations,
   * or until the criteria are met.
   * @param nSteps The number of iterations that will be step.
   */
  public void stepAdjoint(int nSteps)
  {
    // Unlike runAdjoint, stepping has no overload without a step count.
    Collection<AdjointCostFunction> cfs = getAdjointCostFunctionManager().getObjects();
    NeoJournableArgument journalArgs[] = new NeoJournableArgument[] {
        new NeoIntArg(nSteps)
    };
    stepAdjoint(cfs, nSteps, journalArgs);
  }


  /**
   * Steps the specified adjoint cost functions for the given number of iterations,
   * or until the criteria are met.
   * @param cfs The cost functions to run.
   * @param nSteps The number of iterations that will be step.
   */
  public void stepAdjoint(Collection<AdjointCostFunction> cfs, int nSteps)
  {
    NeoJournableArgument journalArgs[] = new NeoJournableArgument[] {
        new NeoJournalObjectListArg<AdjointCostFunction>(
            AdjointCostFunction.class, new java.util.ArrayList<AdjointCostFunction>(cfs)),
        new NeoIntArg(nSteps)
    };
    stepAdjoint(cfs, nSteps, journalArgs);
  }


  /**
   * Journals the call and steps the given adjoint cost functions for the given
   * number of iterations.
   */
  private void stepAdjoint(Collection<AdjointCostFunction> cfs, int nSteps, NeoJournableArgument journalArgs[])
  {
    // Journaled before the early returns, matching runAdjoint.
    methodToJournal("stepAdjoint", journalArgs);

    // Run unnecessary if there is nothing to optimize
    if (cfs.isEmpty()) {
      return;
    }

    // Trying to step adjoint meaningless if there is no solver to run
    AdjointRunnableSolver adjointRunnableSolver = getAdjointRunnableSolver();
    // Missing or ambiguous runnable solver: the step is silently skipped.
    if (adjointRunnableSolver == null) {
      return;
    }

    // Step the adjoint solver by the requested number of iterations
    getSimulation().getSimulationIterator().stepAdjoint(adjointRunnableSolver, cfs, nSteps, true);
  }


  /**
   * Clears the adjoint solution variables, bringing them to an initial-condition state.
   */
  public void clearAdjoint()
  {
    Collection<AdjointCostFunction> cfs = getAdjointCostFunctionManager().getObjects();
    NeoJournableArgument journalArgs[] = new NeoJournableArgument[0];
    clearAdjoint(cfs, journalArgs);
  }


  /**
   * Clears the adjoint solution variables, bringing them to an initial-condition state.
   * @param cfs The cost functions that are being cleared.
   */
  public void clearAdjoint(Collection<AdjointCostFunction> cfs)
  {
    NeoJournableArgument journalArgs[] = new NeoJournableArgument[] {
        new NeoJournalObjectListArg<AdjointCostFunction>(
            AdjointCostFunction.class, new java.util.ArrayList<AdjointCostFunction>(cfs))
    };
    clearAdjoint(cfs, journalArgs);
  }


  /**
   * Clears the adjoint solution variables, bringing them to an initial-condition state.
   */
  private void clearAdjoint(Collection<AdjointCostFunction> cfs, NeoJournableArgument journalArgs[])
  {
    // Unlike run and step, clearing does not require a runnable solver; only an empty cost
    // function collection skips the server command.
    methodToJournal("clearAdjoint", journalArgs);

    // No need to clear if there is nothing to optimize
    if (cfs.isEmpty()) {
      return;
    }

    // The server command receives this solver and the keys of the chosen cost functions.
    // executeAndWait blocks until the command finishes.
    NeoProperty args = new NeoProperty();
    args.put("AdjointSolver", this);
    args.put("AdjointCostFunctions", NeoCommandHelper.getObjectsAsKeys(cfs));
    executeAndWait("ClearAdjoint", args);
  }


  /**
   * Computes the mesh-based sensitivities.
   */
  public void computeMeshSensitivity()
  {
    Collection<AdjointCostFunction> cfs = getAdjointCostFunctionManager().getObjects();
    NeoJournableArgument journalArgs[] = new NeoJournableArgument[0];
    computeMeshSensitivity(cfs, journalArgs);
  }


  /**
   * Computes the mesh-based sensitivities for the given cost functions.
   * @param cfs The cost functions for computing sensitivity.
   */
  public void computeMeshSensitivity(Collection<AdjointCostFunction> cfs)
  {
    NeoJournableArgument journalArgs[] = new NeoJournableArgument[] {
        new NeoJournalObjectListArg<AdjointCostFunction>(
            AdjointCostFunction.class, new java.util.ArrayList<AdjointCostFunction>(cfs))
    };
    computeMeshSensitivity(cfs, journalArgs);
  }


  /**
   * Computes the mesh-based sensitivities for the given cost functions.
   * @param cfs The cost functions for computing sensitivity.
   */
  private void computeMeshSensitivity(Collection<AdjointCostFunction> cfs, NeoJournableArgument journalArgs[])
  {
    // Journaled before the empty check. The command is sent even if no mesh sensitivity solver
    // exists; isComputeMeshSensitivityAvailable is only consulted for actions.
    methodToJournal("computeMeshSensitivity", journalArgs);

    // No need to compute sensitivity if there is nothing to optimize
    if (cfs.isEmpty()) {
      return;
    }

    NeoProperty args = new NeoProperty();
    args.put("AdjointSolver", this);
    args.put("AdjointCostFunctions", NeoCommandHelper.getObjectsAsKeys(cfs));
    executeAndWait("ComputeMeshSensitivity", args);
  }


  /**
   * Computes the surface based sensitivities.
   */
  public void computeSurfaceSensitivity()
  {
    Collection<AdjointCostFunction> cfs = getAdjointCostFunctionManager().getObjects();
    NeoJournableArgument journalArgs[] = new NeoJournableArgument[0];
    computeSurfaceSensitivity(cfs, journalArgs);
  }


  /**
   * Computes the surface based sensitivities for the given cost functions.
   * @param cfs The cost functions for computing sensitivity.
   */
  public void computeSurfaceSensitivity(Collection<AdjointCostFunction> cfs)
  {
    NeoJournableArgument journalArgs[] = new NeoJournableArgument[] {
        new NeoJournalObjectListArg<AdjointCostFunction>(
            AdjointCostFunction.class, new java.util.ArrayList<AdjointCostFunction>(cfs))
    };
    computeSurfaceSensitivity(cfs, journalArgs);
  }


  /**
   * Computes the surface based sensitivities for the given cost functions.
   * @param cfs The cost functions for computing sensitivity.
   */
  private void computeSurfaceSensitivity(Collection<AdjointCostFunction> cfs, NeoJournableArgument journalArgs[])
  {
    // Journaled before the empty check. The command is sent regardless of
    // isComputeSurfaceSensitivitySolverAvailable.
    methodToJournal("computeSurfaceSensitivity", journalArgs);

    // Do not compute sensitivity if there is nothing to optimize
    if (cfs.isEmpty()) {
      return;
    }

    NeoProperty args = new NeoProperty();
    args.put("AdjointSolver", this);
    args.put("AdjointCostFunctions", NeoCommandHelper.getObjectsAsKeys(cfs));
    executeAndWait("ComputeSurfaceSensitivity", args);
  }


  /**
   * Computes Error Estimates based on  adjoint solution.
   */
  public void computeAdjointErrorEstimates()
  {
    Collection<AdjointCostFunction> cfs = getAdjointCostFunctionManager().getObjects();
    NeoJournableArgument journalArgs[] = new NeoJournableArgument[0];
    computeAdjointErrorEstimates(cfs, journalArgs);
  }


  /**
   * Computes Error Estimates based on  adjoint solution.
   * @param cfs The cost functions for computing error estimates.
   */
  public void computeAdjointErrorEstimates(Collection<AdjointCostFunction> cfs)
  {
    NeoJournableArgument journalArgs[] = new NeoJournableArgument[] {
        new NeoJournalObjectListArg<AdjointCostFunction>(
            AdjointCostFunction.class, new java.util.ArrayList<AdjointCostFunction>(cfs))
    };
    computeAdjointErrorEstimates(cfs, journalArgs);
  }


  /**
   * Computes Error Estimates based on  adjoint solution.
   * @param cfs The cost functions for computing error estimates.
   */
  private void computeAdjointErrorEstimates(Collection<AdjointCostFunction> cfs, NeoJournableArgument journalArgs[])
  {
    // Journaled before the empty check. The command is sent regardless of
    // isComputeAdjointErrorEstimatesAvailable.
    methodToJournal("computeAdjointErrorEstimates", journalArgs);

    // Do not compute error estimates if there is nothing to optimize
    if (cfs.isEmpty()) {
      return;
    }

    NeoProperty args = new NeoProperty();
    args.put("AdjointSolver", this);
    args.put("AdjointCostFunctions", NeoCommandHelper.getObjectsAsKeys(cfs));
    executeAndWait("ComputeAdjointErrorEstimates", args);
  }


  /** Method to check if a value exists for a Geometric Parameter Sensitivity for the
   * specified cost function and parameter.
   *
   * @param cost The cost function for which the sensitivity was computed.
   * @param parameter The parameter for which the sensitivity exists.
   * @return The status of computing a geometric parameter sensitivity.
   */
  public boolean isGeometricParameterSensitivityAvailable(AdjointCostFunction cost, GlobalParameterBase parameter)
  {
    NeoProperty args = new NeoProperty();
    args.put("AdjointSolver", this);
    args.put("AdjointCostFunction", cost);
    args.put("Parameter", parameter);
    // This query uses execute rather than executeAndWait and is not journaled, since it changes
    // nothing.
    NeoProperty response = execute("IsGeometricParameterSensitivityAvailable", args);
    return response.getBoolean("IsAvailable");
  }

  /** Gets the sensitivity value for the specified cost function and parameter.
   *
   * @param cost The cost function for which the sensitivity was computed.
   * @param parameter The parameter for which the sensitivity is wanted.
   * @return The value of the sensitivity.
   */
  public double getGeometricParameterSensitivityValue(AdjointCostFunction cost, GlobalParameterBase parameter)
  {
    Vector<GlobalParameterBase> parameters = new Vector();
    parameters.add(parameter);
    // A one-element request, so component 0 holds the only value.
    return getGeometricParameterSensitivityValues(cost, parameters).getComponent(0);
  }


 /** Gets the sensitivity value for the specified cost function and parameter in units ( i.e. [cost units] per [parameter unit] ).
   *
   * @param cost The cost function for which the sensitivity was computed.
   * @param parameter The parameter for which the sensitivity is wanted.
   * @return The value of the sensitivity.
   */
  public double getGeometricParameterSensitivityValueInUnits(AdjointCostFunction cost, GlobalParameterBase parameter)
  {
      // The raw value is converted into the display units of the parameter and of the report.
      double sensitivity = getGeometricParameterSensitivityValue(cost, parameter);

      // Parameters that are neither scalar nor vector keep a factor of 1.0.
      double paramConversionFactor = 1.0;
      if (parameter instanceof ScalarGlobalParameter)
      {
          paramConversionFactor = ((ScalarGlobalParameter)parameter).getQuantity().getUnits().getConversion();
      }
      else if (parameter instanceof VectorGlobalParameter)
      {
          paramConversionFactor = ((VectorGlobalParameter)parameter).getQuantity().getUnits().getConversion();
      }

      // Cost functions that are not report-based keep a factor of 1.0.
      double reportConversionFactor = 1.0;
      if (cost instanceof ReportCostFunction)
      {
          reportConversionFactor = ((ReportCostFunction)cost).getReport().getUnits().getConversion();
      }

      // Example: a sensitivity of 2.0 with a parameter factor of 0.001 and a report factor of 1.0
      // gives 0.002. With both factors 1.0 the value is unchanged.
      double sensitivityInUnits = sensitivity * (paramConversionFactor/reportConversionFactor);

      return sensitivityInUnits;
  }


  /** Gets the sensitivity values for the specified cost function and parameters.
   *
   * @param cost The cost function for which the sensitivity was computed.
   * @param parameters The parameters for which the sensitivities are wanted.
   * @return The vector of the sensitivity values.
   */
  public DoubleVector getGeometricParameterSensitivityValues(AdjointCostFunction cost, Collection<GlobalParameterBase>parameters)
  {
    // Not journaled, like the availability check. Callers index the returned vector by request
    // position.
    NeoProperty args = new NeoProperty();
    args.put("AdjointSolver", this);
    args.put("AdjointCostFunction", cost);
    args.put("Parameters", NeoCommandHelper.getObjectsAsKeys(parameters));
    NeoProperty response = execute("GetGeometricParameterSensitivity", args);
    return response.getDoubleVector("Sensitivities");
  }
}
