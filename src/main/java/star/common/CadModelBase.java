package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;

/** 
 * The Simulation Root object for a CAD model.
 */
@StarBean(display = "3D-CAD Model", hint = "3D-CAD Model")
public class CadModelBase extends NamedObject
{
    /**
     * (Internal) Creates the Simulation Root object for a CAD model.
     * 
     * @param key
     *            A valid ClientServerObjectKey.
     */
    public CadModelBase(ClientServerObjectKey key)
    {
        // Identity and naming come entirely from NamedObject; this class adds no state of its own.
        super(key);
    }
}
