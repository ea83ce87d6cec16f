/*
 * Represents a query condition that compares object names with a string using a NameOperator. It
 * can be built from arguments, stored NeoProperty data or a map, and written back the same ways,
 * as well as to journal arguments. Every construction path requires both the operator and the name
 * to be non-null. Its descriptors form a two-level editor chain, the operator and then the name
 * string, after which the chain ends. Equality, hashing and display text use only the operator and
 * the name.
 */
package star.base.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * Used to select any objects whose name is compared with a specific query
 * string using a {@link NameOperator}.
 */
@StarBean(display="Name",
          hint="Any objects by name")
public class NamePredicate extends QueryPredicate {

  /**
   * Root of the editor chain. Its only child, the name descriptor, is built on first request and
   * reused for any operator value.
   */
  private static final class OperatorCriteriaDescriptor extends EnumCriteriaDescriptor<NameOperator> {

    private CriteriaDescriptor<?> criteriaDescriptor;

    public OperatorCriteriaDescriptor() {
      super(NameOperator.class);
    }

    @Override
    public String getKey() {
      return KEY_OPERATOR;
    }

    @Override
    public CriteriaDescriptor<?> getChildCriteria(Object value) {
      if (criteriaDescriptor == null) {
        criteriaDescriptor = new ValueCriteriaDescriptor();
      }
      return criteriaDescriptor;
    }
  }

  /**
   * Leaf of the chain: the name text, with no further criteria.
   */
  private static final class ValueCriteriaDescriptor extends StringCriteriaDescriptor {
    @Override
    public String getKey() {
      return KEY_NAME;
    }

    @Override
    public CriteriaDescriptor<?> getChildCriteria(Object value) {
      return null;
    }
  }

  @StarField("Name %1$s %2$s")
  private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");

  static final String KEY_OPERATOR = "Operator";

  static final String KEY_NAME = "Name";

  /**
   * Root descriptor shared by all instances, created on the first getCriteriaDescriptor call.
   */
  private static CriteriaDescriptor<?> criteriaDescriptor;

  private NameOperator operator;
  private String name;

  /**
   * Creates a predicate to select objects based on their name.
   *
   * @param name The name to match against.
   * @param operator flag controlling how the name attribute is matched (e.g.,
   *          equals, starts with)
   */
  public NamePredicate(NameOperator operator, String name) {
    // The name is checked first, so if both arguments are null the exception message names the
    // name.
    setName(name);
    setOperator(operator);
  }

  NamePredicate(QueryPredicateCreator creator, NeoProperty properties) {
    // A null properties object fails here with a clear message instead of inside the lookups.
    Objects.requireNonNull(properties, "properties may not be null");
    final String compareString = properties.getString(KEY_NAME);
    // The operator is read as an enum from the integer code that toProperties stores.
    setOperator(properties.getEnum(KEY_OPERATOR, NameOperator.class));
    setName(compareString);
  }

  NamePredicate(Map<String, Object> values) {
    Objects.requireNonNull(values, "values may not be null");
    // The map must hold a String under KEY_NAME and a NameOperator object, not its code, under
    // KEY_OPERATOR, which is how toMap writes them.
    setName((String) values.get(KEY_NAME));
    setOperator((NameOperator) values.get(KEY_OPERATOR));
  }

  /**
   * Gets the name to which objects will be compared.
   *
   * @return The name to which objects will be compared.
   */
  public String getName() {
    return name;
  }

  private void setName(String name) {
    this.name = Objects.requireNonNull(name, "name may not be null");
  }

  /**
   * Gets the operator used to compare objects to the name.
   *
   * @return The operator used to compare objects to the name.
   */
  public NameOperator getOperator() {
    return operator;
  }

  private void setOperator(NameOperator operator) {
    this.operator = Objects.requireNonNull(operator, "operator may not be null");
  }

  static CriteriaDescriptor<?> getCriteriaDescriptor() {
    if (criteriaDescriptor == null) {
      criteriaDescriptor = new OperatorCriteriaDescriptor();
    }
    return criteriaDescriptor;
  }

  @Override
  protected String toString(boolean includeChildren) {
    // For operator StartsWith and name "wing", the default text gives Name starts with wing. The
    // name is not quoted.
    return String.format(TO_STRING_FORMAT, this.operator.getPresentationName(), this.name);
  }

  @Override
  protected NeoProperty toProperties() {
    final NeoProperty properties = super.toProperties();
    properties.put(KEY_NAME, getName());
    // The operator is stored as its integer code, for example 4 for StartsWith, while toMap below
    // keeps the enum instead.
    properties.put(KEY_OPERATOR, getOperator().getValue());
    return properties;
  }

  @Override
  protected Map<String, Object> toMap() {
    final Map<String, Object> map = super.toMap();
    map.put(KEY_NAME, getName());
    map.put(KEY_OPERATOR, getOperator());
    return map;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Uses the name, then the operator, with the 31 multiplier. Both are non-null by construction,
    // so no null checks are needed.
    result = prime * result + name.hashCode();
    result = prime * result + operator.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof NamePredicate)) {
      return false;
    }
    NamePredicate other = (NamePredicate) obj;
    if (!name.equals(other.name)) {
      return false;
    }
    // Enum constants are unique, so a reference comparison suffices.
    if (operator != other.operator) {
      return false;
    }
    return true;
  }

  @Override
  protected List<NeoJournableArgument> getJournalConstructorArgs() {
    // Arguments follow the public constructor's order: operator first, then name.
    List<NeoJournableArgument> args = new ArrayList<>(2);
    args.add(new NeoEnumArg(getOperator()));
    args.add(new NeoStringArg(getName()));
    return args;
  }
}
