/*
 * Tree node for a heatmap style. The node cannot be renamed or deleted, and it rebuilds its child
 * nodes whenever the style reports a change. The constructor registers an inner observer on the
 * style's changed observable, and each notification calls updateChildrenNodes.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.HeatmapStyle;

public class HeatmapStyleNode extends ClientServerObjectNode
{
    /**
     * Observer added by the constructor, kept in a field.
     */
    private ChildrenNodesUpdater childrenNodesUpdater;

    public HeatmapStyleNode(HeatmapStyle ss) throws IntrospectionException
    {
        super(ss, ss);
        initializeObserver();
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

    private void initializeObserver()
    {
        childrenNodesUpdater = new ChildrenNodesUpdater();
        getClientServerObject().getChangedObservable().addObserver(childrenNodesUpdater);
    }

    private class ChildrenNodesUpdater extends NeoObserver
    {
        @Override
        public void update(NeoSubject subject, Object arg)
        {
            updateChildrenNodes();
        }
    }
}
