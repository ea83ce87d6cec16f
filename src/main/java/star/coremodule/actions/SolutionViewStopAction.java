/*
 * Stop action for solution-view animations whose one change to AnimationStopAction is answering
 * true to useForSelectedNode.
 */
package star.coremodule.actions;

import star.locale.annotation.StarAction;

@StarAction(
    display="Stop",
    hint="Stop animation from a RecordedSolutionView"
)
public class SolutionViewStopAction extends AnimationStopAction
{
  public SolutionViewStopAction()
  {
  }
  
  protected boolean useForSelectedNode()
  {
    return true;
  }
}
