package star.base.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.base.neo.ClassLocalizer;
import star.base.neo.ClientServerObject;
import star.base.neo.Localizable;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.SerializableEnum;
import star.common.ObjectNameFactory;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Abstract base class for PropertyPredicates that compare collections or scalar properties of
 * collections.
 * 
 * @param <O>
 *            the type of enum that lists the supported operators for this predicate
 */
public abstract class PropertyPredicateBase<O extends Enum<O> & Localizable & SerializableEnum>
    extends QueryPredicate {
  /**
   * Presentation name shown for the root ClassName criterion.
   */
  @StarField("Property")
  static final String PROPERTY = Localizer.getField("PROPERTY");
  /**
   * The arguments are class name, property name and operator. With the default pattern, "Part",
   * "Name" and "contains" give "Part.Name contains".
   */
  @StarField("%1$s.%2$s %3$s")
  private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");

  /**
   * These keys are shared by toProperties, toMap and convertToMap, so the writers and readers must
   * stay in step.
   */
  static final String KEY_TYPE = "Type";
  static final String KEY_KEY = "Key";
  static final String KEY_OPERATOR = "Operator";

  private O operator;
  private Class<? extends ClientServerObject> type;
  private String key;
  private ClassLocalizer<Class<?>> classLocalizer;

  /*-
   * Builds the criteria chain ClassName -> Type -> Key -> Operator, after which the factory
   * supplies the descriptor for the selected operator.
   */
  protected CriteriaDescriptor<?> getRootCriteriaDescriptor(
      Class<? extends PropertyPredicateBase<O>> predicateType, Class<O> operatorType,
      CriteriaDescriptorFactory<O> factory) {
    // This local class captures predicateType, operatorType, factory and the enclosing instance.
    // Each call builds a fresh chain.
    class ClassNameCriteriaDescriptor extends
        LocalizableCriteriaDescriptor<Class<? extends PropertyPredicateBase<O>>, ClassLocalizer<Class<?>>> {

      @Override
      public Class<?> getEditorType() {
        // Read-only, because the class name is fixed by predicateType.
        return ReadOnlyCriteriaEditor.class;
      }

      @Override
      public String getKey() {
        return "ClassName";
      }

      @Override
      public CriteriaDescriptor<?> getChildCriteria(Object value) {
        // The value is ignored, and the next level is always a Type descriptor.
        return new TypeCriteriaDescriptor(PropertyPredicateBase.this, operatorType, factory);
      }

      @Override
      public Class<? extends PropertyPredicateBase<O>> getDefaultValue() {
        return predicateType;
      }

      @Override
      public String getPresentationName(Class<? extends PropertyPredicateBase<O>> value) {
        return PROPERTY;
      }
    }
    return new ClassNameCriteriaDescriptor();
  }

  /**
   * Private base constructor.
   */
  private PropertyPredicateBase() {
    // Every constructor goes through here, so the localizer is set before toString can run.
    setClassLocalizer(ObjectNameFactory.getInstance());
  }

  /**
   * Creates a new PropertyPredicate with the specified Class, key, and operator.
   * 
   * @param type
   *            the type that declares the property
   * @param key
   *            the key for the property predicate's property
   * @param operator
   *            the comparison operator
   */
  public PropertyPredicateBase(Class<? extends ClientServerObject> type, String key, O operator) {
    this();
    setType(type);
    setKey(key);
    setOperator(operator);
  }

  /**
   * Creates a new PropertyPredicate with the specified Class, key, and operator.
   * 
   * @param values
   *            a map of argument values
   */
  protected PropertyPredicateBase(Map<String, Object> values) {
    this();

    Objects.requireNonNull(values, "values may not be null");

    // SerializationUtils.requireType checks the type against ClientServerObject. Missing entries
    // come back as null and make the setters throw NullPointerException.
    Class<?> rawType = (Class<?>) values.get(KEY_TYPE);
    setType(SerializationUtils.requireType(rawType, ClientServerObject.class));
    setKey((String) values.get(KEY_KEY));
    setOperator((O) values.get(KEY_OPERATOR));
  }

  /**
   * Creates a new PropertyPredicate with values specified by provided Neo properties.
   * 
   * @param properties
   *            the Neo properties to use for initialization
   * @param operatorType
   *            the type of the operator enum
   */
  protected PropertyPredicateBase(NeoProperty properties, Class<O> operatorType) {
    // Converting to a map first lets both deserialization paths share the checks in the map
    // constructor.
    this(convertToMap(properties, operatorType));
  }

  /**
   * Converts the given properties to a Map that can be provided to a sibling constructor.
   * 
   * @param properties
   *            the properties to convert
   * @param operatorType
   *            the type of the operator enum
   * @param <O>
   *            the type of supported comparison operators
   * 
   * @return a Map with the converted properties
   */
  protected static <O extends Enum<O> & SerializableEnum> Map<String, Object> convertToMap(
      NeoProperty properties, Class<O> operatorType) {
    Objects.requireNonNull(properties, "properties may not be null");

    // Initial capacity 4 with the default load factor 0.75 holds the 3 entries without resizing (4
    // × 0.75 = 3).
    Map<String, Object> values = new HashMap<String, Object>(4);

    // toProperties stores the type as its class name, and it is resolved back to a Class here.
    values.put(KEY_TYPE, SerializationUtils.classForName(properties.getString(KEY_TYPE)));
    values.put(KEY_KEY, properties.getString(KEY_KEY));
    // toProperties stores the operator through getValue(), and it is decoded here against
    // operatorType.
    values.put(KEY_OPERATOR, properties.getEnum(KEY_OPERATOR, operatorType));

    return values;
  }

  /**
   * Gets the type where property predicate's property is declared.
   * 
   * @return the type where the property is declared
   */
  public Class<? extends ClientServerObject> getType() {
    return type;
  }

  private void setType(Class<? extends ClientServerObject> type) {
    this.type = Objects.requireNonNull(type, "type may not be null");
  }

  /**
   * Gets the property predicate's property key.
   * 
   * @return the property key
   */
  public String getKey() {
    return key;
  }

  private void setKey(String key) {
    this.key = Objects.requireNonNull(key, "key may not be null");
  }

  /**
   * Gets the property predicate's comparison operator.
   * 
   * @return the comparison operator
   */
  public O getOperator() {
    return operator;
  }

  private void setOperator(O operator) {
    this.operator = Objects.requireNonNull(operator, "operator may not be null");
  }

  /**
   * Gets a string representation of the property predicate with optional predicate children.
   * 
   * @param includeChildren
   *            whether predicate children should be included in the string recursively
   * 
   * @return the description
   */
  @Override
  protected String toString(boolean includeChildren) {
    // Relies on the class localizer set by the private constructor.
    String className = getClassLocalizer().getPresentationName(getType());
    String propertyName = getClassLocalizer().getClassPropertyName(getType(), key);
    return toString(className, propertyName, operator.getPresentationName());
  }

  /**
   * Gets a string representation of the property predicate with the specified strings for the class,
   * property name, and operator.
   * 
   * @param className
   *            the class name
   * @param propertyName
   *            the localized property name
   * @param operatorName
   *            the name of the current operator
   * 
   * @return the description
   */
  protected String toString(String className, String propertyName, String operatorName) {
    // Subclasses that carry a value override this, while getNoValueString keeps the value-less
    // format available.
    return getNoValueString(className, propertyName, operatorName);
  }

  /**
   * Gets a string representation of the property predicate with the specified strings for the class,
   * property name, and operator.
   * 
   * @param className
   *            the class name
   * @param propertyName
   *            the localized property name
   * @param operatorName
   *            the name of the current operator
   * 
   * @return the description
   */
  protected String getNoValueString(String className, String propertyName, String operatorName) {
    return String.format(TO_STRING_FORMAT, className, propertyName, operatorName);
  }

  /**
   * Gets the localizer used to localize classes, properties, and field names
   * 
   * @return the ClassLocalizer
   */
  private ClassLocalizer<Class<?>> getClassLocalizer() {
    return classLocalizer;
  }

  /**
   * Sets the localizer used to localize classes, properties, and field names.
   * 
   * @param classLocalizer
   *            the ClassLocalizer
   */
  final void setClassLocalizer(ClassLocalizer<Class<?>> classLocalizer) {
    // No null check is made here, and toString dereferences the localizer.
    this.classLocalizer = classLocalizer;
  }

  @Override
  public int hashCode() {
    // The localizer is left out of both hash and equals, keeping the two consistent.
    return Objects.hash(type, key, operator);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;

    if (obj == null)
      return false;

    // Any PropertyPredicateBase subclass passes this check, and subclasses add their own
    // comparisons on top.
    if (!(obj instanceof PropertyPredicateBase)) {
      return false;
    }

    PropertyPredicateBase<?> other = (PropertyPredicateBase<?>) obj;
    // type, key and operator are non-null by construction, so no null checks are needed.
    if (!type.equals(other.type))
      return false;
    if (!key.equals(other.key))
      return false;
    if (!operator.equals(other.operator))
      return false;

    return true;
  }

  @Override
  protected NeoProperty toProperties() {
    NeoProperty properties = super.toProperties();

    // The class is written as its name, which convertToMap resolves with
    // SerializationUtils.classForName.
    properties.put(KEY_TYPE, getType().getName());
    properties.put(KEY_KEY, getKey());
    properties.put(KEY_OPERATOR, getOperator().getValue());

    return properties;
  }

  @Override
  protected Map<String, Object> toMap() {
    Map<String, Object> map = super.toMap();

    // Unlike toProperties, the map form keeps the live Class and enum constant.
    map.put(KEY_TYPE, getType());
    map.put(KEY_KEY, getKey());
    map.put(KEY_OPERATOR, getOperator());

    return map;
  }

  @Override
  protected List<NeoJournableArgument> getJournalConstructorArgs() {
    // The order type, key, operator matches the public constructor's parameters. Subclasses append
    // after it.
    List<NeoJournableArgument> args = new ArrayList<NeoJournableArgument>();
    args.add(new NeoClassArgument(getType()));
    args.add(new NeoStringArg(getKey()));
    args.add(new NeoEnumArg(getOperator()));
    return args;
  }

  /**
   * Supplies the criterion that follows the chosen operator, such as a value descriptor.
   */
  protected interface CriteriaDescriptorFactory<O extends Enum<O> & Localizable> {
    CriteriaDescriptor<?> getCriteriaDescriptor(O value);
  }
}
