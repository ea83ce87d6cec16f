/*
 * A manager node for phase conditions that takes its display name from the manager's presentation
 * name, set once at construction, and expands automatically.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.PhaseConditionsManager;

public class PhaseConditionsManagerNode extends ClientServerObjectManagerNode
{
  public PhaseConditionsManagerNode(PhaseConditionsManager mgr) throws IntrospectionException
  {
    super(mgr);
    setDisplayName(mgr.getPresentationName());     
  }
  
  public PhaseConditionsManager getPhaseConditionsManager()
  {
    // The cast relies on the bean being the PhaseConditionsManager given to the constructor.
    return (PhaseConditionsManager) getBean();
  }
  
  public boolean autoExpand()
  {
    return true;
  }
}
