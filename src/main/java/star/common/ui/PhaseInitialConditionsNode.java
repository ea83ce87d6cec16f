/*
 * A node for phase initial conditions that cannot be renamed. Presenting properties opens the
 * customizer of the child node for its initial conditions manager.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.NamedObjectNode;
import star.common.PhaseInitialConditions;

public class PhaseInitialConditionsNode extends NamedObjectNode
{
  private PhaseInitialConditions _phaseInitialConditions;

  public PhaseInitialConditionsNode(PhaseInitialConditions phaseInitialConditions) throws IntrospectionException
  {
    super(phaseInitialConditions, phaseInitialConditions);
    _phaseInitialConditions = phaseInitialConditions;
  }
  
  public PhaseInitialConditions getPhaseInitialConditions()
  {
    return _phaseInitialConditions;
  }

  public boolean canRename()
  {
    return false;
  }
  
   /**
   * Opens the customizer of the initial conditions manager's child node.
   */
  public void presentProperties() {
      // getNode's result is used without a null check, so a child node for the initial conditions
      // manager must exist.
      getChildrenNodes().getNode(getPhaseInitialConditions().getPhaseInitialConditionsManager()).displayCustomizer();
  }

}
