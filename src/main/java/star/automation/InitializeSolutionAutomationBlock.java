/*
 * Operation block with no settings of its own; it adds only its display annotation to the base
 * block.
 */
package star.automation;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Initialize Solution", hint = "Initialize solution for Simulation Operations", visualId = "InitializeSolutionActionIcon")
public class InitializeSolutionAutomationBlock extends AutomationBlock
{

  public InitializeSolutionAutomationBlock(ClientServerObjectKey key)
  {
    super(key);
  }
}
