package star.common.ui;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.text.NumberFormatter;

import star.base.neo.NeoFormattedTextField;
import star.common.CompiledValueFunctionInput;
import star.common.PhysicalQuantityParser;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/*
 * This class is a inheritance from NumberFormatter, specialized for
 * class intended to be the format of compiled value functions.
 */
abstract class CompiledValueFunctionFormatter<T extends CompiledValueFunctionInput> extends NumberFormatter
{
    /**
     * US locale makes '.' the decimal separator whatever the default locale is.
     */
    public CompiledValueFunctionFormatter()
    {
        this(NumberFormat.getInstance(Locale.US));
    }

    public CompiledValueFunctionFormatter(NumberFormat format)
    {
        super(format);
        // Grouping off, so 1000 is shown and parsed as "1000", not "1,000".
        format.setGroupingUsed(false);

        // This should be implicit, put put explicit for future awareness
        // Overwrite mode can lead to strange results that are hard to follow
        // for new users
        setOverwriteMode(false);
    }

    @Override
    public String valueToString(Object value) throws ParseException
    {
        // This gets called after the value was just parsed
        // The default behavior is to return a number, but we really want
        // to see the units, so we return the value's toString instead
        if(value instanceof CompiledValueFunctionInput)
            return value.toString();

        // This is used elsewhere
        return super.valueToString(value);
    }

    @Override
    public Object stringToValue(String text) throws ParseException
    {
        try
        {
            // do not allow an empty String as valid value
            if(text == null || text.trim().isEmpty())
                throw new ParseException(EMPTY_STRING,0);

            // We always return a new instance or-else nothing will be detected as changed
            // But we prefer to keep the same "type" of compiled value function
            T input = getValue();
            // Without a current value (for example when the field is not a NeoFormattedTextField)
            // there is no type to copy, so the text is rejected.
            if(input == null)
                throw new ParseException(INVALID_VALUE, 0);

            input = createFrom(input);

            PhysicalQuantityParser.ParseResult pr = getParseResult(text);
            String unitsError = setUnitsFromParseResult(input,text, pr);
            if(unitsError != null)
                throw new ParseException(unitsError, 0);

            // Units alone are not enough. Text whose value part fails to parse is rejected.
            if(pr.definition == null)
                throw new ParseException(INVALID_VALUE + ": " + text, 0);

            try
            {
                input.setDefinition(pr.definition);
            }
            catch(IllegalArgumentException exception)
            {
                // Converted so that callers only ever see ParseException from this method.
                throw new ParseException(exception.getMessage(), 0);
            }

            // Clears any earlier error after a successful parse.
            showError(null);
            return input;
        }
        catch(ParseException e)
        {
            // Every failure is shown in the field and then rethrown, so the field keeps its
            // previous value.
            showError(e.getMessage());
            throw e;
        }
    }

    protected String setUnitsFromParseResult(T input, String text, PhysicalQuantityParser.ParseResult pr)
    {
        // We first parsed the unit because we need the units before we can set the
        // value's definition
        // TODO: Do the units without the value, for cases where the absolute value
        // actually parsed but is invalid and the component has been disabled,
        // like MagneticVectorField::direction for "A300" would be a correct parse but
        // invalid because it does not have length 1
        if(pr.units != null)
        {
            // Units are checked against the input's current units. On error they are left
            // unchanged.
            String error = pr.getUnitsParseError(text, input.getUnits());
            if(error != null)
                return error;

            input.setUnits(pr.units);
        }

        // Null means no units error, including when the text carried no units.
        return null;
    }

    private void showError(String errorMessage)
    {
        if(getFormattedTextField() instanceof NeoFormattedTextField)
            ((NeoFormattedTextField)getFormattedTextField()).showError(errorMessage);
    }

    protected T getValue()
    {
        if(getFormattedTextField() instanceof NeoFormattedTextField)
            return (T) ((NeoFormattedTextField)getFormattedTextField()).getValue();
        return null;
    }

    /**
     * Must return a new instance of the same kind as input, so the field sees a change.
     */
    protected abstract T createFrom(T input);

    protected abstract PhysicalQuantityParser.ParseResult getParseResult(String input);

    @StarField(
        "Invalid value specification"
    )
    private static final String INVALID_VALUE = Localizer.getField("INVALID_VALUE");

    @StarField(
        "Empty string"
    )
    private static final String EMPTY_STRING = Localizer.getField("EMPTY_STRING");
}
