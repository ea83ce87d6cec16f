/*
 * Base scalar solver that exposes two reconstruction-gradient switches and a temporary-storage
 * flag as boolean server properties, plus its AMG linear solver child. Each getter and setter pair
 * reads or writes the property named by the matching PROP_ constant. The expert flag in the bean
 * annotations marks these properties for the property sheet. The linear solver is fetched under
 * the linearSolver key and appears in both the child list and the journal names.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Scalar", hint = "Scalar solver")
public class ScalarSolverBaseNoUrf extends Solver {
    //  -------------------------- Properties and Methods ----------------------------
    public static final String PROP_URF = "UrfQuantity";
    public static final String PROP_RECON_FREEZE = "ReconFreeze";
    public static final String PROP_RECON_ZERO = "ReconZero";
    public static final String PROP_LEAVE_TEMPORARY_STORAGE = "LeaveTemporaryStorage";
    
    public ScalarSolverBaseNoUrf(ClientServerObjectKey key) {
        super(key);
    }

    public AMGLinearSolver getAMGLinearSolver() {
        return (AMGLinearSolver) getClientServerObject("linearSolver");
    }

    @StarBeanProperty(display = "Reconstruction Frozen",
                      hint = "Reconstruction gradients remain frozen at their existing value.",
                      expert = true)
    public boolean getReconFreeze() {
        return getBoolean(PROP_RECON_FREEZE);
    }

    public void setReconFreeze(boolean newValue) {
        set(PROP_RECON_FREEZE, newValue);
    }

    @StarBeanProperty(display = "Reconstruction Zeroed",
                      hint = "Reconstruction gradients maintained at zero.",
                      expert = true)
    public boolean getReconZero() {
        return getBoolean(PROP_RECON_ZERO);
    }

    public void setReconZero(boolean newValue) {
        set(PROP_RECON_ZERO, newValue);
    }

    @StarBeanProperty(display = "Temporary Storage Retained",
                      hint = "Temporary storage retained after an iteration",
                      expert = true)
    public boolean getLeaveTemporaryStorage() {
        return getBoolean(PROP_LEAVE_TEMPORARY_STORAGE);
    }

    public void setLeaveTemporaryStorage(boolean newValue) {
        set(PROP_LEAVE_TEMPORARY_STORAGE, newValue);
    }
    
    /**
     * Reports the solver as never empty, whatever its children.
     */
    @Override
    public boolean isEmpty() { return false; }

    @Override
    public Collection<Object> getChildren() {
        // Parent children come first and the linear solver is appended last. ScalarSolverBase uses
        // the opposite order, putting its ramp manager ahead of everything this returns.
        Vector<Object> keys = new Vector<Object>(super.getChildren());
        keys.add(getAMGLinearSolver());
        return keys;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // The prefix is the solver's journal symbol plus a dot, giving for example
        // symbol.getAMGLinearSolver(). For any other child, the parent's full string replaces it.
        String j = asJournalSymbol() + ".";

        if ( child == getAMGLinearSolver()) {
            j += "getAMGLinearSolver()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }
}
