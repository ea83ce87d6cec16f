/*
 * Interface exposing a typed parent lookup and an associated NamedObject.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.NamedObject;

public interface GridData 
{
    public <T extends ClientServerObject> T getParent(); 

    public NamedObject getNamedObject();
}
