/*
 * Abstract base for boundary interface types that only passes its server key up to InterfaceType.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Boundary Interface")
public abstract class BoundaryInterfaceType extends InterfaceType
{
    protected BoundaryInterfaceType(ClientServerObjectKey key)
    {
        super(key);
    }

}
