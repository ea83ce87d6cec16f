package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * <p>Xyz tabular scalar profile method for Time Step Average Data Sources.</p>
 */
public class TimeStepAverageXyzTabularScalarProfileMethod
  extends TimeXyzTabularScalarProfileMethod
{
    /**
     * Constructor for internal use only.
     * @param key Client Server key.
     */
    public TimeStepAverageXyzTabularScalarProfileMethod(ClientServerObjectKey key)
    {
        // Adds no members; only the class type distinguishes it from
        // TimeXyzTabularScalarProfileMethod.
        super(key);
    }
}
