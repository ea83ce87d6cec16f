package star.coremodule.actions;

import star.base.neo.ClientServerObjectGroup;
import star.base.neo.ClientServerObjectGroupManager;
import star.base.neo.GroupableObjectManager;
import star.locale.annotation.StarAction;

/**
 * Instances of this operation accept any instance of
 * <code>GroupableObjectManager</code>, and remove the group nodes
 * in the Simulation Tree.
 * 
 * 
 */
@StarAction(display = "UnGroup", hint = "Remove groups")
public class UnGroupObjectsAction extends ActiveRootAction
{
  @Override
  public void setEnabled(boolean v)
  {
    // Every selected manager must be ungroupable, so a single one that fails disables the action.
    if (v)
      for (GroupableObjectManager g : lookupObjects(GroupableObjectManager.class)) {
        if (!enableUnGroup(g)) {
          v = false;
          break;
        }
      }
    super.setEnabled(v);
  }

  boolean enableUnGroup(GroupableObjectManager g)
  {
    // Either it is a group, or it has groups within
    return g.getClass() == ClientServerObjectGroup.class || !g.getGroupsManager().isEmpty();
  }

  @Override
  public boolean asynchronous()
  {
    // Runs asynchronously.
    return true;
  }

  @Override
  public void performAction()
  {
    for (GroupableObjectManager g : lookupObjects(GroupableObjectManager.class)) {
      // Objects that are disconnected, or that have no connected groups manager with a connected
      // parent, are skipped silently.
      if (g.isConnected() && g.getGroupsManager() != null) {
        ClientServerObjectGroupManager gm = g.getGroupsManager();
        if (gm.isConnected() && gm.getParent() != null && gm.getParent().isConnected())
          gm.unGroupObjects();
      }
    }
  }
}
