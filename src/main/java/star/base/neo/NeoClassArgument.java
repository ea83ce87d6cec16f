package star.base.neo;

/**
 * A constructor argument representing a Java class.
 */
public class NeoClassArgument extends NeoTypeArgument
{
    public NeoClassArgument(Class<?> value)
    {
        super(value);
    }

    @Override
    public String asJournal()
    {
        // Delegates with a null journal, so getTypeName receives null here.
        return asJournal (null);
    }

    @Override
    public String asJournal(NeoJournal journal)
    {
        // Appends ".class" to the type name, so a type named Foo becomes Foo.class.
        return getTypeName(journal).concat(".class");
    }

    //---- static utility methods ----------------------------------------

    /**
     * Returns the .class syntax for the class of the given journaling
     * object.
     * @param journalObject The journal object whose class should be
     *     listed.
     * @return The .class syntax for its class.
     */
    public static String journalFor(NeoJournalObject journalObject)
    {
        // Uses the runtime class of the object together with that object's own journal.
        return new NeoClassArgument(journalObject.getClass())
            .asJournal(journalObject.getJournal());
    }
}
