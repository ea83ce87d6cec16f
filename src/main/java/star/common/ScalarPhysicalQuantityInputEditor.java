package star.common;

import java.beans.PropertyChangeEvent;

import org.openide.explorer.propertysheet.InplaceEditor;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Class responsible for rendering and editing the input strings for ScalarPhysicalQuantities.
 */
public class ScalarPhysicalQuantityInputEditor extends CompiledValueFunctionInputEditor {

    /**
     * This message is raised when a scalar definition holds more than one value.
     */
    @StarField("Too many values specified for a scalar value.")
    protected static final String TOO_MANY_VALUES_FORMAT = Localizer.getField("TOO_MANY_VALUES_FORMAT");

    @StarField("<NUMBER> <UNITS> or <NUMBER> or <UNITS>")
    private static final String INPUT_FORMAT = Localizer.getField("INPUT_FORMAT");

    /**
     * Renderer for this editor
     */
    private InplaceEditor renderer;

    /**
     * Sets a scalar physical quantity as text. This text is something user has input in the renderer
     * but we need to convert into a physical quantity value. As part of the parsing we could get a
     * number, or number and units, or just units. All cases are supported.
     *
     * @param text to parse, entered via a UI renderer or the journaler
     * @throws java.lang.IllegalArgumentException on parse failure
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException {

        // The editor works on a clone, so the current value stays untouched if parsing or
        // validation throws. The copy is installed only by setValue at the end.
        CompiledValueFunctionInput inp = ((CompiledValueFunctionInput)getValueSafe()).clone();
        PhysicalQuantityParser.ParseResult pr = PhysicalQuantityParser.parse(text, inp.getUnits());

        // Text that yields neither a definition nor units is ignored, with no change and no
        // exception.
        if (pr.definition == null && pr.units == null) {
            // Nothing we could use
            return;
        }

        if (pr.definition != null) {
            if (!pr.isScalarCompilable()) {
                // A definition can only contain a single value for a scalar.
                throw new BaseInputEditor.InvalidInputException(TOO_MANY_VALUES_FORMAT, pr.definition);
            }

            inp.setDefinition(pr.definition);
            // This runs after setDefinition, so the parser's expression flag overrides the one
            // setDefinition inferred.
            inp.setIsExpression(pr.isExpression);
        }

        if (pr.units != null) {
            // Units are validated against the current units before either is changed.
            validateParsedUnits(pr, text, inp.getUnits());

            // When a number is present, it is taken as already in the new units. Units typed alone
            // leave setUnits to handle the existing value.
            if (pr.definition != null) {
                // "1 cm" style input
                inp.setUnitsNoRescale(pr.units);
            } else {
                // Raw "cm" style input.
                inp.setUnits(pr.units);
            }
        }

        setValue(inp);
        firePropertyChange();
    }

    /**
     * @param evt the PropertyChangeEvent
     */
    @Override
    public void envStateChanged(PropertyChangeEvent evt) {
        // Re-evaluate the display based on the current nodeEnvironment. Otherwise when the
        // units specified by the env change the display will not be updated.
        setValue(getValue());
    }

    /**
     * @return the expected input format.
     */
    @Override
    protected String getInputFormat() {
        return INPUT_FORMAT;
    }

    /**
     * @return the InplaceEditor used to render/edit the input.
     */
    @Override
    public InplaceEditor getInplaceRenderer() {
        // The renderer is created on first use and reused after that.
        if (renderer == null) {
            renderer = new ValueInplaceEditor();
        }
        return renderer;
    }
}
