/*
 * Defines a query predicate that tests a part's area-to-volume ratio against a minimum and an
 * optional maximum, qualified by a grouping-mechanism operator and a value operator. Its nested
 * descriptors chain grouping operator, value operator, minimum and maximum, each returning the
 * next. Unlike the area predicate, it uses RepairGroupingMechanismOperator and restores it under
 * the key GroupingMechanism from either a NeoProperty or a map. A localized display name for the
 * ratio is also declared here.
 */
package star.meshing;

import java.util.Map;

import star.annotation.Internal;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean( 											display="Area/Volume",
														hint="Area/Volume ratio of a part")
public class RepairAreaVolumePredicate extends DoubleWithUnitsValueTypePredicate<RepairGroupingMechanismOperator>
{
	private final static class GroupingMechanismOperatorDescriptor extends GroupingMechanismOperatorDescriptorBase 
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
		public IntVector getDescriptorDimensions() 
		{
			Dimensions dims = new Dimensions();
			// A length power of -1 gives the bounds an inverse-length unit, since area over volume
			// is length squared over length cubed.
			dims.setLength(-1);
			return dims.getDimensions();
		}

		/**
		 * The maximum's descriptor is the same whatever minimum was chosen.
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
			dims.setLength(-1);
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
        // Created on the first request and reused afterwards through the static field.
        if (criteriaDescriptor==null)
        	criteriaDescriptor = new GroupingMechanismOperatorDescriptor();
        return criteriaDescriptor;
    }

    private static CriteriaDescriptor<?> criteriaDescriptor;
    
    /**
     * The display name comes from the localizer, with the annotation text as its default.
     */
    @StarField("Area/Volume Ratio")
    private static final String PREDICATE_NAME = Localizer.getField("PREDICATE_NAME");

    
    public RepairAreaVolumePredicate(RepairGroupingMechanismOperator gmOp, RepairValueOperator op, DoubleWithUnits min) 
    {
        // Passing null for the maximum leaves only the lower bound.
        this(gmOp, op, min, null);
    }

    public RepairAreaVolumePredicate(RepairGroupingMechanismOperator gmOp, RepairValueOperator op, DoubleWithUnits min, DoubleWithUnits max) 
    {
    	super(gmOp, op, min, max);
    }

    @Internal
    public RepairAreaVolumePredicate(RepairQueryPredicateCreator predicateCreator, NeoProperty properties) 
    {	
    	super(predicateCreator, properties);

    	// The grouping operator is read as an enum under GroupingMechanism, not under the
    	// GroupingMechanismAll key that the area predicate uses.
    	setGMOperator(properties.getEnum("GroupingMechanism",  RepairGroupingMechanismOperator.class));
    }

    @Internal
    public RepairAreaVolumePredicate(Map<String, Object> properties) 
    {
       super(properties);

       setGMOperator((RepairGroupingMechanismOperator)properties.get("GroupingMechanism"));
    }

    @Override
    public boolean equals(Object otherObj) 
    {
        // Only RepairAreaVolumePredicate instances can be equal; the base comparison decides the
        // rest.
        if (!(otherObj instanceof RepairAreaVolumePredicate))
            return false;

        return super.equals(otherObj);
    }
}
