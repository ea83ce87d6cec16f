package star.vis;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import star.base.neo.DoubleVector;

/**
 * Receives mouse, key and selection events from a scene.
 */
public interface Interactor
{

  /**
   * Every handler returns a boolean to the dispatching scene. This interface gives that result no
   * meaning of its own.
   */
  public abstract boolean mousePressed(MouseEvent e);

  public abstract boolean mouseReleased(MouseEvent e);

  public abstract boolean mouseEntered(MouseEvent e);

  public abstract boolean mouseExited(MouseEvent e);

  public abstract boolean mouseMoved(MouseEvent e);

  public abstract boolean mouseWheelMoved(MouseWheelEvent e);

  public abstract boolean mouseDragged(MouseEvent e);

  public abstract boolean mouseClicked(MouseEvent e);

  public abstract boolean keyTyped(KeyEvent e);

  public abstract boolean keyPressed(KeyEvent e);

  public abstract boolean keyReleased(KeyEvent e);

  /**
   * The SelectHiddenObjectInteractor that is performing the hidden-object pick is passed along
   * with the event.
   */
  public abstract boolean selectHiddenObject(MouseEvent e,
      SelectHiddenObjectInteractor shoi);

  /**
   * The box is given as a corner plus width and height. selectionMode is an int code that is
   * passed through unchanged.
   */
  public abstract boolean rubberBoxSelected(double x, double y, double width,
      double height, int selectionMode);

  /**
   * The zone arrives as a flat DoubleVector rather than as a box.
   */
  public abstract boolean rubberZoneSelected(DoubleVector zone,
      int selectionMode);

  /**
   * Returns true if the user input events (i.e. those delivered via events like 
   * mousePressed) for this interactor are delivered on the simulator thread instead of 
   * on the gui thread.
   */
  public abstract boolean isRetained();

  /**
   * 
   * @return true if Active interactor needs to be detached
   */
  public abstract boolean sceneDeactivated();

  /**
   * Clean up prior to re-init when previously destroyed.
   */
  public abstract void cleanUp();

  /**
   * Destroys this interactor.
   */
  public abstract void kill();

  /**
   * @return A list of instructions to assist users in using this interactor's
   * unique interactive capabilities.
   */
  public abstract String getInstructions();

  /*
   * @return True if this interactor, as an EventInteractor, listens to Animate events
  */
  public abstract boolean allowsAnimation();

}
