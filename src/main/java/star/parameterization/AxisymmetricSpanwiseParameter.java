package star.parameterization;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Spanwise",
        hint = "S - Parameter in spanwise (radial) direction")
public class AxisymmetricSpanwiseParameter extends AxisymmetricParameter {
    /**
     * Adds nothing beyond the base min and max groups.
     */
    public AxisymmetricSpanwiseParameter(ClientServerObjectKey key) {
        super(key);
    }

}
