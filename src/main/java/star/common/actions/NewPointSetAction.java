/*
 * Builds the New Point Set submenu from the point-set creation actions returned by getActions.
 * Performing the action itself does nothing; the menu and popup presenters both build a JMenu in
 * which each sub-action is enabled to match this action. The list is rebuilt on each call to
 * getActions, which is public and can be overridden.
 */
package star.common.actions;

import java.util.LinkedList;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;

/**
 * A SystemAction for creating a new point set.
 */
@StarAction(display = "New Point Set")
public class NewPointSetAction extends ActiveSimulationAction {

  @Override
  public HelpCtx getHelpCtx() {
    return new HelpCtx(getClass());
  }

  /**
   * @return whether or not the action will be performed asynchronously if selected.
   */
    @Override
  protected boolean asynchronous() {
    return false;
  }

  /**
   * These actions are included in the New Point Set menu.
   */
  public CallableSystemAction[] getActions() {
    LinkedList<CallableSystemAction> baseActions = new LinkedList<CallableSystemAction>();
    baseActions.add(SystemAction.get(CreateTablePointSetAction.class));
    baseActions.add(SystemAction.get(CreateLatticePointSetAction.class));
    baseActions.add(SystemAction.get(CreateLinePointSetAction.class));
    baseActions.add(SystemAction.get(CreatePartPointSetAction.class));
    baseActions.add(SystemAction.get(CreateVolumePartPointSetAction.class));
    // Passing an array of exactly the list's size lets toArray fill that array rather than
    // allocate another one.
    CallableSystemAction[] result = new CallableSystemAction[baseActions.size()];
    return baseActions.toArray(result);
  }

  @Override
  public void performAction() {
    // Sub-actions are called by UI.
  }
    
  @Override
  protected JMenuItem getMenuPresenter(Action action) {
    return getPopupPresenter(action);
  }
    
  @Override
  protected JMenuItem getPopupPresenter(Action action) {
    boolean e = isEnabled();
    putProperty("enabled", Boolean.valueOf(e));
    // Unlike the sub-actions, the submenu itself is not disabled here, so it can still open while
    // its entries are disabled.
    JMenu popup = new JMenu(getName());

    for (CallableSystemAction act : getActions()) {
      // A null entry becomes a separator, so an overriding getActions can group entries by
      // inserting nulls; the five base entries contain none.
      if (act != null) {
        act.setEnabled(e);
        popup.add(act.getMenuPresenter());
      }
      else { // Adds a separator
        popup.add(new JSeparator());
      }
    }
    return popup;
  }
}
