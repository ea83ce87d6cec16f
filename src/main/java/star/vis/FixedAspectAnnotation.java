package star.vis;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.annotation.StarBeanProperty;

/**
 * This class defines an {@link Annotation} that must maintain a fixed aspect
 * ratio. Defines properties for width and height.
 */
public abstract class FixedAspectAnnotation extends Annotation
{
    /**
     * The stored key is "DefaultWidthStretchFactor", and it must stay unchanged for stored values
     * to keep resolving.
     */
    private static final String PREFERRED_WIDTH_STRETCH_FACTOR_TAG = "DefaultWidthStretchFactor";

    /**
     * The minimum is exclusive wherever it is used, so a factor must be strictly greater than 0.
     * FixedAspectAnnotationProp shares it.
     */
    protected static final double MINIMUM_WIDTH_STRETCH_FACTOR = 0.0;

    protected FixedAspectAnnotation(final ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * The overrides exist to attach bean metadata, and the default height must be strictly
     * positive.
     */
    @Override
    @StarBeanProperty(expert=true, display = "Default Height", hint = "Default height")
    @StarBeanBounded(min = 0.0, includeMin = false)
    public double getDefaultHeight()
    {
        return super.getDefaultHeight();
    }

    @Override
    public void setDefaultHeight(double height)
    {
        super.setDefaultHeight(height);
    }

    @Override
    @StarBeanProperty(expert=true, display = "Default Position", hint = "Default position")
    public DoubleVector getDefaultPosition()
    {
        return super.getDefaultPosition();
    }

    @Override
    public void setDefaultPosition(DoubleVector position)
    {
        super.setDefaultPosition(position);
    }

    /**
     * Amount by which the annotation should stretch in the horizontal direction.
     */
    @StarBeanProperty(expert=true, display = "Default Width Stretch Factor", hint = "Default amount by which the annotation is stretched in the horizontal direction")
    @StarBeanBounded(min = MINIMUM_WIDTH_STRETCH_FACTOR, includeMin = false)
    public double getDefaultWidthStretchFactor()
    {
        return getDouble(PREFERRED_WIDTH_STRETCH_FACTOR_TAG);
    }

    /**
     * Set the width stretch factor.
     * @param factor The new width stretch factor.
     */
    public void setDefaultWidthStretchFactor(final double factor)
    {
        set(PREFERRED_WIDTH_STRETCH_FACTOR_TAG, factor);
    }

    @Override
	public void setOpacity(double opacity)
	{
		// Only forwards to the superclass.
		super.setOpacity(opacity);
	}
}
