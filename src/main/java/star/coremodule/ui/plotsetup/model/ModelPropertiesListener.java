package star.coremodule.ui.plotsetup.model;

import java.util.EventListener;

/**
 * A ModelPropertiesListener can be added to a <code>TabModelProperties</code>
 * object to listen when any of the properties change.
 * 
 * <p>
 * This listener can be added by the TabModelProperties object itself, or by its
 * parent PlotSetupModel object.
 * </p>
 * 
 * @see star.coremodule.ui.plotsetup.model.TabModelProperties
 * @see star.coremodule.ui.plotsetup.model.PlotSetupModel
 * @see star.coremodule.ui.plotsetup.model.ModelPropertiesEvent
 */
public interface ModelPropertiesListener extends EventListener {
	/**
	 * Called on the firing thread, once per listener per change, before the firing method returns.
	 */
	public void propertiesChanged(ModelPropertiesEvent e);
}
