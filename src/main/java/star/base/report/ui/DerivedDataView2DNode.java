/*
 * Tree node for a 2D derived data view that shows at most one child: the slice value or the band
 * for the chosen direction. An observer on the view's changed observable refreshes the children
 * whenever the view changes, and finish removes it. The view type and direction constants declared
 * here are compared against the view's getView2DType and getView2DDir.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.report.DerivedDataView2D;

/**
 * The classes which inherit from this class have a node in the object tree.
 */
public class DerivedDataView2DNode extends DerivedDataViewNode
{
    /**
     * View types: total shows no child and calls initializeNoHandle, slice shows the span value,
     * band shows the span band.
     */
    public final static int RANGE_TOTAL = 0;
    public final static int RANGE_SLICE = 1;
    public final static int RANGE_BAND = 2;

    /**
     * Directions: any value other than X_SPAN is handled as the Y direction.
     */
    public final static int X_SPAN = 0;
    public final static int Y_SPAN = 1;

    protected View2DTypeChangedObserver _view2DTypeTypeChangedObserver = null;

    /**
     * The field must be set before the observer is created, because the observer's constructor
     * reads it through getDerivedDataView2D.
     */
    protected DerivedDataView2DNode(DerivedDataView2D derivedDataView2D, boolean hasKids) throws IntrospectionException
    {
        super(derivedDataView2D, true);

        _derivedDataView2D = derivedDataView2D;
        _view2DTypeTypeChangedObserver = new View2DTypeChangedObserver(this);
    }

    public DerivedDataView2DNode(DerivedDataView2D derivedDataView2D) throws IntrospectionException
    {
        this(derivedDataView2D, true);

        _derivedDataView2D = derivedDataView2D;
    }

    /**
     * Only a total-range view calls initializeNoHandle; slice and band views keep whatever handle
     * setup the superclass provides.
     */
    protected void initializeHandle()
    {
        if (getDerivedDataView2D().getView2DType() == RANGE_TOTAL)
            initializeNoHandle();
    }

    public DerivedDataView2D getDerivedDataView2D()
    {
        return _derivedDataView2D;
    }

    @Override
    public void finish()
    {
        getDerivedDataView2D().getChangedObservable().deleteObserver(_view2DTypeTypeChangedObserver);
        super.finish();
    }

    /**
     * Subscribes in its constructor and refreshes the children on each change, so switching the
     * type or direction swaps the child shown.
     */
    private class View2DTypeChangedObserver extends NeoObserver
    {
        // The derived data node
        DerivedDataView2DNode _derivedDataView2DNode = null;

        public View2DTypeChangedObserver(DerivedDataView2DNode derivedDataView2DNode)
        {
            _derivedDataView2DNode = derivedDataView2DNode;
            derivedDataView2DNode.getDerivedDataView2D().getChangedObservable().addObserver(this);
        }

        public void update(NeoSubject subject, Object arg)
        {
            _derivedDataView2DNode.updateChildrenNodes();
        }
    }

    /**
     * Builds zero or one key. For example, direction X_SPAN with type RANGE_BAND gives the single
     * key getXSpanBand(), and direction Y_SPAN with RANGE_SLICE gives getYSpanValue().
     * RANGE_TOTAL, or any unknown type, gives an empty collection and so no children.
     */
    protected Collection getChildrenKeys()
    {
        Vector keys = new Vector();

        // 2D viewing region slices in the X or Y direction.
        if (getDerivedDataView2D().getView2DDir() == X_SPAN)
        {
            if (getDerivedDataView2D().getView2DType() == RANGE_SLICE)
                keys.add(getDerivedDataView2D().getXSpanValue());
            else if (getDerivedDataView2D().getView2DType() == RANGE_BAND)
                keys.add(getDerivedDataView2D().getXSpanBand());
        }
        else
        {
            if (getDerivedDataView2D().getView2DType() == RANGE_SLICE)
                keys.add(getDerivedDataView2D().getYSpanValue());
            else if (getDerivedDataView2D().getView2DType() == RANGE_BAND)
                keys.add(getDerivedDataView2D().getYSpanBand());
        }

        return keys;
    }

    private DerivedDataView2D _derivedDataView2D;
}
