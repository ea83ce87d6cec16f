/*
 * Abstract axisymmetric tensor profile method. It reads the axial and cross-stream scalar profiles
 * from named child objects and leaves it to subclasses to supply the axis vector profile.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

public abstract class AxisymmetricTensorProfileMethod extends ProfileMethod
  implements ComponentNameProvider
{
  public AxisymmetricTensorProfileMethod(ClientServerObjectKey key)
  {
    super(key);
  }

  public abstract VectorProfile getAxiAxis();

  public ScalarProfile getAxiProfile()
  {
    return (ScalarProfile) getClientServerObject("AxiProfile");
  }

  public ScalarProfile getCrossStreamProfile()
  {
    return (ScalarProfile) getClientServerObject("CrossStreamProfile");
  }
}
