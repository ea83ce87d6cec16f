/*
 * Parameter along the circumferential direction; it adds nothing to AxisymmetricParameter and
 * keeps its inherited Min and Max groups and child handling.
 */
package star.parameterization;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Circumferential",
        hint = "Parameter in circumferential direction. No input necessary for full model.")
public class AxisymmetricCircumferentialParameter extends AxisymmetricParameter {
    public AxisymmetricCircumferentialParameter(ClientServerObjectKey key) {
        super(key);
    }

}
