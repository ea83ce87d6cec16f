package star.vis.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.common.ui.PartNode;
import star.coremodule.actions.ExportDataSourceSTLAction;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.vis.BatteryJellyRollUnrollPart;

/**
 * <P>
 * The Swing UI node for a BatteryJellyRollUnrollPart.
 * </p>
 */
public class BatteryJellyRollUnrollPartNode extends PartNode
{
    /**
     * Constructor. Wraps the specified part.
     * 
     * @param batteryJellyRollUnrollPart the wrapped part
     * @throws IntrospectionException
     */
    public BatteryJellyRollUnrollPartNode(BatteryJellyRollUnrollPart batteryJellyRollUnrollPart)
            throws IntrospectionException {
        super(batteryJellyRollUnrollPart);
    }

    /**
     * Creates the node actions; falls back to the default actions when there is no part.
     */
    @Override
    protected SystemAction[] createActions() {
        // Without a wrapped part, the part-specific actions have nothing to act on.
        if (getPart() == null) {
            return defaultActions();
        }

        // The null entries act as menu separators between the action groups.
        return new SystemAction[] { SystemAction.get(HighlightPartCurrentSceneAction.class),
                SystemAction.get(SimulationCustomizeAction.class), null,
                SystemAction.get(ExportDataSourceSTLAction.class), null,
                SystemAction.get(CopyAction.class), SystemAction.get(PasteAction.class),
                SystemAction.get(DeleteAction.class), SystemAction.get(RenameObjectAction.class) };
    }
}
