package star.common.graph;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Formats the values of a table for display: floating-point numbers in scientific notation with
 * six decimals (e.g. 1.234560E02), whole numbers as they are, anything else by toString and null
 * as an empty string.
 */
public class SciFormat extends Format
{
  private final DecimalFormat scientific = new DecimalFormat("0.000000E00", DecimalFormatSymbols.getInstance(Locale.ROOT));

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
  {
    if (obj instanceof Double || obj instanceof Float) {
      double d = ((Number) obj).doubleValue();
      // DecimalFormat writes no sign on the exponent; NaN and infinities are shown as Java does.
      return toAppendTo.append(Double.isFinite(d) ? scientific.format(d) : Double.toString(d));
    }
    return toAppendTo.append(obj == null ? "" : obj.toString());
  }

  @Override
  public Object parseObject(String source, ParsePosition pos)
  {
    return scientific.parse(source, pos);
  }
}
