/*
 * Defines a user-created periodic repeat transform for graphics. It reuses the rotation,
 * translation and scale inputs of VisTransform and adds a repeat count and an alternate-values
 * flag, both stored as keyed properties. Most getters only call the superclass, so that they can
 * carry display annotations for the property sheet. The rotation axis, the rotation origin and the
 * translation are shown through a coordinate input editor.
 */
package star.vis;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Graphics Periodic Repeat", hint = "A user-defined periodic repeat transform")
public class GraphicsPeriodicRepeat extends VisTransform {

    /**
     * Property name used by both the anti-periodic getter and setter. It is public, so the same
     * name can be used outside this class.
     */
    public static final String ANTI_PERIODIC_KEY = "AntiPeriodic";

    /**
     * @param key The key for this object.
     */
    public GraphicsPeriodicRepeat(ClientServerObjectKey key) {
        super(key);
    }

    /** @return True */
    public boolean isPeriodic() {
        // This is a constant answer: every instance reports itself as periodic, whatever its
        // repeat count.
        return true;
    }

    /** @return True */
    public boolean isUserTransform() {
        return true;
    }

    /**
     * @return The coordinate system for this object
     */
    @StarBeanProperty(display = "Coordinate System", hint = "Coordinate system properties are specified in")
    public CoordinateSystem getCoordinateSystem() {
        // This override exists only to attach the bean annotation. The system itself comes from
        // VisTransform.
        return super.getCoordinateSystem();
    }

    /** @return The number of repeats */
    @StarBeanProperty(display = "Number Of Repeats", hint = "Number Of Repeats")
    @StarBeanBounded(min=0, includeMin=true)
    public int getNumberOfRepeats() {
        // The bound declares zero as the smallest count shown as valid, with zero itself allowed.
        return getInt("NumberOfRepeats");
    }

    /** @param num Number of repeats */
    public void setNumberOfRepeats(int num) {
        set("NumberOfRepeats", num);
    }

    /** @return Axis of Rotation */
    @StarBeanProperty(display = "Rotation Axis", hint = "Axis of Rotation", editor = CoordinateInputEditor.class)
    public CoordinateInput getRotationAxisInput() {
        return super.getRotationAxisInput();
    }

    @Override
    @StarBeanProperty(display = "Rotation Origin", hint = "Axis of Rotation Origin", editor = CoordinateInputEditor.class)
    public CoordinateInput getRotationOriginInput() {
        return super.getRotationOriginInput();
    }

    @StarBeanProperty(display = "Translation", hint = "Translation Vector", editor=CoordinateInputEditor.class)
    public CoordinateInput getTranslationInput() {
        return super.getTranslationInput();
    }

    @StarBeanProperty(display = "Scale", hint = "Scaling Vector")
    public DoubleVector getScale() {
        return super.getScale();
    }

    @StarBeanProperty(display = "Rotation Angle", hint = "Angle of rotation about rotation axis")
    public ScalarPhysicalQuantityInput getRotationAngleInput() {
        return super.getRotationAngleInput();
    }

    @StarBeanProperty(display = "Alternate Values", hint = "If checked, the scalar and vector values are negated with each repetition")
    public boolean getAntiPeriodic() {
        // This is read from the same key that setAntiPeriodic writes. When it is true, the display
        // hint says scalar and vector values change sign on each repeat.
        return getBoolean(ANTI_PERIODIC_KEY);
    }

    public void setAntiPeriodic(boolean antiperiodic) {
        set(ANTI_PERIODIC_KEY, antiperiodic);
    }
}
