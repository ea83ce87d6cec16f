/*
 * Accepts only values that are Integer instances, ignoring the value type, and builds an Equals
 * predicate on the given property key with the value unboxed.
 */
package star.base.query;

import star.base.neo.ClientServerObject;

public class IntegerPropertyPredicateCreator extends PropertyPredicateCreator {

  @Override
  public boolean canCreateFor(Class<?> valueType, Object value) {
    return value instanceof Integer;
  }

  @Override
  public PropertyPredicateBase<?> create(Class<? extends ClientServerObject> type, String key, Object value) throws UnsupportedPropertyException {
    return new IntegerPropertyPredicate(type, key, NumberOperator.Equals, (int) value);
  }

}
