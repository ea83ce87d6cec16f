/*
 * Builds the New Part submenu from a fixed list of part-creation sub-actions fetched once, as
 * shared SystemAction instances, when the class loads. Performing the action itself does nothing.
 * The menu and popup presenters build the same JMenu, which copies this action's enabled state
 * onto the menu, onto each sub-action and onto each sub-action's menu item.
 */
package star.common.actions;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;

/**
 * A SystemAction for creating a new Part.
 */
@StarAction(display = "New Part")
public class NewPartAction extends ActiveSimulationAction {

  /** These actions are included in the New Part menu. */
  private static final CallableSystemAction[] actions = new CallableSystemAction[]{
      SystemAction.get(CreateCellSurfaceAction.class),
      SystemAction.get(CreateIsosurfaceAction.class),
      SystemAction.get(NewProbeAction.class),
      SystemAction.get(NewSectionAction.class),
      SystemAction.get(CreateStreamlineAction.class),
      SystemAction.get(CreateConstrainedStreamlineAction.class),
      SystemAction.get(CreateVortexCoreAction.class),
      SystemAction.get(CreateSeparationAttachmentLineAction.class),
      SystemAction.get(CreateThresholdAction.class),
      SystemAction.get(CreateMPrimeThetaWarpSurfaceAction.class),
      SystemAction.get(CreateResampledVolumeAction.class),
      SystemAction.get(NewWarpAction.class),
      SystemAction.get(CreateAverageSurfaceAction.class),
      SystemAction.get(CreateAverageProfilePartAction.class),
      SystemAction.get(CreateBatteryJellyRollUnrollAction.class)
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
    // Not implemented: the sub-actions are called by the UI
  }
    
  @Override
  protected JMenuItem getMenuPresenter(Action action) {
    // Menu bar and popup share one builder, so both show the same entries with the same
    // enablement.
    return getPopupPresenter(action);
  }
    
  @Override
  protected JMenuItem getPopupPresenter(Action action) {
    boolean e = isEnabled();
    // Records the current enabled state under the "enabled" property before building, so the
    // property matches the menu about to be returned.
    putProperty("enabled", Boolean.valueOf(e));
    JMenu popup = new JMenu(getName());
    popup.setEnabled(e);
    for (CallableSystemAction act : actions) {
      // The sub-action and its item both take this action's state, so any enablement a sub-action
      // had on its own is overwritten every time this menu is built.
      act.setEnabled(e);
      JMenuItem item = act.getMenuPresenter();
      item.setEnabled(e);
      popup.add(item);
    }
    return popup;
  }
}
