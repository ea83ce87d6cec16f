/*
 * Explorer node for a PhysicsConditionManager. It replaces the inherited action list with
 * customise, copy, paste and refresh, and takes all other behaviour from the manager-node
 * superclass.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.PhysicsConditionManager;
import star.coremodule.actions.RefreshAction;
import star.coremodule.actions.SimulationCustomizeAction;

/**
 * Explorer node for star.common.PhysicsConditionManager.
 */
public class PhysicsConditionManagerNode extends ClientServerObjectManagerNode {
  public PhysicsConditionManagerNode(PhysicsConditionManager aPhysicsConditionManager)
    throws IntrospectionException
  {
    super(aPhysicsConditionManager);
  }

  protected SystemAction[] createActions() {
    // The null entry is a separator between customise and the copy, paste and refresh group, and
    // there is no delete or rename entry.
    SystemAction[] systemActions = {
      SystemAction.get(SimulationCustomizeAction.class),
      null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(PasteAction.class),
      SystemAction.get(RefreshAction.class)
    };

    return systemActions;
  }
}
