/*
 * Stops the animation playing in the active scene and keeps the Stop control enabled only while an
 * animation is playing and no screenplay is active. Both performAction and enableInternal first
 * wrap the request in a SolutionViewActionContext and offer it to the SolutionViewActionHandler
 * singleton. When the handler reports it handled the request, the scene-based code is skipped. The
 * command strings equal the names of the public overloads that take a context, which hold the
 * solution-view form of each step. setEnabled ignores its argument and always recomputes the state
 * from the scene.
 */
package star.coremodule.actions;

import java.util.Arrays;
import java.util.Vector;

import org.openide.util.HelpCtx;

import star.common.RootObject;
import star.common.screenplay.ScreenplayStatusProvider;
import star.common.ui.SolutionViewActionContext;
import star.common.ui.SolutionViewActionHandler;
import star.locale.annotation.StarAction;
import star.vis.AnimationDirector;
import star.vis.Scene;
import star.vis.ui.SceneView;

/**
 * Action that emulates a "Stop" button.
 */
@StarAction(display = "Stop", hint = "Stop animation in active scene")
public class AnimationStopAction extends SceneToolbarAction {

    /**
     * Command names given to the handler; each matches the name of the method overload that takes
     * a SolutionViewActionContext.
     */
    private static final String PERFORM_ACTION_COMMAND = "performAction";
    private static final String ENABLE_INTERNAL_COMMAND = "enableInternal";
    private static final String PROPERTY_CHANGE_COMMAND = "propertyChange";

    @Override
    protected String iconResource() {
        return "star/coremodule/actions/icons/AnimationStop.png";
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(AnimationStopAction.class);
    }
    
    /**
     * Returns without stopping when the context rejects its animation director; otherwise it stops
     * the director with true and, only after that, calls markAnimatingObjects with false for the
     * context's solution views.
     */
    public void performAction(SolutionViewActionContext context){
        Object[] objs = { context._animationDirector };
        if (!context.isValid(new Vector<>(Arrays.asList(objs)))) {
            return;
        }
        context._animationDirector.stop(true);
        context._animationDirector.markAnimatingObjects(false, context._solutionViews);
        return;
    }

    @Override
    public void performAction() {
        // A true result means the solution-view handling took the action, so the fallback to the
        // active SceneView below must not also run.
        if (SolutionViewActionHandler.getInstance()
                .handleAction(new SolutionViewActionContext(
                        this, PERFORM_ACTION_COMMAND,
                        SolutionViewActionContext.ActionType.STOP, getScene(),
                        useForSelectedNode()))) //// success --> special solution view handling
        {
            return;
        }
        // activated holds a reference whose target can be gone, so both the reference and its
        // target are checked before the cast; the cast expects the active component to be a
        // SceneView.
        if (activated != null && activated.get() != null) {
            SceneView sv = (SceneView) activated.get();
            if (sv != null) {
                Scene s = sv.getScene();
                if (s != null) {
                    s.getAnimationDirector().stop(true);
                }
            }
        }
    }

    /**
     * An invalid context returns before setEnabled, so the enabled state stays as it was;
     * otherwise enabled needs a playing director and no active screenplay for the context's root
     * object.
     */
    public void enableInternal(SolutionViewActionContext context) {
        Object[] objs = { context._animationDirector };
        if (!context.isValid(new Vector<>(Arrays.asList(objs)))) {
            return; //// Probably not valid for selected object
        }
        boolean enabled = context._animationDirector.getIsPlaying();
        enabled = enabled &&
                  !ScreenplayStatusProvider.isScreenplayActive(context._rootObject);
        super.setEnabled(enabled);
    }
    
    @Override
    protected void enableInternal() {
        if (SolutionViewActionHandler.getInstance()
                .handleAction(new SolutionViewActionContext(
                        this, ENABLE_INTERNAL_COMMAND,
                        SolutionViewActionContext.ActionType.STOP, getScene(), useForSelectedNode()))) {
            return;
        }
        // Starting from false makes a null scene, a null director or a missing generic interactor
        // all disable the action; for example a playing director with no interactor gives false &&
        // ... and stays disabled.
        boolean enabled = false;
        Scene s = getScene();
        if (s != null) {
            AnimationDirector ad = s.getAnimationDirector();
            boolean interactorAllowsAnimation = false;
            if (s.getGenericInteractor()!=null){
                interactorAllowsAnimation = s.getGenericInteractor().allowsAnimation();
            }
            enabled = ad != null && ad.getIsPlaying() && interactorAllowsAnimation;
        }
        enabled = enabled && !ScreenplayStatusProvider.isScreenplayActive(RootObject.getInstance(s));
      // Calls the superclass directly because this class's setEnabled calls back into
      // enableInternal and would recurse.
      super.setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean value) {
        enableInternal();
    }

    /**
     * Does this action do something for selected geometry parts?
     *
     * @return true if the action applies to the selected node
     */
    protected boolean useForSelectedNode() {
        return false;
    }
}
