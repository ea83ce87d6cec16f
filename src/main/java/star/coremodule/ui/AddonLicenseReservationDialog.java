/*
 * Shows the add-on license reservation settings of the simulation held by a
 * SimulationProcessObject, and writes changes back. The dialog supplies an inner panel. The
 * panel's constructor reads each add-on's license availability and stored reserved flag from the
 * simulation's AddonLicenseReservation. It then enables, relabels and selects one checkbox per
 * add-on, and sets two option checkboxes. The checkboxes are dialog fields shared with the panel,
 * and onApply copies their selected states back into the same reservation object. When an add-on
 * cannot be reserved, the constructor swaps that checkbox's text to a "no license" or lite-mode
 * variant.
 */
package star.coremodule.ui;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.common.AddonLicenseReservation;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title = "Add-on Licensing")

///////////////////////////////////////////////////////////////////////////////
/// \class AddonLicenseReservationDialog
/// \brief Dialog to set the reserved state of add-on licenses
/////////////////////////////////////////////////////////////////////////////// 
public class AddonLicenseReservationDialog extends OkCancelSimulationDialog {

	/*
	 * Representing simulation data object.
	 */
	private SimulationProcessObject _simDataObj = null;

	/**
	 * Constructor
	 */
	public AddonLicenseReservationDialog(SimulationProcessObject simDataObj) {
		super();
		// Kept so the panel can fetch the reservation object from its simulation, both when it is
		// built and again when settings are applied.
		_simDataObj = simDataObj;
	}

	@Override
	protected SimulationPanel createPanel() {

		// Each call builds a new panel, and its constructor reads the reservation state as it is
		// at that moment.
		return new AddonLicenseReservationPanel();

	}

	/**
	 * Unlike the other labels this one is an instance field, and it is used only as the titled
	 * border of the checkbox group.
	 */
	@StarField("Add-on Licensing")
	private String ADDON_LICENSING = Localizer.getField("ADDON_LICENSING");

	/**
	 * Each label pairs a default text in the annotation with a Localizer key equal to the field
	 * name. The NO_ variants replace a checkbox's text when its add-on cannot be reserved.
	 */
	@StarField("Battery Simulation Module")
	public final static String BATTERY_NAME = Localizer.getField("BATTERY_NAME");
	@StarField("Battery Simulation Module (No 'batterysim' License)")
	public final static String NO_BATTERY_NAME = Localizer.getField("NO_BATTERY_NAME");

	@StarField("Battery Simulation Module (Not Available in " + "Lite Mode)")
	public final static String NO_BATTERY_LITE_NAME = Localizer.getField("NO_BATTERY_LITE_NAME");

	@StarField("${Branding.STARICE_IN_CYLINDER_PRODUCT_NAME}")
	public final static String STARICE_NAME = Localizer.getField("STARICE_NAME");
	@StarField("${Branding.STARICE_IN_CYLINDER_PRODUCT_NAME} (No 'enablestarice' License)")
	public final static String NO_STARICE_NAME = Localizer.getField("NO_STARICE_NAME");

	@StarField("${Branding.STARICE_IN_CYLINDER_PRODUCT_NAME} Module (Not Available in Lite Mode)")
	public final static String NO_STARICE_LITE_NAME = Localizer.getField("NO_STARICE_LITE_NAME");

	@StarField("${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.CADX_JTOPEN} Reader")
	public final static String JTOPEN_NAME = Localizer.getField("JTOPEN_NAME");
	@StarField("${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.CADX_JTOPEN} Reader (No '${Branding.CADX_JTOPEN}' License)")
	public final static String NO_JTOPEN_NAME = Localizer.getField("NO_JTOPEN_NAME");

	@StarField("${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.CADX_CAD_EXCHANGE}")
	public final static String CADEXCHANGE_NAME = Localizer.getField("CADEXCHANGE_NAME");
	@StarField("${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.CADX_CAD_EXCHANGE} (No 'cadexchange' License) ")
	public final static String NO_CADEXCHANGE_NAME = Localizer.getField("NO_CADEXCHANGE_NAME");

	@StarField("${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.CADX_MEDINA} Reader")
	public final static String MEDINA_NAME = Localizer.getField("MEDINA_NAME");
	@StarField("${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.CADX_MEDINA} Reader (No 'medina-import' License)")
	public final static String NO_MEDINA_NAME = Localizer.getField("NO_MEDINA_NAME");

	@StarField("Retry Licenses on Requiring Operation")
	public final static String RETRY_NAME = Localizer.getField("RETRY_NAME");

	@StarField("Release Licenses After Geometry Import")
	public final static String RELEASE_NAME = Localizer.getField("RELEASE_NAME");

	/**
	 * Every checkbox starts unselected, with its available-label text and a mnemonic. The panel
	 * constructor then changes the enabled state, text and selection from the stored settings.
	 */
	private final JCheckBox _batteryLicense = NeoGui.createCheckBox(BATTERY_NAME, 'B', false);
	private final JCheckBox _jtOpenLicense = NeoGui.createCheckBox(JTOPEN_NAME, 'J', false);
	private final JCheckBox _cadExchangeLicense = NeoGui.createCheckBox(CADEXCHANGE_NAME, 'E', false);
	private final JCheckBox _medinaLicense = NeoGui.createCheckBox(MEDINA_NAME, 'M', false);
	private final JCheckBox _stariceLicense = NeoGui.createCheckBox(STARICE_NAME, 'I', false);
	private final JCheckBox _retryLicenses = NeoGui.createCheckBox(RETRY_NAME, 'R', false);
	private final JCheckBox _releaseLicenses = NeoGui.createCheckBox(RELEASE_NAME, 'L', false);

	///////////////////////////////////////////////////////////////////////////////
	/// \class AddonLicenseReservationPanel
	/// \brief - private panel used by the dialog.
	/// 
	/// - show the state of each add-on license in a checkbox
	/// - store the checkbox states in the AddonLicenseReservation object
	///////////////////////////////////////////////////////////////////////////////
	private class AddonLicenseReservationPanel extends SimpleSimulationPanel {

		public AddonLicenseReservationPanel() {

			// Read from the simulation here rather than kept in a field, so the checkboxes reflect
			// the stored settings as they are now.
			AddonLicenseReservation addonLicenseReservation = _simDataObj.getSimulation()
					.getAddonLicenseReservation();

			// Each query asks whether the named license feature is available. The answer decides
			// whether the matching checkbox is enabled or shows its no-license label.
			boolean enableBattery = addonLicenseReservation.askAddonLicense("batterysim");
			boolean enableJTOpen = addonLicenseReservation.askAddonLicense("JTOpen");
			boolean enableCADExchange = addonLicenseReservation.askAddonLicense("cadexchange");
			boolean enableMedina = addonLicenseReservation.askAddonLicense("medina-import");
			boolean enableStarice = addonLicenseReservation.askAddonLicense("enablestarice");

			// These stored reserved flags become the selection even when the checkbox ends up
			// disabled, so an existing reservation stays visible.
			boolean batteryState = addonLicenseReservation.getBatteryReserved();
			boolean jTOpenState = addonLicenseReservation.getJTOpenReserved();
			boolean cadExchangeState = addonLicenseReservation.getCADExchangeReserved();
			boolean medinaState = addonLicenseReservation.getMedinaReserved();
			boolean stariceState = addonLicenseReservation.getStariceReserved();
			boolean retryState = addonLicenseReservation.getRetryLicenses();
			boolean reservedState = addonLicenseReservation.getReleaseLicenses();

			// Rank 1 pairs with the lite-mode labels. Battery and the STARICE_NAME checkbox are
			// disabled without looking at license availability or stored state. They therefore
			// stay unselected, and onApply then writes false for both.
			int rank = addonLicenseReservation.getLicenseRank();
			if (rank == 1) {
				_batteryLicense.setEnabled(false);
				_batteryLicense.setText(NO_BATTERY_LITE_NAME);
				_stariceLicense.setEnabled(false);
				_stariceLicense.setText(NO_STARICE_LITE_NAME);
			} else {
				// Example: with no batterysim license but a stored reserved flag of true, the box
				// is disabled, relabelled NO_BATTERY_NAME and still shown selected.
				if (enableBattery) {
					_batteryLicense.setEnabled(true);
					if (batteryState)
						_batteryLicense.setSelected(true);
				} else {
					_batteryLicense.setEnabled(false);
					_batteryLicense.setText(NO_BATTERY_NAME);
					if (batteryState)
						_batteryLicense.setSelected(true);
				}
				if (enableStarice) {
					_stariceLicense.setEnabled(true);
					if (stariceState)
						_stariceLicense.setSelected(true);
				} else {
					_stariceLicense.setEnabled(false);
					_stariceLicense.setText(NO_STARICE_NAME);
					if (stariceState)
						_stariceLicense.setSelected(true);
				}
			}

			// The three CAD reader add-ons follow the same enable-or-relabel pattern as above, but
			// the rank does not affect them.
			if (enableJTOpen) {
				_jtOpenLicense.setEnabled(true);
				if (jTOpenState)
					_jtOpenLicense.setSelected(true);
			} else {
				_jtOpenLicense.setEnabled(false);
				_jtOpenLicense.setText(NO_JTOPEN_NAME);
				if (jTOpenState)
					_jtOpenLicense.setSelected(true);
			}

			if (enableCADExchange) {
				_cadExchangeLicense.setEnabled(true);
				if (cadExchangeState)
					_cadExchangeLicense.setSelected(true);
			} else {
				_cadExchangeLicense.setEnabled(false);
				_cadExchangeLicense.setText(NO_CADEXCHANGE_NAME);
				if (cadExchangeState)
					_cadExchangeLicense.setSelected(true);
			}

			if (enableMedina) {
				_medinaLicense.setEnabled(true);
				if (medinaState)
					_medinaLicense.setSelected(true);
			} else {
				_medinaLicense.setEnabled(false);
				_medinaLicense.setText(NO_MEDINA_NAME);
				if (medinaState)
					_medinaLicense.setSelected(true);
			}
			
			// Both option boxes are set explicitly in either branch, so their selection always
			// matches the stored flags.
			if (retryState) {
				_retryLicenses.setSelected(true);
			} else {
				_retryLicenses.setSelected(false);
			}
						
			if (reservedState) {
				_releaseLicenses.setSelected(true);
			} else {
				_releaseLicenses.setSelected(false);
			}

			// Layout order is the five add-on boxes, then a spacing strut, then the retry and
			// release options.
			JPanel licensesPanel = NeoGui.createVerticalPanel();
			licensesPanel.setBorder(NeoGui.createTitledBorder(ADDON_LICENSING));

			licensesPanel.add(_batteryLicense);
			licensesPanel.add(_stariceLicense);
			licensesPanel.add(_jtOpenLicense);
			licensesPanel.add(_cadExchangeLicense);
			licensesPanel.add(_medinaLicense);

			licensesPanel.add(NeoGui.unrelatedVerticalStrut());

			licensesPanel.add(_retryLicenses);
			licensesPanel.add(_releaseLicenses);

			getContent().add(licensesPanel);

		}

		@Override
		public void onApply() {

			// Fetched again here so the values go to the simulation's current reservation object.
			AddonLicenseReservation addonLicenseReservation = _simDataObj.getSimulation()
					.getAddonLicenseReservation();

			//setNoRetry takes the inverse of the retry checkbox
			boolean nR = !_retryLicenses.isSelected();
			addonLicenseReservation.setNoRetry(nR);
			
			boolean nReserve = !_releaseLicenses.isSelected();
			addonLicenseReservation.setReleaseLicenses(nReserve);
			
			// Each add-on box is written back as its selected state. This includes disabled boxes,
			// whose selection the user cannot change.
			addonLicenseReservation.setBatteryReserved(_batteryLicense.isSelected());
			addonLicenseReservation.setStariceReserved(_stariceLicense.isSelected());
			addonLicenseReservation.setJTOpenReserved(_jtOpenLicense.isSelected());
			addonLicenseReservation.setCADExchangeReserved(_cadExchangeLicense.isSelected());
			addonLicenseReservation.setMedinaReserved(_medinaLicense.isSelected());
			addonLicenseReservation.setRetryLicenses(_retryLicenses.isSelected());
			addonLicenseReservation.setReleaseLicenses(_releaseLicenses.isSelected());

		}

	}

}
