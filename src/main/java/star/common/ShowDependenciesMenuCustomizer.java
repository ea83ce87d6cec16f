/*
 * Adds the show-dependencies action to the end of a single node's context menu when the node wraps
 * a client-server object that allows dependency display and is currently in use.
 */
package star.common;

import java.util.List;

import javax.swing.Action;

import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectNode;
import star.coremodule.actions.ShowDependenciesAction;

public class ShowDependenciesMenuCustomizer extends AbstractMenuCustomizer {

  @Override
  protected boolean needContextMenu(Node node) {
    if (node instanceof ClientServerObjectNode) {
      ClientServerObject cso = ((ClientServerObjectNode) node).getClientServerObject();
      if (!cso.getAllowShowDependencies()) return false;
      return cso.inUse();
    }
    return false;
  }

  @Override
  protected void modifyActions(Node node, List<Action> actions) {
    ShowDependenciesAction dependenciesAction = SystemAction.get(ShowDependenciesAction.class);
    // SystemAction.get hands back the shared action instance, which is appended after the existing
    // actions and marked as required.
    required(addAtEnd(actions, dependenciesAction));
  }

  /**
   * Selections of several nodes leave the action list unchanged.
   */
  @Override
  protected void modifyActions(List<Node> nodes, List<Action> actions) {
  }
}
