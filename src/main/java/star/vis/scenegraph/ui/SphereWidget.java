/*
 * Keeps a sphere's radius and position as entries in the widget's property set, starting at radius
 * 1.0 at the origin. ShapeWidget calls updatePosition after setPosition, bounds changes and moves
 * of its point widget, and getPosition reads the same entry back.
 */
package star.vis.scenegraph.ui;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.vis.scenegraph.DrawableScene;

public final class SphereWidget extends ShapeWidget
{
    /*
     * Sphere's properties.
     */
    private final String PROPKEY_RADIUS = "Radius";
    private final String PROPKEY_POSITION = "Position";

    /*
     * The default values for the SphereWidget.
     */
    public static final double[] DEFAULT_POSITION = {0.0, 0.0, 0.0};
    public static final double DEFAULT_RADIUS = 1.0;
    
    /*
     * Default Constructor
     */
    public SphereWidget(DrawableScene scene)
    {
        super(scene);
        
        // Initialise the spherical information.
        double radius = DEFAULT_RADIUS;
        double[] postn = DEFAULT_POSITION;
        DoubleVector vctPostn = new DoubleVector(postn);
    
        // Both defaults are put into one property set and written back in a single setProperties
        // call.
        NeoProperty props = getProperties();
        props.put(PROPKEY_RADIUS, radius);
        props.put(PROPKEY_POSITION, vctPostn);
        setProperties(props);
    }

    /**
     * @return the radius of the sphere widget.
     */
    public double getRadius()
    {
        NeoProperty props = getProperties();
        return props.getDouble(PROPKEY_RADIUS);
    }

    /**
     * @param r the radius of the sphere widget.
     */
    public void setRadius(double r)
    {
        NeoProperty props = getProperties();
        props.put(PROPKEY_RADIUS, r);
        setProperties(props);
    }

    @Override
    public final DoubleVector getPosition()
    {
        NeoProperty props = getProperties();
        return props.getDoubleVector(PROPKEY_POSITION);
    }

    @Override
    protected final void updatePosition(DoubleVector vct)
    {
        NeoProperty props = getProperties();
        props.put(PROPKEY_POSITION, vct);
        setProperties(props);
    }
}
