/*
 * Declares the hub interface tolerance, a physics parameter whose leaves are
 * HubInterfaceToleranceValueLeaf.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Tolerance", hint = "Maximum normal distance between face centroids for hub interface intersection", visualId = "BoundaryConditionNodeIcon")
public class HubInterfaceToleranceValue
    extends PhysicsParameter<HubInterfaceToleranceValueLeaf> {
  public HubInterfaceToleranceValue(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Overridden only to forward to the superclass, so the behavior is unchanged.
   */
  @Override
  public boolean getSpecifiedByPart() {
    return super.getSpecifiedByPart();
  }
}
