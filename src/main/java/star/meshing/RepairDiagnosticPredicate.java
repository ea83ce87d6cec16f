/*
 * Query predicate that tests a part against a threshold diagnostic, qualified by a
 * grouping-mechanism-all operator and a metadata operator. Its descriptor chain runs from the
 * grouping operator to a contains operator, then to the diagnostic choice supplied by
 * ThresholdDiagnosticTypePredicate. The constructors pass their arguments straight to that base
 * class.
 */
package star.meshing;

import java.util.Map;

import star.annotation.Internal;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.MetaDataOperator;
import star.locale.annotation.StarBean;

@StarBean(display = "Diagnostic Error", hint = "Threshold diagnostic error")
public class RepairDiagnosticPredicate extends ThresholdDiagnosticTypePredicate
{
	private static final class GroupingMechanismAllOperatorDescriptor extends GroupingMechanismAllOperatorDescriptorBase 
	{
		/**
		 * Whatever grouping operator is chosen, the next step is the contains-operator choice.
		 */
		protected CriteriaDescriptor<?> createChildCriteria(Object chosenOperator) 
		{
			return new OperatorCriteriaDescriptor();
		}
	}

	private static final class OperatorCriteriaDescriptor extends ContainsOperatorTypePredicate.OperatorCriteriaDescriptorBase 
	{
		/**
		 * Whatever contains operator is chosen, the last step is picking the diagnostic.
		 */
		protected CriteriaDescriptor<?> createChildCriteria(Object chosenOperator) 
		{
			return new ThresholdDiagnosticTypePredicate.QueryDiagnosticCriteriaDescriptor();
		}
	}
	
	public RepairDiagnosticPredicate( RepairGroupingMechanismAllOperator gmop, MetaDataOperator op, SurfaceMeshWidgetThresholdBase diag ) 
	{
		super(gmop, op, diag);
	}

	@Internal
	public RepairDiagnosticPredicate(RepairQueryPredicateCreator predicateCreator, NeoProperty properties) 
	{
		super(predicateCreator, properties);
	}

	@Internal
	public RepairDiagnosticPredicate(Map<String, Object> properties) 
	{
		super(properties);
	}

	/**
     * Get the top-level criteria descriptor for this object which
     * allows for creation of predicates following this class.
     */
	@Internal
	public static CriteriaDescriptor<?> getCriteriaDescriptor() 
	{
		// Built on the first request and kept in the static field afterwards.
		if( criteriaDescriptor == null )
			criteriaDescriptor = new GroupingMechanismAllOperatorDescriptor();
		
		return criteriaDescriptor;
	}

	private static CriteriaDescriptor<?> criteriaDescriptor;
	
    @Override
    public boolean equals(Object otherObj) 
    {
        // Only RepairDiagnosticPredicate instances can compare equal; the base comparison decides
        // the rest.
        if (!(otherObj instanceof RepairDiagnosticPredicate))
            return false;

        return super.equals(otherObj);
    }
}
