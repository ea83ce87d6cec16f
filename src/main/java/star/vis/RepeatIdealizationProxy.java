/*
 * Double property that reads and writes its value through the supplied getter and setter, and also
 * keeps the client-server object it belongs to.
 */
package star.vis;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Repeat idealization Angle", hint = "Threshold for hard edges to be preserved in smooth shading.")
public class RepeatIdealizationProxy extends DoubleProxy {

    private final ClientServerObject instance;

    public RepeatIdealizationProxy(ClientServerObject instance, DoubleSupplier getter, DoubleConsumer setter) {
        super(getter, setter);
        this.instance = instance;
    }

    /**
     * The override only attaches property metadata: the value is shown with a slider and bounded
     * to 0 through 180. The value itself still comes straight from the getter.
     */
    @Override
    @StarBeanProperty(display = "Shading Angle", hint = "Threshold for hard edges to be preserved in smooth shading.", booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true), link = "RepeatIdealization")
    @StarBeanBounded(min = 0, max = 180)
    public double getValue() {
        return super.getValue();
    }

    public ClientServerObject getInstance() {
        return instance;
    }

}
