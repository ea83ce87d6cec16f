/*
 * Exposes a visualization transform made of rotation, translation and scale as editable,
 * animatable properties. Every getter only delegates to VisTransform and adds annotations. The
 * bean-property annotations supply editor labels and editors. The animation annotations tie
 * rotation angle, rotation origin, rotation axis, translation and scale to one keyframe-sequence
 * operation, the same one named on the class. isSimple and isUserTransform both return true.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.common.ScalarPhysicalQuantityInput;
import star.common.screenplay.StarAnimatedBean;
import star.common.screenplay.StarBeanAnimationProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A simple user transform
 */
@StarBean
(
    display = "Simple Transform",
    hint = "A Simple Transform"
)
@StarAnimatedBean
(
    operation = "star.screenplay.operations.vis.SimpleTransformKeyframeSequence"
)
public class SimpleTransform extends VisTransform
{

    /**
     * The Constructor
     * @param anID the key
     */
    public SimpleTransform(ClientServerObjectKey anID)
    {
        super(anID);
    }

    // Both flags are constant for this class, so no instance can report itself as anything but a
    // simple user transform.
    @Override
    public boolean isSimple()
    {
        return true;
    }

    @Override
    public boolean isUserTransform()
    {
        return true;
    }

    // The coordinate system is editable but carries no animation annotation, unlike the five
    // properties below it.
    @Override
    @StarBeanProperty
    (
        display = "Coordinate System",
        hint = "Coordinate system properties are specified in"
    )
    public CoordinateSystem getCoordinateSystem()
    {
        return super.getCoordinateSystem();
    }

    @Override
    @StarBeanProperty
    (
        display = "Rotation Angle",
        hint = "Angle of rotation about rotation axis"
    )
    @StarBeanAnimationProperty
    (
        operation = "star.screenplay.operations.vis.SimpleTransformKeyframeSequence"
    )
    public ScalarPhysicalQuantityInput getRotationAngleInput()
    {
        return super.getRotationAngleInput();
    }

    @Override
    @StarBeanProperty
    (
        display = "Rotation Origin",
        hint = "Axis of rotation origin",
        editor = CoordinateInputEditor.class
    )
    @StarBeanAnimationProperty
    (
        operation = "star.screenplay.operations.vis.SimpleTransformKeyframeSequence"
    )
    public CoordinateInput getRotationOriginInput()
    {
        return super.getRotationOriginInput();
    }

    // Origin and axis together give the line that the rotation angle turns about.
    @Override
    @StarBeanProperty
    (
        display = "Rotation Axis",
        hint = "Axis of rotation",
        editor = CoordinateInputEditor.class
    )
    @StarBeanAnimationProperty
    (
        operation = "star.screenplay.operations.vis.SimpleTransformKeyframeSequence"
    )
    public CoordinateInput getRotationAxisInput()
    {
        return super.getRotationAxisInput();
    }

    @Override
    @StarBeanProperty
    (
        display = "Translation",
        hint = "Translation vector",
        editor = CoordinateInputEditor.class
    )
    @StarBeanAnimationProperty
    (
        operation = "star.screenplay.operations.vis.SimpleTransformKeyframeSequence"
    )
    public CoordinateInput getTranslationInput()
    {
        return super.getTranslationInput();
    }

    // Scale is a plain DoubleVector rather than a CoordinateInput, so it names no
    // CoordinateInputEditor and uses the default editor.
    @Override
    @StarBeanProperty
    (
        display = "Scale",
        hint = "Scaling vector"
    )
    @StarBeanAnimationProperty
    (
        operation = "star.screenplay.operations.vis.SimpleTransformKeyframeSequence"
    )
    public DoubleVector getScale()
    {
        return super.getScale();
    }

}
