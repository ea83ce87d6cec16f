/*
 * Creates predicates for collection-valued properties whose elements are client-server objects,
 * using the collection form of the shared helper.
 */
package star.base.query;

import java.util.Collection;

import star.base.neo.ClientServerObject;

class CollectionCsoPropertyPredicateCreator extends AbstractCsoPropertyPredicateCreator {
    @Override
    protected boolean canCreateFor(Class<?> valueType, Object value) {
        if (value instanceof Collection) {
            Collection<?> collection = (Collection<?>)value;

            // Only the first element is checked; an empty collection returns false because its
            // element type cannot be seen.
            if (!collection.isEmpty())
                return collection.iterator().next() instanceof ClientServerObject;
        }

        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public PropertyPredicateBase<?> create(Class<? extends ClientServerObject> type, String key, Object value) throws UnsupportedPropertyException {
        Collection<? extends ClientServerObject> objects = (Collection<? extends ClientServerObject>)value;
        // Passes the collection through unchanged, so its identity match and its empty-case
        // handling come from createMulti.
        return createMulti(type, key, objects);
    }
}
