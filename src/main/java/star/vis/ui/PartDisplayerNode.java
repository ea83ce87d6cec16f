/*
 * Wraps a PartDisplayer in the general displayer node, passing it unchanged to the DisplayerNode
 * constructor.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.vis.DisplayerProvider;
import star.vis.PartDisplayer;

/**
 * A displayer node for part displayers.
 */
public class PartDisplayerNode extends DisplayerNode implements DisplayerProvider {

    /**
     * IntrospectionException from the superclass constructor passes straight to the caller.
     */
    public PartDisplayerNode(PartDisplayer displayer) throws IntrospectionException {
        super(displayer);
     }

}
