/*
 * A filter-model manager whose managed type is fixed to AdjointCostFunction; it keeps no state of
 * its own and leaves all grouping behaviour to ManagerWithFilterModel.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Group to manage different adjoint cost functions.
 */
@StarBean(display = "Adjoint Cost Functions", hint = "Collection of adjoint cost functions")
public class AdjointCostFunctionGroup extends ManagerWithFilterModel<AdjointCostFunction>
{
  public AdjointCostFunctionGroup(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return AdjointCostFunction.class;
  }
}
