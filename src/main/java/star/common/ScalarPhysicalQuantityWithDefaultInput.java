package star.common;

import star.locale.annotation.StarBean;

@StarBean(display = "Scalar Physical Quantity", hint = "A scalar physical quantity")
public class ScalarPhysicalQuantityWithDefaultInput extends ScalarPhysicalQuantityInput {

    /**
     * @param quantity the ScalarPhysicalQuantity to base this object on
     */
    public ScalarPhysicalQuantityWithDefaultInput(ScalarPhysicalQuantityWithDefault quantity) {
        super(quantity);
        setDefaultValue(quantity.getDefaultValue());
    }

    /**
     * Define a new input by cloning a previously created one
     *
     * @param copy The object to clone from
     */
    public ScalarPhysicalQuantityWithDefaultInput(ScalarPhysicalQuantityWithDefaultInput copy) {
        super(copy);
        setDefaultValue(copy.getDefaultValue());
    }

    /**
     * Field initializers run after the superclass constructor, so any setDefinition reached from
     * there sees 0 as the default.
     */
    private double defaultValue = 0;

    public void setDefaultValue(double defaultValue) { this.defaultValue = defaultValue; }

    public double getDefaultValue() { return this.defaultValue; }

    /**
     * Sets the definition of the quantity, whether that be an expression,
     * value, or unit combination.
     *
     * @param definition the definition to change to. If empty use default value
     */
    @Override
    public void setDefinition(String definition) {
        // An empty definition takes the default. For example, a default of 1.5 becomes "1.5" and
        // is then parsed as a constant. Null throws here.
        if (definition.isEmpty()) {
            definition = Double.toString(this.defaultValue);
        }

        super.setDefinition(definition);
    }

    @Override
    public String toString() {
        String result = getDefinition();
        final String unitsString = getUnits().toString();

        // Constant values are shown with their units
        if (!_isExpression && !unitsString.isEmpty()) {
            result = result + " " + unitsString;
        }
        return result.trim();
    }
}
