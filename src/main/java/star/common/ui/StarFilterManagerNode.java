/*
 * Tree node for a StarFilterManager whose context menu offers two actions, new filter query and
 * refresh, in that order.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.StarFilterManager;
import star.coremodule.actions.NewFilterQueryAction;
import star.coremodule.actions.RefreshAction;

@Deprecated
public class StarFilterManagerNode extends ClientServerObjectManagerNode{

  public StarFilterManagerNode(StarFilterManager sfm) throws IntrospectionException {
    super(sfm);
  }


  @Override
  protected SystemAction[] createActions() {
    // The null entry between the two actions is drawn as a separator in the menu.
    return new SystemAction[]{
        SystemAction.get(NewFilterQueryAction.class),
        null,
        SystemAction.get(RefreshAction.class)
    };
  }

}
