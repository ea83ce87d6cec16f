/*
 * Toolbar action that moves the active scene's animation back by one step through its
 * AnimationDirector, and is enabled only while that animation is paused.
 */
package star.coremodule.actions;

import org.openide.util.HelpCtx;

import star.common.RootObject;
import star.common.screenplay.ScreenplayStatusProvider;
import star.locale.annotation.StarAction;
import star.vis.AnimationDirector;
import star.vis.Scene;

@StarAction(display = "Single-step animation backwards in active scene")
public class AnimationStepBackwardAction extends SceneToolbarAction {
	protected String iconResource() { return "star/coremodule/actions/icons/AnimationStepBackward.png"; }

	public HelpCtx getHelpCtx() {
		return new HelpCtx( AnimationStepBackwardAction.class );
	}

	public void performAction() {
		Scene s = getScene();

		// With no active scene the click does nothing.
		if ( s != null )
		{
			AnimationDirector ad = s.getAnimationDirector();
			ad.step( -1 );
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
			// Stepping is enabled only for a playing animation that is paused, with an interactor
			// that allows animation and no active screenplay.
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

	/**
	 * Ignores the argument; the state always comes from the scene.
	 */
	public void setEnabled(boolean value) {
		enableInternal();
	}
}
