/*
 * Abstract base for plane widgets; subclasses supply update, the four-argument show and hide.
 */
package star.vis.scenegraph.ui;

import java.util.List;
import java.util.Observer;

import star.base.neo.NamedObject;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

/*
 * Base class for the interactive plane widgets.
 */
public abstract class PlaneWidget extends Widget {
	PlaneWidget(DrawableScene scene) {
		super(scene);
	}

	public abstract void update(double[] origin, double[] normal);

	public abstract void show(
			Observer planeObserver, List<NamedObject> lstParts,
			boolean useRegion, boolean visible);

	/**
	 * Delegates to the abstract four-argument show, always passing false for visible.
	 */
	public void show(
			Observer planeObserver, List<NamedObject> lstParts,
			boolean useRegion) {

		show(planeObserver, lstParts, useRegion, false);
	}

	public abstract void hide(Observer planeObserver);
}
