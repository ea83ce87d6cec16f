package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * A class that represents a single optional number (of type T).
 *
 */
public class OptionalValue<T extends Number>
    extends ClientServerObject
{
  /**
   * Constructs the optional value with the given key.
   *
   * @param key The key.
   */
  public OptionalValue(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Retrieves the value for this key.
   *
   * @return the value for this key.
   */
  protected T getValue()
  {
    // Unchecked cast. Because of erasure, a wrong stored type is not caught here but where the
    // caller uses the value as T.
    return (T) getProperty("Value");
  }
  
  /**
   * Override for the inline journal symbol.
   *
   * @return A boolean indicating whether the journal symbol needs to be inlined.
   */
  public boolean inlineJournalSymbol()
  {
    // Always true for every optional value.
    return true;
  }
  
  /**
   * Journals the child objects.
   *
   * @param child the child object.
   * @return the child journal.
   */
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    j = super.journalChild(child);
    return j;
  }
}
