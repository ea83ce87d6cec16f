/*
 * Tree node for a coloring scalar display quantity that, as a DisplayerProvider, hands out the
 * quantity's own displayer.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.ColoringScalarDisplayQuantity;
import star.vis.Displayer;
import star.vis.DisplayerProvider;

public class ColoringScalarDisplayQuantityNode extends ClientServerObjectNode implements DisplayerProvider{
    private ColoringScalarDisplayQuantity _scalar;

    public ColoringScalarDisplayQuantityNode(ColoringScalarDisplayQuantity s) throws IntrospectionException {
        super(s);
        _scalar = s;
    }

    /**
     * Delegates each call to the quantity kept from the constructor, so the displayer is read
     * fresh every time.
     */
    @Override
    public Displayer getDisplayer() {
        return _scalar.getDisplayer();
    }
}
