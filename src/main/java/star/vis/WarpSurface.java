/*
 * Stores the part's warp settings as keyed values: the vector field function and the
 * relative-or-absolute options object as child objects, and the scale factor, auto scale flag and
 * auto scale value as plain values. Getters and setters read and write those keys directly.
 * createEditor opens the creation panel for the part's simulation, and journalChild turns the two
 * child objects back into getter calls.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.FieldFunction;
import star.common.Part;
import star.common.RelativeOrAbsoluteWarpVectorOptions;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.WarpCreatePanel;

/**
 * A part whose surface is displaced by a vector field, scaled by a factor or automatically.
 * The keys are the ones PartManager.createWarpSurface sends.
 */
@StarBean(display = "Warp", hint = "Vector Warp Surface Part", visualId = "PartWarpSurfaceNodeIcon")
public class WarpSurface extends Part implements ScreenplayComponentNameProvider {

    /**
     * Each tag is the key under which one setting is stored; a getter and its setter must use the
     * same tag.
     */
    private static final String FIELD_FUNCTION_TAG = "FieldFunction";
    private static final String SCALE_FACTOR_TAG = "ScaleFactor";
    private static final String AUTO_SCALE_TAG = "AutoScale";
    private static final String AUTO_SCALE_VALUE_TAG = "AutoScaleValue";
    private static final String RELATIVE_OR_ABSOLUTE_TAG = "RelativeOrAbsoluteWarpVectorOptions";

    public WarpSurface(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * The three boolean values are passed to the Vector Field property under the keys vectors,
     * arrays and positions, and all three are set to true.
     */
    @StarBeanProperty(display = "Vector Field", hint = "Warp surface vector", booleanValues = {
        @StarBeanProperty.BooleanValue(key = "vectors", value = true),
        @StarBeanProperty.BooleanValue(key = "arrays", value = true),
        @StarBeanProperty.BooleanValue(key = "positions", value = true)
    })
    public FieldFunction getFieldFunction() {
        return (FieldFunction) getClientServerObject(FIELD_FUNCTION_TAG);
    }

    public void setFieldFunction(FieldFunction fun) {
        set(FIELD_FUNCTION_TAG, fun);
    }

    /**
     * Besides the property row, the scale factor is exposed to screenplay animation through
     * WarpSurface_ScaleFactor.
     */
    @StarBeanProperty(display = "Scale Factor", hint = "Scale factor for warp surface")
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.WarpSurface_ScaleFactor)
    public double getScaleFactor() {
        return getDouble(SCALE_FACTOR_TAG);
    }

    public void setScaleFactor(double v) {
        set(SCALE_FACTOR_TAG, v);
    }

    @StarBeanProperty(display = "Auto Scale", hint = "Scale the warp automatically")
    public boolean getAutoScale() {
        return getBoolean(AUTO_SCALE_TAG);
    }

    public void setAutoScale(boolean v) {
        set(AUTO_SCALE_TAG, v);
    }

    /**
     * Read from its own key, apart from ScaleFactor; nothing in this class derives one from the
     * other.
     */
    @StarBeanProperty(display = "Auto Scale Value", hint = "Scale value used when auto scale is on")
    public double getAutoScaleValue() {
        return getDouble(AUTO_SCALE_VALUE_TAG);
    }

    public void setAutoScaleValue(double v) {
        set(AUTO_SCALE_VALUE_TAG, v);
    }

    @StarBeanProperty(display = "Relative or Absolute", hint = "Whether the vector is relative to the surface or absolute coordinates")
    public RelativeOrAbsoluteWarpVectorOptions getRelativeOrAbsoluteVectorWarpOptions() {
        return (RelativeOrAbsoluteWarpVectorOptions) getClientServerObject(RELATIVE_OR_ABSOLUTE_TAG);
    }

    /**
     * Always true for this part, whatever its settings.
     */
    public boolean hasPointData() {
        return true;
    }

    @Override
    public SourceEditorPanel createEditor() {
        return new WarpCreatePanel(getSimulation());
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        // Only the field function and the options object are matched, by reference; any other
        // child is journalled by Part.
        if (child == getFieldFunction()) {
            j += "getFieldFunction()";
        } else if (child == getRelativeOrAbsoluteVectorWarpOptions()) {
            j += "getRelativeOrAbsoluteVectorWarpOptions()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }
}
