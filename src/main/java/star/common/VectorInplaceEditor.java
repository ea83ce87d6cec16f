/*
 * Draws a vector or tensor quantity as "[a, b, c] unit" within the cell width. truncate formats
 * the component strings, then gives each component a width budget by sharing out unused space,
 * then shortens each one through the inherited helpers. Expressions return their raw text. If
 * formatting throws or returns no components, the result is null.
 */
package star.common;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.ArrayList;

import star.annotation.Internal;

/**
 * The inplace editor used for vector and tensor quantities.
 */
@Internal
public class VectorInplaceEditor extends  StarInplaceEditor
{
    /**
     * Formatted component strings, replaced on each truncate by getValueAndUnit.
     */
    private String [] value;
    private int size;

    public VectorInplaceEditor(int size)
    {
        super();
        this.size = size;
    }

    public VectorInplaceEditor()
    {
        this(3);
    }

    /**
     * Returns the component values, with their unit, truncated to fit the given area.
     */
    protected String truncate(FontMetrics fontMetrics, Rectangle viewR)
    {
        Object obj = getValue();
        if (getDisplayFormat().isExpression(obj))
            return obj.toString();

        this.fontMetrics = fontMetrics;
        fieldSize = viewR.width;
        boolean getValueSuccesfull = getValueAndUnit();
        String truncatedText = null;

        if (getValueSuccesfull && (value.length > 0))
        {
            String[] expString = createExpStrings();
            String unitString = getDisplayFormat().getUnitString(obj);
            truncatedText = createDrawString(expString, unitString);
        }

        return truncatedText;
    }

    private String createDrawString(String[] expString, String unitString)
    {
        int[] allowedWidth = calculateWidthPerCoordinate(unitString);

        ArrayList<String> strings = new ArrayList<String>();
        for (int i=0; i<value.length; i++)
        {
            int actAllowedWidth = allowedWidth[i] - fontMetrics.stringWidth(expString[i]);
            strings.add(getValueToString(value[i], actAllowedWidth, expString[i]));
        }
        // ArrayList.toString gives "[x, y, z]", which matches the "[]" and ", " widths reserved in
        // calculateWidthPerCoordinate.
        return strings.toString() + " " + unitString;
    }

    private int[] calculateWidthPerCoordinate(String unitString)
    {
        int widthOfUnitString = fontMetrics.stringWidth(unitString);
        int widthOfSigns = fontMetrics.stringWidth("[]") + ((value.length - 1) * fontMetrics.stringWidth(", "));
        // Equal share per component. For example, a field of 200 px, a unit of 20 px, and signs of
        // 10 + 2*8 = 26 px give (200-20-26)/3 = 51 px.
        int targetWidth = (fieldSize - widthOfUnitString - widthOfSigns)/value.length;

        int valueLength = 0;
        int spaceLeft = 0;
        int numberOfLongValues = 0;
        int[] allowedWidth = new int[value.length];

        for (int i=0; i<value.length; i++)
        {
            valueLength = fontMetrics.stringWidth(value[i]);
            // A value narrower than its share keeps its own width and gives the rest to the spare
            // pool. A value as wide or wider is capped at the share and counted as long.
            if (valueLength < targetWidth)
            {
                spaceLeft = spaceLeft + (targetWidth - valueLength);
                allowedWidth[i] = valueLength;
            }
            else
            {
                allowedWidth[i] = targetWidth;
                numberOfLongValues++;
            }
        }

        if (numberOfLongValues > 0)
        {
            // Spare space, less one ellipsis for each long value, goes evenly to the long values.
            // For example, widths of 30, 80 and 90 with a share of 51 leave 21 px spare; with a 6
            // px ellipsis that is (21-12)/2 = 4, so each long value gets 55. Integer division
            // drops any remainder.
            spaceLeft = (spaceLeft - (numberOfLongValues * fontMetrics.stringWidth("\u2026")))/numberOfLongValues;

            for (int i=0; i < value.length; i++)
                if (allowedWidth[i] == targetWidth)
                    allowedWidth[i] = allowedWidth[i] + spaceLeft;
        }
        else
        {
            if (spaceLeft > 0)
            {
                // When no value is long, the spare space less one ellipsis per component is spread
                // over all components.
                spaceLeft = (spaceLeft - (value.length * fontMetrics.stringWidth("\u2026")))/value.length;

                for (int i=0; i<value.length; i++)
                    allowedWidth[i] = allowedWidth[i] + spaceLeft;
            }
        }
        return allowedWidth;
    }

    private String[] createExpStrings ()
    {
        String[] restString = new String[value.length];
        for (int i=0; i<value.length; i++)
            restString[i] = createExpString(value[i]);

        return restString;
    }

    private boolean getValueAndUnit()
    {
        try
        {
            // Any exception from formatting makes this return false, and truncate then returns
            // null.
            value = getDisplayFormat().getFormattedValueArray(getValue());
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
