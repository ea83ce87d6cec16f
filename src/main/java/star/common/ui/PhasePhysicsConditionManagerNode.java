/*
 * Shows a PhasePhysicsConditionManager as an explorer node and only hands the manager to the
 * manager-node superclass.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.PhasePhysicsConditionManager;

public class PhasePhysicsConditionManagerNode extends ClientServerObjectManagerNode
{
  public PhasePhysicsConditionManagerNode(PhasePhysicsConditionManager aPhysicsConditionManager)
    throws IntrospectionException
  {
    super(aPhysicsConditionManager);
  }
}
