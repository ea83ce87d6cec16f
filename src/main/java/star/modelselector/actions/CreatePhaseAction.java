/*
 * Creates a new phase through the model of the looked-up phase manager, provided that model
 * implements PhaseCreator and is not a multiphase interaction model. Enabling and performing use
 * the same lookup, so the action is enabled only when performing it has a creator to call.
 */
package star.modelselector.actions;

import java.util.Optional;

import star.annotation.Internal;
import star.common.Model;
import star.common.MultiPhaseInteractionModel;
import star.common.PhaseCreator;
import star.common.PhaseManager;
import star.coremodule.RootProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;

@Internal
@StarAction(display = "New")
public class CreatePhaseAction extends ActiveSimulationAction {

  @Override
  public boolean shouldEnable(RootProcessObject rpo) {
    return super.shouldEnable(rpo) && getCreatorReference().isPresent();
  }

  private Optional<PhaseCreator> getCreatorReference() {
    // Empty when no phase manager is looked up, or when retrieveCreator returns null, because map
    // turns a null result into empty.
    return Optional.ofNullable(lookupObject(PhaseManager.class)).map(this::retrieveCreator);
  }

  private PhaseCreator<?> retrieveCreator(PhaseManager<?> manager) {
    PhaseCreator<?> creator = null;
    Model model = manager.getModel();
    // Interaction models are excluded even when they also implement PhaseCreator.
    if (model instanceof PhaseCreator && !(model instanceof MultiPhaseInteractionModel)) {
      creator = (PhaseCreator) model;
    }
    return creator;
  }

  @Override
  public void performAction() {
    getCreatorReference().ifPresent(PhaseCreator::createPhase);
  }
}
