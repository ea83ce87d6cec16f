/*
 * Client-server condition type whose parent is its ConditionTypeManager; getManager casts the
 * parent to that type.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

public class ConditionType

  extends ClientServerObject

{

  // Methods

  public ConditionType(ClientServerObjectKey key) 
  {
    super(key);
  }

  ConditionTypeManager getManager() 
    {     
      return (ConditionTypeManager)getParent();    
    }  
}
