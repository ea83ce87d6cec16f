/*
 * Boundary type for a flow outlet; it only passes its key to BoundaryType and adds no behaviour of
 * its own.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Boundary type representing a flow outlet
 *
 */
@StarBean(display="Outlet", hint = "Flow outlet boundary type")
public class OutletBoundary extends BoundaryType
{

    public OutletBoundary(ClientServerObjectKey key)
    {
        super(key);
    }

}
