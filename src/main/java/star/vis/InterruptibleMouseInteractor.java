/*
 * Provides a mouse interactor that can be paused. While paused, it observes view changes on the
 * scene and passes each one to the subclass through viewModified. Resuming removes that observer.
 * The constructor also builds an InterruptibleToolbarInteractor bound to this instance.
 */
package star.vis;

import java.util.Observable;
import java.util.Observer;

/**
 * Interactor to field the mouse events.
 * 
 */
public abstract class InterruptibleMouseInteractor extends MouseInteractor
{

  public InterruptibleMouseInteractor(RenderWindowInteractor iwIn)
  {
    super(iwIn);
    tbi = new InterruptibleToolbarInteractor(this);
  }

  protected boolean _paused = false;

  private class ViewUpdateObserver implements Observer
  {
    InterruptibleMouseInteractor _imi = null;

    ViewUpdateObserver(InterruptibleMouseInteractor pentry)
    {
      _imi = pentry;
    }

    public void update(Observable o, Object arg)
    {
      _imi.viewModified();
    }
  }

  private ViewUpdateObserver _viewUpdateObserver = null;

  public void pause()
  {
    _paused = true;
    // The observer is built only once and then reused, so every pause and resume cycle adds and
    // removes the same instance.
    if (_viewUpdateObserver == null)
    {
      _viewUpdateObserver = new ViewUpdateObserver(this);
    }
    getInteractor().getDrawableScene().getScene().addViewChangeObserver(
        _viewUpdateObserver);
  }

  public void resume()
  {
    _paused = false;
    // This guard covers a resume that comes before any pause, when no observer has been built yet.
    if (_viewUpdateObserver != null)
    {
      getInteractor().getDrawableScene().getScene().removeViewChangeObserver(
          _viewUpdateObserver);
    }
  }

  public boolean isPaused()
  {
    return _paused;
  }

  public abstract void viewModified();

}
