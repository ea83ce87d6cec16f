package star.meshing;

import java.util.Map;

import star.annotation.Internal;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.locale.annotation.StarBean;

/**
 * 
 * This class will create predicate for the Faces
 * 
 *
 */
@StarBean(display = "Face Count", hint = "Face count of a part")
public class RepairFaceCountPredicate extends IntegerValueTypePredicate {

  /**
   * The grouping mechanism is chosen first, and the operator criteria become its child step.
   */
  private static final class GroupingMechanismOperatorDescriptor extends GroupingMechanismOperatorDescriptorBase {
    @Override
    protected CriteriaDescriptor<?> createChildCriteria(Object key) {
      return new OperatorCriteriaDescriptor();
    }
  }

  /**
   * Creates a face count predicate with a single value
   * 
   * @param groupingMech
   *          for faceCount for selection
   * @param comparisonOp
   * 	    for faceCount for selection 
   * @param minimum
   * 	  components with this minimum facecount
   */
  public RepairFaceCountPredicate(RepairGroupingMechanismOperator groupingMech, RepairValueOperator comparisonOp, int minimum) {
    // 0 fills the maximum slot of the two-value constructor.
    this(groupingMech, comparisonOp, minimum, 0);
  }

  /**
   * Creates a face count predicate with a minimum and a maximum value
   * 
   * @param gmOp
   * @param operator
   * @param min
   * @param max
   */
  public RepairFaceCountPredicate(RepairGroupingMechanismOperator gmOp, RepairValueOperator operator, int min, int max) {
    super(gmOp, operator, min, max);
  }
  
  /**
   * Create the Predicate from the supplied NeoProperty
   * @param creator
   * @param props
   */
  @Internal
  public RepairFaceCountPredicate(RepairQueryPredicateCreator creator, NeoProperty props) {
    super(creator, props);
  }
  
  @Internal
  public RepairFaceCountPredicate(Map<String, Object> map) {
    super(map);
  }

  /**
   * Shared by every face count predicate and built only on the first getCriteriaDescriptor call.
   */
  private static CriteriaDescriptor<?> criteriaDescriptor;

  /**
   * @return the criteria descriptor of this predicate
   */
  @Internal
  public static CriteriaDescriptor<?> getCriteriaDescriptor() {
    if (criteriaDescriptor == null) {
      criteriaDescriptor = new GroupingMechanismOperatorDescriptor();
    }
    return criteriaDescriptor;
  }
  
  @Override
  public boolean equals(Object obj) {
    // Without this check, another IntegerValueTypePredicate subclass with the same operators and
    // values could compare equal. Subclasses of this class still pass.
    if (!(obj instanceof RepairFaceCountPredicate)) {
      return false;
    }
    return super.equals(obj);
  }
}
