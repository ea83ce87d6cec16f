package star.vis;

import java.util.Vector;

import star.common.ArcBallMath;
import star.common.CoordinateSystem;
import star.common.Matrix4;
import star.common.Quaternion;
import star.common.Simulation;
import star.common.Vector3;
import star.vis.scenegraph.DrawableScene;

/**
 * Animate Scene and Plot view transitions.  It can provide:
 *
 *
 * Linear camera position and focal point translations.  Animated
 * rotations using quaternion interpolation ("slerp").
 *
 * Smoothly eased rotation animation.
 *
 * Animated camera transition (linear in position, uses "slerp" for
 * rotations).
 *
 * Zooming about the world point under the mouse.
 */
public class ViewMorpher
{
  private DrawableScene _drawableScene;
  public ViewMorpher(DrawableScene ds)
  {
    _drawableScene = ds;
  }

  /**
   * @param cs state
   * @param journalView include this in the journal
   * @param updateServer tell the SceneListeners
   */
  public void setAndRenderCameraState ( CameraStateInput cs, boolean journalView,
                                        boolean updateServer)
  {
    _drawableScene.getSceneInterface().setCurrentView(cs, journalView, updateServer);
    _drawableScene.render();
  }


  /**
   * @param end state
   * @param nFrames number of animation frames
   * @param journalView include this in the journal
   * @param updateServer tell the SceneListeners
   */
  public void morphToCameraStateAndRender(CameraStateInput end, int nFrames,
                                          boolean journalView, boolean updateServer)
  {
    setAndRenderCameraStates(getInterpolatedStates(
      _drawableScene.getCamera(), end, nFrames), journalView, updateServer);
  }

  // set the new states to the camera and render them
  private void setAndRenderCameraStates(Vector<CameraStateInput> cams,
                                        boolean journalView, boolean updateServer)
  {
    // An empty list returns without setting or rendering anything, and nothing is journaled.
    if(cams.size() == 0)
      return;
    // With one state, or when headless, only the final state is set and rendered, so no
    // intermediate frames are drawn.
    if(cams.size() == 1 || Simulation.isHeadless())
    {
      setAndRenderCameraState(cams.elementAt(cams.size()-1),
                               journalView, updateServer);
      return;
    }


    // The update rate stays at the moving setting for every frame but the last, which switches
    // back to still before it is set.
    _drawableScene.setDesiredUpdateRateToMoving();

    for(int i=0; i<cams.size(); i++)
    {
      CameraStateInput csi = cams.get(i);
      boolean isLast = i == cams.size()-1;
      if(isLast)
        _drawableScene.setDesiredUpdateRateToStill();

      // Only the last frame is journaled and passed to the SceneListeners; the intermediate frames
      // are display only.
      setAndRenderCameraState(csi, isLast&&journalView, isLast&&updateServer);
      // Each frame is rendered and waited on before the next state is set, so the frames appear in
      // order.
      _drawableScene.renderAndWait();
    }
  }


  /**
   * @param cam a camera state
   * @param q1 start rotation state
   * @param q2 end rotation state
   * @param nFrames frames
   * @param journalView journal this
   * @param updateServer server this update
   */
  public void rotateAndRenderCameraStates(CameraStateInput cam,
                      Quaternion q1, Quaternion q2, int nFrames,
                      boolean journalView, boolean updateServer)
  {
    // the code below assumes we have at least 2 frames
    if(nFrames <= 1)
      nFrames = 2;
    // createQuats writes both ret[0] and ret[nFrames-1], so at least two frames are needed for a
    // start and an end.
    Quaternion[] quats = createQuats(q1,q2,nFrames);
    Vector3 fp = cam.getFocalPointAsVec();
    Quaternion qdiff = new Quaternion();
    Quaternion qlast = new Quaternion();
    Quaternion qcurr = new Quaternion();
    Vector<CameraStateInput> cams = new Vector<CameraStateInput>();
    // This yields nFrames-1 states, because frame 0 is the camera's current orientation.
    for(int i=1; i<nFrames; i++)
    {
      qlast.set(quats[i-1]);
      qlast.invert();
      qlast.normalize(qlast);
      qcurr.set(quats[i]);
      // The step rotation is quats[i] times the inverse of quats[i-1]. Each step is applied to the
      // same camera, so the steps add up to the full q1-to-q2 rotation.
      qcurr.multiply(qlast, qdiff);
      cam.rotateAroundPt(fp, qdiff);
      // cam is changed in place, so each frame is snapshotted with copy().
      cams.add(cam.copy());
    }

    setAndRenderCameraStates(cams, journalView, updateServer);
  }


  /**
   * Animate the rotation to look along the given view vectors.
   *
   * @param lookDown the view direction is opposite this vector (object to eye)
   * @param viewUp the direction along which "up" points
   * @param cs rotate into this coordinate system space
   * @param journalView journal this
   * @param updateServer server this update
   */
  public void rotateAndRenderToMatchViewVectors(Vector3 lookDown,
    Vector3 viewUp, CoordinateSystem cs, boolean journalView, boolean updateServer)
  {
    // The caller's viewUp is normalized in place.
    viewUp.normalizeLocal();

    // transform the view vectors
    if(cs != null && cs.isConnected())
    {
      Matrix4 mat = cs.getLabTransform();
      // The vectors are moved into lab space only when the coordinate system is connected;
      // otherwise they are used as given.
      viewUp = mat.multiplyVector(viewUp,null);
      lookDown = mat.multiplyVector(lookDown,null);
    }

    CameraStateInput cam = _drawableScene.getCamera();
    // Read before the position changes, so the original eye distance can be restored below.
    double focalDist = cam.getDistanceFromPosToFocalPt();
    cam.setViewUp(viewUp);

    // Only the direction of lookDown matters: the next lines put the eye along it, then reset the
    // eye distance to focalDist.
    Vector3 pos = cam.getFocalPointAsVec().add(lookDown, null);

    cam.setPosition(pos);
    cam.setDistanceFromFocalPtToPos(focalDist);

    int nFrames = 15;
    morphToCameraStateAndRender(cam, nFrames, journalView, updateServer);
}

   /**
    * Fly around the focal point.
    *
    * @param flyVec the axis about which to rotate
    * @param delta the amount of rotation in degrees
    * @param nFrames number of frames of animation
    * @param cs relative to what coordinate system to rotate
    * @param journalView journal this
    * @param updateServer server this update
    */
   public void flyAround(Vector3 flyVec, double delta,
    int nFrames, CoordinateSystem cs, boolean journalView, boolean updateServer)
   {
      CameraStateInput cam = _drawableScene.getCamera();
      // A zero angle gives the identity rotation, so the axis does not matter and the fly starts
      // from the current orientation.
      Quaternion q1 = new Quaternion().createQuaternionFromAxisAndAngle(
        cam.getViewUpAsVec(), 0);

      Quaternion q2 = new Quaternion();
      // Degrees to radians, e.g. 90 becomes PI/2.
      delta = delta*Math.PI/180.0;
      q2 = q2.createQuaternionFromAxisAndAngle(
        flyVec, delta);

      if(cs != null)
      {
        // Both end rotations get the same inverse coordinate-system rotation, so the axis is
        // interpreted in that system.
        Quaternion c = new Quaternion().fromCoordinateSystem(cs);
        c.invert(c);
        c.multiply(q1,q1);
        c.multiply(q2,q2);
      }
      rotateAndRenderCameraStates(cam, q1, q2, nFrames, journalView, updateServer);
   }

   /**
    * Fly to a given focal point<br>
    *
    * This interpolates between the current position and a new position
    * using the difference between the current focal point and the new focal
    * point.
    *
    * @param flyTo xyz of the new focal point
    * @param nFrames number of frames to animate the transition
    */
  public void flyToFocalPoint (double[] flyTo, int nFrames)
  {
    this.flyToFocalPoint(new Vector3(flyTo), nFrames, true, true);
  }

   /**
    * Fly to a given focal point<br>
    *
    * This interpolates between the current position and a new position
    * using the difference between the current focal point and the new focal
    * point.
    * @param flyTo xyz vector of the new focal point
    * @param nFrames number of frames to animate the transition
    * @param journalView journal this
    * @param updateServer server this update
    */
   public void flyToFocalPoint ( Vector3 flyTo, int nFrames,
     boolean journalView, boolean updateServer )
   {
      // Prevents division by zero when delta is computed.
      if (nFrames <= 0)
         nFrames = 1;
      CameraStateInput cam = _drawableScene.getCamera();

      Vector3 flyFrom = cam.getFocalPointAsVec();
      Vector3 posFrom = cam.getPositionAsVec();

      Vector3 dfVec = flyTo.sub(flyFrom, null);
      double distance = dfVec.length();

      //normalize
      if (distance != 0.0)
         dfVec.scaleLocal(1/distance);

      // Step length per frame, e.g. distance 10 over 5 frames moves 2 per frame. Frame i is at
      // 2*i, so the last frame lands exactly on flyTo.
      double delta = distance / nFrames;

      double[] df = dfVec.toArray();

      Vector<CameraStateInput> cams = new Vector<CameraStateInput>();
      int i;
      for (i = 1; i <= nFrames; i++)
      {
        Vector3 scaledDf = new Vector3(df).scale(i*delta,null);
        Vector3 focalPt = flyFrom.add(scaledDf,null);
        // The eye moves by the same offset as the focal point, so the view direction and eye
        // distance do not change.
        Vector3 position = posFrom.add(scaledDf,null);
        cam.setFocalPoint(focalPt);
        cam.setPosition(position);
        cam.orthogonalizeViewUp();

        cams.add(cam.copy());
      }
      setAndRenderCameraStates(cams, journalView, updateServer);
   }

  /**
   * Zoom state kept between calls. pixelX and pixelY are compared, so a new world point is picked
   * when either changes or when none is cached.
   */
  private int _zoomOldPixelX = -1;
  private int _zoomOldPixelY = -1;
  private Vector3 _zoomWCenter = null;

   /**
    * Get the zoomed camera by 'factor' about the pixelY position
    *
    * @return the new camera (null if cam == null)
    * @param cam the current camera
    * @param pixelX  the current pixel x value
    * @param pixelY  the current pixel y value
    * @param factor  the zoom factor
    */
  public CameraStateInput getZoomedCamera(
              CameraStateInput cam, int pixelX, int pixelY, double factor)
  {
    // A null camera is returned as null.
    if(cam == null)
      return cam;

    CameraStateInput zoomedCam = new CameraStateInput(cam);

    Vector3 from = zoomedCam.getPositionAsVec();
    Vector3 fp = zoomedCam.getFocalPointAsVec();

    // look for and normalize cam's distance
    if(pixelX != _zoomOldPixelX || pixelY != _zoomOldPixelY || _zoomWCenter == null)
    {
      _zoomOldPixelX = pixelX;
      _zoomOldPixelY = pixelY;

      // Do not zoom in over the same point.  Instead, keep
      // the same world pt under the current mouse pos.
      _zoomWCenter = _drawableScene.projectScreenPixelToWorldPt(pixelX,
                      pixelY);

      Vector3 posCenter = _zoomWCenter.sub(from, null);
      double dist = posCenter.length();

      // don't reset the view dist (and thus screen size) unless the
      // point under the mouse isn't being looked at
      if(dist != 0.0)
      {
        // The focal distance is reset to the depth of the picked point. Position and focal point
        // are then read again after the change.
        zoomedCam.setDistanceFromPosToFocalPt(dist);
        from = zoomedCam.getPositionAsVec();
        fp = zoomedCam.getFocalPointAsVec();
      }
    }

    // get an offset vector
    Vector3 offset = _zoomWCenter.sub(from, null);

    // factor is the fraction of the way to move toward the picked point, e.g. 0.1 moves 10% of the
    // eye-to-point offset. A negative factor moves away.
    offset.scaleLocal(factor);

    // this moves the camera closer to the world point under the cursor and updates
    // the focal point position as well.  this brings the point under the cursor
    // to the center of the view regardless of whether the scene is orthogonal
    // or perspective
    Vector3 cpos = from.add(offset, null);
    // newDist is taken from the full offset, before the parallel-projection adjustment below.
    Vector3 npfp = fp.sub(cpos, null);
    double newDist = npfp.length();

    // for parallel projection, remove the part of the offset along the
    // view direction
    if(zoomedCam.isParallelProjection())
    {
      // In parallel projection, the part of the offset along the view direction is removed. The
      // camera then only pans, and the zoom comes from the parallel scale.
      Vector3 normal = zoomedCam.getViewDir(true);
      double len = normal.length();
      double dot = offset.dot(normal);
      normal.scaleLocal(dot/len);
      offset.subLocal(normal);
    }
    from.addLocal(offset);
    fp.addLocal(offset);
    zoomedCam.setPosition(from);
    zoomedCam.setFocalPoint(fp);

    // zoom
    if(newDist != 0.0)
    {
      if(zoomedCam.isParallelProjection())
      {
        // The scale is multiplied by newDist/oldDist, e.g. distance 10 with newDist 8 gives a
        // scale of 0.8 times the old one.
        double amt = zoomedCam.getDistanceFromPosToFocalPt()/newDist;

        // set the parallel scale
        if(amt != 0.0)
        {
          zoomedCam.setParallelScale(zoomedCam.getParallelScale()/amt);
        }
      }
      else
      {
        // In perspective the camera dollies: the eye distance itself changes.
        zoomedCam.setDistanceFromPosToFocalPt(newDist);
      }
    }

    return zoomedCam;
  }

  /**
   *  Provide whatever logic STAR uses to converts the mouse wheel
   *  rotation to zoom factor
   */
  protected double convertMouseWheelRotationToZoomFactor(int mouseWheelRotation)
  {
    // Ten percent per wheel notch, e.g. a rotation of 3 gives 0.3.
    return (double) mouseWheelRotation*0.1;
  }


  /**
   * Given two camera states, returns a vector of nFrames between them to support
   * animated camera transitions.  Interpolates linearly and rotates using
   * "slerp".
   *
   * @param start start camera state
   * @param end end camera state
   * @param nFrames number of frames
   *
   */
  public Vector<CameraStateInput> getInterpolatedStates(
    CameraStateInput start, CameraStateInput end, int nFrames)
  {
    Vector<CameraStateInput> ret = new Vector<CameraStateInput>();
    // Zero or negative frames, or identical states, give an empty list. One frame gives only a
    // copy of end.
    if(nFrames <= 0 || start.equals(end))
       return ret;
    if(nFrames == 1)
    {
      ret.add(end.copy());
      return ret;
    }

    // The caller's start is left unchanged. end, however, gets its view-up normalized in place
    // below.
    CameraStateInput initializedStart = start.copy();

    // if the start has no projection mode but something is set in the end, then use that
    if(initializedStart.isProjectionUnset())
      initializedStart.setProjectionMode(end.getProjectionMode());

    // add the start
    ret.add(initializedStart);

    initializedStart.setViewUp(
             initializedStart.getViewUpAsVec().normalize(null));
    Matrix4 s1 = initializedStart.getRotation();
    Quaternion q1 = new Quaternion();
    q1.setMatrix(s1);
    q1.normalize(q1);

    end.setViewUp(end.getViewUpAsVec().normalize(null));
    Matrix4 s2 = end.getRotation();
    Quaternion q2 = new Quaternion();
    q2.setMatrix(s2);
    q2.normalize(q2);

    Quaternion qdiff = new Quaternion();
    Quaternion qlast = new Quaternion();
    Quaternion qcurr = new Quaternion();
    qcurr.set(q1);

    Vector3 fpFrom = initializedStart.getFocalPointAsVec();
    Vector3 deltaFp = end.getFocalPointAsVec().sub(fpFrom, null);

    Vector3 posFrom = initializedStart.getPositionAsVec();
    Vector3 deltaPos = end.getPositionAsVec().sub(posFrom, null);

    // parallel scale range
    double scaleFrom = initializedStart.getParallelScale();
    double scaleTo = end.getParallelScale();
    // With no parallel scale on end, one is derived. For example, distance 10 and view angle 30
    // give 2*10*sin(30*PI/720) ≈ 2.61.
    if(scaleTo <= 0.0)
      scaleTo= 2*initializedStart.getDistanceFromPosToFocalPt()*
          Math.sin(0.5*initializedStart.getViewAngle()*Math.PI/360);

    double fplen = deltaFp.length();

    // normalize, fplen has to be non-zero
    if(fplen != 0.0)
      deltaFp.scaleLocal(1.0 / fplen);

    // interpolate along fp and pos
    double dfp = fplen / (nFrames-1);

    // t varies from 0 up to less than 1 so use 1/(nFrames-1)*i
    double dt = 1.0/(nFrames-1);

    double distFrom = initializedStart.getDistanceFromPosToFocalPt();
    double distTo = end.getDistanceFromPosToFocalPt();

    Quaternion[] quats = createQuats(q1,q2,nFrames);
    CameraStateInput cslast = initializedStart.copy();

    // Only the interior frames are built here. The result holds nFrames entries: start, nFrames-2
    // interpolated states, then end.
    for(int i=1; i<nFrames-1; i++)
    {
      qlast.set(qcurr);
      qcurr.set(quats[i]);
      qlast.invert();
      qcurr.multiply(qlast, qdiff);
      qcurr.normalize(qcurr);

      Vector3 fpDiff = new Vector3(deltaFp);
      fpDiff.scaleLocal(i*dfp);
      Vector3 newfp = fpFrom.add(fpDiff, null);

      // When the step rotation is not almost the identity (w not within 1e-5 of 1), the camera is
      // rotated about the new focal point. Its distance is then moved onto the linear distance
      // ramp. Otherwise the position is interpolated linearly.
      if(Math.abs(qdiff.w - 1.0) > 1e-5)
      {
        cslast.rotateAroundPt(newfp, qdiff);
        Vector3 newPos = cslast.getPositionAsVec();
        // the new distance is between distFrom and distTo at
        // t in (0,1) along the view direction:
        double dist = distFrom + dt*i*(distTo-distFrom);

        double[] ppp = ArcBallMath.sphere_line_intersection(newfp.toArray(),
                            newPos.toArray(), newfp.toArray(), dist);
        // The intersection point replaces the position only when ppp is non-null and ppp[0] is
        // positive; otherwise the rotated position is kept.
        if(ppp != null && ppp[0] > 0.0)
        {
          cslast.setPosition(new Vector3(ppp[1],ppp[2],ppp[3]));
        }
      }
      else
      {
        Vector3 posDiff = new Vector3(deltaPos);
        posDiff.scaleLocal(i*dt);
        cslast.setPosition(posFrom.add(posDiff, null));
      }

      // set the interpolated fp
      cslast.setFocalPoint(newfp);

      // The parallel scale is interpolated linearly, at the same t as the distance.
      double parallelScale = scaleFrom + dt*i*(scaleTo-scaleFrom);
      cslast.setParallelScale(parallelScale);

      // add the interpolated state
      ret.add(cslast.copy());
    }

    ret.add(end.copy());
    return ret;
  }

  private double lerp(double t, double a, double b)
  {
    return a + t*(b-a);
  }
  /**
   * Ease-in/ease-out curve that blends t*t with 1-(1-t)^2. The ends stay fixed: 0 maps to 0, 0.5
   * to 0.5 and 1 to 1. For example, 0.25 maps to about 0.121, so motion starts slowly.
   */
  private double sisolerp(double t)
  {
    double t1 = t * t;
    double t2 = 1.0 - (1.0-t)*(1.0-t);
    double l = lerp(t, t1, t2);
    return lerp(l, t1,t2);
  }

  /**
   * nFrames must be at least 1. Interior t runs up to (nFrames-2)/nFrames, which is below 1, and
   * the last entry is q2 itself.
   */
  private Quaternion[] createQuats(Quaternion q1, Quaternion q2, int nFrames)
  {
    Quaternion[] ret = new Quaternion[nFrames];
    double t;
    double dt = 1.0/nFrames;
    // q and -q are the same rotation; flipping q1 makes slerp take the shorter arc. The caller's
    // q1 is negated in place.
    if(q1.dot(q2)<0)
      q1.negate();
    ret[0] = q1;
    ret[nFrames-1] = q2;
    // t varies from 0 up to less than 1 so use 1/nFrames*i
    for(int i=1; i<nFrames-1; i++)
    {
      t = sisolerp(dt*i);
      Quaternion result = new Quaternion();
      Quaternion.QuatSlerp(q1, q2, t, result);
      result.normalize(result);
      ret[i] = result;
    }
    return ret;
  }
}
