/*
 * Holds a camera as focal point, position, view-up vector, projection mode, parallel scale and
 * vertical view angle. It also turns that camera into view and projection matrices, which map
 * points between world space, normalized view space and display pixels. Constructors and the
 * copyFrom overloads fill the state without firing events, while each public setter fires a
 * PropertyChangeSupport event named after its property. Motion helpers such as dolly, zoom,
 * changeAzimuth and changeElevation edit the state in place, and rotations go through applyMatrix.
 * The projection methods rebuild the projection × view product on every call, so they always
 * reflect the latest state.
 */
package star.vis;

import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.logging.Logger;

import star.annotation.Internal;
import star.base.neo.DoubleVector;
import star.base.neo.NeoErrorManager;
import star.common.Matrix4;
import star.common.Quaternion;
import star.common.Transform3D;
import star.common.Vector3;

public class CameraStateInput implements Serializable
{
  private static final Logger logger = Logger.getLogger(CameraStateInput.class.getName());

  private static final long serialVersionUID = 3795712860492199761L;

  /**
   * Event name fired by setViewAngle and setInput; the other properties use plain string literals
   * as event names.
   */
  public static final String VIEW_ANGLE = "ViewAngle";

  // defaults
  private Vector3 _focalPoint = new Vector3(0 , 0 , 0);
  private Vector3 _position = new Vector3(0 , 0 , 1);
  private Vector3 _viewUp = new Vector3(0,1,0);
  /**
   * Projection mode codes used throughout: 1 is parallel, 0 is perspective and -1 is unset.
   */
  private int _projectionMode = -1;
  /**
   * Stays -1 with the no-argument constructor; every copyFrom path replaces a value <= 0 with one
   * derived from the camera distance and view angle.
   */
  private double _parallelScale = -1;
  private double _viewAngle = 30; //perspective view angle in degrees (vertical)

  public double getViewAngle() {
    return _viewAngle;
  }

  /**
   * Created per instance, so copy() and the copy constructor start with no listeners.
   */
  private PropertyChangeSupport _changes = new PropertyChangeSupport(this);

  public CameraStateInput()
  {
  }
  /**
   * Uses a 30-degree view angle, the same as the field default.
   */
  public CameraStateInput(Vector3 fp , Vector3 pos , Vector3 vu , double ps , int pm)
  {
    copyFrom(fp , pos , vu , ps , pm , 30);
  }

  public CameraStateInput(Vector3 fp , Vector3 pos , Vector3 vu , double ps , int pm, double va)
  {
    copyFrom(fp , pos , vu , ps , pm , va);
  }



  /**
   * Each array is wrapped in a new Vector3 before the shared copyFrom path runs.
   */
  public CameraStateInput(double[] fp , double[] pos , double[] vu , double ps , int pm, double va)
  {
    copyFrom(new Vector3(fp) , new Vector3(pos) , new Vector3(vu) , ps , pm , va);
  }

  /**
   * Reads focal point, position, view up, parallel scale, projection mode and view angle from the
   * given view.
   */
  public CameraStateInput(VisView vv)
  {
    copyFrom(vv);
  }

  /** @deprecated
   *  Use  Constructor with Vector3 params
   */
  @Deprecated
  public CameraStateInput(DoubleVector fp , DoubleVector pos , DoubleVector vu , double ps , int pm){
    copyFrom(fp , pos , vu , ps , pm , 30);

  }
  public CameraStateInput(DoubleVector fp , DoubleVector pos , DoubleVector vu , double ps , int pm, double va ){
    copyFrom(fp , pos , vu , ps , pm , va);
  }

  public CameraStateInput(CameraStateInput csi)
  {
    copyFrom(csi);
  }

  protected void copyFrom(CameraStateInput csi)
  {
    copyFrom(csi.getFocalPointAsVec() , csi.getPositionAsVec() ,
            csi.getViewUpAsVec() , csi.getParallelScale() ,
            csi.getProjectionMode() , csi.getViewAngle());
  }

  protected void copyFrom(VisView vv)
  {
    copyFrom(vv.getFocalPoint(),vv.getPosition(),vv.getViewUp(),vv.getParallelScale().getValue(),vv.getProjectionMode(),vv.getViewAngle().getValue());
  }

  protected void copyFrom(DoubleVector fp , DoubleVector pos , DoubleVector vu , double ps , int pm, double va)
  {
    copyFrom(new Vector3(fp.toDoubleArray()) ,new Vector3(pos.toDoubleArray()) ,
             new Vector3(vu.toDoubleArray()),ps,pm,va);
  }

  /**
   * Common sink for every constructor and copyFrom overload. It fires no change events and, unlike
   * setViewAngle, does no clamping beyond rejecting angles <= 0.
   */
  protected void copyFrom(Vector3 fp , Vector3 pos , Vector3 vu , double ps , int pm, double va)
  {
    _focalPoint = new Vector3(fp);
    _position = new Vector3(pos);
    _viewUp = new Vector3(vu);
    // An angle <= 0 is not taken; the angle held before this call stays.
    if(va > 0)//don't accept anything below zero.
      _viewAngle = va;
    // Must run after the points and angle are stored, because a non-positive scale is derived from
    // the new distance and angle.
    copyPerspectiveParams(ps,pm);
  }

  /**
   * A scale <= 0, such as the -1 marker, is replaced by the value computed from the current
   * distance and view angle.
   */
  protected void copyPerspectiveParams(double ps , int pm)
  {
    _projectionMode = pm;
    _parallelScale = ps;
    if(_parallelScale <= 0)
    {
      matchParallelScaleToPerspectiveFocalDistance();
    }

  }

  public double[] getFocalPoint()
  {
    return getFocalPointAsVec().toArray();
  }

  public Vector3 getFocalPointAsVec()
  {
    return new Vector3(_focalPoint);
  }

  public double[] getPosition()
  {
    return getPositionAsVec().toArray();
  }


  protected Vector3 getPositionAsVec()
  {
    return new Vector3(_position);
  }

  public double[] getViewUp()
  {
    return getViewUpAsVec().toArray();
  }

  protected Vector3 getViewUpAsVec()
  {
    return new Vector3(_viewUp);
  }

  public int getProjectionMode()
  {
    return _projectionMode;
  }

  /**
   * Only mode 1 counts as parallel; zoom, isEqual and the projection matrix all treat an unset
   * mode like perspective.
   */
  protected boolean isParallelProjection()
  {
    return (getProjectionMode() == 1);
  }

  protected boolean isPerspectiveProjection()
  {
    return (getProjectionMode() == 0);
  }

  @Internal
  public boolean isProjectionUnset()
  {
    return (getProjectionMode() == -1);
  }

  public double getParallelScale()
  {
    return _parallelScale;
  }



  /**
   * Scale = 2 · distance · sin(viewAngle · π/720). Example: distance 1 with angle 30 gives
   * sin(π/24) ≈ 0.1305, so the scale is about 0.261.
   */
  protected void matchParallelScaleToPerspectiveFocalDistance()
  {
    _parallelScale = 2 * getDistanceFromPosToFocalPt() * Math.sin( 0.5 * getViewAngle() * Math.PI/360.0 );
  }

  /**
   * Inverse of the method above: keeps the focal point and moves the position to distance = 0.5 ·
   * scale / sin(viewAngle · π/720). A scale of 0.261 with angle 30 gives back a distance of about
   * 1.
   */
  protected void matchPerspectiveFocalDistanceToParallelScale()
  {
    setDistanceFromFocalPtToPos( 0.5 * getParallelScale()/Math.sin( 0.5 * getViewAngle() * Math.PI/360.0 ) );
  }

  /**
   * Points from the position to the focal point; getViewPlaneNormal is the normalized opposite,
   * pointing from the focal point back toward the camera.
   */
  protected Vector3 getViewDir(boolean normalize)
  {
    Vector3 dir = new Vector3();
    _focalPoint.sub(_position , dir);
    if(normalize)
      dir.normalizeLocal();
    return dir;
  }

  protected Vector3 getViewPlaneNormal()
  {
    Vector3 viewPlaneNormal = new Vector3();
    _position.sub(_focalPoint, viewPlaneNormal);

    viewPlaneNormal.normalizeLocal();
    return viewPlaneNormal;
  }

  /**
   * Gets the distance between current the camera position and focal point
   *
   * @return distance between camera position and focal point
   */
  protected double getDistanceFromPosToFocalPt()
  {
    return getViewDir(false).length();
  }

  /**
   * Sets the distance between current the camera position and focal point
   *
   * @param dist distance between camera position and focal point
   */
  protected void setDistanceFromPosToFocalPt(double dist)
  {
    // Keeps the position and moves the focal point along the unit view direction; no change event
    // is fired.
    Vector3 dir = getViewDir(true);
    dir.scaleLocal(dist);
    _focalPoint = _position.add(dir , null);
  }

  protected void setDistanceFromFocalPtToPos(double dist)
  {
    // Keeps the focal point and moves the position back along the unit view direction; no change
    // event is fired.
    Vector3 dir = getViewDir(true);
    dir.scaleLocal(dist);
    _position = _focalPoint.sub(dir , null);
  }
  /** @exclude
   */
  public void setViewUp(double[] vu)
  {
    setViewUp(new Vector3(vu));
  }

  /** @exclude
   */
  public void setViewUp(Vector3 vu)
  {
    // Stores the caller's Vector3 object itself, as the other Vector3 setters do, so later edits
    // to that object change this camera without any event.
    _viewUp = vu;
    firePropertyChange("ViewUp");
  }

  /** @exclude
   */
  public void setPosition(double[] pos)
  {
    setPosition(new Vector3(pos));
  }

  /** @exclude
   */
  public void setPosition(Vector3 pos)
  {
    _position = pos;
    firePropertyChange("Position");
  }

  /** @exclude
   */
  public void setFocalPoint(double[] fp)
  {
    setFocalPoint(new Vector3(fp));
  }

  /** @exclude
   */
  public void setFocalPoint(Vector3 fp)
  {
    _focalPoint = fp;
    firePropertyChange("FocalPoint");
  }

  /** @exclude
   */
  public void setProjectionMode(int pm)
  {
    _projectionMode = pm;
    firePropertyChange("ProjectionMode");
  }

  /** @exclude
   */
  public void setProjectionModeToParallel()
  {
    setProjectionMode(1);
  }

  /** @exclude
   */
  public void setProjectionModeToPerspective()
  {
    setProjectionMode(0);
  }

  public void setProjectionModeToUnset()
  {
    setProjectionMode(-1);
  }

  /** @exclude
   */
  public void setParallelScale(double ps)
  {
    _parallelScale = ps;
    firePropertyChange("ParallelScale");
  }

  /** @exclude
   */
  public void setViewAngle(double va) {
    //perspective view angle in degrees (vertical).
    va = ViewAngle.clampAngle(va);

    // The stored value is the one returned by ViewAngle.clampAngle, not the raw argument.
    _viewAngle=va;
    firePropertyChange(VIEW_ANGLE);
  }


  /**
   * Creates an independent copy of camera state
   * @return a copy of camera state
   */
  public CameraStateInput copy()
  {
    // Goes through the six-argument constructor, so the new instance starts with its own empty
    // listener list.
    return new CameraStateInput(_focalPoint , _position , _viewUp , _parallelScale , _projectionMode ,_viewAngle);
  }

  /**
   * copyFrom fires nothing, so only these two events reach listeners, even when the position,
   * focal point or view up changed.
   */
  public void setInput(CameraStateInput csi)
  {
    copyFrom(csi);
    firePropertyChange("ParallelScale");
    firePropertyChange(VIEW_ANGLE);
  }

  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    _changes.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    _changes.removePropertyChangeListener(l);
  }

  private void firePropertyChange(String tag)
  {

    // Because old and new values are both null, PropertyChangeSupport fires on every call;
    // listeners learn only which property changed and must read the new value back.
    _changes.firePropertyChange(tag, null , null);
  }


  /** @exclude
   */
  public void orthogonalizeViewUp()
  {
    // The normal points from the focal point to the camera. The new up keeps the part of the old
    // up that is perpendicular to it.
    Vector3 viewPlaneNormal =  getViewPlaneNormal();

    // Make the view up orthogonal to viewPlaneNormal
    Vector3 viewSideways = new Vector3(_viewUp).cross(viewPlaneNormal, null);
    // The cross product is zero when the up is zero or parallel to the normal. Otherwise normal ×
    // unit sideways is a unit vector perpendicular to the normal, lying in the plane of the old up
    // and the normal.
    if(viewSideways.lengthSqr()!=0) {
      viewSideways.normalizeLocal();
      _viewUp = viewPlaneNormal.cross(viewSideways, null);
    }
    else {
      // view up is parallel to the view plane normal: try each coordinate axis instead
      boolean foundViewUp = false;
      // Tries x, then y, then z, and keeps the first axis that is not parallel to the normal.
      // Example: normal (0,0,1) with the x axis gives sideways (0,-1,0) and a new up of (1,0,0).
      // The field is assigned directly, so no event fires.
      for(int i = 0; i < 3 && (foundViewUp == false); i++)
      {
        Vector3 newViewUp=new Vector3();
        newViewUp.set(i == 0 ? 1 : 0 , i == 1 ? 1 : 0 , i == 2 ? 1 : 0);
        viewSideways = new Vector3(newViewUp).cross(viewPlaneNormal, null);
        if(viewSideways.lengthSqr()!=0) {
          _viewUp = viewPlaneNormal.cross(viewSideways, null);
          foundViewUp = true;
        }
      }
      // When no axis works, _viewUp keeps its earlier value and only a warning is logged.
      if(!foundViewUp) {
        logger.log(NeoErrorManager.WARNING,"Unable to find valid view up vector for view plane normal {0}", viewPlaneNormal);
      }
    }
  }

  /**
   * Moves the position along the view line so the distance becomes distance / amount, keeping the
   * focal point. Amount 2 turns a distance of 10 into 5; amounts <= 0 are ignored.
   */
  protected void dolly(double amount)
  {
    if(amount <= 0.0) return;
    double origFP = getDistanceFromPosToFocalPt();
    double newFP = origFP / amount;

    Vector3 viewDir = getViewDir(true);
    viewDir.scaleLocal(newFP);
    setPosition(getFocalPointAsVec().sub(viewDir, null));
  }

  /**
   * Parallel mode divides the scale through setParallelScale, which fires an event. Otherwise the
   * view angle is divided directly, bypassing setViewAngle's clamp and firing nothing. Amount 2
   * turns 30 degrees into 15.
   */
  protected void zoom(double amount)
  {
    if(amount <= 0.0) return;
    if( isParallelProjection())
      setParallelScale(getParallelScale()/amount);
    else
      _viewAngle = _viewAngle/amount;
  }


  @Override
  public String toString()
  {
    return "focal point: " + getFocalPointAsVec().toString() + "\n" + "position: " + getPositionAsVec().toString() + "\nview up: " + getViewUpAsVec().toString() + "\nprojection mode: " + getProjectionMode() + "\nparallel scale: " + getParallelScale() + "\nview angle: " + getViewAngle();
  }

  /** @exclude
   */
  public boolean resetOnBounds(double aspect, double[] bounds, boolean force3D, boolean isInit)
  {
    // bounds is read as [xmin, xmax, ymin, ymax, zmin, zmax]. A null array returns false with
    // nothing changed.
    if (bounds == null)
      return false;

    // Put everything in the viewport.
    // Need the actual distance to the closest face of the bounding box,
    // given the current camera aim and position.

    setViewAngle(30);
    double w3=bounds[1]-bounds[0];
    double w2=bounds[3]-bounds[2];
    double w1=bounds[5]-bounds[4];
    // By this point the view angle has already been reset to 30 and its event fired, even when
    // this returns false.
    if(w3<0 || w2<0 || w1<0) return false;//failure

    // radius is half the box diagonal, with 0.5 used for a point-sized box. Example: a unit cube
    // gives √3/2 ≈ 0.866.
    double radius=w3*w3+w2*w2+w1*w1;
    if(radius==0) radius=0.5;
    else radius = Math.sqrt(radius)*0.5;
    // Places the camera far enough that a sphere of that radius fits the half angle: 0.866 /
    // sin(15°) ≈ 3.35 for the cube. When the viewport is narrower than tall, the distance is
    // divided by the aspect, so aspect 0.5 doubles it.
    double distance= radius/Math.sin( getViewAngle() * Math.PI/360.0 );
    if(aspect<1) distance/=aspect;
    Vector3 vn= getViewPlaneNormal();
    // A zero normal, as when the position equals the focal point, falls back to +z, so the camera
    // looks down -z.
    if(vn.lengthSqr()==0) {
      vn.set(0,0,1);
    }
    Vector3 vup=getViewUpAsVec();
    // An initial reset ignores the current orientation and uses normal +z with +y up.
    if (isInit) {
      vn.set(0,0,1);
      vup.set(0,1,0);
    }

    // If there is a bad dimension in the bounding box, set up for 2D
    boolean has2DBB = false;
    // A box that is flat in one axis is viewed along that axis: flat x looks along x with +y up,
    // flat y along y with +z up, and flat z along z with +y up. The first flat axis found wins.
    if (!force3D) {
      final double eps = 1e-6;
      if(Math.abs(w3)<eps ) {
        has2DBB = true;
        vn.set(1,0,0);
        vup.set(0,1,0);
      }
      else if(Math.abs(w2)<eps ) {
        has2DBB = true;
        vn.set(0,1,0);
        vup.set(0,0,1);
      }
      else if(Math.abs(w1)<eps ) {
        has2DBB = true;
        vn.set(0,0,1);
        vup.set(0,1,0);
      }
    }

    //In case the default view direction is parallel to the new view up, we need to rotate it:
    if ((force3D || ! has2DBB) && Math.abs(vup.dot(new Vector3(vn) )) > 0.999)
      vup.set(-vup.z,vup.x,vup.y);

    // TODO: Still possible for camera projection of bounds to be
    // too big for window when viewAngle < 90 degrees. Detect this
    // and adjust distance accordingly.

    Vector3 center=new Vector3( (bounds[0]+bounds[1])/2,(bounds[2]+bounds[3])/2 , (bounds[4]+bounds[5])/2 );

    // The camera sits distance units from the box center along the normal and looks back at the
    // center.
    vn.scaleLocal(distance);
    Vector3 pos=center.add(vn, null);

    // radius becomes the parallel scale, so it is kept as given. The current projection mode and
    // the 30-degree angle are reused, and copyFrom fires no further events.
    copyFrom(center , pos , vup , radius, getProjectionMode(), getViewAngle());
    return true;
  }

  /**
   * Vectors are compared with Vector3.isEqual and scalars with exact equality. In mode 1 only the
   * parallel scale is compared; in any other mode only the view angle is.
   */
  protected boolean isEqual(CameraStateInput cs)
  {
    if(!getPositionAsVec().isEqual(cs.getPositionAsVec())) return false;
    if(!getFocalPointAsVec().isEqual(cs.getFocalPointAsVec())) return false;
    if(!getViewUpAsVec().isEqual(cs.getViewUpAsVec())) return false;
    if(getProjectionMode() != cs.getProjectionMode())
      return false;
    if(isParallelProjection())
    {
      if(getParallelScale() != cs.getParallelScale())
        return false;
    }
    else{
      if(getViewAngle() != cs.getViewAngle()) return false;
    }
    return true;
  }

  /**
   * Helper function for rotation. Computes a 4x4 rotation matrix for this view.
   */
  protected Matrix4 getRotation()
  {
    // Rows are right, up and out, so the matrix maps world directions onto camera axes. An up
    // within about 2.6 degrees of out is permuted to (-z, x, y) so the cross product does not
    // collapse.
    Vector3 up = getViewUpAsVec();
    Vector3 out = getViewPlaneNormal();

    if (Math.abs(up.dot(out)) > 0.999)
      up.set(-up.z ,up.x, up.y);
    Vector3 right = up.cross(out, null);
    return new Matrix4(right.x , right.y , right.z , 0 ,
                    up.x , up.y , up.z , 0 ,
                    out.x , out.y , out.z , 0 ,
                    0 , 0 , 0 , 1);
  }

  protected void rotateAroundPt(Vector3 pt, Quaternion rotation)
  {
    rotateAroundPt(pt, rotation.toMatrix( null));
  }

  /**
   * Frames the rotation between a translation by pt and one by -pt on one Transform3D, then
   * applies it to position, focal point and view up through applyMatrix.
   */
  protected void rotateAroundPt(Vector3 pt, Matrix4 rotationMat)
  {
    Transform3D t = new Transform3D();
    t.translate(pt.x , pt.y , pt.z);
    t.setRotation(rotationMat);
    t.translate(-pt.x , -pt.y , -pt.z);
    applyTransform(t);
  }

  public void translate(Vector3 t)
  {
    // Moves the position and focal point by t. The view up travels as an offset from the position,
    // so its direction is unchanged before re-orthogonalizing.
    Transform3D tr = new Transform3D();
    tr.translate(t.x , t.y , t.z);
    applyTransform(tr);
  }

  protected void applyTransform(Transform3D tform)
  {
    applyMatrix(tform.getMatrix(), true);
  }


  protected void applyMatrix(Matrix4 mat, boolean doOrthoViewUp)
  {
    // The view up is a direction, so it becomes the point position + up, is transformed, and then
    // has the new position subtracted. This cancels any translation in the matrix, and it relies
    // on reading the old position first.
    Vector3 pos = getPositionAsVec();
    Vector3 vu = pos.add(getViewUpAsVec(), null);
    pos = new Vector3(mat.multiplyPoint(pos.toArray(), null));
    // setPosition, setFocalPoint and setViewUp each fire their own event, in that order.
    setPosition(pos);
    vu = new Vector3(mat.multiplyPoint(vu.toArray(), null));
    setFocalPoint(mat.multiplyPoint(getFocalPointAsVec().toArray(), null));
    if(doOrthoViewUp) {
      setViewUp(vu.sub(pos, null));
      orthogonalizeViewUp();
    }
    else
    {
      // Without re-orthogonalizing, the transformed up is only scaled to unit length.
      setViewUp(vu.sub(pos , null).normalize(null));
    }
  }

  public void changeElevation(double deg)
  {
    // The elevation axis is up × normal, the camera's sideways axis, and the rotation pivots on
    // the focal point. Degrees are converted to radians, so 90 becomes π/2.
    Vector3 vu = getViewUpAsVec();
    Vector3 vpn =  getViewPlaneNormal();
    Vector3 cv = vu.cross(vpn, null);
    Quaternion q = new Quaternion().createQuaternionFromAxisAndAngle(cv , deg * Math.PI/180);
    rotateAroundPt(getFocalPointAsVec() , q);
  }

  public void changeAzimuth(double deg)
  {
    Vector3 vu = getViewUpAsVec();
    // Rotates about the current view up through the focal point, swinging the camera around it.
    Quaternion q = new Quaternion().createQuaternionFromAxisAndAngle(vu , deg * Math.PI/180);
    rotateAroundPt(getFocalPointAsVec() , q);
  }
  /**
   * Resets the view up if it is zero or parallel to the view direction.
   */
  public void checkAndChangeViewUp()
  {
    // A zero cross product means the up is zero or parallel to the view direction, or that the
    // view direction itself is zero; only then is the up rebuilt.
    Vector3 viewDir = _focalPoint.sub(_position, null);
    Vector3 cp = viewDir.cross(_viewUp, null);
    if (cp.lengthSqr() == 0)
      orthogonalizeViewUp();
  }

  /** @exclude
   */
  protected Matrix4 getViewTransformMatrix()
  {
    // Rows are sideways, orthogonal up and normal, and the translation is -rotation · position.
    // Example: position (0,0,5), focal point at the origin and up +y give the identity rotation
    // with m23 = -5, so the world origin lands at (0,0,-5) in front of the camera.
    Matrix4 mat = new Matrix4();
    mat.Identity();

    // Vector3 orientation.
    Vector3 viewNormal = getViewPlaneNormal();
    Vector3 sideways = _viewUp.cross(viewNormal, null);
    sideways.normalizeLocal();
    Vector3 orthoUp = viewNormal.cross(sideways, null);
    //inverse:
    mat.m00 = sideways.x;    mat.m01 = sideways.y; mat.m02 = sideways.z;
    mat.m10 = orthoUp.x;     mat.m11 =  orthoUp.y; mat.m12 = orthoUp.z;
    mat.m20 = viewNormal.x;  mat.m21 = viewNormal.y; mat.m22 = viewNormal.z;

    // Vector3 position (negative of translation)
    // Since matrix is orthogonal negative of translation is negative position
    // dotted with each column vector.
    mat.m03 = -sideways.x * _position.x  + -sideways.y * _position.y  + -sideways.z * _position.z  ;
    mat.m13 = -orthoUp.x *  _position.x  + -orthoUp.y * _position.y  + -orthoUp.z * _position.z ;
    mat.m23 = -viewNormal.x * _position.x  + -viewNormal.y * _position.y  + -viewNormal.z * _position.z  ;
    return mat;
  }

  /** @exclude
   */
  protected Matrix4 getProjectionTransformMatrix(double aspect, double nearZ, double farZ, double nearClip, double farClip)
  {
    double width, height;

    Matrix4 mat = new Matrix4();
    mat.Identity();

    // Parallel height is the scale itself. Perspective height is nearClip · tan(angle/2), so m00
    // and m11 reduce to 1 / (aspect · tan) and 1 / tan. With m32 = -1, w becomes -z. farClip must
    // differ from nearClip.
    if (isParallelProjection()) {
      height = getParallelScale();
      width = height * aspect;
    }
    else {
      double factor = Math.tan(Math.toRadians(getViewAngle()) / 2.0);
      height = nearClip * factor;
      width = height * aspect;
    }

    if (isParallelProjection()) {
      mat.m00 = 1 / width;
      mat.m11 = 1 / height;
      mat.m22 = -2 / (farClip - nearClip);
      mat.m23 = -(nearClip + farClip) / (farClip - nearClip);
    }
    else {
      mat.m00 = nearClip / width;
      mat.m11 = nearClip / height;
      mat.m22 = -(nearClip + farClip) / (farClip - nearClip);
      mat.m32 = -1.0;
      mat.m23 = -2.0 * nearClip * farClip/(farClip - nearClip);
      mat.m33 = 0.0;
    }

    // Remaps normalized depth z' = z · (farZ - nearZ)/2 + (nearZ + farZ)/2, so -1 becomes nearZ
    // and 1 becomes farZ. For example, with range 0 to 1, a depth of 0 becomes 0.5.
    Matrix4 zAdjustBuffer = new  Matrix4();
    zAdjustBuffer.Identity();
    zAdjustBuffer.m22 = (farZ - nearZ) / 2;
    zAdjustBuffer.m23 = (nearZ + farZ) / 2;

    return zAdjustBuffer.multiply(mat, null);
  }

  public Matrix4 getCompositeProjectionViewTransformMatrix(double aspect, double nearZ, double farZ, double nearClip, double farClip){
    Matrix4 proj = getProjectionTransformMatrix( aspect,  nearZ,  farZ, nearClip,  farClip);
    Matrix4 view = getViewTransformMatrix();
    // The view transform is applied first and the projection second.
    return proj.multiply(view, null);
  }

  protected Vector3 multPtByMatrix(Vector3 pt, Matrix4 m){
    // Reads the flat array with stride 4, so output x uses entries 0, 4, 8 and 12, with 12 as the
    // translation term. The divide by w is skipped when w is zero.
    double[] mat = m.toArray1D( null);
    Vector3 result = new Vector3();
    result.x=  pt.x*mat[0] + pt.y*mat[4] + pt.z*mat[8] + mat[12];
    result.y=  pt.x*mat[1] + pt.y*mat[5] + pt.z*mat[9] + mat[13];
    result.z=  pt.x*mat[2] + pt.y*mat[6] + pt.z*mat[10] + mat[14];

    double w= pt.x*mat[3] + pt.y*mat[7] + pt.z*mat[11] + mat[15];
    if (w != 0)
      {
        result.x /= w;
        result.y /= w;
        result.z /= w;
      }
    return result;
  }

  /**
   * Projects a world point into normalized view coordinates.
   * @param worldPt
   * World coordinate pts.
   * @param aspect
   * ratio of view area width to view area height
   * @param nearZ
   * min value of the depth range
   * @param farZ
   * max value of the depth range
   * @param nearClip
   * near distance to the clipping plane
   * @param farClip
   * far distance to the clipping plane
   * @return
   * 3D vec of the input point in the Normalized Viewport.
   */
  @Internal
  public Vector3 projectWorldToView(Vector3 worldPt, double aspect, double nearZ, double farZ, double nearClip, double farClip)
  {
    Matrix4 m = getCompositeProjectionViewTransformMatrix(aspect,nearZ,farZ,nearClip,farClip);
    return multPtByMatrix(worldPt,m);
  }

  @Internal
  public Vector3 projectViewToDisplay(Vector3 viewPt, int screenWidth, int screenHeight , Rectangle2D.Double sceneViewport)
  {
    // Maps [-1,1] onto the viewport fraction, then scales it to pixels. Example: x = 0 with
    // viewport x 0, width 1 and screen width 800 gives 400.
    Vector3 displayPt = new Vector3(viewPt);//x&y are normalized in -1 to 1 range.
    displayPt.x = (((displayPt.x + 1.0) / 2.0  * sceneViewport.width) + sceneViewport.x) * (double)screenWidth;
    displayPt.y = (((displayPt.y + 1.0) / 2.0 * sceneViewport.height ) + sceneViewport.y) * (double)screenHeight;
    //z remains unchanged.
    return displayPt;
  }

  @Internal
  public Vector3 projectWorldToDisplay(Vector3 worldPt, double aspect, double nearZ, double farZ, double nearClip, double farClip, int screenWidth, int screenHeight , Rectangle2D.Double sceneViewport){
    Vector3 viewPt = projectWorldToView(worldPt , aspect, nearZ,  farZ,  nearClip,  farClip);
    return projectViewToDisplay( viewPt, screenWidth, screenHeight ,sceneViewport);
  }

  @Internal
  public Vector3 projectViewtoWorld(Vector3 viewPt, double aspect, double nearZ, double farZ, double nearClip, double farClip)
  {
    Matrix4 m = getCompositeProjectionViewTransformMatrix(aspect, nearZ,  farZ,  nearClip,  farClip);
    // When invert returns null, the origin is returned instead of a projected point.
    m = m.invert(null, 0.0);
    if(m == null) return new Vector3(0,0,0);
    return multPtByMatrix(viewPt,m);
  }


  @Internal
  public Vector3 projectDisplayToView(Vector3 displayPt, int screenWidth, int screenHeight , Rectangle2D.Double sceneViewport)
  {
    Vector3 viewPt = new Vector3(displayPt);
    //x and y are normalized to the -1 to 1 range; z is kept
    viewPt.x = 2 * ((displayPt.x / (double)screenWidth) - sceneViewport.x ) / sceneViewport.width - 1;
    viewPt.y = 2 *((displayPt.y / (double)screenHeight) - sceneViewport.y ) / sceneViewport.height - 1;
    return viewPt;
  }


  @Internal
  public Vector3 projectDisplayToWorld(Vector3 displayPt, double aspect, double nearZ, double farZ, double nearClip, double farClip , int screenWidth, int screenHeight , Rectangle2D.Double sceneViewport){
    Vector3 viewPt = projectDisplayToView( displayPt, screenWidth, screenHeight , sceneViewport);
    return projectViewtoWorld(viewPt,  aspect,  nearZ,  farZ,  nearClip,  farClip);
  }

}
