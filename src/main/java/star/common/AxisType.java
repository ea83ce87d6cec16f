package star.common;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.SerializableEnum;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 *
 * Instances of this class represent axis types.
 */
@StarBean(display = "X Type", hint = "Axis type")
public class AxisType extends AxisTypeBase implements ScalarFunctionProvider, DirectionVectorProvider, Selectable
{
  /**
   * Storage key for the mode. The link on getModeEnum ties the Data Type property to it.
   */
  private final static String MODE_TAG = "Mode";

  public AxisType(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Returns the name of the axis to which data is mapped.
   *
   * @return Name of the axis to which data is mapped
   */
  @StarBeanProperty(display = "X-Axis", hint = "Chart axis to which x-data is mapped.",
    editor = PlotAxisEditor.class)
  @Override
  public String getAxisInput()
  {
    return super.getAxisInput();
  }

  @StarBeanProperty(display = "Data Type", hint = "Define the mode by which data is computed.",
    link = MODE_TAG)
  public AxisTypeMode getModeEnum()
  {
    return getEnum(MODE_TAG, AxisTypeMode.class);
  }

  public void setMode(AxisTypeMode mode)
  {
    set(MODE_TAG, mode);
  }

  /**
   * Accessor for parent plot
   */
  public XYPlot getPlot()
  {
    // The parent is either the plot itself or an AxisTypeManager owned by the plot. Any other
    // arrangement gives null.
    ClientServerObject theParent = getParent();
    if (theParent instanceof XYPlot)
    {
      return (XYPlot) theParent;
    }
    if (theParent instanceof AxisTypeManager)
    {
      ClientServerObject grandParent = theParent.getParent();
      if (grandParent instanceof XYPlot)
      {
        return (XYPlot) grandParent;
      }
    }
    return null;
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
    // On top of the base checks, only field functions whose type is SCALAR are accepted.
    return super.acceptsAxisVariable(axis, var)
      && var instanceof FieldFunction && ((FieldFunction) var).getTypeAsEnum() == FieldFunctionTypeOption.Type.SCALAR;
  }

  @Internal
  @Override
  public boolean hasUnassignedAxisVariable(Axis axis, PlotAxisVariable var)
  {
    // The root object and field function manager are looked up on every call.
    RootObject root = ApplicationManager.getSingleton().getRootObject(this);
    FieldFunctionManager ffm = root.get(FieldFunctionManager.class);

    // Unassigned means either no field function at all or the manager's null function placeholder.
    return acceptsAxisVariable(axis, var)
      && (getScalarFunction().getFieldFunction() == null || getScalarFunction().getFieldFunction().equals(ffm.getNullFunction()));
  }

  @Internal
  @Override
  public void setAxisVariable(Axis axis, PlotAxisVariable var)
  {
    // A variable that is not accepted is ignored without error.
    if (acceptsAxisVariable(axis, var))
    {
      getScalarFunction().setFieldFunction((FieldFunction) var);
      // Switching to SCALAR makes the assigned function the child shown by getChildren.
      setMode(AxisTypeMode.SCALAR);
    }
  }

  /**
   * Always false
   */
  @Override
  public boolean isEmpty()
  {
    return false;
  }

  /**
   * Returns the keys to use in the geometry tree.
   *
   * @return Collection of child keys.
   */
  @Override
  public Collection<Object> getChildren()
  {
    Vector<Object> objects = new Vector<Object>();

    // Only the child for the active mode is listed, so the other one stays hidden while still
    // stored.
    switch (getModeEnum())
    {
    case DIRECTION:
      objects.add(getDirectionVector());
      break;

    case SCALAR:
      objects.add(getScalarFunction());
      break;
    }
    return objects;
  }

  /**
   * bean case symbol accessor
   *
   * @param child
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Identity comparisons against the current children. Any other child takes the superclass
    // text, and the prefix is dropped.
    if (child == getScalarFunction())
    {
      j += "getScalarFunction()";
    }
    else if (child == getDirectionVector())
    {
      j += "getDirectionVector()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * Retained for journal read back compatibility
   */
  @Deprecated
  public Units getUnits()
  {
    // Units come from the child of the active mode. Any unhandled mode gives null.
    switch (getModeEnum())
    {
    case DIRECTION:
      return getDirectionVector().getUnits();

    case SCALAR:
      return getScalarFunction().getUnits();
    }

    return null;
  }

  /**
   * Retained for journal read back compatibility
   *
   * @param units
   */
  @Deprecated
  public void setUnits(Units units)
  {
    // Only the child of the active mode gets the units. The inactive child is left unchanged.
    switch (getModeEnum())
    {
    case DIRECTION:
      getDirectionVector().setUnits(units);
      break;

    case SCALAR:
      getScalarFunction().setUnits(units);
      break;
    }
  }

  /**
   * Retained for journal read back compatibility
   *
   * @param fieldFunction
   */
  @Deprecated
  public void setFieldFunction(FieldFunction fieldFunction)
  {
    getScalarFunction().setFieldFunction(fieldFunction);
  }

  /**
   * Retained for journal read back compatibility
   */
  @Deprecated
  public FieldFunction getFieldFunction()
  {
    return getScalarFunction().getFieldFunction();
  }

  /**
   * Retained for journal read back compatibility
   *
   * @param vector
   */
  @Deprecated
  public void setDirection(DoubleVector vector)
  {
    getDirectionVector().setVector(vector);
  }

  /**
   * Retained for journal read back compatibility
   */
  @Deprecated
  public DoubleVector getDirection()
  {
    return getDirectionVector().getVector();
  }

  /**
   * Retained for journal read back compatibility
   */
  @Deprecated
  public int getMode()
  {
    // The int form is the enum's serialized value: DIRECTION is 0 and SCALAR is 1.
    return getModeEnum().getValue();
  }

  /**
   * Retained for journal read back compatibility
   *
   * @param mode
   */
  @Deprecated
  public void setMode(int mode)
  {
    setMode(SerializableEnum.Utils.<AxisTypeMode>getElement(AxisTypeMode.class, mode));
  }
}
