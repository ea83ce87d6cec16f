package star.base.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.ClientServerObject;

/**
 * This class converts predicates into strings of their objects. It also creates
 * IdentityPredicate/QueryFilterPredicate from a list of ClientServerObjects.
 */
class Predicate2ObjectConverter {
	
	public String toString(QueryPredicate predicate) {
		// The object list is only printed when every leaf is an object predicate; otherwise the
		// predicate describes itself.
		if ( containsNonCsoPredicate(predicate) ) {
			return predicate.toString();
		}
		return new CsoSet<>(predicate.getObjects()).toString();
	}
	
	/**
	 * Returns true if a predicate contains a non cso predicate
	 * 
	 * @param predicate
	 * @return true if the predicate contains a non-cso predicate otherwise false.
	 */
	public boolean containsNonCsoPredicate(QueryPredicate predicate) {
		//check all children for a non cso predicate
		if ( predicate instanceof CompoundPredicate ) {
			// A compound with no children yields false, so it counts as containing only object
			// predicates.
			CompoundPredicate compound = (CompoundPredicate)predicate;
			for ( QueryPredicate child : compound.getPredicates()) {
				if ( containsNonCsoPredicate(child) ) return true;
			}
		}
		else {
			//not a cso predicate
			if ( !(predicate instanceof ClientServerObjectPredicate) ) return true;
		}
		return false;
	}
	
	/**
	 * Creates a QueryPredicate from a list of ClientServerObjects
	 * 
	 * @param objects
	 * @return a QueryPredicate that contains all the given objects
	 */
	public QueryPredicate createPredicateFromObjects(Collection<? extends ClientServerObject> objects) {
		QueryPredicate returnPredicate = null;
		// Empty input gives an Equals identity predicate over the empty collection, never a
		// compound.
		if (objects.isEmpty()) {
			return new IdentityPredicate(IdentityOperator.Equals, objects);
		}
		List<QueryPredicate> predicateList = new ArrayList<>();
		List<ClientServerObject> identityObjs = new ArrayList<>();
		for (ClientServerObject obj : objects) {
			// Each query filter becomes its own Matches predicate. All other objects share a
			// single identity predicate, which is added last.
			if (obj instanceof QueryFilter ) {
				QueryPredicate predToAdd = new QueryFilterPredicate(QueryFilterOperator.Matches, (QueryFilter)obj);
				predicateList.add(predToAdd);
			} else {
				identityObjs.add(obj);
			}
		}
		if (!identityObjs.isEmpty()) {
			QueryPredicate identityPred = new IdentityPredicate(IdentityOperator.Equals, identityObjs);
			predicateList.add(identityPred);
		}
		// One predicate is returned unwrapped. Otherwise the results are joined with Or: two
		// filters and three plain objects give Or(filter1, filter2, identity of 3).
		if (predicateList.size() == 1) {
			returnPredicate = predicateList.get(0);
		} else {
			returnPredicate = new CompoundPredicate(CompoundOperator.Or, predicateList);
		}
		return returnPredicate;
	}
}
