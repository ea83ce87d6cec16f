package star.base.report;

import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.NamedObject;
import star.common.Dimensions;
import star.common.EnumeratedOptionInput;
import star.common.FieldFunctionTypeOption;
import star.common.PartGroup;
import star.common.expression.ExpressionEditableType;
import star.common.expression.ExpressionPropertyEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Expression report.
 */
@StarBean(display = "Expression", hint = "Expression report")
public class ExpressionReport extends Report
  implements ExpressionEditableType
{
  static final String PERIODIC_OPTION = "PeriodicOption";
  static final String PERIODIC_OPTION_INPUT = "PeriodicOptionInput";
  static final String PERIODIC_TYPE = "PeriodicType";

  private static final String PARTS_TAG = "Parts";
  private static final String DIMENSIONS_TAG = "Dimensions";
  private static final String DIMENSIONS_VECTOR_TAG = "DimensionsVector";
  private static final String IS_DELTA_VALUE = "IsDeltaValue";

  /**
   * Constructor.
   *
   * @param key the Client Server Object key
   */
  public ExpressionReport(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Gets the expression.
   *
   * @return the expression
   */
  @StarBeanProperty(display = "Definition", hint = "Expression definition", editor = ExpressionPropertyEditor.class)
  public String getDefinition()
  {
    return this.getString("Definition");
  }

  /**
   * Sets the expression.
   *
   * @param definition the expression definition to set
   */
  public void setDefinition(String definition)
  {
    this.set("Definition", definition);
  }

  /**
   * Returns the parent object of the expressionable property.
   *
   * @param propertyKey String specified which expressionable property to consider.
   * @return the ExpressionInputs position on the parent object.
   */
  @Override
  @Internal
  public ClientServerObject getExpressionOwner(String propertyKey)
  {
    return this;
  }

  /**
   * The Dimensions property.
   *
   * @return READ ONLY copy of this report's Dimensions object
   */
  @Override
  @StarBeanProperty(display = "Dimensions",hint = "Physical dimensions")
  public Dimensions getDimensions()
  {
    // A new Dimensions is built from the stored vector on every call. Changing the returned object
    // does not change the report; use setDimensions.
    return new Dimensions(this.getDimensionsVector());
  }

  public void setDimensions(Dimensions v)
  {
    // The vector is stored without notification, and then a single change is fired under
    // "Dimensions" rather than "DimensionsVector".
    setSilently(DIMENSIONS_VECTOR_TAG, v.getDimensions());
    // fire just once
    firePropertyChange(DIMENSIONS_TAG, v);
  }

  public IntVector getDimensionsVector()
  {
     return this.getIntVector(DIMENSIONS_VECTOR_TAG);
  }

  public void setDimensionsVector(IntVector v)
  {
    Dimensions.updateDimensionsVector(v);
    // Unlike setDimensions, this goes through set, so any change is reported under
    // "DimensionsVector".
    this.set(DIMENSIONS_VECTOR_TAG, v);
  }

  /**
   * Pass-through for getConvertedDouble.
   *
   * @return the new value
   */
  public double getValue()
  {
    // The report itself is passed as the part to get the whole-report value.
    return getValue(this);
  }

  /**
   * Pass-through for getConvertedDouble.
   *
   * @param part the part
   * @return the new value
   */
  public double getValue(ClientServerObject part)
  {
    Double result = getConvertedDouble(part);

    // A missing converted value reads as 0.0. Use hasValue to tell "no value" apart from a real
    // zero.
    if (result != null)
    {
      return result.doubleValue();
    }

    return 0.0;
  }

  /**
   * Sees if there is a value.
   *
   * @param part the part
   * @return true if there is a value
   */
  public boolean hasValue(ClientServerObject part)
  {
    return getConvertedDouble(part) != null;
  }

  /**
   * Gets the report monitor value.
   *
   * @return the new value
   */
  @Override
  public double getReportMonitorValue()
  {
    return getValue(this);
  }

  /**
   * Returns the parts associated with this report.
   *
   * @return the parts
   */
  public PartGroup getParts()
  {
    return (PartGroup) this.getClientServerObject(PARTS_TAG);
  }

  /**
   * Gets the report title.
   *
   * @return the report title
   */
  @Override
  protected String getReportTitle()
  {
    // The title shown in printed output is the expression definition text.
    return getDefinition();
  }

  /**
   * Expression report printer.
   */

  private class ExpressionReportPrinter extends ReportPrinter
  {
    /**
     * Constructor.
     */
    private ExpressionReportPrinter()
    {
      super();
    }

    // print a block of text.

    @Override
    public void print()
    {
      // This result is discarded; the value is read again when the single-line form is printed.
      getValue();

      Collection<NamedObject> parts = getParts().getObjects();

      // With no parts, the whole-report value is printed on one line with units and the error
      // message. Otherwise each part is printed.
      if (parts.isEmpty())
      {
        skip();
        printfln("%s = %13.6e %s\t%s", getReportTitle(), getValue(),
          getUnitsString(), getErrorMessage());
      }
      else
      {
        printPartScalars(parts);
      }
    }
  }

  /**
   * Returns the report printer.
   */
  @Override
  protected ReportPrinter getReportPrinter()
  {
    return new ExpressionReportPrinter();
  }

  /**
   * Is this type of report supported on the surface representation.
   *
   * @return true
   */
  @Override
  public boolean supportsSurfaceRep()
  {
    return true;
  }

  /**
   * Get whether or not the value should be treated as a delta for physical units.
   *
   * @return true, if it should be interpreted as a delta value; otherwise false
   */
  @StarBeanProperty(display = "Delta Value", hint = "Specify whether to treat the value as a delta (interval) amount for units conversion.", link = IS_DELTA_VALUE)
  public boolean isDeltaValue()
  {
    return getBoolean(IS_DELTA_VALUE);
  }

  /**
   * Set whether or not this report should be treated as a delta for physical units.
   *
   * <p>The report is set as a delta amount for physical units sake when true, otherwise, it's
   * treated as an absolute.
   *
   * @param b true to treat as a delta amount
   */
  public void setDeltaValue(boolean b)
  {
    // This is an alias for setIsDeltaValue; both write the same IsDeltaValue property.
    setIsDeltaValue(b);
  }

  public void setIsDeltaValue(boolean b)
  {
    this.set(IS_DELTA_VALUE, b);
  }

  /**
   * Gets the PeriodicReportOption for this report.
   *
   * @return the periodic option.
   */
  public PeriodicReportOption getPeriodicOption()
  {
    return (PeriodicReportOption) getClientServerObject(PERIODIC_OPTION);
  }

  /**
   * Gets the PeriodicReportType for this report.
   *
   * @return the periodic type.
   */
  public PeriodicReportType getPeriodicType()
  {
    return (PeriodicReportType) getClientServerObject(PERIODIC_TYPE);
  }

  /**
   * Returns true when this report has been marked as a periodic value.
   *
   * @return true is this report is periodic.
   */
  public boolean isPeriodic()
  {
    // The report counts as periodic when any option other than index 0 is selected. The periodic
    // option object must exist.
    return getPeriodicOption().getSelected() != 0;
  }

  @StarBeanProperty(display = "Periodicity", hint = "Explicitly specify a periodic expression.", index = 2)
  public EnumeratedOptionInput getPeriodicOptionInput()
  {
    return getPeriodicOption().getSelectedInput();
  }

  public void setPeriodicOptionInput(EnumeratedOptionInput newValue)
  {
    getPeriodicOption().setSelectedInput(newValue);
    // The change is fired under "PeriodicOptionInput", the property exposed by this getter and
    // setter. Through the override below, it also notifies the changed observable.
    firePropertyChange(PERIODIC_OPTION_INPUT);
  }

  /**
   * Returns true when this report is not periodic and the base report is empty.
   *
   * @return true if this report is empty
   */
  @Override
  public boolean isEmpty()
  {
    // A periodic report is never empty, even when the base report says it is.
    return !isPeriodic() && super.isEmpty();
  }

  /**
   * Gets the child objects you wish to present to the user) may contain
   * editors as well as other child objects that should be presented
   * in property editors.
   *
   * @return list of objects that the current object should be
   *         presented with
   */
  @Override
  public java.util.Collection<Object> getChildren()
  {
    // The collection from super is added to directly, so it must be modifiable. The periodic type
    // is listed as a child only while the report is periodic.
    Collection<Object> objects = super.getChildren();
    if (isPeriodic())
    {
      objects.add(getPeriodicType());
    }

    return objects;
  }

  //-------------------------------------------------------------------------------------------------------------------
  //  Journaling
  //-------------------------------------------------------------------------------------------------------------------

  /**
   * JournalChild.
   *
   * @param child The child object
   * @return The journalChild string
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j;

    // Children are matched by identity. Only the periodic type's journal string is wrapped in a
    // type cast.
    if (child == getPeriodicOption())
    {
      j = asJournalSymbol() + ".getPeriodicOption()";
      return j;
    }
    else if (child == getPeriodicType())
    {
      j = child.getTypeCast(asJournalSymbol() + ".getPeriodicType()");
      return j;
    }
    return super.journalChild(child);
  }

  /**
   * Fire the "ChangedObservable" observers (without a detail) indicating the
   * the contents from this report have changed.
   *
   * @param property string containing name of property that will be sent to the event
   */
  @Override
  protected void firePropertyChange(String property)
  {
    super.firePropertyChange(property);

    // Every property change here also notifies ChangedObservable observers without a detail, so
    // each setter triggers both notifications.
    getChangedObservable().notifyObservers();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public FieldFunctionTypeOption.Type getExpressionType()
  {
    // An expression report always evaluates as a scalar.
    return FieldFunctionTypeOption.Scalar;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getExpression()
  {
    return getDefinition();
  }
}
