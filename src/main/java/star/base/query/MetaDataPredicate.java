/*
 * Represents a query condition that compares one metadata entry, named by key, against a string
 * value using a MetaDataOperator. The nested descriptors form an editor chain: the operator
 * descriptor leads to the key descriptor, which leads to the value descriptor, where the chain
 * ends. Each time the predicate is read from or written to a map or property set, setTypedValue
 * adds a parsed copy of the value and a type code next to the raw string, so both forms travel
 * together. Equality, hashing and the display string are all built from the operator, the key and
 * the value.
 */
package star.base.query;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * Query predicate to select any objects having specific metadata.
 */
@StarBean(display="Metadata",
          hint="Geometry parts having specific metadata")
public class MetaDataPredicate extends QueryPredicate {
  /**
   * First level of the editor chain. Its only child is the key descriptor, which is created on
   * first request and then reused for every value.
   */
  private static final class OperatorCriteriaDescriptor extends EnumCriteriaDescriptor<MetaDataOperator> {
    private CriteriaDescriptor<?> criteriaDescriptor;

    public OperatorCriteriaDescriptor() {
      super(MetaDataOperator.class);
    }

    @Override
    public String getKey() {
      return KEY_OPERATOR;
    }

    @Override
    public CriteriaDescriptor<?> getChildCriteria(Object value) {
      if(criteriaDescriptor == null) {
        criteriaDescriptor = new MetaDataKeyCriteriaDescriptor();
      }
      return criteriaDescriptor;
    }
  }

  /**
   * Second level, the metadata key. Its only child is the value descriptor, which is also created
   * on first request and then shared.
   */
  private static final class MetaDataKeyCriteriaDescriptor extends StringCriteriaDescriptor {
    private CriteriaDescriptor<?> criteriaDescriptor;

    @Override
    public String getKey() {
      return KEY_MD_KEY;
    }

    @Override
    public CriteriaDescriptor<?> getChildCriteria(Object value) {
      if(criteriaDescriptor == null) {
        criteriaDescriptor = new MetaDataValueCriteriaDescriptor();
      }
      return criteriaDescriptor;
    }
  }

  /**
   * Last level, the metadata value. Returning null for any value ends the chain.
   */
  private static final class MetaDataValueCriteriaDescriptor extends StringCriteriaDescriptor {
    @Override
    public String getKey() {
      return KEY_VALUE;
    }

    @Override
    public CriteriaDescriptor<?> getChildCriteria(Object value) {
      return null;
    }
  }

  /**
   * Type codes written under KEY_TYPE are 0 for text, 1 for whole numbers and 2 for decimals. The
   * integer code is stored, not the constant.
   */
  private enum ValueType{
    StringValue(0), IntValue(1), DoubleValue(2);

    private final int value;

    private ValueType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  @StarField("Metadata %1$s {'%2$s': %3$s}")
  private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");

  static final String KEY_OPERATOR = "Operator";

  static final String KEY_MD_KEY = "Key";

  static final String KEY_VALUE = "Value";

  /**
   * These two keys are filled only by setTypedValue. The constructors here read only KEY_MD_KEY,
   * KEY_VALUE and KEY_OPERATOR.
   */
  static final String KEY_TYPED_VALUE = "TypedValue";

  static final String KEY_TYPE = "Type";

  /**
   * Root descriptor shared by all instances. It is built on the first getCriteriaDescriptor call
   * and reused after that.
   */
  private static CriteriaDescriptor<?> criteriaDescriptor;

  private MetaDataOperator operator;

  private String key;

  private String value;

  /**
   * Created on the first isNumber call and kept for later calls. It uses the default locale in
   * effect at creation.
   */
  private NumberFormat numberFormat = null;

  static CriteriaDescriptor<?> getCriteriaDescriptor() {
    if(criteriaDescriptor == null) {
      criteriaDescriptor = new OperatorCriteriaDescriptor();
    }
    return criteriaDescriptor;
  }

  /**
   * @param operator the comparison operator
   * @param key the metadata key
   * @param value the value of the metadata
   */
  public MetaDataPredicate(MetaDataOperator operator, String key, String value) {
    // The operator is checked last, so a null operator throws NullPointerException after the key
    // and value are already stored. The key and value are not checked here, but hashCode and
    // equals dereference both.
    setKey(key);
    setValue(value);
    setOperator(operator);
  }

  MetaDataPredicate(Map<String, Object> values) {
    if (values == null) {
      throw new NullPointerException("values may not be null");
    }
    // The map must hold Strings under KEY_MD_KEY and KEY_VALUE and a MetaDataOperator object under
    // KEY_OPERATOR. Any other type throws ClassCastException.
    setKey((String) values.get(KEY_MD_KEY));
    setValue((String) values.get(KEY_VALUE));
    // The typed value and type code are written into the caller's map, so the passed map gains two
    // entries.
    setTypedValue(this.getValue(), values);
    setOperator((MetaDataOperator) values.get(KEY_OPERATOR));
  }

  MetaDataPredicate(QueryPredicateCreator creator, NeoProperty properties) {
    setKey(properties.getString(KEY_MD_KEY));
    setValue(properties.getString(KEY_VALUE));
    // Here the typed entries go into the hashtable behind the given properties.
    setTypedValue(this.getValue(), properties.getHashtable());
    // toProperties writes the operator's integer code under this key, and it is read back here as
    // the enum.
    setOperator(properties.getEnum(KEY_OPERATOR, MetaDataOperator.class));
  }

  /**
   * @return metadata key
   */
  public String getKey() {
    return key;
  }

  /**
   * @return value of the metadata
   */
  public String getValue() {
    return value;
  }

  /**
   * @return the comparison operator
   */
  public MetaDataOperator getOperator() {
    return operator;
  }

  private void setKey(String key) {
    this.key = key;
  }

  private void setValue(String value) {
    this.value = value;
  }

  private void setOperator(MetaDataOperator operator) {
    if (operator == null) {
      throw new NullPointerException("operator may not be null");
    }
    this.operator = operator;
  }

  /**
   * Stores the value in the first form that parses: an int, then a double, then a float, and
   * otherwise text. Each form is stored with its ValueType code. For example, "42" gives Integer
   * 42 with code 1, "4.5" gives Double 4.5 with code 2, "1e3" gives 1000.0 with code 2, and
   * "steel" stays text with code 0.
   */
  private void setTypedValue(String value, Map<String, Object> map) {
    try{
      int i = Integer.parseInt(value);
      map.put(KEY_TYPED_VALUE, i);
      map.put(KEY_TYPE, MetaDataPredicate.ValueType.IntValue.getValue());
    }catch(NumberFormatException nfe){
      try{
        double d = Double.parseDouble(value);
        map.put(KEY_TYPED_VALUE, d);
        map.put(KEY_TYPE, MetaDataPredicate.ValueType.DoubleValue.getValue());
      }catch(NumberFormatException nfe2){
        try{
          double f = Float.parseFloat(value);
          map.put(KEY_TYPED_VALUE, f);
          map.put(KEY_TYPE, MetaDataPredicate.ValueType.DoubleValue.getValue());
        }catch(NumberFormatException nfe3){
          // Text values lose every single quote, so "'steel'" is stored as steel. The raw
          // KEY_VALUE entry keeps its quotes.
          if(value.contains("'")) {
            value = value.replace("'", "");
          }
          map.put(KEY_TYPED_VALUE, value);
          map.put(KEY_TYPE, MetaDataPredicate.ValueType.StringValue.getValue());
        }
      }
    }
  }

  /**
   * NumberFormat.parse reads from the start of the string and stops at the first character it
   * cannot use. So "12abc" counts as a number while "abc12" does not, and only a ParseException
   * gives false.
   */
  private boolean isNumber(String str) {
    if (numberFormat == null) {
      numberFormat = NumberFormat.getInstance();
    }
    try {
      numberFormat.parse(str);
    } catch (ParseException ex) {
      return false;
    }
    return true;
  }

  @Override
  protected String toString(boolean includeChildren) {
    // Values that pass isNumber are shown bare and all others in single quotes. For example, key
    // "mat" with value "steel" fills the format as Metadata <operator name> {'mat': 'steel'}.
    String valueString = isNumber(value) ? value : "'"+value+"'";
    return String.format(TO_STRING_FORMAT, operator.getPresentationName(), key, valueString);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Combines operator, key and value with the usual 31 multiplier. These are the same three
    // fields equals compares, so equal predicates hash alike.
    result = prime * result + operator.hashCode();
    result = prime * result + key.hashCode();
    result = prime * result + value.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if(this == obj) { return true; }
    if(obj == null) { return false; }
    if(!(obj instanceof MetaDataPredicate)) { return false; }
    final MetaDataPredicate other = (MetaDataPredicate)obj;
    // Operators are enum constants, so an identity comparison is enough.
    if(operator != other.operator) { return false; }
    if(!key.equals(other.key)) { return false; }
    if(!value.equals(other.value)) { return false; }
    return true;
  }

  @Override
  protected NeoProperty toProperties() {
    NeoProperty properties = super.toProperties();
    properties.put(KEY_MD_KEY, getKey());
    // The operator goes in as its integer code here, while toMap stores the enum object itself.
    properties.put(KEY_OPERATOR, getOperator().getValue());
    properties.put(KEY_VALUE, getValue());
    // The typed entries are derived from the current value at the moment of writing.
    setTypedValue(this.getValue(), properties.getHashtable());
    return properties;
  }

  @Override
  protected Map<String, Object> toMap() {
    Map<String, Object> map = super.toMap();
    map.put(KEY_MD_KEY, getKey());
    map.put(KEY_VALUE, getValue());
    map.put(KEY_OPERATOR, getOperator());
    setTypedValue(this.getValue(), map);
    return map;
  }

  @Override
  protected List<NeoJournableArgument> getJournalConstructorArgs() {
    // The order operator, key, value matches the public constructor's parameter order.
    List<NeoJournableArgument> args = new ArrayList<>(3);
    args.add(new NeoEnumArg(getOperator()));
    args.add(new NeoStringArg(getKey()));
    args.add(new NeoStringArg(getValue()));
    return args;
  }
}
