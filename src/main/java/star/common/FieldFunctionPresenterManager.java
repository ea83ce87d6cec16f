/*
 * Client-server manager for FieldFunctionPresenter objects that also gives typed access to the
 * presenter group stored under the name "Head".
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

public class FieldFunctionPresenterManager extends ClientServerObjectManager<FieldFunctionPresenter>
{

  public FieldFunctionPresenterManager(ClientServerObjectKey key)
  {

    super(key);

  }

  public FieldFunctionPresenterGroup getHeadGroup()
  {

    // The cast assumes the object named "Head" is a FieldFunctionPresenterGroup; any other type
    // throws ClassCastException here.
    return ((FieldFunctionPresenterGroup) this.getClientServerObject("Head"));

  }

  /** {@inheritDoc} */
  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {

    return FieldFunctionPresenter.class;

  }

}
