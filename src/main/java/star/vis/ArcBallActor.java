package star.vis;

import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.vis.scenegraph.ClientSideSimpleShape;
import star.vis.scenegraph.DrawableScene;

public class ArcBallActor extends ClientSideSimpleShape {
    // Data members
    private static final String PROPKEY_TEXT = "Text";
    /**
     * Keys of the properties sent to the shape through setProperties.
     */
    private static final String PROPKEY_POSITION = "Position";
    /**
     * Visibility is tracked only on this side, and the actor starts hidden.
     */
    private boolean _visible = false;

    /**
     * Constructor
     */
    public ArcBallActor(DrawableScene ds) {
        super(ds);
    }

    /**
     * Sets the position of the actor in the default viewport.
     *
     * @param x the position
     * @param y the position
     */
    public void setPosition(int x, int y) {
        NeoProperty props = new NeoProperty();
        // Packed as a two-element int vector in the order x, y.
        props.put(PROPKEY_POSITION, new IntVector(new int[] { x, y }));
        setProperties(props);
    }

    /**
     * Checks if the actor is visible.
     *
     * @return true if visible
     */
    public boolean isVisible() {
        return _visible;
    }

    /**
     * Sets the visibility.
     *
     * @param visible visibility
     */
    public void setVisible(boolean visible) {
        // Only a change acts, so repeated calls never add the actor to the renderer twice.
        if (visible != _visible) {
            _visible = visible;
            if (_visible) {
                // The actor is added only to the "Model" renderer, but hiding removes it from all
                // renderers.
                addToRenderer("Model");
            } else {
                removeFromRenderers();
            }
        }
    }
    
    
    /**
    * Sets the text of the actor
    * @param s text
    */
    public void setText( String s )
    {
        NeoProperty props = new NeoProperty();
        props.put( PROPKEY_TEXT, s ); 
        setProperties( props );
    }
    
    
    /**
    * Sets the text of the actor to the given angle
    * @param angle in degrees.
    */
    public void setAngle( double angle )
    {
      // Width 5 with one decimal, so 7.0 gives "  7.0" and 123.456 gives "123.5". Wider values are
      // not cut, so 1234.5 gives "1234.5".
      setText( String.format("%5.1f", angle) );
    }
    
}
