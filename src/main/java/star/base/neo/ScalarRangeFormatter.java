/*
 * Parses text into a ScalarRange. The inherited vector parser is expected to produce two values,
 * and that result is wrapped in a ScalarRange, so the ends come out sorted and inclusive. The
 * default number format uses the US locale.
 */
package star.base.neo;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import star.common.DoubleVectorWithUnits;

public class ScalarRangeFormatter extends DoubleVectorWithUnitsFormatter
{
    public ScalarRangeFormatter()
    {
        this(NumberFormat.getInstance(Locale.US));
    }

    public ScalarRangeFormatter(NumberFormat format)
    {
        super(format);
        targetSize = 2;
    }

    @Override
    public Object stringToValue(String text) throws ParseException
    {
        // Blank text goes to reportInvalid; if that returns, the result is null.
        if (text == null || text.trim().isEmpty())
        {
            reportInvalid(EMPTY_STRING, 0);
        }
        else
        {
            DoubleVectorWithUnits value = (DoubleVectorWithUnits)super.stringToValue(text);
            if (value != null)
            {
                return new ScalarRange(value);
            }
        }

        return null;
    }
}
