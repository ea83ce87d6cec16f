/*
 * Turns text typed into a formatted field into a DoubleVectorWithUnits built from the field's
 * current value. stringToValue rejects empty text. The text is then matched against a vector-only,
 * a units-only and a vector-plus-units pattern. The parts found become a DoubleVector of the
 * target size and Units parsed against the current units. Errors surface as ParseException through
 * the report methods, which also show or record the message when install received a
 * NeoFormattedTextField. Values go back to text through DoubleVectorWithUnits.toString().
 */
package star.base.neo;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

import star.common.DoubleVectorWithUnits;
import star.common.PhysicalQuantityParser;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Formatter for <code>DoubleVectorWithUnits</code> values. this class handles
 * the conversion from user input to a <code>DoubleVectorWithUnits</code>.
 *
 * This class has the ability to understand different forms of input.
 * The user can input only a double vector, in which case, the units
 * of the value currently in the text field is applied to the vector.
 * The user can also enter only a new units, in which case the double vector
 * currently in the text field will be converted to the new units.
 * Finally, the user can enter a new vector and new units.
 */
public class DoubleVectorWithUnitsFormatter extends NumberFormatter {
  @StarField("An empty string is not a valid value")
  protected final static String EMPTY_STRING = Localizer.getField("EMPTY_STRING");
  @StarField("The value \"%1$s\" is not a valid input")
  protected final static String INVALID_INPUT_FORMAT = Localizer.getField("INVALID_INPUT_FORMAT");
  @StarField("The units \"%1$s\" are not compatible with \"%2$s\"")
  protected final static String INCOMPATIBLE_UNITS_FORMAT = Localizer.getField("INCOMPATIBLE_UNITS_FORMAT");
  @StarField("\"%1$s\" is not recognized as a valid units specification")
  protected final static String INVALID_UNITS_FORMAT = Localizer.getField("INVALID_UNITS_FORMAT");
  /**
   * A signed decimal with an optional fraction, or a leading-dot fraction, plus an optional
   * exponent, such as -1.5e3 or .5.
   */
  final static protected String NUMBER_REGEX = "[+-]?((\\d+(\\.\\d*)?)|(\\.\\d+))([eE][+-]?\\d+)?";
  final static protected String VECTOR_REGEX = "(^\\[?[\\s,]*[" + DoubleVectorWithUnitsFormatter.NUMBER_REGEX + "[\\s,]*\\]?)]+)";
  /**
   * Letters, digits, underscore and the symbols / - ^ ( ) * . as they appear in unit expressions
   * such as kg/m^3.
   */
  final static protected String UNITS_REGEX = "([\\w/\\-^()*.]+)";
  final static protected Pattern UNITS_PATTERN = Pattern.compile("^\\s*" + DoubleVectorWithUnitsFormatter.UNITS_REGEX + "\\s*$");
  final static protected Pattern VECTOR_PATTERN =
                    Pattern.compile(DoubleVectorWithUnitsFormatter.VECTOR_REGEX + "$");
  final static protected Pattern VECTOR_WITH_UNITS_PATTERN =
                    Pattern.compile(DoubleVectorWithUnitsFormatter.VECTOR_REGEX + "\\s*" +
                                    DoubleVectorWithUnitsFormatter.UNITS_REGEX + "\\s*$");

  final static int DEFAULT_FIELD_VECTOR_SIZE = 3;
  private NeoFormattedTextField<?> nftf;
  /**
   * Number of components every parsed vector ends up with; 3 unless a constructor is given another
   * size.
   */
  protected int targetSize;

  public DoubleVectorWithUnitsFormatter() {
    this(DoubleVectorWithUnitsFormatter.DEFAULT_FIELD_VECTOR_SIZE);
  }

  public DoubleVectorWithUnitsFormatter(final int size) {
    this(NumberFormat.getInstance(Locale.US), size);
  }

  public DoubleVectorWithUnitsFormatter(final NumberFormat format) {
    this(format, DoubleVectorWithUnitsFormatter.DEFAULT_FIELD_VECTOR_SIZE);
  }

  public DoubleVectorWithUnitsFormatter(final NumberFormat format, final int size) {
    super(format);
    // Grouping is turned off on the passed format object itself, so a shared instance given here
    // changes for all its users.
    format.setGroupingUsed(false);
    this.targetSize = size;
  }

  @Override
  public void install(final JFormattedTextField ftf) {
    super.install(ftf);
    if (ftf instanceof NeoFormattedTextField) {
      // Only a NeoFormattedTextField can display errors. With any other field the report methods
      // just throw.
      this.nftf = (NeoFormattedTextField<?>)ftf;
    }
  }

  @Override
  public Object stringToValue(final String text) throws ParseException {
    // reportInvalid always throws, so a null text never reaches trim() below.
    if ((text == null) || (text.trim().isEmpty())) {
      this.reportInvalid(DoubleVectorWithUnitsFormatter.EMPTY_STRING, 0);
    }
    final DoubleVectorWithUnits value = stringToDoubleVectorWithUnits(text.trim());
    // Clears any error shown earlier, once the text has parsed.
    this.reportValid();
    return value;
  }

  public DoubleVectorWithUnits stringToDoubleVectorWithUnits(final String text, final DoubleVectorWithUnits currentValue)
      throws ParseException {
    if (this.getFormat() == null) {
      return null;
    }
    // currentValue must not be null, or getUnits() throws NullPointerException.
    final Units currentUnits = currentValue.getUnits();
    DoubleVector value = null;
    Units units = null;

    Matcher matcher;
    // The vector-only pattern is tried before the units-only one, so text matching both is read as
    // numbers. Text matching none makes reportInvalid throw.
    if ((matcher = DoubleVectorWithUnitsFormatter.VECTOR_PATTERN.matcher(text)).matches()) {
      value = stringToDoubleVector(matcher.group(1), this.targetSize);
    } else if ((matcher = DoubleVectorWithUnitsFormatter.UNITS_PATTERN.matcher(text)).matches()) {
      units = stringToUnits(matcher.group(1), currentUnits);
    } else if ((matcher = DoubleVectorWithUnitsFormatter.VECTOR_WITH_UNITS_PATTERN.matcher(text)).matches()) {
      value = stringToDoubleVector(matcher.group(1), this.targetSize);
      units = stringToUnits(matcher.group(2), currentUnits);
    } else {
      this.reportInvalid(String.format(DoubleVectorWithUnitsFormatter.INVALID_INPUT_FORMAT, text), 0);
    }

    if ((value == null) && (units == null)) {
      return null;
    } else {
      final DoubleVectorWithUnits result = new DoubleVectorWithUnits(currentValue);
      // Only the parts that were typed are applied to the new result: numbers and units together,
      // numbers alone, or units alone.
      if ((value != null) && (units != null)) {
        result.set(value, units);
      } else if (value != null) {
        result.setRawValues(value);
      } else if (units != null) {
        result.setUnits(units, false);
      }
      return result;
    }
  }

  private Units stringToUnits(final String string, final Units currentUnits) throws ParseException {
    final PhysicalQuantityParser.ParseResult pr = PhysicalQuantityParser.parse(string, currentUnits);
    final String parseError = pr.getUnitsParseError(string, currentUnits);
    if (parseError != null) {
      // reportPotentiallyValid throws, so a units parse error never returns a value.
      this.reportPotentiallyValid(parseError, 0);
    }
    return pr.units;
  }

  protected DoubleVectorWithUnits stringToDoubleVectorWithUnits(final String text) throws ParseException {
    return stringToDoubleVectorWithUnits(text, (DoubleVectorWithUnits)getFormattedTextField().getValue());
  }

  protected Units stringToUnits(final String string) throws ParseException {
    final DoubleVectorWithUnits currentValue = (DoubleVectorWithUnits)getFormattedTextField().getValue();
    // Unlike the two-argument conversion, this form accepts a field with no value yet and parses
    // against null units.
    final Units currentUnits = currentValue != null ? currentValue.getUnits() : null;
    return stringToUnits(string, currentUnits);
  }

  protected DoubleVector stringToDoubleVector(final String text, final int size) throws ParseException {
    final String message = String.format(DoubleVectorWithUnitsFormatter.INVALID_INPUT_FORMAT, text);
    DoubleVector vector = new DoubleVector();

    try {
      final String trimmed = text.trim();
      // Tokens are split on brackets, parentheses, commas and spaces. Each token is parsed by new
      // Double, and its NumberFormatException becomes an invalid-input ParseException below.
      final StringTokenizer tuk = new StringTokenizer(trimmed, "[](), ", false);
      boolean done = (this.targetSize == 0);
      // Reading stops at the target size, ignoring extra tokens, and missing components are filled
      // with 0.0. With a target of 3, "[1, 2]" gives [1.0, 2.0, 0.0] and "1 2 3 4" gives [1.0,
      // 2.0, 3.0]. A target of 0 reads nothing and returns an empty vector.
      while ((tuk.hasMoreTokens()) && (!done)) {
        vector.add(new Double(tuk.nextToken()));
        done = ((this.targetSize > 0) && (vector.size() == this.targetSize));
      }
      while (vector.size() < this.targetSize) {
        vector.add(0.0);
      }
    } catch (final Exception e) {
      this.reportInvalid(message, 0);
      vector = null;
    }

    return vector;
  }

  public int doubleVectorSize(final String text) {
    Matcher matcher;
    // Counts the vector part's tokens with the same separators as the parser, before any
    // truncation or padding. Text matching neither vector form gives 0.
    if (((matcher = DoubleVectorWithUnitsFormatter.VECTOR_PATTERN.matcher(text)).matches())
        || ((matcher = DoubleVectorWithUnitsFormatter.VECTOR_WITH_UNITS_PATTERN.matcher(text)).matches())) {
      final String trimmed = matcher.group(1).trim();
      final StringTokenizer tuk = new StringTokenizer(trimmed, "[](), ", false);
      return tuk.countTokens();
    }
    return 0;
  }

  protected NeoFormattedTextField<?> getNeoFormattedTextField() {
    return this.nftf;
  }

  protected void reportValid() {
    if (this.getNeoFormattedTextField() != null) {
      this.getNeoFormattedTextField().showError(null);
    }
  }

  /**
   * Clears the shown error but records the message as the field's commit error, then throws.
   */
  protected void reportPotentiallyValid(final String message, final int errorOffset) throws ParseException {
    this.reportValid();
    if (this.getNeoFormattedTextField() != null) {
      this.getNeoFormattedTextField().setCommitError(message);
    }
    throw new ParseException(message, errorOffset);
  }

  /**
   * Shows the message on the field, then throws, so callers never continue past it.
   */
  protected void reportInvalid(final String message, final int errorOffset) throws ParseException {
    if (this.getNeoFormattedTextField() != null) {
      this.getNeoFormattedTextField().showError(message);
    }
    throw new ParseException(message, errorOffset);
  }

  @Override
  public String valueToString(final Object value) throws ParseException {
    // Anything else, including null, is formatted by NumberFormatter.
    if (value instanceof DoubleVectorWithUnits) {
      return value.toString();
    } else {
      return super.valueToString(value);
    }
  }

}
