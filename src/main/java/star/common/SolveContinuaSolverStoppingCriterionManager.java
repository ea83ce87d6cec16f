/*
 * Filterable manager whose managed type, reported by getManagedType, is SolverStoppingCriterion.
 * This matches its generic parameter, so selections made through it hold stopping criteria.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Continua",
      hint = "Collection of continua")
public class SolveContinuaSolverStoppingCriterionManager extends ManagerWithFilterModel<star.common.SolverStoppingCriterion> {
    public SolveContinuaSolverStoppingCriterionManager(ClientServerObjectKey key) {
        super(key);
    }
    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return SolverStoppingCriterion.class;
    }
}
