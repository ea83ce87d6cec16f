package star.common;

import star.locale.annotation.StarBean;

/**
 * Scalar input data for a ScalarPhysicalQuantity. See superclass for more. This class is
 * used in the StarBeanProperty to hold the user input on the ScalarPhysicalQuantity.
 */
@StarBean(display = "Scalar Physical Quantity", hint = "A scalar physical quantity")
public class ScalarPhysicalQuantityInput extends CompiledValueFunctionInput {

    /**
     * This is captured from the quantity at construction. It decides whether convertUnits uses
     * absolute or delta conversion.
     */
    private PhysicalQuantityType _quantityType;

    /**
     * Creates a new scalar physical quantity input from a ScalarPhysicalQuantity
     *
     * @param quantity the ScalarPhysicalQuantity to base this object on
     */
    public ScalarPhysicalQuantityInput(ScalarPhysicalQuantity quantity) {
        super(quantity);
        _quantityType = quantity.getQuantityType();
    }

    /**
     * Define a new input by cloning a previously created one
     *
     * @param copy The object to clone from
     */
    public ScalarPhysicalQuantityInput(ScalarPhysicalQuantityInput copy) {
        super(copy);
        _quantityType = copy._quantityType;
    }

    @Override
    protected CompiledValueFunctionInput clone() {
        return new ScalarPhysicalQuantityInput(this);
    }

    /*
     * @param newUnits Units to convert to
     * See superclass for more
     */
    @Override
    public void convertUnits(Units newUnits) {
        // Only constants are rescaled, going through SI. Expression text is left as typed.
        // Converting an absolute 0 °C to K gives 273.15, while a delta of 0 stays 0.
        Double value = PhysicalQuantityParser.parseAsConstant(_definition);
        if (value != null) {
            // If there is a value then we need to convert it to the new units and then
            // update the definition.
            if (_quantityType == PhysicalQuantityType.Absolute) {
                setDefinition(Double.toString(newUnits.convertOutput(_units.convertInput(value))));
            } else {
                setDefinition(Double.toString(newUnits.convertDeltaOutput(_units.convertDeltaInput(value))));
            }
        }
    }

    /**
     * Returns null when the definition is an expression, otherwise the parsed constant.
     */
    public Double isConstantValue() {
        return PhysicalQuantityParser.parseAsConstant(_definition);
    }

    @Override
    public void setDefinition(String definition) {
        // The expression flag follows from the parse. Constants are rewritten in Double.toString
        // form, so equal numbers give equal definition text.
        Double constantValue = PhysicalQuantityParser.parseAsConstant(definition);
        setIsExpression(constantValue == null);
        if (constantValue != null) {
            definition = Double.toString(constantValue);
        }
        super.setDefinition(definition);
    }

    @Override
    public FieldFunctionTypeOption.Type getExpressionType() {
        return FieldFunctionTypeOption.Scalar;
    }
}
