/*
 * Screen-space rectangle drawn by the rubber-band interactor: setBounds keeps the corners locally
 * and pushes them to the shape as its Bounds property.
 */
package star.vis;

import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.vis.scenegraph.ClientSideSimpleShape;
import star.vis.scenegraph.DrawableScene;

public class RubberBandActor extends ClientSideSimpleShape
{
    private static final String PROPKEY_BOUNDS = "Bounds";
    IntVector bounds = new IntVector();
    public RubberBandActor(DrawableScene ds) 
    {
        super(ds);
    }
   
    public void setBounds(int x1, int y1, int x2, int y2) {
        // Corners are kept in x1, y1, x2, y2 order, and getBounds returns them in that same order.
        bounds = new IntVector(new int[] {x1, y1, x2, y2});
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_BOUNDS, bounds);
        setProperties(props);
    }

    public int[] getBounds() {
        return bounds.toIntArray();
    }

    public void reset() {
        setBounds(0, 0, 0, 0);
    }
}
