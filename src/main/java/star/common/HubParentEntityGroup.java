/*
 * Filterable manager that declares plain ClientServerObject as its managed type, so it sets no
 * narrower type bound on the objects it groups.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

public class HubParentEntityGroup extends ManagerWithFilterModel<ClientServerObject> {
   public HubParentEntityGroup(ClientServerObjectKey key) {
      super(key);
   }

   public Class<? extends ClientServerObject> getManagedType() {
      return ClientServerObject.class;
   }
}
