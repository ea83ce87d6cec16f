/*
 * Lets a user type a bounded scalar range as text and turns that text into a BoundedScalarRange,
 * refusing values that fall outside the range's bounds. The field owns one private formatter.
 * setValue copies the new value's units and bounds into that formatter. The Swing formatted-field
 * machinery then calls the formatter's valueToString to display a value and its stringToValue to
 * parse an edit. Parsing accepts numbers, a units name, or both; it starts from a copy of the
 * field's current value and reports each parse problem through showError before throwing
 * ParseException.
 */
package star.common.ui;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;

import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import star.base.neo.BoundedScalarRange;
import star.base.neo.DoubleVector;
import star.base.neo.NeoFormattedTextField;
import star.base.neo.ScalarRange;
import star.base.neo.ScalarRangeFormatter;
import star.common.DoubleVectorWithUnits;
import star.common.DoubleWithUnits;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Text field for editing a BoundedScalarRange.
 */
public class BoundedScalarRangeField extends NeoFormattedTextField<BoundedScalarRange> {

    private BoundedScalarRangeFormatter formatter;
    private Integer decimals = 38;
    @StarField("Invalid Range")
    private static final String INVALID_RANGE = Localizer.getField("INVALID_RANGE");

    public BoundedScalarRangeField() {
        // A US-locale format keeps the decimal separator a period whatever the default locale is;
        // the factory then hands this one formatter to the field for both display and editing.
        formatter = new BoundedScalarRangeFormatter((DecimalFormat)NumberFormat.getInstance(Locale.US));
        formatter.setValueClass(BoundedScalarRange.class);
        setFormatterFactory(new DefaultFormatterFactory(formatter));
    }

    @Override
    public void setValue(Object value) {
      // Only null or a BoundedScalarRange is accepted; any other type throws before
      // super.setValue, so the shown value stays as it was.
      if (value == null || (value instanceof BoundedScalarRange)) {
            if (value == null) {
                // Null clears both bounds. The formatter check skips this update whenever setValue
                // runs before the constructor has assigned the formatter.
                if (formatter != null) {
                    formatter.setMinimum(null);
                    formatter.setMaximum(null);
                }                    
            }
            else {
                // should not happen
                if ( !(value instanceof BoundedScalarRange) )
                    throw new IllegalArgumentException("Value must be a BoundedScalarRange.");               
                
                // Only do this if the formatter is non-null
                if(formatter != null) {
                    ScalarRange range = ((BoundedScalarRange)value).getBounds();
                    // Units are recorded with rescale false because the next two lines replace
                    // both bounds with the new value's own bounds anyway.
                    formatter.setUnits(((BoundedScalarRange)value).getUnits(), false);
                    formatter.setMinimum(range.getMin());
                    formatter.setMaximum(range.getMax());                
                }
            }                
        }
        else
            throw new IllegalArgumentException("Expected a value of type BoundedScalarRange");
        super.setValue(value);
    }

    public void setUnits(Units units) {
        // Changes units on a copy of the current value and routes it through setValue, so the
        // formatter's units and bounds stay in step with the value.
        BoundedScalarRange newValue = new BoundedScalarRange(getValue());
        newValue.setUnits(units);
        setValue(newValue);
    }

    @Deprecated
    public void setDecimals(Integer digits) {
        // obsolete
    }

    @Override
    public NumberFormatter getFormatter() {
        return formatter;
    }

    private class BoundedScalarRangeFormatter extends ScalarRangeFormatter {

        private Double min;
        private Double max;
        private Units units;

        public BoundedScalarRangeFormatter(NumberFormat format) {
            super(format);
            setOverwriteMode(false);
        }

        public void setFormat(NumberFormat format) {
            super.setFormat(format);
        }
        
        /**
         * Gives us the opportunity to rescale the bounds if units are changed.
         */
        public void setUnits(Units newUnit, boolean rescale) {
          // rescale minimum and maximum bounds
            if(rescale && !(units == null? newUnit == null : units.equals(newUnit))) {
                // With previous units, each bound is converted in through the old units and then
                // out through the new ones; with none, the bounds are taken as internal values and
                // only converted out. The null-aware comparison above treats two null units as
                // equal, so nothing is rescaled then.
                if(units != null) {
                    if(min != null)
                        setMinimum(newUnit.convertOutput(units.convertInput(min)));
                    if(max != null)
                        setMaximum(newUnit.convertOutput(units.convertInput(max)));                                            
                }
                else {
                    if(min != null)
                        setMinimum(newUnit.convertOutput(min));
                    if(max != null)
                        setMaximum(newUnit.convertOutput(max));                                    
                }
            }
            // The new units are stored even when rescale is false, as setValue does, so a later
            // rescale starts from them.
            units = newUnit;
        }

        @Override
        public String valueToString(Object val) {
            String ret = "";
            // Null or any other type shows as an empty string; a range is formatted by the
            // superclass as its raw values with its units, and a formatting failure also yields
            // the empty string after its stack trace is printed.
            if (val != null && val instanceof BoundedScalarRange) {
                BoundedScalarRange v = (BoundedScalarRange) val;
                try {
                    ret = super.valueToString(new DoubleVectorWithUnits(v.getRawValues(), v.getUnits()));
                }
                catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return ret;
        }

        @Override
        public Object stringToValue(String text) throws ParseException {
            try{
                // Clearing first means a successful parse leaves no stale message from an earlier
                // attempt.
                showError(null);
                String trimmedText = text.trim();
                // Blank or whitespace-only text is refused with the empty-string message.
                if ((trimmedText == null) || (trimmedText.equals(""))) {
                    throw new ParseException(EMPTY_STRING, 0);
                }
        
                return stringToBoundedScalarRangeInput(text);

            }
            catch (ParseException e) {
                // Every ParseException, including those thrown by the helpers, is shown on the
                // field and rethrown so the edit is refused.
                showError(e.getMessage());
                throw e;
            }
        }
        
        /**
         * Tries three forms in order: numbers alone, units alone, then numbers followed by units.
         * Numbers are always parsed as two components.
         */
        private BoundedScalarRange stringToBoundedScalarRangeInput(String text) throws ParseException {
            DoubleVector value = null;
            Units units = null;
            Matcher matcher;

            // Input matches vector pattern
            if ((matcher = VECTOR_PATTERN.matcher(text)).matches()) {
              value = stringToDoubleVector(matcher.group(1), 2);
            }

            // Input matches units pattern
            else if ((matcher = UNITS_PATTERN.matcher(text)).matches()) {
              units = stringToUnits(matcher.group(1));
            }
            
            // Input matches vector with units pattern
            else if ((matcher = VECTOR_WITH_UNITS_PATTERN.matcher(text)).matches()) {
              value = stringToDoubleVector(matcher.group(1), 2);
              units = stringToUnits(matcher.group(2));
            }
            
            // Invalid input. Exception +  show error message.
            else {
              String message = String.format(INVALID_INPUT_FORMAT, text);
              showError(message);
              throw new ParseException(message, 0);
            }

            // Null comes back only when the match produced neither numbers nor units.
            if (value == null && units == null)
              return null;
            
            // old value to copy from
            BoundedScalarRange result = new BoundedScalarRange(BoundedScalarRangeField.this.getValue());

            // Set the new range
            if (value != null) {
              // Numbers typed without units are read in the current value's units. When numbers
              // come with units, those units are also applied to the result with rescale false, so
              // the bounds checked below are the result's bounds after that change.
              Units tempUnits = (units != null ? units : result.getUnits());
              ScalarRange range = new ScalarRange(value, tempUnits);

              // Set the new units
              if (units != null) {
                result.setUnits(units, false); 
              }  
              // Check if the values are in the current bounds. Exception + error message.
              if (!validateValue(range,result.getBounds())) {
                String message = String.format(BoundedScalarRangeField.INVALID_RANGE, text);
                showError(message);
                throw new ParseException(message, 0);
                }
              else {
                // Only the raw numbers are copied here; the units were already set above.
                result.setRawValues(range.getRawValues());
              }
            }

            // Set the new units
            else if (units != null) {
              // Units typed alone are applied with true, unlike the false used when numbers come
              // with them.
              result.setUnits(units, true); 
            }

            return result;
    }    
        
        @Override
        public Units stringToUnits(String string) throws ParseException {
            // Get current units
            BoundedScalarRange currentValue = new BoundedScalarRange(BoundedScalarRangeField.this.getValue());
            // Known unit names are looked up through the units manager of the field's current
            // units.
            Units currentUnits = currentValue.getUnits();

            // See if the units specified by the text exist
            Units units = currentUnits.getUnitsManager().hasUnits(string);

            // Check if the units are compatible
            String message = null;
            // An unknown name and a name whose units don't match the current ones get different
            // messages.
            if (units == null) {
              message = String.format(INVALID_UNITS_FORMAT, string);
            }
            else if (!units.compatible(currentUnits)) {
              message = String.format(INCOMPATIBLE_UNITS_FORMAT, string, currentUnits);
            }
            // Called even when message is null, so a valid unit name clears any error shown
            // earlier.
            showError(message);
            if (message != null) {
              throw new ParseException(message, 0);
            }

            return units;
        }

        

        /**
         * Forwards only when the formatter is installed on a NeoFormattedTextField; otherwise the
         * message is dropped.
         */
        private void showError(String message) {
            if (getFormattedTextField() instanceof NeoFormattedTextField)
                ((NeoFormattedTextField)getFormattedTextField()).showError(message);
        }
       
        /**
         * Returns true if the values of the current ScalarRange are within the bounds
         */
        private boolean validateValue(ScalarRange values, ScalarRange bounds) throws ClassCastException {
            // Each raw value is paired with the range's units and tested against the bounds, and
            // the first value outside returns false. For example, with bounds 0 to 10 in the same
            // units, values 2 and 12 give true and then false, so the whole input is refused. An
            // empty range passes.
            for (int i = 0; i < values.getRawValues().size(); i++) {
                DoubleWithUnits value = new DoubleWithUnits(values.getRawValues().get(i), values.getUnits());
                if (!bounds.contains(value)) {
                    return false;
                }
            }
            return true;
        }
        

    }
}
