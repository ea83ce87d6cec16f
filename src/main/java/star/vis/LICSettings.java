package star.vis;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.ui.ErrorDialog;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The Class LICSettings.
 */
@StarBean(display = "Line Integral Convolution", hint = "Settings for line integral convolution", visualId = "default")
public class LICSettings extends ClientServerObject {
    public LICSettings(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Gets the enhanced.
     * 
     * @return the enhanced
     */
    @StarBeanProperty(display = "Enhanced", hint = "Turn on/off enhanced LIC.")
    public boolean getEnhanced() {
        return getBoolean("Enhanced");
    }

    /**
     * Sets the enhanced.
     * 
     * @param v
     *            the new enhanced
     */
    public void setEnhanced(boolean v) {
        set("Enhanced", v);
    }

    /**
     * Gets the number of steps.
     * 
     * @return the number of steps
     */
    @StarBeanProperty(display = "Number Steps", hint = "Number of integration steps.", booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true))
    @StarBeanBounded(min = 2.0, max = 200.0)
    public int getNumberOfSteps() {
        // The bounds of 2 to 200 describe the UI slider. setNumberOfSteps stores its argument as
        // given.
        return getInt("NumberOfSteps");
    }

    /**
     * Sets the number of steps.
     * 
     * @param v
     *            the new number of steps
     */
    public void setNumberOfSteps(int v) {
        set("NumberOfSteps", v);
    }

    /**
     * Gets the intensity.
     * 
     * @return the intensity
     */
    @StarBeanProperty(display = "Blending Factor", hint = "Contribution of the LIC in the final image.", booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true))
    @StarBeanBounded(min = 0.0, max = 1.0)
    public double getIntensity() {
        // Bounded 0 to 1 for the slider. setIntensity enforces the same inclusive range.
        return getDouble("Intensity");
    }

    /**
     * Sets the intensity.
     * 
     * @param v
     *            the new intensity
     */
    public void setIntensity(double v) {
        // An out-of-range value shows an error dialog and leaves the stored intensity unchanged.
        // The ends 0.0 and 1.0 are accepted.
        if ((v < 0.0) || (v > 1.0)) {
            (new ErrorDialog("Values must range from 0 to 1.")).show();
            return;
        }

        set("Intensity", v);
    }

    /**
     * Gets the step size.
     * 
     * @return the step size
     */
    @StarBeanProperty(display = "Step Size (in px)", hint = "Length of the integration step (in pixels).", booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true))
    @StarBeanBounded(min = 0.1, max = 8.0)
    public double getStepSize() {
        // The bounds of 0.1 to 8.0 pixels apply to the slider. setStepSize stores its argument as
        // given.
        return getDouble("StepSize");
    }

    /**
     * Sets the step size.
     * 
     * @param v
     *            the new step size
     */
    public void setStepSize(double v) {
        set("StepSize", v);
    }

    /**
     * Gets the use float texture.
     * 
     * @return the use float texture
     */
    @Deprecated
    public boolean getUseFloatTexture() {
        // Always true. The matching setter ignores its argument.
        return true;
    }

    /**
     * Sets the use float texture.
     * 
     * @param v
     *            the new use float texture
     */
    @Deprecated
    public void setUseFloatTexture(boolean v) {
        // do nothing.
    }

    /**
     * Gets the append data.
     * 
     * @return the append data
     */
    public boolean getAppendData() {
        // Carries no StarBeanProperty annotation, unlike the settings above.
        return getBoolean("AppendData");
    }

    /**
     * Sets the append data.
     * 
     * @param v
     *            the new append data
     */
    public void setAppendData(boolean v) {
        set("AppendData", v);
    }

}
