/*
 * Counts mouse presses against the wrapped interactor's maxClicks, so that toolbar buttons can
 * drive a tool through a fixed click sequence. Presses are forwarded only on the first press or
 * when maxClicks exceeds 2. Moves between the first press and the last are forwarded as drags
 * followed by postDrag. Once the count reaches maxClicks, a click, or a release after a drag,
 * resets the counter and leaves toolbar mode. The wheel, typed and released keys, and rubber-band
 * selections are swallowed, while other events pass straight through.
 */
package star.vis;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import star.base.neo.DoubleVector;

/**
 *  This class is an implementation detail to connect the left toolbar buttons to
 *  an existing MouseInteractor.  This class 'wraps' the mouse interactor.
 */
public class ToolbarInteractor implements Interactor 
{
  /**
   * Number of presses since the sequence began; it is reset to 0 when the sequence ends or on
   * cleanUp.
   */
  protected int numClicked = 0;
  protected MouseInteractor _parent;
  /**
   * Set by every press and cleared by a drag. After a drag no click event follows, so the release
   * must end the sequence itself.
   */
  private boolean expectingClickEvent = true;

  public ToolbarInteractor(MouseInteractor parent) 
  {
    _parent = parent;
    // Marks the wrapped interactor as toolbar-driven.
    parent.setIsToolbar(true);
  }

  @Override
  public String getInstructions() 
  {
    return _parent.getInstructions();
  }

  public void setNumClicked(int num) 
  {
    numClicked = num;
  }

  @Override
  public boolean mousePressed(MouseEvent event) 
  {
    boolean result = true;
    expectingClickEvent = true;
    // With maxClicks 1 or 2 only the first press reaches the wrapped interactor; with 3 or more
    // every press does.
    if (numClicked == 0 || _parent.maxClicks > 2) 
    {
      result = _parent.mousePressed(event);
    }
    numClicked++;
    return result;
  }

  @Override
  public boolean mouseReleased(MouseEvent event) 
  {
    boolean result = true;
    // The release is forwarded only once the final press has happened. If the user dragged, the
    // sequence ends here; otherwise mouseClicked ends it.
    if (numClicked >= _parent.maxClicks) 
    {
      result = _parent.mouseReleased(event);
      if (!expectingClickEvent) 
      {
        numClicked = 0;
        _parent.getInteractor().setToolbarMode(false);
      }
    }
    return result;
  }

  @Override
  public boolean mouseClicked(MouseEvent event) 
  {
    if (numClicked >= _parent.maxClicks) 
    {
      numClicked = 0;
      _parent.getInteractor().setToolbarMode(false);
    }
    return true;
  }

  @Override
  public boolean mouseMoved(MouseEvent event) 
  {
    boolean result = true;
    // Between the first and the final press, plain motion is treated as dragging. For example,
    // with maxClicks 2 after one press, every move becomes a drag.
    if (numClicked > 0 && numClicked < _parent.maxClicks) 
    {
      result = _parent.mouseDragged(event);
      _parent.postDrag();
    }
    else 
    {
      result = _parent.mouseMoved(event);
    }
    return result;
  }

  @Override
  public boolean mouseDragged(MouseEvent event) 
  {
    boolean result = true;
    expectingClickEvent = false;
    if (numClicked > 0 && numClicked < _parent.maxClicks) 
    {
      result = _parent.mouseDragged(event);
    }
    return result;
  }

  @Override
  public void cleanUp() 
  {
    _parent.cleanUp();
    // The counter is reset after the wrapped interactor cleans up.
    numClicked = 0;
  }

  @Override
  public void kill() 
  {
    _parent.kill();
  }

  @Override
  public boolean mouseEntered(MouseEvent event) 
  {
    return _parent.mouseEntered(event);
  }

  @Override
  public boolean mouseExited(MouseEvent event) 
  {
    return _parent.mouseExited(event);
  }

  /**
   * Returns true so the wheel event is consumed without reaching the wrapped interactor.
   */
  @Override
  public boolean mouseWheelMoved(MouseWheelEvent e) 
  {
    return true;
  }

  @Override
  public boolean keyTyped(KeyEvent event) 
  {
    return true;
  }

  @Override
  public boolean keyPressed(KeyEvent event) 
  {
    return _parent.keyPressed(event);
  }

  @Override
  public boolean keyReleased(KeyEvent event) 
  {
    return true;
  }

  @Override
  public boolean selectHiddenObject(MouseEvent event,
          SelectHiddenObjectInteractor newSelection) 
  {
    return _parent.selectHiddenObject(event, newSelection);
  }

  @Override
  public boolean rubberBoxSelected(double xMin, double xMax, double yMin,
          double yMax, int modifiers) 
  {
    return false;
  }

  @Override
  public boolean rubberZoneSelected(DoubleVector polyVec, int modifiers) 
  {
    return false;
  }

  @Override
  public boolean isRetained() 
  {
    return false;
  }

  @Override
  public boolean sceneDeactivated() 
  {
    return false;
  }

  @Override
  public boolean allowsAnimation() 
  {
    return false;
  }
}
