/*
 * Offers a menu action that, after a yes/no confirmation, deletes the child predicates of every
 * compound predicate returned by the lookup, and is enabled only when at least one of them has
 * children. Both methods run the lookup again on each call, so the enable check and the deletion
 * act on whatever the lookup returns at that moment.
 */
package star.vis.datafocus.ui;

import java.util.Collection;

import star.base.neo.NeoGui;
import star.coremodule.actions.RootAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.datafocus.CompoundDataFocusPredicate;
import star.vis.datafocus.DataFocusPredicateManager;

@StarAction(display = "&Delete Child Predicates")
public class DeleteChildPredicatesAction extends RootAction {

	@Override
	public void setEnabled(boolean enable) {

		Collection<CompoundDataFocusPredicate> predicates = lookupObjects(CompoundDataFocusPredicate.class);

		// A predicate counts only if its manager is non-null and holds at least one object, so a
		// predicate without a manager never throws here.
		boolean hasChildren = predicates
			.stream()
			.anyMatch(p -> p.getDataFocusPredicateManager() != null && !p.getDataFocusPredicateManager().getObjects().isEmpty());

		// The caller's request is ANDed with the child check, so asking to enable with no children
		// still leaves the action disabled.
		super.setEnabled(enable && hasChildren);
	}

	@Override
	public void performAction() {

		if (!NeoGui.showYesNoDialog(DIALOG_TITLE, CONFIRM_DELETE, null)) {
			return;
		}

		Collection<CompoundDataFocusPredicate> predicates = lookupObjects(CompoundDataFocusPredicate.class);

		for (CompoundDataFocusPredicate predicate : predicates) {

			DataFocusPredicateManager predManager = predicate.getDataFocusPredicateManager();

			// Predicates without a manager are skipped rather than failing the whole batch.
			if (predManager != null) {
				predManager.deleteChildren(predManager.getDataFocusPredicates());
			}
		}
	}

	@StarField("Confirm Child Predicate Deletion")
	private static final String DIALOG_TITLE = Localizer.getField("DIALOG_TITLE");

	@StarField("Are you sure you want to delete the child predicates?")
	private static final String CONFIRM_DELETE = Localizer.getField("CONFIRM_DELETE");
}
