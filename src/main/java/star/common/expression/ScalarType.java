package star.common.expression;

import star.common.DoubleWithUnits;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;

/**
 * Implementation of {@link VariableTypeHelper} for scalar variables.
 */
class ScalarType implements VariableTypeHelper
{
    /**
     * Created once on first request and reused, so every createField call returns the same widget.
     */
    private DoubleWithUnitsField field;
    
    private DoubleWithUnits value;

    /**
     * Creates and returns a DoubleWithUnitsField field.
     * @return Widget for the type.
     */
    @Override
    public DoubleWithUnitsField createField()
    {
        if(field == null) {
            field = new DoubleWithUnitsField(0.0, null);
        }
        return field;
    }
    
    /**
     * Returns the stored value of the variable.
     */
    @Override
    public DoubleWithUnits getVariableValue()
    {
        // Defaults to 0.0 with null units until setValue is called. VariableContext then sets
        // units on this default.
        if(value == null) {
            value = new DoubleWithUnits(0.0, null);
        }
        return value;
    }

    /**
     * Returns the Raw value of the scalar.
     */
    @Override
    public Double getRawValues()
    {
        return getVariableValue().getRawValue();
    }
    
    /**
     * Returns the SI values of the scalar.
     */
    @Override
    public Double getSIValues()
    {
        return getVariableValue().getSIValue();
    }

    /**
     * Returns the value of the scalar for the given units.
     * @param units The Units to convert the scalar to
     * @return Double value for the units.
     */
    @Override
    public Double getValuesForUnits(Units units)
    {
        return getVariableValue().getValueForUnits(units);
    }

    /**
     * Sets the value of the scalar.
     * @param value The DoubleWithUnits value
     */
    @Override
    public void setValue(Object value)
    {
        // Throws ClassCastException for anything but DoubleWithUnits. Null makes the next read
        // create a new 0.0 default.
        this.value = (DoubleWithUnits)value;
    }

}
