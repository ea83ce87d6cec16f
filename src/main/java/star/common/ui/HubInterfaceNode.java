/*
 * Tree node for a hub interface that relabels its inherited ParentEntities property by the
 * interface's boundary mode, using the same rule as the boundary node, and supplies a fixed
 * context menu. Menu items are grouped as highlight and customize, then initialize and reset, then
 * delete and rename, with null entries as separators.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.DeleteAction;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.common.HubInterface;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.InitializeInterfaceAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.ResetInterfaceAction;
import star.coremodule.actions.SimulationCustomizeAction;

public class HubInterfaceNode extends InterfaceNode
{
    public HubInterfaceNode(HubInterface anInterface) throws IntrospectionException
    {
        super(anInterface);
        Node.Property prop = getProperty("ParentEntities");
        // Skipped when the property is absent from this node.
        if (prop != null) {
            prop.setDisplayName(anInterface.isBoundaryMode() ? HubInterface.PARENT_BOUNDARIES_DISPLAY_NAME : HubInterface.PART_ENTITIES_NAME);
        }
    }

    @Override
    protected SystemAction[] createActions()
    {
      SystemAction actions[] =
        new SystemAction[] {
          SystemAction.get(HighlightPartCurrentSceneAction.class),
          SystemAction.get(SimulationCustomizeAction.class),
          null,
          SystemAction.get(InitializeInterfaceAction.class),
          SystemAction.get(ResetInterfaceAction.class),
          null,
          SystemAction.get(DeleteAction.class),
          SystemAction.get(RenameObjectAction.class)
        };

      return actions;
    }
}
