/*
 * Animation submenu that groups the play, stop and record actions. It starts disabled, and each
 * setEnabled call ignores its argument and recomputes the state from the selected scene and
 * solution view nodes.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;

import star.common.SolutionView;
import star.common.ui.SolutionViewNode;
import star.locale.annotation.StarAction;
import star.vis.Scene;
import star.vis.ui.SceneNode;

@StarAction(display = "Animation")
public class AnimationMenuAction extends SubMenuAction {

	public void initialize() {
		super.initialize();
		// disabled until there is something to animate
		putProperty("enabled", Boolean.FALSE);
	}


	public boolean useIcon() {
		return false;
	}

	public HelpCtx getHelpCtx() {
		return new HelpCtx(AnimationMenuAction.class);
	}

	public SystemAction[] getActions() {
		return new SystemAction[]{
				SystemAction.get(AnimationPlayAction.class),
				SystemAction.get(AnimationStopAction.class),
				SystemAction.get(AnimationRecordAction.class),
		};
	}

	public void setEnabled(boolean v) {
		// The flag is OR-ed over both node kinds, so one showing scene with something to animate,
		// or one solution view with animation, is enough; an empty selection leaves the menu
		// disabled.
		boolean hasAnimation = false;
		Collection sceneNodes = lookupObjects(SceneNode.class);
		for (Iterator it = sceneNodes.iterator(); it.hasNext(); ) {
			Scene s = ((SceneNode) it.next()).getScene();
			if (s != null) {
				hasAnimation |= (s.hasSomethingToAnimate() && s.isShowing());
			}
		}

		Collection solutionViewNodes = lookupObjects(SolutionViewNode.class);
		for (Iterator it = solutionViewNodes.iterator(); it.hasNext(); ) {
			SolutionView sv = ((SolutionViewNode) it.next()).getSolutionView();
			if (sv != null) {
				hasAnimation |= sv.hasAnimation();
			}
		}
		super.setEnabled(hasAnimation);
	}

}
