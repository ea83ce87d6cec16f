/*
 * Play/pause toolbar action for the active scene's animation. Each no-argument operation first
 * wraps itself in a SolutionViewActionContext and offers it to SolutionViewActionHandler; if the
 * handler takes it, the scene-based code is skipped. The matching context overloads work on the
 * context's root object and animation director instead. _playPauseState mirrors the director and
 * picks the icon, and enabling is recomputed on every setEnabled call.
 */
package star.coremodule.actions;

import java.util.Arrays;
import java.util.Vector;

import org.openide.util.HelpCtx;

import star.base.neo.NeoErrorManager;
import star.base.neo.UserException;
import star.common.RootObject;
import star.common.screenplay.ScreenplayStatusProvider;
import star.common.ui.SolutionViewActionContext;
import star.common.ui.SolutionViewActionHandler;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.AnimationDirector;
import star.vis.Scene;

@StarAction(display = "Play/Pause", hint = "Play/pause animation in active scene")
public class AnimationPlayAction extends SceneToolbarAction {
  /*
   - IdleState is when no animation is in progress.
   - PlayingState is when an animation is running.
   - PausedState is when a running animation is paused.
   * */

  private static final String PLAY_ICON = "star/coremodule/actions/icons/AnimationPlay.png";
  private static final String PAUSE_ICON = "star/coremodule/actions/icons/AnimationPause.png";

  enum State {
    IdleState,
    PlayingState,
    PausedState
  }

  /**
   * Only PlayingState shows the pause icon; idle and paused both show play, so a click on a paused
   * animation resumes it.
   */
  private State _playPauseState = State.IdleState;

  protected String iconResource() {
    return ((_playPauseState == State.PlayingState) ? PAUSE_ICON : PLAY_ICON);
  }

  public HelpCtx getHelpCtx() {
    return new HelpCtx(AnimationPlayAction.class);
  }

  @StarField("Server is busy. Can't play animation now.")
  private static final String PLAY_ERROR = Localizer.getField("PLAY_ERROR");

  /**
   * Command names passed with the context to tell the handler which operation is being delegated.
   */
  private static final String PERFORM_ACTION_COMMAND = "performAction";
  private static final String SET_PLAY_PAUSE_STATE_COMMAND = "setPlayPauseState";
  private static final String ENABLE_INTERNAL_COMMAND = "enableInternal";
  private static final String PROPERTY_CHANGE_COMMAND = "propertyChange";

  public void performAction(SolutionViewActionContext context) {
    Object[] objs = new Object[]{
        context._rootObject,
        context._animationDirector,
    };

    // Returns silently when the context does not hold a valid root object and animation director.
    if (!context.isValid(new Vector<Object>(Arrays.asList(objs)))) {
      return;
    }

    // This path only starts an animation that is not already playing; a busy server gets an error
    // message instead of a start.
    if (!context._animationDirector.getIsPlaying()) {
      if (!context._rootObject.getServer().getServerProxy().isBusy()) {
        context._animationDirector.markAnimatingObjects(true, context._solutionViews);
        context._animationDirector.start();
      } else {
        NeoErrorManager.getSingleton().notify(new UserException(PLAY_ERROR));
      }
    }
  }

  public void performAction() {
    // First give a chance for FM nodes and the like to handle the action.
    if (SolutionViewActionHandler.getInstance().handleAction(
        new SolutionViewActionContext(this,
            PERFORM_ACTION_COMMAND,
            SolutionViewActionContext.ActionType.PLAY,
            getScene(),
            useForSelectedNode()))) {
      return;
    }

    Scene s = getScene();

    if (s == null)
      return;

    // Pausing needs no server check, while starting or resuming is refused with PLAY_ERROR when
    // the server is busy.
    if (_playPauseState == State.PlayingState) {
      s.getAnimationDirector().pause();
    } else {
      if (!s.getRootObject().getServer().getServerProxy().isBusy()) {
        s.getAnimationDirector().start();
      } else {
        NeoErrorManager.getSingleton().notify(new UserException(PLAY_ERROR));
      }
    }
  }

  public void setPlayPauseState(SolutionViewActionContext context) {
    Object[] objs = new Object[]{
        context._rootObject,
        context._animationDirector,
    };

    if (!context.isValid(new Vector<Object>(Arrays.asList(objs)))) {
      return;
    }

    // On this path a playing director is recorded as PausedState rather than PlayingState, so the
    // icon stays the play icon.
    if (!context._animationDirector.getIsPlaying()) {
      _playPauseState = State.IdleState;
    } else {
      _playPauseState = State.PausedState;
    }

    setIcon(null);
  }

  public void setPlayPauseState() {
    // First give a chance for FM nodes and the like to handle the action.
    if (SolutionViewActionHandler.getInstance().handleAction(
        new SolutionViewActionContext(this,
            SET_PLAY_PAUSE_STATE_COMMAND,
            SolutionViewActionContext.ActionType.PLAY,
            getScene(),
            useForSelectedNode()))) {
      return;
    }

    Scene s = getScene();

    if (s != null) {
      // Not playing gives IdleState, playing and paused gives PausedState, and anything else gives
      // PlayingState.
      AnimationDirector ad = s.getAnimationDirector();
      if (!ad.getIsPlaying()) {
        _playPauseState = State.IdleState;
      } else if (ad.isPaused()) {
        _playPauseState = State.PausedState;
      } else {
        _playPauseState = State.PlayingState;
      }

      setIcon(null);
    }
  }

  public void enableInternal(SolutionViewActionContext context) {
    Object[] objs = new Object[]{
        context._animationDirector
    };

    if (!context.isValid(new Vector<Object>(Arrays.asList(objs)))) {
      return;
    }

    // Unlike the scene path, this path disables the button while an animation plays as well as
    // while recording.
    boolean enabled = !context._animationDirector.getIsRecording() &&
        !context._animationDirector.getIsPlaying();

    setPlayPauseState();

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
            SolutionViewActionContext.ActionType.PLAY,
            getScene(),
            useForSelectedNode()))) {
      return;
    }

    Scene s = getScene();

    // enabled starts false, so a missing scene, nothing to animate, a missing director, an active
    // recording or an interactor that forbids animation each leave the button disabled; an active
    // screenplay disables it as well.
    if (s != null
        && s.hasSomethingToAnimate()) {
      AnimationDirector ad = s.getAnimationDirector();
      boolean interactorAllowsAnimation = false;
      if (s.getGenericInteractor() != null) {
        interactorAllowsAnimation = s.getGenericInteractor().allowsAnimation();
      }
      enabled = ad != null
          && !ad.getIsRecording()
          && interactorAllowsAnimation;

      // The state, and with it the icon, is refreshed only when the scene has something to
      // animate.
      setPlayPauseState();
    }

    enabled = enabled && !ScreenplayStatusProvider.isScreenplayActive(
        RootObject.getInstance(s));

    super.setEnabled(enabled);
  }

  /**
   * The argument is ignored; enablement always comes from the scene and director state.
   */
  public void setEnabled(boolean value) {
    enableInternal();
  }

  protected boolean useForSelectedNode() {
    return false;
  }
}
