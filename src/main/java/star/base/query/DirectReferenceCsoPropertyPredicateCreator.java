/*
 * Creates property predicates for properties whose declared type is a client/server object type.
 * The single referenced value is wrapped as a collection and passed to createSingle.
 */
package star.base.query;

import java.util.Collection;
import java.util.Collections;

import star.base.neo.ClientServerObject;

/**
 * A DirectReferenceCsoPropertyPredicateCreator creates {@link PropertyPredicateBase}s for properties
 * whose value is a single {@link ClientServerObject}.
 * 
 */
class DirectReferenceCsoPropertyPredicateCreator extends AbstractCsoPropertyPredicateCreator {
    
    @Override
    public boolean canCreateFor(Class<?> valueType, Object value) {
        // The decision rests only on the declared type; the value is not inspected.
        return ClientServerObject.class.isAssignableFrom(valueType);
    }
    
    @Override
    public PropertyPredicateBase<?> create(Class<? extends ClientServerObject> type, String key, Object value)
            throws PropertyPredicateCreator.UnsupportedPropertyException {
        final Collection<? extends ClientServerObject> objects;
        // A null reference becomes an empty collection, and any other value becomes a one-element
        // collection.
        if(value == null) {
            objects = Collections.emptyList();
        } else {
            objects = Collections.singleton((ClientServerObject)value);
        }
        return createSingle(type, key, objects);
    }
}
