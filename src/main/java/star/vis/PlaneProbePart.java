package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.common.Part;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.PlaneProbeEditorPanel;

/**
 * Defines a probe which is a plane in a plotter.
 */
@StarBean(display="Presentation Grid", hint="Presentation Grid Part", visualId="PartPlaneProbeNodeIcon")
public class PlaneProbePart extends Part
{
  /**
   * Constructs a new instance
   *
   * @param key
   */
  public PlaneProbePart(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Change the normal vector
   */
  public void setNormal(DoubleVector vals)
  {
    // Only a three-component vector is stored. Any other size is ignored with no error and no
    // change event. A null vector throws here.
    if (!vals.isEmpty() && vals.size() == 3)
    {
      getNormalCoordinate().setValue(vals);
      // The event names the NormalInput bean property rather than Normal, so views bound to
      // getNormalInput refresh after a raw value change too.
      firePropertyChange("NormalInput");
    }
  }

  /**
   * Returns the normal vector
   * @return the normal vector
   */
  public DoubleVector getNormal()
  {
    return getNormalCoordinate().getValue();
  }

  /**
   * Returns the coordinate that stores the normal vector
   * @return the vector
   */
  public Coordinate getNormalCoordinate()
  {
    return (Coordinate)getClientServerObject("Normal");
  }

  @StarBeanProperty(display = "Normal", hint = "Plane normal", editor = CoordinateInputEditor.class)
  public CoordinateInput getNormalInput()
  {
    return getNormalCoordinate().getInput();
  }

  /**
   * Sets the normal vector input for this plane
   * @param v The new normal vector
   */
  public void setNormalInput(CoordinateInput v)
  {
    // v must not be null. Its vector is checked against its own coordinate system, not against the
    // part's coordinate system.
    DoubleVector vector = v.getVector();
    CoordinateSystem csys = v.getCoordinateSystem();

    // Only accept a valid orientation.
    if (GeometryUtilities.isValidOrientation(vector, csys))
    {
      // A rejected input leaves the stored normal unchanged and fires no event, so the caller gets
      // no sign that nothing was stored.
      getNormalCoordinate().setInput(v);
      firePropertyChange("NormalInput");
    }
  }

  /**
   * Returns the origin on the plane
   * @return the origin on the plane
   */
  public DoubleVector getOrigin()
  {
    return getOriginCoordinate().getValue();
  }

  /**
   * Sets the origin of the plane
   * @param vals the origin of the plane
   */
  public void setOrigin(DoubleVector vals)
  {
    // Same three-component rule as setNormal. Other sizes are dropped silently.
    if (!vals.isEmpty() && vals.size() == 3)
    {
      getOriginCoordinate().setValue(vals);
      firePropertyChange("OriginInput");
    }
  }

  /**
   * Returns the Coordinate that defines the origin of the plane
   * @return the Coordinate that defines the origin of the plane
   */
  public Coordinate getOriginCoordinate()
  {
    return (Coordinate)getClientServerObject("Origin");
  }

  @StarBeanProperty(display = "Origin", hint = "Plane Origin", editor = CoordinateInputEditor.class)
  public CoordinateInput getOriginInput()
  {
    return getOriginCoordinate().getInput();
  }

  /**
   * Set the origin on the plane
   * @param v the input for the origin
   */
  public void setOriginInput(CoordinateInput v)
  {
    // Unlike the normal, the origin input is stored without any validation.
    getOriginCoordinate().setInput(v);
    firePropertyChange("OriginInput");
  }

  /**
   * Returns the point on the plane for defining axis 1
   * @return the point on the plane for defining axis 1
   */
  public DoubleVector getPoint1()
  {
    return getPoint1Coordinate().getValue();
  }

  /**
   * Sets the point on the plane for defining axis 1
   * @param vals the point for axis 1
   */
  public void setPoint1(DoubleVector vals)
  {
    // Same three-component rule. It fires Point1Input, the same event as setPoint1Input.
    if (!vals.isEmpty() && vals.size() == 3)
    {
      getPoint1Coordinate().setValue(vals);
      firePropertyChange("Point1Input");
    }
  }

  /**
   * Returns the coordinate which defines point 1 on the plane for axis 1
   * @return the coordinate which defines point 1 on the plane for axis 1
   */
  public Coordinate getPoint1Coordinate()
  {
    return (Coordinate)getClientServerObject("Point1");
  }

  @StarBeanProperty(display = "Point 1", hint = "Vector for Axis 1", editor = CoordinateInputEditor.class)
  public CoordinateInput getPoint1Input()
  {
    return getPoint1Coordinate().getInput();
  }

  /**
   * Set point 1 on the plane
   * @param v the input for the point
   */
  public void setPoint1Input(CoordinateInput v)
  {
    // Stored without validation. The event name matches setPoint1, so both paths notify the same
    // listeners.
    getPoint1Coordinate().setInput(v);
    firePropertyChange("Point1Input");
  }

  /**
   * Returns the point on the plane for defining axis 2
   * @return the point on the plane for defining axis 2
   */
  public DoubleVector getPoint2()
  {
    return getPoint2Coordinate().getValue();
  }

  /**
   * Sets the point on the plane for defining axis 2
   * @param vals the point for axis 2
   */
  public void setPoint2(DoubleVector vals)
  {
    // Same three-component rule. Other sizes are ignored silently.
    if (!vals.isEmpty() && vals.size() == 3)
    {
      getPoint2Coordinate().setValue(vals);
      firePropertyChange("Point2Input");
    }
  }

  /**
   * Returns the coordinate that defines point 2 on the plane for defining axis 2
   * @return the coordinate that defines point 2 on the plane for defining axis 2
   */
  public Coordinate getPoint2Coordinate()
  {
    return (Coordinate)getClientServerObject("Point2");
  }

  @StarBeanProperty(display = "Point 2", hint = "Vector for Axis 2", editor = CoordinateInputEditor.class)
  public CoordinateInput getPoint2Input()
  {
    return getPoint2Coordinate().getInput();
  }

  /**
   * Set the coordinate system for this plane
   * @param csys the new coordinate system
   */
  public void setCoordinateSystem(CoordinateSystem csys)
  {
    set("CoordinateSystem", csys);
  }

  /**
   * Returns the coordinate system for this plane
   * @return csys the coordinate system for this plane
   */
  @StarBeanProperty(display = "Coordinate System", hint = "Coordinate System")
  public CoordinateSystem getCoordinateSystem()
  {
    return (CoordinateSystem)getClientServerObject("CoordinateSystem");
  }

  /**
   * Set point 2 on the plane
   * @param v the input for the point
   */
  public void setPoint2Input(CoordinateInput v)
  {
    // Stored without validation, with the same Point2Input event as setPoint2.
    getPoint2Coordinate().setInput(v);
    firePropertyChange("Point2Input");
  }

  /**
   * Set the resolution for axis 1
   * @param v the number of points of axis 1
   */
  public void setXResolution(int v)
  {
    set("XResolution", v);
  }

  /**
   * Get the resolution for axis 1
   * @return the resolution along axis 1
   */
  @StarBeanProperty(display = "X Resolution", hint = "Number Of points in X-Direction")
  public int getXResolution()
  {
    return getInt("XResolution");
  }

  /**
   * Set the resolution for axis 2
   * @param v the number of points of axis 2
   */
  public void setYResolution(int v)
  {
    set("YResolution", v);
  }

  /**
   * Get the resolution for axis 2
   * @return the resolution along axis 2
   */
  @StarBeanProperty(display = "Y Resolution", hint = "Number Of points in Y-Direction")
  public int getYResolution()
  {
    return getInt("YResolution");
  }

  /**
   * Is a widget used to visualize the plane?
   * @return true, a widget is used to visualize the plane
   */
  @Override
  public boolean usesWidget()
  {
    return true;
  }

  @Override
  public SourceEditorPanel createEditor()
  {
    // A new editor panel is built on every call.
    return new PlaneProbeEditorPanel(getSimulation());
  }

  /**
   * Returns the journal symbol for the inclusion of the child objects in journal commands
   * @return the journal command
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    // Each known child is matched by identity to the accessor that returns it, so a journal
    // command can reach it again. The child must be the very instance that accessor returns, or it
    // falls through.
    String j = asJournalSymbol() + ".";
    if (child == getOriginCoordinate())
    {
      j += "getOriginCoordinate()";
    }
    else if (child == getNormalCoordinate())
    {
      j += "getNormalCoordinate()";
    }
    else if (child == getPoint1Coordinate())
    {
      j += "getPoint1Coordinate()";
    }
    else if (child == getPoint2Coordinate())
    {
      j += "getPoint2Coordinate()";
    }
    else if (child == getCoordinateSystem())
    {
      j += "getCoordinateSystem()";
    }
    else
    {
      // Unknown children get the base class string, and the prefix built above is discarded.
      j = super.journalChild(child);
    }
    return j;
  }
}
