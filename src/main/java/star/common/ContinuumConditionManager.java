/*
 * Abstract condition manager tied to a continuum; getContinuum returns the child object stored
 * under "Continuum", cast to Continuum.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Continuum Conditions", hint = "Continuum condition manager")
public abstract class ContinuumConditionManager extends ConditionManager
{
    public ContinuumConditionManager(ClientServerObjectKey key)
    {
        super(key);
    }

    public Continuum getContinuum()
    {
        return (Continuum) this.getClientServerObject("Continuum");
    }
}
