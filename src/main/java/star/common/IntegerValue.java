/*
 * Integer setting held on the server through a child scalar quantity, which can hold either a
 * number or an expression. getValue asks the server for the integer, while setValue and the
 * definition methods write through the quantity. setDefinition parses the text as a number, checks
 * it against the floor-to-ceiling range read at construction, and rounds it. Text that does not
 * parse is stored as an expression instead.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoProperty;
import star.base.neo.ScalarRange;
import star.base.neo.UserException;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * An integer value which supports expression
 */
@StarBean(display = "Integer Value",
          hint = "An integer value which supports expression")
public class IntegerValue
  extends ClientServerObject
{

  /** @nodoc */
  public static final String QUANTITY = "Quantity";
  /** @nodoc */
  public static final String INTVALUE = "IntValue";
  /** @nodoc */
  private static final String INTEGER_VALUE = "IntegerValue";
  /**
   * Server command name, which comes out as IntegerValue.GetIntegerValue.
   */
  private static final String GET_INTEGER_VALUE = INTEGER_VALUE + "." + "GetIntegerValue";

  @StarField("Input integer must be within range %1$s")
  private static final String INVALID_INTEGER_INPUT_FMT =
    Localizer.getField("INVALID_INTEGER_INPUT_FMT");


  /**
   * Built during field initialization, after the parent constructor has run, from the server's
   * Floor and Ceiling properties; nothing here reads them again later.
   */
  private ScalarRange range =
    new ScalarRange(
        ((Integer)(getProperty("Floor"))).intValue(), 
        ((Integer)(getProperty("Ceiling"))).intValue()
        );

  /**
   * Constructor
   * @param key
   */
  public IntegerValue(ClientServerObjectKey key)
  {
    super(key);
  }

  /** Sets the value of the property<br>
   * @param value is the new value to be set
   */
  public void setValue( int value )
  {
    getQuantity().setValue(value);
  }

  /** Gets the value of the property<br> */
  public int getValue()
  {
    NeoProperty args = new NeoProperty();
    args.put(INTEGER_VALUE, this);
    // The command is sent with this object under the IntegerValue key, and the result is read back
    // from the IntValue key of the response.
    NeoProperty response = this.execute(GET_INTEGER_VALUE, args);
    return response.getInt(INTVALUE);
  }

  /**
   * @nodoc
   */
  public ScalarPhysicalQuantity getQuantity()
  {
    return (ScalarPhysicalQuantity)getClientServerObject(QUANTITY);
  }

  public String getDefinition()
  {
    String definition = getQuantity().getDefinition();
    try {
      // A numeric definition such as 4.6 is shown as 5. If parsing fails, the definition is an
      // expression and is returned unchanged.
      int value = (int) Math.round(Double.valueOf(definition));
      return Integer.toString(value).toLowerCase();
    } catch (Exception e) {
      // ScalarPhysicalQuantity's definition is an expression
      return definition;
    }

  }

  public void setDefinition(String definition)
  {
    int number = 0;
    try {
      double value = Double.parseDouble(definition);
      // The range is checked on the unrounded double, so with a floor of 1 the input 0.6 is
      // rejected even though it would round to 1.
      if (!range.contains(value)) {
        NeoErrorManager.getSingleton().notify(
            new UserException(String.format(INVALID_INTEGER_INPUT_FMT,
                range.toReadableString())));
        // Out-of-range input is reported to the user, and the stored value is left as it was.
        return;
      }

      number = (int) Math.round(value);
    } catch (Exception ex) {
      // maybe an expression
      getQuantity().setDefinition(definition);
      // Any exception, including a number format failure on non-numeric text, sends the text to
      // the quantity as an expression with no range check.
      return;
    }

    setValue(number);
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = this.asJournalSymbol() + ".";
    // Only the quantity child gets an accessor; any other child gets just the prefix.
    if (child == getQuantity()) {
      j += "getQuantity()";
    }
    return j;
  }
}
