package star.common.ui;

import java.beans.IntrospectionException;

import star.common.AdjointResidualStoppingCriterion;

/**
 * The NetBeans node for stopping criteria.
 */
public class AdjointResidualStoppingCriterionNode extends SolverStoppingCriterionNode {
    /**
     * Create an AdjointResidualStoppingCriterionNode out of an AdjointResidualStoppingCriterion.
     *
     * @param aCriterion the stopping criterion.
     * @throws IntrospectionException thrown by superclass.
     */
    public AdjointResidualStoppingCriterionNode(AdjointResidualStoppingCriterion aCriterion) throws IntrospectionException {
        // Adds no behaviour of its own. Display and actions all come from
        // SolverStoppingCriterionNode.
        super(aCriterion);
    }
}
