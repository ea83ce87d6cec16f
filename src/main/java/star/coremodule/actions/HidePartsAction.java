package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import star.locale.annotation.StarAction;
import star.vis.DisplayerProvider;
import star.vis.Scene;

/**
 * Hide all parts from the given visualization. This visualization may be
 * specified by a DisplayerProvider or a Scene.
 * 
 * 
 */
@StarAction(display = "&Hide All Parts")
public class HidePartsAction extends ActiveSimulationAction {

	/** Default constructor */
	public HidePartsAction() {
		super();
	}

	/**
	 * Sets if the action is enabled. This will enable the action when a scene or
	 * displayer can be found in the context lookup.
	 * 
	 * @param enable
	 *            <code>True</code> enables the action and <code>false</code>
	 *            disables the action
	 */
	public void setEnabled(boolean enable) {
		// Disabling is always applied. Enabling depends on what is in the lookup.
		if (!enable)
			super.setEnabled(enable);
		else {
			Scene scene = lookupObject(Scene.class);
			DisplayerProvider displayerProvider = lookupObject(DisplayerProvider.class);

			if (displayerProvider == null) {
				// Scene only: enabled when some part is still visible. Neither a scene nor a
				// displayer: disabled.
				super.setEnabled(scene != null && !scene.allHidden());
			} else if (scene == null) { // There is no scene, just a displayer
				super.setEnabled(displayerProvider != null && !displayerProvider.getDisplayer()
						.allHidden());
			}
			// else Both scene and displayer are present -
			// this happens when creating a scene and a default window.
			// The enabled state is left unchanged.
		}
	}

	public void performAction() {
		// Get the scenes
		Collection scenes = lookupObjects(Scene.class);

		// Get the displayer providers
		Collection displayerProviders = lookupObjects(DisplayerProvider.class);
		// hide the parts
		for (Iterator i = scenes.iterator(); i.hasNext();)
			((Scene) i.next()).hideAllParts();

		// Hides parts in every scene and displayer in the lookup, not just one.
		for (Iterator i = displayerProviders.iterator(); i.hasNext();)
			((DisplayerProvider) i.next()).getDisplayer().hideAllParts();
	}

}
