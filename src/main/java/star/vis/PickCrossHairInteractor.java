package star.vis;

import java.awt.event.MouseEvent;

/**
 * A custom interactor for a cross hair pick, that 
 * consumes all clicks on the graphics screen
 *
 */
public class PickCrossHairInteractor extends SelectionLoopInteractor 
{

  RenderWindowInteractor _interactor;
  
  public PickCrossHairInteractor(RenderWindowInteractor interactor)
  {
    super( interactor );
    _interactor = interactor;    
  }
  
  /**
   * Any press, on any button, ends the pick. The cross is removed before toolbar mode is left, and
   * returning true consumes the press.
   */
  @Override
  public boolean mousePressed(MouseEvent e)
  {
    // remove the cross and leave toolbar mode
    turnOffCross();
    actionFinished();      
    
    return true;
  }
  
  public void actionFinished()
  {
    _interactor.setToolbarMode(false);
  }

}
