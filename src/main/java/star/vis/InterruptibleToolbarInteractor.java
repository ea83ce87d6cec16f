/*
 * Pairs a toolbar interactor with an interruptible mouse interactor. A drag or wheel event pauses
 * the mouse interactor. The pause lasts until the scene's generic interactor reports through its
 * interaction-ended observable that the view interaction is over, and then the mouse interactor
 * resumes. Press, release and key-press events are declined by returning false. A click runs the
 * parent handler first and then returns the mouse interactor's result.
 */
package star.vis;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;

/**
 * Toolbar interactor that pauses its mouse interactor while the view is
 * being dragged or zoomed, and resumes it when the view interaction ends.
 */
public class InterruptibleToolbarInteractor extends ToolbarInteractor
{

  public InterruptibleToolbarInteractor(InterruptibleMouseInteractor imouse)
  {
    super(imouse); // invoke the Parent's constructor
    _mouseInteractor = imouse;
  }

  @Override
  public boolean mousePressed(MouseEvent e)
  {
    return false;
  }

  @Override
  public boolean mouseReleased(MouseEvent e)
  {
    return false;
  }

  // Forward on to the mouse interactor.

  @Override
  public boolean mouseClicked(MouseEvent e)
  {
    // The parent's result is discarded, and only the mouse interactor's answer is returned.
    super.mouseClicked(e);
    return _mouseInteractor.mouseClicked(e);
  }

  @Override
  public boolean mouseDragged(MouseEvent e)
  {
    // This pauses the mouse interactor but still reports the event as unhandled.
    pause();
    return false;
  }

  @Override
  public boolean mouseWheelMoved(MouseWheelEvent e)
  {
    pause();
    return false;
  }

  public void pause()
  {
    // Checking isPaused first keeps repeated drag or wheel events from registering a second
    // end-of-interaction observer.
    if (!_mouseInteractor.isPaused())
    {
      _mouseInteractor.pause();
      if (_endViewInteractionObserver == null)
      {
        _endViewInteractionObserver = new EndViewInteractionObserver();
        _mouseInteractor.getInteractor().getDrawableScene()
            .getGenericInteractor().getInteractionEndedObservable().addObserver(
                _endViewInteractionObserver);
      }
    }
  }

  public void resume()
  {
    if (_mouseInteractor.isPaused())
    {
      _mouseInteractor.resume();
      // Clearing the field after finish lets the next pause register a new observer.
      if (_endViewInteractionObserver != null)
      {
        _endViewInteractionObserver.finish();
        _endViewInteractionObserver = null;
      }
    }
  }

  @Override
  public boolean keyPressed(KeyEvent e)
  {
    return false;
  }

  private class EndViewInteractionObserver extends NeoObserver
  {

    @Override
    public void update(NeoSubject subject, Object arg)
    {
      // This calls resume on the enclosing toolbar interactor when the interaction-ended
      // observable notifies.
      InterruptibleToolbarInteractor.this.resume();
    }
  }

  private EndViewInteractionObserver _endViewInteractionObserver = null;
  private InterruptibleMouseInteractor _mouseInteractor;
}
