/*
 * Declares the direct region model bean, a Model subclass that only passes its key up.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * @StarBean class definition
 */
@StarBean(display="Direct Region", hint="Direct region model")
public class DirectRegionInterfaceModel extends Model
{
    public DirectRegionInterfaceModel(ClientServerObjectKey k) { super(k); }
}
