/*
 * Edits a BoundedScalarInput through a private formatter that holds the units and range used to
 * validate typed text. The constructor and setValue copy units and range from each new value into
 * that formatter. On commit, stringToValue parses text against the field's current value, applies
 * any typed units and definition, and rejects a constant that falls outside the range after unit
 * conversion. Each failure is shown on the field and rethrown as a ParseException; success clears
 * the message.
 */
package star.common.ui;

import java.text.ParseException;

import javax.swing.text.DefaultFormatterFactory;

import star.base.neo.DoubleWithUnitsNumberFormatter;
import star.base.neo.NeoFormattedTextField;
import star.base.neo.ScalarRange;
import star.common.BoundedScalarInput;
import star.common.PhysicalQuantityParser;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A NeoFormattedTextField that edits a {@link BoundedScalarInput}.
 * Typed text is parsed as a physical quantity, optionally with units, and a constant value
 * is checked against the range of the input.
 */
public class BoundedScalarField extends NeoFormattedTextField<BoundedScalarInput> {

    @StarField("Value must be a BoundedScalarInput") private static final String BOUNDED_SCALAR_INPUT_ERROR = Localizer.getField("BOUNDED_SCALAR_INPUT_ERROR"); 
    @StarField("Invalid Number Specification: \"%1$s\"") private static final String INVALID_NUMBER_FORMAT = Localizer.getField("INVALID_NUMBER_FORMAT"); 
    @StarField("Empty String") private static final String EMPTY_STRING = Localizer.getField("EMPTY_STRING"); 
    @StarField("The range \"%1$s\" does not contain the value \"%2$s\"") private static final String OUTSIDE_RANGE_FORMAT = Localizer.getField("OUTSIDE_RANGE_FORMAT"); 
    @StarField("Class cast exception comparing values: \"%1$s\"") private static final String CCE_FORMAT = Localizer.getField("CCE_FORMAT"); 
    public static final int DECIMALS_DEFAULT = 38;

    private Integer _decimals = DECIMALS_DEFAULT;
    /**
     * The null checks in setValue cover calls that arrive before the constructor has assigned this
     * formatter.
     */
    private BoundedScalarInputFormatter formatter;
    /**
     * Read by validateValue; when true, every constant passes the range check.
     */
    private boolean ignoreBounds;

    public BoundedScalarField() {
        this(null, null);
    }

    public BoundedScalarField(BoundedScalarInput initialValue, Integer decimals) {
        super(initialValue);
        if (decimals != null)
            _decimals = decimals;

        formatter = new BoundedScalarInputFormatter();
        setFormatterFactory(new DefaultFormatterFactory(formatter));
        
        // Set the units and the range if we have an initial value
        if (initialValue != null) {
            // Units are adopted without rescaling, so the range from the same value is kept as
            // given.
            formatter.setUnits(initialValue.getUnits(), false);
            formatter.setRange(initialValue.getRange());
        }
    }

    /**
     * Accepts only a BoundedScalarInput (or null) and keeps the formatter's units and range in step with it.
     */
    @Override
    public void setValue(Object value) {
        // A null value clears the range, so validateValue accepts any constant until a new value
        // arrives; the previous units stay.
        if (value == null) {
            if (formatter != null)
                formatter.setRange(null);
        } else {
            // Any value that is neither null nor a BoundedScalarInput is rejected before reaching
            // the superclass.
            if (!(value instanceof BoundedScalarInput))
                throw new IllegalArgumentException(BOUNDED_SCALAR_INPUT_ERROR);
            if (formatter != null) {
                formatter.setUnits(((BoundedScalarInput) value).getUnits(), false);                
                formatter.setRange(((BoundedScalarInput) value).getRange());
            }
        }
        super.setValue(value);
    }

    /**
     * When set, constant values outside the range are accepted.
     */
    protected void setIgnoreBounds(boolean ignoreBounds) {
        this.ignoreBounds = ignoreBounds;
    }

    @Deprecated
    public void setDecimals(Integer digits) {
        _decimals = digits;
    }

    @Deprecated
    public Integer getDecimals() {
        return _decimals;
    }

    protected BoundedScalarInput stringToBoundedScalarInput(String s, BoundedScalarInput sourceValue) throws ParseException {
        return formatter.stringToBoundedScalarInput(s, sourceValue);
    }

    private class BoundedScalarInputFormatter extends DoubleWithUnitsNumberFormatter {
        private Units units; 



        public BoundedScalarInputFormatter() {
            super();
            // Insert mode, so typing does not replace characters already in the field.
            setOverwriteMode(false);
        }

        /**
         * Sets the units used for range checks; with rescale, the range is converted to the new units.
         */
        public void setUnits(Units newUnit, boolean rescale) {
            // Only when rescale is set and a range exists is the range converted into the new
            // units; the calls in this file pass false and leave it as is.
            if (rescale && hasRange()) {
                ScalarRange convertedRange = getRange().convertOutput(newUnit);
                this.setRange(convertedRange);
            }
            units = newUnit;
        }

        public String valueToString(Object val) {
            if(val instanceof BoundedScalarInput) {
                return ((BoundedScalarInput)val).toString();
            }

            // Anything that is not a BoundedScalarInput, null included, displays as empty text.
            return "";
        }

        @Override
        public Object stringToValue(String s) throws ParseException {
            // The field's current value is the template, so units and other settings carry over to
            // the parsed result.
            return stringToBoundedScalarInput(s, BoundedScalarField.this.getValue());
        }

        public BoundedScalarInput stringToBoundedScalarInput(String s, BoundedScalarInput sourceValue) throws ParseException {
            try {
                // Null or empty text fails at offset 0 with the empty-string message.
                if (s == null || s.equals("")) {
                    throw new ParseException(EMPTY_STRING, 0);
                }

                // The parse result is built on a new input made from sourceValue, and all changes
                // below go to it rather than to sourceValue.
                BoundedScalarInput input = new BoundedScalarInput(sourceValue);

                // The template's units are the parser's default, so a bare number is read in those
                // units.
                PhysicalQuantityParser.ParseResult pr = PhysicalQuantityParser.parse(s, input.getUnits());

                // Explicitly typed units are checked for parse errors against the template's units
                // before being adopted.
                if (pr.units != null) {
                    String parseError = pr.getUnitsParseError(s, input.getUnits());
                    if (parseError != null) {
                        throw new ParseException(parseError, 0);
                    }
                    input.setUnits(pr.units);
                }

                if (pr.definition != null) {
                    try {
                        input.setDefinition(pr.definition);
                    } catch (IllegalArgumentException iae) {
                        // A definition the input refuses becomes a ParseException carrying the
                        // same message.
                        throw new ParseException(iae.getMessage(), 0);
                    }
                } else {
                    // Text yielding neither a definition nor units is invalid; text with only
                    // units keeps the template's definition and changes just its units.
                    if (pr.units == null) {
                        throw new ParseException(String.format(INVALID_NUMBER_FORMAT, s), 0);
                    }
                    pr.definition = input.getDefinition();
                }


                // A ClassCastException while checking the value is reported as a parse error.
                try {
                    // Error if we have a constant and it is outside of the range
                    Double value = input.isConstantValue();
                    // isConstantValue gives null for a non-constant definition, which skips the
                    // range check.
                    if ( value != null && !validateValue(value, input.getUnits())) {
                        throw new ParseException(String.format(OUTSIDE_RANGE_FORMAT, getRange().toReadableString(), s), 0);
                    }
                }
                catch(ClassCastException cce) {
                    throw new ParseException( String.format(CCE_FORMAT, cce), 0);
                }

                // Clearing the error here and showing it in the catch keeps the field's message in
                // step with the last parse.
                showError(null);
                return input;
            } catch (ParseException e) {
                showError(e.getMessage());
                throw e;
            }

        }

        /**
         * Errors are shown only when the formatter's field is a NeoFormattedTextField; otherwise
         * they are only thrown.
         */
        private void showError(String message) {
            if (getFormattedTextField() instanceof NeoFormattedTextField) {
                ((NeoFormattedTextField) getFormattedTextField()).showError(message);
            }
        }

        private boolean validateValue(Double value, Units inputUnits) throws ClassCastException {
            double convertedValue = value;
            // Conversion happens only when the formatter's units and the input's units differ: the
            // value goes into base form through the input's units, then out through the
            // formatter's units, or stays in base form when the formatter has none.
            if(units == null? inputUnits != null: !units.equals(inputUnits)) {
                if(units != null) {
                    convertedValue = units.convertOutput(inputUnits.convertInput(value));                
                }
                else {
                    convertedValue = inputUnits.convertInput(value);
                }
            }

            // With no range or with ignoreBounds set the value passes; otherwise it must lie in
            // the range, compared in the range's units.
            return !hasRange() || ignoreBounds || getRange().contains(convertedValue);
        }

    }
}
