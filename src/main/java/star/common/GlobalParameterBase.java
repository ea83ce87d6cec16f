package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
* <p>Global Parameter information.  </p>
*/
@Internal
@StarBean(
    display = "Global Parameter",
    hint = "Global Parameter",
    visualId = "ParameterIcon"
 )
public abstract class GlobalParameterBase
  extends ParameterBase
{
  private static final String DIMENSIONS_TAG = "Dimensions";
  private static final String DIMENSIONS_VECTOR_TAG = "DimensionsVector";
  private static final String QUANTITY_TAG = "Quantity";

  public GlobalParameterBase(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
    * <p>Returns the quantity object.  The quantity object must be
    * explicitly downcasted to an object of a specific quantity type
    * (e.g. ScalarQuantity).</p>
    *
    * @return the quantity object
    */
  public abstract CompiledValueFunction getQuantity();

  /**
    * <p>Returns the physical dimensions of the global parameter.</p>
    *
    * @return Physical dimensions of the global parameter
    */
  @Override
  @StarBeanProperty(
      display = DIMENSIONS_TAG,
      index = 30,
      hint = "Physical dimensions"
  )
  public Dimensions getDimensions()
  {
    // A new Dimensions is built from the stored vector on each call. Changing it does not change
    // the parameter.
    return new Dimensions(getDimensionsVector());
  }

  /**
    * <p>Sets the physical dimensions of the global parameter.</p>
    *
    * @param v Physical dimensions to set for the global parameter.
    */
  public void setDimensions(Dimensions v)
  {
    // The vector is stored without its own notification. Listeners see one change, under the
    // Dimensions property.
    setSilently(DIMENSIONS_VECTOR_TAG, v.getDimensions());
    firePropertyChange(DIMENSIONS_TAG, v);
  }

  /**
    * <p>Returns the dimensions vector.</p>
    *
    * @return the dimensions vector
    */
  public IntVector getDimensionsVector()
  {
    return getIntVector(DIMENSIONS_VECTOR_TAG);
  }

  /**
   * @exclude
    * <p>Sets the dimensions vector to <code>d</code>.</p>
    *
    * @param d the new dimensions vector
    */
  public void setDimensionsVector(IntVector d)
  {
    Dimensions.updateDimensionsVector(d);
    set(DIMENSIONS_VECTOR_TAG, d);
  }

  /**
   * @exclude
   * <p>Get the global parameter type as an enum.</p>
   *
   * @return Global parameter type.
   */
  @StarBeanProperty(
    display = "Type",
    index = 10,
    hint = "Global Parameter Type",
    readOnly = true
  )
  public abstract FieldFunctionTypeOption.Type getTypeAsEnum();

  @Override
  public Object getExpression()
  {
    return getQuantity();
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Identity comparison: only the parameter's own quantity object is journaled as getQuantity().
    if (child == getQuantity()) {
      j += "getQuantity()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

  protected void firePropertyChange(String property)
  {
    // The quantity's evaluated value is cleared before listeners are told of the change, so they
    // read a fresh value.
    if (property.equals(QUANTITY_TAG)) {
      getQuantity().clearEvaluatedValue();
    }

    super.firePropertyChange(property);
  }
}
