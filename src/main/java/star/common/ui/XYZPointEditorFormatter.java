/*
 * Formatter for one coordinate field of a point that accepts either a single number or a whole
 * point. When the normal number parse fails, it splits the text into tokens. If there are exactly
 * three numbers, it writes them into whichever of the point's three fields are enabled and
 * editable. The value returned for its own field is then read back from that field, and bad input
 * is passed to reportInvalid.
 */
package star.common.ui;

import java.text.ParseException;
import java.util.StringTokenizer;

import star.base.neo.DoubleVector;
import star.base.neo.FullStringNumberFormatter;
import star.locale.Localizer;
import star.locale.annotation.StarField;

class XYZPointEditorFormatter extends FullStringNumberFormatter<Double> 
{
  protected StarDoubleField xfield;
  protected StarDoubleField yfield;
  protected StarDoubleField zfield;
  /**
   * 0 selects x and 1 selects y; any other value falls to z in the final switch.
   */
  private int fieldIndex = 0;

  @StarField("The value \"%1$s\" is not a valid input")
  protected static final String INVALID_INPUT_FORMAT = Localizer.getField("INVALID_INPUT_FORMAT");
  
  public XYZPointEditorFormatter(StarDoubleField xfield, 
      StarDoubleField yfield, StarDoubleField zfield, int fieldIndex)
  {
    this.xfield = xfield;
    this.yfield = yfield;
    this.zfield = zfield;
    this.fieldIndex = fieldIndex;
  }

  /*
   * Parses a single number; otherwise treats the text as a whole point
   * and fills all three coordinate fields from it.
   */
  @Override
  public Object stringToValue(String text) throws ParseException {
    try { 
      return super.stringToValue(text); 
    } catch (ParseException ex) {
      // Don't print stack trace
      return setPointFieldValues(text);
    }
  }

  /**
   * The delimiters are brackets, parentheses, commas and spaces, so "[1, 2.5, 3]" gives the tokens
   * 1, 2.5 and 3 and fills all three fields. "1 2" gives only two values and is reported as
   * invalid, and a non-numeric token raises NumberFormatException, which is reported the same way.
   */
  private Object setPointFieldValues(String text) throws ParseException 
  {
    try {
      StringTokenizer tuk = new StringTokenizer(text.trim(), "[](), ", false);
      DoubleVector result = new DoubleVector(3);

      while (tuk.hasMoreTokens()) {
        result.add(new Double(tuk.nextToken()));
      }

      if (result.size() == 3) {
        if ( xfield.isEnabled() && xfield.isEditable() ) {
          xfield.setValue(result.get(0)); 
        }
        if ( yfield.isEnabled() && yfield.isEditable() ) {
          yfield.setValue(result.get(1)); 
        }
        if ( zfield.isEnabled() && zfield.isEditable() ) {
          zfield.setValue(result.get(2)); 
        }
      } else {
        reportInvalid(String.format(INVALID_INPUT_FORMAT, text),0);
      }
    } catch (ParseException ex) {
      // Don't print stack trace
      reportInvalid(ex.getMessage(),ex.getErrorOffset());
    } catch(NumberFormatException nfe) {
      reportInvalid(String.format(INVALID_INPUT_FORMAT, text),0);
    }

    // Reads back from the owning field, so after valid input this is the newly written number if
    // the field accepted it, and otherwise its current value.
    switch(fieldIndex) {
    case 0:
      return xfield.getDoubleValue();
    case 1:
      return yfield.getDoubleValue();
    default:
      return zfield.getDoubleValue();
    }
  }
}
