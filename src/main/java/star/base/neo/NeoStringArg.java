/*
 * Journals a string argument as its inherited journal text, StringHelper-encoded and
 * double-quoted.
 */
package star.base.neo;

public class NeoStringArg extends NeoPrimitiveArgument
{
  public NeoStringArg(String argument)
  {
    super(argument);
  }

  public String asJournal(NeoJournal journal) {
    return "\"" + StringHelper.encode(super.asJournal(journal)) + "\"";
  }
}
