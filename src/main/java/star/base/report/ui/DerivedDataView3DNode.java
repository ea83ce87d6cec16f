/*
 * Tree node for a 3D derived data view. It has no child nodes, and both constructors call
 * initializeNoHandle. Like the 2D node, it registers an observer on the view's changed observable
 * that refreshes the children when the observable fires, and finish removes that observer.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.report.DerivedDataView3D;

/**
 * The classes which inherit from this class have a node in the object tree.
 */
public class DerivedDataView3DNode extends DerivedDataViewNode
{
    protected View3DTypeChangedObserver _view3DTypeTypeChangedObserver = null;

    /**
     * The field must be assigned before the observer is built, because the observer's constructor
     * reads it through getDerivedDataView3D.
     */
    protected DerivedDataView3DNode(DerivedDataView3D derivedDataView3D, boolean hasKids) throws IntrospectionException
    {
        super(derivedDataView3D, true);

        _derivedDataView3D = derivedDataView3D;
        _view3DTypeTypeChangedObserver = new View3DTypeChangedObserver(this);

        initializeNoHandle();
    }

    public DerivedDataView3DNode(DerivedDataView3D derivedDataView3D) throws IntrospectionException
    {
        this(derivedDataView3D, true);

        _derivedDataView3D = derivedDataView3D;

        initializeNoHandle();
    }

    public DerivedDataView3D getDerivedDataView3D()
    {
        return _derivedDataView3D;
    }

    /**
     * Removes the observer before the superclass's cleanup, so changes after disposal do not reach
     * this node.
     */
    @Override
    public void finish()
    {
        getDerivedDataView3D().getChangedObservable().deleteObserver(_view3DTypeTypeChangedObserver);
        super.finish();
    }

    /**
     * Subscribes as soon as it is constructed and asks the node to rebuild its children on each
     * change.
     */
    private class View3DTypeChangedObserver extends NeoObserver
    {
        // The derived data node
        DerivedDataView3DNode _derivedDataView3DNode = null;

        public View3DTypeChangedObserver(DerivedDataView3DNode derivedDataView3DNode)
        {
            _derivedDataView3DNode = derivedDataView3DNode;
            derivedDataView3DNode.getDerivedDataView3D().getChangedObservable().addObserver(this);
        }

        public void update(NeoSubject subject, Object arg)
        {
            _derivedDataView3DNode.updateChildrenNodes();
        }
    }

    /**
     * Always empty, so the refresh triggered by the observer never produces a child.
     */
    protected Collection getChildrenKeys()
    {
        return new Vector();
    }

    private DerivedDataView3D _derivedDataView3D;
}
