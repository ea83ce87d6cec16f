/*
 * Creates groups from the node interface. Each looked-up GroupableObjectManagerNode hands over its
 * GroupableObjectManager, which is asked to create a group, so one new group is made per node.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import star.base.neo.GroupableObjectManager;
import star.base.neo.ui.GroupableObjectManagerNode;
import star.locale.annotation.StarAction;

/**
 * Action class which creates a group via the node interface
 *
 */
@StarAction(display = "New Group", hint = "Create a new group ")
public class GroupCreateAction extends ActiveRootAction {

  public void performAction() {
    Collection<GroupableObjectManagerNode> nodes = lookupObjects(GroupableObjectManagerNode.class);
    Iterator<GroupableObjectManagerNode> it = nodes.iterator();
    while (it.hasNext()) {
      GroupableObjectManagerNode node = it.next();
      // When no nodes are found, no group is created.
      GroupableObjectManager<?> groupableObjectManager = node.getGroupObjectManager();
      groupableObjectManager.createGroup();
    }
  }
}
