/*
 * Parses text typed into a formatted field into a DoubleWithUnits and formats such values back,
 * splitting the text into a number part and a units part. Each part that is found replaces the
 * matching part of a copy of the field's current value, and a part that is missing keeps the
 * current one. Units are looked up through the current value's units manager, and both parsing and
 * formatting convert the formatter's range, if one is set, into the units in play.
 */
package star.base.neo;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import star.common.DoubleWithUnits;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Formatter used to parse and stringify {@link DoubleWithUnits} values.
 */
public class DoubleWithUnitsNumberFormatter
  extends FullStringNumberFormatter<DoubleWithUnits>
{
  @StarField("The units \"%1$s\" are not compatible with \"%2$s\"")
  private static final String INCOMPATIBLE_UNITS_FORMAT =
             Localizer.getField("INCOMPATIBLE_UNITS_FORMAT");
  @StarField("\"%1$s\" is not recognized as a valid units specification")
  private static final String INVALID_UNITS_FORMAT =
             Localizer.getField("INVALID_UNITS_FORMAT");

  /** Matches all whitespace characters. */
  private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s");
  /** Matches a leading number without an exponent. */
  private static final Pattern PARTIAL_NUMBER_PATTERN = Pattern.compile(
    "^\\s*[-+]?(\\d*\\.?\\d+|\\d+\\.?\\d*)");
  /** Matches a leading number, optionally followed by an exponent. */
  private static final Pattern FULL_NUMBER_PATTERN = Pattern.compile(
    "^\\s*[-+]?(\\d*\\.?\\d+|\\d+\\.?\\d*)([eE][-+]?\\d+)?");

  /** {@inheritDoc} */
  @Override
  protected Number stringToNumber(final String text) throws ParseException {
    Number value = null;
    Units units = null;

    final String[] components = WHITESPACE_PATTERN.split(text);
    if (components.length >= 2) {
      value = super.stringToNumber(components[0]);
      String unitsText = components[1];
      // With more than two pieces, as for "5 m / s", the units text is everything after the first
      // token, " m / s", so units written with spaces stay whole.
      if (components.length > 2) {
        unitsText = text.substring(components[0].length());
      }
      units = stringToUnits(unitsText);
    } else {
      final String component = components[0];
      // With no whitespace, "2.5e3mm" matches "2.5e3" before the end, giving number "2.5e3" and
      // units "mm". "12" matches to the end, so it falls to the partial branch as a number only.
      // "mm" matches neither pattern and is read as units only.
      final Matcher fullNumberMatch = FULL_NUMBER_PATTERN.matcher(component);
      if (fullNumberMatch.find()
          && fullNumberMatch.end() < component.length()) {
        value = super.stringToNumber(component.substring(0, fullNumberMatch.end()));
        units = stringToUnits(component.substring(fullNumberMatch.end()));
      } else if (PARTIAL_NUMBER_PATTERN.matcher(component).find()) {
        value = super.stringToNumber(component);
      } else {
        units = stringToUnits(component);
      }
    }

    // Returning null here means nothing was recognised.
    if (value == null && units == null) {
      return null;
    } else {
      // Copying the current value first keeps whichever part was not entered.
      final DoubleWithUnits result = new DoubleWithUnits(
        (DoubleWithUnits) getFormattedTextField().getValue());
      if (value != null && units != null) {
        result.set(value.doubleValue(), units);
      } else if (value != null) {
        result.setRawValue(value.doubleValue());
      } else if (units != null) {
        result.setUnits(units, false);
      }
      return result;
    }
  }

  private Units stringToUnits(final String string) throws ParseException {
    final DoubleWithUnits currentValue = (DoubleWithUnits)
      getFormattedTextField().getValue();
    final Units currentUnits = currentValue.getUnits();
    final Units units = currentUnits.getUnitsManager().hasUnits(string);
    // Unknown units, for which hasUnits gives null, and units incompatible with the current ones
    // are each reported through reportPotentiallyValid at offset 0.
    if (units == null) {
      reportPotentiallyValid(String.format(INVALID_UNITS_FORMAT, string), 0);
    } else if (!units.compatible(currentUnits)) {
      reportPotentiallyValid(String.format(INCOMPATIBLE_UNITS_FORMAT,
                                           string, currentUnits), 0);
    }
    updateRangeUnits(units);
    return units;
  }

  /** {@inheritDoc} */
  @Override
  public String valueToString(final Object value) throws ParseException {
    if (value != null) {
      // Converting first gives the range the same units as the value being formatted; a null value
      // skips this.
      updateRangeUnits(((DoubleWithUnits) value).getUnits());
    }
    return super.valueToString(value);
  }

  private void updateRangeUnits(final Units units) {
    // Only a range that is set is replaced by its conversion.
    if (hasRange()) {
      setRange(getRange().convertOutput(units));
    }
  }
}
