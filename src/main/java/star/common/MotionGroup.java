/*
 * Manager whose managed type is ClientServerObject itself, so its filter model covers any
 * client-server object.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

public class MotionGroup extends ManagerWithFilterModel<ClientServerObject> {
  public MotionGroup(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return ClientServerObject.class;
  }
}
