package star.vis;

import java.awt.datatransfer.DataFlavor;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.SimulationObject;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.annotation.StarBeanProperty;

/**
 * Class representation of a Plane. A plane is an infinite flat 2D structure oriented in R3 space and identified by a position
 * (point-of-origin) and direction (normal).
 * <p>
 */
public class PlaneBase extends SimulationObject implements ScreenplayComponentNameProvider
{

  /**
   * Transfer flavor bound to the PlaneBase class.
   */
  public final static DataFlavor PLANE_FLAVOR = new DataFlavor(PlaneBase.class, "Plane");

  public PlaneBase(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * PlaneManagerBase.getPlane(int) and updatePlanes match planes on this value, not on list
   * position.
   */
  public int getIndex()
  {
    return getInt("Index");
  }

  /**
   * Returns the plane's point-of-origin as a three dimensional vector.
   * 
   * @return the point-of-origin vector
   */
  public DoubleVector getOrigin()
  {
    // Returns the origin's internal vector, not the user-entered input.
    return getOriginCoordinate().getInternalVector();
  }

  /**
   * Sets the plane's point-of-origin to the passed vector.
   * 
   * @param dv point-of-origin vector
   */
  public void setOrigin(DoubleVector dv)
  {
    // Sets the coordinate's value. setOriginInput sets its input instead.
    getOriginCoordinate().setValue(dv);
  }

  public Coordinate getOriginCoordinate()
  {
    return (Coordinate) getClientServerObject("Origin");
  }

  /**
   * Provides a link to the origin coordinate of this clip plane.
   * 
   * @return This clip plane's origin as a {@link star.common.CoordinateInput} object.
   */
  @StarBeanProperty(readOnly = false, display = "Origin", hint = "Plane origin", editor = CoordinateInputEditor.class)
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.ClipPlane_Origin)
  public CoordinateInput getOriginInput()
  {
    return getOriginCoordinate().getInput();
  }

  /**
   * Set's this clip plane's origin using a {@link star.common.CoordinateInput} object.
   * 
   * @param v The input value of the origin.
   */
  public void setOriginInput(CoordinateInput v)
  {
    getOriginCoordinate().setInput(v);
  }

  /**
   * Returns the plane normal as three dimmensional vector.
   * 
   * @return the normal vector
   */
  @StarBeanProperty(readOnly = false, display = "Normal", hint = "Plane normal")
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.ClipPlane_Normal)
  public DoubleVector getNormal()
  {
    return getDoubleVector("Normal");
  }

  public void setNormal(DoubleVector n)
  {
    // Normals of any other length are ignored without error, leaving the stored normal unchanged.
    if (n.size() == 3)
    {
      set("Normal", n);
    }
  }

  @StarBeanProperty(readOnly = false, display = "Enabled", hint = "Switch plane on/off")
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.ClipPlane_Enabled)
  public boolean getEnabled()
  {
    return getBoolean("Enabled");
  }

  public void setEnabled(boolean v)
  {
    set("Enabled", v);
  }

  @Override
  public boolean isGraphicsObject()
  {
    return true;
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // The origin coordinate is journalled as getOriginCoordinate() on this plane. Every other
    // child uses the superclass form, which discards this prefix.
    String j = asJournalSymbol() + ".";
    if (child == getOriginCoordinate())
    {
      j += "getOriginCoordinate()";
    } else
    {
      j = super.journalChild(child);
    }
    return j;
  }
}
