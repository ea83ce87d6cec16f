/*
 * Explorer node for a PhysicsValueManager. It keeps a typed reference to the manager for
 * getPhysicsValueManager and supplies its own context menu of customise, copy, paste and refresh.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.PhysicsValueManager;
import star.coremodule.actions.RefreshAction;
import star.coremodule.actions.SimulationCustomizeAction;

/**
 * Explorer node for star.common.PhysicsValueManager.
 */
public class PhysicsValueManagerNode extends ClientServerObjectManagerNode
{
  private PhysicsValueManager _physicsValueManager;
  
  public PhysicsValueManagerNode(PhysicsValueManager aPhysicsValueManager)
    throws IntrospectionException
  {
    super(aPhysicsValueManager);

    // This is the same object passed to the superclass, kept here with its concrete type so
    // callers need no cast.
    _physicsValueManager = aPhysicsValueManager;
  }
  
  public PhysicsValueManager getPhysicsValueManager()
  {
    return _physicsValueManager;
  }

  protected SystemAction[] createActions()
  {
    // A null slot separates customise from the copy, paste and refresh group, and no delete or
    // rename is offered.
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
