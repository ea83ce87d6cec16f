/*
 * Tree node for one boundary of a hub interface. The constructor relabels the inherited
 * ParentEntities property according to whether the owning interface is in boundary mode. The
 * context menu is a fixed list grouped by separators, and copying is refused. Deletion is allowed
 * only when the boundary itself says it can be deleted, and the tooltip is refreshed on each icon
 * request to mark the boundary as default or secondary.
 */
package star.common.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.util.LinkedList;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.common.HubInterface;
import star.common.HubInterfaceBoundary;
import star.coremodule.actions.AddEmptyHubInterfaceBoundaryAction;
import star.coremodule.actions.BoundarySolutionAction;
import star.coremodule.actions.EditHubInterfaceAction;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class HubInterfaceBoundaryNode extends BoundaryNode
{
    /**
     * Localized tooltip text shown for a boundary that is not the default one.
     */
    @StarField("A Secondary Hub Interface Boundary")
    private static final String SECONDARY_HUB_INTERFACE_BOUNDARY =
        Localizer.getField("SECONDARY_HUB_INTERFACE_BOUNDARY");

    @StarField("The Default Hub Interface Boundary")
    private static final String DEFAULT_HUB_INTERFACE_BOUNDARY =
        Localizer.getField("DEFAULT_HUB_INTERFACE_BOUNDARY");

    private HubInterfaceBoundary _hubInterfaceBoundary;

    public HubInterfaceBoundaryNode(HubInterfaceBoundary aHubInterfaceBoundary)
        throws IntrospectionException
    {
        super(aHubInterfaceBoundary);

        _hubInterfaceBoundary = aHubInterfaceBoundary;
        HubInterfaceBoundary boundary = _hubInterfaceBoundary;
        // The property may be absent, so the label is changed only when it exists.
        Node.Property prop = getProperty("ParentEntities");

        if (prop != null) {
            HubInterface _interface = _hubInterfaceBoundary.getInterface();
            // In boundary mode the property is labelled as parent boundaries; otherwise it is
            // labelled as part entities.
            prop.setDisplayName(_interface.isBoundaryMode() ? HubInterface.PARENT_BOUNDARIES_DISPLAY_NAME : HubInterface.PART_ENTITIES_NAME);
        }

    }

    @Override
    public Action[] getActions(boolean ctxt)
    {
        LinkedList<SystemAction> actions = new LinkedList<SystemAction>();

        actions.add(SystemAction.get(HighlightPartCurrentSceneAction.class));
        // Adds the In Place Customize action.
        actions.add(SystemAction.get(SimulationCustomizeAction.class));
        actions.add(SystemAction.get(EditHubInterfaceAction.class));
        // Null entries become separators between the action groups.
        actions.add(null);

        actions.add(SystemAction.get(BoundarySolutionAction.class));
        actions.add(null);

        actions.add(SystemAction.get(AddEmptyHubInterfaceBoundaryAction.class));
        actions.add(null);

        actions.add(SystemAction.get(DeleteAction.class));
        actions.add(null);

        // Passing a correctly sized array lets toArray fill it in place instead of allocating a
        // new one.
        SystemAction result[] = new SystemAction[actions.size()];
        return actions.toArray(result);
    }

    @Override
    public boolean canCopy()
    {
        return false;
    }

    @Override
    public boolean canDestroy()
    {
        return _hubInterfaceBoundary.hubInterfaceBoundaryCanBeDeleted();
    }

    @Override
    protected Image getUndecoratedIcon(int type)
    {
        Image icon = super.getUndecoratedIcon(type);
        // Runs on every icon request, so the tooltip follows the current default flag.
        setShortDescription( _hubInterfaceBoundary.isDefault() ?
                             DEFAULT_HUB_INTERFACE_BOUNDARY :
                             SECONDARY_HUB_INTERFACE_BOUNDARY );
        return icon;
    }
}
