package star.common;

import java.util.Collection;

/**
 * <p>Represents the 'TimeSeriesOptionsProvider' class in the STAR simulation object model.</p>
 */
public interface TimeSeriesOptionsProvider
{
    /**
     * Returns the time series choices offered by the implementing object.
     */
    Collection getTimeSeriesOptions();
}
