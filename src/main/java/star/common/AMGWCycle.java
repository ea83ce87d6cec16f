/*
 * Declares a fixed AMG cycle bean that only forwards its client-server key to its parent.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "W Cycle", hint = "AMG fixed W-cycle")
public class AMGWCycle extends AMGFixedCycle
{
    public AMGWCycle(ClientServerObjectKey key)
    {
        super(key);
    }
}
