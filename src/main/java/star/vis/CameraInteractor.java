/*
 * Turns mouse drags into camera changes for one of four movement kinds chosen at construction:
 * zoom, pan, trackball rotation, or roll about the view axis. mousePressed must come first,
 * because it records the pressed pixel, the world point under it, the canvas size and the scene's
 * camera; for rotation it also seeds the start quaternion and the arcball vector. Each
 * mouseDragged then dispatches on the move type to a method that edits that camera, pushes the
 * camera to the view morpher and advances the last pixel. mouseReleased pushes the camera again
 * with both flags true and hides the arc-ball actor. The other mouse and key handlers just return
 * true.
 */
package star.vis;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import star.base.neo.DoubleVector;
import star.common.ArcBallMath;
import star.common.Matrix4;
import star.common.Quaternion;
import star.common.Vector3;
import star.vis.scenegraph.DrawableScene;

/**
 * Handles simple camera movements using various methods of movement
 * governed by the CamMoveType static members.
 */
public class CameraInteractor implements Interactor {
  /**
   * Near/far clip pair passed to every projection that takes a clip range: the pan depth lookup,
   * the pan unprojection and the actor placement.
   */
  private final static double[] _defaultNearFarClip = {.0001d, 1000.0d};
  /**
   * World point under the pressed pixel. Zoom moves toward it, rotation pivots about it and the
   * actor is drawn at its screen projection. It is null until the first press and after kill.
   */
  private Vector3 _clickedWorldPos;

  /**
   * Canvas size captured at press time, so every pixel normalization during a drag uses the size
   * the canvas had when the drag began.
   */
  private int[] _windowSize = new int[2];
  private final int[] _clickedPixel = new int[2];
  private final int[] _lastPixel = new int[2];
  private final int[] _currentPixel = new int[2];

  /**
   * Set by each press and cleared by the first drag after it, so the focal-distance reset in
   * mouseDragged runs once per press.
   */
  private boolean _doPreprocess = false;
  private double _preprocessCamDist = 1;

  private DrawableScene _drawableScene = null;
  private CameraStateInput _cam = null;

  private boolean _useActor = true;

  // Trackball constants
  private final double _arcballSize = 0.95;
  /* Number of moves before a normalization required */
  private final static int _renormalize = 97;
  /**
   * Counts rotation steps across drags, since no press resets it. The post-increment compares the
   * old value, so a count of 98 triggers renormalization and a reset to 0, which is once every 99
   * steps.
   */
  private int _renormalizeCount = 0;

  /* Total angle rotated in rads */
  private double _phi;
  /**
   * Allocated only for CMT_ROT and null otherwise. mousePressed tests _qFirst to decide whether to
   * seed rotation, and mouseDragged tests _qCurrent to choose between an angle and empty actor
   * text.
   */
  private Quaternion _qFirst = null;
  private Quaternion _qCurrent = null;
  private Quaternion _qLast = null;

  /**
   * _from holds the arcball point of the press and _to the point of the current drag; together
   * they define each drag's rotation.
   */
  private Vector3 _from = new Vector3(0.0, 0.0, 1.0);
  private Vector3 _to = new Vector3(0.0, 0.0, 1.0);

  private ArcBallActor _arcActor = null;

  private CamMoveType _cameraMoveType;

  public static enum CamMoveType {
    CMT_ZOOM,
    CMT_PAN,
    CMT_ROT,
    CMT_SPIN
  }

  /**
   * Only a rotation interactor gets quaternions; every move type gets its own arc-ball actor on
   * the scene.
   */
  public CameraInteractor(final DrawableScene ds, final CamMoveType cmt) {
    _drawableScene = ds;
    _cameraMoveType = cmt;
    _qFirst = null;
    _qCurrent = null;
    _qLast = null;

    _arcActor = new ArcBallActor(ds);

    if (_cameraMoveType == CamMoveType.CMT_ROT) {
      _qFirst = new Quaternion();
      _qLast = new Quaternion();
      _qCurrent = new Quaternion(0.0, 0.0, 0.0, 1.0);
    }
  }

  public String getInstructions() {
    return "";
  }

  /**
   * Drops every reference and finishes the actor. Any handler that reaches the scene, such as
   * cleanUp or a mouse event, must not run after this.
   */
  public void kill() {
    _drawableScene = null;
    _cam = null;
    _clickedWorldPos = null;
    _qFirst = null;
    _qCurrent = null;
    _qLast = null;
    _from = null;
    _to = null;

    if (_arcActor != null) {
      _arcActor.finish();
      _arcActor = null;
    }
  }

  public boolean sceneDeactivated() {
    return false;
  }

  public boolean allowsAnimation() {
    return true;
  }

  public void setUseActor(final boolean use) {
    _useActor = use;
  }

  public boolean mouseClicked(MouseEvent e) {
    return true;
  }

  public boolean mouseMoved(MouseEvent e) {
    return true;
  }

  public boolean mouseEntered(MouseEvent e) {
    return true;
  }

  public boolean mouseExited(MouseEvent e) {
    return true;
  }

  public boolean mouseWheelMoved(final MouseWheelEvent e) {
    return true;
  }

  public boolean keyTyped(final KeyEvent e) {
    return true;
  }

  public boolean keyPressed(final KeyEvent e) {
    return true;
  }

  public boolean keyReleased(final KeyEvent e) {
    return true;
  }

  public boolean selectHiddenObject(final MouseEvent e,
                                    SelectHiddenObjectInteractor interactor) {
    return false;
  }

  public boolean rubberBoxSelected(final double xmin,
                                   final double xmax,
                                   final double ymin,
                                   final double ymax,
                                   final int modifiers) {
    return false;
  }

  public boolean rubberZoneSelected(final DoubleVector points,
                                    final int modifiers) {
    return false;
  }

  public boolean isRetained() {
    return false;
  }

  /**
   * Sends a synthetic release on the render canvas so the last camera state is rendered and the
   * actor hidden. It needs the scene, so it must run before kill.
   */
  public void cleanUp() {
    // Simulate a button release to force cleanup
    this.mouseReleased(new MouseEvent(_drawableScene.getRenderCanvas(),
                                      MouseEvent.MOUSE_RELEASED,
                                      0,
                                      0,
                                      0,
                                      0,
                                      1,
                                      false));
  }

  public boolean mousePressed(final MouseEvent e) {
    _clickedPixel[0] = _lastPixel[0] = e.getX();
    _clickedPixel[1] = _lastPixel[1] = e.getY();

    _clickedWorldPos =
      _drawableScene.projectScreenPixelToWorldPt(e.getX(), e.getY());
    _windowSize = new int[]{_drawableScene.getRenderCanvas().getWidth(),
                            _drawableScene.getRenderCanvas().getHeight()};
    _cam = _drawableScene.getCamera();

    // Rotation only. It loads _qCurrent from the camera's current rotation and projects the press
    // pixel onto the arcball sphere into _from. It then copies _qCurrent into _qFirst, so each
    // drag rotation composes onto the orientation at press time.
    if (_qFirst != null) {
      final double[] normPix = getNormalizedPixel(_clickedPixel[0],
                                                  _clickedPixel[1]);

      // Set the current quaternion to the camera's rotation.
      final Matrix4 matcur = _cam.getRotation();
      _qCurrent.setMatrix(matcur);

      ArcBallMath.projectToSphere(_arcballSize,
                                  normPix,
                                  normPix[0],
                                  normPix[1],
                                  _from);

      // Copy current to first!
      _qFirst.set(_qCurrent);
    }

    // Resets the angle so the actor starts each drag at zero degrees.
    _phi = 0;

    _doPreprocess = true;
    // Distance from the camera to the picked point; the first drag makes it the focal distance.
    _preprocessCamDist = (_clickedWorldPos.sub(_cam.getPositionAsVec(), null)).length();

    return true;
  }

  /**
   * The drag path pushes states with both flags false; this release pushes the final state with
   * both flags true.
   */
  public boolean mouseReleased(final MouseEvent e) {
    // This forces the state to be seen by the renderer.
    _drawableScene.getViewMorpher().setAndRenderCameraState(_cam, true, true);

    if (_arcActor != null) {
      _arcActor.setVisible(false);
    }

    return true;
  }

  public boolean mouseDragged(final MouseEvent e) {
    // Deferred to the first drag, so a press-and-release without motion leaves the focal distance
    // unchanged.
    if (_doPreprocess) {
      _doPreprocess = false;
      _cam.setDistanceFromPosToFocalPt(_preprocessCamDist);
    }

    _currentPixel[0] = e.getX();
    _currentPixel[1] = e.getY();

    switch (_cameraMoveType) {
      case CMT_ZOOM:
        doZoom();
        break;
      case CMT_PAN:
        doPan();
        break;
      case CMT_ROT:
        doTrackballRotation();
        break;
      case CMT_SPIN:
        doSpin();
        break;
    }

    // Pushes the edited camera after every drag step, with both flags false.
    _drawableScene.getViewMorpher().setAndRenderCameraState(_cam, false, false);

    // Zoom, pan and spin measure from the previous event, so the last pixel must advance only
    // after the move. Rotation always measures from the pressed pixel instead.
    _lastPixel[0] = _currentPixel[0];
    _lastPixel[1] = _currentPixel[1];

    // Shown at most once per drag, because release hides it again. It is placed at the screen
    // projection of the picked point, with an angle for rotation and blank text for the other move
    // types.
    if (_useActor && _arcActor != null && !_arcActor.isVisible()) {
      final double[] displayPts = getDisplayPos2D(_clickedWorldPos);

      _arcActor.setPosition((int) displayPts[0], (int) displayPts[1]);
      if (_qCurrent != null) {
        _arcActor.setAngle(getPhiAsDegrees());
      } else {
        _arcActor.setText("");
      }

      _arcActor.setVisible(true);
    }

    return true;
  }

  /**
   * Moves the camera toward the picked point by the vertical drag as a fraction of the canvas
   * height. For a height of 800, last y 400 and current y 440, deltaY is 0.05, so the offset is 5%
   * of the camera-to-pick vector. Dragging downward in AWT coordinates moves the camera closer.
   */
  private void doZoom() {
    final double cn = (double) _currentPixel[1] / _windowSize[1];
    final double ln = (double) _lastPixel[1] / _windowSize[1];
    final double deltaY = cn - ln;

    final Vector3 from = _cam.getPositionAsVec();
    final Vector3 fp = _cam.getFocalPointAsVec();

    // set the new near position of the camera
    Vector3 offset = _clickedWorldPos.sub(from, null);
    offset.scaleLocal(deltaY);
    Vector3 npfp = from.add(offset, null);
    // Distance from the moved position to the unchanged focal point, which becomes the new focal
    // distance or drives the scale ratio.
    npfp = fp.sub(npfp, null);

    final double newdist = npfp.length();

    if (_cam.isParallelProjection()) {
      // "zoom" is controlled by parallel scale in this case.
      // move the camera sideways only and set the parallel scale
      // to an appropriate number
      translateCameraParallel(offset);

      // The parallel scale is multiplied by newdist divided by the old distance. With an old
      // distance of 10 and a newdist of 9, amt is about 1.111 and the scale shrinks to 0.9 of its
      // value.
      if (newdist > 0.0) {
        final double amt = _cam.getDistanceFromPosToFocalPt() / newdist;

        if (amt != 0.0) {
          _cam.setParallelScale(_cam.getParallelScale() / amt);
        }
      }
    } else {
      // Moving the position and the focal point together keeps the view direction; the focal
      // distance is then set explicitly.
      translateCamera(offset);
      _cam.setDistanceFromPosToFocalPt(newdist);
    }
  }

  /**
   * Unprojects the last and current pixels at the screen depth of the focal point. y is flipped
   * against the canvas height because the projection takes a bottom-origin y. The camera then
   * moves by old minus new, opposite to the cursor's world-space motion at that depth.
   */
  private void doPan() {
    final double depth =
      _drawableScene.projectWorldPtToScreenPixel(_cam.getFocalPointAsVec(),
      _defaultNearFarClip).z;

    final Vector3 oldPickPoint =
      getWorldPos(_lastPixel[0],
                  _windowSize[1] - _lastPixel[1],
                  depth,
                  _defaultNearFarClip);
    final Vector3 newPickPoint =
      getWorldPos(_currentPixel[0],
                  _windowSize[1] - _currentPixel[1],
                  depth,
                  _defaultNearFarClip);

    final Vector3 translationVector = oldPickPoint.sub(newPickPoint, null);
    translateCamera(translationVector);
  }

  /**
   * Builds the rotation from the press point to the current point on the arcball sphere, composes
   * it onto the press orientation, and applies to the camera only the change since the previous
   * step: the current rotation times the inverse of the last one. The rotation pivots about the
   * picked point.
   */
  private void doTrackballRotation() {
    final double[] origPix = getNormalizedPixel(_clickedPixel[0],
                                                _clickedPixel[1]);
    final double[] nextPix = getNormalizedPixel(_currentPixel[0],
                                                _currentPixel[1]);

    ArcBallMath.projectToSphere(_arcballSize, origPix, nextPix[0], nextPix[1], _to);

    final Quaternion qDrag =
      ArcBallMath.buildQuaternion(_arcballSize, _from, _to, null);

    // Combine the rotation at the start of the drag with the drag rotation.
    _qFirst.multiply(qDrag, qDrag);

    // Save the old value of qCurrent.
    _qLast.set(_qCurrent);

    // Copy accumulated rotation into qCurrent.
    _qCurrent.set(qDrag);

    // Increment renormalization count.
    if (_renormalizeCount++ > _renormalize) {
      _renormalizeCount = 0;
      _qCurrent.normalize(_qCurrent);
    }

    // Rotate the camera by the difference between the current and last rotation
    _qLast.invert();
    final Quaternion qDiff = _qCurrent.multiply(_qLast, null);

    _cam.rotateAroundPt(_clickedWorldPos, qDiff);
    // The angle is read from ArcBallMath.phi after buildQuaternion has run.
    _phi = ArcBallMath.phi;

    if (_arcActor != null) {
      _arcActor.setAngle(getPhiAsDegrees());
    }
  }

  /**
   * Rolls the view-up vector about the reversed view direction by an angle from the vertical
   * motion. The result is normalized and then orthogonalized against the view.
   */
  private void doSpin() {
    final double rad = getSpinRad(_currentPixel[1], _lastPixel[1]);

    final Vector3 viewDir = _cam.getViewDir(true);
    viewDir.scaleLocal(-1.0);

    final Quaternion q = (new Quaternion())
                           .createQuaternionFromAxisAndAngle(viewDir, rad);
    final Matrix4 mat = q.toMatrix(null);
    final Vector3 result = mat.multiplyVector(_cam.getViewUpAsVec(), null);
    result.normalizeLocal();

    _cam.setViewUp(result);
    _cam.orthogonalizeViewUp();
  }

  /**
   * Shifting the position and the focal point by the same vector keeps the view direction and the
   * focal distance unchanged.
   */
  private void translateCamera(final Vector3 v) {
    Vector3 p = _cam.getPositionAsVec();
    p = p.add(v, null);

    _cam.setPosition(p);

    Vector3 f = _cam.getFocalPointAsVec();

    f = f.add(v, null);
    _cam.setFocalPoint(f);
  }

  /**
   * Subtracts viewDir scaled by dot/len. When viewDir has unit length, this removes v's component
   * along the view, so the parallel zoom only slides sideways.
   */
  private void translateCameraParallel(final Vector3 v) {
    final Vector3 viewDir = _cam.getViewDir(true);
    final double len = viewDir.length();
    final double dot = viewDir.dot(v);

    viewDir.scaleLocal(dot / len);

    // remove the component along the view direction
    final Vector3 l = v.sub(viewDir, null);
    translateCamera(l);
  }

  private double[] getDisplayPos(final Vector3 worldPos) {
    return _drawableScene.projectWorldPtToScreenPixel(worldPos).toArray();
  }

  /**
   * Keeps only screen x and y and drops depth, for placing the 2D actor.
   */
  private double[] getDisplayPos2D(final Vector3 worldPos) {
    final double[] dPos =
      _drawableScene.projectWorldPtToScreenPixel(worldPos,
      _defaultNearFarClip).toArray();
    final double[] dPos2D = new double[]{dPos[0], dPos[1]};

    return dPos2D;
  }

  private Vector3 getWorldPos(double pixelX,
                              double pixelY,
                              double depth,
                              double[] clipNearFar) {
    return _drawableScene.projectScreenPixelToWorldPt(new Vector3(pixelX,
      pixelY,
      depth),
      clipNearFar);
  }

  /**
   * Maps a pixel to [-1, 1] on each axis, with y flipped so that up is positive. With an 800x600
   * canvas, pixel (600, 150) gives (0.5, 0.5).
   */
  private double[] getNormalizedPixel(int x, int y) {
    return new double[]{(2.0 * x / _windowSize[0]) - 1.0,
                        (2.0 * (_windowSize[1] - y) / _windowSize[1]) - 1.0};
  }

  /**
   * Converts the accumulated radian angle into degrees for the actor label.
   */
  private double getPhiAsDegrees() {
    return _phi * 180.0d / Math.PI;
  }

  /**
   * The relative change (y - centerY) / centerY is clamped to [-1, 1] before asin. With a last y
   * of 200 and a current y of 210, the change is 0.05, giving about 0.05 rad.
   */
  private double getSpinRad(final double y, final double centerY) {
    double yf = (y - centerY) / centerY;

    if (yf > 1.0) {
      yf = 1.0;
    } else if (yf < -1.0) {
      yf = -1.0;
    }

    return Math.asin(yf);
  }
}
