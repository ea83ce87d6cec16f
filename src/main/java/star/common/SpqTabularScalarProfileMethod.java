/*
 * Configures a scalar profile read from a table: it holds the table, the data and x column names,
 * a dimensions vector, an interpolation option and child quantities for the independent variable,
 * multiplier, offset, period and period start. Plain properties are read and written by string
 * key, while each *Input accessor delegates to the matching child quantity. journalChild maps each
 * of those children to a script path under this object's journal symbol.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * @hidden
 */
@StarBean(display = "Table (scalar physical quantity)", hint = "Scalar physical quantity tabular scalar profile method")
public class SpqTabularScalarProfileMethod extends TabularScalarProfileMethod
{
  public SpqTabularScalarProfileMethod(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Returns the <code>Table</code> that this <code>SpqTabularScalarProfileMethod</code> is connected to.
   *
   * @return The selected <code>Table</code>.
   */
  @Override
  @StarBeanProperty(display = "Table",
                    hint = "Table selection",
                    readOnly = true)
  public Table getTable()
  {
    // The stored "Table" object is cast to Table.
    return (Table) getClientServerObject("Table");
  }

  /**
   * Sets the table that this <code>SpqTabularScalarProfileMethod</code> is connected to.
   *
   * @param s The selected <code>Table</code>
   */
  @Override
  public void setTable(Table s)
  {
    set("Table", s);
  }

  /**
   * Gets the name of the table column that this <code>SpqTabularScalarProfileMethod</code> is returning for this query
   *
   * @return The data column which this object represents in the table
   */
  @Override
  @StarBeanProperty(editor = TabularDataItemEditor.class,
                    display = "Table: Data",
                    hint = "Column within the table for data",
                    readOnly = true)
  public String getData()
  {
    // The data column is stored as the string property "Data".
    return getString("Data");
  }

  /**
   * Sets the name of the table column that this <code>SpqTabularScalarProfileMethod</code> is connected to.
   *
   * @param s The data column name
   */
  @Override
  public void setData(String s)
  {
    set("Data", s);
  }

  /**
   * The x column name is kept under its own key and edited with the same tabular column editor as
   * the data column.
   */
  @StarBeanProperty(editor = TabularDataItemEditor.class,
                    display = "X Column",
                    hint = "Column within the table for x",
                    readOnly = true)
  public String getXColumnName()
  {
    return getString("XColumnName");
  }

  public void setXColumnName(String name)
  {
    set("XColumnName", name);
  }

  /**
   * The independent variable is a child quantity, and its input is reached through
   * getIndependentVariableInput.
   */
  public ScalarPhysicalQuantity getIndependentVariable()
  {
    return (ScalarPhysicalQuantity) getClientServerObject("IndependentVariable");
  }

  @StarBeanProperty(display = "X",
                    hint = "Independent variable",
                    readOnly = true)
  public ScalarPhysicalQuantityInput getIndependentVariableInput()
  {
    return getIndependentVariable().getInput();
  }

  public void setIndependentVariableInput(ScalarPhysicalQuantityInput v)
  {
    getIndependentVariable().setInput(v);
  }

  @StarBeanProperty(display = "X Dimensions",
                    hint = "X dimensions",
                    readOnly = true)
  public Dimensions getDimensions()
  {
    // A new Dimensions is built on each call from the stored integer vector.
    return new Dimensions(getDimensionsVector());
  }

  public void setDimensions(Dimensions v)
  {
    // The vector is written with setSilently, and the change is then announced under
    // DIMENSIONS_TAG with the Dimensions object itself.
    setSilently(DIMENSIONS_VECTOR_TAG, v.getDimensions());

    firePropertyChange(DIMENSIONS_TAG, v);
  }

  public IntVector getDimensionsVector()
  {
    return getIntVector(DIMENSIONS_VECTOR_TAG);
  }

  public void setDimensionsVector(IntVector v)
  {
    // Dimensions.updateDimensionsVector is applied to v before it is stored under
    // DIMENSIONS_VECTOR_TAG.
    Dimensions.updateDimensionsVector(v);
    set(DIMENSIONS_VECTOR_TAG, v);
  }

  public InterpolationOption getInterpolationOption()
  {
    // The same INTERPOLATION_OPTION key is used here and in journalChild through this getter.
    return (InterpolationOption) getClientServerObject(INTERPOLATION_OPTION);
  }

  @StarBeanProperty(display = "Interpolation",
      hint = "Method to use when interpolating between x values",
      link = "InterpolationOption",
      readOnly = true)
  public EnumeratedOptionInput getInterpolation()
  {
    return getInterpolationOption().getSelectedInput();
  }

  public void setInterpolation(EnumeratedOptionInput newValue)
  {
    // The selection is set on the option child, and a property change named "Interpolation"
    // follows it.
    getInterpolationOption().setSelectedInput(newValue);
    firePropertyChange("Interpolation");
  }

  public ScalarPhysicalQuantity getMultiplier()
  {
    return (ScalarPhysicalQuantity) getClientServerObject("Multiplier");
  }

  @StarBeanProperty(display = "Multiplier",
                    hint = "Multiplier applied to profile value",
                    readOnly = true)
  public ScalarPhysicalQuantityInput getMultiplierInput()
  {
    return getMultiplier().getInput();
  }

  public void setMultiplierInput(ScalarPhysicalQuantityInput v)
  {
    getMultiplier().setInput(v);
  }

  public ScalarPhysicalQuantity getOffset()
  {
    return (ScalarPhysicalQuantity) getClientServerObject("Offset");
  }

  @StarBeanProperty(display = "Offset",
                    hint = "Offset added to profile value",
                    readOnly = true)
  public ScalarPhysicalQuantityInput getOffsetInput()
  {
    return getOffset().getInput();
  }

  @Deprecated
  public FieldFunctionTypeOption.Type getTypeAsEnum()
  {
    // Always returns Scalar, which is the type getReferenceString uses for its prefix.
    return FieldFunctionTypeOption.Scalar;
  }

  public void setOffsetInput(ScalarPhysicalQuantityInput v)
  {
    getOffset().setInput(v);
  }

  public ScalarPhysicalQuantity getPeriod()
  {
    return (ScalarPhysicalQuantity) getClientServerObject("Period");
  }

  /**
   * Per the hint, a period greater than 0 makes the profile repeat with that duration.
   */
  @StarBeanProperty(display = "Period",
                    hint = "If greater than 0, will cause the profile to repeat periodically with the given duration")
  public ScalarPhysicalQuantityInput getPeriodInput()
  {
    return getPeriod().getInput();
  }

  public void setPeriodInput(ScalarPhysicalQuantityInput v)
  {
    getPeriod().setInput(v);
  }

  public ScalarPhysicalQuantity getPeriodStart()
  {
    return (ScalarPhysicalQuantity) getClientServerObject("PeriodStart");
  }

  @StarBeanProperty(display = "Period Start",
                    hint = "Start of period, not needed if the period length is greater than the profile length, or if it is less than or equal to 0")
  public ScalarPhysicalQuantityInput getPeriodStartInput()
  {
    return getPeriodStart().getInput();
  }

  public void setPeriodStartInput(ScalarPhysicalQuantityInput v)
  {
    getPeriodStart().setInput(v);
  }

  @Override
  public boolean hide()
  {
    // Reads the stored "Hide" flag.
    return getBoolean("Hide");
  }

  @Deprecated
  public Object getExpression()
  {
    // Returns the independent variable child quantity.
    return getIndependentVariable();
  }

  @Deprecated
  public String getInternalName()
  {
    return getPresentationName();
  }

  @Deprecated
  public String getReferenceString()
  {
    // With type prefix p and presentation name n, the format gives "p{n}".
    String prefix = FieldFunction.getTypePrefix(getTypeAsEnum());
    return String.format("%1$s{%2$s}", prefix, getInternalName());
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // The path starts at this object's journal symbol and adds the getter that reaches the child,
    // matched by identity; an unknown child gets the superclass's whole string instead.
    String j = asJournalSymbol();

    if (child == getInterpolationOption())
    {
      j += ".getInterpolationOption()";
    }
    else if (child == getIndependentVariable())
    {
      j += ".getIndependentVariable()";
    }
    else if (child == getMultiplier())
    {
      j += ".getMultiplier()";
    }
    else if (child == getOffset())
    {
      j += ".getOffset()";
    }
    else if (child == getPeriod())
    {
      j += ".getPeriod()";
    }
    else if (child == getPeriodStart())
    {
      j += ".getPeriodStart()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * DIMENSIONS_TAG names the change event, while DIMENSIONS_VECTOR_TAG is the stored property key.
   */
  private static final String DIMENSIONS_TAG = "Dimensions";
  private static final String DIMENSIONS_VECTOR_TAG = "DimensionsVector";
  private static final String INTERPOLATION_OPTION = "InterpolationOption";
}
