/*
 * Client-side collection of AutomationPredicate objects; a condition block looks a predicate up
 * here by its string when its type is chosen.
 */
package star.automation;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

public class AutomationPredicateManager extends ClientServerObjectManager<AutomationPredicate>
{
  
  public AutomationPredicateManager(ClientServerObjectKey key)
  {
    super(key);
  }


  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return AutomationPredicate.class;
  }

  

}
