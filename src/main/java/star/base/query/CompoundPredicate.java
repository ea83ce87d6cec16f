package star.base.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.coremodule.CollectionsCsoEqualityComparator;
import star.coremodule.CsoEqualityComparator;
import star.locale.annotation.StarBean;

/**
 * Superclass for all compound Predicates.
 */
@StarBean(display = "Compound", hint = "Compound Predicate")
public class CompoundPredicate extends QueryPredicate implements Predicate.Compound<QueryPredicate, CompoundOperator> {

  /**
   * Supplies the per-child serialization and base class. replaceOperator and replacePredicates are
   * implemented on the enclosing class instead, so the delegate's throwing versions are not called
   * here.
   */
  private static class Delegate extends CompoundDelegate<QueryPredicate, CompoundOperator> {
    public Delegate(CompoundOperator operator, List<? extends QueryPredicate> predicates) {
      super(operator, predicates);
    }

    public Delegate(QueryPredicateCreator creator, NeoProperty properties) {
      super(creator, properties, CompoundOperator.class);
    }

    public Delegate(Map<String, Object> values) {
      super(values);
    }

    @Override
    protected NeoProperty toProperties(QueryPredicate predicate) {
      return predicate.toProperties();
    }

    @Override
    protected Class<QueryPredicate> getBasePredicateClass() {
      return QueryPredicate.class;
    }
  }

  // Used for inheritance only, no instances may exist
  @StarBean(display = "AND", hint = "Objects matching all of the contained criteria")
  abstract static class And extends QueryPredicate {
    /**
     * The values map is ignored. The result is always an And compound with no children.
     */
    public static CompoundPredicate create(Map<String, Object> values) {
      return new CompoundPredicate(CompoundOperator.And, Collections.emptyList());
    }

    /**
     * This is never run: the class is abstract and this constructor throws.
     */
    private And() {
      throw new IllegalStateException();
    }
  }

  // Used for inheritance only, no instances may exist
  @StarBean(display = "OR", hint = "Objects matching any of the contained criteria")
  abstract static class Or extends QueryPredicate {
    /**
     * The values map is ignored. The result is always an Or compound with no children.
     */
    public static CompoundPredicate create(Map<String, Object> values) {
      return new CompoundPredicate(CompoundOperator.Or, Collections.emptyList());
    }

    private Or() {
      throw new IllegalStateException();
    }
  }

  /**
   * Its default value is the CompoundPredicate class, and its only child is the operator
   * descriptor.
   */
  public static final class RootCriteriaDescriptor
      extends Predicate.Compound.RootCriteriaDescriptorBase<CompoundPredicate> {
    @Override
    public Class<CompoundPredicate> getDefaultValue() {
      return CompoundPredicate.class;
    }

    @Override
    public CriteriaDescriptor<?> getChildCriteria(Object value) {
      return new OperatorCriteriaDescriptor();
    }
  }

  public static final class OperatorCriteriaDescriptor
      extends Predicate.Compound.OperatorCriteriaDescriptorBase<CompoundOperator> {
    public OperatorCriteriaDescriptor() {
      super(CompoundOperator.class);
    }
  }

  /**
   * Returns a new descriptor on each call, with nothing cached.
   */
  static CriteriaDescriptor<?> getCriteriaDescriptor() {
    return new RootCriteriaDescriptor();
  }

  /**
   * @return The root template criteria for this predicate class
   */
  @Override
  protected CriteriaDescriptor<?> getRootCriteriaDescriptor() {
    return new RootCriteriaDescriptor();
  }

  /**
   * Create a new CompoundPredicate
   *
   * @param operator the logical relation between the predicates
   * @param predicates the criteria for the CompoundPredicate.
   * @throws NullPointerException if values in the predicate list are null
   */
  public CompoundPredicate(CompoundOperator operator, List<? extends QueryPredicate> predicates) {
    // All constructors go through the private one. Null checks on the operator and the children
    // happen inside Delegate.
    this(new Delegate(operator, predicates));
  }

  CompoundPredicate(QueryPredicateCreator creator, NeoProperty properties) {
    this(new Delegate(creator, properties));
  }

  CompoundPredicate(Map<String, Object> values) {
    this(new Delegate(values));
  }

  private CompoundPredicate(Delegate delegate) {
    this.delegate = delegate;
  }

  /**
   * @return true, this is a compound predicate implementation
   */
  @Override
  public boolean isCompound() {
    return true;
  }

  @Override
  public List<QueryPredicate> getPredicates() {
    return delegate.getPredicates();
  }

  /**
   * Creates a copy of this predicate with the given criteria.
   *
   * @param predicates the new criteria.
   * @return a copy of this predicate with the given criteria.
   * @throws NullPointerException if {@code predicates} is {@code null} or
   *           contains a {@code null} element.
   */
  @Override
  public CompoundPredicate replacePredicates(List<? extends QueryPredicate> predicates) {
    // Always builds a new predicate, even when the list is equal to the current one.
    return new CompoundPredicate(this.getOperator(), predicates);
  }

  @Override
  public CompoundOperator getOperator() {
    return delegate.getOperator();
  }

  /**
   * Creates a copy of this predicate with the given operator, or returns this
   * predicate if the operator is unchanged.
   *
   * @param operator the new operator.
   * @return a copy of this predicate with the given operator.
   */
  @Override
  public CompoundPredicate replaceOperator(CompoundOperator operator) {
    // Returns this same instance when the operator is unchanged, so callers cannot count on
    // getting a distinct object.
    if (this.getOperator().equals(operator)) {
      return this;
    }
    // Passes the read-only child view, which the new delegate copies.
    return new CompoundPredicate(operator, this.getPredicates());
  }
  
  /**
   * Gets the <code>String</code> representation of this compound predicate.
   *
   * @return The string representation.
   */
  @Override
  protected String toString(boolean includeChildren) {
    return delegate.toString(includeChildren);
  }

  /**
   * Write this predicate in the property format
   * @return The property format of this predicate
   */
  @Override
  protected NeoProperty toProperties() {
    // The superclass entries are written first, and the delegate then adds "Operator" and
    // "Predicates" to the same table.
    NeoProperty properties = super.toProperties();
    return delegate.toProperties(properties);
  }

  @Override
  protected Map<String, Object> toMap() {
    Map<String, Object> map = super.toMap();
    return delegate.toMap(map);
  }
  
  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    return equals(obj, new CollectionsCsoEqualityComparator());
  }

  @Override
  public boolean equals(Object obj, CsoEqualityComparator comparator) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Only CompoundPredicate instances can be equal. The comparison then runs on the delegates,
    // using the given comparator for the children.
    if (!(obj instanceof CompoundPredicate)) {
      return false;
    }
    return delegate.equals(((CompoundPredicate) obj).delegate, comparator);
  }

  @Override
  protected List<NeoJournableArgument> getJournalConstructorArgs() {
    return delegate.getJournalConstructorArgs();
  }

  @Override
  protected QueryPredicate removeReferences() {
    // Rebuilds the tree recursively, keeping the operator and child order.
    List<QueryPredicate> predicates = new ArrayList<>();
    for (QueryPredicate predicate : this.getPredicates()) {
      predicates.add(predicate.removeReferences());
    }
    return new CompoundPredicate(this.getOperator(), predicates);
  }
  
  @Override
  protected Collection<? extends ClientServerObject> getObjects() {
    // Collects the objects from all children in order. Duplicates are kept, and a compound with no
    // children gives an empty list.
    List<ClientServerObject> objects = new ArrayList<>();
    for (QueryPredicate predicate : this.getPredicates()) {
      objects.addAll(predicate.getObjects());
    }
    return objects;
  }
  
  @Override
  public QueryPredicate merge(QueryPredicate newPredicate) {
    // For Or, the new predicate is appended to a copy of the children, so (a OR b) merged with c
    // gives (a OR b OR c). Any other operator falls back to the superclass merge.
    if (this.getOperator() == CompoundOperator.Or) {
      List<QueryPredicate> predicates = new ArrayList<>(this.getPredicates());
      predicates.add(newPredicate);
      return new CompoundPredicate(CompoundOperator.Or, predicates);
    }
    return super.merge(newPredicate);
  }
  private Delegate delegate;
}
