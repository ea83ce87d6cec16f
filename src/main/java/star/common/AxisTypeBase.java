package star.common;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Instances of this class represent the axis type base
 */
@StarBean(display = "Axis Type", hint = "Axis type base")
public abstract class AxisTypeBase extends NamedObject
  implements PlotAxisVariableSetter
{
  /**
   * Key for Axis object id
   */
  @Internal
  public static final String AXIS = "Axis";

  /**
   * Gates setAxis: while this is false, axis changes are dropped.
   */
  @Internal
  public static final String AXIS_MODIFIABLE = "AxisModifiable";


  public AxisTypeBase(ClientServerObjectKey key)
  {
    super(key);
  }

  @Internal
  public boolean getAxisModifiable()
  {
    return getBoolean(AXIS_MODIFIABLE);
  }

  @StarBeanProperty(display = "Axis", hint = "Define the axis to which data is mapped.",
    editor = PlotAxisEditor.class)
  public String getAxisInput()
  {
    Axis axis = getAxis();
    // With no axis, the editor's placeholder string is shown instead of a name.
    return (axis != null) ? axis.getPresentationName() : PlotAxisEditor.NULL_AXIS_STRING;
  }

  @Internal
  public void setAxisInput(String axisInput)
  {
    // Without an axis manager the input is ignored. The result of looking up the name goes through
    // setAxis, which still honours AXIS_MODIFIABLE.
    AxisManager axisManager = PlotAxisEditor.getAxisManager(this);
    if (axisManager != null)
    {
      setAxis(axisManager.hasObject(axisInput));
    }
  }

  /**
   * Returns the axis to which the plot maps values.
   *
   * @return Axis to which values are mapped
   */
  public Axis getAxis()
  {
    return (Axis) getClientServerObject(AXIS);
  }

  /**
   * Sets the axis; ignored unless the axis is modifiable.
   *
   * @param theAxis
   */
  public void setAxis(Axis theAxis)
  {
    if (getAxisModifiable())
    {
      set(AXIS, theAxis);
    }
  }

  /**
   * Determine whether the specified axis variable can be assigned to this
   * XYAxisType
   *
   * @param axis to check against
   * @param var axis variable to check if acceptable
   */
  @Internal
  @Override
  public boolean acceptsAxisVariable(Axis axis, PlotAxisVariable var)
  {
    // The variable is accepted only for the axis this type is currently mapped to.
    return PlotAxisVariableSetter.super.acceptsAxisVariable(axis, var) && axis == getAxis();
  }

  /**
   * Axis types cannot be renamed
   */
  @Override
  public boolean canRename()
  {
    return false;
  }

  @Override
  public void copyProperties(ClientServerObject from)
  {
    // The object is declared to the journal before the properties are copied.
    getJournal().declare(this);
    super.copyProperties(from);
  }

  @Override
  public boolean isEmpty()
  {
    return true;
  }

  @Override
  public Collection<Object> getChildren()
  {
    Vector<Object> objects = new Vector<Object>();
    return objects;
  }

  /**
   * notify the views of a change in our state
   *
   * @param property
   */
  @Override
  protected void firePropertyChange(String property)
  {
    super.firePropertyChange(property);
    // Every property change also notifies the changed observable, so views refresh on any key.
    getChangedObservable().notifyObservers();
  }
}
