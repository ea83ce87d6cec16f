/*
 * Draws a scalar quantity as text that fits the cell width. The value is formatted through the
 * display format and split into a value string and a unit string. The value is shortened with
 * inherited helpers and the unit is kept in full. Expressions skip this step and show their raw
 * toString text.
 */
package star.common;

import java.awt.FontMetrics;
import java.awt.Rectangle;

import star.annotation.Internal;

/**
 * The inplace editor used for scalar quantities.
 */
@Internal
public class ValueInplaceEditor extends StarInplaceEditor
{
    /**
     * Filled by getValueAndUnitIsSuccessful on every truncate call; it keeps its old text when the
     * value is an expression.
     */
    private String unit = "";
    private String value = "";

    /**
     * Returns the value text, with its unit, truncated to fit the given area.
     */
    protected String truncate(FontMetrics fontMetrics, Rectangle viewR)
    {
        Object obj = getValue();
        String truncatedText = obj.toString();

        // Stored in inherited fields because createDrawString and the inherited helpers read them
        // rather than taking them as arguments.
        this.fontMetrics = fontMetrics;
        fieldSize = viewR.width;

        if (getValueAndUnitIsSuccessful(obj))
        {
            String expString = createExpString(value);
            String unitString = " " + unit;
            // trim removes the separating space that is left when the unit string is empty.
            truncatedText = createDrawString(expString, unitString).trim();
        }

        return truncatedText;
    }

    private String createDrawString(String expString, String unitString)
    {
        // Width left for the digits is the field width minus the ellipsis, the exponent text and
        // the unit. For example, with a field of 120 px and those three parts taking 40 px, 80 px
        // are passed to getValueToString.
        int actAllowedWidth = (fieldSize - fontMetrics.stringWidth("\u2026" + expString + unitString));
        String s = getValueToString(value, actAllowedWidth, expString);

        return s + unitString;
    }

    private boolean getValueAndUnitIsSuccessful(Object obj)
    {
        // The formatted value is taken before the expression check. For an expression the method
        // returns false and truncate keeps obj.toString().
        value = getDisplayFormat().getFormattedValueArray(obj)[0];

        if (getDisplayFormat().isExpression(obj))
            return false;

        unit = getDisplayFormat().getUnitString(obj);

        return true;
    }
}
