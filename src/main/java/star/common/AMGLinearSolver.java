/*
 * Client-side view of an AMG linear solver's settings. Plain values such as cycle limits,
 * tolerances and flags are read and written as named properties. Each enumerated choice lives in
 * its own option child, fetched by tag, and every getSelected and setSelected pair forwards to
 * that child's selected input. Some setters also fire a property change, which this class widens
 * to notify the changed observable as well. The class also tells the journal how to address its
 * children and chooses which children to list.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "AMG Linear Solver", hint = "AMG Linear Solver", visualId = "AmgSolverNodeIcon")
public class AMGLinearSolver extends ClientServerObject {
  /**
   * Tag strings naming the option children and a few properties; changing one changes the key that
   * the matching accessor looks up.
   */
  private static final String SCALING_OPTION_TAG = "ScalingOption",
                              ACCELERATION_OPTION_TAG = "AccelerationOption",
                              SMOOTHER_OPTION_TAG = "SmootherOption",
                              GROUP_SIZE_OPTION_TAG = "GroupSizeOption",
                              CYCLE_OPTION_TAG = "CycleOption",
                              VERBOSITY_TAG = "Verbosity",
                              DIVERGENCE_TAG = "DivergenceTolerance",
                              CONVERGENCE_TAG = "ConvergenceCriteriaOption";

  public AMGLinearSolver(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Max Cycles", hint = "Maximum number of cycles")
  public int getMaxCycles() {
    return getInt("MaxCycles");
  }

  public void setMaxCycles(int i) {
    set("MaxCycles", i);
  }

  @StarBeanProperty(display = "Verbosity", hint = "Verbosity Level", link = "Verbosity")
  public AMGVerbosity getVerbosityEnum() {
    return getEnum("Verbosity", AMGVerbosity.class);
  }

  public void setVerbosity(AMGVerbosity v) {
    set("Verbosity", v);
  }

  @Deprecated
  public int getVerbosity() {
    // Integer form for older callers: the enum's value, so HIGH gives 2.
    return getVerbosityEnum().getValue();
  }

  @Deprecated
  public void setVerbosity(int v) {
    // Maps the integer to its AMGVerbosity constant through SerializableEnum.Utils, so 3 selects
    // DIAGNOSTICS, then stores it through the enum setter.
    setVerbosity(SerializableEnum.Utils.getElement(AMGVerbosity.class, v));
  }

  public void setAgglomeration(int agglom) {
    set("Agglomeration", agglom);
  }

  public void setSubdomainCoarseningEnabled(boolean flag) {
    set("SubdomainCoarseningEnabled", flag);
  }

  /**
   * Partition boundary sweeps are fixed at zero: the getter always returns 0, and the setter never
   * stores anything.
   */
  public int getPartitionBoundarySweeps() {
    return 0;
  }

  public void setPartitionBoundarySweeps(int i) {
    // Zero is accepted silently; any other count only prints a notice to standard output and is
    // then dropped.
    if (i != 0) {
      System.out.print("extra PartitionBoundarySweeps no longer permitted; ignoring input");
    }
  }

  public boolean eventsEnabled() {
    return getBoolean("EnableEvents");
  }

  public void enableEvents(boolean flag) {
    set("EnableEvents", flag);
  }

  @StarBeanProperty(expert = true, display = "Enable Direct Solver", hint = "Enable direct solver for AMG coarse levels")
  public boolean getEnableDirectSolver() {
    return getBoolean("EnableDirectSolver");
  }

  public void setEnableDirectSolver(boolean flag) {
    set("EnableDirectSolver", flag);
  }

  @StarBeanProperty(expert = true, display = "Maximum Direct Solver Equations", hint = "Set the maximum number of equations for direct solver")
  public int getDirectSolverNEqns() {
    return getInt("DirectSolverNEqns");
  }

  public void setDirectSolverNEqns(int i) {
    set("DirectSolverNEqns", i);
  }

  public int getTotalNumberCycles() {
    return getInt("TotalNumberOfCycles");
  }

  public double getTotalSolveElapsedTime() {
    // Unlike the property getters, this runs a GetTotalSolveElapsedTime command with the solver
    // itself as the argument and reads the time from the reply, instead of reading a stored
    // property.
    NeoProperty args = new NeoProperty();
    args.put("AMGLinearSolver", this);

    NeoProperty response = execute("GetTotalSolveElapsedTime", args);
    return response.getDouble("TotalSolveElapsedTime");
  }

  @StarBeanProperty(display = "Convergence Tolerance", hint = "Convergence tolerance")
  public double getConvergeTol() {
    return getDouble("ConvergeTol");
  }

  public void setConvergeTol(double newValue) {
    set("ConvergeTol", newValue);
  }

  @StarBeanProperty(display = "Epsilon", hint = "Defines smallest residual value considered for convergence", expert = true)
  public double getEpsilon() {
    return getDouble("Epsilon");
  }

  public void setEpsilon(double newValue) {
    set("Epsilon", newValue);
  }

  public AMGCycleType getCycleType() {
    // The result is typed as the AMGCycleType base, so the sweep or tolerance setters need a cast
    // to the concrete subclass.
    return (AMGCycleType) getClientServerObject("CycleType");
  }

  public AMGCycleOption getCycleOption() {
    return (AMGCycleOption) getClientServerObject(CYCLE_OPTION_TAG);
  }

  @StarBeanProperty(display = "Cycle Type", hint = "Coarse to fine cycle relationship", link = "CycleOption")
  public EnumeratedOptionInput getSelectedCycleOption() {
    return getCycleOption().getSelectedInput();
  }

  public void setSelectedCycleOption(EnumeratedOptionInput newValue) {
    // This pair fires no property change of its own, unlike the smoother, acceleration and scaling
    // setters.
    getCycleOption().setSelectedInput(newValue);
  }

  public AMGGroupSizeOption getGroupSizeOption() {
    return (AMGGroupSizeOption) getClientServerObject(GROUP_SIZE_OPTION_TAG);
  }

  @StarBeanProperty(display = "Group Size Control", hint = "Select option for controlling group size", expert = true, link = "GroupSizeOption")
  public EnumeratedOptionInput getSelectedGroupSizeOption() {
    return getGroupSizeOption().getSelectedInput();
  }

  public void setSelectedGroupSizeOption(EnumeratedOptionInput newValue) {
    // Switching to USER_SPECIFIED changes what getChildren returns, because the group-size child
    // is listed only in that mode.
    getGroupSizeOption().setSelectedInput(newValue);
  }

  /**
   * Read-only bean property under the GroupSize key, kept apart from the AMGGroupSize child whose
   * Size property the user sets.
   */
  @StarBeanProperty(display = "Group Size", hint = "Group size", readOnly = true, expert = true)
  public int getGroupSize() {
    return getInt("GroupSize");
  }

  public AMGGroupSize getAMGGroupSize() {
    return (AMGGroupSize) getClientServerObject("AMGGroupSize");
  }

  public AMGSmootherOption getSmootherOption() {
    return (AMGSmootherOption) getClientServerObject("SmootherOption");
  }

  @StarBeanProperty(expert = true, display = "Relaxation Scheme", hint = "The type of relaxation scheme", link = "SmootherOption")
  public EnumeratedOptionInput getSelectedSmootherOption() {
    return getSmootherOption().getSelectedInput();
  }

  public void setSelectedSmootherOption(EnumeratedOptionInput newValue) {
    getSmootherOption().setSelectedInput(newValue);
    // Fired after the option child is updated, so listeners read the new selection; the override
    // below also notifies the changed observable.
    firePropertyChange("SelectedSmootherOption");
  }

  public AMGAccelerationOption getAccelerationOption() {
    return (AMGAccelerationOption) getClientServerObject(ACCELERATION_OPTION_TAG);
  }

  @StarBeanProperty(display = "Acceleration Method", hint = "Acceleration type for AMG solver", expert = true, link = "AccelerationOption")
  public EnumeratedOptionInput getSelectedAccelerationOption() {
    return getAccelerationOption().getSelectedInput();
  }

  public void setSelectedAccelerationOption(EnumeratedOptionInput newValue) {
    getAccelerationOption().setSelectedInput(newValue);
    firePropertyChange("SelectedAccelerationOption");
  }

  public AMGScalingOption getScalingOption() {
    return (AMGScalingOption) getClientServerObject(SCALING_OPTION_TAG);
  }

  @StarBeanProperty(display = "Scaling", hint = "Correction scaling option", expert = true, link = "ScalingOption")
  public EnumeratedOptionInput getSelectedScalingOption() {
    return getScalingOption().getSelectedInput();
  }

  public void setSelectedScalingOption(EnumeratedOptionInput newValue) {
    getScalingOption().setSelectedInput(newValue);
    firePropertyChange("SelectedScalingOption");
  }

  /**
   * Private, so the convergence criterion is reachable only through the selected-input pair below,
   * which carries no bean-property annotation.
   */
  private AMGConvergenceCriteriaOption getAMGConvergenceCriteriaOption() {
    return (AMGConvergenceCriteriaOption) getClientServerObject(CONVERGENCE_TAG);
  }

  public EnumeratedOptionInput getSelectedAMGConvergenceCriteriaOption() {
    return getAMGConvergenceCriteriaOption().getSelectedInput();
  }

  public void setSelectedAMGConvergenceCriteriaOption(EnumeratedOptionInput newValue) {
    getAMGConvergenceCriteriaOption().setSelectedInput(newValue);
    // The event is fired under the tag ConvergenceCriteriaOption rather than under the getter's
    // name.
    firePropertyChange(CONVERGENCE_TAG);
  }

  public double getDivergenceTolerance() {
    return getDouble(DIVERGENCE_TAG);
  }

  public void setDivergenceTolerance(double d) {
    set(DIVERGENCE_TAG, d);
    // DivergenceTolerance serves here as both the property key and the event name.
    firePropertyChange(DIVERGENCE_TAG);
  }

  public boolean getForceToCpu() {
    return getBoolean("ForceToCpu");
  }

  public void setForceToCpu(boolean flag) {
    set("ForceToCpu", flag);
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Starts from this solver's own journal symbol and a dot, then appends the getter that reaches
    // the child, for example the symbol followed by .getSmootherOption().
    String j = asJournalSymbol() + ".";
    // Children are matched by identity against each getter's current result; any child that
    // matches no branch falls back to the superclass.
    if (child == getCycleType()) {
      // The child builds a type-cast expression around the call, because getCycleType() returns
      // only the base type.
      j = child.getTypeCast(j + "getCycleType()");
    } else if (child == getCycleOption()) {
      j += "getCycleOption()";
    } else if (child == getSmootherOption()) {
      j += "getSmootherOption()";
    } else if (child == getGroupSizeOption()) {
      j += "getGroupSizeOption()";
    } else if (child == getAMGGroupSize()) {
      j += "getAMGGroupSize()";
    } else if (child == getAccelerationOption()) {
      j += "getAccelerationOption()";
    } else if (child == getScalingOption()) {
      j += "getScalingOption()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

  @Override
  public boolean isEmpty() {
    // Reports non-empty unconditionally, whatever the child list below contains.
    return false;
  }

  @Override
  public Collection<Object> getChildren() {
    // Lists the cycle type first, then adds the group-size child only when the group size option
    // selects USER_SPECIFIED; with AUTO the list has a single entry.
    Vector<Object> objects = new Vector<>();
    objects.add(getCycleType());

    AMGGroupSizeOption option = getGroupSizeOption();
    if (option.getSelectedElement() == AMGGroupSizeOption.Type.USER_SPECIFIED) {
      objects.add(getAMGGroupSize());
    }
    return objects;
  }

  @Override
  protected void firePropertyChange(String property) {
    // Runs the normal property-change notification first and then tells the observers of the
    // changed observable, so both kinds of listener hear each change fired through this class.
    super.firePropertyChange(property);
    this.getChangedObservable().notifyObservers();
  }
}
