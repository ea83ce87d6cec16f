package star.vis;

import star.annotation.Internal;
import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An image mapped into 3D space.
 *
 * @see ImageAnnotation2D
 */
@StarBean(display = "3D Image Annotation", hint = "Displays an image mapped into 3D space. Use Export Image(s)... to copy saved image data.", visualId = "3DAnnotationNodeIcon")
public class ImageAnnotation extends ImageAnnotationBase {
    /**
     * These keys name the stored properties, and each getter and setter pair must use the same
     * string.
     */
    private static final String NORMAL_TAG = "Normal";
    private static final String ROTATION_TAG = "Rotation";
    
    /**
     * Create an image annotation
     * @param key
     */
    public ImageAnnotation(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Get the height of the 3D annotation.
     * @return the height
     */
    @Override
    @StarBeanProperty(display = "Default Height", hint = "Default height", expert = true)
    @StarBeanBounded(min = 0.0, includeMin = false)
    public double getDefaultHeight() {
        // Overridden only to attach bean metadata. The bound excludes 0, so the declared height is
        // strictly positive.
        return super.getDefaultHeight();
    }

    /**
     * Set the height of the 3D annotation.
     * @param h height
     */
    @Override
    public void setDefaultHeight(double h) {
        super.setDefaultHeight(h);
    }

    /**
     * Get the position of the 3D annotation.
     * @return the position
     */
    @Override
    @StarBeanProperty(display = "Default Position", hint = "Default position", expert = true)
    public DoubleVector getDefaultPosition() {
        // Overridden only to expose the position as an expert bean property.
        return super.getDefaultPosition();
    }

    /**
     * Set the position of the 3D annotation.
     * @param v position
     */
    @Override
    public void setDefaultPosition(DoubleVector v) {
        super.setDefaultPosition(v);
    }

    /**
     * Get the width of the 3D annotation.
     * @return the width
     */
    @Override
    @StarBeanProperty(display = "Default Width", hint = "Default width", expert = true)
    @StarBeanBounded(min = 0.0, includeMin = false)
    public double getDefaultWidth() {
        // Like the height, declared strictly positive.
        return super.getDefaultWidth();
    }

    /**
     * Set the width of the 3D annotation.
     * @param w width
     */
    @Override
    public void setDefaultWidth(double w) {
        super.setDefaultWidth(w);
    }

    /**
     * Set the annotation normal
     * @param v the normal vector
     */
    public void setNormal(DoubleVector v) {
        // A vector of any other length is ignored without a message and the previous normal stays.
        // A null vector throws here.
        if (v.size() == 3) {
            set(NORMAL_TAG, v);
        }
    }

    /**
     * Get the normal
     * @return the normal vector
     */
    public DoubleVector getNormal() {
        return getDoubleVector(NORMAL_TAG);
    }

    /**
     * Set the rotation
     */
    public void setRotation(double r) {
        set(ROTATION_TAG, r);
    }

    /**
     * Get the rotation
     * @return the rotation
     */
    public double getRotation() {
        // No range is applied to the rotation, either here or in setRotation.
        return getDouble(ROTATION_TAG);
    }

    /**
     * Attempts to redo the annotation.
     * @param args
     */
    @Internal
    @Deprecated
    public void RedoAnnotation(NeoProperty args) {
        // Fire the property change so that listeners redo the annotation.
        firePropertyChange("Redo");
    }
}
