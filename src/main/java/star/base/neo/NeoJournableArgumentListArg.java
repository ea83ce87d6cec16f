/*
 * List argument whose items all know how to journal themselves, so each item's journal form is
 * delegated to the item.
 */
package star.base.neo;

import java.util.List;

public class NeoJournableArgumentListArg<T extends NeoJournableArgument> extends NeoListArg<T> {
    @SafeVarargs
    public NeoJournableArgumentListArg(Class<T> argType, T... args) {
        super(argType, args);
    }

    public NeoJournableArgumentListArg(Class<T> argType, List<? extends T> args) {
        super(argType, args);
    }

    @Override
    protected String asJournalItem(NeoJournableArgument item, NeoJournal journal) {
        // Falls back to the item's plain asJournal() unless the item overrides the journal-aware
        // form.
        return item.asJournal(journal);
    }
}
