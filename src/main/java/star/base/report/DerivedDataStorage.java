/*
 * Read-only client view of the storage tied to derived data: an integer domain, x and y units, and
 * x and y axis names. Each is read from a named property of the object, and there are no setters.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.Units;
import star.locale.annotation.StarBean;

@StarBean(
        inherit = false,
        display = "derived data storage",
        hint = "Storage associated with derived data"
        )
public class DerivedDataStorage extends ClientServerObject
{
    public DerivedDataStorage(ClientServerObjectKey key)
    {
        super(key);
    }

    public int getDomain()
    {
        return getInt("Domain"); //NON-NLS
    }

    public Units getXUnits()
    {
        return (Units) getClientServerObject("XUnits"); //NON-NLS
    }

    public Units getYUnits()
    {
        return (Units) getClientServerObject("YUnits"); //NON-NLS
    }

    /**
     * Axis names come back as plain strings here, while DerivedDataSet holds Axis objects.
     */
    public String getXAxisName()
    {
        return getString("XAxisName"); //NON-NLS
    }

    public String getYAxisName()
    {
        return getString("YAxisName"); //NON-NLS
    }
}
