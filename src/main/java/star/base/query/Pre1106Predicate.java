/*
 * Defines a predicate with no state of its own: each constructor discards its arguments, all
 * instances compare equal, it prints as its class's presentation name, and it journals as a
 * constructor call taking an empty QueryPredicate list.
 */
package star.base.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoListArg;
import star.base.neo.NeoProperty;
import star.common.ObjectNameFactory;
import star.locale.annotation.StarBean;

/**
 * Placeholder predicate kept for backward compatibility with 11.04.
 * 
 * @deprecated read only -- shouldn't be used
 */
@StarBean(display = "Pre-11.06 Results", hint = "Backward compatibility with 11.04")
@Deprecated
public class Pre1106Predicate extends QueryPredicate {

	public Pre1106Predicate() {
	}

	Pre1106Predicate(QueryPredicateCreator creator, NeoProperty properties) {
		// Only the null check runs; neither the creator nor the property values are kept.
		Objects.requireNonNull(properties, "properties may not be null");
	}

	Pre1106Predicate(Map<String, Object> values) {
	}


	/*
	 * Impl of QueryPredicate
	 */

	static CriteriaDescriptor<?> getCriteriaDescriptor() {
		return null;
	}

	@Override
	protected String toString(boolean includeChildren) {
		// includeChildren is ignored, since the instance holds no fields to print.
		return ObjectNameFactory.getInstance()
				.getPresentationName(getClass());
	}

	@Override
	public int hashCode() {
		// A constant hash is consistent with equals, under which any two instances are equal.
		return 42;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Pre1106Predicate;
	}
	
	@Override
	protected List<NeoJournableArgument> getJournalConstructorArgs() {
		final List<NeoJournableArgument> args = new ArrayList<>();
		// journal as a constructor call with an empty predicate list
		args.add(new NeoListArg(QueryPredicate.class, new QueryPredicate[0]));
		return args;
	}
}
