/*
 * Tree node for a vector display quantity; it exposes the quantity's displayer through
 * DisplayerProvider and draws a badged icon built from the quantity.
 */
package star.vis.ui;

import java.awt.Image;
import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.Tag;
import star.vis.Displayer;
import star.vis.DisplayerProvider;
import star.vis.VectorDisplayQuantity;

/**
 * Node representing a VectorDisplayQuantity
 * 
 */
public class VectorDisplayQuantityNode extends ClientServerObjectNode implements DisplayerProvider
{
    private VectorDisplayQuantity _vector;

    public VectorDisplayQuantityNode(final VectorDisplayQuantity quantity) throws IntrospectionException
    {
        super(quantity);
        _vector = quantity;
    }

    public Displayer getDisplayer()
    {
        return _vector.getDisplayer();
    }

    protected Image getUndecoratedIcon(final int type)
    {
        // Builds a new badged icon on each call; the type argument is ignored.
        return Tag.createBadgedIcon(_vector).getImage();
    }
}
