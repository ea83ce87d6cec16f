/*
 * Supplies the choices for a combo-box property editor. It takes the object behind the edited
 * node, walks up its parents to the nearest region, and offers every orientation held by that
 * region's local orientation manager. When no region is found on the chain, it returns an empty
 * list.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.coremodule.StarBeanNode;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class LocalOrientationEditor extends NodeComboPropertyEditor {

    @Override
    public Collection<LocalOrientationBase> getOptions(Node node) {
        ClientServerObject pc = (ClientServerObject) ((StarBeanNode) node).getObject();
        // The walk starts at the parent, so the edited object itself is never tested as a region.
        ClientServerObject p = pc.getParent();
        // traverse up the parent chain until we find one of the right type
        while (p != null)
        {
            if (Region.class.isInstance(p))
                break;
            else
                p = p.getParent();
        }

        // If the loop ended because p became null, isInstance is false and the empty vector is
        // returned.
        if (Region.class.isInstance(p))
        {
            PhysicsValueManager pvm = ((Region) p).get(PhysicsValueManager.class);
            LocalOrientationManager lom = pvm.get(LocalOrientationManager.class);
            return lom.getObjectsOf(LocalOrientationBase.class);
        }
        return new Vector<>();
    }
}
