package star.common.expression;

import star.base.neo.SymmetricTensorWithUnitsField;
import star.common.SymmetricTensor;
import star.common.SymmetricTensorWithUnits;
import star.common.Units;

/**
 * Implementation of {@link VariableTypeHelper} for SymmetricTensor variables.
 */
class SymmetricTensorType implements VariableTypeHelper
{
    /**
     * Widget and value are both created lazily and reused after that.
     */
    private SymmetricTensorWithUnitsField field;
    
    private SymmetricTensorWithUnits value;
    
    /**
     * Creates a SymmetricTensorWithUnitsField widget.
     * @return Widget for the type.
     */
    @Override
    public SymmetricTensorWithUnitsField createField()
    {
        if(field == null) {
            // Built once from a default SymmetricTensor(3) with null units. Later calls return the
            // same widget.
            field = new SymmetricTensorWithUnitsField(new SymmetricTensor(3), null);
        }
        return field;
    }
    
    /**
     * Returns the value stored for the SymmetricTensor.
     */
    @Override
    public SymmetricTensorWithUnits getVariableValue()
    {
        if(value == null) {
            // Default tensor with null units until setValue. VariableContext sets units on it and
            // sizes its range rows from dimension().
            value = new SymmetricTensorWithUnits(new SymmetricTensor(3), null);
        }
        return value;
    }
    
    /**
     * Returns the Raw values of the symmetric tensor.
     */
    @Override
    public SymmetricTensor getRawValues()
    {
        return getVariableValue().getRawValues();
    }

    /**
     * Returns the SI values of the symmetric tensor.
     */
    @Override
    public SymmetricTensor getSIValues()
    {
        return getVariableValue().getSIValues();
    }
    
    /**
     * Sets the value of the symmetric tensor.
     * @param value The SymmetricTensorWithUnits value
     */
    @Override
    public void setValue(Object value)
    {
        // Throws ClassCastException for other types. Null makes the next read create a new
        // default.
        this.value = (SymmetricTensorWithUnits)value;
    }
    
    /**
     * Returns the value of the symmetric tensor for the given units.
     * @param units The Units to convert the symmetric tensor to
     */
    @Override
    public SymmetricTensor getValuesForUnits(Units units)
    {
        return getVariableValue().getValuesForUnits(units);
    }
}
