/*
 * Abstract adjoint solver base that owns two AMG linear solver children, a variable and a constant
 * preconditioner. It exposes the one that fits the acceleration option of the enclosing
 * AdjointSolver. That solver is appended to the inherited children and journaled as
 * getAMGLinearSolver().
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

public abstract class AdjointPreconditionedSolverBase extends AdjointSolverBase
{
  public AdjointPreconditionedSolverBase(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public boolean isEmpty()
  {
    return false;
  }

  public AMGLinearSolver getAMGLinearSolver()
  {
    AMGLinearSolver aSolver = (AMGLinearSolver)getClientServerObject(VAR_AMG_TAG);
    // Restarted GMRES selects the constant preconditioner; no acceleration, flexible GMRES and any
    // other option keep the variable one.
    switch (getAccelerationOption().getSelected())
    {
      case AdjointAccelerationOption.RESTARTED_GMRES: // Constant
        aSolver = (AMGLinearSolver)getClientServerObject(CONST_AMG_TAG);
        break;
      case AdjointAccelerationOption.NONE:
      case AdjointAccelerationOption.FLEXIBLE_GMRES:
      default:
        break;
    }
    return aSolver;
  }

  @Override
  public Collection<Object> getChildren()
  {
    Vector<Object> keys = new Vector<Object>(super.getChildren());
    keys.add(getAMGLinearSolver());
    return keys;
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    if (child == getAMGLinearSolver())
      j += "getAMGLinearSolver()";
    else
      j = super.journalChild(child);

    return j;
  }

  AdjointAccelerationOption getAccelerationOption()
  {
    // Expects the parent to be an AdjointSolverManager whose own parent is an AdjointSolver; any
    // other parent makes a cast throw ClassCastException.
    return ((AdjointSolver)((AdjointSolverManager) getParent()).getParent()).getAccelerationOption();
  }

  private final static String VAR_AMG_TAG = "VariablePreconditioner";
  private final static String CONST_AMG_TAG = "ConstantPreconditioner";
}
