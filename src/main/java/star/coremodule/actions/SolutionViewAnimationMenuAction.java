/*
 * Animation submenu whose entries are the solution-view play and stop actions, in that order.
 */
package star.coremodule.actions;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Animation")
public class SolutionViewAnimationMenuAction extends AnimationMenuAction
{
  public SolutionViewAnimationMenuAction()
  {
  }

  @Override
  public SystemAction[] getActions()
  {
    return new SystemAction[]
    {
        SystemAction.get(SolutionViewPlayAction.class),
        SystemAction.get(SolutionViewStopAction.class)
    };
  }
}
