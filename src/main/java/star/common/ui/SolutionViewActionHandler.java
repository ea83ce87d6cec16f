/*
 * A singleton decides whether an action described by a SolutionViewActionContext runs, and if so
 * calls the context's named method on its executive through reflection. handleAction refuses while
 * the scene's director plays or records, unless a stop notification is pending. It clears the
 * context's views and resolves the root object. handleActionImp then collects animated solution
 * views from the selected nodes or the active scene, but only when the scene director is stopped.
 * It then finds an animation director on the root object and invokes the command. The context
 * itself is mutated and passed on: _solutionViews, _rootObject and _animationDirector are filled
 * in.
 */
package star.common.ui;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.openide.nodes.Node;
import org.openide.util.Utilities;

import star.base.neo.ClientServerObject;
import star.common.AnimationDirectorBase;
import star.common.AnimationDirectorBaseProvider;
import star.common.Representation;
import star.common.SolutionView;
import star.common.SolutionViewProvider;
import star.coremodule.RootProcessObject;
import star.coremodule.ui.RootObjectView;
import star.vis.Displayer;
import star.vis.Scene;

/**
 * used internally
 */
public class SolutionViewActionHandler {
    private static final boolean Scene = false;

    /**
   * Handles the activation or a change in state of solution data views.
   * 
   * This coordinates with SolutionViewActionContext to represent the activity in a semantic way.
   * 
   * Concerned with:
   * 1) activation of solution views without conflict with the animation director
   * 2) noting that animation may have been stopped by the receiver
   * 3) ensuring consistency with the animation director
   * 4) tying an activation activity to the active scene or to the selected node
   * @see SolutionViewActionContext
   */

  private static SolutionViewActionHandler _instance = new SolutionViewActionHandler();

  public static SolutionViewActionHandler getInstance () {
    return _instance;
  }

  private SolutionViewActionHandler () {
  }


  /**
   * handle an action
   * @param context
   * @return true if the context has been executed
   */
  public boolean handleAction (
    SolutionViewActionContext context)
  {
    // Example: the scene director is recording and setStopNotification was not called, so this
    // returns false before any state on the context is touched.
    if (standardAnimationActive(context)) {
      return false;
    }
    // Views from an earlier call with the same context are dropped, so each call collects afresh.
    context._solutionViews.clear();
    if (context._rootObject == null) {
      // Only used when setRootObject was not called; the root comes from the current global
      // selection context.
      RootProcessObject rpo = Utilities.actionsGlobalContext().lookup(RootProcessObject.class);
      if (rpo == null) {
        return false;
      }
      context._rootObject = rpo.getRootObject();
    }
    // getRootObject may yield null, which ends the call with false.
    if (context._rootObject != null &&
        handleActionImp(context))
    {
      return true;
    }
    return false;
  }

    private boolean standardAnimationActive (SolutionViewActionContext context) {
        // Requires a scene; a pending stop notification lets the action through even while playing
        // or recording.
        if (context._scene != null &&
            !context._stopNotification &&
            (context._scene.getAnimationDirector().getIsPlaying() ||
             context._scene.getAnimationDirector().getIsRecording())) {
            return true;
        }
        return false;
    }

  private void addViewsForSelectedNodes (
    SolutionViewActionContext context)
  {
    // Any missing link from root object to node to view ends collection silently, leaving the list
    // unchanged.
    RootProcessNode rootProcessNode = RootProcessNodeManager.getSingleton().getRootProcessNode(context._rootObject);
    if (rootProcessNode == null) {
      return;
    }
    RootObjectView simView = rootProcessNode.getRootObjectView();
    if (simView == null) {
      return;
    }
    Node[] nodes = simView.getSelectedNodes();
    for (int i = 0; i < nodes.length; ++i) {
      // Only selected solution view nodes whose view has animation are collected.
      if (nodes[i] instanceof SolutionViewNode) {
                SolutionView solutionView = ((SolutionViewNode)nodes[i]).getSolutionView();
                if( solutionView.hasAnimation() ) {
                    context._solutionViews.add( solutionView );
                }
      }
    }
  }

  private void addViewsForActiveScene (
    SolutionViewActionContext context)
  {
    // Scenes belonging to a different root object contribute nothing; the comparison is by
    // identity.
    if (context._scene == null ||
        context._scene.getSimulation() != context._rootObject)
    {
      return;
    }
    for (Displayer displayer : context._scene.getDisplayerManager().getObjects()) {
            Representation representation = displayer.getRepresentation();
            if (representation instanceof SolutionViewProvider) {
                SolutionView solutionView = ((SolutionViewProvider)representation).getSolutionView();
                // Several displayers may share one solution view, so contains keeps each view in
                // the list once.
                if (!context._solutionViews.contains(solutionView) && solutionView.hasAnimation()) {
                    context._solutionViews.add(solutionView);
        }
      }
    }
  }

  private boolean isSceneAnimationDirectorActive (
    SolutionViewActionContext context)
  {
    if (context._scene != null) {
      AnimationDirectorBase ad = context._scene.getAnimationDirectorBase();
      // Any director state other than stopped counts as active.
      if (!ad.isStopped()) {
        return true;
      }
    }
    return false;
  }

  private boolean handleActionImp (
    SolutionViewActionContext context)
  {
    // While the scene director runs, nothing is collected, so only a stop notification or the
    // final scene check can make the call succeed.
    if (!isSceneAnimationDirectorActive(context)) {// scene animation not running
      if (context._useForSelectedNode) {
        addViewsForSelectedNodes(context);
      } else if (context._solutionViews.isEmpty()) {
        addViewsForActiveScene(context);
      }
    }
    // The first manager that provides an animation director wins; later ones are ignored.
    Iterator it = context._rootObject.getManagerManager().getObjects().iterator();
    while (it.hasNext()) {
      ClientServerObject cso = (ClientServerObject)it.next();
      if (cso instanceof AnimationDirectorBaseProvider) {
        context._animationDirector = ((AnimationDirectorBaseProvider)cso).getAnimationDirectorBase();
        break;
      }
    }
    // Without a director the command is never invoked, even when views were collected.
    if (context._animationDirector == null) {
      return false;
    }
    // Example: stop notification requested and director playing gives true; requested but already
    // stopped gives false.
    boolean notifyStop = context._stopNotification &&
                                     !context._animationDirector.isStopped();
    if (!context._solutionViews.isEmpty() || notifyStop) {
      try {
        // getMethod finds only public methods, so _command must name a public method taking one
        // SolutionViewActionContext; lookup or invocation failures are printed and true is still
        // returned.
        Method m = context._executive.getClass().getMethod(context._command, SolutionViewActionContext.class);
        m.invoke(context._executive, new Object[] {context});
      } catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    } else if (activeSolutionViewInScene(context._scene)){
        return true;
    }
    return false;
  }


  /**
   * Checks to see if this Scene contains a solution view with an active animation.
   * @param scene
   * @return true if scene contains a solution view with an active animation.
   */
  private boolean activeSolutionViewInScene( Scene scene ){
        // A null scene has no views, so the result is false.
        if(scene != null ){
            for (Displayer displayer : scene.getDisplayerManager().getObjects()) {
                Representation representation = displayer.getRepresentation();
                if (representation instanceof SolutionViewProvider) {
                    SolutionView solutionView = ((SolutionViewProvider) representation).getSolutionView();
                    if (solutionView.hasAnimation()) {
                        return true;
                    }
                }
            }
        }
        return false;
  }



}
