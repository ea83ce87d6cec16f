/*
 * Base class for one step in an operations chain; its only added behaviour climbs the parent chain
 * to the enclosing workflow.
 */
package star.automation;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;

@StarBean(display = "Operation", hint = "One Step in a Simulation Operations Chain", visualId = "WorkflowBlock")
public class AutomationBlock extends NamedObject
{
  public AutomationBlock(ClientServerObjectKey key) 
  {
    super(key);
  }

  public AutomationWorkflow getParentWorkflow() 
  {
    ClientServerObject cso = getParent();
    // Passes through any number of nested managers and blocks, so a workflow must exist somewhere
    // above the block.
    while(!(cso instanceof AutomationWorkflow))
      cso = cso.getParent();
    return (AutomationWorkflow) cso;
  }


}
