/*
 * A time-spectrum data function for surfaces that keeps its base behavior but hides the amplitude
 * function property from the property sheet.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.DerivedPlotLineOrdinateType;

@StarBean(display = "Time surface-spectrum data function", visualId = "UserFieldFunctionNodeIcon", hint = "Time surface-spectrum data function")
public class SurfaceTimeFtDataSetFunction extends TimeFtDataSetFunction {

    /**
     * NeoObject constructor.
     */
    public SurfaceTimeFtDataSetFunction(final ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Returns the base value unchanged; the override exists only to mark the property hidden.
     */
    @Override
    @StarBeanProperty(display = "Amplitude Function", hint = "Output amplitude function", hidden = true)
    public DerivedPlotLineOrdinateType getOrdinateTypeEnum() {
        return super.getOrdinateTypeEnum();
    }

}
