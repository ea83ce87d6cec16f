/*
 * Tree node for a histogram range that cannot be renamed or deleted and offers customize, copy and
 * paste in its menu.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.HistogramRange;
import star.coremodule.actions.SimulationCustomizeAction;

public class HistogramRangeNode extends ClientServerObjectNode
{
    public HistogramRangeNode(HistogramRange axis) throws IntrospectionException
    {
        // Unlike the other histogram nodes, this passes false as the second argument rather than
        // the object itself.
        super(axis, false);
    }

    @Override
    protected SystemAction[] createActions()
    {
        // The null entry separates customize from the clipboard actions.
        return new SystemAction[]{
            SystemAction.get(SimulationCustomizeAction.class),
            null,
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class)
        };
    }

    @Override
    public boolean canRename()
    {
        return false;
    }

    @Override
    public boolean canDestroy()
    {
        return false;
    }
}
