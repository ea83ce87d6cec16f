package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

public class RunnableSolver extends Solver {

  public RunnableSolver(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * @return true if the solver is frozen
   * @deprecated
   */
  @Override
  @Deprecated
  public boolean getFrozen() {
    // Reads the stored "Frozen" property.
    return getBoolean("Frozen");
  }

  /**
   * Returns the SolverStoppingCriterionManager
   *
   * @return SolverStoppingCriterionManager
   */
  public SolverStoppingCriterionManager getSolverStoppingCriterionManager() {
    return (SolverStoppingCriterionManager) getClientServerObject("SolverStoppingCriterionManager");
  }

  //---------------------------------------------------------------------------
  // Interface implementations:
  //---------------------------------------------------------------------------
  /**
   * @return false
   */
  @Override
  public boolean isEmpty() {
    // Never empty, since getChildren always appends the stopping criterion manager.
    return false;
  }

  /**
   * @return children of this Object
   */
  @Override
  public Collection<Object> getChildren() {
    // A copy of the superclass's children, with the stopping criterion manager appended last.
    Vector<Object> keys = new Vector<Object>(super.getChildren());
    keys.add(getSolverStoppingCriterionManager());
    return keys;
  }

  /**
   * Unwind a child Object name for insertion into a journal file.
   *
   * @param child The child Object whose name is needed.
   *
   * @return Object name
   */
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // Matched by identity; any other child is journalled by the superclass.
    if (child == getSolverStoppingCriterionManager()) {
      j += "getSolverStoppingCriterionManager()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
