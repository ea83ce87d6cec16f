/*
 * Numeric text field whose parsing, value type and allowed range all live in one
 * FullStringNumberFormatter; the constructor configures that formatter, installs it through a
 * formatter factory, then sets the initial value, and the range accessors simply read and write
 * the formatter.
 */
package star.base.neo;

import javax.swing.text.DefaultFormatterFactory;

public abstract class NeoNumberField<T extends Number>
  extends NeoFormattedTextField<T>
{
  private FullStringNumberFormatter<T> numberFormatter;

  public NeoNumberField(Class<T> valueClass, T initialValue, ScalarRange range)
  {
    this(new FullStringNumberFormatter<T>(), valueClass, initialValue, range);
  }

  public NeoNumberField(FullStringNumberFormatter<T> numberFormatter, 
                        Class<?> valueClass, T initialValue, ScalarRange range)
  {
    this.numberFormatter = numberFormatter;
    // The formatter field must be assigned first because setRange reaches it through
    // getNumberFormatter; range and value class are also in place before the initial value is set.
    setRange(range);
    numberFormatter.setValueClass(valueClass);
    setFormatterFactory(new DefaultFormatterFactory(numberFormatter));
    setValue(initialValue);
  }

  protected FullStringNumberFormatter<T> getNumberFormatter()
  {
    return numberFormatter;
  }

  public void setRange(ScalarRange range)
  {
    getNumberFormatter().setRange(range);
  }

  public ScalarRange getRange()
  {
    return getNumberFormatter().getRange();
  }

  public boolean hasRange()
  {
    return getNumberFormatter().hasRange();
  }
}
