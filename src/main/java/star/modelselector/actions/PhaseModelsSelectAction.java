/*
 * Opens the models selector on a phase instead. It is enabled only when exactly one phase is
 * looked up, and that phase is returned as the continuum target.
 */
package star.modelselector.actions;

import star.annotation.Internal;
import star.common.Continuum;
import star.common.Phase;
import star.locale.annotation.StarAction;

@Internal
@StarAction(display = "Select Models...")
public class PhaseModelsSelectAction extends ContinuumModelsSelectAction {
    @Override
    public boolean shouldEnable() {
        return lookupObjects(Phase.class).size() == 1;
    }

    @Override
    public Continuum getTargetObject() {
        return (lookupObject(Phase.class));
    }
}
