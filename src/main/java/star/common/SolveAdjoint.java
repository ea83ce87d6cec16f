/*
 * Automation block that solves the adjoint and holds, as bean properties, the chosen adjoint cost
 * functions and whether mesh sensitivity, error estimate and surface sensitivity are computed
 * afterwards. Each getter reads a server-side value or child by its tag, and each setter writes
 * under that same tag. The cost-function choice is edited through a DynamicQuerySelectorInput that
 * is built from the child group and then applied back to it.
 */
package star.common;

import star.automation.AutomationBlock;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Solve Adjoint",
          hint = "Solves the Adjoint",
          visualId = "SolveAdjointAutomationBlockIcon")
public class SolveAdjoint extends AutomationBlock {
    /**
     * Tag of the child cost-function group. It is also the link of the cost-function property
     * below, so the two must stay equal.
     */
    private static final String ADJOINT_COST_FUNCTIONS_TAG = "AdjointCostFunctions";
    public static final String COMPUTE_MESH_ADJOINT_TAG = "ComputeMeshAdjoint";
    public static final String COMPUTE_ERROR_ESTIMATE_TAG = "ComputeErrorEstimate";
    public static final String COMPUTE_SURFACE_SENSITIVITY_TAG = "ComputeSurfaceSensitivity";
    
    public SolveAdjoint(ClientServerObjectKey key) {
        super(key);
    }
    
    public AdjointCostFunctionGroup getAdjointCostFunctions() {
        return (AdjointCostFunctionGroup)getClientServerObject(ADJOINT_COST_FUNCTIONS_TAG);
    }
    
    @StarBeanProperty(
            display    = "Adjoint Cost Functions",
            hint       = "The selected adjoint cost functions",
            link       = ADJOINT_COST_FUNCTIONS_TAG)
    public DynamicQuerySelectorInput getAdjointCostFunctionsInput() {
        // Builds a fresh selector around the current group on each call. Edits to it reach the
        // group only when it is passed to the setter, which applies it.
        return new DynamicQuerySelectorInput(getAdjointCostFunctions());
    }
    
    public void setAdjointCostFunctionsInput(DynamicQuerySelectorInput input) {
        input.applyTo(getAdjointCostFunctions());
    }

    @StarBeanProperty(
            display  = "Compute Mesh Sensitivity",
            hint     = "Solve Mesh Sensitivity after solving the Adjoint")
    public boolean getComputeMeshAdjoint() {
        return getBoolean(COMPUTE_MESH_ADJOINT_TAG);
    }
    public void setComputeMeshAdjoint(boolean value) {
        set(COMPUTE_MESH_ADJOINT_TAG, value);
    }
    
    @StarBeanProperty(
            display  = "Compute Error Estimate",
            hint     = "Compute Error Estimate after solving the Adjoint")
    public boolean getComputeErrorEstimate() {
        return getBoolean(COMPUTE_ERROR_ESTIMATE_TAG);
    }
    public void setComputeErrorEstimate(boolean value) {
        set(COMPUTE_ERROR_ESTIMATE_TAG, value);
    }
    
    @StarBeanProperty(
            display  = "Compute Surface Sensitivity",
            hint     = "Compute Surface Sensitivity after solving the Adjoint")
    public boolean getComputeSurfaceSensitivity() {
        return getBoolean(COMPUTE_SURFACE_SENSITIVITY_TAG);
    }
    public void setComputeSurfaceSensitivity(boolean value) {
        set(COMPUTE_SURFACE_SENSITIVITY_TAG, value);
    }
    
    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        // The comparison is by identity, so only the exact child returned by
        // getAdjointCostFunctions is journaled through that accessor. Any other child is journaled
        // by the parent class.
        if (child == getAdjointCostFunctions()) {
            j+="getAdjointCostFunctions()";
            return j;
        } else {
            j = super.journalChild(child);
        }
        return j;
    }
}
