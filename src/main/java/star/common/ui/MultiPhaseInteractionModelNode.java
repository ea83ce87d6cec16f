package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.common.MultiPhaseInteractionModel;

/**
 * <p>Visual representation of a MultiPhaseInteractionModel object.</p>
 * <p>MultiPhaseInteractionModelNode is the client side node associated with {@link MultiPhaseInteractionModel}</p>
 *
 * @see MultiPhaseInteractionModel
 */
public class MultiPhaseInteractionModelNode extends ModelNode {

    private MultiPhaseInteractionModel _interactionModel;

    /**
     * MultiPhaseInteractionModelNode constructor
     *
     * @param aMultiPhaseInteractionModel the model represented by this node
     * @throws IntrospectionException if the bean pattern is not followed
     */
    public MultiPhaseInteractionModelNode(MultiPhaseInteractionModel aMultiPhaseInteractionModel)
            throws IntrospectionException {
        super(aMultiPhaseInteractionModel, aMultiPhaseInteractionModel);
        // Kept with its concrete type so the getter needs no cast.
        _interactionModel = aMultiPhaseInteractionModel;
    }

    /**
     * Get the MultiPhaseInteractionModel object associated with this node
     *
     * @return MultiPhaseInteractionModel
     */
    public MultiPhaseInteractionModel getMultiPhaseInteractionModel() {
        return _interactionModel;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected SystemAction[] createActions() {
        // The trailing null leaves a separator after the edit action.
        return new SystemAction[]{
                // Customize
                getEditAction(), 
                null,
        };
    }
    
    @Override
    public boolean canCopy() {
        // Copying is refused for every instance, whatever the model's state.
        return false;
    }

}
