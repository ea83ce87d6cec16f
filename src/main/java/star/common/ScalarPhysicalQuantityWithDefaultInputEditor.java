package star.common;

/**
 * Class responsible for rendering and editing the input strings for ScalarPhysicalQuantities.
 */
public class ScalarPhysicalQuantityWithDefaultInputEditor extends ScalarPhysicalQuantityInputEditor {

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        // Edits apply to a copy. The current value must be a
        // ScalarPhysicalQuantityWithDefaultInput, or the cast throws.
        ScalarPhysicalQuantityInput inp = new ScalarPhysicalQuantityWithDefaultInput((ScalarPhysicalQuantityWithDefaultInput)getValueSafe());
        ScalarPhysicalQuantityWithDefault.ParseResult pr = ScalarPhysicalQuantityWithDefault.parse(text, inp.getUnits());
        // An empty result gets definition "" so the null check below does not return early. The
        // definition "" then resolves to the default value.
        if (pr.isEmpty) {
            // Empty input falls back to the default value
            pr.definition = "";
            inp.setDefinition("");
        }

        if (pr.definition == null && pr.units == null) {
            return;
        }

        if (pr.definition != null) {
            if (!pr.isScalarCompilable()) {
                // A definition can only contain a single value for a scalar.
                throw new BaseInputEditor.InvalidInputException(TOO_MANY_VALUES_FORMAT, pr.definition);
            }

            inp.setDefinition(pr.definition);
            inp.setIsExpression(pr.isExpression);
        }

        if (pr.units != null) {
            validateParsedUnits(pr, text, inp.getUnits());

            if (pr.definition != null) {
                // "1 cm" style input
                inp.setUnitsNoRescale(pr.units);
            } else {
                // Raw "cm" style input.
                inp.setUnits(pr.units);
            }
        }

        setValue(inp);
    }
}
