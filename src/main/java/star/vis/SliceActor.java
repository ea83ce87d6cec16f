/*
 * Draws a two-point slice line as a client-side shape. setPoints packs both endpoints into one
 * integer vector property. setVisible adds the shape to the WidgetForeground renderer or removes
 * it from all renderers.
 */
package star.vis;

import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.vis.scenegraph.ClientSideSimpleShape;
import star.vis.scenegraph.DrawableScene;

/*
 * Helper class which draws the 2D slice points.
 */
public class SliceActor extends ClientSideSimpleShape
{
    private static final String PROPKEY_POINTS = "Points";
    
    private boolean _visible = false;
    
    public SliceActor(DrawableScene ds)
    {
        super(ds);
    }
    
    public void setPoints(int p1x, int p1y, int p2x, int p2y)
    {
        NeoProperty props = new NeoProperty();
        // The order is p1x, p1y, p2x, p2y; for example, (1,2)-(3,4) is stored as [1,2,3,4].
        props.put(PROPKEY_POINTS, new IntVector(new int[] {p1x, p1y, p2x, p2y}));
        setProperties(props);
    }

    public boolean isVisible()
    {
        return _visible;
    }

    public void setVisible(boolean visible)
    {
        // The renderers are touched only when the flag actually changes, so repeated calls with
        // the same value do nothing.
        if (visible != _visible)
        {
            _visible = visible;
            if (_visible)
            {
                addToRenderer("WidgetForeground");
            }
            else
            {
                removeFromRenderers();
            }
        }
    }
}
