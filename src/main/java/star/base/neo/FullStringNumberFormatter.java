package star.base.neo;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A NumberFormatter that accepts text only when the whole trimmed string matches NUMBER_PATTERN.
 * The text is then parsed with the format and checked against an optional ScalarRange.
 */
public class FullStringNumberFormatter<T extends Number> extends NumberFormatter {

    @StarField("An empty string is not a valid value")
    private static final String EMPTY_STRING = Localizer.getField("EMPTY_STRING");
    @StarField("The value \"%1$s\" is not a valid number")
    private static final String INVALID_NUMBER_FORMAT = Localizer.getField("INVALID_NUMBER_FORMAT");
    @StarField("The value \"%1$s\" is not in the expected range of %2$s")
    private static final String OUT_OF_RANGE_FORMAT = Localizer.getField("OUT_OF_RANGE_FORMAT");

    /**
     * A regex matching a signed decimal number with an optional exponent
     */
    public static final String NUMBER_REGEX =
            "[-+]?(\\d*\\.?\\d+|\\d+\\.?\\d*)([eE][-+]?\\d+)?";
    private ScalarRange range;
    /**
     * Anchored, and allows surrounding whitespace: "1.", ".5" and " -2e+3 " match, while "e5" and
     * "1,000" do not.
     */
    public static final Pattern NUMBER_PATTERN =
            Pattern.compile("^\\s*" + NUMBER_REGEX + "\\s*$");

    private NeoFormattedTextFieldBridge bridge = new NeoFormattedTextFieldBridge();

    /**
     * Constructs a FullStringNumberFormatter with a default number format for
     * the US locale.
     */
    public FullStringNumberFormatter() {
        this(NumberFormat.getInstance(Locale.US));
    }

    /**
     * Constructs a FullStringNumberFormatter with the specified
     * number format. Grouping is switched off on the format.
     */
    public FullStringNumberFormatter(NumberFormat format) {
        super(format);
        // Grouping is off so the format writes no separators such as "1,000".
        format.setGroupingUsed(false);
    }

    @Override
    public void install(JFormattedTextField ftf) {
        super.install(ftf);
        bridge.install(ftf);
    }

    /**
     * Set the valid value range of the numeric field
     * @param range
     */
    public void setRange(ScalarRange range) {
        this.range = range;
        if (range != null) {
            // The super setters are called directly because the overrides in this class throw.
            super.setMinimum(range.getMin());
            super.setMaximum(range.getMax());
        } else {
            super.setMinimum(null);
            super.setMaximum(null);
        }
    }

    /**
     * Find the valid value range of the numeric field
     * @return range
     */
    public ScalarRange getRange() {
        return this.range;
    }

    /**
     * Return true if the range is not null
     * @return
     */
    public boolean hasRange() {
        return getRange() != null;
    }

    /**
     * Not supported; use setRange instead
     * @param min
     */
    @Override
    public void setMinimum(Comparable min) {
        // Limits are set only through setRange, so the stored range and the superclass limits stay
        // in step.
        throw new UnsupportedOperationException("Please use setRange to set min/max values");
    }

    /**
     * Not supported; use setRange instead
     * @param max
     */
    @Override
    public void setMaximum(Comparable max) {
        throw new UnsupportedOperationException("Please use setRange to set min/max values");
    }

    /**
     * Parses text returning an arbitrary Object (usually a Number instance).
     *
     * Uses {@link #stringToNumber(java.lang.String)}, converts the result to the
     * value class and checks it against the range, reporting the commit state
     * to the text field.
     */
    @Override
    public Object stringToValue(String text) throws ParseException {
        if (text == null || text.trim().isEmpty()) {
            // reportInvalid always throws, so null or blank text never reaches the parse below.
            reportInvalid(EMPTY_STRING, 0);
        }

        Number number = stringToNumber(text.trim());
        T value = convertToValueClass(number);
        if ((value instanceof Integer || value instanceof Short || value instanceof Byte)
                && Math.abs(value.doubleValue() - number.doubleValue()) >= 1) {
            reportInvalid(String.format(INVALID_NUMBER_FORMAT, text), 0);
        }
        // A null value, from a missing format, skips the range check.
        if (value != null && hasRange() && !getRange().contains(value)) {
            reportInvalid(String.format(OUT_OF_RANGE_FORMAT, text, getRange()), 0);
        }

        reportValid();
        return value;
    }

    /**
     * Converts a String to a Number using {@link NumberFormat#parse(java.lang.String)}.
     * @param text
     * @return Number instance parsed from String.
     * @throws java.text.ParseException
     */
    protected Number stringToNumber(String text) throws ParseException {
        if (getFormat() == null) {
            return null;
        }
        ParsePosition pos = new ParsePosition(0);
        String message = String.format(INVALID_NUMBER_FORMAT, text);

        Matcher matcher = NUMBER_PATTERN.matcher(text);
        if (!matcher.matches()) {
            // hitEnd means the input ran out while still matching, so more typing could make it
            // valid. "1e" or "-" is reported as potentially valid, "1x" as invalid. pos is never
            // advanced, so the offset is 0.
            if (matcher.hitEnd()) {
                reportPotentiallyValid(message, pos.getIndex());
            } else {
                reportInvalid(message, pos.getIndex());
            }
        }

        // Upper-case the exponent marker and drop plus signs before parsing
        String formattedText = text.toUpperCase().replaceAll("\\+", "");

        return ((NumberFormat) getFormat()).parse(formattedText);
    }

    protected void reportValid() {
        this.bridge.reportValid();
    }

    /**
     * Both report methods always throw the ParseException built by the bridge; callers rely on
     * them not returning.
     */
    protected void reportPotentiallyValid(String message, int errorOffset) throws ParseException {
        throw this.bridge.reportPotentiallyValid(message, errorOffset);
    }

    protected void reportInvalid(String message, int errorOffset) throws ParseException {
        throw bridge.reportInvalid(message, errorOffset);
    }

    /**
     * Converts the passed in Number to a Number of type <code>getValueClass</code>.
     * Integer and Long values are rounded; other types are converted directly.
     */
    public T convertToValueClass(Number value) {
        Class<?> valueClass = getValueClass();
        if (valueClass != null && value != null) {
            if (valueClass == Integer.class) {
                // Integer rounds via double: 2.5 becomes 3 and -2.5 becomes -2. Byte and Short
                // narrow without rounding; stringToValue rejects a value that does not fit the type.
                return (T) Integer.valueOf((int) Math.max(Integer.MIN_VALUE,
                        Math.min(Integer.MAX_VALUE, Math.round(value.doubleValue()))));
            } else if (valueClass == Long.class) {
                return (T) Long.valueOf(value instanceof Long ? value.longValue() : Math.round(value.doubleValue()));
            } else if (valueClass == Float.class) {
                return (T) Float.valueOf(value.floatValue());
            } else if (valueClass == Double.class) {
                return (T) Double.valueOf(value.doubleValue());
            } else if (valueClass == Byte.class) {
                return (T) Byte.valueOf(value.byteValue());
            } else if (valueClass == Short.class) {
                return (T) Short.valueOf(value.shortValue());
            }
        }
        // With no value class, or a class not listed above, the parsed Number is returned as is.
        return (T) value;
    }

    @Override
    public String valueToString(Object value) throws ParseException {
        if (value instanceof Number) {
            // Numbers are shown with toString, e.g. 100.0 or 1.0E7, which is text NUMBER_PATTERN
            // accepts again.
            return value.toString();
        }
        return super.valueToString(value);
    }
}
