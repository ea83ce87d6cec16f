/*
 * Adds a stored default value to the scalar quantity, with its own input type and parse result.
 * Blank text parses to a result flagged as empty, not to a definition, so an editor can fall back
 * to the default. The getInput override builds the subtype input from this quantity. The narrower
 * setInput overloads hand that input back so it can apply itself, with or without journaling.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Scalar Physical Quantity", hint = "A scalar physical quantity")
public class ScalarPhysicalQuantityWithDefault extends ScalarPhysicalQuantity {

    //  ------------------------ Construction ---------------------------

    public ScalarPhysicalQuantityWithDefault(ClientServerObjectKey key) {
        super(key);
    }

    //  ----------------------- Input Management ------------------------

    @Override
    @StarBeanProperty(display = "Value", hint = "Scalar value", autolink = false)
    public ScalarPhysicalQuantityWithDefaultInput getInput() {
        return new ScalarPhysicalQuantityWithDefaultInput(this);
    }

    public void setInput(ScalarPhysicalQuantityWithDefaultInput input) {
        input.applyTo(this);
    }

    public void setInputSilently(ScalarPhysicalQuantityWithDefaultInput input) {
        input.applyToSilently(this);
    }

    //  -------------------------- Tool methods ---------------------------

    public double getDefaultValue() { return getDouble("DefaultValue"); }

    public void setDefaultValue(double defaultValue) { set("DefaultValue", defaultValue); }

    //  ------------------------ Parsing methods ------------------------

    public static ParseResult parse(String text, Units compatibleUnits, UnitsManager unitsManager) {
        // Blank text such as "   " never reaches the shared parser. It gives a result with null
        // definition and units and isEmpty set to true.
        if (!text.trim().isEmpty()) {
            PhysicalQuantityParser.ParseResult parseResult = PhysicalQuantityParser.parse(text, compatibleUnits, unitsManager);
            return new ParseResult(parseResult.definition,
                    parseResult.units,
                    parseResult.isExpression,
                    parseResult.hasFuzzyUnits,
                    false);
        } else {
            return new ParseResult(null, null, false, false, true);
        }
    }

    public static ParseResult parse(String text, UnitsManager unitsManager) {
        return parse(text, null, unitsManager);
    }

    public static ParseResult parse(String text, Units currentUnits) {
        // With no current units there is no units manager to parse against. Whatever the text
        // holds, the result is then the same empty result as for blank text.
        if (currentUnits != null) {
            return parse(text, currentUnits, currentUnits.getUnitsManager());
        } else {
            return new ParseResult(null, null, false, false, true);
        }
    }

    public static class ParseResult extends PhysicalQuantityParser.ParseResult {
        public ParseResult(String definition,
                           Units units,
                           boolean isExpression,
                           boolean hasFuzzyUnits,
                           boolean empty) {
            super(definition, units, isExpression, hasFuzzyUnits);
            // Java runs the field initializer that sets isEmpty to false before this line in the
            // constructor body. Assigning here afterwards lets the argument win.
            this.isEmpty = empty;
        }

        public boolean isEmpty = false;
    }
}
