package star.meshing;

import java.util.Map;

import star.annotation.Internal;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.IncludesOperator;
import star.locale.annotation.StarBean;

/**
 * 
 * the predicate will have the entry for the query filter
 *
 */
@Internal
@StarBean(display = "Includes", hint = "Everything or Nothing")
public class RepairIncludesPredicate extends IncludesOperatorTypePredicate {

  /**
   * Adds no child criteria, so selecting the operator ends the chain.
   */
  private static final class OperatorCriteriaDescriptor extends OperatorCriteriaDescriptorBase {
  }

  /**
   * this method will return the metadata on predicate
   * @return
   * predicate key/value pair
   */
  private static CriteriaDescriptor<?> getCriteriaDescriptor() {
    // Unlike the other predicates, this is private and builds a new descriptor on every call.
    return new OperatorCriteriaDescriptor(); 
  }

  /**
   * Create a RepairIncludesPredicate with the selected operator
   * @param operator The operator selected
   */
  public RepairIncludesPredicate(IncludesOperator operator) {
    // RepairQuery uses this with IncludesOperator.Placeholder for its empty query.
    super(operator);
  }

  /**
   * Create a Repair includes predicate from the supplied NeoProperty
   * @param mgr query predicate creator to handle lookups.
   * @param properties the properties to be deserialized
   */
  public RepairIncludesPredicate(RepairQueryPredicateCreator mgr, NeoProperty properties) {
    super(mgr, properties);
  }

  /**
   * Build the predicate from the supplied Map<string,object>
   * @param values map with the predicate information
   */
  @Internal
  public RepairIncludesPredicate(Map<String, Object> values) {
    super(values);
  }

  @Override
  public boolean equals(Object rhs) {
    // Same-object shortcut before the type and base comparisons.
    if(this == rhs) {
      return true;
    }
    if(!(rhs instanceof RepairIncludesPredicate)) {
      return false;
    }
    return super.equals(rhs);
  }


}
