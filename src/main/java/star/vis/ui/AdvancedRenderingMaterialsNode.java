/*
 * Tree node for advanced rendering materials, differing from the base node only in allowing copy.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.AdvancedRenderingMaterials;

public class AdvancedRenderingMaterialsNode extends ClientServerObjectNode {

    public AdvancedRenderingMaterialsNode(AdvancedRenderingMaterials arm) throws IntrospectionException {
        super(arm, arm);
    }

    @Override
    public boolean canCopy() {
        return true;
    }
}
