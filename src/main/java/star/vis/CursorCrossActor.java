/*
 * A shape on a drawable scene that sends its position as an integer x,y property, and that is
 * added to the WidgetForeground renderer or removed from renderers as its visibility changes.
 */
package star.vis;

import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.vis.scenegraph.ClientSideSimpleShape;
import star.vis.scenegraph.DrawableScene;

public class CursorCrossActor extends ClientSideSimpleShape {

    private static final String PROPKEY_POSITION = "Position";

    private boolean _visible;

    public CursorCrossActor(DrawableScene ds) {
        super(ds);
        _visible = false;
    }

    public void setPosition(int x, int y) {
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_POSITION, new IntVector(new int[]{x, y}));
        setProperties(props);
    }

    public boolean isVisible() {
        return _visible;
    }

    /**
     * Acts only when the value changes, so repeated calls never add or remove twice; since the
     * flag starts false, nothing is rendered until setVisible(true).
     */
    public void setVisible(boolean visible) {
        if (visible != _visible) {
            _visible = visible;

            if (_visible) {
                addToRenderer("WidgetForeground");
            } else {
                removeFromRenderers();
            }
        }
    }
}
