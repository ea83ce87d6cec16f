package star.base.query;

import java.util.ArrayList;
import java.util.List;

import star.annotation.Internal;
import star.base.neo.NeoException;
import star.common.RootObject;

/**
 * Clipboard for predicates. All stored predicates must belong to the
 * same root object; adding predicates from a different root object
 * throws an exception.
 */
@Internal
public class PredicateClipboard<T extends Predicate> {

	private RootObject rootObject;
	private List<T> predicates = new ArrayList<>();

	/**
	 * Clear the clipboard
	 */
	public void clear() {
		predicates.clear();
		// Clearing also forgets the root object, so the next add may use any root.
		rootObject = null;
	}

	/**
	 * Add a predicate to the clipboard.
	 *
	 * @param predicate predicate to add
	 * @param rootObject predicate's root object
	 */
	public void add(T predicate, RootObject rootObject) {
		// The root check runs before adding; on a mismatch nothing is stored.
		setRootObject(rootObject);
		predicates.add(predicate);
	}

	public void add(List<T> predicates, RootObject rootObject) {
		// An empty list still fixes the root object for later adds.
		setRootObject(rootObject);
		for (T pred : predicates) {
			this.predicates.add(pred);
		}
	}

	private void setRootObject(RootObject rootObject) {
		if (rootObject == null) {
			throw new NullPointerException("root object may not be null");
		}
		// Roots are compared by identity, not by equals.
		if (this.rootObject != null && this.rootObject != rootObject) {
			throw new NeoException("cannot store predicates from multiple root objects in predicate clipboard");
		}
		this.rootObject = rootObject;
	}

	/**
	 * Get the root object from which the predicates stored in the
	 * clipboard are picked up. May be {@code null} if no predicates have
	 * been stored in the clipboard.
	 *
	 * @return root object; may be {@code null}
	 */
	public RootObject getRootObject() {
		return rootObject;
	}

	public int size() {
		return predicates.size();
	}

	public boolean isEmpty() {
		return predicates.isEmpty();
	}

	public List<T> getPredicates() {
		// Returns the live internal list; changes made through it bypass the root object check.
		return predicates;
	}
}
