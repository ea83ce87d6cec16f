package star.common.dom;

import java.text.DecimalFormat;

import org.w3c.dom.Element;

import star.common.DecimalDisplayFormatType;
import star.common.StarSettings;

/**
 * Abstract base class for writing STAR objects whose String representation
 * is defined by a number format
 */
abstract class FormattedValueWriter<T extends Number>
  extends AbstractObjectModelWriter<T>
{
    /**
     * Format string for java.util.Formatter, not a DecimalFormat pattern. For example, "%.2f"
     * writes 1.5 as "1.50".
     */
    private String _customPattern = null;

    private boolean _useCustomFormat = false;

    private DecimalFormat _decimalFormat = null;

    private boolean _useStandardFormat = false;

    /**
     * Creates writer that uses the decimal display format from the settings
     */
    protected FormattedValueWriter()
    {
        // The format is read from the settings once, here. Later changes to the settings do not
        // affect a writer that already exists.
        super();

        StarSettings
          settings = StarSettings.getSingleton();
        DecimalDisplayFormatType
          formatType = settings.getDecimalDisplayFormatType();

        if(formatType != null)
        {
            // CUSTOM keeps the raw pattern. NONE and a null type set neither flag, so values are
            // written with toString().
            if(formatType == DecimalDisplayFormatType.CUSTOM)
            {
                _customPattern = settings.getCustomDecimalDisplayFormat();
                _useCustomFormat = true;
            }
            else if(formatType != DecimalDisplayFormatType.NONE)
            {
                _decimalFormat = new DecimalFormat(formatType.getPattern());
                _useStandardFormat = true;
            }
        }
    }

    /**
     * @see star.common.dom.AbstractObjectModelWriter#writeToObjectModel(star.common.dom.ObjectModel,
     *      java.lang.Object, org.w3c.dom.Element)
     */
    @Override
    public void writeToObjectModel(
      ObjectModel model,
      T value,
      Element element)
    {
        // If the custom flag is set but the pattern is null, this falls through to toString().
        if(_useCustomFormat && (_customPattern != null))
        {
            element.setTextContent(String.format(_customPattern, value));
        }
        else if(_useStandardFormat && (_decimalFormat != null))
        {
            element.setTextContent(_decimalFormat.format(value));
        }
        else
        {
            // Handles NONE type and default fall back cases
            element.setTextContent(value.toString());
        }
    }
}
