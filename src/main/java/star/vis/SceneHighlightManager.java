package star.vis;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingWorker;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.coremodule.services.VisSettings;
import star.vis.scenegraph.DrawableScene;

/**
 * Manages the highlighting of objects in scenes. This class keeps track of the
 * list of objects currently highlighted. When another scene is displayed, all
 * the objects that are currently highlighted and are part of the newly
 * displayed scene will be highlighted.
 *
 */
public class SceneHighlightManager extends HighlightManager<Scene> {

  /**
   * Constructor
   *
   * @param key the client/server object key
   */
  public SceneHighlightManager(ClientServerObjectKey key) {
    super(key);

    // Register the known/common handlers for highlighting nodes
    this.registerNodeHighlightItemHandler(new DisplayableHighlightItemHandler());
    // Handlers are registered in the constructor, so all of them are in place before any highlight
    // request reaches this manager.
    this.registerNodeHighlightItemHandler(new CoordinateSystemHighlightItemHandler());
    this.registerNodeHighlightItemHandler(new VolumeShapeHighlightItemHandler());
    this.registerNodeHighlightItemHandler(new ResampledVolumeHighlightItemHandler());
    this.registerNodeHighlightItemHandler(new SeedPointHighlightItemHandler());
    this.registerNodeHighlightItemHandler(new ModelWindowHighlightItemHandler());
  }

  /**
   * @return The scene manager for all scene objects.
   */
  public SceneManager getSceneManager() {
    // Assumes the parent is a SceneManager; any other parent type throws ClassCastException.
    return (SceneManager)getParent();
  }

  /**
   * Calculates the bounds for the highlighted items for a given scene. Returns
   * null if there are no highlighted items.
   *
   * @param scene The scene for which to compute the highlight bounds.
   * @param overrideHighlightSetting Whether to consider all items as highlighted
   * or to ignore the global setting.
   * @param useServer Whether to compute the bounds on the server.
   * @return the highlighted bounds or null otherwise. The order of the
   * dimensions are xmin, xmax, ymin, ymax, zmin, zmax.
   */
  protected double[] getHighlightedBounds(Scene scene, boolean overrideHighlightSetting,
                                          boolean useServer) {
    double bounds[] = null;
    // With nothing highlighted this returns null without asking the server or building local
    // bounds, so callers must check for null.
    if (!getCurrentHighlights(overrideHighlightSetting).isEmpty()) {
      if (useServer) {
        NeoProperty args = new NeoProperty();
        args.put("Scene", scene);
        // The server path returns a "Bounds" vector of six values, ordered xmin, xmax, ymin, ymax,
        // zmin, zmax.
        NeoProperty resp = this.execute("GetBoundsForHighlighted", args);
        bounds = resp.getDoubleVector("Bounds").toDoubleArray();
      }
      else {
        // The local path computes the bounds from the client-side drawable scene instead.
        DrawableScene dScene = scene.getDrawableScene();
        Bounds3D bds = dScene.computeHighlightedBounds();
        bounds = bds.toArray();
      }
    }
    return bounds;
  }

  /**
   * Called when a scene is being opened.
   *
   * @param scene The scene being opened.
   */
  public void notifySceneOpened(Scene scene) {
    this.notifyViewOpened(scene);
  }

  /**
   * Called when a scene is being closed.
   *
   * @param scene The scene being closed.
   */
  public void notifySceneClosed(Scene scene) {
    this.notifyViewClosed(scene);
  }

  /**
   * Sets the current selection scene for this highlight manager
   *
   * @param scene The current selected scene
   */
  public void setSelectionScene(Scene scene) {
    this.setSelectionView(scene);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Collection<Scene> getVisibleViews() {
    // This starts from the open scenes of every root object, so it has to be filtered down.
    Collection<Scene> scenes =
        VisRegistry.getDefault().getAllOpenScenesOfAllRootObjects();
    Collection<Scene> sameSimNonKillScenes = new ArrayList<>();
    for (Scene scene : scenes) {
      // Only scenes that are not being killed and that share this manager's root object are kept,
      // so scenes of other simulations never receive highlight requests.
      if (!scene.isInKill() && scene.isFromSameRootObject(this)) {
        sameSimNonKillScenes.add(scene);
      }
    }
    return sameSimNonKillScenes;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected String getViewTypeName() {
    return "Scene";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected String getViewTypesName() {
    return "Scenes";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void highlightInViews(final Collection<Scene> views,
      final Collection<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers,
      final Collection<Scene> clearViews) {
    // The whole request is built on the calling thread, so the keys and the VisSettings values are
    // fixed when the call is made. Later setting changes do not reach a request already queued.
    final NeoProperty highlightRequest = new NeoProperty();

    ArrayList<String> objectKeys = new ArrayList<>();
    ArrayList<String> displayerKeys = new ArrayList<>();
    // Fills the two key lists from the tuples, and the lists are then sent as "Parts" and
    // "Displayers".
    NodeHighlightUtils.getObjectAndDisplayerKeys(
        objectsAndDisplayers, objectKeys, displayerKeys);

    highlightRequest.put("HighlightManager", this);
    highlightRequest.put("Scenes", NeoCommandHelper.getObjectsAsKeys(views));
    highlightRequest.put("Parts", objectKeys);
    highlightRequest.put("Displayers", displayerKeys);
    // Scenes to clear go as a separate list from the scenes to highlight.
    highlightRequest.put("ClearScenes",
        NeoCommandHelper.getObjectsAsKeys(clearViews));
    highlightRequest.put("CaptionsEnabled", VisSettings.getDefault().getHighlightCaptions());
    highlightRequest.put("MaximumCaptions", VisSettings.getDefault().getMaximumHighlightCaptions());
    highlightRequest.put("HighlightingEnabled", VisSettings.getDefault().isHighlight());

    (new SwingWorker<Void, Void>() {
      @Override
      public Void doInBackground() {
        // The server call runs on a SwingWorker background thread, so highlightInViews returns
        // before the request is handled. Separate workers can run at the same time, so successive
        // requests are not guaranteed to reach the server in call order.
        SceneHighlightManager.this.execute("HighlightManager.SceneHighlightRequest", highlightRequest);
        return null;
      }

      @Override
      public void done() {
      }
    }).execute();
  }

  /**
   * Toggles the rendering of a single scene's widgets.
   *
   * @param show True to show the widget, false to hide it.
   * @param scene Which scene to toggle the widgets for.
   */
  public void toggleRendererWidgets(boolean show, Scene scene) {
    // The arguments are captured before the worker starts, so show and scene are fixed at call
    // time.
    final NeoProperty callArgs = new NeoProperty();
    callArgs.put("HighlightManager", this);
    callArgs.put("Scene", scene);
    callArgs.put("Show", show);

    (new SwingWorker<Void, Void>() {
      @Override
      public Void doInBackground() {
        // This runs in the background, like the highlight request. The method returns at once, and
        // the order between successive toggles is not guaranteed.
        SceneHighlightManager.this
            .execute("HighlightManager.ToggleRenderWidgets", callArgs);
        return null;
      }

      @Override
      public void done() {
      }
    }).execute();
  }
}
