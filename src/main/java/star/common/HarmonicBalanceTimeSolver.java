/*
 * Declares the harmonic balance kind of RunnableSolver; it adds no fields or methods, only a
 * display annotation.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Harmonic Balance",
hint = "Harmonic balance time solver")
@SuppressWarnings("serial")
public class HarmonicBalanceTimeSolver extends RunnableSolver
{

    /**
     * Constructor
     *
     * @param key key
     */
    public HarmonicBalanceTimeSolver(final ClientServerObjectKey key)
    {
        // Setup is left to RunnableSolver.
        super(key);
    }

}
