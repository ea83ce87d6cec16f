package star.meshing;

import star.base.neo.NeoProperty;
import star.base.query.AbstractQuery;
import star.base.query.IncludesOperator;
import star.coremodule.CollectionsCsoEqualityComparator;
import star.coremodule.CsoEqualityComparator;

/**
 * 
 * the query used by repair query filters
 *
 */
public class RepairQuery extends AbstractQuery<RepairQueryPredicate> {
  /**
   * Set the Placeholder predicate.
   */
  public static final RepairQueryPredicate PLACEHOLDER_PREDICATE = new RepairIncludesPredicate(IncludesOperator.Placeholder);

  /**
   * Create an empty repair query
   */
  public static final RepairQuery EMPTY = new RepairQuery(PLACEHOLDER_PREDICATE);
  
  /**
   * Create a repair query from the supplied repair query predicate
   * @param predicate The predicate containing information defining the repair query 
   */
  
  public RepairQuery(RepairQueryPredicate predicate) {
    // EMPTY is built from PLACEHOLDER_PREDICATE. Static fields initialize in declaration order, so
    // the placeholder must stay above EMPTY.
    super(predicate);
  }

  /**
   * Constructor for a repair query 
   * @param creator The query predicate creator used to build the query
   * @param properties The properties defining the state to create this query.
   */
  RepairQuery(RepairQueryPredicateCreator creator, NeoProperty properties) {
    // Package-private and used for deserialization through the creator.
    super(creator, properties);
  }
  
  /**
   * Serialization
   * @return NeoProperty will contain all the information required for serialization
   */
  @Override
  protected NeoProperty toProperties() {
    return super.toProperties();
  }
  
  @Override
  public boolean equals(Object obj) {
    // Default equality uses the collection-aware comparator.
    return equals(obj, new CollectionsCsoEqualityComparator());
  }
  
  @Override
  public boolean equals(Object obj, CsoEqualityComparator comparator) {
    // The base comparison runs first, then the type check. The editor relies on this to recognise
    // EMPTY.
    if (!super.equals(obj, comparator)) {
      return false;
    }
    if (!(obj instanceof RepairQuery)) {
      return false;
    }
    return true;
  }
}
