/*
 * Tree node for a transient surface data mapper interface whose context menu offers customizing it
 * and mapping transient data.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.TransientSurfaceDataMapperInterface;
import star.common.actions.MapTransientDataAction;
import star.coremodule.actions.SimulationCustomizeAction;

public class TransientSurfaceDataMapperInterfaceNode extends ClientServerObjectNode {

    public TransientSurfaceDataMapperInterfaceNode( TransientSurfaceDataMapperInterface node)
        throws IntrospectionException
    {
        super( node, node);
    }
    
    /**
     * The null entry separates the customize action from MapTransientDataAction in the menu.
     */
    protected SystemAction[] createActions() {
        return new SystemAction[] {
                SystemAction.get(SimulationCustomizeAction.class),
                null,
                SystemAction.get(MapTransientDataAction.class)
            };
    }
}
