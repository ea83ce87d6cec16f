package star.meshing;

import java.util.Map;

import star.annotation.Internal;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.NameOperator;
import star.locale.annotation.StarBean;

/**
 * 
 * this class is used to create Part surface Name for repair
 *
 */
@StarBean(display = "Part Surface Name", hint = "Any part surfaces with this name")
public class RepairPartSurfaceNamePredicate extends NameTypePredicate
{
  /**
   * Creates a Part Surface Name predicate using the specified operator and name. The name will be used with the specified operator to 
   * determine if a surface should be selected by this predicate.
   * @param operator the NameOperator to use with this predicate
   * @param name the name to use with this predicate
   */
  public RepairPartSurfaceNamePredicate(NameOperator operator, String name) {
    // The name is compared with the given operator to decide whether a surface is selected.
    super(operator, name);
  }

  /**
   * Creates a Part Surface Name predicate from the given RepairQueryPredicateCreator and NeoProperty.
   * @param creator
   * @param properties The properties used to build this predicate
   */
  @Internal
  public RepairPartSurfaceNamePredicate(RepairQueryPredicateCreator creator, NeoProperty properties) {
    super(creator, properties);
  }

  @Internal
  public RepairPartSurfaceNamePredicate(Map<String, Object> values) {
    super(values);
    
  }

  /**
   * just to make sure predicate is with PartSurfaceNameType
   */
  @Override
  public boolean equals(Object rhs) {
    // Keeps a part surface name predicate from equaling a part name predicate with the same
    // operator and text.
    if (!(rhs instanceof RepairPartSurfaceNamePredicate)) {
      return false;
    }

    return super.equals(rhs);
  }
  
  /**
   * this Criteria descriptor will be used by tree root to render
   * part surface name tree item
   */
  protected static CriteriaDescriptor<?> criteriaDescriptor;
 
  /**
   * @return create the predicate tree item
   */
  @Internal
  public static CriteriaDescriptor<?> getCriteriaDescriptor() {
    // Built on the first call and then shared by every part surface name predicate.
    if (criteriaDescriptor == null) {
      criteriaDescriptor = new NameTypePredicate.OperatorCriteriaDescriptor();
    }
    return criteriaDescriptor;
  }
}
