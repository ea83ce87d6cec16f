/*
 * Exposes a 3D image annotation's height, position, width, normal and rotation as bean properties
 * that the screenplay animation system can drive. Height, position and width pass straight through
 * to the base class, while normal and rotation are read and written by string tag on the
 * client-server object. The normal setter stores only a usable vector and otherwise raises a user
 * error. The screenplay name provider gives the rotation property a localized label and defers
 * every other property to the superclass.
 */
package star.vis;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoErrorManager;
import star.base.neo.UserException;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Image Annotation object.
 */
@StarBean(
  display = "3D Image Annotation",
  hint    = "Displays an image mapped into 3D space.",
  visualId= "3DAnnotationNodeIcon"
)
public class ImageAnnotationProp extends ImageAnnotationPropBase
                                 implements ScreenplayComponentNameProvider {

    /**
     * Localized message reported by setNormal when it rejects a vector.
     */
    @StarField("Normal must consist of three values with at least one " +
               "value unequal to zero.")
    static final String INVALID_NORMAL_MESSAGE =
      Localizer.getField("INVALID_NORMAL_MESSAGE");
    @StarField("Rotation")
    private static final String SCREENPLAY_ROTATION_LABEL =
      Localizer.getField("SCREENPLAY_ROTATION_LABEL");
    /**
     * Keys under which rotation and normal are stored; each getter and setter pair must use the
     * same string.
     */
    private static final String ROTATION_TAG = "Rotation";
    private static final String NORMAL_TAG = "Normal";

    public ImageAnnotationProp(ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(
            display = "Height",
            hint = "Height of the image in world coordinates"
    )
    @StarBeanAnimationProperty(
            screenplayProperty = ScreenplayProperty.AnnotationProp_Height
    )
    public double getHeight() {
        return super.getHeight();
    }

    public void setHeight(double height) {
        super.setHeight(height);
    }

    @StarBeanProperty(
            display = "Position",
            hint = "Center of the image in world coordinates"
    )
    @StarBeanAnimationProperty(
            screenplayProperty = ScreenplayProperty.AnnotationProp_Position
    )
    public DoubleVector getPosition() {
        return super.getPosition();
    }

    @Override
    public void setPosition(DoubleVector position) {
        super.setPosition(position);
    }

    @StarBeanProperty(
            display = "Width",
            hint = "Width of the image in world coordinates"
    )
    @StarBeanAnimationProperty(
            screenplayProperty = ScreenplayProperty.AnnotationProp_Width
    )
    public double getWidth() {
        return super.getWidth();
    }

    /**
     * The normal is bound to the same ImageAnnotationProp_Rotation screenplay property as
     * getRotation, so getNameForScreenplayProperty also labels it "Rotation".
     */
    @StarBeanProperty(
      display = "Normal",
      hint    = "Normal of the image plane in world coordinates"

    )
    @StarBeanAnimationProperty(
            screenplayProperty = ScreenplayProperty.ImageAnnotationProp_Rotation
    )
    public DoubleVector getNormal() {
        return this.getDoubleVector(NORMAL_TAG);
    }

    public void setNormal(DoubleVector nv) {
        // Only a three-component vector with at least one non-zero component is stored, e.g.
        // (0,0,1) is accepted, while (0,0,0) or a two-value vector goes to the error manager and
        // leaves the stored normal as it was.
        if (nv.size() == 3 &&
            (nv.get(0).doubleValue() != 0 ||
             nv.get(1).doubleValue() != 0 ||
             nv.get(2).doubleValue() != 0)) {
            this.set(NORMAL_TAG, nv);
        } else {
            NeoErrorManager.getSingleton().notify(
              new UserException(INVALID_NORMAL_MESSAGE));
        }
    }

    @StarBeanProperty(
            display = "Rotation",
            hint = "Rotation in degrees of the image about the normal, around the center"
    )
    @StarBeanAnimationProperty(
            screenplayProperty = ScreenplayProperty.ImageAnnotationProp_Rotation
    )
    public double getRotation() {
        return this.getDouble(ROTATION_TAG);
    }

    public void setRotation(double r) {
        this.set(ROTATION_TAG, r);
    }

    @Internal
    @Override
    public String getNameForScreenplayProperty(ScreenplayProperty screenplayProperty) {
        // Identity comparison is enough because ScreenplayProperty constants are compared by
        // reference here; any property other than rotation falls through to the superclass name.
        if (screenplayProperty == ScreenplayProperty.ImageAnnotationProp_Rotation) {
            return SCREENPLAY_ROTATION_LABEL;
        }
        return super.getNameForScreenplayProperty(screenplayProperty);
    }
}
