/*
 * Node for a scalar displayer that rebuilds its child nodes whenever the displayer's FillMode or
 * EffectiveFillMode property changes. One listener, created during field initialization before the
 * constructor body runs, is registered for both properties and only forwards the change to
 * updateChildrenNodes.
 */
package star.vis.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.vis.ScalarDisplayer;

public class ScalarDisplayerNode extends DisplayerNode {

    private ChildrenNodesUpdater childrenNodesUpdater = new ChildrenNodesUpdater();


    public ScalarDisplayerNode(ScalarDisplayer displayer) throws IntrospectionException {
        super(displayer);
        displayer.addPropertyChangeListener("FillMode", childrenNodesUpdater);
        displayer.addPropertyChangeListener("EffectiveFillMode", childrenNodesUpdater);
    }

    private class ChildrenNodesUpdater implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            updateChildrenNodes();
        }
    }
}
