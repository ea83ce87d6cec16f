/*
 * Toolbar action that moves the animation forward by one step, the counterpart of the backward
 * step action, with the same enabling rule.
 */
package star.coremodule.actions;

import org.openide.util.HelpCtx;

import star.common.RootObject;
import star.common.screenplay.ScreenplayStatusProvider;
import star.locale.annotation.StarAction;
import star.vis.AnimationDirector;
import star.vis.Scene;
import star.vis.ui.SceneView;

@StarAction(display = "Single-step animation forward in active scene")
public class AnimationStepForwardAction extends SceneToolbarAction {
	protected String iconResource() { return "star/coremodule/actions/icons/AnimationStepForward.png"; }

	public HelpCtx getHelpCtx() {
		return new HelpCtx( AnimationStepForwardAction.class );
	}

	public void performAction() {
		// The scene comes from the SceneView held by activated rather than from getScene, and each
		// level is null-checked, so a missing view or scene leaves the click without effect.
		if ( activated != null && activated.get() != null )
		{
			SceneView sv = ((SceneView) activated.get());
			if (sv!=null)
			{
				Scene s = sv.getScene();

				if ( s != null )
				{
					AnimationDirector ad = s.getAnimationDirector();
					// A step of 1 moves one step forward, where the backward action passes -1.
					ad.step( 1 );
				}
			}
		}
	}

	protected void enableInternal() {
		boolean enabled = false;
		Scene s = getScene();

		if ( s != null )
		{
			AnimationDirector ad = s.getAnimationDirector();
			boolean interactorAllowsAnimation = false;
			if ( s.getGenericInteractor() != null )
			{
				interactorAllowsAnimation = s.getGenericInteractor().allowsAnimation();
			}
			// Enabled only while a playing animation is paused, the interactor allows animation
			// and no screenplay is active.
			enabled = ad != null
					&& ad.getIsPlaying()
					&& ad.isPaused()
					&& interactorAllowsAnimation;
		}

		enabled = enabled &&
				!ScreenplayStatusProvider.isScreenplayActive(
						RootObject.getInstance(s));

		super.setEnabled( enabled );
	}

	public void setEnabled(boolean value) {
		enableInternal();
	}
}
