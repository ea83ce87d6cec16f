/*
 * Keeps a cone's two end radii and two end positions in the widget's property set and tracks which
 * end is active. Both constructors write the same five properties with the widget hidden: one
 * takes the values from a ConeDataProvider, and the other uses unit radii and endpoints (0,0,0)
 * and (0,0,1). Accessors without an index act on the active end, while indexed ones take 0 for
 * start and 1 for end. Switching the active end, or setting the active end's position, moves
 * _wdgtPoint to that end, and updatePosition writes a moved position back into the active end's
 * property.
 */
package star.vis.scenegraph.ui;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.ConeDataProvider;
import star.vis.scenegraph.DrawableScene;

/**
 * This class defines a cone widget.
 *
 */
public final class ConeWidget extends ShapeWidget {

    //--------------------------------------------------------------------------------------------

    private static final String PROPKEY_RADIUS_START = "StartRadius";
    private static final String PROPKEY_RADIUS_END   = "EndRadius";
    private static final String PROPKEY_POSITION_START = "StartPosition";
    private static final String PROPKEY_POSITION_END   = "EndPosition";

    /**
     * Index 0 is the start end and 1 the end end; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] _radiusTags = new String[] {
                PROPKEY_RADIUS_START,
                PROPKEY_RADIUS_END
            };

    private static final String[] _postnTags = new String[] {
                PROPKEY_POSITION_START,
                PROPKEY_POSITION_END
            };

    public static final double[] DEFAULT_RADII = new double[] {
            1.0,
            1.0
    };

    public static final double[][] DEFAULT_ENDPOINTS = new double[][] {
            new double[] { 0, 0, 0 },
            new double[] { 0, 0, 1 }
    };

    //--------------------------------------------------------------------------------------------

    private int _idxActv = 0;

    //--------------------------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param scene the scene
     * @param data the provider of the initial radii and end points
     */
    public ConeWidget(DrawableScene scene, ConeDataProvider data) {
        super(scene);

        // Radii and endpoint coordinates are read from the provider's current values.
        double radiusStart = data.getStartRadius().getValue();
        double radiusEnd = data.getEndRadius().getValue();

        // Get the vector values from data
        DoubleVector vctStartPostn = data.getStartCoordinate().getValue();
        DoubleVector vctEndPostn = data.getEndCoordinate().getValue();

        // Initialise
        NeoProperty props = getProperties();
        // The cone starts hidden, and all five values are written back with one setProperties
        // call.
        props.put("Visible", false);
        props.put(PROPKEY_RADIUS_START, radiusStart);
        props.put(PROPKEY_RADIUS_END, radiusEnd);
        props.put(PROPKEY_POSITION_START, vctStartPostn);
        props.put(PROPKEY_POSITION_END, vctEndPostn);
        setProperties(props);
    }

    public ConeWidget(DrawableScene scene) {
        super(scene);

        double radiusStart = DEFAULT_RADII[0];
        double radiusEnd   = DEFAULT_RADII[1];
        DoubleVector vctStartPostn = new DoubleVector(DEFAULT_ENDPOINTS[0]);
        DoubleVector vctEndPostn = new DoubleVector(DEFAULT_ENDPOINTS[1]);

        // Initialise
        NeoProperty props = getProperties();
        props.put("Visible", false);
        props.put(PROPKEY_RADIUS_START, radiusStart);
        props.put(PROPKEY_RADIUS_END, radiusEnd);
        props.put(PROPKEY_POSITION_START, vctStartPostn);
        props.put(PROPKEY_POSITION_END, vctEndPostn);
        setProperties(props);
    }

    /**
     * Get the index of the active point
     *
     * @return the index of the active point
     */
    public int getActivePoint() {
        return _idxActv;
    }

    /**
     * Set the index of the active point
     *
     * @param idx the index of the active point
     */
    public void setActivePoint(int idx) {

        // Set the index
        if(_idxActv != idx) {
            // The point widget moves only when the active end actually changes.
            _idxActv = idx;

            // Set the position to the active point
            _wdgtPoint.setPosition(getPosition());
        }
    }

    public double getRadius() {
        return getRadius(_idxActv);
    }

    public double getRadius(int idx) {
        NeoProperty props = getProperties();
        return props.getDouble(_radiusTags[idx]);
    }

    /**
     * Writes only the active end's radius; the point widget is not moved.
     */
    public void setRadius(double r) {
        NeoProperty props = getProperties();
        props.put(_radiusTags[_idxActv], r);
        setProperties(props);
    }

    //--------------------------------------------------------------------------------------------

    public void setRadius(int idx, double r) {
        NeoProperty props = getProperties();
        props.put(_radiusTags[idx], r);
        setProperties(props);
    }

    @Override
    public final DoubleVector getPosition() {
        return getPosition(_idxActv);
    }

    public DoubleVector getPosition(int idx) {
        NeoProperty props = getProperties();
        return props.getDoubleVector(_postnTags[idx]);
    }

    public void setPosition(int idx, DoubleVector vct) {
        NeoProperty props = getProperties();
        props.put(_postnTags[idx], vct);
        setProperties(props);

        //If the index passed in is the active index, then also set the position
        if (idx == this._idxActv) {
            // Editing the inactive end leaves the point widget where it is.
            _wdgtPoint.setPosition(this.getPosition());
        }
    }

    @Override
    protected final void updatePosition(DoubleVector vct) {
        NeoProperty props = getProperties();
        props.put(_postnTags[_idxActv], vct);
        setProperties(props);
    }

    //--------------------------------------------------------------------------------------------
}
