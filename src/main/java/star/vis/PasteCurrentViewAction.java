/*
 * Copies the active scene's current camera view into the first selected VisView. It then renders
 * the scene to an offscreen image and stores a thumbnail 100 pixels wide as that view's icon.
 */
package star.vis;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Collection;

import javax.swing.ImageIcon;

import star.locale.annotation.StarAction;

/**
 * An action that fills the selected arguments (should only be VisView) with the current camera state.
 *
 */
@StarAction(display="Paste Current View",
            hint="Apply the current scene's view to this object")
public class PasteCurrentViewAction extends SceneAndSimulationAction
{
	@Override
	public void performAction()
	{
		Collection<VisView> c = lookupObjects(VisView.class);
		VisView view = c.iterator().next();

		SceneInterface sceneInterface = getActiveScene();

		if(sceneInterface != null && view != null)
		{
			view.copyProperties(sceneInterface.getCurrentView());

			int[] imgSize = sceneInterface.getSize();

			// A width or height of zero or less falls back to 1024 by 768, so the render always
			// gets a positive size.
			imgSize[0] = imgSize[0] > 0 ? imgSize[0] : 1024;
			imgSize[1] = imgSize[1] > 0 ? imgSize[1] : 768;

			BufferedImage image = sceneInterface.getDrawableScene().
					printToBuffer(1, imgSize[0], imgSize[1], false, false);

			// Keeps the aspect ratio: an 800x600 render gives 100/800*600 = 75 pixels high.
			double iconHeight = (100.0 / (double)image.getWidth()) * (double)image.getHeight();

			view.setAndStoreIcon(new ImageIcon(image.getScaledInstance(100, (int)iconHeight, Image.SCALE_SMOOTH)));
		}
	}
}
