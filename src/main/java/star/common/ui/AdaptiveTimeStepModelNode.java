/*
 * Tree node for an adaptive time-step model that never accepts pasted objects.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ClientServerObject;
import star.common.AdaptiveTimeStepModel;

public class AdaptiveTimeStepModelNode extends ModelNode {

    public AdaptiveTimeStepModelNode(final AdaptiveTimeStepModel model)
            throws IntrospectionException {
        super(model, model);
    }

    protected boolean canPaste(ClientServerObject other) {
        return false;
    }
}
