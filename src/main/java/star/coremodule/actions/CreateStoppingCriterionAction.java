/*
 * Menu action for a new criterion whose popup entry is built by getFullPopupPresenter instead of
 * the default presenter.
 */
package star.coremodule.actions;

import javax.swing.Action;
import javax.swing.JMenuItem;

import star.locale.annotation.StarAction;

@StarAction(display = "New Criterion")
public class CreateStoppingCriterionAction extends CreateObjectAction
{
  @Override
  protected JMenuItem getPopupPresenter(Action a)
  {
    return getFullPopupPresenter(a);
  }
}
