/*
 * Removes the selected objects from the custom tree that shows them. For each selected
 * client-server object node, it climbs to the top-most parent. If that parent is a tree's root
 * node, it erases the node's object from that tree's object group; other nodes are skipped.
 */
package star.common.objectview.actions;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

import star.annotation.Internal;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.objectview.ui.RootNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
public class RemoveFromObjectTreeAction extends NodeAction {
  @StarField("Remove from this Tree")
  private final static String ACTION_NAME = Localizer.getField("ACTION_NAME");

  @Override
  protected boolean asynchronous() {
    // Runs the removal synchronously on the calling thread.
    return false;
  }

  @Override
  protected void performAction(final Node[] activatedNodes) {
    for (final Node node : activatedNodes) {
      if (node instanceof ClientServerObjectNode) {
        final ClientServerObjectNode csoNode = (ClientServerObjectNode) node;
        final Node parent = csoNode.getTopMostParentNode();
        if (parent instanceof RootNode) {
          ((RootNode)parent).getObjectTreeView().getObjectGroup().eraseObjects(csoNode.getClientServerObject());
        }
      }
    }
  }

  @Override
  protected boolean enable(final Node[] activatedNodes) {
    // Enabled for any non-empty selection, even if no node in it will be removed.
    return activatedNodes != null && activatedNodes.length > 0;
  }

  @Override
  public String getName() {
    return ACTION_NAME;
  }

  @Override
  public HelpCtx getHelpCtx() {
    return new HelpCtx("ObjectTree.RemoveFromObjectTreeAction");
  }
}
