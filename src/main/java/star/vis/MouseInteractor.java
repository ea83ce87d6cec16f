package star.vis;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;

/**
 * The basic mouse interactor used by the system when a scene is active. Should be extended to
 * provide specific interaction handlers.
 * 
 */
public class MouseInteractor implements Interactor {

  /**
   * The RenderWindowInteractor used by this <Visualizable>.
   */
  protected RenderWindowInteractor _interactor;

  /**
   * Allows the interactor provide it's own GUI.
   */
  protected ToolbarInteractor tbi;

  protected boolean isToolbar = false;
  protected int maxClicks = 2;
  /**
   * Each instance creates its own observable, and kill() keeps it.
   */
  protected NeoObservable interactorObservable = new NeoObservable();

  /**
   * Each instance creates its own toolbar interactor and passes itself to it.
   */
  public MouseInteractor(RenderWindowInteractor interactor) {
    _interactor = interactor;
    tbi = new ToolbarInteractor(this);
  }

  /** Used to clear references to save memory. */
  public void kill() {
    // After kill(), postDrag, cleanUp, getToolbarInteractor and allowsAnimation throw
    // NullPointerException. Only setNumClicked checks for null.
    _interactor = null;
    tbi = null;
  }

  /**
   * Allows access to the renderWindowInteractor of the <Visualizable>.
   * 
   * @return The RenderWindowInteractor of <Visualizable>.
   */
  protected RenderWindowInteractor getInteractor() {
    return _interactor;
  }

  public NeoObservable getInteractorObservable() {
    return interactorObservable;
  }

  /**
   * For internal use.
   * 
   * @param v
   *          If true then the MouseInteractor is the Toolbar instance.
   */
  protected void setIsToolbar(boolean v) {
    isToolbar = v;
  }

  /**
   * Returns true if this MouseInteractor is the Toolbar instance.
   * 
   * @return true if this MouseInteractor is the Toolbar instance, otherwise false.
   */
  protected boolean isToolbar() {
    return isToolbar;
  }

  /**
   * Called just after a rotate, pan, or zoom operation.
   */
  public void postDrag() {
    // Needs a live render window interactor, so this must not be called after kill().
    _interactor.getDrawableScene().render();
  }

  /**
   * 
   * 
   * @return Instructions on the interactor or null if no instructions are provided.
   */
  public String getInstructions() {
    // The default returns an empty string rather than null.
    return "";
  }

  /**
   * Called when the NeoScene that contains this interactor is de-activated via the NeoScene tree.
   * Defaults to a no-op.
   * 
   * @return False by default, but you can override this to return true if you wish remove the
   *         visualizable from the Scene.
   */
  public boolean sceneDeactivated() {
    return false;
  }

  // / Mouse event handlers////////////////////////////////////////////////////////

  /**
   * Called when mousePressed.
   * 
   * @param e
   *          The mouse event passed in by the system.
   * @return True if the mouse event is handled, otherwise false.
   */
  public boolean mousePressed(MouseEvent e) {
    // By default every mouse and key handler reports the event as handled. Subclasses override the
    // handlers they need.
    return true;
  }

  /**
   * Called when the mouse is released.
   * 
   * @param e
   *          The mouse event passed in by the system.
   */
  public boolean mouseReleased(MouseEvent e) {
    return true;
  }

  /**
   * Called when the mouse is dragged.
   * 
   * @param e
   *          The mouse event passed in by the system.
   * @return True if the mouse event is handled, otherwise false.
   */
  public boolean mouseDragged(MouseEvent e) {
    return true;
  }

  /**
   * Called when the mouse is clicked.
   * 
   * @param e
   *          The mouse event passed in by the system.
   * 
   * @return True if the mouse event is handled, otherwise false.
   */
  public boolean mouseClicked(MouseEvent e) {
    return true;
  }

  /**
   * Called when the mouse is moved.
   * 
   * @param e
   *          The mouse event passed in by the system.
   * @return True if the mouse event is handled, otherwise false.
   */
  public boolean mouseMoved(MouseEvent e) {
    return true;
  }

  /**
   * Called when the mouse enters the 3D scene canvas.
   * 
   * @param e
   *          The mouse event passed in by the system.
   * @return True if the mouse event is handled, otherwise false.
   */
  public boolean mouseEntered(MouseEvent e) {
    return true;
  }

  /**
   * Called when the mouse is exits the 3D scene canvas.
   * 
   * @param e
   *          The mouse event passed in by the system.
   * @return True if the mouse event is handled, otherwise false.
   */
  public boolean mouseExited(MouseEvent e) {
    return true;
  }

  /**
   * Called when the mouse is wheel moves over the 3D scene canvas.
   * 
   * @param e
   *          The mouse wheel event passed in by the system.
   * @return True if the mouse event is handled, otherwise false.
   */
  public boolean mouseWheelMoved(MouseWheelEvent e) {
    return true;
  }

  /**
   * Called when a key is typed with a focus on the 3D scene window.
   * 
   * @param e
   *          The key event passed in by the system.
   * @return True if the mouse event is handled, otherwise false.
   */
  public boolean keyTyped(KeyEvent e) {
    return true;
  }

  /**
   * Called when a key is pressed with a focus on the 3D scene window.
   * 
   * @param e
   *          The key event passed in by the system.
   * @return True if the mouse event is handled, otherwise false.
   */
  public boolean keyPressed(KeyEvent e) {
    return true;
  }

  /**
   * Called when a key is released with a focus on the 3D scene window.
   * 
   * @param e
   *          The key event passed in by the system.
   * @return True if the mouse event is handled, otherwise false.
   */
  public boolean keyReleased(KeyEvent e) {
    return true;
  }

  /**
   * Selection hooks default to false, meaning not handled.
   */
  public boolean selectHiddenObject(MouseEvent e, SelectHiddenObjectInteractor interactor) {
    return false;
  }

  public boolean rubberBoxSelected(double _xmin, double _xmax, double _ymin, double _ymax, int flag) {
    return false;
  }

  public boolean rubberZoneSelected(DoubleVector points, int mods) {
    return false;
  }

  /*
   * (non-Javadoc)
   * @see star.vis.Interactor#isRetained()
   */

  public boolean isRetained() {
    return false;
  }

  /** If an interactor needs to do things when the interactor is picked by the user. */
  public void initialize() {
  }

  /**
   * Cleans up the MouseInteractor when no longer being used, e.g. to clean shared memory.
   * 
   * @see star.vis.Interactor#cleanUp()
   */
  public void cleanUp() {
    // Sends a release event at (0, 0) with one click, so a subclass in the middle of a drag
    // finishes as if the button had been let go. This must run before kill().
    mouseReleased(new MouseEvent(_interactor.getDrawableScene().getRenderCanvas(), MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 1, false));
  }

  /*
   * (non-Javadoc)
   * @see star.vis.Interactor#getToolbarInteractor()
   */

  public Interactor getToolbarInteractor() {
    // Every call resets the toolbar's click count to zero before returning it.
    tbi.setNumClicked(0);
    return tbi;
  }

  public void setNumClicked(int v) {
    // The null check keeps this usable after kill().
    if (tbi != null)
      tbi.setNumClicked(v);
  }

  public boolean allowsAnimation() {
    // Delegates to the toolbar interactor, so this fails after kill().
    return tbi.allowsAnimation();
  }
}
