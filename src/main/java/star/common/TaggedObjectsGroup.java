/*
 * Holds the objects a tag has been applied to; it accepts members of any ClientServerObject type.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

public class TaggedObjectsGroup extends ManagerWithFilterModel<ClientServerObject> {

    public TaggedObjectsGroup(ClientServerObjectKey key){
        super(key);
    }
    
  @Override
  public Class<? extends ClientServerObject> getManagedType()
  { return ClientServerObject.class; }
  
}
