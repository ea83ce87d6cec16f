/*
 * Declares the field function bean for the region interface intersection flag; all of its
 * behaviour comes from PrimitiveFieldFunction.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * @StarBean class definition
 */
@StarBean(display="Region Interface Intersection", hint="Region interface intersection flag")
public class DirectRegionInterfaceIntersectionFunction extends PrimitiveFieldFunction
{
    public DirectRegionInterfaceIntersectionFunction(ClientServerObjectKey k)
    {
        super(k);
    }
}
