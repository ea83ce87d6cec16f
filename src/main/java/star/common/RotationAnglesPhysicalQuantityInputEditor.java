package star.common;

import java.beans.PropertyChangeEvent;
import java.util.StringTokenizer;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class RotationAnglesPhysicalQuantityInputEditor extends BaseInputEditor
{
  @StarField("Invalid rotation angles input")
   private static final String INVALID_INPUT_FORMAT =
     Localizer.getField("INVALID_INPUT_FORMAT");
   
   /**
    * Input format for display
    */
  @StarField("[ angle1, angle2, angle3 ] units")
   private static final String INPUT_FORMAT = 
     Localizer.getField("INPUT_FORMAT");
   
  /** The object being edited. Should be the copy of the object being edited or
   * input value.
   */
  private RotationAnglesPhysicalQuantityInput edited = null;

  /**
   * Convenience method that returns the input as a RotationAnglesPhysicalQuantityInput object.
   *
   * @return RotationAnglesPhysicalQuantityInput
   */
  private RotationAnglesPhysicalQuantityInput getRotationAnglesPhysicalQuantityInput()
  {
    return (RotationAnglesPhysicalQuantityInput)getValue();
  }

  /**
   * Parses the text to determine if it is a valid value.
   *
   * @param text String to parse
   *
   * @exception IllegalArgumentException User entered a bad float value or bad
   * units.
   */
  @Override
  public void setAsText(String text)
    throws IllegalArgumentException {
    // Brackets, commas and spaces are all delimiters, so "[1, 2, 3] deg" and "1 2 3 deg" yield the
    // same tokens.
    StringTokenizer tuk = new StringTokenizer(text, "[], ", false);

    // Parsing works on a copy, so a rejected entry leaves the current value untouched. Empty text
    // produces no tokens and re-sets a copy of the current value.
    RotationAnglesPhysicalQuantityInput inp =
      new RotationAnglesPhysicalQuantityInput(getRotationAnglesPhysicalQuantityInput());

    if (tuk.hasMoreTokens()) {
      String token = tuk.nextToken();
      // A first token that names units rescales the current angles to those units; any token after
      // it is rejected below.
      Units units = inp.getUnits().getUnitsManager().hasUnits(token);
      if (units != null) {
        inp.setUnits(units);
      } else {
        // Otherwise exactly three numbers are required. A missing token or a non-numeric one
        // becomes InvalidInputException.
        try {
          inp.getAngles().set(0, new Double(token));
          for (int i = 1; i != 3; i++) {
            token = tuk.nextToken();
            inp.getAngles().set(i, new Double(token));
          }
        } catch (Exception f) {
          throw new InvalidInputException(INVALID_INPUT_FORMAT, text);
        }

        if (tuk.hasMoreTokens()) {
          token = tuk.nextToken();
          PhysicalQuantityParser.ParseResult pr =
            PhysicalQuantityParser.parse(token, inp.getUnits());
            
          // Trailing units are applied without rescaling, so the typed numbers are taken as
          // already being in those units.
          if (pr.units != null) {
            validateParsedUnits(pr, text, inp.getUnits());
            inp.setUnitsNoRescale(pr.units);
          }
        }
      }
    }
    
    // Any further token, such as a fourth number, is rejected.
    if (tuk.hasMoreTokens()) {
      throw new InvalidInputException(INVALID_INPUT_FORMAT, text);
    }

    // Kept so that envStateChanged can restore this parsed value.
    edited = inp;
    setValue(inp);
    firePropertyChange();
  }

  /**
   * Envelope state has changed
   *
   * @param evt Property Change Event
   */
  @Override
  public void envStateChanged(PropertyChangeEvent evt)
  {
    setValue(edited);
  }

  /**
   * Returns the object to edit.
   *
   * @return the object to edit.
   */
  @Override
  protected Object getInputObject()
  {
    edited = new RotationAnglesPhysicalQuantityInput(
       (RotationAnglesPhysicalQuantityInput)getValueSafe());
    return edited;
  }

  /**
   * Returns the input format.
   *
   * @return the input format.
   */
  @Override
  protected String getInputFormat() { return INPUT_FORMAT; }

}
