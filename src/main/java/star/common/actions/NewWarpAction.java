package star.common.actions;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

import star.coremodule.actions.ActiveSimulationAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * A SystemAction for creating a new Warp.
 */
@StarAction(display = "New Warp")
public class NewWarpAction extends ActiveSimulationAction {

  @StarField("Warp")
  private static final String NEW_WARP = Localizer.getField
      ("NEW_WARP");

  /** These actions are included in the New Warp menu. */
  private static final CallableSystemAction[] actions = new CallableSystemAction[]{
      SystemAction.get(CreateWarpAction.class),
      SystemAction.get(CreateScalarWarpAction.class),
  };

  @Override
  public HelpCtx getHelpCtx() {
    return new HelpCtx(getClass());
  }

  /**
   * @return whether or not the action will be performed asynchronously if selected.
   */
    @Override
  protected boolean asynchronous() {
    // Returns false, so performAction runs on the calling thread; it does nothing here anyway.
    return false;
  }

  @Override
  public void performAction() {
      // nothing  .. sub-menu handles the operation
  }
    
  @Override
  protected JMenuItem getMenuPresenter(Action action) {
      // The menu bar and popup menus both show the same submenu.
      return getPopupPresenter(action);
  }
    
  @Override
  protected JMenuItem getPopupPresenter(Action action) {
    // The state is applied to the submenu, both shared warp actions and each item. The title is
    // the localized "Warp" field.
    boolean e = isEnabled();
    putProperty("enabled", Boolean.valueOf(e));
    JMenu popup = new JMenu(NEW_WARP);
    popup.setEnabled(e);
    for (CallableSystemAction act : actions) {
      act.setEnabled(e);
      JMenuItem item = act.getMenuPresenter();
      item.setEnabled(e);
      popup.add(item);
    }
    return popup;
  }
}
