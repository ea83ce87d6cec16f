package star.meshing;

import java.util.Map;

import star.annotation.Internal;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.QueryFilterOperator;
import star.locale.annotation.StarBean;

/**
 * This class contains the predicate for Filter
 * 
 *
 */
@StarBean(display = "Repair Filter", hint = "Use another repair filter")
public class RepairFilterPredicate extends RepairFilterTypePredicate {

  /**
   * @param operator
   * @param value
   */
  public RepairFilterPredicate(QueryFilterOperator operator, RepairQueryFilter value) {
    super(operator, value);
  }

  /**
   * @param creator
   * @param props
   */
  @Internal
  public RepairFilterPredicate(RepairQueryPredicateCreator creator, NeoProperty props) {
    super(creator, props);
  }
  
  /**
   * @param map
   */
  @Internal
  public RepairFilterPredicate(Map<String, Object> map) {
    super(map);
  }

  private static CriteriaDescriptor<?> criteriaDescriptor;

  /**
   * @return CriteriaDescriptor invoke the Repair Filter tree item
   */
  @Internal
  public static CriteriaDescriptor<?> getCriteriaDescriptor() {
    if (criteriaDescriptor == null) {
      // Built once and shared. Choosing an operator leads to the filter picker.
      criteriaDescriptor = new OperatorCriteriaDescriptor();
    }
    return criteriaDescriptor;
  }

  /**
   * @param obj predicate for comparison 
   * @return true if both predicates are equal
   */
  @Override
  public boolean equals(Object obj) {
    // Rejects other RepairFilterTypePredicate subclasses that hold the same filter and operator.
    if (!(obj instanceof RepairFilterPredicate)) {
      return false;
    }
    if (!super.equals(obj)) {
      return false;
    }
    
    return true;
  }
}
