package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Representation of a scalar physical quantity.
 * Value can be specified as an explicit value or as an expression that is evaluated on the server.
 */
@StarBean(display = "Scalar Physical Quantity", hint = "A scalar physical quantity")
public class ScalarPhysicalQuantity extends CompiledValueFunction {

    //  ------------------------ Construction ---------------------------

    public ScalarPhysicalQuantity(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Whether or not the scalar physical quantity value represents a "relative" value rather than an "absolute"
     * value.
     * </br></br>
     * For example, if the value is true and units is temperature then the value is a temperature difference.
     *
     * @return true if value is relative/delta or false if absolute
     */
    @Internal
    public boolean getIsDeltaValue() {
        return getBoolean("IsDeltaValue");
    }

    /**
     * Convenience method to get the quantity type of the scalar.
     */
    @Internal
    public PhysicalQuantityType getQuantityType() {
        return getIsDeltaValue() ? PhysicalQuantityType.Delta : PhysicalQuantityType.Absolute;
    }

    //  ----------------------- Input Management ------------------------

    @StarBeanProperty(display = "Value", hint = "Scalar value", autolink = false)
    public ScalarPhysicalQuantityInput getInput() {
        return new ScalarPhysicalQuantityInput(this);
    }

    public void setInput(ScalarPhysicalQuantityInput input) {
        input.applyTo(this);
    }

    public void setInputSilently(ScalarPhysicalQuantityInput input) {
        input.applyToSilently(this);
    }

    // --------------------- Public interface ----------------------

    @Override
    public String getDefinition() {
        // Check for a non-parseable value before delegating to
        // the superclass. Only want to make a call to the server
        // if necessary.
        return getIsExpression() ? super.getDefinition() : Double.toString(getDouble("Value"));
    }

    @Override
    public void setDefinition(String definition) {
        // A definition that parses as a plain number is stored through setValue, so it becomes a
        // constant and is journaled as setValue. Any other text goes to the superclass as an
        // expression, and then the "Input" property change is fired.
        Double value = PhysicalQuantityParser.parseAsConstant(definition);
        if (value != null) {
            // Definition supplied is a parseable constant, so set it as a value.
            setValue(value);
        } else {
            super.setDefinition(definition);
            updatePropertyChange();
        }
    }

    @Override
    public void setDefinitionSilently(String definition) {
        Double value = PhysicalQuantityParser.parseAsConstant(definition);
        if (value != null) {
            // Definition supplied is a parseable constant, so set it as a value.
            // setValueSilently skips the server call if the new value is the same as the current one
            setValueSilently(value);
        } else {
            super.setDefinitionSilently(definition);
            updatePropertyChange();
        }
    }

    @Override
    public void setDefinitionAndUnits(String definition, Units units) {
        // The units argument is used only when the definition is a constant. For an expression,
        // only the definition is passed on.
        Double value = PhysicalQuantityParser.parseAsConstant(definition);
        if (value != null) {
            setValueAndUnits(value, units);
        } else {
            super.setDefinition(definition);
            updatePropertyChange();
        }
    }

    @Override
    public void setDefinitionAndUnitsSilently(String definition, Units units) {
        // This is the silent form of setDefinitionAndUnits, but the expression branch still fires
        // the "Input" property change.
        Double value = PhysicalQuantityParser.parseAsConstant(definition);
        if (value != null) {
            setValueAndUnitsSilently(value, units);
        } else {
            super.setDefinitionSilently(definition);
            updatePropertyChange();
        }
    }

    /**
     * Evaluates the quantity on the server.
     */
    @Internal
    public double evaluate() {
        NeoProperty args = new NeoProperty();
        args.put("ScalarPhysicalQuantity", this);
        // The server is always asked, even for a constant. The answer is read from "Result", not
        // from the "value" key that the getters read.
        NeoProperty response = execute("EvaluateScalarPhysicalQuantity", args);
        return response.getDouble("Result");
    }

    /**
     * Get the current scalar value.
     * @return the current scalar value
     *
     * Do not use!
     */
    @Deprecated
    public double getValue() {
        // The expression branch returns the server result without the convertOutput step that
        // getRawValue applies.
        if (getIsExpression()) {
            NeoProperty args = new NeoProperty();
            args.put("ScalarPhysicalQuantity", this);
            NeoProperty response = execute("GetScalarPhysicalQuantityValue", args);
            return response.getDouble("value");
        }
        return getDouble("Value");
    }

    /**
     * Gets value in UI units.
     */
    public double getRawValue() {
        // The server returns the expression result in SI, so convertOutput brings it back to the
        // current units. A constant's stored "Value" is already in those units.
        if (getIsExpression()) {
            // An expression needs to be evaluated at runtime in the server
            NeoProperty args = new NeoProperty();
            args.put("ScalarPhysicalQuantity", this);
            NeoProperty response = execute("GetScalarPhysicalQuantityValue", args);
            double SIValue = response.getDouble("value");
            return getUnits().convertOutput(SIValue);
        }

        return getDouble("Value");
    }

    /**
     * @return The value in SI units
     */
    public double getSIValue() {
        if (getIsExpression()) {
            // An expression needs to be evaluated at runtime in the server
            NeoProperty args = new NeoProperty();
            args.put("ScalarPhysicalQuantity", this);
            NeoProperty response = execute("GetScalarPhysicalQuantityValue", args);
            return response.getDouble("value");
        }

        double value = getDouble("Value");
        // The stored value is in the quantity's own units. A delta value converts by scale only.
        // For example, a difference of 10 in degrees Celsius is 10 K, while an absolute 10 °C is
        // 283.15 K.
        return getIsDeltaValue() ? getUnits().convertDeltaInput(value) : getUnits().convertInput(value);
    }

    @Override
    protected String getPreviewCommandSuffix() {
        return "Scalar";
    }

    /**
     * Value which could be generated by using the supplied input
     *
     * @return value, in SI units
     */
    public double previewValue(ScalarPhysicalQuantityInput input) {
        // Expressions are evaluated through the server preview. Constants are converted locally,
        // using the input's units rather than the quantity's current units.
        if (input.getIsExpression()) {
            NeoProperty response = evaluatePreviewExpression(input.getDefinition());
            return response.getDouble("value");
        }

        // A non-expression input must hold a parseable constant, because a null result cannot be
        // unboxed to double.
        double value = PhysicalQuantityParser.parseAsConstant(input.getDefinition());
        return getIsDeltaValue() ? input.getUnits().convertDeltaInput(value) : input.getUnits().convertInput(value);
    }

    /**
     * Sets the constant value of a scalar physical quantity, expressed in UI units
     *
     * @param value New constant value.
     */
    public void setValue(double value) {
        // The server value is set first, then the UI-unit value is journaled and listeners are
        // notified.
        setValueSilently(value);
        methodToJournal("setValue", new NeoDoubleArg(value));
        updatePropertyChange();
    }

    /**
     * Sets the constant value of a scalar physical quantity, expressed in UI units.
     * Does not journal or update.
     * @param value New constant value.
     */
    public void setValueSilently(double value) {
        double currValue = getDouble("Value");
        // Compare double representations so that we can also indicate == 'exactly', rather than ==
        // 'close', but don't set if nothing changed.
        if (Double.compare(currValue, value) != 0 || getIsExpression()) {
            NeoProperty args = new NeoProperty();
            args.put("Function", this);
            args.put("Value", value);
            execute("SetPhysicalQuantityValue", args);
        }
    }

    /**
     * Sets the constant value and units of the quantity at the same time. The value given is assumed to have the
     * supplied units.
     *
     * @param value New value in the supplied units.
     * @param units New units.
     */
    public void setValueAndUnits(double value, Units units) {
        setValueAndUnitsSilently(value, units);
        methodToJournal("setValueAndUnits", new NeoDoubleArg(value), units);
        updatePropertyChange();
    }

    /**
     * Sets the constant value and units of the quantity at the same time. The value given is assumed to have the
     * supplied units. Does not journal or update.
     *
     * @param value New value in the supplied units.
     * @param units New units.
     */
    public void setValueAndUnitsSilently(double value, Units units) {
        double currValue = getDouble("Value");
        final Units currUnits = getUnits();

        // Compare double representations so that we can also indicate == 'exactly', rather than
        // == 'close', but don't set if nothing changed.
        final boolean valueChanged = Double.compare(currValue, value) != 0 || units != currUnits;

        if (valueChanged || getIsExpression()) {
            NeoProperty args = new NeoProperty();
            args.put("Function", this);
            args.put("Value", value);
            args.put("Units", units);
            execute("SetPhysicalQuantityValue", args);
        }
    }

    public void updatePropertyChange() {
        firePropertyChange("Input");
    }

    /**
     * Return the scalar physical quantity's value in SI units.
     * @return The dimensional value in SI units.
     */
    public double getInternalValue() {
        return getSIValue();
    }

    /**
     * Set the value of this scalar physical quantity.
     * @param value The dimensional value in SI units.
     */
    public void setInternalValue(double value) {
        // SI is converted into the current units before setValue, so the journal records the UI
        // value. For example, 0.01 in SI with units of cm is set as 1.0.
        setValue(getUnits().convertOutput(value));
    }

    /**
     * Set the value of this scalar physical quantity.
     * Does not journal or update.
     * @param value The dimensional value in SI units.
     */
    public void setInternalValueSilently(double value) {
        setValueSilently(getUnits().convertOutput(value));
    }

    /*
     * Compare the scalar with a double value in supplied units.  Return is as
     * per Double.compare (including NaN rules)
     *
     * @param value The value to compare in supplied units.
     * @param units The units value input is in.
     * See Double.compare for value meanings
     */
    public int compare(double value, Units units) {
        // Incompatible units throw before any server call. Both sides are compared in SI, so 1 m
        // is compared with 100 cm in metres.
        if (!getUnits().compatible(units)) {
            throw new IllegalArgumentException("Incompatible units.");
        }

        return Double.compare(getSIValue(), units.convertInput(value));
    }

    /**
     * The value in SI units
     */
    @Override
    protected Object getQuantityValue() {
        return getSIValue();
    }
}
