/*
 * Query predicate that matches objects through an object filter from the simulation tree, pairing
 * a filter operator with the filter to compare against. Its constructors only pass their arguments
 * to CSOFilterTypePredicate.
 */
package star.meshing;

import java.util.Map;

import star.annotation.Internal;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.QueryFilter;
import star.base.query.QueryFilterOperator;
import star.locale.annotation.StarBean;

@StarBean(             display   = "Object Filter",
	                hint      = "Object filter from the simulation tree")
public class RepairCSOFilterPredicate extends CSOFilterTypePredicate
{
	
    public RepairCSOFilterPredicate(QueryFilterOperator operator, QueryFilter comparator) {
        super(operator, comparator);
    }

    @Internal
    public RepairCSOFilterPredicate(RepairQueryPredicateCreator predicateCreator, NeoProperty properties) {
        super(predicateCreator, properties);
    }

    @Internal
    public RepairCSOFilterPredicate(Map<String, Object> properties) {
        super(properties);
    }

    /**
     * Get the top-level criteria descriptor for this object
     */
    @Internal
    public static CriteriaDescriptor<?> getCriteriaDescriptor() {
        // Reuses the base class's operator descriptor, created once and cached.
        if (criteriaDescriptor==null)
        	criteriaDescriptor = new CSOFilterTypePredicate.OperatorCriteriaDescriptor();
        return criteriaDescriptor;
    }

    private static CriteriaDescriptor<?> criteriaDescriptor;

    @Override
    public boolean equals(Object otherObj) {
        // For RepairCSOFilterPredicate instances the outcome is exactly that of super.equals; any
        // other type is unequal.
        if (!(otherObj instanceof RepairCSOFilterPredicate))
            return false;
        if (!super.equals(otherObj))
            return false;
        return true;
    }

}
