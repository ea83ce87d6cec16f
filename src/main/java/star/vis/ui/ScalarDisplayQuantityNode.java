/*
 * Node for a scalar display quantity. It answers displayer lookups with the quantity's own
 * displayer and draws its icon as a tag-badged icon built from the quantity, ignoring the
 * requested icon type.
 */
package star.vis.ui;

import java.awt.Image;
import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.Tag;
import star.vis.Displayer;
import star.vis.DisplayerProvider;
import star.vis.ScalarDisplayQuantity;

public class ScalarDisplayQuantityNode extends ClientServerObjectNode
    implements DisplayerProvider {
    private ScalarDisplayQuantity _scalar;

    public ScalarDisplayQuantityNode(ScalarDisplayQuantity s)
        throws IntrospectionException {
        super(s);
        _scalar = s;
    }

    @Override
    public Displayer getDisplayer() {
        return _scalar.getDisplayer();
    }

    @Override
    protected Image getUndecoratedIcon(int type) {
        return Tag.createBadgedIcon(_scalar).getImage();
    }
}
