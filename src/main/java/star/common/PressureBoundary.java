/*
 * Boundary type subclass with no members beyond a constructor that passes its key to BoundaryType.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Represents the pressure outlet boundary type.
 */
@StarBean(display ="Pressure Outlet", hint ="Pressure outlet boundary type")

public class PressureBoundary extends BoundaryType	{

    public PressureBoundary(ClientServerObjectKey key)	{
        super(key);
    }
}
