/*
 * Wraps a journal object as an argument, written as null when absent and otherwise as the object's
 * journal symbol.
 */
package star.base.neo;

public class NeoJournalObjectArg implements NeoJournableArgument
{
  private final static String NULL = "null";

  private NeoJournalObject _object;

  public NeoJournalObjectArg(NeoJournalObject object)
  {
    _object = object;
  }

  @Override
  public String asJournal()
  {
    // Simple representation for null NeoJournalObjects
    return (_object == null) ? NULL : _object.asJournalSymbol();
  }

}
