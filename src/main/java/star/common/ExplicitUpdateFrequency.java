package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Time-Step based update frequency for an explicit unsteady solver
 */

@StarBean(display = "Explicit Unsteady", hint = "Time-Step based update frequency for an explicit unsteady solver")
public class ExplicitUpdateFrequency extends UnsteadyUpdateFrequency {
    /**
     * The Explicit Update Frequency constructor
     *
     * @param originKey ClientServerObjectKey
     */
    public ExplicitUpdateFrequency(final ClientServerObjectKey originKey) {
        super(originKey);
    }

    /**
     * Gets the number of time-steps between updates
     *
     * @return integer value of the time step frequency
     */
    @Override
    @StarBeanProperty(display = "Time-Step Update Frequency", hint = "Number of time-steps between updates")
    @StarBeanBounded(min = 1.0)
    public int getTimeStepFrequency() {
        // Overridden only to attach the display text and a lower bound of 1; for example, 5 means
        // an update every fifth time-step.
        return super.getTimeStepFrequency();
    }
}
