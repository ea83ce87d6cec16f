/*
 * Declares the harmonic balance kind of TimeScale; it adds no fields or methods, only a display
 * annotation.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Harmonic Balance",
hint = "Time scale for harmonic balance time solver")
@SuppressWarnings("serial")
public class HarmonicBalanceTimeScale extends TimeScale
{

    /**
     * Constructor
     *
     * @param key key
     */
    public HarmonicBalanceTimeScale(final ClientServerObjectKey key)
    {
        // All setup is left to TimeScale.
        super(key);
    }

}
