/*
 * Tree node for an MPrimeThetaWarpSurface part that gives it highlight, customize, STL export,
 * clipboard, delete and rename menu entries.
 */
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
import star.vis.MPrimeThetaWarpSurface;

public class MPrimeThetaWarpSurfaceNode extends PartNode {
    public MPrimeThetaWarpSurfaceNode(MPrimeThetaWarpSurface aPart) throws IntrospectionException {
        super(aPart);
    }

    @Override
    protected SystemAction[] createActions() {
        // Without a part, the node falls back to the superclass actions.
        if ( this.getPart() != null ) {
            return new SystemAction[] {
                SystemAction.get(HighlightPartCurrentSceneAction.class),
                SystemAction.get(SimulationCustomizeAction.class),
                null,
                SystemAction.get(ExportDataSourceSTLAction.class),
                null,
                SystemAction.get(CopyAction.class),
                SystemAction.get(PasteAction.class),
                SystemAction.get(DeleteAction.class),
                SystemAction.get(RenameObjectAction.class)
            };
        } else
            return super.createActions();
    }
}
