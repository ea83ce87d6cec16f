/*
 * Holds the advanced rendering parameters: target quality, shadow override, blend epsilon, noise
 * reduction and the minimum and maximum samples per pixel, each stored under its own key. The
 * deprecated setQuality converts a quality into sample counts with convertQualityToRenderPasses
 * and writes both bounds, while setTargetQuality stores the quality itself under the same Quality
 * key. The sample bounds can also be set as a two-element vector that is ordered and clamped
 * before being written.
 */
package star.vis;

import star.annotation.Internal;
import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.Localizable;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display="Advanced Rendering Properties", hint="Parameters for Advanced Rendering Capabilities",
          visualId="AdvancedRenderingPropertiesIcon")
public class AdvancedRenderingProperties extends ClientServerObject {
    /**
     * Used both as the storage key and as the bean property link, so the two stay in step.
     */
    private static final String SHADOW_SHARPNESS_OVERRIDE_MODE_TAG = "ShadowSharpnessOverrideMode";
    
    public AdvancedRenderingProperties(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Deprecated read that always returns 0 and ignores the stored Quality value.
     */
    @Deprecated
    public double getQuality() { return 0.0; }

    // Maps a quality in [0, 1] to a sample count; lower quality yields exponentially fewer passes
    private static int convertQualityToRenderPasses(double quality)
    {
        // Negative quality short-circuits to a single pass.
        if (quality < 0)
            {
                return 1;
            }
        // Passes are 10000 divided by 2.5 raised to ten times the quality shortfall: quality 1
        // gives 10000, 0.5 gives 10000/97.66 = 102, and 0 gives 10000/9536.7, truncated to 1;
        // quality above 1 gives more than 10000.
        double denom = Math.pow(2.5, (1 - quality) * 10);
        return denom <= 0 ? 1 : ((int)(10000.0 / denom));
    }

    /**
     * Writes 0 to the Quality key that getTargetQuality reads, then sets the minimum passes from v
     * and raises the maximum to at least that minimum, so v = 0.5 with a maximum of 50 gives min
     * 102 and max 102.
     */
    @Deprecated
    public void setQuality(double v) {
        set("Quality", 0.0);
        int minRenderPasses = convertQualityToRenderPasses(v);
        setMinRenderPasses(minRenderPasses);
        int maxRenderPasses = Math.max(minRenderPasses, getMaxRenderPasses());
        setMaxRenderPasses(maxRenderPasses);
    }

    @StarBeanProperty(display = "Quality", hint="Single control for quality of final image, with higher quality requiring longer rendering time", booleanValues = { @StarBeanProperty.BooleanValue(key="Use_Slider", value = true) })
    @StarBeanBounded(min = 0.0, max = 1.0)
    public double getTargetQuality() { double t = getDouble("Quality"); return t; }

    public void setTargetQuality(double v)
    {
        // The value goes in via setSilently, then a change event is fired explicitly under the
        // bean name TargetQuality rather than the storage key Quality.
        setSilently("Quality", v);
        firePropertyChange("TargetQuality", new NeoDoubleArg(v));
    }

    public void notifyChildrenChanged(NeoProperty args) {
        this.getChangedObservable().notifyObservers();
    }

    /**
     * Values 0 to 3 follow declaration order and are reported by getValue; display names are
     * resolved once from the constant names.
     */
    public enum ShadowSharpnessOverrideMode implements Localizable, SerializableEnum {
        @StarField("Use Displayer Property")
        USE_DISPLAYER_PROPERTY(0),    

        @StarField("No Shadows")
        NO_SHADOWS(1),

        @StarField("Soft Shadows")
        SOFT_SHADOWS(2),

        @StarField("Hard Shadows")
        HARD_SHADOWS(3);

        private final int value;
        private final String presentationName;

        private ShadowSharpnessOverrideMode(int value)
        {
            this.value              = value;
            this.presentationName   = Localizer.getField(name());
        }
        public int getValue() { return this.value; }
        public String getPresentationName() { return this.presentationName; }
    }
    
    @StarBeanProperty(display = "Shadow Override", hint = "Override shadow sharpness for all displayers in the scene", link=SHADOW_SHARPNESS_OVERRIDE_MODE_TAG)
    public ShadowSharpnessOverrideMode getShadowSharpnessOverrideMode() {
        return getEnum(SHADOW_SHARPNESS_OVERRIDE_MODE_TAG, ShadowSharpnessOverrideMode.class);
    }
    public void setShadowSharpnessOverrideMode(ShadowSharpnessOverrideMode v) {
        set(SHADOW_SHARPNESS_OVERRIDE_MODE_TAG, v);
    }

    @StarBeanProperty(display = "Blend Epsilon", hint = "Controls blending among the multiple rendering modes used with advanced rendering", expert = true, booleanValues = { @StarBeanProperty.BooleanValue(key="Use_Slider", value = true) })
    @StarBeanBounded(min = 0.0, max = 1.0)
    public double getOpenGLBlendEpsilon() {
        return getDouble("OpenGLBlendEpsilon");
    }

    public void setOpenGLBlendEpsilon(double v) {
        set("OpenGLBlendEpsilon", v);
    }

    @StarBeanProperty(display = "Min/Max Samples per Pixel", hint = "Bounds on samples per pixel overriding quality settings", expert = true)
    public IntVector getRenderPassesRange() {
        // Returns a new two-element vector with the minimum first.
        IntVector vec = new IntVector();
        vec.add(getMinRenderPasses());
        vec.add(getMaxRenderPasses());
        return vec;
    }

    public void setRenderPassesRange(IntVector vec) {
        // Any size other than 2 shows an error dialog and leaves both bounds unchanged.
        if (vec.size() != 2) {
            (new ErrorDialog("Vector size must be 2.")).show();
            return;
        }
        
        // The smaller element becomes the minimum and each is clamped to at least 1 after
        // ordering, so (8, 2) sets max 8 and min 2, (5, 5) takes the else branch, and (0, -3) ends
        // as min 1 and max 1.
        if (vec.elementAt(0) < vec.elementAt(1)) {
            setMinRenderPasses(Math.max(1, vec.elementAt(0)));
            setMaxRenderPasses(Math.max(1, vec.elementAt(1)));
        } else {
            setMaxRenderPasses(Math.max(1, vec.elementAt(0)));
            setMinRenderPasses(Math.max(1, vec.elementAt(1)));
        }
    }

    public int getMaxRenderPasses() {
        return getInt("MaxRenderPasses");
    }


    public void setMaxRenderPasses(int v) {
        set("MaxRenderPasses", v);
    }


    public int getMinRenderPasses() {
        return getInt("MinRenderPasses");
    }


    public void setMinRenderPasses(int v) {
        set("MinRenderPasses", v);
    }

    /**
     * Deprecated fixed value; the matching setter discards its argument.
     */
    @Deprecated
    @Internal
    public int getMaxInnerRenderIterations() { return 1000; }

    @Deprecated
    @Internal
    public void setMaxInnerRenderIterations(int v) { }

    @StarBeanProperty(display = "Noise Reduction", hint = "Controls an adaptive blur filter that depends on the estimated noise level in the image", booleanValues = { @StarBeanProperty.BooleanValue(key="Use_Slider", value = true) })
    @StarBeanBounded(min = 0.0, max = 1.0)
    public double getNoiseReduction() {
        return getDouble("NoiseReduction");
    }

    public void setNoiseReduction(double v) {
        set("NoiseReduction", v);
    }
}
