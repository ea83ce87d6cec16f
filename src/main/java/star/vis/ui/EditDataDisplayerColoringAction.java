/*
 * Opens the coloring properties dialog for the selected displayer provider when its displayer
 * supports coloring; the action is disabled unless exactly one provider is selected.
 */
package star.vis.ui;

import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;
import star.vis.ColoringProvider;
import star.vis.DisplayerProvider;

@StarAction(display = "Coloring Properties")
public class EditDataDisplayerColoringAction extends ActiveSimulationAction {


	@Override
	public void performAction() {

		DisplayerProvider node = lookupObject(DisplayerProvider.class);

		// Displayers that are not ColoringProviders are ignored with no message.
		if (node != null && node.getDisplayer() instanceof ColoringProvider)
		{
			DataDisplayerPropertiesDialog.showDialog((ColoringProvider)node.getDisplayer());
		}

	}


	@Override
	public boolean isEnabled() {
		if (lookupObjects(DisplayerProvider.class).size() != 1) {
			return false;
		}
		return super.isEnabled();
	}

}
