package star.base.neo;

/**
 * An argument that can be journalized into a more specific representation.
 */
public interface NeoJournableArgument {

    /**
     * @return the default journalized view of the provided argument.
     */
    String asJournal();

    /**
     * Provides a customized journal view of the provided argument. This method defaults to journal-less {@link #asJournal()}.
     * 
     * @param journal
     *            Method of journalization.
     * @return A customized view of this argument.
     */
    default String asJournal(NeoJournal journal) {
        // Implementations override this only when the journal changes their output.
        return asJournal();
    }
}
