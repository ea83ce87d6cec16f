package star.base.report;

import java.beans.PropertyChangeEvent;
import java.util.StringTokenizer;

import star.base.neo.DoubleVector;
import star.base.neo.UserException;
import star.common.BaseInputEditor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Custom Bands Input Editor.
 *
 */
public class CustomBandsInputEditor extends BaseInputEditor
{
    /**
     * The format of the input bands specification.
     */
    @StarField("[lowValue0 ... lowValueN][highValue0 ... highValueN]")
    private static final String INPUT_FORMAT = Localizer.getField("INPUT_FORMAT");

    @StarField("Custom bands input error. Invalid number of low values, must be equal to number of bands. ")
    private static final String INVALID_LOWBAND_COUNT = Localizer.getField("INVALID_LOWBAND_COUNT");

    @StarField("Custom bands input error. Invalid number of high values, must be equal to number of bands. ")
    private static final String INVALID_HIGHBAND_COUNT = Localizer.getField("INVALID_HIGHBAND_COUNT");

    @StarField("Custom bands input error. Invalid number of bands input. ")
    private static final String INVALID_NUM_BANDS = Localizer.getField("INVALID_NUM_BANDS");

    @StarField("Custom bands input error. Invalid low band input. ")
    private static final String INVALID_LOW_BANDS = Localizer.getField("INVALID_LOW_BANDS");


    @StarField("Custom bands input error. Invalid high band input. ")
    private static final String INVALID_HIGH_BANDS = Localizer.getField("INVALID_HIGH_BANDS");


    /**
     * The input.
     */
    CustomBandsInput input = null;


    /**
     * Constructs a CustomBandsInputEditor.
     */
    public CustomBandsInputEditor()
    {
    }

    /**
     * Gets CustomBandsInput input.
     *
     * @return The input
     */
    private CustomBandsInput getCustomBandsInput()
    {
        return (CustomBandsInput) getValue();
    }


    /**
     * Gets text for the PropertySheetTable editor.
     *
     * @return The current value as text string
     */
    @Override
    public String getAsText()
    {
        return getValue().toString();
    }

    /**
     * Sets text from the PropertySheetTable editor.
     *
     * @param text The text string to set value from
     *
     * @throws IllegalArgumentException if the argument format is incorrect
     */
    @Override
    public void setAsText(String text)
            throws IllegalArgumentException
    {
        // Make copy of the current input so when parsing the user input
        // the other fields are set correctly
        input = new CustomBandsInput(getCustomBandsInput());

        // Splitting on both brackets drops them, so "2[10 20][15 25]" gives the tokens "2", "10
        // 20" and "15 25". An empty pair such as "2[][15 25]" gives no token, so the high list is
        // read as the low list and the high list is reported missing.
        StringTokenizer tuk = new StringTokenizer(text, "[]", false);

        if(tuk.hasMoreTokens())
        {
            // A non-numeric count throws NumberFormatException, which is an
            // IllegalArgumentException and so fits this method's throws clause. Surrounding spaces
            // such as "2 " also fail.
            int num = Integer.valueOf(tuk.nextToken());
            input.setNumBands(num);
        }
        else
            badArg(INVALID_NUM_BANDS, text);

        if(tuk.hasMoreTokens())
        {
            DoubleVector lows = DoubleVector.valueOf(tuk.nextToken());
            input.setLowValues(lows);
        }
        else
            badArg(INVALID_LOW_BANDS, text);

        if(tuk.hasMoreTokens())
        {
            DoubleVector highs = DoubleVector.valueOf(tuk.nextToken());
            input.setHighValues(highs);
        }
        else
            badArg(INVALID_HIGH_BANDS, text);

        // Validation runs only after all three parts are parsed, so the list sizes are checked
        // against the new band count. If it throws, setValue is skipped and the editor value stays
        // as it was.
        validate(text);

        setValue(input);

        firePropertyChange();
    }

    /**
     * Validates the custom bands input. Checks that the number of low and high
     * values equals the number of bands.
     *
     * @param text The input text
     *
     * @throws IllegalArgumentException if the input text is not valid
     */
    public void validate(String text) 
        throws IllegalArgumentException
    {
        // Checks the parsed copy held in the field. The text is used only for the error message.
        int n = this.input.getNumBands();
        
        if(input.getLowValues().size() != n)
            badArg(INVALID_LOWBAND_COUNT, text);

        if(input.getHighValues().size() != n)
            badArg(INVALID_HIGHBAND_COUNT, text);
    }

    /**
     * Throws an IllegalArgumentException with a message.
     *
     * @param msg The exception message
     * @param text The input text
     *
     * @throws IllegalArgumentException if called
     */
    private void badArg(String msg, String text)
        throws IllegalArgumentException
    {
        // Always throws, so the parse steps that call this never continue past a missing part.
        throw new CustomBandsInputEditor.InvalidInputException(msg, text);
    }
    
    /**
     * Revalidates the input and sets it as the value when the environment is changed.
     *
     * @param evt The property change event
     */
    @Override
    public void envStateChanged(PropertyChangeEvent evt)
        throws IllegalArgumentException
    {
        validate(getAsText());
        setValue(input);
    }

    /**
     * Gets the input object.
     *
     * @return The input object
     */
    @Override
    protected Object getInputObject()
    {
        // Works on a copy, so edits do not change the current value until setValue is called.
        input = new CustomBandsInput((CustomBandsInput) getValueSafe());

        return input;
    }

    /**
     * Gets the expected input format.
     *
     * @return The input format
     */
    @Override
    protected String getInputFormat()
    {
        return INPUT_FORMAT;
    }

    /**
     * An invalid input exception.
     */
    protected class InvalidInputException
        extends UserException
    {
        /**
         * Constructs an InvalidInputException.
         *
         * @param msg The exception message
         * @param input The input string
         */
        InvalidInputException(String msg,
                              String input)
        {
            // The message is followed by the expected format so the user can see how to correct
            // the input.
            super(String.format(msg + getInputFormat()));
        }
    }

}
