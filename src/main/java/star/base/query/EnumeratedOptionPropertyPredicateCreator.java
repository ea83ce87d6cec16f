/*
 * Turns an EnumeratedOption, or an EnumeratedOptionInput wrapping one, into an equals
 * EnumeratedOptionPropertyPredicate.
 */
package star.base.query;

import star.base.neo.ClientServerObject;
import star.common.EnumeratedOption;
import star.common.EnumeratedOptionInput;

/**
 * Creator of {@link EnumeratedOptionPropertyPredicate}s
 */
class EnumeratedOptionPropertyPredicateCreator extends PropertyPredicateCreator {

  /**
   * Unwraps an input to its option; any other value is cast directly, so a non-option value throws
   * ClassCastException.
   */
  private EnumeratedOption<?> getEnumeratedOption(Object value) {
    if (value instanceof EnumeratedOptionInput) {
      return ((EnumeratedOptionInput)value).getEnumeratedOption();
    }
    return (EnumeratedOption<?>)value;
  }
  
  @Override
  public boolean canCreateFor(Class<?> valueType, Object value) {
    // The instanceof checks run first, so the cast inside getEnumeratedOption cannot fail here;
    // options without an element type are refused.
    return (value instanceof EnumeratedOptionInput || value instanceof EnumeratedOption)
        &&  getEnumeratedOption(value).getElementType() != null;
  }
  
  @Override
  public PropertyPredicateBase<?> create(Class<? extends ClientServerObject> clientServerObjectType, String key, Object value) throws UnsupportedPropertyException {
    EnumeratedOption<?> option = getEnumeratedOption(value);
    return new EnumeratedOptionPropertyPredicate(clientServerObjectType, key,
        EnumerationOperator.Equals, option);
  }
}
