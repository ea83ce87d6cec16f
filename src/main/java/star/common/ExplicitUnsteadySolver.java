package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * An explicit unsteady solver.
 */

@StarBean(display = "Explicit Unsteady", hint = "Explicit unsteady solver")
public class ExplicitUnsteadySolver extends UnsteadySolver {
    /**
     * The Explicit Unsteady Solver constructor
     *
     * @param originKey ClientServerObjectKey
     */
    public ExplicitUnsteadySolver(final ClientServerObjectKey originKey) {
        // Adds no behaviour over UnsteadySolver; only the bean annotation differs.
        super(originKey);
    }
}
