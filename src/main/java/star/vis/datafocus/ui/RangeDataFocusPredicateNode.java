/*
 * Tree node for a range predicate. It keeps a typed reference to the predicate and reports a
 * DataFlavor specific to range predicates instead of the base node's flavor.
 */
package star.vis.datafocus.ui;

import java.awt.datatransfer.DataFlavor;
import java.beans.IntrospectionException;

import star.vis.datafocus.RangeDataFocusPredicate;

public class RangeDataFocusPredicateNode extends DataFocusPredicateNode {

	public RangeDataFocusPredicateNode(RangeDataFocusPredicate predicate) throws IntrospectionException {
		super(predicate);
		_rangePredicate = predicate;
	}

	public RangeDataFocusPredicate getRangeDataFocusPredicate() {

		return _rangePredicate;
	}

	RangeDataFocusPredicate _rangePredicate = null;

	@Override
	protected DataFlavor getDataFlavor() {
		return RANGE_DATA_FOCUS_PREDICATE_FLAVOR;
	}

	/**
	 * One shared flavor whose representation class is RangeDataFocusPredicate, returned by every
	 * instance of this node.
	 */
	public static final DataFlavor RANGE_DATA_FOCUS_PREDICATE_FLAVOR = new DataFlavor(RangeDataFocusPredicate.class, "RangeDataFocusPredicate");
}
