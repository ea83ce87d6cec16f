package star.coremodule.actions;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.common.Boundary;
import star.common.Part;
import star.common.Region;
import star.common.SimulationObject;
import star.locale.annotation.StarAction;
import star.vis.Displayer;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.VisRegistry;

/**
 * Offers one entry per displayer in the selected scene that does not yet hold the object; picking
 * an entry adds the object to that displayer.
 */
@StarAction(display = "Add To Displayer")
public class AddToDisplayerAction extends NewObjectAction {

	private SimulationObject part = null;
	private Collection displayersToAddTo;

	@Override
	protected boolean asynchronous() {
		return false;
	}

	@Override
	public HelpCtx getHelpCtx() {
		return new HelpCtx(this.getClass());
	}

	private boolean haveCurrentScene() {
		return VisRegistry.getDefault().getSelectedScene() != null;
	}

	private SimulationObject selectedObject() {
		Collection[] all = { (Collection) lookupObjects(Part.class),
				(Collection) lookupObjects(Region.class), (Collection) lookupObjects(Boundary.class) };
		for (Collection c : all) {
			if (c.size() == 1) {
				return (SimulationObject) c.iterator().next();
			}
		}
		return null;
	}

	@Override
	public void setEnabled(boolean v) {
		if (!v) {
			super.setEnabled(v);
		} else {
			Collection parts = (Collection) lookupObjects(Part.class);
			Collection regs = (Collection) lookupObjects(Region.class);
			Collection bnds = (Collection) lookupObjects(Boundary.class);

			// Needs a selected scene and exactly one part, region or boundary. Two parts alone
			// disable it, but one part plus one region still enables it.
			super.setEnabled(haveCurrentScene() &&
					(parts.size() == 1 || regs.size() == 1 || bnds.size() == 1));
		}
	}

	@Override
	protected NewType[] getTypes() {
		Scene scene = VisRegistry.getDefault().getSelectedScene();

		// If there's no current scene, return an empty array.
		if (scene == null) {
			return new NewType[0];
		}

		// Finds all the Displayers not containing 'this' SimulationObject
		part = selectedObject();
		displayersToAddTo = scene.getDisplayersNotContaining(part);

		// If there are no displayers not containing 'this', return an
		// empty list of types.
		if (displayersToAddTo.size() < 1)
			return new NewType[0];

		LinkedList items = new LinkedList();
		Iterator it = displayersToAddTo.iterator();		// Guaranteed not to be
		// 0-length

		// Loop over all the Displayers, and create types for them.
		while (it.hasNext()) {
			items.add(new AddType((Displayer) it.next()));
		}

		return (NewType[]) items.toArray(new NewType[0]);
	}

	/**
	 * One entry per displayer, labelled with the displayer's toString.
	 */
	private class AddType extends NewType {

		Displayer _d;

		public AddType(Displayer displayer) {
			_d = displayer;
		}

		@Override
		public String getName() {
			return _d.toString();
		}

		@Override
		public void create() throws IOException {
			// Add the part later on the event dispatch thread.
			EdtUtils.invokeLater(
					new Runnable() {
						@Override
						public void run() {
							// This runs later on the event dispatch thread, so create returns
							// before the object is added.
							_d.getParts().addPart(part);
						}
					}
            );
		}
	}
}
