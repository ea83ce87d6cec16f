/*
 * Opens the models selector for a single continuum, which is found either directly in the lookup
 * or through a model manager's continuum.
 */
package star.modelselector.actions;

import java.util.Collection;

import star.annotation.Internal;
import star.common.Continuum;
import star.common.ModelManager;
import star.locale.annotation.StarAction;

@Internal
@StarAction(display = "Select Models...")
public class ContinuumModelsSelectAction extends ContinuumObjectSelectAction<Continuum> {
    @Override
    protected boolean shouldEnable() {
        Collection<Continuum> continua = lookupObjects(Continuum.class);
        Collection<ModelManager> managers = lookupObjects(ModelManager.class);
        // Enabled only when exactly one continuum or model manager is looked up in total; e.g. one
        // continuum plus one manager gives 2 and disables the action.
        return continua.size() + managers.size() == 1;
    }

    @Override
    protected Continuum getTargetObject() {
        Continuum continuum = lookupObject(Continuum.class);
        // With no continuum in the lookup, the target is the continuum owned by the model manager.
        if (continuum == null) {
            ModelManager modelManager = lookupObject(ModelManager.class);
            continuum = modelManager.getContinuum();
        }
        return continuum;
    }
}
