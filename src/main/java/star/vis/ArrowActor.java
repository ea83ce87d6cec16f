/*
 * Configures an arrow glyph by sending named properties to the inherited glyph actor. Each single
 * setter builds a one-entry NeoProperty and passes it to setProperties. setArrowSpecificParameters
 * instead packs all eight entries into one NeoProperty, so they travel in a single call. Vectors
 * become DoubleVector values through Vector3.toArray, while scalars, ints and the invert flag are
 * stored as given.
 */
package star.vis;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.Vector3;
import star.vis.scenegraph.DrawableScene;

public class ArrowActor extends GlyphActor {

    /**
     * These are the property names passed through setProperties. Each is used by its single setter
     * and again by setArrowSpecificParameters, so both paths write the same entry.
     */
    private static final String PROPKEY_ARROW_ORIGIN = "ArrowOrigin";
    private static final String PROPKEY_ARROW_DIRECTION = "ArrowDirection";
    private static final String PROPKEY_ARROW_TIP_SCALE = "ArrowTipScale";
    private static final String PROPKEY_ARROW_LENGTH = "ArrowLength";
    private static final String PROPKEY_INVERT_ARROW_DIRECTION = "InvertArrowDirection";
    private static final String PROPKEY_ARROW_TIP_RESOLUTION = "ArrowTipResolution";
    private static final String PROPKEY_ARROW_SHAFT_RESOLUTION = "ArrowShaftResolution";
    private static final String PROPKEY_ARROW_SHAFT_RADIUS = "ArrowShaftRadius";

    public ArrowActor(DrawableScene dscene) {
        super(dscene);
    }

    /**
     * The origin is flattened with toArray before storing. A null origin throws
     * NullPointerException here, before any property is sent.
     */
    public void setOrigin(Vector3 origin) {
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_ARROW_ORIGIN, new DoubleVector(origin.toArray()));
        setProperties(props);
    }

    public void setDirection(Vector3 direction) {
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_ARROW_DIRECTION, new DoubleVector(direction.toArray()));
        setProperties(props);
    }

    /**
     * Only the invert entry is sent; the direction entry is not part of this property set.
     */
    public void invertDirection(boolean flag) {
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_INVERT_ARROW_DIRECTION, flag);
        setProperties(props);
    }

    public void setTipScale(double scale) {
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_ARROW_TIP_SCALE, scale);
        setProperties(props);
    }

    public void setArrowLength(double length) {
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_ARROW_LENGTH, length);
        setProperties(props);
    }

    public void setTipResolution(int res) {
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_ARROW_TIP_RESOLUTION, res);
        setProperties(props);
    }

    public void setShaftResolution(int res) {
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_ARROW_SHAFT_RESOLUTION, res);
        setProperties(props);
    }

    public void setShaftRadius(double radius) {
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_ARROW_SHAFT_RADIUS, radius);
        setProperties(props);
    }

    /**
     * Sends all eight settings in one setProperties call instead of eight. The parameters take
     * length before tipScale, while the keys are added in the opposite order; this is harmless
     * because each value goes under its own key.
     */
    public void setArrowSpecificParameters(Vector3 origin, Vector3 direction, boolean idir,
            double length, double tipScale, int tipRes, int shaftRes, double shaftRad) {
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_ARROW_ORIGIN, new DoubleVector(origin.toArray()));
        props.put(PROPKEY_ARROW_DIRECTION, new DoubleVector(direction.toArray()));
        props.put(PROPKEY_INVERT_ARROW_DIRECTION, idir);
        props.put(PROPKEY_ARROW_TIP_SCALE, tipScale);
        props.put(PROPKEY_ARROW_LENGTH, length);
        props.put(PROPKEY_ARROW_TIP_RESOLUTION, tipRes);
        props.put(PROPKEY_ARROW_SHAFT_RESOLUTION, shaftRes);
        props.put(PROPKEY_ARROW_SHAFT_RADIUS, shaftRad);
        setProperties(props);
    }

}
