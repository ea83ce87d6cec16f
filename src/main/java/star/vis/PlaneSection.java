package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.common.Vector3;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.PlaneSectionEditorPanel;

/**
 * A plane part defined by an origin and a normal. The origin and normal inputs are also exposed as
 * screenplay animation properties.
 */
@StarBean(display = "Plane Section", hint = "Plane Section Part")
public class PlaneSection extends ImplicitPart implements ScreenplayComponentNameProvider
{
  public PlaneSection(ClientServerObjectKey key)
  {
    super(key);
  }

  public void setOrigin(DoubleVector vals)
  {
    // Only three-component vectors are stored, and other sizes are ignored. Unlike PlaneProbePart,
    // no change event is fired here.
    if (!vals.isEmpty() && vals.size() == 3)
    {
      getOriginCoordinate().setValue(vals);
    }
  }

  public DoubleVector getOrigin()
  {
    return getOriginCoordinate().getValue();
  }

  /**
   * Returns the coordinate that defines the origin of the plane.
   *
   * @return Coordinate for the origin.
   */
  public Coordinate getOriginCoordinate()
  {
    return (Coordinate) getClientServerObject("Origin");
  }

  @StarBeanProperty(display = "Origin",
                    hint = "Origin",
                    editor = CoordinateInputEditor.class,
                    index = 0)
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.PlaneSection_Origin)
  public CoordinateInput getOriginInput()
  {
    return getOriginCoordinate().getInput();
  }

  /**
   * Sets the origin for the plane.
   *
   * @param v Input that defines the origin.
   */
  public void setOriginInput(CoordinateInput v)
  {
    // The origin input is stored without validation.
    getOriginCoordinate().setInput(v);
  }

  /**
   * Set the coordinate system for this plane
   *
   * @param csys the new coordinate system
   */
  public void setCoordinateSystem(CoordinateSystem csys)
  {
    set("CoordinateSystem", csys);
  }

  /**
   * Returns the coordinate system for this plane
   *
   * @return csys the coordinate system for this plane
   */
  @StarBeanProperty(display = "Coordinate System", hint = "Coordinate System", index = 1)
  public CoordinateSystem getCoordinateSystem()
  {
    return (CoordinateSystem) getClientServerObject("CoordinateSystem");
  }

  public void setOrientation(DoubleVector vals)
  {
    if (!vals.isEmpty() && vals.size() == 3)
    {
      getOrientationCoordinate().setValue(vals);
    }
  }

  public DoubleVector getOrientation()
  {
    return getOrientationCoordinate().getValue();
  }

  /**
   * Returns the orientation of a plane.
   *
   * @return Coordinate for the plane's orientation.
   */
  public Coordinate getOrientationCoordinate()
  {
    // The orientation is kept in the child named Normal, and the input property is displayed and
    // linked under that name.
    return (Coordinate) getClientServerObject("Normal");
  }

  @StarBeanProperty(display = "Normal",
                    hint = "Plane normal",
                    editor = CoordinateInputEditor.class,
                    index = 2,
                    link = "Normal")
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.PlaneSection_Normal)
  public CoordinateInput getOrientationInput()
  {
    return getOrientationCoordinate().getInput();
  }

  /**
   * Sets the orientation for the plane.
   *
   * @param v Input that defines the orientation
   */
  public void setOrientationInput(CoordinateInput v)
  {
    // v must not be null. A rejected orientation leaves the stored one unchanged, without error.
    DoubleVector vector = v.getVector();
    CoordinateSystem csys = v.getCoordinateSystem();

    // Only accept a valid orientation.
    if (GeometryUtilities.isValidOrientation(vector, csys))
    {
      getOrientationCoordinate().setInput(v);
    }
  }

  /**
   * Only records the amount as the PushAmount property.
   */
  public void push(double amt)
  {
    set("PushAmount", amt);
  }

  /**
   * The plane section is visualized with a widget.
   *
   * @return true
   */
  @Override
  public boolean usesWidget()
  {
    return true;
  }

  @Override
  public SourceEditorPanel createEditor()
  {
    return new PlaneSectionEditorPanel(getSimulation());
  }

  @Override
  public double[] getRange()
  {
    return getRange(getPartBoundingBox());
  }

  /**
   * Returns an array of the minimum and maximum of this parts offset range
   *
   * @return an offset array of double values
   */
  protected double[] getRange(Vector3[] boundingBox)
  {
    // This gives the widest span of input distance minus offset: the largest offset comes off the
    // low end and the smallest off the high end. Example: input [-2, 5] with offset [1, 3] gives
    // [-5, 4].
    double[] inputRange = getInputRange(boundingBox);
    double[] offsetRange = getValuesObject().getOffsetRange();
    return new double[]{inputRange[0] - offsetRange[1], inputRange[1] - offsetRange[0]};
  }

  /**
   * Find the signed distance of a point from the plane
   *
   * @param ptOnPlane a point on the plane
   * @param normal    the normal to the plane
   * @param p         the point whose distance is measured
   * @return signed distance of the point from the plane
   */
  public double distToParallelPlane(Vector3 ptOnPlane, Vector3 normal, Vector3 p)
  {
    double d;
    Vector3 q;
    Vector3 v;

    // Projecting on the normal vector
    d = normal.dot(p.sub(ptOnPlane, null));
    q = ptOnPlane.add(normal.scale(d, null), null);

    // Distance from the point
    v = q.sub(ptOnPlane, null);
    // The result is negative when p lies on the side opposite the normal.
    if (normal.dot(v) < 0.0)
    {
      return -v.length();
    }
    return v.length();
  }

  /**
   * Returns the journal symbol for the inclusion of the child objects in journal commands
   *
   * @return the journal command
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    if (child == getOriginCoordinate())
    {
      j += "getOriginCoordinate()";
    }
    else if (child == getOrientationCoordinate())
    {
      j += "getOrientationCoordinate()";
    }
    else if (child == getCoordinateSystem())
    {
      j += "getCoordinateSystem()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * Notifies property-change observers whatever property is passed in.
   */
  public void NeedsOffsetRangeRecompute(NeoProperty prop)
  {
    getPropertyChangeObservable().notifyObservers();
  }

  /**
   * Returns an array of the minimum and maximum of this parts input range
   *
   * @return an array of double values
   */
  @Override
  public double[] getInputRange()
  {
    return getInputRange(getPartBoundingBox());
  }

  /**
   * Returns an array of the minimum and maximum of this parts input range
   *
   * @return an array of double values
   */
  protected double[] getInputRange(Vector3[] boundingBox)
  {
    // The coordinate system origin is subtracted from the internal orientation vector before it is
    // used as a direction. For example, (1,0,5) with origin (0,0,5) gives (1,0,0).
    Vector3 normal = new Vector3(getOrientationCoordinate().getInternalVector().toDoubleArray())
      .sub(new Vector3(getCoordinateSystem().getOriginVector().toDoubleArray()), null);
    // The internal origin must have at least three components.
    DoubleVector origin_ = getOriginCoordinate().getInternalVector();
    Vector3 origin = new Vector3(origin_.getComponent(0),
                                 origin_.getComponent(1),
                                 origin_.getComponent(2));
    // Normalized so that distToParallelPlane returns real distances.
    normal = normal.normalize(null);
    // The range starts inverted so that the first corner sets both ends.
    double[] range = {Double.MAX_VALUE, -Double.MAX_VALUE};
    double dist;
    // Signed distances of the bounding box corners from the plane
    for (int i = 0; i < 8; i++)
    {
      // boundingBox needs at least eight corners, and only the first eight are read. Distance to a
      // plane is linear, so its extremes over a box lie at corners.
      dist = distToParallelPlane(origin, normal, boundingBox[i]);
      if (dist < range[0])
      {
        range[0] = dist;
      }
      if (dist > range[1])
      {
        range[1] = dist;
      }
    }
    return range;
  }
}
