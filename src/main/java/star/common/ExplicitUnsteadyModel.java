package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * An explicit unsteady model.
 */

@StarBean(display = "Explicit Unsteady", hint = "Explicit unsteady model")
public class ExplicitUnsteadyModel extends UnsteadyModel {
    /**
     * The Explicit Unsteady Model constructor
     *
     * @param originKey ClientServerObjectKey
     */
    public ExplicitUnsteadyModel(final ClientServerObjectKey originKey) {
        // Adds no behaviour over UnsteadyModel; only the bean annotation differs.
        super(originKey);
    }
}
