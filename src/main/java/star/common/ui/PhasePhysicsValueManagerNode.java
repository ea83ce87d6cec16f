/*
 * Shows a PhasePhysicsValueManager as an explorer node and only hands the manager to the
 * manager-node superclass.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.PhasePhysicsValueManager;

public class PhasePhysicsValueManagerNode extends ClientServerObjectManagerNode
{
  public PhasePhysicsValueManagerNode(PhasePhysicsValueManager aPhysicsValueManager)
    throws IntrospectionException
  {
    super(aPhysicsValueManager);
  }
}
