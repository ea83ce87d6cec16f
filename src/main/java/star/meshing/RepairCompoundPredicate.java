/*
 * Combines child repair predicates under one RepairCompoundOperator (AND, OR or PIPE) into a
 * single predicate. All state sits in a RepairDelegate built from an operator and a list, a
 * NeoProperty or a map. Getters, string form, serialization, hashing and equality forward to it.
 * Changes never mutate the object: replacePredicates, replaceOperator, removeReferences and merge
 * return new compounds. The And, Or and Pipe nested classes carry display names and a create
 * factory for an empty compound of their operator.
 */
package star.meshing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import star.annotation.Internal;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.query.CompoundDelegate;
import star.base.query.CriteriaDescriptor;
import star.base.query.Predicate;
import star.coremodule.CollectionsCsoEqualityComparator;
import star.coremodule.CsoEqualityComparator;
import star.locale.annotation.StarBean;

@StarBean(display = "Compound", hint = "Repair Compound Predicate")
public class RepairCompoundPredicate extends RepairQueryPredicate implements Predicate.Compound<RepairQueryPredicate, RepairCompoundOperator> 
{
	/**
	 * Binds the generic compound delegate to RepairQueryPredicate children and
	 * RepairCompoundOperator values. Each child serializes through its own toProperties.
	 */
	public static class RepairDelegate extends CompoundDelegate<RepairQueryPredicate, RepairCompoundOperator> 
	{
		public RepairDelegate(RepairCompoundOperator op, List<? extends RepairQueryPredicate> values) 
		{
			super(op, values);
		}

		public RepairDelegate(RepairQueryPredicateCreator predicateCreator, NeoProperty properties) 
		{
			super(predicateCreator, properties, RepairCompoundOperator.class);
		}

		public RepairDelegate(Map<String, Object> properties) 
		{
			super(properties);
		}

		@Override
		protected NeoProperty toProperties(RepairQueryPredicate predicate) 
		{
			return predicate.toProperties();
		}

		@Override
		protected Class<RepairQueryPredicate> getBasePredicateClass() 
		{
			return RepairQueryPredicate.class;
		}
	}
	
	@StarBean(display = "AND", hint = "Objects matching all of the contained criteria")
	public static abstract class And extends RepairQueryPredicate
	{

		/**
		 * Ignores the map and returns an empty AND compound.
		 */
		public static RepairCompoundPredicate create( Map<String, Object> properties )
		{
			return new RepairCompoundPredicate( RepairCompoundOperator.And, Collections.<RepairQueryPredicate> emptyList() );
		}

		public And()
		{
			// Constructing one always throws, so objects come only from the static factory.
			throw new IllegalStateException();
		}
	}

	@StarBean(display = "OR", hint = "Objects matching any of the contained criteria")
	public static abstract class Or extends RepairQueryPredicate
	{
		public static RepairCompoundPredicate create( Map<String, Object> properties )
		{
			// Ignores the map and returns an empty OR compound.
			return new RepairCompoundPredicate( RepairCompoundOperator.Or, Collections.<RepairQueryPredicate> emptyList() );
		}

		public Or()
		{
			throw new IllegalStateException();
		}
	}

	@StarBean(display = "PIPE", hint = "Criteria applied incremental in the order listed")
	public static abstract class Pipe extends RepairQueryPredicate
	{
		public static RepairCompoundPredicate create( Map<String, Object> properties )
		{
			// Ignores the map and returns an empty PIPE compound.
			return new RepairCompoundPredicate( RepairCompoundOperator.Pipe, Collections.<RepairQueryPredicate> emptyList() );
		}

		public Pipe()
		{
			throw new IllegalStateException();
		}
	}

	/**
	 * Root of the descriptor chain. It defaults to this class and always leads on to the operator
	 * choice.
	 */
	public static final class RootCriteriaDescriptor extends Predicate.Compound.RootCriteriaDescriptorBase<RepairCompoundPredicate> 
	{
		public Class<RepairCompoundPredicate> getDefaultValue() 
		{
			return RepairCompoundPredicate.class;
		}

		@Override
		public CriteriaDescriptor<?> getChildCriteria(Object value) 
		{
		 return new OperatorCriteriaDescriptor();
		}
	}

	public static final class OperatorCriteriaDescriptor extends Predicate.Compound.OperatorCriteriaDescriptorBase<RepairCompoundOperator> 
	{
		public OperatorCriteriaDescriptor() 
		{
			super(RepairCompoundOperator.class);
		}
	}

	/**
	* Returns the descriptor for queries on this class. 
	 */
	@Internal
	public static CriteriaDescriptor<?> getCriteriaDescriptor() 
	{
		// Builds a fresh descriptor on every call rather than caching one.
		return new RootCriteriaDescriptor();
	}

	@Override
	protected CriteriaDescriptor<?> getRootCriteriaDescriptor() 
	{
		return new RootCriteriaDescriptor();
	}

	/**
	 * Constructs a new compound element with the
	 * given compound operator and predicates.
	 */
	public RepairCompoundPredicate(RepairCompoundOperator operator, List<? extends RepairQueryPredicate> predicates) 
	{
		this(new RepairDelegate(operator, predicates));
	}

	@Internal
	public RepairCompoundPredicate(RepairQueryPredicateCreator predicateCreator, NeoProperty properties) 
	{
		this(new RepairDelegate(predicateCreator,properties));
	}

	@Internal
	public RepairCompoundPredicate(Map<String, Object> properties) 
	{
		this(new RepairDelegate(properties));
	}

	/**
	 * Shared end point of the other constructors; the delegate is the only state.
	 */
	RepairCompoundPredicate(RepairDelegate impl) 
	{
		delegate = impl;
	}

	@Override
	public boolean isCompound() 
	{
		return true;
	}

	@Override
	public List<RepairQueryPredicate> getPredicates() 
	{
		return delegate.getPredicates();
	}

	@Override
	public RepairCompoundPredicate replacePredicates(List<? extends RepairQueryPredicate> newPredicates) 
	{
		// Keeps the current operator and wraps the new list in a new compound.
		return new RepairCompoundPredicate(getOperator(), newPredicates);
	}

	@Override
	public RepairCompoundOperator getOperator() 
	{
		return delegate.getOperator();
	}

	@Override
	public RepairCompoundPredicate replaceOperator(RepairCompoundOperator newOp) 
	{
		// When the operator already matches, this object is returned and no copy is built.
		if (getOperator().equals(newOp)) 
		{
			return this;
		} 
		else 
		{
			return new RepairCompoundPredicate(newOp, getPredicates());
		}
	}

	@Override
	protected String toString(boolean nested) 
	{
		return delegate.toString(nested);
	}

	@Override
	public NeoProperty toProperties() 
	{
		// The base properties are handed to the delegate, and its result is returned.
		NeoProperty ps = super.toProperties();
		return delegate.toProperties(ps);
	}

	@Override
	protected Map<String, Object> toMap() 
	{
		Map<String, Object> map = super.toMap();
		return delegate.toMap(map);
	}

	@Override
	public int hashCode() 
	{
		// The hash comes from the delegate, matching equals, which also compares delegates.
		return delegate.hashCode();
	}

	@Override
	public boolean equals(Object that) 
	{
		// Plain equals uses a collections-aware comparator; the two-argument form lets callers
		// supply a different one.
		final CsoEqualityComparator comparator = new CollectionsCsoEqualityComparator();
		return equals(that, comparator);
	}

	@Override
	public boolean equals(Object that, CsoEqualityComparator comparator) 
	{
		if (this == that)
			return true;
		if (that == null)
			return false;
		if (!(that instanceof RepairCompoundPredicate))
			return false;
		// Compounds are equal when their delegates are equal under the given comparator.
		return delegate.equals(((RepairCompoundPredicate) that).delegate, comparator);
	}

	@Override
	protected List<NeoJournableArgument> getJournalConstructorArgs() 
	{
		return delegate.getJournalConstructorArgs();
	}

	@Override
	protected RepairQueryPredicate removeReferences() 
	{
		// Strips references from each child recursively, keeping child order and the operator.
		List<RepairQueryPredicate> simplePredicates = new ArrayList<RepairQueryPredicate>();
		for (RepairQueryPredicate predicate : this.getPredicates()) 
		{
			simplePredicates.add(predicate.removeReferences());
		}
		return new RepairCompoundPredicate(getOperator(), simplePredicates);
	}

	@Override
	public RepairQueryPredicate merge(RepairQueryPredicate otherBinding) 
	{
		// Merging into an OR appends the other predicate to a copy of the children, so OR[a, b]
		// merged with c gives OR[a, b, c], and this object is unchanged. AND and PIPE fall back to
		// the base merge.
		if (this.getOperator() == RepairCompoundOperator.Or) 
		{
			List<RepairQueryPredicate> mergedPredicates = new ArrayList<RepairQueryPredicate>(this.getPredicates());

			mergedPredicates.add(otherBinding);

			return new RepairCompoundPredicate(RepairCompoundOperator.Or, mergedPredicates);
		} 
		else 
		{
			return super.merge(otherBinding);
		}
	}

	// The implementation of this object.
	private RepairDelegate delegate;
}
