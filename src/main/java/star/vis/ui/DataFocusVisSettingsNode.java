/*
 * Tree node for a DataFocusVisSettings object that refreshes its child nodes each time the
 * object's changed observable fires. The observer is attached at construction and released in
 * finish.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.ClientServerObjectNode;
import star.vis.DataFocusVisSettings;

public class DataFocusVisSettingsNode extends ClientServerObjectNode
{
    private final DataFocusVisSettings _dataFocusVisSettings;
    private ChildrenNodesUpdater _childrenNodesUpdater;

    public DataFocusVisSettingsNode(DataFocusVisSettings dataFocusVisSettings) throws IntrospectionException
    {
        super(dataFocusVisSettings, dataFocusVisSettings);
        _dataFocusVisSettings = dataFocusVisSettings;
        // Must run after the superclass constructor, because the observer is attached to
        // getClientServerObject().
        initializeObserver();
    }

    public DataFocusVisSettings getDataFocusVisSettings()
    {
        return _dataFocusVisSettings;
    }

    private void initializeObserver()
    {
        _childrenNodesUpdater = new ChildrenNodesUpdater();
        getClientServerObject().getChangedObservable().addObserver(_childrenNodesUpdater);
    }

    @Override
    public void finish()
    {
        // The settings object outlives this node, so the observer registered above is released
        // here, before the superclass finishes.
        _childrenNodesUpdater.finish();
        super.finish();
    }

    /**
     * Refreshes the children whatever changed and whatever argument came with the update.
     */
    private class ChildrenNodesUpdater extends NeoObserver
    {
        @Override
        public void update(NeoSubject subject, Object arg)
        {
            updateChildrenNodes();
        }
    }
}
