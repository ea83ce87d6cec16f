/*
 * Toolbar action that writes a movie of the animation in the current scene through the scene's
 * AnimationDirector. Like the play action, each no-argument method first offers a
 * SolutionViewActionContext to SolutionViewActionHandler, and falls back to scene-based code when
 * the handler does not take it. Recording needs a scene, a server that is not busy and a
 * simulation process object, and enabling is recomputed on every setEnabled call.
 */
package star.coremodule.actions;

import java.util.Arrays;
import java.util.Vector;

import org.openide.util.HelpCtx;

import star.base.neo.NeoErrorManager;
import star.base.neo.UserException;
import star.common.RootObject;
import star.common.screenplay.ScreenplayStatusProvider;
import star.common.ui.RootProcessNodeManager;
import star.common.ui.SolutionViewActionContext;
import star.common.ui.SolutionViewActionHandler;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.AnimationDirector;
import star.vis.Scene;

@StarAction(display = "Write Movie...", hint = "Write a movie of the animation in the current scene.")
public class AnimationRecordAction extends SceneToolbarAction {

	/**
	 * Package-private, so code outside this package cannot construct it directly.
	 */
	AnimationRecordAction() {
	}

	protected String iconResource() {
		return "star/coremodule/actions/icons/AnimationRecord.png";
	}

	public HelpCtx getHelpCtx() {
		return new HelpCtx(AnimationRecordAction.class);
	}

	/**
	 * Messages shown through NeoErrorManager as a UserException when recording cannot start.
	 */
	@StarField("Animation recording is only available for simulations.")
	private static final String REC_NOT_SIMULATION = Localizer.getField("REC_NOT_SIMULATION");

	@StarField("No scene selected. Can't record animation now.")
	public static final String REC_ERROR_NO_SCENE = Localizer.getField("REC_ERROR_NO_SCENE");

	@StarField("Server is busy. Can't record animation now.")
	public static final String REC_ERROR_BUSY = Localizer.getField("REC_ERROR_BUSY");

	private static final String PERFORM_ACTION_COMMAND = "performAction";
	private static final String ENABLE_INTERNAL_COMMAND = "enableInternal";
	private static final String PROPERTY_CHANGE_COMMAND = "propertyChange";

	public void performAction(SolutionViewActionContext context) {
		Object[] objs = new Object[]{
				context._rootObject,
				context._animationDirector,
		};

		if (!context.isValid(new Vector<Object>(Arrays.asList(objs)))) {
			return;
		}

		// The recording scene and animating objects are marked before any check, so they are set
		// even when an error is reported below.
		context._animationDirector.markRecordingScene(context._scene);
		context._animationDirector.markAnimatingObjects(true, context._solutionViews);


		if (context._scene != null &&
				!context._rootObject.getServer().getServerProxy().isBusy()) {
			// The root process object is looked up for the context's root object; only a
			// SimulationProcessObject can record, and anything else gets REC_NOT_SIMULATION.
			RootProcessObject rpo = RootProcessNodeManager.getSingleton().
					getRootProcessNode(context._rootObject).getRootProcessObject();
			if (rpo instanceof SimulationProcessObject) {
				context._animationDirector.record((SimulationProcessObject) rpo, context._scene);
			} else {
				NeoErrorManager.getSingleton().notify(new UserException(REC_NOT_SIMULATION));
			}
		} else if (context._scene == null) {
			NeoErrorManager.getSingleton().notify(new UserException(REC_ERROR_NO_SCENE));
		} else {
			NeoErrorManager.getSingleton().notify(new UserException(REC_ERROR_BUSY));
		}
	}

	public void performAction() {
		// The scene is read once and used both for the handler context and for the fallback below.
		Scene s = getScene();

		// First give a chance for FM nodes and the like to handle the action.
		if (SolutionViewActionHandler.getInstance().handleAction(
				new SolutionViewActionContext(this,
						PERFORM_ACTION_COMMAND,
						SolutionViewActionContext.ActionType.RECORD,
						s,
						false))) {
			return;
		}

		// With no scene this path does nothing and reports no error, unlike the context path.
		if (s != null) {
			if (!s.getSimulation().getServer().getServerProxy().isBusy()) {
				SimulationProcessObject spo = RootProcessNodeManager.getSingleton().
						getRootProcessNode(s.getSimulation()).getSimulationProcessObject();
				s.getAnimationDirector().record(spo, s);
			} else {
				NeoErrorManager.getSingleton().notify(new UserException(REC_ERROR_BUSY));
			}
		}
	}

	public void enableInternal(SolutionViewActionContext context) {
		Object[] objs = new Object[]{
				context._animationDirector,
		};

		if (!context.isValid(new Vector<Object>(Arrays.asList(objs)))) {
			return;
		}

		// Recording is allowed only when the director is neither playing nor recording and no
		// screenplay is active.
		boolean enabled = !context._animationDirector.getIsPlaying() && !context._animationDirector.getIsRecording();

		enabled = enabled &&
				!ScreenplayStatusProvider.isScreenplayActive(context._rootObject);

		super.setEnabled(enabled);
	}

	protected void enableInternal() {
		boolean enabled = false;

		// First give a chance for FM nodes and the like to handle the action.
		if (SolutionViewActionHandler.getInstance().handleAction(
				new SolutionViewActionContext(this,
						ENABLE_INTERNAL_COMMAND,
						SolutionViewActionContext.ActionType.RECORD,
						getScene(),
						false))) {
			return;
		}

		Scene s = getScene();

		if (s != null && s.hasSomethingToAnimate()) {
			AnimationDirector ad = s.getAnimationDirector();
			boolean interactorAllowsAnimation = false;
			if (s.getGenericInteractor() != null) {
				interactorAllowsAnimation = s.getGenericInteractor().allowsAnimation();
			}
			// The scene path also needs something to animate, a director and an interactor that
			// allows animation; any failure leaves enabled false.
			enabled = ad != null && !ad.getIsPlaying() && !ad.getIsRecording() && interactorAllowsAnimation;
		}

		enabled = enabled &&
				!ScreenplayStatusProvider.isScreenplayActive(
						RootObject.getInstance(s));

		super.setEnabled(enabled);
	}

	/**
	 * The argument is ignored and enablement is always recomputed.
	 */
	public void setEnabled(boolean value) {
		enableInternal();
	}
}
