/*
 * Tree node for the root compound predicate. It can be neither renamed nor destroyed. Its context
 * actions put copy, paste and delete-child-predicates first, ahead of whatever appendActions adds.
 */
package star.vis.datafocus.ui;

import java.beans.IntrospectionException;
import java.util.logging.Logger;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.vis.datafocus.RootCompoundDataFocusPredicate;

public class RootCompoundDataFocusPredicateNode extends CompoundDataFocusPredicateNode {

	public RootCompoundDataFocusPredicateNode(RootCompoundDataFocusPredicate predicate) throws IntrospectionException {

		super(predicate);
	}

	@Override
	public SystemAction[] createActions() {

		// The root's children can be cleared through DeleteChildPredicatesAction, while canDestroy
		// keeps the root itself in place.
		SystemAction[] myActions = { SystemAction.get(CopyAction.class), SystemAction.get(PasteAction.class),
			SystemAction.get(DeleteChildPredicatesAction.class) };

		return appendActions(myActions);
	}

	@Override
	public boolean canRename() {

		return false;
	}

	@Override
	public boolean canDestroy() {

		return false;
	}

	/**
	 * Get the logger.
	 *
	 * @return the logger
	 */
	@Override
	protected Logger getLogger() {

		return Logger.getLogger(RootCompoundDataFocusPredicateNode.class.getName());
	}
}
