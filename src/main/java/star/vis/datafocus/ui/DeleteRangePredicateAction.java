/*
 * Swing action, labelled with the predicate's presentation name, that removes that one range
 * predicate from its parent manager when triggered.
 */
package star.vis.datafocus.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import star.vis.datafocus.RangeDataFocusPredicate;

public class DeleteRangePredicateAction extends AbstractAction {

	private RangeDataFocusPredicate predicate;

	public DeleteRangePredicateAction(RangeDataFocusPredicate predicate) {

		super(predicate.getPresentationName());
		this.predicate = predicate;
	}

	@Override
	public void actionPerformed(ActionEvent event) {

		this.predicate.getParentManager().remove(this.predicate);
	}

}
