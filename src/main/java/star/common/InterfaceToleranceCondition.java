/*
 * Exposes an interface's intersection tolerance as a physics parameter whose single value is the
 * geometric tolerance of its model-part leaf, which setTolerance and getTolerance read and write
 * directly.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display="Intersection", hint="Interface intersection tolerance", visualId="BoundaryConditionNodeIcon")
public class InterfaceToleranceCondition extends PhysicsParameter<InterfaceToleranceConditionLeaf>
{
  public InterfaceToleranceCondition(ClientServerObjectKey key)
  {
    super(key);
  }

  public void setTolerance(double newValue)
  {
    getModelPartValue().setGeometricTolerance(newValue);
  }

  public double getTolerance()
  {
    return getModelPartValue().getGeometricTolerance();
  }
}
