/*
 * Helpers that create predicates on properties referring to client-server objects, one for
 * collection-valued properties and one for single references. Both match the given objects by
 * identity and switch to an emptiness test when the collection is empty.
 */
package star.base.query;

import java.util.Collection;

import star.base.neo.ClientServerObject;

abstract class AbstractCsoPropertyPredicateCreator extends PropertyPredicateCreator {

    protected MultiCsoPropertyPredicate createMulti(Class<? extends ClientServerObject> type,
                                                    String key,
                                                    Collection<? extends ClientServerObject> value) throws UnsupportedPropertyException {

        // An empty collection makes the predicate test that the property's collection is empty;
        // otherwise the property's collection must equal the given objects by identity.
        CollectionOperator operator = value.isEmpty() ? CollectionOperator.IsEmpty : CollectionOperator.Equals;
        QueryPredicate predicate = new IdentityPredicate(IdentityOperator.Equals, value);
        return new MultiCsoPropertyPredicate(type, key, operator, predicate);
    }

    protected SingleCsoPropertyPredicate createSingle(Class<? extends ClientServerObject> type,
                                                      String key,
                                                      Collection<? extends ClientServerObject> value)  throws UnsupportedPropertyException {

        // For a single reference, an empty collection means "not set"; otherwise the reference
        // must be one of the given objects, so {a, b} matches a property set to a or to b.
        ReferenceOperator operator = value.isEmpty() ? ReferenceOperator.IsNotSet : ReferenceOperator.AnyOf;
        QueryPredicate predicate = new IdentityPredicate(IdentityOperator.Equals, value);
        return new SingleCsoPropertyPredicate(type, key, operator, predicate);
    }
}
