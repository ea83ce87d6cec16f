/*
 * Presents a scalar global parameter as bean properties. Its quantity is the server-side child
 * object stored under the Quantity key. The Value property reads and writes that quantity's input,
 * and Type is fixed at Scalar.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * <p>ScalarGlobalParameter encapsulates a global scalar parameter that can be defined as 
 *    an expression calculated from other global parameters and geometry properties.
 */
@Internal
@StarBean(
    display = "Scalar Global Parameter",
    hint = "A Scalar Global Parameter",
    visualId = "ParameterScalarIcon"
    )
public class ScalarGlobalParameter extends GlobalParameterBase
{
  /**
   * Quantity names the child object; QuantityInput is the name used in the change event fired when
   * the value is set.
   */
  private static String QUANTITY_TAG = "Quantity";
  private static String QUANTITY_INPUT_TAG = "QuantityInput";

  /** 
   * Creates a ScalarGlobalParameter
   *
   * @param key The unique identification of the ScalarGlobalParameter
   */
  public ScalarGlobalParameter(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public ScalarPhysicalQuantity getQuantity()
  {
    return (ScalarPhysicalQuantity) getClientServerObject(QUANTITY_TAG);
  }

  @StarBeanProperty(
      index = 20,
      display = "Value",
      hint = "Scalar global parameter value",
      editor = ScalarParameterValueEditor.class,
      booleanValues = {@StarBeanProperty.BooleanValue(key="AllowGrouping", value=false)})
  public ScalarPhysicalQuantityInput getQuantityInput()
  {
    // Nothing is cached; each read fetches the child quantity again and returns its current input.
    return getQuantity().getInput();
  }
  
  public void setQuantityInput(ScalarPhysicalQuantityInput v)
  {
    getQuantity().setInput(v);

    // Fired after the input is stored, so listeners see the new value.
    firePropertyChange(QUANTITY_INPUT_TAG);
  }


  @Override
  @StarBeanProperty(display="Type",
                    index=10,
                    hint="Global Parameter Type",
                    readOnly=true,
                    booleanValues = {@StarBeanProperty.BooleanValue(key="AllowGrouping", value=false)})
  public FieldFunctionTypeOption.Type getTypeAsEnum()
  {
    // Fixed at Scalar and marked read-only, so the type cannot be changed from the property sheet.
    return FieldFunctionTypeOption.Scalar;
  }
}
