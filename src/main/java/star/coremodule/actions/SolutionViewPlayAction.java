/*
 * Play action for solution-view animations whose one change to AnimationPlayAction is answering
 * true to useForSelectedNode.
 */
package star.coremodule.actions;

import star.locale.annotation.StarAction;

@StarAction(
    display="Play",
    hint="Play animation from a RecordedSolutionView"
)
public class SolutionViewPlayAction extends AnimationPlayAction
{
  public SolutionViewPlayAction()
  {
  }
  
  protected boolean useForSelectedNode()
  {
    return true;
  }
}
