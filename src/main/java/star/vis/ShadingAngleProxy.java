/*
 * Double-valued property proxy for a shading angle that reads and writes through the supplied
 * getter and setter, and keeps a reference to the owning server object for getInstance.
 */
package star.vis;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Shading Angle", hint = "Threshold for hard edges to be preserved in smooth shading.")
public class ShadingAngleProxy extends DoubleProxy {

    private final ClientServerObject instance;

    public ShadingAngleProxy(final ClientServerObject instance, final DoubleSupplier getter, final DoubleConsumer setter) {
        super(getter, setter);
        this.instance = instance;
    }

    /**
     * Overridden only to attach the property annotations: a slider editor linked to ShadingAngle
     * and bounded from 0 to 180.
     */
    @Override
    @StarBeanProperty(display = "Shading Angle",
            hint = "Threshold for hard edges to be preserved in smooth shading.",
            booleanValues = { @StarBeanProperty.BooleanValue(key="Use_Slider", value = true) },
            link = "ShadingAngle")
    @StarBeanBounded(min = 0.0, max = 180.0)
    public double getValue() {
        return super.getValue();
    }


    public ClientServerObject getInstance() {
        return instance;
    }
}
