package star.meshing;

import java.util.Map;

import star.annotation.Internal;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.TypeOperator;
import star.locale.annotation.StarBean;

/**
 * A predicate on the topology of the grouped surface.
 */
@StarBean(display = "Topology", hint = "Topology of the grouped surface")
public class RepairTopologyPredicate extends TopologyTypePredicate<RepairGroupingMechanismOperator>
{
  /**
   * Descriptor chain: grouping mechanism, then operator, then topology value.
   */
  private static final class GroupingMechanismOperatorDescriptor
  extends GroupingMechanismOperatorDescriptorBase
  {
    @Override
    public CriteriaDescriptor<?> createChildCriteria(Object value)
    {
      return new OperatorCriteriaDescriptor();
    }
  }

  private static final class OperatorCriteriaDescriptor
  extends BooleanOperationTypePredicate.OperatorCriteriaDescriptorBase
  {
    @Override
    protected CriteriaDescriptor<?> createChildCriteria(Object value)
    {
      return new TopologyTypePredicate.ValueCriteriaDescriptor();
    }
  }

  @Internal
  public static CriteriaDescriptor<?> getCriteriaDescriptor()
  {
    // Built lazily on the first call and reused by every later call.
    if (criteriaDescriptor == null)
    {
      criteriaDescriptor = new GroupingMechanismOperatorDescriptor();
    }
    return criteriaDescriptor;
  }

  private static CriteriaDescriptor<?> criteriaDescriptor;

  /**
   * Constructs a RepairTopologyPredicate, which defines a topology criterion.
   * 
   * @param gmop The grouping of the data to use
   * @param op   The operation used to evaluate the criterion.
   * @param val  The topology values used to evaluate the criterion.
   */
  public RepairTopologyPredicate(RepairGroupingMechanismOperator gmop, TypeOperator op, TopologyCriteriaOperator val)
  {
    super(gmop, op, val);
  }

  @Internal
  public RepairTopologyPredicate(RepairQueryPredicateCreator creator, NeoProperty properties)
  {
    super(creator, properties);
    // The grouping mechanism is read from the "GroupingMechanism" property after the base fields
    // are set.
    setGMOperator(properties.getEnum("GroupingMechanism", RepairGroupingMechanismOperator.class));
  }

  @Internal
  public RepairTopologyPredicate(Map<String, Object> values)
  {
    super(values);
    // The map must hold a RepairGroupingMechanismOperator or null under "GroupingMechanism"; any
    // other type throws ClassCastException.
    setGMOperator((RepairGroupingMechanismOperator) values.get("GroupingMechanism"));
  }

  @Override
  public boolean equals(Object obj)
  {
    // Only RepairTopologyPredicate instances can be equal. The remaining field comparison is left
    // to the base class.
    if (!(obj instanceof RepairTopologyPredicate))
      return false;

    if (!super.equals(obj))
      return false;

    return true;
  }
}
