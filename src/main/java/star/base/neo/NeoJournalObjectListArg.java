package star.base.neo;

import java.util.List;

/**
 * Helper class for converting Collections of NeoJournalObjects into journable
 * arguments.
 */
public class NeoJournalObjectListArg<T extends NeoJournalObject> extends NeoListArg<T>
{
    @SafeVarargs    public NeoJournalObjectListArg(Class<? super T> objectType, T... items) { super(objectType, items);}
    public NeoJournalObjectListArg(Class<? super T> objectType, List<? extends T> items) { super(objectType, items); }
    protected String asJournalItem(NeoJournalObject item, NeoJournal journal) { return item.asJournalSymbol(); }

    /**
     * Declaration happens only when the caller passes no journal. An empty list skips it and goes
     * straight to the superclass.
     */
    @Override
    public String asJournal(NeoJournal journal)
    {
        // Ensure all items are declared in the journal of the first item
        if (!getItems().isEmpty() && (journal == null)) {
            NeoJournal journalItem = NeoJournal.getJournal(getItems().get(0));
            for (NeoJournalObject object : getItems())
                journalItem.declare(object);
        }
        return super.asJournal(journal);
    }

}
