package star.base.query;

import star.base.neo.ClientServerObject;

/**
 * Creator of {@link DoublePropertyPredicate}s
 */
public class DoublePropertyPredicateCreator extends PropertyPredicateCreator {

  @Override
  public boolean canCreateFor(Class<?> valueType, Object value) {
    // Only boxed Double values qualify and valueType is ignored, so a Float or Integer value is
    // not accepted.
    return value instanceof Double;
  }

  /**
   * {@inheritDoc}
   * <p>
   * Creates a {@link NumberOperator#Equals equals} predicate with the {@code value}.
   */
  @Override
  public PropertyPredicateBase<?> create(Class<? extends ClientServerObject> clientServerObjectType, String key, Object value) throws UnsupportedPropertyException {
    // The unboxing cast relies on canCreateFor having returned true for this value.
    return new DoublePropertyPredicate(clientServerObjectType, key, NumberOperator.Equals, (double)value);
  }
}
