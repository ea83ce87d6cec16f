package star.coremodule.ui.plotsetup.model;

/**
 * This class is used in the <code>TabModel</code> object in order to control
 * several components in the Plot Setup dialog.
 * 
 * <p>
 * The enum instance passed to a <code>PlotElementModel</code> will control
 * the properties of the UI component created for the associated
 * PlotElementModel.
 * </p>
 * 
 */
public enum PlotSetupSelectionType {
	/**
	 * The first flag marks a required selection and the second whether that is enforced. Single
	 * and multiple constants differ only by name.
	 */
	SINGLE(false,false),
	SINGLE_REQUIRED(true,false),
  SINGLE_REQUIRED_ENFORCED(true,true),
	MULTIPLE(false,false),
	MULTIPLE_REQUIRED(true,false),
	MULTIPLE_REQUIRED_ENFORCED(true,true)
	
	
	;

	private boolean isRequired;
	private boolean isRequiredEnforced;

	private PlotSetupSelectionType(boolean isRequired, boolean isRequiredEnforced) {
		this.isRequired = isRequired;
		this.isRequiredEnforced = isRequiredEnforced;
	}

	public boolean isRequired() {
		return isRequired;
	}

	public boolean isRequiredEnforced() {
		return isRequiredEnforced;
	}
}
