package star.base.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.Localizable;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournableArgumentListArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.coremodule.CollectionsCsoEqualityComparator;
import star.coremodule.CsoEqualityComparator;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Collaborator class for all compound {@link Predicate} implementations that allows delegation of several shared
 * implementation details of CompoundPredicates such as serialization and property conversion.
 * The declarations of <code>subclass</code> must be of the form:
 * <code> class X extends <i>Derived Predicate</i> {
 *     private CompoundDelegate&lt;<i>Subpredicate Type</i>, <i>Operator Type</i>&gt; delegate;
 *  ...}</code>
 * See <code>CompoundPredicate</code> for an example.
 * <p>
 * Such a delegating class must implement the following methods for the delegate:
 * <ol>
 *   <li> A <i>toProperties</i> override for converting to a property table. This is needed so the delegate may correctly select your
 *     derived predicate when used as a child.
 *   <li> A <i>getBasePredicateClass</i> override.
 *   <li> an <i>replaceOperator</i> override, which creates a new predicate of your derived type, with the same predicates and the new operator.
 *   <li> an <i>replacePredicates</i> override, which creates a new predicate of your derived type, with the same operator and new predicates.
 * </ol>
 *
 * @param <T> The base Predicate class used by the Predicate
 * @param <O> The Operator class used by the Predicate
 */
public abstract class CompoundDelegate<T extends Predicate, O extends Enum<O> & CompoundOperatorBase> implements Predicate.Compound<T, O> {
  @StarField("<Nothing>")
  private static final String  NO_PREDICATES_STRING = Localizer.getField("NO_PREDICATES_STRING");

  // For example: "AND", "OR"
  private static final String CONJUNCTION_FORMAT_STRING = " %1$s ";

  /**
   * The parentheses are added only when there are two or more children.
   */
  private static final String TOSTRING_PREFIX = "(";
  private static final String TOSTRING_SUFFIX = ")";

  // An error message that helps the developer know how to implement the needed methods
  private static final String MUST_IMPLEMENT_IN_ENCLOSING_CLASS = "replaceOperator and replacePredicates must be implemented in the enclosing class.\n" +
      "See CompoundPredicate.java for examples.";

  /**
   * Passed as the element type of the predicate list in the journal arguments.
   */
  protected abstract Class<T> getBasePredicateClass();

  /**
   * Constructor for the delegate parent class. Children will call <code>super(operator, predicate)</code>.
   * @param operator The operator to be used with the predicate.
   * @param predicates The predicate that will be added to this predicate.
   * @throws NullPointerException if <code>operator</code> or <code>predicate</code> is <code>null</code>
   */
  protected CompoundDelegate(O operator, List<? extends T> predicates) {
    // A null operator throws before the predicate list is checked.
    setOperator(operator);
    setPredicates(predicates);
  }

  @SuppressWarnings("unchecked")
  protected CompoundDelegate(PredicateCreator<T> creator, NeoProperty properties, Class<O> operatorType) {
    if (properties == null) {
      throw new NullPointerException("Properties may not be null");
    }
    // The "Predicates" and "Operator" keys must match those written by toProperties(NeoProperty).
    // Each child table is rebuilt through the given creator.
    Vector<NeoProperty> predicateVector = properties.getPropertiesVector("Predicates");
    List<T> predicates = new ArrayList<>();
    for (NeoProperty predicate : predicateVector) {
      predicates.add(creator.fromProperties(predicate));
    }
    setOperator(properties.getEnum("Operator", operatorType));
    setPredicates(predicates);
  }

  @SuppressWarnings("unchecked")
  protected CompoundDelegate(Map<String, Object> values) {
    if (values == null) {
      throw new NullPointerException("values may not be null");
    }
    // A missing predicate list is treated as an empty list.
    List<T> predicates;
    if (values.containsKey("Predicates")) {
      // The cast is unchecked: element types are not verified here, and only null elements are
      // rejected.
      predicates = (List<T>) values.get("Predicates");
    } else {
      predicates = Collections.emptyList();
    }
    // The predicates are set first. A missing "Operator" entry gives null, which setOperator
    // rejects.
    setPredicates(predicates);
    setOperator((O) values.get("Operator"));
  }

  /**
   * Retrieves an unmodifiable list of the criteria this compound operates upon.
   * @return the criteria
   */
  @Override
  public List<T> getPredicates() {
    // Returns a read-only view of the internal copy, not a new list.
    return Collections.unmodifiableList(predicates);
  }

  private void setPredicates(List<? extends T> predicates) {
    // Make sure we have a list of some kind, then check for null entries and wrap in ArrayList.
    Objects.requireNonNull(predicates, "The predicate list may not be null");
    if (predicates.contains(null)) {
      throw new NullPointerException("Predicates in the predicate list may not be null");
    }
    // Copying means later changes to the caller's list do not affect this predicate.
    this.predicates = new ArrayList<>(predicates);
  }

  @Override
  public T replacePredicates(List<? extends T> predicates){
    // This always throws. The enclosing predicate class has to provide its own replacePredicates
    // and replaceOperator.
    throw new UnsupportedOperationException(MUST_IMPLEMENT_IN_ENCLOSING_CLASS);
  }

  /**
   * Retrieves the operator to be used with the contained criteria
   * @return the operator.
   */
  @Override
  public O getOperator() {
    return operator;
  }

  protected void setOperator(O operator) {
    this.operator = Objects.requireNonNull(operator, "Operator may not be null");
  }

  @Override
  public T replaceOperator(O operator){
    throw new UnsupportedOperationException(MUST_IMPLEMENT_IN_ENCLOSING_CLASS);
  }

  @Internal
  public String toString(boolean includeChildren) {
    // Without children, only the operator name is given, such as "AND".
    if (!includeChildren) {
      return ((Localizable)operator).getPresentationName();
    }
    // With no children the result is "<Nothing>". With one child, only that child's text is
    // returned, without parentheses or conjunction.
    if (predicates.isEmpty()) {
      return NO_PREDICATES_STRING;
    }
    if (predicates.size() == 1) {
      return predicates.get(0).toString(includeChildren);
    }
    // Three children a, b and c under Or give "(a OR b OR c)".
    StringBuilder sb = new StringBuilder(TOSTRING_PREFIX);
    String conjunction = String.format(CONJUNCTION_FORMAT_STRING, ((Localizable)operator).getPresentationName());
    boolean addDelimiter = false;
    for (T predicate : predicates) {
      if (addDelimiter) {
        sb.append(conjunction);
      }
      addDelimiter = true;
      sb.append(predicate.toString(includeChildren));
    }
    sb.append(TOSTRING_SUFFIX);
    return sb.toString();
  }
  
  @Internal
  public NeoProperty toProperties(NeoProperty properties) {
    // The operator is written as its integer value. Each child is converted by the subclass's
    // toProperties and stored as a hashtable.
    properties.put("Operator", ((SerializableEnum) getOperator()).getValue());
    Vector<Hashtable<String, Object>> predicates = new Vector<>();
    for (T predicate : this.predicates) {
      predicates.add(toProperties(predicate).getHashtable());
    }
    properties.put("Predicates", predicates);
    return properties;
  }

  protected abstract NeoProperty toProperties(T predicate);

  @Internal
  public Map<String, Object> toMap(Map<String, Object> map) {
    // The map holds the read-only child list and the enum constant, not integer values.
    map.put("Predicates", getPredicates());
    map.put("Operator", getOperator());
    return map;
  }

  @Override
  public int hashCode() {
    return Objects.hash(operator, predicates);
  }

  @Override
  public boolean equals(Object obj) {
    return equals(obj, new CollectionsCsoEqualityComparator());
  }

  @Internal
  public boolean equals(Object obj, CsoEqualityComparator comparator) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Accepts any CompoundDelegate subclass. Operators are compared by identity, which works for
    // enum constants.
    if (!(obj instanceof CompoundDelegate)) {
      return false;
    }
    CompoundDelegate<?, ?> other = (CompoundDelegate<?, ?>) obj;
    if (operator != other.operator) {
      return false;
    }
    // The sizes are checked first, so the lockstep loop below compares every pair of elements.
    if (predicates.size() != other.predicates.size()) {
      return false;
    }

    Iterator<? extends Predicate> thisIterator = predicates.iterator();
    Iterator<? extends Predicate> otherIterator = other.predicates.iterator();
    while (thisIterator.hasNext() && otherIterator.hasNext()) {
      Predicate thisPredicate = thisIterator.next();
      Predicate otherPredicate = otherIterator.next();
      if (!thisPredicate.equals(otherPredicate, comparator)) {
        return false;
      }
    }
    return true;
  }

  @Internal
  public List<NeoJournableArgument> getJournalConstructorArgs() {
    List<NeoJournableArgument> args = new ArrayList<>(2);
    args.add(new NeoEnumArg(this.getOperator()));
    // The children are journaled as a list typed by getBasePredicateClass().
    args.add(new NeoJournableArgumentListArg(getBasePredicateClass(), predicates));
    return args;
  }
  private List<? extends T> predicates;
  private O operator;
}
