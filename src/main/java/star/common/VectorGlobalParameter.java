/*
 * Global parameter of vector type whose value lives in a VectorPhysicalQuantity child stored under
 * "Quantity". The Value property reads and writes that quantity's input directly. After a write it
 * fires a change for "QuantityInput", so listeners on this parameter see the edit as well. The
 * Type property is always Vector and is read-only.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A Vector Global Parameter
 */
@Internal
@StarBean(display="Vector Global Parameter",
          hint="A Vector Global Parameter",
          visualId="ParameterVectorIcon")
public class VectorGlobalParameter extends GlobalParameterBase
{
    public VectorGlobalParameter(ClientServerObjectKey key)
    {
        super(key);
    }

    private static String QUANTITY_TAG = "Quantity";

    @Override
    public VectorPhysicalQuantity getQuantity()
    {
        return (VectorPhysicalQuantity) getClientServerObject(QUANTITY_TAG);
    }

    /**
     * Used only as the name of the property-change event; no value is stored under this key.
     */
    private static String QUANTITY_INPUT_TAG = "QuantityInput";

    /**
     * Gets the value.
     * @return value
     */
    @StarBeanProperty(index=20, display="Value", hint="Vector global parameter value",
                      editor=VectorParameterValueEditor.class,
                      booleanValues=@StarBeanProperty.BooleanValue(key="AllowGrouping",value=false))
    public VectorPhysicalQuantityInput getQuantityInput()
    {
        return getQuantity().getInput();
    }


    /**
     * Sets the value.
     * @param v value
     */
    public void setQuantityInput(VectorPhysicalQuantityInput v)
    {
        // The input is set on the quantity before the event fires, so listeners reading
        // getQuantityInput see the new value.
        getQuantity().setInput(v);
        firePropertyChange(QUANTITY_INPUT_TAG);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @StarBeanProperty(display="Type", index=10, hint="Global Parameter Type", readOnly=true,
                      booleanValues=@StarBeanProperty.BooleanValue(key="AllowGrouping",value=false))
    public FieldFunctionTypeOption.Type getTypeAsEnum()
    {
        // A constant that does not depend on any stored state.
        return FieldFunctionTypeOption.Vector;
    }

}
