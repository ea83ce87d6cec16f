/*
 * Wraps any object as a journal argument whose text is its toString result.
 */
package star.base.neo;

/**
 * An argument wrapper for a Java primitive
 */
public class NeoPrimitiveArgument implements NeoJournableArgument
{
    private Object _primitive;

    public NeoPrimitiveArgument(Object primitive)
    {
        _primitive = primitive;
    }

    @Override
    public String asJournal()
    {
        // Passing a null journal is fine, since the two-argument form never reads it.
        return asJournal(null);
    }

    @Override
    public String asJournal(NeoJournal journal)
    {
        return _primitive.toString();
    }
}
