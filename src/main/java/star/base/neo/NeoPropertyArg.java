package star.base.neo;

/** Journalling form of NeoProperty argument. The argument is
 * output as a fromString() form of the NeoProperty.
 */
public class NeoPropertyArg implements NeoJournableArgument {
  NeoProperty _arg;

  public NeoPropertyArg(NeoProperty arg) {
    _arg = arg;
  }

  @Override
  public String asJournal() {
    return asJournal(null);
  }

  @Override
  public String asJournal(NeoJournal journal) {
    if (_arg == null) {
      return "null";
    }

    // Journals the compact toString form inside a fromString call, so replaying the line rebuilds
    // an equal property list; a null argument journals as the literal null.
    return "NeoProperty.fromString(\"" + StringHelper.encode(_arg.toString()) + "\")";
  }
  
}
