/*
 * Number formatter that turns blank text into defaultValue and shows defaultValue as empty text,
 * so an empty field stands for the default both ways.
 */
package star.common.ui;

import java.text.ParseException;

import star.base.neo.DoubleWithUnitsNumberFormatter;
import star.common.DoubleWithUnits;

public class DoubleWithUnitsWithDefaultNumberFormatter extends DoubleWithUnitsNumberFormatter
{
    private final double defaultValue;

    public DoubleWithUnitsWithDefaultNumberFormatter(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object stringToValue(String text) throws ParseException {
        // Whitespace-only text counts as blank here, while stringToNumber treats only exact empty
        // text as blank. The units come from the owning field, so this formatter must be installed
        // on a DoubleWithUnitsField or the cast fails.
        if (text == null || text.trim().isEmpty()) {
            reportValid();
            return new DoubleWithUnits(defaultValue, ((DoubleWithUnitsField)getFormattedTextField()).getUnits());
        }
        return super.stringToValue(text);
    }

    @Override
    protected Number stringToNumber(String text) throws ParseException {
        if (text == null || text.isEmpty()) {
            return new Double(defaultValue);
        }
        return super.stringToNumber(text);
    }
    
    @Override
    public String valueToString(Object value) throws ParseException {
        // This compares raw values exactly: with default 0.0, a value of 0.0 in any units shows as
        // "".
        if (value instanceof DoubleWithUnits && ((DoubleWithUnits)value).getRawValue() == defaultValue) {
            return "";
        } 
        return super.valueToString(value);
    }
}
