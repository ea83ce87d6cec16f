/*
 * Base for actions that open a models selector on one target object. Subclasses decide when the
 * action is enabled and which object is the target.
 */
package star.modelselector.actions;

import star.common.ContinuumObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.modelselector.ui.ComponentNames;
import star.modelselector.ui.ContinuumModelsSelector;

abstract class ContinuumObjectSelectAction<T extends ContinuumObject> extends ActiveSimulationAction {
    @Override
    public void setEnabled(boolean enabled) {
        // The enable request is combined with the subclass check, so setEnabled(true) still leaves
        // the action disabled when shouldEnable returns false.
        super.setEnabled(enabled && shouldEnable());
    }

    protected abstract boolean shouldEnable();

    protected abstract T getTargetObject();

    @Override
    public void performAction() {
        ContinuumObject target = getTargetObject();
        // A null target opens nothing.
        if (target != null) {
            ContinuumModelsSelector selector = new ContinuumModelsSelector(target);
            ComponentNames.setNameAndHelpContext(selector, "ModelsSelector");
            selector.showModelsSelect();
        }
    }
}
