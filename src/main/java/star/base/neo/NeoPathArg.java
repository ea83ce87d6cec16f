package star.base.neo;

/**
 * The NeoPathArg handles a single string value argument for a file path
 */
public class NeoPathArg extends NeoStringArg
{
    /**
     * Constructor
     * @param path The path for which to convert to a Neo argument
     */
    public NeoPathArg(String path)
    {
        super(path);
    }

    /**
     * @see NeoStringArg#asJournal(NeoJournal)
     */
    @Override
    public String asJournal(NeoJournal journal)
    {
        // The quoted string from the parent is wrapped, so the journal passes the path through
        // resolvePath.
        return "resolvePath(" + super.asJournal(journal) + ")";
    }
}
