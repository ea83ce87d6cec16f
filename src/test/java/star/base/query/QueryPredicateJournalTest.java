/*
 * Checks merge on query predicates and the journal text of the merged filter. Merging name
 * predicates one after another gives a single flat Or compound, which asJournal writes as nested
 * constructor calls with escaped strings. Merging into an And compound wraps it in a new Or
 * instead.
 */
package star.base.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class QueryPredicateJournalTest {

    private final QueryPredicate wall = new NamePredicate(NameOperator.Contains, "wall");
    private final QueryPredicate inlet = new NamePredicate(NameOperator.StartsWith, "inlet");
    /**
     * The embedded double quote checks that strings are escaped in the journal.
     */
    private final QueryPredicate outlet = new NamePredicate(NameOperator.EndsWith, "out\"let");

    @Test
    void mergedFilterIsJournaledAsTheConstructorCallsThatRebuildIt() {
        // wall.merge(inlet) gives Or(wall, inlet), and merging outlet into that Or adds it as a
        // third child instead of nesting.
        QueryPredicate merged = wall.merge(inlet).merge(outlet);

        assertEquals(new CompoundPredicate(CompoundOperator.Or, Arrays.asList(wall, inlet, outlet)), merged);
        // In the journal, the quote in out"let comes out as \", which the Java literal writes as
        // \\\".
        assertEquals("new CompoundPredicate(CompoundOperator.Or, Arrays.<QueryPredicate>asList("
                + "new NamePredicate(NameOperator.Contains, \"wall\"), "
                + "new NamePredicate(NameOperator.StartsWith, \"inlet\"), "
                + "new NamePredicate(NameOperator.EndsWith, \"out\\\"let\")))", merged.asJournal());
        // The journal names classes without their package, so that package must be among the
        // required ones.
        assertTrue(merged.getRequiredPackages().contains(QueryPredicate.class.getPackage()));
    }

    @Test
    void mergingIntoAnAndFilterNestsItInsteadOfWidening() {
        QueryPredicate both = new CompoundPredicate(CompoundOperator.And, Arrays.asList(wall, inlet));

        QueryPredicate merged = both.merge(outlet);

        // The And is not widened with outlet; it becomes the first child of a new Or.
        assertEquals(new CompoundPredicate(CompoundOperator.Or, Arrays.asList(both, outlet)), merged);
    }
}
