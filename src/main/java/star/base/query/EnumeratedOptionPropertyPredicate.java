package star.base.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import star.base.neo.ClientServerObject;
import star.base.neo.Localizable;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.EnumeratedOption;

/**
 * Property predicate with an {@link EnumeratedOption enumerated-option} value. 
 */
public class EnumeratedOptionPropertyPredicate<T extends Enum<T> & Localizable & SerializableEnum>
extends PropertyPredicateWithValue<EnumerationOperator, EnumeratedOptionValue<T>> {
  
  @Override
  protected CriteriaDescriptor<?> getRootCriteriaDescriptor() {
    // getClass() gives each subclass its own root descriptor; every operator offers the same value
    // list.
    return getRootCriteriaDescriptor((Class) getClass(), EnumerationOperator.class, new CriteriaDescriptorFactory<EnumerationOperator>() {
      @Override
      public CriteriaDescriptor<?> getCriteriaDescriptor(EnumerationOperator operator) {
        return new ValueCriteriaDescriptor();
      }
    });
  }
    
  /**
   * Non-static: it reads the enclosing predicate's current value, so it must be built after that
   * value is set.
   */
  private final class ValueCriteriaDescriptor extends ListCriteriaDescriptor<EnumeratedOptionValue<T>> {

    /**
     * Constructor
     */
    public ValueCriteriaDescriptor() {
      // convert the enum values into EnumeratedOption values
      T[] constants = getValue().getElementType().getEnumConstants();
      // One entry per enum constant, internal and deprecated ones included, each with the current
      // option and element types.
      List<EnumeratedOptionValue<T>> values = new ArrayList<>(constants.length);
      for(T constant: constants) {
        EnumeratedOptionValue<T> value = new EnumeratedOptionValue<>(
            getValue().getOptionType(), 
            getValue().getElementType(), 
            constant);
        values.add(value);
      }
      setValues(values);
    }
    
    @Override
    public String getKey() {
      return "Value";
    }
  }

  /**
   * Only the option class name and the selected constant are stored; the element type is recovered
   * from the option class when reading.
   */
  private static class Converter<T extends Enum<T> & Localizable & SerializableEnum> extends AbstractConverter<EnumeratedOptionValue<T>> {
    
    private static final String KEY_OPTION_CLASS_NAME = "OptionClassName";
    private static final String KEY_SELECTED = "Selected";
    
    @Override
    public void addTo(EnumeratedOptionValue<T> value, NeoProperty properties) {
      properties.put(KEY_OPTION_CLASS_NAME, value.getOptionType().getName());
      properties.put(KEY_SELECTED, value.getSelected());
    }

    @SuppressWarnings("unchecked")
    @Override
    public EnumeratedOptionValue<T> getFrom(QueryPredicateCreator creator, NeoProperty properties) {
      String className = properties.getString(KEY_OPTION_CLASS_NAME);
      // The named class must be an EnumeratedOption.
      Class<? extends EnumeratedOption<T>> type = SerializationUtils.classForName(className, EnumeratedOption.class);
      Class<?> rawElementType = EnumeratedOption.getElementType(type);
      // Its element type must be an Enum that is also SerializableEnum and Localizable, matching
      // the bounds of T, before the unchecked cast below.
      SerializationUtils.requireType(rawElementType, Enum.class);
      SerializationUtils.requireType(rawElementType, SerializableEnum.class);
      SerializationUtils.requireType(rawElementType, Localizable.class);
      Class<T> elementType = (Class<T>) rawElementType;
      return new EnumeratedOptionValue<T>(type, elementType, properties.getEnum(KEY_SELECTED, elementType));
    }

    
    @Override
    public NeoJournableArgument toJournalableArg(EnumeratedOptionValue<T> value) {
      // The value itself serves as the journal argument.
      return value;
    }
  }
  
  /**
   * Constructor
   * 
   * @param clientServerObjectType the CSO type of the parent (root) CSO.
   * @param propertyKey the property key.
   * @param operator the operator for the property predicate
   * @param value the value for the property predicate.
   */
  public EnumeratedOptionPropertyPredicate(Class<? extends ClientServerObject> clientServerObjectType, String propertyKey, EnumerationOperator operator, EnumeratedOptionValue<T> value) {
    super(clientServerObjectType, propertyKey, operator, value, new Converter<T>());
  }
  
  /**
   * Constructor
   * <p>
   *  {@code value} can be null.
   *  
   * @param clientServerObjectType the CSO type of the parent (root) CSO.
   * @param propertyKey the property key.
   * @param operator the operator for the property predicate.
   * @param optionType the conforming option type.
   * @param elementType the conforming element type.
   * @param value the value for the property predicate.
   */
  public EnumeratedOptionPropertyPredicate(Class<? extends ClientServerObject> clientServerObjectType, String propertyKey, EnumerationOperator operator, 
      Class<? extends EnumeratedOption<T>> optionType, Class<T> elementType, T value) {
    // value may be null; it becomes the selection of a new EnumeratedOptionValue.
    this(clientServerObjectType, propertyKey, operator, new EnumeratedOptionValue<>(optionType, elementType, value));
  }
 
  /**
   * Constructor
   * <p>
   *  {@code value} can be null.
   *  
   * @param clientServerObjectType the CSO type of the parent (root) CSO.
   * @param propertyKey the property key.
   * @param operator the operator for the property predicate
   * @param value the value for the property predicate.
   */
  public EnumeratedOptionPropertyPredicate(Class<? extends ClientServerObject> clientServerObjectType, String propertyKey, EnumerationOperator operator, EnumeratedOption<T> value) {
    this(clientServerObjectType, propertyKey, operator, new EnumeratedOptionValue<>(value));
  }
  
  /*
   * (non-Javadoc)
   * @see star.base.query.PropertyPredicateWithValue#(QueryPredicateCreator, NeoProperty)
   */
  EnumeratedOptionPropertyPredicate(QueryPredicateCreator creator, NeoProperty properties) {
    // The operator is read as an EnumerationOperator and the value through Converter.getFrom.
    super(creator, properties, EnumerationOperator.class, new Converter<T>());
  }

  /*
   * (non-Javadoc)
   * @see star.base.query.PropertyPredicateWithValue#(Map<String, Object>)
   */
  EnumeratedOptionPropertyPredicate(Map<String, Object> map) {
    // Rebuilds from a map using the same converter as the other constructors.
    super(map, new Converter<T>());
  }
  
}
