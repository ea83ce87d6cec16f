/*
 * Defines a query predicate that tests a part's area against a minimum and an optional maximum,
 * qualified by a grouping-mechanism-all operator and a value operator. The nested descriptors form
 * a chain that a query builder walks one choice at a time: grouping operator, then value operator,
 * then minimum, then maximum, with each step returning the next descriptor. Predicates are built
 * directly from values or restored from a NeoProperty or a map. The last two also read the
 * grouping operator under the key GroupingMechanismAll.
 */
package star.meshing;

import java.util.Map;

import star.annotation.Internal;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.locale.annotation.StarBean;

@StarBean( 											display="Area",
														hint="Area of a part")
public class RepairAreaPredicate extends DoubleWithUnitsValueTypePredicate<RepairGroupingMechanismAllOperator>
{
	private final static class GroupingMechanismAllOperatorDescriptor extends GroupingMechanismAllOperatorDescriptorBase 
	{
		protected CriteriaDescriptor<?> createChildCriteria(Object chosenOperator) 
		{
			return new OperatorCriteriaDescriptor();
		}
	}

	private final static class OperatorCriteriaDescriptor extends ValueTypePredicate.OperatorCriteriaDescriptorBase 
	{
		protected CriteriaDescriptor<?> createChildCriteria(Object chosenOperator) 
		{
			return new MinValueCriteriaDescriptor();
		}
	}

	private final static class MinValueCriteriaDescriptor extends DoubleWithUnitsValueTypePredicate.MinValueCriteriaDescriptorBase 
	{
		/**
		 * A length power of 2 gives the minimum a length-squared unit, matching an area.
		 */
		public IntVector getDescriptorDimensions() 
		{
			Dimensions dims = new Dimensions();
			dims.setLength(2);
			return dims.getDimensions();
		}

		/**
		 * The chosen minimum does not affect which descriptor the maximum gets.
		 */
		CriteriaDescriptor<?> createMaxValueCriteriaDescriptor(Object min) 
		{
			return new MaxValueCriteriaDescriptor();
		}
	}

	private final static class MaxValueCriteriaDescriptor extends DoubleWithUnitsValueTypePredicate.MaxValueCriteriaDescriptorBase 
	{
		public IntVector getDescriptorDimensions() 
		{
			Dimensions dims = new Dimensions();
			dims.setLength(2);
			return dims.getDimensions();
		}
	}
	
	/**
     * Get the top-level criteria descriptor for this object which
     * allows for creation of predicates following this class.
     */
    @Internal
    public static CriteriaDescriptor<?> getCriteriaDescriptor() 
    {
        // Created on the first call and kept in the static field for all later calls.
        if (criteriaDescriptor==null)
            criteriaDescriptor = new GroupingMechanismAllOperatorDescriptor();
        return criteriaDescriptor;
    }

    private static CriteriaDescriptor<?> criteriaDescriptor;
    
    /**
     * Leaves the maximum null, so only the lower bound is given.
     */
    public RepairAreaPredicate(RepairGroupingMechanismAllOperator gmOp, RepairValueOperator op, DoubleWithUnits min) 
    {
        this(gmOp, op, min, null);
    }

    public RepairAreaPredicate(RepairGroupingMechanismAllOperator gmOp, RepairValueOperator op, DoubleWithUnits min, DoubleWithUnits max) 
    {
    	super(gmOp, op, min, max);
    }

    @Internal
    public RepairAreaPredicate(RepairQueryPredicateCreator predicateCreator, NeoProperty properties) 
    {
    	super(predicateCreator, properties);

    	// The grouping operator is restored from the enum stored under GroupingMechanismAll.
    	setGMOperator(properties.getEnum("GroupingMechanismAll",  RepairGroupingMechanismAllOperator.class));
    }

    @Internal
    public RepairAreaPredicate(Map<String, Object> properties) 
    {
       super(properties);

       // The map form stores the operator object itself under the same key, so a cast is enough.
       setGMOperator((RepairGroupingMechanismAllOperator)properties.get("GroupingMechanismAll"));
    }

    @Override
    public boolean equals(Object otherObj) 
    {
        // Objects that are not RepairAreaPredicate instances are unequal even when the base
        // comparison would match.
        if (!(otherObj instanceof RepairAreaPredicate))
            return false;

        return super.equals(otherObj);
    }
}
