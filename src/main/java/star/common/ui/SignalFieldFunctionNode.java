/*
 * Shows a signal field function as a node whose only possible child is the function's filter,
 * present only while the filter type is band pass or band stop. An observer on the field
 * function's change notifications rebuilds the children on every change, so switching the filter
 * type adds or removes the filter child. finish releases that observer before the base class
 * cleanup runs.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.SignalFieldFunction;
import star.vis.FilterType;

/**
 * Signal field function node for UI
 */
public class SignalFieldFunctionNode extends PrimitiveFieldFunctionNode {
    @Deprecated
    public static final int NO_FILTER = FilterType.NONE.getValue();

    @Deprecated
    public static final int BAND_PASS_FILTER = FilterType.BAND_PASS.getValue();

    @Deprecated
    public static final int BAND_STOP_FILTER = FilterType.BAND_STOP.getValue();

    /**
     * Created in the constructor and released in finish.
     */
    protected FilterTypeChangedObserver filterTypeChangedObserver = null;

    /**
     * Constructor
     *
     * @param fieldFunction new SignalFieldFunction
     * @throws java.beans.IntrospectionException 
     */
    public SignalFieldFunctionNode(SignalFieldFunction fieldFunction) throws IntrospectionException {
        super(fieldFunction, true);
        this.filterTypeChangedObserver =
            new FilterTypeChangedObserver(this);
    }

    @Override
    public void finish() {
        // The observer is released first, then the base class finishes the node.
        filterTypeChangedObserver.finish();
        super.finish();
    }

    protected SignalFieldFunction getSignalFieldFunction() {
        return (SignalFieldFunction) this.getFieldFunction();
    }

    private class FilterTypeChangedObserver extends NeoObserver {
        SignalFieldFunctionNode _signalFieldFunctionNode = null;

        public FilterTypeChangedObserver(SignalFieldFunctionNode
            signalFieldFunctionNode) {
            _signalFieldFunctionNode = signalFieldFunctionNode;

            // Registration happens inside the constructor, so the node is listening as soon as it
            // is built.
            signalFieldFunctionNode.getFieldFunction().getChangedObservable()
                .addObserver(this);
        }

        @Override
        public void update(NeoSubject subject, Object arg) {
            _signalFieldFunctionNode.updateChildrenNodes();
        }
    }

    @Override
    protected Collection<Object> getChildrenKeys() {
        Vector<Object> keys = new Vector<Object>();
        // Any other filter type, NONE included, gives an empty key list and therefore no child
        // nodes.
        if ((getSignalFieldFunction().getFilterTypeEnum() == FilterType.BAND_PASS) ||
            (getSignalFieldFunction().getFilterTypeEnum() == FilterType.BAND_STOP)) {
            keys.add(getSignalFieldFunction().getFilter());
        }

        return keys;
    }
}
