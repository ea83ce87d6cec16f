package star.common;

import java.beans.PropertyChangeEvent;
import java.util.StringTokenizer;

import org.openide.explorer.propertysheet.InplaceEditor;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ArrayPhysicalQuantityInputEditor
  extends BaseInputEditor
{
  @StarField("Invalid array input")
  static private final String INVALID_INPUT_FORMAT =
    Localizer.getField("INVALID_INPUT_FORMAT");

  @StarField("Invalid array input - too few values")
  static private final String TOO_FEW_VALUES =
    Localizer.getField("TOO_FEW_VALUES");

  @StarField("Invalid array input - too many values")
  static private final String TOO_MANY_VALUES =
    Localizer.getField("TOO_MANY_VALUES");

  @StarField("[ x0, x1, ... ] units")
  static private final String INPUT_FORMAT =
    Localizer.getField("INPUT_FORMAT");

  private ArrayPhysicalQuantityInput edited = null;
  private VectorInplaceEditor inpEditor;

  private ArrayPhysicalQuantityInput getArrayInput() {
    return (ArrayPhysicalQuantityInput) getValue();
  }

  @Override
  public void setAsText(String text) throws IllegalArgumentException {
    ArrayPhysicalQuantityInput inp = (ArrayPhysicalQuantityInput) getInputObject(text);
    setValue(inp);
    firePropertyChange();
  }

  @Override
  public void setValue(Object o) {
    // null values are ignored
    if (o != null)
      {
	super.setValue(o);
      }
  }

  @Override
  public void envStateChanged(PropertyChangeEvent evt) {
    // Before any edit, edited is null and setValue ignores it.
    setValue(edited);
  }

  @Override
  protected Object getInputObject() {
    // create a new object so edits are not done on the editor data
    edited = new ArrayPhysicalQuantityInput((ArrayPhysicalQuantityInput) getValueSafe());
    return edited;
  }

  protected Object getInputObject(String text) throws IllegalArgumentException
  {
    // Brackets, commas and spaces all act as separators and are dropped, so "[1, 2] m" and "1 2 m"
    // give the same tokens.
    StringTokenizer tuk = new StringTokenizer(text, "[], ", false);
    // Counts every token, including a trailing units token.
    int nToken = tuk.countTokens(); // possible early warning that the array needs more tokens
    // Works on a copy, so a parse that throws leaves the current value untouched.
    ArrayPhysicalQuantityInput inp = new ArrayPhysicalQuantityInput(getArrayInput());

    int size = inp.getSize();

    if (tuk.hasMoreTokens()) {
      String token = tuk.nextToken();

      // Check for token being units
      Units units = inp.getUnits().getUnitsManager().hasUnits(token);
      if (units != null) {
        inp.setUnits(units);
      } else {
        try
          {
            // Check to assign a single value (a single value was input)
            if (inp.getAcceptSingleValue() && nToken == 1) {
              for (int i = 0; i != size; i++)
                inp.setComponent(i, new Double(token));
            }
            // The user must have input an array of correct size.
            else {
              inp.getArray().set(0, new Double(token));
              for (int i = 1; i != size; i++) {
                // Throws when tokens run out, which the catch below reports. For example, with
                // size 3, "1 2 m" fails on "m". Because "m" is a unit, this gives too few values.
                token = tuk.nextToken();
                inp.setComponent(i, new Double(token));
              }
            }
          } catch (Exception f) {
          // first token MUST be a double
          // so if we got here then input was incorrect
          if (inp.getUnits().getUnitsManager().hasUnits(token) != null)
            throw new InvalidInputException(TOO_FEW_VALUES, text);
          else
            throw new InvalidInputException(INVALID_INPUT_FORMAT, text);
        }

        // Check to see if there are too many input tokens
        if (nToken > size + 1) {
          token = tuk.nextToken();

          try
            {
              // if the next token is a number then the user input too many values
              Double.valueOf(token);
            }
          catch (Exception f)
            {
              // that didn't work, input is simply incorrect
              throw new InvalidInputException(INVALID_INPUT_FORMAT, text);
            }

          // input too long
          throw new InvalidInputException(TOO_MANY_VALUES, text);
        }

        // Check for a unit specification
        if (tuk.hasMoreTokens()) {
          token = tuk.nextToken();
          PhysicalQuantityParser.ParseResult pr =
            PhysicalQuantityParser.parse(token, inp.getUnits());
          if (pr.units != null) {
            validateParsedUnits(pr, text, inp.getUnits());
            // Trailing units relabel the typed numbers without rescaling, so "1 2 3 cm" stores 1,
            // 2 and 3 in cm.
            inp.setUnitsNoRescale(pr.units);
          }
        }
      }
    }

    // make sure there isn't any more input after the array
    if (tuk.hasMoreTokens())
      throw new InvalidInputException(INVALID_INPUT_FORMAT, text);

    // Kept so envStateChanged can reapply the last parsed input.
    edited = inp;
    return inp;
  }

  @Override
  protected String getInputFormat() {
    return INPUT_FORMAT;
  }

  @Override
  public InplaceEditor getInplaceRenderer() {
    // Created on first use and reused after that.
    if(this.inpEditor == null) {
      this.inpEditor = new VectorInplaceEditor();
    }

    return this.inpEditor;
  }
}
