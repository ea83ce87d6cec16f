/*
 * Internal dynamic query group whose managed type is Idealization; the idealization manager stores
 * one to hold its region selection priority order.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

@Internal
public class IdealizationPartsDynamicQueryGroup extends DynamicQueryGroup<Idealization> {
   public IdealizationPartsDynamicQueryGroup(ClientServerObjectKey key) {
      super(key);
   }

   public Class<? extends ClientServerObject> getManagedType() {
      return Idealization.class;
   }
}
