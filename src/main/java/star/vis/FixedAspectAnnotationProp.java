/*
 * Scene-level properties of a fixed aspect annotation. It adds a width stretch factor stored under
 * its own tag and overrides the inherited coordinate system, height, interactive, location and
 * position accessors. Each override calls the parent unchanged and exists to attach bean metadata
 * such as display names, expert flags, links, bounds and, for height and position, screenplay
 * animation bindings.
 */
package star.vis;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.annotation.StarBeanProperty;

/**
 * Defines the properties of a fixed aspect annotation in a scene.
 */
public abstract class FixedAspectAnnotationProp extends AnnotationProp
{
	/**
	 * This tag differs from the DefaultWidthStretchFactor tag in FixedAspectAnnotation, so the
	 * per-scene factor and the annotation's default are stored separately.
	 */
	private static final String WIDTH_STRETCH_FACTOR_TAG = "WidthStretchFactor";

	public FixedAspectAnnotationProp(final ClientServerObjectKey key)
	{
		super(key);
	}

    /**
     * Amount by which the annotation should stretch in the horizontal direction.
     */
    @StarBeanProperty(display = "Width Stretch Factor", hint = "Amount by which the annotation is stretched in the horizontal direction")
    @StarBeanBounded(min = FixedAspectAnnotation.MINIMUM_WIDTH_STRETCH_FACTOR,
		                     includeMin = false)
    public double getWidthStretchFactor()
    {
        // The bound reuses the annotation's minimum of 0.0 with includeMin false, so valid factors
        // are strictly positive. setWidthStretchFactor stores any value without checking it.
        return getDouble(WIDTH_STRETCH_FACTOR_TAG);
    }

	/**
	 * Set the width stretch factor.
	 * @param factor The new width stretch factor.
	 */
	public void setWidthStretchFactor(final double factor)
	{
		set(WIDTH_STRETCH_FACTOR_TAG, factor);
	}

    /**
     * Overridden to mark the property as expert and link it to CoordinateSystem; the value comes
     * from the parent.
     */
    @Override
    @StarBeanProperty(display = "Coordinate System", hint = "Coordinate system in which annotation's position and size are defined", link = "CoordinateSystem", expert=true )
    public CoordinateSystemMode getCoordinateSystemEnum()
    {
        return super.getCoordinateSystemEnum();
    }

    @Override
    public void setCoordinateSystem(CoordinateSystemMode v)
    {
        super.setCoordinateSystem(v);
    }

    /**
     * The bound excludes 0, so a height must be strictly positive. The animation annotation lets a
     * screenplay drive this property.
     */
    @Override
    @StarBeanProperty(display = "Height", hint = "Height of the annotation in this scene")
    @StarBeanBounded(min = 0.0, includeMin = false)
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.AnnotationProp_Height)
    public double getHeight()
    {
        return super.getHeight();
    }

    @Override
    public void setHeight(double height)
    {
        super.setHeight(height);
    }

    @Override
    @StarBeanProperty(expert=true, display = "Interactive", hint = "Interactively move annotation with the mouse.  (Valid only in 'Viewport' coordinates and 'Foreground' location)")
    public boolean getInteractive()
    {
        return super.getInteractive();
    }

    @Override
    public void setInteractive(boolean interactive)
    {
        super.setInteractive(interactive);
    }

	/**
	 * Like the coordinate system, the location is marked expert and linked, here to Location.
	 */
	@Override
	@StarBeanProperty(display = "Location", hint = "Location of the annotation relative to the 3D objects", expert=true, link = "Location" )
	public DisplayLocationMode getLocationEnum()
	{
			return super.getLocationEnum();
	}

    @Override
    public void setLocation(DisplayLocationMode location)
    {
        super.setLocation(location);
    }

    /**
     * Position is bound to screenplay animation in the same way as height.
     */
    @Override
    @StarBeanProperty(display = "Position", hint = "Position of the annotation in this scene")
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.AnnotationProp_Position)
    public DoubleVector getPosition()
    {
        return super.getPosition();
    }

    @Override
    public void setPosition(DoubleVector position)
    {
        super.setPosition(position);
    }
}
