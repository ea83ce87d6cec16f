/*
 * Opens the cloud job panel for the active simulation. It stops early if the job-submission
 * validator rejects the simulation's process object; otherwise it opens the panel bound to that
 * simulation at its new-job endpoint and brings the panel to the front.
 */
package star.cloudconnected.actions;

import star.cloudconnected.PowerOnCloudTopComponent;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.ui.JobManagerSubmissionValidator;
import star.locale.annotation.StarAction;

@StarAction(display = "Launch in ${Branding.POWER_ON_CLOUD_APP_NAME}...")
public class LaunchInPowerOnCloudAction extends ActiveSimulationAction {
  @Override
  public void performAction() {
    SimulationProcessObject spo = this.getSimulationProcessObject();

    Simulation simulation = spo.getSimulation();
    // A failed check ends the action before any panel is fetched or opened.
    if (!JobManagerSubmissionValidator.validate(spo)) {
      return;
    }

    PowerOnCloudTopComponent tc = PowerOnCloudTopComponent.getInstance(simulation);
    tc.open(PowerOnCloudTopComponent.Endpoint.NEW_JOB);
    tc.requestActive();
  }
}
