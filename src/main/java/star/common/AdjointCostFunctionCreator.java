/*
 * Creates an adjoint cost function through the server-side creator, then has the parent
 * AdjointCostFunctionManager journal it; journalObjectCreation journals an object handed in the
 * same way, so the parent must be that manager.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

public class AdjointCostFunctionCreator extends ClientServerCreator
{
  public AdjointCostFunctionCreator(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public ClientServerObject create()
  {
   AdjointCostFunction costFunction = (AdjointCostFunction) serverCreate();
   ((AdjointCostFunctionManager)this.getParent()).journalAdjointCostFunctionCreation(costFunction); 
   return costFunction;
  }

  @Override
  public void journalObjectCreation(Object obj)
  {
    ((AdjointCostFunctionManager)this.getParent()).journalAdjointCostFunctionCreation((AdjointCostFunction)obj);
  }
  
  
}
