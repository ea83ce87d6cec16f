/*
 * Region type subclass with no members of its own beyond a constructor that hands its key to
 * RegionType.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Represents the porous region type.
 */
@StarBean(display ="Porous Region", hint ="Porous region type")

public class PorousRegion extends RegionType {
    public PorousRegion(ClientServerObjectKey key)	{
        super(key);
    }

}
