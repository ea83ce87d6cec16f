/*
 * Opens an AddonLicenseReservationDialog built for the current simulation process object, and
 * shows the license node icon.
 */
package star.coremodule.actions;

import star.coremodule.ui.AddonLicenseReservationDialog;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;

@StarAction(display = "&Add-ons")
public class AddonLicenseReservationAction extends DialogAction {

	protected String iconResource() {
		return "star/coremodule/icons/LicenseNodeIcon.png";
	}

	@Override
	protected BasicDialog createDialog() {
		return new AddonLicenseReservationDialog(getSimulationProcessObject());
	}
}
