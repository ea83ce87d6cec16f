/*
 * Holds one three-component vector variable with units, plus the input field used to edit it. The
 * field and the value are each created lazily on first request and then reused. Until a value is
 * set, they default to a zero vector with null units. Each numeric accessor reads through
 * getVariableValue, so it never sees an unset value and it triggers the default when needed.
 */
package star.common.expression;

import star.base.neo.DoubleVector;
import star.common.DoubleVectorWithUnits;
import star.common.Units;
import star.common.ui.DoubleVectorWithUnitsField;

//-------------------------------------------------------------------------------------
class VectorType implements VariableTypeHelper {

    //-------------------------------------------------------------------------------------
    public DoubleVectorWithUnitsField createField() {
        // Built once and then reused, so every caller shares the same field instance.
        if (field == null)
            field = new DoubleVectorWithUnitsField(new DoubleVector(new double[] { 0d, 0d, 0d }), null);
        return field;
    }

    //-------------------------------------------------------------------------------------
    public DoubleVectorWithUnits getVariableValue() {
        // Also covers a null passed to setValue: the next call here replaces it with the zero
        // default.
        if (value == null) {
            value = new DoubleVectorWithUnits(new DoubleVector(new double[] { 0d, 0d, 0d }), null);
        }
        return value;
    }

    //-------------------------------------------------------------------------------------
    public DoubleVector getRawValues() {
        // Example: before any setValue, this returns the raw values of the default vector (0, 0,
        // 0).
        return this.getVariableValue().getRawValues();
    }

    //-------------------------------------------------------------------------------------
    public DoubleVector getSIValues() {
        return this.getVariableValue().getSIValues();
    }

    //-------------------------------------------------------------------------------------
    public DoubleVector getValuesForUnits(Units units) {
        return this.getVariableValue().getValuesForUnits(units);
    }

    //-------------------------------------------------------------------------------------
    @Override
    public void setValue(Object v) {
        // Anything that is not a DoubleVectorWithUnits throws ClassCastException here, and the
        // current value is kept.
        this.value = (DoubleVectorWithUnits) v;
    }

    //-------------------------------------------------------------------------------------
    private DoubleVectorWithUnitsField field;
    /**
     * Package-visible; reading it directly bypasses the lazy default, so it may still be null.
     */
    DoubleVectorWithUnits value;
}
