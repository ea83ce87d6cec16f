/*
 * Unsteady model variant labelled implicit; it adds nothing to UnsteadyModel except its display
 * metadata.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Implicit Unsteady", hint = "Implicit unsteady model")
public class ImplicitUnsteadyModel extends UnsteadyModel {
    public ImplicitUnsteadyModel(ClientServerObjectKey key) {
        super(key);
    }
}
