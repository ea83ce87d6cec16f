package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * Subclasses define how the integer frequency is stored. Nothing here limits its range.
 */
public abstract class SolverUpdateFrequency extends ClientServerObject
{

    public SolverUpdateFrequency(ClientServerObjectKey key)
    {
        super(key);
    }


    /**
     * Set the value of the update frequency
     * @param updateFrequency The new update frequency
     */
    public abstract void setUpdateFrequency(int updateFrequency);

    /**
     * Get the value of the update frequency
     * @return The update frequency
     */
    public abstract int getUpdateFrequency();
}
