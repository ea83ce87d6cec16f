/*
 * Tree node for a histogram axis type that refreshes its children whenever the axis type's parent
 * changes. The constructor subscribes an observer to the parent's changed observable. finish
 * unsubscribes it before the base cleanup, so the parent stops notifying a retired node. Its menu
 * offers edit, reorder, copy and paste.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.HistogramAxisType;
import star.coremodule.actions.ReorderPlotAction;

public class HistogramAxisTypeNode extends HistogramBaseNode
{
    private NeoObserver _updateChildrenObserver = new NeoObserver() {
        @Override
        public void update(NeoSubject subject, Object arg)
        {
            updateChildrenNodes();
        }
    };
    /**
     * Kept so that finish detaches from the same object the constructor attached to.
     */
    private ClientServerObject _parent;

    public HistogramAxisTypeNode(HistogramAxisType axisType) throws IntrospectionException
    {
        super(axisType);

        // Update the children whenever the parent changes
        _parent = axisType.getParent();
        _parent.getChangedObservable().addObserver(_updateChildrenObserver);
    }

    @Override
    public void finish()
    {
        _parent.getChangedObservable().deleteObserver(_updateChildrenObserver);
        super.finish();
    }

    @Override
    protected SystemAction[] createActions()
    {
        // Null entries are menu separators between the groups.
        return new SystemAction[]{
            getEditAction(),
            null,
            SystemAction.get(ReorderPlotAction.class),
            null,
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class)
        };
    }
}
