/*
 * Copies the collection into a Vector and journals the list wrapped in a Vector constructor
 * expression.
 */
package star.base.neo;

import java.util.Collection;
import java.util.Vector;

public class NeoJournableArgumentVectorArg<T extends NeoJournableArgument> extends NeoJournableArgumentListArg<T> {
    private static final String VECTOR_CONSTRUCTOR = "new Vector(%s)";

    public NeoJournableArgumentVectorArg(Class<T> argType, Collection<T> args) {
        super(argType, new Vector(args));
    }

    @Override
    public String asJournal(NeoJournal journal) {
        String collection = "";
        // An empty list skips the list journaling and yields just "new Vector()".
        if (!getItems().isEmpty()) {
            collection = super.asJournal(journal);
        }
        return String.format(VECTOR_CONSTRUCTOR, collection);
    }
}
