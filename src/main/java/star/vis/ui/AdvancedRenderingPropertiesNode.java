/*
 * Tree node for advanced rendering properties, differing from the base node only in allowing copy.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.AdvancedRenderingProperties;

public class AdvancedRenderingPropertiesNode extends ClientServerObjectNode {

    public AdvancedRenderingPropertiesNode(AdvancedRenderingProperties arp) throws IntrospectionException {
        super(arp, arp);
    }

    @Override
    public boolean canCopy() {
        return true;
    }
}
