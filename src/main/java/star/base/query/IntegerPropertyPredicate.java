/*
 * A numeric property predicate specialised to Integer values and a NumberOperator. Each of its
 * three constructors, from explicit arguments, from a creator and neo properties, or from a map,
 * passes straight to the base class.
 */
package star.base.query;

import java.util.Map;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;

public class IntegerPropertyPredicate extends NumberPropertyPredicate<Integer> {

  /**
   * Passed as the default value when the root criteria descriptor is built.
   */
  private static final int DEFAULT_VALUE = 0;

  @Override
  protected CriteriaDescriptor<?> getRootCriteriaDescriptor() {
    return getRootCriteriaDescriptor(IntegerPropertyPredicate.class, Integer.class, DEFAULT_VALUE);
  }

  public IntegerPropertyPredicate(Class<? extends ClientServerObject> type, String propertyKey, NumberOperator operator, int value) {
    super(type, propertyKey, operator, value);
  }

  IntegerPropertyPredicate(QueryPredicateCreator creator, NeoProperty properties) {
    super(creator, properties);
  }

  IntegerPropertyPredicate(Map<String, Object> map) {
    super(map);
  }
}
