package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * <p>Scalar profile method for Time Step Average Data Sources</p>
 */
public class TimeStepAverageTabularScalarProfileMethod
  extends TimeTabularScalarProfileMethod
{
    /**
     * Constructor for internal use only.
     * @param key Client Server key.
     */
    public TimeStepAverageTabularScalarProfileMethod(ClientServerObjectKey key)
    {
        // Adds no members; only the class type distinguishes it from
        // TimeTabularScalarProfileMethod.
        super(key);
    }
}
