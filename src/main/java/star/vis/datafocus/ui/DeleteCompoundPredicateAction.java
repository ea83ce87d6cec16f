/*
 * Swing action, labelled with the localized "Delete" message from the DeleteAction bundle, that
 * deletes a compound data-focus predicate. It removes the predicate from its parent manager when
 * it has one; otherwise it deletes every predicate held by the compound's own manager.
 */
package star.vis.datafocus.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.actions.DeleteAction;
import org.openide.util.NbBundle;

import star.vis.datafocus.CompoundDataFocusPredicate;
import star.vis.datafocus.DataFocusPredicateManager;

public class DeleteCompoundPredicateAction extends AbstractAction {

  private CompoundDataFocusPredicate _predicate;

  public DeleteCompoundPredicateAction(CompoundDataFocusPredicate predicate) {
    super(NbBundle.getMessage(DeleteAction.class, "Delete"));
    _predicate = predicate;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    DataFocusPredicateManager parent = _predicate.getParentManager();
    if (parent != null) {
      parent.remove(_predicate);
    } else {
      // With no parent the compound itself stays, and only its child predicates are deleted.
      _predicate
          .getDataFocusPredicateManager()
          .deleteChildren(_predicate.getDataFocusPredicateManager().getDataFocusPredicates());
    }
  }
}
