package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * <p>Spq tabular scalar profile method for Time Step Average Data Sources.</p>
 */
public class TimeStepAverageSpqTabularScalarProfileMethod
  extends SpqTabularScalarProfileMethod
{
    /**
     * Constructor for internal use only.
     * @param key Client Server key.
     */
    public TimeStepAverageSpqTabularScalarProfileMethod(ClientServerObjectKey key)
    {
        // Adds no members; only the class type distinguishes it from
        // SpqTabularScalarProfileMethod.
        super(key);
    }
}
