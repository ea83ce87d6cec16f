/*
 * Unsteady time scale labelled for the implicit unsteady solver; it adds only display metadata to
 * its base class.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Implicit Unsteady", hint = "Time scale for implicit unsteady solver")
public class ImplicitUnsteadyTimeScale extends UnsteadyTimeScale {
   public ImplicitUnsteadyTimeScale(ClientServerObjectKey key) {
      super(key);
   }
}
