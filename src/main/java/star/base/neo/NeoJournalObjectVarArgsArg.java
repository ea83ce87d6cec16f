/*
 * Joins the journal symbols of a collection of journal objects into one comma-separated string,
 * from a Vector copy made at construction.
 */
package star.base.neo;

import java.util.Collection;
import java.util.Vector;

public class NeoJournalObjectVarArgsArg implements NeoJournableArgument {

    private Collection<NeoJournalObject> _args;
    public NeoJournalObjectVarArgsArg(Collection<? extends NeoJournalObject> items) { _args = new Vector(items); }

    public String asJournal()
    {
        String asString = new String();
        for (NeoJournalObject arg : _args) {
            // Only a non-empty result so far gets a separator, so the string never starts with
            // one; symbols a and b give "a, b".
            if (asString.length() > 0) {
                asString += ", ";
            }
            asString += arg.asJournalSymbol();
        }
        return asString;
    }
}
