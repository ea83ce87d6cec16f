/*
 * Initial condition manager for a continuum; it only forwards its key to the superclass and adds a
 * display name and hint.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Initial Conditions", hint = "Continuum initial condition manager")
public class ContinuumInitialConditionManager extends InitialConditionManager
{
    public ContinuumInitialConditionManager(ClientServerObjectKey key)
    {
        super(key);
    }
}
