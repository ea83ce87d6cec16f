package star.base.query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import star.base.neo.Localizable;
import star.base.neo.NeoConstructorArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoPackageProviderArg;
import star.base.neo.NeoProperty;
import star.coremodule.CrossAppEquatable;
import star.coremodule.CsoEqualityComparator;

/**
 * Base class for predicates, the conditions part of a query.
 * Predicates must implement the abstract methods of this
 * class as well as <code>hashCode()</code> and <code>equals()</code>.
 */
public abstract class Predicate implements NeoJournableArgument, NeoPackageProviderArg, CrossAppEquatable {

	/**
	 * Keys under which compound predicates store their operator and child predicates.
	 */
	public interface Compound<T extends Predicate, O extends CompoundOperatorBase> {
		String KEY_OPERATOR = "Operator";
		String KEY_PREDICATES = "Predicates";

		O getOperator();

		List<? extends T> getPredicates();

		T replacePredicates(List<? extends T> predicates);

		/**
		 * Returns a predicate rather than changing this one in place.
		 */
		T replaceOperator(O operator);


		static abstract class RootCriteriaDescriptorBase<S> implements CriteriaDescriptor<Class<S>> {

			@Override
			public Class<?> getEditorType() {
				// The root criteria has no editor.
				return null;
			}

			@Override
			public String getKey() {
				// Same key that toProperties and toMap write and that PredicateCreator reads to
				// pick the class to rebuild.
				return "ClassName";
			}
		}


		static abstract class OperatorCriteriaDescriptorBase<E extends Enum<E> & Localizable> extends EnumCriteriaDescriptor<E> {
			public OperatorCriteriaDescriptorBase(Class<E> enumType) {
				super(enumType);
			}

			@Override
			public String getKey() {
				return KEY_OPERATOR;
			}

			@Override
			public CriteriaDescriptor<?> getChildCriteria(Object value) {
				// Choosing an operator opens no further criteria below it.
				return null;
			}
		}
	}

	/*
	 * Default behavior is not compound.
	 */
	public boolean isCompound() {
		return false;
	}

	/**
	 * Returns a string representation of this predicate and its children.
	 * The string is defined in such a way that it reflects the semantic
	 * meaning of the predicate.
	 * This default implementation simply calls
	 * <code>toString(true)</code>.
	 */
	@Override
	public String toString() {
		return toString(true);
	}

	/**
	 * Returns a string representation of this predicate. The string is
	 * defined in such a way that it reflects the semantic meaning of the
	 * predicate. <b>toString()</b> building should be defined
	 * iteratively, so that child predicates are identified by the same
	 * method, and composite predicates are assembled using the
	 * return strings of its children.
	 *
	 * @param includeChildren If false, this method should return only the
	 * *this* part of the predicate without any children, otherwise,
	 * children should be included as well.
	 */
	protected abstract String toString(boolean includeChildren);

	/**
	 * Creates a properties object for this predicate and its children,
	 * if applicable.
	 */
	protected NeoProperty toProperties() {
		NeoProperty properties = new NeoProperty();
		// Stores the class name as a string. PredicateCreator.fromProperties resolves it back to a
		// class, so renaming or moving a subclass breaks stored properties.
		properties.put("ClassName", getClass().getName());
		return properties;
	}

	/**
	 * Creates map representation of this instance and its children,
	 * if applicable.
	 */
	protected Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		// Unlike toProperties, this stores the Class object itself. PredicateCreator.fromMap casts
		// the value to Class, so a string here fails with a QueryException.
		map.put("ClassName", getClass());
		return map;
	}

	@Override
	public abstract int hashCode();

	@Override
	public abstract boolean equals(Object o);

	/**
	 * {@inheritDoc} Delegates to {@link #equals(Object)}.
	 */
	@Override
	public boolean equals(Object o, CsoEqualityComparator comparator) {
		// The comparator is ignored; equality is always the plain equals.
		return equals(o);
	}

	// arguments of the constructor call written to the journal
	protected abstract List<NeoJournableArgument> getJournalConstructorArgs();

	// root criteria descriptor; none by default
	protected CriteriaDescriptor<?> getRootCriteriaDescriptor() {
		return null;
	}

	protected NeoConstructorArg createConstructorArg() {
		// Builds a new argument on each call, so the journal text and the required packages always
		// come from the current constructor arguments.
		return new NeoConstructorArg(getClass(), getJournalConstructorArgs());
	}
	

	@Override
	public String asJournal() {
		// Journals with a null journal context.
		return asJournal(null);
	}
	
	@Override
	public String asJournal(NeoJournal journal) {
		return createConstructorArg().asJournal(journal);
	}

	@Override
	public Set<Package> getRequiredPackages() {
		return createConstructorArg().getRequiredPackages();
	}
}
