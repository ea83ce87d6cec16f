/*
 * Tree node for a LightManager, shown under the localized Lights label, offering edit,
 * default-lighting restore, headlight and refresh actions and returning the manager it wraps.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.coremodule.actions.HeadLightAction;
import star.coremodule.actions.RefreshAction;
import star.coremodule.actions.RestoreDefaultLightingAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.LightManager;

/**
 * The LightManager root node, listing the existing Lights.
 */
public class LightManagerNode extends ClientServerObjectManagerNode {

  @StarField("Lights")
  private static final String LIGHTS = Localizer.getField("LIGHTS");

  public LightManagerNode(LightManager aLightManager) throws IntrospectionException {
    super(aLightManager);
    // Replaces the display name the base node gives the manager with the fixed localized label.
    setDisplayName(LIGHTS);
  }

  /**
   * @return The array of actions for this node.
   */
  @Override
  protected SystemAction[] createActions() {
    return new SystemAction[]{
        getEditAction()
        , SystemAction.get(RestoreDefaultLightingAction.class)
        , SystemAction.get(HeadLightAction.class)
        , SystemAction.get(RefreshAction.class)
    };
  }

  /**
   * @return The LightManager reference for this node.
   */
  public LightManager getLightManager() {
    // The cast holds because the constructor passes a LightManager as the bean.
    return (LightManager) getBean();
  }
}
