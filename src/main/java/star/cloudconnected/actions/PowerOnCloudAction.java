/*
 * Menu, popup and toolbar action that opens the general cloud panel, with no simulation given, and
 * activates it. The superclass builds each presenter, and this class then hides it whenever the
 * cloud feature reports itself disabled.
 */
package star.cloudconnected.actions;

import java.awt.Component;

import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;

import star.cloudconnected.PowerOnCloudTopComponent;
import star.coremodule.actions.LocalizedCallableSystemAction;
import star.locale.annotation.StarAction;

@StarAction(display = "${Branding.POWER_ON_CLOUD_APP_NAME}")
public class PowerOnCloudAction extends LocalizedCallableSystemAction {
  @Override
  public void performAction() {
    PowerOnCloudTopComponent tc = PowerOnCloudTopComponent.getInstance();
    tc.open();
    tc.requestActive();    
  }

  @Override
  protected boolean asynchronous() {
    return false;
  }

  /**
   * A null resource means the action has no icon.
   */
  protected String iconResource() {
    return null;
  }

  @Override
  public HelpCtx getHelpCtx() {
    return new HelpCtx("PowerOnCloud");
  }
  
  @Override
  public JMenuItem getMenuPresenter() {
    JMenuItem menuItem = super.getMenuPresenter();
    // Visibility is set only here, from the enabled state at the moment the presenter is
    // requested.
    menuItem.setVisible(PowerOnCloudTopComponent.isPOCEnabled());
    return menuItem;
  }
  
  @Override
  public JMenuItem getPopupPresenter() {
    JMenuItem menuItem = super.getPopupPresenter();
    menuItem.setVisible(PowerOnCloudTopComponent.isPOCEnabled());
    return menuItem;
  }

  @Override
  public Component getToolbarPresenter() {
    Component component = super.getToolbarPresenter();
    component.setVisible(PowerOnCloudTopComponent.isPOCEnabled());
    return component;
  }
  
}
