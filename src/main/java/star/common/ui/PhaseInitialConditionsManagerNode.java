/*
 * A manager node for phase initial conditions whose display name is copied from the manager's
 * presentation name once, at construction, and which expands automatically.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.PhaseInitialConditionsManager;

public class PhaseInitialConditionsManagerNode extends ClientServerObjectManagerNode
{
  public PhaseInitialConditionsManagerNode(PhaseInitialConditionsManager mgr) throws IntrospectionException
  {
    super(mgr);
    setDisplayName(mgr.getPresentationName());     
  }
  
  public PhaseInitialConditionsManager getPhaseInitialConditionsManager()
  {
    // The cast relies on the bean being the manager given to the constructor.
    return (PhaseInitialConditionsManager) getBean();
  }
  
  public boolean autoExpand()
  {
    return true;
  }
}
