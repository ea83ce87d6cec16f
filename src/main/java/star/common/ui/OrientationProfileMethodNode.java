/*
 * Tree node wrapping an orientation profile method, which is passed to the superclass as both
 * arguments. Its only menu action is simulation customize, and the same action is its preferred
 * action.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.OrientationProfileMethod;
import star.coremodule.actions.SimulationCustomizeAction;

public class OrientationProfileMethodNode extends ClientServerObjectNode
{
  private OrientationProfileMethod _profileMethod;

  public OrientationProfileMethodNode(OrientationProfileMethod aOrientationProfile)
      throws IntrospectionException
  {
    super(aOrientationProfile, aOrientationProfile);
    _profileMethod = aOrientationProfile;
  }

  public OrientationProfileMethod getOrientationProfileMethod()
  {
    return _profileMethod;
  }

  /**
   * The same action as the single menu entry, so the default action and the menu agree.
   */
  public Action getPreferredAction()
  {
    return SystemAction.get(SimulationCustomizeAction.class);
  }

  protected SystemAction[] createActions()
  {
    return new SystemAction[]{ SystemAction.get(SimulationCustomizeAction.class) };
  }

}
