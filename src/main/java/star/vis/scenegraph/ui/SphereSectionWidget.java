package star.vis.scenegraph.ui;

import java.util.Observable;
import java.util.Observer;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.vis.Bounds3D;
import star.vis.SphereNotifier;
import star.vis.scenegraph.DrawableScene;

/**
 * Section widget whose sphere is described only by the Center and Radius properties.
 */
public class SphereSectionWidget extends SectionWidget
{
    //
    // Keys for obtaining properties.
    //
    private final static String PROPKEY_CENTER = "Center";
    private final static String PROPKEY_RADIUS = "Radius";

    //
    // The default values.
    //
    public final static double[] DEFAULT_CENTER = 
        {0.0, 0.0, 0.0};
    public final static double DEFAULT_RADIUS = 1.0;

    /*
     * The WidgetObserver.
     */
    private WidgetObserver _obsvrWdgt;

    /*
     * Default Constructor
     */
    public SphereSectionWidget(DrawableScene scene)
    {
        super(scene);

        NeoProperty props = getProperties();
        props.put(PROPKEY_CENTER, new DoubleVector(DEFAULT_CENTER));
        props.put(PROPKEY_RADIUS, DEFAULT_RADIUS);
        setProperties(props);
        
        _obsvrWdgt = new WidgetObserver();
        // Every change published through getChangedObservable is republished to _widgetObservable
        // as a sphere notifier.
        getChangedObservable().addObserver(_obsvrWdgt);
    }

    /**
     * @return the center of the sphere
     */
    public DoubleVector getCenter()
    {
        return getProperties().getDoubleVector(PROPKEY_CENTER);
    }

    /**
     * @return the radius of the sphere
     */
    public double getRadius()
    {
        return getProperties().getDouble(PROPKEY_RADIUS);
    }

    /**
     * Bounds are deliberately ignored; only centre and radius define the sphere.
     */
    @Override
    public void setBounds(Bounds3D bnds)
    {
        // We don't do anything with Bounds.
    }

    @Override
    public DoubleVector getPosition()
    {
        // The widget's position is the sphere centre.
        return getCenter();
    }

    /**
     * Place the center of the sphere to the designated value 
     *  @param vctCenter the new center
     */
    public void setCenter(DoubleVector vctCenter)
    {
        NeoProperty props = getProperties();
        props.put(PROPKEY_CENTER, vctCenter);
        setProperties(props);
    }

    /**
     * Set the radius of the sphere
     *  @param radius the new radius
     */
    public void setRadius(double radius)
    {
        NeoProperty props = getProperties();
        props.put(PROPKEY_RADIUS, radius);
        setProperties(props);
    }

    //////////////////////////////////////////////////////////////////////////////
    // * WidgetObserver * //
    ////////////////////////

    /**
     * Observer of events through the getChangedObservable()
     */
    class WidgetObserver implements Observer
    {
        @Override
        public void update(Observable o, Object arg)
        {
            // Get the description of the current sphere.
            double[] center = getCenter().toDoubleArray();
            double radius = getRadius();

            SphereNotifier notifier;

            // Determine whether this notification is the result of an interactive
            // change, or a change applied through the SectionWidget API.
            if (isInteracting()) {
                notifier = new SphereNotifier.SphereChangedNotifier(center, radius);
            } else {
                notifier = new SphereNotifier.SphereApplyNotifier(center, radius);
            }

            // Notify the observers
            _widgetObservable.notifyObservers(notifier);
        }
    }
}
