package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * This class manages the axes glued to a X-Y Plot.
 * 
 */
@StarBean(display = "Axes", hint = "2D Cartesian axis manager")
public class Cartesian2DAxisManager extends AxisManagerWithWidget
{
  /**
   * These are the property keys under which the preferred axes are stored.
   */
  private static final String PREFERRED_X_AXIS = "PreferredXAxis";
  private static final String PREFERRED_Y_AXIS = "PreferredYAxis";
  /**
   * These are the command names sent to execute; the NoResult command returns nothing the caller
   * reads.
   */
  private static final String CREATE_COMMAND = "Cartesian2DAxisManager.createAxis";
  private static final String CREATE_NO_RESULT_COMMAND = "Cartesian2DAxisManager.createAxisNoResult";

  /**
    * Constructs a Cartesian2DAxisManager
    * 
    * @param key The object key
    */
  public Cartesian2DAxisManager(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
    * Retrieves the preferred X-axis presentation name
    * 
    * @return The preferred X-axis presentation name
    */
  @StarBeanProperty(display = "Preferred X-Axis", hint = "X-axis assigned to new datasets.", editor = PlotAxisEditor.class)
  public String getPreferredXAxisInput()
  {
    Axis axis = getPreferredXAxis();
    // When no preferred axis is set, the editor's null-axis string is shown in its place.
    return axis != null ? axis.getPresentationName() : PlotAxisEditor.NULL_AXIS_STRING;
  }

  /**
    * Sets the preferred X-axis.
    * 
    * @param axisInput The new preferred X-axis
    */
  @Internal
  public void setPreferredXAxisInput(String axisInput)
  {
    // The name is resolved with hasObject, and the result is stored as the preferred X-axis as it
    // is.
    setPreferredXAxis(hasObject(axisInput));
  }

  /**
    * Retrieves axis considered the preferred X-axis for this plot
    * 
    * @return X-axis considered the preferred X-axis for this plot
    */
  public Axis getPreferredXAxis()
  {
    // The stored object is cast to Axis, so only an Axis may be set under this key.
    return (Axis) getClientServerObject(PREFERRED_X_AXIS);
  }

  /**
    * Sets the X-axis considered to be the preferred X-axis for this plot
    * 
    * @param theAxis X-axis considered to be the preferred X-axis for this plot
    */
  public void setPreferredXAxis(Axis theAxis)
  {
    set(PREFERRED_X_AXIS, theAxis);
  }

  /**
    * Retrieves the preferred Y-axis presentation name
    * 
    * @return The preferred Y-axis presentation name
    */
  @StarBeanProperty(display = "Preferred Y-Axis", hint = "Y-axis assigned to new datasets.", editor = PlotAxisEditor.class)
  public String getPreferredYAxisInput()
  {
    Axis axis = getPreferredYAxis();
    return axis != null ? axis.getPresentationName() : PlotAxisEditor.NULL_AXIS_STRING;
  }

  /**
    * Sets the preferred Y-axis.
    * 
    * @param axisInput The new preferred Y-axis
    */
  @Internal
  public void setPreferredYAxisInput(String axisInput)
  {
    setPreferredYAxis(hasObject(axisInput));
  }

  /**
    * Retrieves axis considered the preferred Y-axis for this plot
    * 
    * @return Y-axis considered the preferred Y-axis for this plot
    */
  public Axis getPreferredYAxis()
  {
    return (Axis) getClientServerObject(PREFERRED_Y_AXIS);
  }

  /**
    * Sets the Y-axis considered to be the preferred Y-axis for this plot
    * 
    * @param theAxis Y-axis considered to be the preferred Y-axis for this plot
    */
  public void setPreferredYAxis(Axis theAxis)
  {
    set(PREFERRED_Y_AXIS, theAxis);
  }

  /**
    * Creates a new axis at the given position.
    * 
    * @param position Depending on the position, the axis will be automatically oriented
    * @return A new 2D Cartesian axis
    */
  public Axis createAxis(Cartesian2DAxis.Position position)
  {
    // The keys "AxisManager" and "Position" are what the create command expects.
    NeoProperty args = new NeoProperty();
    args.put("AxisManager", this);
    args.put("Position", position);

    NeoProperty response = execute(CREATE_COMMAND, args);
    // The new axis is read from "Created" in the response and resolved through the object
    // registry. It is journaled before being returned.
    Axis axis = (Axis) response.getObject("Created", getObjectRegistry());
    journalObjectCreation(axis);
    return axis;
  }

  /**
    * Creates a new axis at the given position without waiting for the result.
    * @param position Depending on the position, the axis will be automatically oriented
    */
  @Internal
  public void createAxisNoResult(Cartesian2DAxis.Position position)
  {
    NeoProperty args = new NeoProperty();
    args.put("AxisManager", this);
    args.put("Position", position);

    // addPending is called before the command is sent. No response is read and nothing is
    // journaled here.
    addPending();
    execute(CREATE_NO_RESULT_COMMAND, args);
  }

  @Override
  protected void journalObjectCreation(Object obj)
  {
    // Only Cartesian2DAxis objects are journaled, as a createAxis call whose single argument is
    // the axis position; anything else is ignored.
    if (obj instanceof Cartesian2DAxis)
    {
      Cartesian2DAxis axis = (Cartesian2DAxis) obj;
      Cartesian2DAxis.Position position = axis.getPosition();
      NeoJournableArgument[] jArgs =
        {new NeoEnumArg(position)};
      methodToJournal("createAxis", jArgs, axis, Axis.class);
    }
  }
}
