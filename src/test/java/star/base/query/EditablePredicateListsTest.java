/*
 * Loads two resource lists of predicate classes with their loaders, one of query predicates and
 * one of repair predicates, and checks their contents. It also checks that
 * SerializationUtils.classForName refuses a class that is not of the requested type, with a
 * message built from both simple names.
 */
package star.base.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import star.meshing.RepairQueryPredicate;
import star.meshing.RepairQueryPredicateListLoader;

class EditablePredicateListsTest {

    @Test
    void filterEditorsOfferTheirPredicateClasses() {
        List<Class<? extends QueryPredicate>> simulation =
                new QueryPredicateListLoader().load("star/base/query/resources/SimulationEditablePredicates.txt");
        List<Class<? extends RepairQueryPredicate>> repair =
                new RepairQueryPredicateListLoader().load("star/meshing/ui/resources/RepairEditablePredicates.txt");

        // The loader keeps file order, so NamePredicate has to be the first entry of the
        // simulation list.
        assertEquals(NamePredicate.class, simulation.get(0));
        assertTrue(simulation.contains(CompoundPredicate.class));
        // Every repair predicate class needs a criteria descriptor; the whole list is printed on
        // failure.
        assertTrue(repair.stream().allMatch(c -> CriteriaDescriptor.Utils.getCriteriaDescriptorFor(c) != null), repair.toString());
    }

    @Test
    void listNamingAClassOfAnotherKindIsRejected() {
        QueryException e = org.junit.jupiter.api.Assertions.assertThrows(QueryException.class,
                () -> SerializationUtils.classForName("java.lang.String", QueryPredicate.class));
        // The message uses the simple names String and QueryPredicate, not the qualified ones.
        assertEquals("String does not inherit from or implement QueryPredicate", e.getMessage());
    }
}
