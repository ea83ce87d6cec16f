/*
 * Builds the probe-creation submenu, titled with the localized NEW_PROBE text, from four fixed
 * sub-actions for point, line, plane and arbitrary probes. Performing the action does nothing; the
 * menu and popup presenters return the same kind of JMenu, whose own enabled state, each
 * sub-action's and each item's all follow this action's isEnabled.
 */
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
 * A SystemAction for creating a new Probe.
 */
@StarAction(display = "New Probe")
public class NewProbeAction extends ActiveSimulationAction {

  /**
   * Used as the submenu title in place of getName, so the menu shows this localized field text
   * rather than the action's display name.
   */
  @StarField("Probe")
  private static final String NEW_PROBE = 
    Localizer.getField("NEW_PROBE");

  /**
   * These actions are included in the New Probe menu.
   */
  private static final CallableSystemAction[] actions = new CallableSystemAction[]{
      SystemAction.get(CreatePointAction.class),
      SystemAction.get(CreateLineProbeAction.class),
      SystemAction.get(CreatePlaneProbeAction.class),
      SystemAction.get(CreateArbitraryProbeAction.class),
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
    return false;
  }

  @Override
  public void performAction() {
    // nothing  .. sub-menu handles the operation
  }
    
  @Override
  protected JMenuItem getMenuPresenter(Action action) {
    return getPopupPresenter(action);
  }
    
  @Override
  protected JMenuItem getPopupPresenter(Action action) {
    boolean e = isEnabled();
    putProperty("enabled", Boolean.valueOf(e));
    JMenu popup = new JMenu(NEW_PROBE);
    popup.setEnabled(e);
    for (CallableSystemAction act : actions) {
      // Setting both the sub-action and its item makes each entry match this menu, overwriting
      // whatever state the sub-action had before the menu was built.
      act.setEnabled(e);
      JMenuItem item = act.getMenuPresenter();
      item.setEnabled(e);
      popup.add(item);
    }
    return popup;
  }
}
