/*
 * Holds the parameters of a transparent-body material as named properties: index of refraction,
 * roughness and reversed surface orientation. The allowed ranges are declared only on the getter
 * annotations, and the setters store values as given.
 */
package star.vis;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Class that provides properties describing Fresnel Effect parameters.
 */
@StarBean(display = "Transparent Body", hint = "Settings for transparent (water or glass like) volumetric material effect")
public class FresnelEffectSettings extends ClientServerObject {

    public FresnelEffectSettings(ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(display = "Index of Refraction", hint = "Parameter describing how light propagates through a medium")
    @StarBeanBounded(min = 1)
    public double getIndexOfRefraction() {
        // The bound sets a minimum of 1 and no maximum, and setIndexOfRefraction does not check
        // it.
        return getDouble("IndexOfRefraction");
    }

    public void setIndexOfRefraction(double v) {
        set("IndexOfRefraction", v);
    }

    @StarBeanProperty(display = "Roughness", hint = "Parameter describing roughness of the material", booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true))
    @StarBeanBounded(min = 0, max = 1)
    public double getRoughness() {
        // The annotation asks for a slider and bounds the value to 0 to 1; setRoughness does not
        // check the range.
        return getDouble("Roughness");
    }

    public void setRoughness(double val) {
        set("Roughness", val);
    }

    @StarBeanProperty(display = "Reverse Surface Orientation", hint = "Rendering of this material is sensitive to surface orientation")
    public boolean getReverseSurfaceOrientation() {
        return getBoolean("ReverseSurfaceOrientation");
    }

    public void setReverseSurfaceOrientation(boolean val) {
        set("ReverseSurfaceOrientation", val);
    }
}
