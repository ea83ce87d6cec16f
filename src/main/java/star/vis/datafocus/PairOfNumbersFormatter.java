/*
 * Parses and formats a two-component vector with units, defaulting to US number format so the
 * decimal separator is a dot. Null or blank text is reported as invalid and yields null without
 * reaching the base parser.
 */
package star.vis.datafocus;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import star.base.neo.DoubleVectorWithUnitsFormatter;
import star.common.DoubleVectorWithUnits;

public class PairOfNumbersFormatter extends DoubleVectorWithUnitsFormatter
{

  public PairOfNumbersFormatter()
  {
    this(NumberFormat.getInstance(Locale.US));
  }

  public PairOfNumbersFormatter(NumberFormat format)
  {
    super(format, 2);
  }

  public Object stringToValue(String text) throws ParseException
  {
    if (text == null || text.trim().isEmpty())
    {
      reportInvalid(EMPTY_STRING, 0);
      return null;
    }

    DoubleVectorWithUnits value = (DoubleVectorWithUnits) super.stringToValue(text);
    
    return value;
  }
}
