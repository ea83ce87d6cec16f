package star.common.expression;

import star.base.neo.NeoFormattedTextField;
import star.common.Units;

/**
 * The purpose of this interface is to standardize the methods which provide the interactive widget, which value may be
 * interactively modified prior to setting as a field value. Implementing classes must know how to abstract a single
 * value type and/or range of values for the given  {@link FieldFunctionTypeOption}. The implementing classes
 * also contain the current raw value converted to the desired units map to the same field value object as the
 * corresponding FieldFunctionType.
 */
public interface VariableTypeHelper
{

    /**
     * Provides the interactive widget, which value may be interactively modified prior to setting as a field value.
     * @return The widget that will appear in the array field value editor.
     */
    public NeoFormattedTextField<?> createField();

    /**
     * Keeps the current value for the respective variable type.
     * @return Currently specified variable value
     */
    public Object getVariableValue();

    /**
     * Gets the variable's possibly multi-dimensional raw value.
     * @return Numeric raw value.
     */
    public Object getRawValues();

    /**
     * Gets the variable's SI value.
     * @return SI value.
     */
    public Object getSIValues();

    /**
     * Gets the variable's value for the given units.
     * @return Numeric value in the given units.
     */
    public Object getValuesForUnits(Units units);

    /**
     * Sets the value based on the type.
     */
    public void setValue(Object value);
}
