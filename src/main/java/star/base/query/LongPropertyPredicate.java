/*
 * Numeric property predicate for long values. It can be built from an explicit key, operator and
 * value, or rebuilt from stored state held in a NeoProperty or a map.
 */
package star.base.query;

import java.util.Map;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;

public class LongPropertyPredicate extends NumberPropertyPredicate<Long> {
    /**
     * Zero is the default value passed to the root criteria descriptor.
     */
    private static final long DEFAULT_VALUE = 0;

    @Override
    protected CriteriaDescriptor<?> getRootCriteriaDescriptor() {
        return getRootCriteriaDescriptor(LongPropertyPredicate.class, Long.class, DEFAULT_VALUE);
    }

    public LongPropertyPredicate(Class<? extends ClientServerObject> objectType, String propertyKey, NumberOperator operator, long value) {
        super(objectType, propertyKey, operator, value);
    }

    LongPropertyPredicate(QueryPredicateCreator queryPredicateCreator, NeoProperty contextState) {
        super(queryPredicateCreator, contextState);
    }
    
    LongPropertyPredicate(Map<String,Object> contextState) {
        super(contextState);
    }
}
