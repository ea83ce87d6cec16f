package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The AdaptiveTimeStepChangeFactorBounds object is a companion class to allow
 * modification of the change factor bounds for adaptive timestepping.
 */
@StarBean(display = "Time-Step Change Factor Bounds",
          hint = "Adaptive time-step change factor bounds.")
public class AdaptiveTimeStepChangeFactorBounds extends ClientServerObject
{
    /**
     * The property keys are the names stored on the server, so renaming them breaks reading and
     * writing of existing values.
     */
    private static final String MINIMUM_CHANGE_FACTOR = "MinimumChangeFactor";
    private static final String MAXIMUM_CHANGE_FACTOR = "MaximumChangeFactor";

    public AdaptiveTimeStepChangeFactorBounds(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * @return The minimum change factor for this object.
     */
    @StarBeanProperty(display = "Minimum Change Factor",
                      hint = "Factor bounding the time-step size decrease.")
    @StarBeanBounded(min = 0.0, max = 1.0)
    public double getMinimumChangeFactor()
    {
        return getDouble(MINIMUM_CHANGE_FACTOR);
    }

    /**
     * @param value The desired minimum change factor for this object
     */
    public void setMinimumChangeFactor(double value)
    {
        set(MINIMUM_CHANGE_FACTOR, value);
    }

    /**
     * @return The maximum change factor for this object.
     */
    @StarBeanProperty(display = "Maximum Change Factor",
                      hint = "Factor bounding the time-step size increase.")
    @StarBeanBounded(min = 1.0)
    public double getMaximumChangeFactor()
    {
        return getDouble(MAXIMUM_CHANGE_FACTOR);
    }

    /**
     * @param value The desired maximum change factor for this object
     */
    public void setMaximumChangeFactor(double value)
    {
        set(MAXIMUM_CHANGE_FACTOR, value);
    }
}
