package star.vis;

import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Vector;

import org.openide.awt.StatusDisplayer;

import star.base.neo.DoubleVector;
import star.common.Vector3;
import star.vis.scenegraph.NodeTags;
import star.vis.scenegraph.SelectTool;

/**
 * Collects three picked world points in click order and hands _pts to observers when the
 * interaction is cleaned up.
 */
public abstract class CoordinateSystemDefinitionInteractor<T extends CoordinateSystemDefinitionActor> extends
    InterruptibleMouseInteractor {
  protected boolean isPointSelected;
  protected double[] pointScreen = new double[3];
  protected double[] pointSelected = new double[3];
  /**
   * Slots are filled in click order. _numValidPoints counts the filled slots and runs from 0 to 3.
   */
  protected DoubleVector[] _pts = new DoubleVector[3];
  protected int _numValidPoints = 0;

  protected T definitionActor;

  private int[] lastMouseMovePos = new int[2];

  public CoordinateSystemDefinitionInteractor(RenderWindowInteractor interactor, T definitionActor) {
    super(interactor);
    // A large limit keeps clicks from ending the interaction. Completion is driven by mouseClicked
    // once three points exist.
    this.maxClicks = 2000;
    // Starts paused, and mouseEntered resumes it when the pointer enters the window.
    this._paused = true;
    this.definitionActor = definitionActor;
    definitionActor.addToRenderer("WidgetForeground");
  }

  @Override
  public void kill() {
    // The actor is finished before the base class tears down the interactor.
    definitionActor.finish();
    super.kill();
  }

  protected void updateScene() {
    getInteractor().getDrawableScene().render();
  }

  @Override
  public boolean mouseEntered(MouseEvent e) {
    if (_paused) {
      resume();
    }
    return true;
  }

  @Override
  public boolean mouseExited(MouseEvent e) {
    if (!_paused) {
      pause();
    }
    return true;
  }

  @Override
  public void pause() {
    super.pause();
    // Pausing hides the actor by removing it. resume adds it back to the "WidgetForeground" layer.
    definitionActor.removeFromRenderers();
  }

  @Override
  public void resume() {
    super.resume();
    definitionActor.addToRenderer("WidgetForeground");
  }

  /**
   * Picks the position on the screen with the mouse.
   *
   * @param e A mouse event driving data collection.
   * @return true if a cell was picked, otherwise false.
   */
  public boolean getPickPosition(MouseEvent e) {
    int x = e.getX();
    int y = e.getY();
    double snapTolerance = 10.0;
    double cellTolerance = 0.000000001;

    Vector<NodeTags.Tag> cellTag = new Vector<NodeTags.Tag>();
    NodeTags.getInstance();

    SelectTool tool = getInteractor().getDrawableScene().getSelectTool();

    Collection<SelectTool.PickResult> cellPicks = tool.pickCells(x, y, cellTolerance, snapTolerance, cellTag);

    SelectTool.PickResult cellPick = null;
    if (!cellPicks.isEmpty()) {
      cellPick = cellPicks.iterator().next();
    }

    // An empty pick or a pick with cell id -1 counts as a miss, and no state is changed.
    if (cellPick == null || (cellPick.getCellId() == -1)) {
      return false;
    }

    // The screen point is used only in 2D, so its depth is zeroed.
    pointScreen = cellPick.getSelectionPoint().toDoubleArray();
    pointScreen[2] = 0.0;
    pointSelected = cellPick.getPickPosition().toDoubleArray();
    isPointSelected = cellPick.isSnappedToVertex();
    return true;
  }

  public void notifyFinished() {
    interactorObservable.notifyObservers(_pts);
  }

  /**
   * Initialises necessary parameters and enables the renderer.
   *
   */
  @Override
  public void initialize() {
    definitionActor.reset();
    getInteractor().getDrawableScene().enableBackingStore();
    definitionActor.addToRenderer("WidgetForeground");
  }

  /**
   * Resets necessary parameters and disables the renderer.
   *
   */
  @Override
  public void cleanUp() {
    for (int i = _numValidPoints; i < _pts.length; i++) {
      _pts[i] = null;
    }
    _numValidPoints = 0;
    // Observers are notified later on the event thread. Unfilled slots of _pts are cleared here,
    // then the count is reset.
    EdtUtils.invokeLater(new Runnable() {
      @Override
      public void run() {
        notifyFinished();
      }
    });

    definitionActor.reset();
    definitionActor.removeFromRenderers();

    getInteractor().getDrawableScene().disableBackingStore();
  }

  /**
   * Updates the display when the view is modified.
   *
   */
  @Override
  public void viewModified() {

    // The cases fall through: with two points both point 1 and point 0 are re-projected, and with
    // one point only point 0.
    switch (_numValidPoints) {
      case 2:
        definitionActor.setPositionInWorldCoords(1, new Vector3(_pts[1].toDoubleArray()));
      case 1:
        definitionActor.setPositionInWorldCoords(0, new Vector3(_pts[0].toDoubleArray()));
    }

    // The next unplaced actor follows the last mouse position. With all three placed the index is
    // 3, and the actor ignores it.
    definitionActor.setPosition(_numValidPoints, lastMouseMovePos[0], lastMouseMovePos[1]);
    updateScene();
    return;
  }

  /**
   * Event triggered when a mouse button is clicked.
   *
   * Clicks made with the middle or right mouse button are ignored. Otherwise
   * the picked point is recorded and the next point actor is shown. Once
   * three points have been placed, the interaction is finished.
   *
   */
  @Override
  public boolean mouseClicked(MouseEvent e) {
    // Right and middle clicks are consumed without picking. Both branches return true.
    if (((e.getModifiers() & MouseEvent.BUTTON3_MASK) != MouseEvent.BUTTON3_MASK)
      && ((e.getModifiers() & MouseEvent.BUTTON2_MASK) != MouseEvent.BUTTON2_MASK)) {
      // Pick the point from the actor and update the actor display
      boolean isPicked = getPickPosition(e);

      if (isPicked) {
        // This guard keeps the index inside _pts and the actor's three slots.
        if (_numValidPoints >= 0 && _numValidPoints < 3) {
          definitionActor.setPosition(_numValidPoints, (int) pointScreen[0], (int) pointScreen[1]);
          definitionActor.setAppearance(_numValidPoints, isPointSelected ? 2 : 1);
          _pts[_numValidPoints] = new DoubleVector(pointSelected);

          //update number of points clicked.
          _numValidPoints++;

          // After the count increments, the next actor appears at the same spot. After the third
          // point the index is 3 and the call has no effect.
          definitionActor.setPosition(_numValidPoints, (int) pointScreen[0], (int) pointScreen[1]);
          definitionActor.setAppearance(_numValidPoints, 1);
          setStatusBarTextForClick(_numValidPoints);

          updateScene();
        }

        if (_numValidPoints == 3) {
          // With three points placed, the click count is set to one below the limit, then toolbar
          // mode is switched off.
          setNumClicked(this.maxClicks - 1);

          // Sleep for a moment to allow the user to perceive that the point has been placed.
          try {
            Thread.currentThread().sleep(500);
          } catch (InterruptedException ex) {
          }
          getInteractor().setToolbarMode(false);
        }
      }
      return true;
    } else {
      return true;
    }
  }

  /**
   * Event triggered when the mouse pointer is moved.
   *
   */
  @Override
  public boolean mouseMoved(MouseEvent e) {
    final int size[] = getInteractor().getDrawableScene().getScene().getSize();
    lastMouseMovePos[0] = (e.getX());
    // Flips y to a bottom-left origin. For example, with a height of 600, a mouse y of 100 becomes
    // 500.
    lastMouseMovePos[1] = (size[1] - e.getY());

    // The position is recorded even while paused, so viewModified uses the latest pointer
    // position.
    if (_paused) {
      return false;
    }

    if (_numValidPoints >= 0 && _numValidPoints < 3) {
      definitionActor.setPosition(_numValidPoints, lastMouseMovePos[0], lastMouseMovePos[1]);
      definitionActor.setAppearance(_numValidPoints, 1);
      updateScene();
    }
    return true;
  }

  /**
   * Event triggered when the mouse pointer is dragged.
   *
   */
  @Override
  public boolean mouseDragged(MouseEvent e) {
    // A drag moves the preview exactly like a plain move.
    return (mouseMoved(e));
  }

  /**
   * Returns the instructions for this interactor.
   *
   * @return The instructions.
   */
  @Override
  public String getInstructions() {
    return getStatusBarTextForClick(0);
  }

  private void setStatusBarTextForClick(int clickIndex) {
    StatusDisplayer.getDefault().setStatusText(getStatusBarTextForClick(clickIndex));
  }

  /**
   * Provides different status bar text for different interactions. this is a template that delegates it's response to sub-classes.
   *
   * @param clickNumber user has finished digitizing this point
   * @return The message to display
   */
  protected abstract String getStatusBarTextForClick(int clickNumber);
}
