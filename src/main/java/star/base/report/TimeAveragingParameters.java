package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.IntegerValue;
import star.common.ScalarPhysicalQuantity;

/**
 * Base class for time-averaging report parameters.
 */
@Deprecated
public abstract class TimeAveragingParameters extends ClientServerObject
{
    /**
     * Subclasses decide how the window size and delta time are held. This base fixes only the two
     * accessors.
     */
    public TimeAveragingParameters(final ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Gets the size of the moving window.
     *
     * @return The window size.
     */
    public abstract IntegerValue getSlidingWindowSize();

    /**
     * Gets the value for the Delta Time for time averaging.
     *
     * @return Internal timestep that time averaging uses
     */
    public abstract ScalarPhysicalQuantity getDeltaTime();
}
