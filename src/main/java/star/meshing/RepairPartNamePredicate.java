package star.meshing;

import java.util.Map;

import star.annotation.Internal;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.NameOperator;
import star.locale.annotation.StarBean;

/**
 *  This class is invoked when user creates predicate
 * for comparison operation on part names.
 *
 */
@StarBean(display = "Part Name", hint = "Any parts with this name")
public class RepairPartNamePredicate extends NameTypePredicate {

  /**
   * @param operator  is the user selected operator for comparison
   * @param value is the name user provides in text box.
   */
  public RepairPartNamePredicate(NameOperator operator, String value) {
    // The value is the name text compared with the chosen operator.
    super(operator, value);
  }

  /**
   * Create a predicate from the supplied NeoProperty
   * @param creator neo predicate creator
   * @param props to be deserialized
   */
  @Internal
  public RepairPartNamePredicate(RepairQueryPredicateCreator creator, NeoProperty props) {
    super(creator, props);
  }
  
  @Internal
  public RepairPartNamePredicate(Map<String, Object> values) {
    super(values);
  }

  @Override
  public boolean equals(Object rhs) {
    // Keeps a part name predicate from equaling a part surface name predicate with the same
    // operator and text.
    if (!(rhs instanceof RepairPartNamePredicate)) {
      return false;
    }

    return super.equals(rhs);
  }
  
  /**
   * Shared by all instances and built on first use. It is a separate field from the one in
   * RepairPartSurfaceNamePredicate.
   */
  protected static CriteriaDescriptor<?> criteriaDescriptor;

  /**
   * @return Criteria Descriptor to invoke the Name tree items during the creation of predicate
   */
  @Internal
  public static CriteriaDescriptor<?> getCriteriaDescriptor() {
    if (criteriaDescriptor == null) {
      criteriaDescriptor = new NameTypePredicate.OperatorCriteriaDescriptor();
    }
    return criteriaDescriptor;
  }

}
