package star.meshing;

import java.util.Map;

import star.annotation.Internal;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.locale.annotation.StarBean;

/** 
 * A predicate on the volume of a part.
 */
@StarBean(display="Volume", hint="Volume of a part")
public class RepairVolumePredicate extends DoubleWithUnitsValueTypePredicate<RepairGroupingMechanismOperator>
{

  /**
   * Descriptor chain: grouping mechanism, then operator, then minimum value, then maximum value.
   */
  private static final class GroupingMechanismOperatorDescriptor extends GroupingMechanismOperatorDescriptorBase
  {
    @Override
    protected CriteriaDescriptor<?> createChildCriteria(Object value)
    {
      return new OperatorCriteriaDescriptor();
    }
  }

  private static final class OperatorCriteriaDescriptor extends ValueTypePredicate.OperatorCriteriaDescriptorBase
  {
    @Override
    protected CriteriaDescriptor<?> createChildCriteria(Object value)
    {
      return new MinValueCriteriaDescriptor();
    }
  }

  private static final class MinValueCriteriaDescriptor
  extends DoubleWithUnitsValueTypePredicate.MinValueCriteriaDescriptorBase
  {
    /**
     * The minimum and maximum descriptors both report length to the power 3, so both bounds are
     * entered as volumes, e.g. cubic metres.
     */
    @Override
    public IntVector getDescriptorDimensions()
    {
      Dimensions dims = new Dimensions();
      dims.setLength(3); // Volume has units of Length Cubed
      return dims.getDimensions();
    }

    @Override
    CriteriaDescriptor<?> createMaxValueCriteriaDescriptor(Object value)
    {
      // The maximum descriptor is created only as the child of the minimum one, so a maximum bound
      // always follows a minimum.
      return new MaxValueCriteriaDescriptor();
    }
  }

  private static final class MaxValueCriteriaDescriptor
  extends DoubleWithUnitsValueTypePredicate.MaxValueCriteriaDescriptorBase
  {
    @Override
    public IntVector getDescriptorDimensions()
    {
      Dimensions dims = new Dimensions();
      dims.setLength(3); // Volume has units of Length Cubed
      return dims.getDimensions();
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

  /**
   * Shared instance of the criteria descriptor for this class.
   */
  private static CriteriaDescriptor<?> criteriaDescriptor;

  /**
   * Constructs a one-sided RepairVolumePredicate, which defines a volume criterion.
   * 
   * @param gmop The grouping of the data to use
   * @param op The operation used to evaluate the criterion.
   * @param minVal The minimum value used to evaluate the criterion.
   */
  public RepairVolumePredicate(RepairGroupingMechanismOperator gmop, RepairValueOperator op, DoubleWithUnits minVal)
  {
    // The one-sided form passes a null maximum. The Between and NotBetween operators are
    // documented with two bounds, a and b.
    this(gmop, op, minVal, null);
  }

  /**
   * Constructs a two-sided RepairVolumePredicate, which defines a volume criterion, using both
   * a maximum and minimum value.
   * 
   * @param gmop The grouping of the data to use
   * @param op The operation used to evaluate the criterion.
   * @param minVal The minimum value used to evaluate the criterion.
   * @param maxVal The maximum value used to evaluate the criterion.
   */
  public RepairVolumePredicate(RepairGroupingMechanismOperator gmop, RepairValueOperator op, DoubleWithUnits minVal, DoubleWithUnits 
    maxVal)
  {
    super(gmop, op, minVal, maxVal);
  }

  @Internal
  public RepairVolumePredicate(RepairQueryPredicateCreator creator, NeoProperty properties)
  {
    super(creator, properties);
    // The grouping mechanism is read from the "GroupingMechanism" property after the base fields
    // are set.
    setGMOperator(properties.getEnum("GroupingMechanism", RepairGroupingMechanismOperator.class));
  }

  @Internal
  public RepairVolumePredicate(Map<String, Object> values)
  {
    super(values);
    // The map must hold a RepairGroupingMechanismOperator or null under "GroupingMechanism"; any
    // other type throws ClassCastException.
    setGMOperator((RepairGroupingMechanismOperator) values.get("GroupingMechanism"));
  }

  @Override
  public boolean equals(Object obj)
  {
    // An object of any other predicate type is unequal, even when its base fields match.
    if (!(obj instanceof RepairVolumePredicate))
      return false;

    return super.equals(obj);
  }

}
