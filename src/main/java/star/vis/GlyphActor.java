package star.vis;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.Vector3;
import star.vis.scenegraph.ClientSideSimpleShape;
import star.vis.scenegraph.DrawableScene;

/**
 * glyph actor for scene graph
 */
public abstract class GlyphActor extends ClientSideSimpleShape {

    /**
     * Scene-graph property keys. Each single setter sends a NeoProperty holding only its own key.
     */
    private static final String PROPKEY_COLOR = "GlyphColor";
    private static final String PROPKEY_SCALE_MODE = "GlyphConstantPixelSize";
    private static final String PROPKEY_SCALE = "GlyphScale";
    private static final String PROPKEY_DEPTH_TEST = "GlyphDepthTestEnabled";
    private static final String PROPKEY_PICKABLE = "GlyphPickable";


    public GlyphActor(DrawableScene dscene) {
        super(dscene);
    }

    /**
     * set glyph color
     */
    public void setColor(Vector3 color) {
        // submit to scenegraph
        NeoProperty props = new NeoProperty();
        // The color is sent as a DoubleVector built from the vector's components.
        props.put(PROPKEY_COLOR, new DoubleVector(color.toArray()));
        setProperties(props);
    }

    /**
     * set glyph scale mode
     */
    public void setScaleByPixelSize(boolean flag) {
        // submit to scenegraph
        NeoProperty props = new NeoProperty();
        // The flag is stored under the constant-pixel-size key; no separate size is sent with it.
        props.put(PROPKEY_SCALE_MODE, flag);
        setProperties(props);
    }

    /**
     * set glyph scale
     */
    public void setScale(double scale) {
        // submit to scenegraph
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_SCALE, scale);
        setProperties(props);
    }

    /**
     * enable/disable depth test
     */
    public void enableDepthTest(boolean flag) {
        // submit to scenegraph
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_DEPTH_TEST, flag);
        setProperties(props);
    }

    /**
     * enable/disable GL picking for glyph
     */
    public void enablePicking(boolean flag) {
        // submit to scenegraph
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_PICKABLE, flag);
        setProperties(props);
    }

    /**
     * convenience method to set all glyph properties in one call
     */
    public void setGlyphBaseParameters(Vector3 color, boolean scaleByPixel, double scale,
                                       boolean enableDepth, boolean enablePicking) {
        // submit to scenegraph
        NeoProperty props = new NeoProperty();
        // All five keys go into one NeoProperty, so one setProperties call replaces five separate
        // calls.
        props.put(PROPKEY_COLOR, new DoubleVector(color.toArray()));
        props.put(PROPKEY_SCALE_MODE, scaleByPixel);
        props.put(PROPKEY_SCALE, scale);
        props.put(PROPKEY_DEPTH_TEST, enableDepth);
        props.put(PROPKEY_PICKABLE, enablePicking);
        setProperties(props);
    }

}
