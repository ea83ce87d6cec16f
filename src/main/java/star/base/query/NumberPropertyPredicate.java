package star.base.query;

import java.util.Map;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;

public abstract class NumberPropertyPredicate<T extends Number> extends PropertyPredicateWithValue<NumberOperator, T> {
  /**
   * Helper that fixes the operator type to NumberOperator for subclasses.
   */
  protected CriteriaDescriptor<?> getRootCriteriaDescriptor(Class<? extends NumberPropertyPredicate<T>> predicateType, Class<T> valueType, T defaultValue) {
    return getRootCriteriaDescriptor(predicateType, NumberOperator.class, valueType, defaultValue);
  }

  /**
   * Default converter: writes the value under the raw key "Value" in the properties.
   */
  private static class NumberConverter<T extends Number> extends PropertyPredicateWithValue.AbstractConverter<T> {
    @Override
    public void addTo(T value, NeoProperty properties) {
      properties.put("Value", value);
    }
  }

  /**
   * Creates a new instance.
   *
   * @param type The CSO type.
   * @param propertyKey The property key.
   * @param operator The comparison operator.
   * @param value The value.
   */
  protected NumberPropertyPredicate(Class<? extends ClientServerObject> type, String propertyKey, NumberOperator operator, T value) {
    // Every constructor path that omits a converter uses a new NumberConverter. Subclasses pass
    // their own converter to change how the value is stored.
    this(type, propertyKey, operator, value, new NumberConverter());
  }

  /**
   * Creates a new instance.
   *
   * @param type The CSO type.
   * @param propertyKey The property key.
   * @param operator The comparison operator.
   * @param value The value.
   * @param converter The converter to use.
   */
  protected NumberPropertyPredicate(Class<? extends ClientServerObject> type, String propertyKey, NumberOperator operator, T value, Converter<T> converter) {
    super(type, propertyKey, operator, value, converter);
  }

  /**
   * Same default as above, for rebuilding from properties.
   */
  protected NumberPropertyPredicate(QueryPredicateCreator creator, NeoProperty properties) {
    this(creator, properties, new NumberConverter());
  }

  protected NumberPropertyPredicate(QueryPredicateCreator creator, NeoProperty properties, Converter<T> converter) {
    super(creator, properties, NumberOperator.class, converter);
  }

  /**
   * Same default as above, for rebuilding from a map.
   */
  protected NumberPropertyPredicate(Map<String, Object> map) {
    this(map, new NumberConverter());
  }

  protected NumberPropertyPredicate(Map<String, Object> map, Converter<T> converter) {
    super(map, converter);
  }
}
