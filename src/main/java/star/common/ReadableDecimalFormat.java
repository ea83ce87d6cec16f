package star.common;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

/** Class to handle formatting of doubles in a decimal format where the 'readableFormat'
 * method determines when it is appropriate to switch over to a scientific notation format.
 * The default decimal places is 3 and the default maximum display length is 7.
 */
public class ReadableDecimalFormat extends DecimalFormat {

  private static final String DEFAULT_PATTERN = "0";
  private static final int MAX_LENGTH = 7;
  private static final int MAX_DECIMAL_PLACES = 3;

  private String _decimalPattern;
  private String _scientificPattern;
  private int _decimalPlaces;
  private int _maxLength;

  public ReadableDecimalFormat() {
     this(MAX_DECIMAL_PLACES, MAX_LENGTH);
  }

  public ReadableDecimalFormat(int decimalPlaces) {
    this(decimalPlaces, MAX_LENGTH);
  }

  public ReadableDecimalFormat(int decimalPlaces, int maxLength) {
    // US symbols make the decimal separator a '.' whatever the default locale is.
    super(DEFAULT_PATTERN, new DecimalFormatSymbols(Locale.US));
    setPattern(decimalPlaces, maxLength);
  }

  private void setPattern(int decimalPlaces, int maxLength) {
    String decimalFormatString = "";
    _decimalPlaces = decimalPlaces;
    _maxLength = maxLength;

    // With 3 places this builds ".0##", which gives the patterns "0.0##" and "0.0##E0". At least
    // one fraction digit is shown. With zero or fewer places the patterns are "0" and "0E0".
    if (decimalPlaces > 0) {
      char[] decimalFormatChars = new char[decimalPlaces];
      Arrays.fill(decimalFormatChars,'#');
      decimalFormatChars[0] = '0';
      decimalFormatString = "." + new String(decimalFormatChars);
    }

    _scientificPattern = String.format("0%sE0",decimalFormatString);
    _decimalPattern = String.format("0%s",decimalFormatString);
    setGroupingUsed(true);
  }
  
  /**
   * Sets the rounding mode and formats the value.
   * @param value the value to format
   * @param roundingMode the rounding mode to apply
   * @return formatted String
   * @see #readableFormat(double) 
   */
  public String readableFormat(double value, RoundingMode roundingMode) {
    // The rounding mode stays set on this instance for every later call.
    setRoundingMode(roundingMode);
    return readableFormat(value);
  }
  
  /**
   * Apply properties of this formatter. Sets the pattern to decimal or scientific
   * format depending on the size of the input. The values are rounded according to
   * the current rounding mode of this format.
   * @param value the value to format
   * @return formatted String
   */
  public String readableFormat(double value) {
    // This counts digits before the point, with zero counted as 1. For 1234.5, floor(3.09)+1 = 4.
    // For 0.05, floor(-1.30)+1 = -1, so any magnitude below 0.1 goes to scientific notation.
    int integralPlaces = Double.compare(value, 0.0) == 0 ? 1 :
            (int) Math.floor(Math.log10(Math.abs(value))) + 1;
    boolean useScientificNotation = integralPlaces < 0;

    if (!useScientificNotation) {

      // The estimate ignores the sign and any grouping separators. For 1234.5 with the defaults, 4
      // + 3 + 1 = 8, which is more than 7, so scientific notation is used.
      int maxLabelLength = Math.max(1, integralPlaces) + (
              _decimalPlaces == 0 ? 0 : _decimalPlaces + 1);

      useScientificNotation = maxLabelLength > _maxLength;
    }

    // The pattern of this shared instance is replaced on every call.
    if (useScientificNotation) {
      applyPattern(_scientificPattern);
    }
    else {
      applyPattern(_decimalPattern);
    }
    
    return format(value);
  }
}
