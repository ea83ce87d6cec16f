/*
 * Base tree node for a derived data object. It holds the object and registers an observer on the
 * object's changed observable that refreshes the child nodes whenever it fires; finish removes
 * that observer. The node has no children by default. It is deleted through the simulation's
 * derived data manager and accepts pastes only from the same server.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.NamedObjectNode;
import star.base.report.DerivedData;
import star.common.ui.PlotDataProviderNode;

/**
 * The classes which inherit from this class have a node in the object tree.
 */
public class DerivedDataNode extends NamedObjectNode implements PlotDataProviderNode
{
    /**
     * Assigned once in the constructor and read by getDerivedData, the observer and subclass
     * clipboard code.
     */
    DerivedData _derivedData;

    // Refreshes the child nodes whenever the derived data object changes.
    protected ViewTypeChangedObserver _viewTypeChangedObserver = null;

    /**
     * Subscribes in its own constructor, so creating it is enough to start receiving change
     * notices; finish must undo the subscription.
     */
    private class ViewTypeChangedObserver extends NeoObserver
    {
        // The derived data node
        DerivedDataNode _derivedDataNode = null;

        public ViewTypeChangedObserver(DerivedDataNode derivedDataNode)
        {
            _derivedDataNode = derivedDataNode;
            derivedDataNode.getDerivedData().getChangedObservable().addObserver(this);
        }

        public void update(NeoSubject subject, Object arg)
        {
            _derivedDataNode.updateChildrenNodes();
        }
    }

    /**
     * _derivedData must be set before the observer is built, because the observer's constructor
     * calls getDerivedData; in the other order it would dereference null.
     */
    protected DerivedDataNode(DerivedData derivedData, boolean hasKids) throws IntrospectionException
    {
        super(derivedData, hasKids);
        _derivedData = derivedData;
        _viewTypeChangedObserver = new ViewTypeChangedObserver(this);
    }

    public DerivedDataNode(DerivedData derivedData) throws IntrospectionException
    {
        this(derivedData, false);
    }

    /**
     * An empty key collection means no children; subclasses supply keys.
     */
    protected Collection getChildrenKeys()
    {
        return new Vector();
    }

    public DerivedData getDerivedData()
    {
        return _derivedData;
    }

    public boolean canDestroy()
    {
        return true;
    }

    public void destroy() throws IOException
    {
        getSimulation().getDerivedDataManager().remove(getDerivedData());
    }

    /**
     * Removes the observer before the superclass's cleanup, so later changes to the derived data
     * no longer refresh this finished node.
     */
    @Override
    public void finish()
    {
        getDerivedData().getChangedObservable().deleteObserver(_viewTypeChangedObserver);
        super.finish();
    }

    /**
     * Paste requires the other object to be on the very same server instance and the superclass's
     * own check to pass.
     */
    protected boolean canPaste(ClientServerObject other)
    {
        return (getClientServerObject().getServer() == other.getServer() &&
                super.canPaste(other));
    }
}
