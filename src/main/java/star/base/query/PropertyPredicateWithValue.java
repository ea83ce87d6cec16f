package star.base.query;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.base.neo.ClientServerObject;
import star.base.neo.Localizable;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.coremodule.CollectionsCsoEqualityComparator;
import star.coremodule.CsoEqualityComparator;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Adds a non-null comparison value. Its stored, map, text and journal forms are all delegated to a
 * Converter.
 */
public abstract class PropertyPredicateWithValue<O extends Enum<O> & Localizable & SerializableEnum, V>
    extends PropertyPredicateBase<O> {

  /**
   * Key for the value in both the NeoProperty and map forms. It is shared by AbstractConverter.
   */
  static final String KEY_VALUE = "Value";

  /**
   * Extends the base pattern with the value as a fourth argument. For example, "Part", "Name",
   * "contains" and "abc" give "Part.Name contains abc".
   */
  @StarField("%1$s.%2$s %3$s %4$s")
  private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");

  private V value;
  private Converter<V> converter;

  /**
   * A single converter handles every representation of a value type, so the forms stay consistent.
   */
  protected interface Converter<V> {
    V getFrom(QueryPredicateCreator creator, NeoProperty properties);

    V convertNeoPropertyValue(Object value);

    void addTo(V value, NeoProperty properties);

    V getFrom(Map<String, Object> map);

    void addTo(V value, Map<String, Object> map);

    String toString(V value);

    void addTo(V value, List<NeoJournableArgument> args);
  }

  /**
   * Assumes stored values already have type V. The casts are unchecked, so a mismatch only
   * surfaces where the value is used. addTo for NeoProperty is left to subclasses.
   */
  protected abstract static class AbstractConverter<V> implements Converter<V> {
    @Override
    public V getFrom(QueryPredicateCreator creator, NeoProperty properties) {
      return convertNeoPropertyValue(properties.get(KEY_VALUE));
    }

    @Override
    public V convertNeoPropertyValue(Object value) {
      return (V) value;
    }

    @Override
    public V getFrom(Map<String, Object> map) {
      return (V) map.get(KEY_VALUE);
    }

    @Override
    public void addTo(V value, Map<String, Object> map) {
      map.put(KEY_VALUE, value);
    }

    @Override
    public String toString(V value) {
      // value is never null here, because setValue enforces it.
      return value.toString();
    }

    public NeoJournableArgument toJournalableArg(V value) {
      return new NeoPrimitiveArgument(value);
    }

    @Override
    public void addTo(V value, List<NeoJournableArgument> args) {
      args.add(toJournalableArg(value));
    }
  }

  /**
   * Builds the same chain as the base and ends in a leaf Value criterion. Its editor type is
   * valueType and its default is defaultValue, whatever operator was chosen.
   */
  protected CriteriaDescriptor<?> getRootCriteriaDescriptor(
      Class<? extends PropertyPredicateWithValue<O, V>> predicateType, Class<O> operatorType,
      Class<? extends V> valueType, V defaultValue) {
    return getRootCriteriaDescriptor(predicateType, operatorType,
        new CriteriaDescriptorFactory<O>() {
          @Override
          public CriteriaDescriptor<?> getCriteriaDescriptor(O value) {
            return new CriteriaDescriptor<V>() {
              @Override
              public Class<?> getEditorType() {
                return valueType;
              }

              @Override
              public String getKey() {
                return "Value";
              }

              @Override
              public CriteriaDescriptor<?> getChildCriteria(Object value) {
                // Leaf level: nothing follows the value.
                return null;
              }

              @Override
              public V getDefaultValue() {
                return defaultValue;
              }
            };

          }
        });
  }

  /**
   * Creates a new PropertyPredicate with the specified type, key, operator, and value.
   * <p>
   * 
   * @param type
   *            the type that declares the property
   * @param key
   *            the key for the property predicate's property
   * @param operator
   *            the comparison operator
   * @param value
   *            the value to compare
   * @param converter
   *            the {@link PropertyPredicateWithValue.Converter} to use with the predicate
   */
  protected PropertyPredicateWithValue(Class<? extends ClientServerObject> type, String key,
      O operator, V value, Converter<V> converter) {
    super(type, key, operator);
    setConverter(converter);
    // setValue rejects null, so a null value fails construction.
    setValue(value);
  }

  /**
   * Creates a new PropertyPredicate with values specified by provided Neo properties.
   * <p>
   * 
   * @param properties
   *            the Neo properties to use for initialization
   */
  protected PropertyPredicateWithValue(QueryPredicateCreator creator, NeoProperty properties,
      Class<O> operatorType, Converter<V> converter) {
    super(properties, operatorType);
    setConverter(converter);
    // A converter that returns null for a missing value makes construction fail in setValue.
    setValue(converter.getFrom(creator, properties));
  }

  /**
   * Creates a new PropertyPredicate with values specified by the provided map.
   * 
   * @param map
   *            a map of argument values
   * @param converter
   *            the {@link PropertyPredicateWithValue.Converter} to use with the predicate
   */
  protected PropertyPredicateWithValue(Map<String, Object> map, Converter<V> converter) {
    super(map);
    setConverter(converter);
    setValue(converter.getFrom(map));
  }

  private void setConverter(Converter<V> converter) {
    this.converter = Objects.requireNonNull(converter, "converter may not be null");
  }

  Converter<V> getConverter() {
    return converter;
  }

  /**
   * Gets the value against which this predicate's property is compared.
   * 
   * @return the value against which the property is compared
   */
  public V getValue() {
    return value;
  }

  private void setValue(V value) {
    this.value = Objects.requireNonNull(value, "value may not be null");
  }

  /**
   * Determines whether this property predicate is equivalent to the specified object. Two property
   * predicates are equivalent if they have the same property, comparison operator, and comparison
   * value.
   * 
   * @param other
   *            the reference object with which to compare
   * 
   * @return true if this property predicate is equivalent to obj; false otherwise
   */
  @Override
  public boolean equals(Object other) {
    // Plain equals uses a CollectionsCsoEqualityComparator, so areValuesEqual always receives a
    // comparator.
    return this.equals(other, new CollectionsCsoEqualityComparator());
  }

  @Override
  public boolean equals(Object _obj, CsoEqualityComparator comparator) {
    // The base compares type, key and operator first, and the value is compared only after those
    // match.
    if (!super.equals(_obj)) {
      return false;
    }

    // This is needed because base equality also accepts predicates that have no value.
    if (!(_obj instanceof PropertyPredicateWithValue)) {
      return false;
    }

    return areValuesEqual(this.getValue(), ((PropertyPredicateWithValue<?, V>) _obj).getValue(),
        comparator);
  }

  /**
   * Determines whether the two specified values are equal, given that the predicates' keys and
   * operators are equal.
   * 
   * @param value1
   *            a value from a predicate
   * @param value2
   *            another value from another predicate
   * @param comparator
   *            the CsoEqualityComparator that is helping to determine "is equal"
   * @return true if the two values are equal; false otherwise
   */
  protected boolean areValuesEqual(V value1, V value2, CsoEqualityComparator comparator) {
    // The default ignores the comparator. Subclasses that need the comparator override this
    // method.
    return Objects.equals(value1, value2);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), this.getValue());
  }

  @Override
  protected NeoProperty toProperties() {
    NeoProperty properties = super.toProperties();

    // The value is added after the base fields, in whatever stored form the converter chooses.
    this.getConverter().addTo(this.getValue(), properties);

    return properties;
  }

  @Override
  protected Map<String, Object> toMap() {
    Map<String, Object> map = super.toMap();
    this.getConverter().addTo(this.getValue(), map);
    return map;
  }

  @Override
  protected String toString(String className, String propertyName, String operatorName) {
    return String.format(TO_STRING_FORMAT, className, propertyName, operatorName,
        this.getConverter().toString(this.getValue()));
  }

  @Override
  protected List<NeoJournableArgument> getJournalConstructorArgs() {
    List<NeoJournableArgument> args = super.getJournalConstructorArgs();
    // The value is appended last, after type, key and operator, matching its place in the
    // protected constructor.
    this.getConverter().addTo(this.getValue(), args);
    return args;
  }
}
