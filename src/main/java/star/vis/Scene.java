/*
 * Client-side scene object. It owns a render canvas, which is absent when headless, a drawable
 * scene built on that canvas, and the mouse and probe interaction layered on them. Most of its
 * state lives in server-side child objects that it fetches by fixed names. The constructor builds
 * the canvas, drawable scene, drag-and-drop listener, dot probe and interactor, and
 * initializeSpecific sets the volatile _initialized flag last, which most rendering and view
 * methods check. Camera changes go through doViewChangeTask and are usually journaled afterwards,
 * and image, movie and scene-file exports go through executeAndWait. prepareForKill sets _inKill
 * to stop rendering, while disconnect releases the drawable scene and observers and always
 * disconnects the base object.
 */
package star.vis;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.function.Supplier;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.openide.nodes.Node;
import org.openide.util.Lookup;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NamedObject;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoObservable;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.base.neo.NeoSystemOut;
import star.base.neo.NumericNameComparator;
import star.base.neo.ScalarRange;
import star.base.neo.SerializableEnum;
import star.common.AnimationDirectorBase;
import star.common.AnimationDirectorBaseProvider;
import star.common.ApplyRepresentation;
import star.common.Boundary;
import star.common.ClientServerObjectLinkManager;
import star.common.CoordinateSystem;
import star.common.CoordinateSystemGroup;
import star.common.FieldFunction;
import star.common.FieldFunctionManager;
import star.common.HardcopyProperties;
import star.common.ImportedShell;
import star.common.ImportedVolume;
import star.common.PartGroup;
import star.common.PartManager;
import star.common.PartSurface;
import star.common.PartsProviderUtilities;
import star.common.Region;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.RootObject;
import star.common.SceneFileCompressionLevel;
import star.common.SceneFileExportImport;
import star.common.SceneFileProperties;
import star.common.Selectable;
import star.common.SimpleViewObject;
import star.common.Simulation;
import star.common.SimulationIterator;
import star.common.SolutionViewProvider;
import star.common.Units;
import star.common.UnitsManager;
import star.common.Vector3;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.common.ui.ViewObjectView;
import star.coremodule.ApplicationManager;
import star.coremodule.StarBeanNode;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.services.VisSettings;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.datafocus.DataFocus;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.SsgProcessor;
import star.vis.scenegraph.ViewObjectRenderer;
import star.vis.scenegraph.ui.DotProbeWidget;
import star.vis.ui.SceneNode;
import star.vis.ui.SceneView;
import star.vis.ui.SelectDisplayerDialog;

/**
 * A class for rendering scenes.
 */
@StarBean(
    display = "Scene",
    hint = "A scene",
    visualId = "SceneNodeIcon"
)
public class Scene extends SimpleViewObject
    implements PropertyChangeListener,
    Selectable,
    ApplyRepresentation,
    SceneInterface,
    Highlightable,
    AnimationDirectorBaseProvider,
    Animateable,
    AnnotationProvider
{
  /**
   * Used only by disconnect, to log an exception with details before the base disconnect runs in
   * the finally block.
   */
  private static final Logger logger =
      Logger.getLogger(Scene.class.getName());

  //======================================================================
  // Constants

  @StarField("Section")
  private static final String SECTION_DISPLAYER = Localizer.getField("SECTION_DISPLAYER");

  // Tags
  public static final String UPDATE_MODE_TAG = "updateMode";

  /**
   * Public property tag names. Of these, only BACKGROUND_COLOR_MODE_TAG is read in this class, by
   * the background color mode getter and setter.
   */
  public static final String UPDATE_FREQUENCY_TAG = "updateFrequency";
  public static final String SAVE_TAG = "saveAnimation";
  public static final String FILENAME_BASE_TAG = "animationFilenameBase";
  public static final String CLIPPING_PLANE_TOL_TAG = "nearClippingPlaneTolerance";
  public static final String BACKGROUND_COLOR_MODE_TAG = "BackgroundColorMode";

  /**
   * Orders names numerically. getChildren uses it to sort the displayer manager's children before
   * the attribute manager is appended.
   */
  private static Comparator<Object> displayerComparator = new NumericNameComparator();

  @Deprecated
  public static final int SOLID_BACKGROUND = 0;
  @Deprecated
  public static final int GRADIENT_BACKGROUND = 1;

  /**
   * These glassy override modes coincide with SceneTransparencyOverride.
   */
  @Deprecated
  public static final int TRANSPARENCY_DEFAULT =
      SceneTransparencyOverride.USE_DISPLAYER_PROPERTY.getValue();
  /**
   * makeTransparent passes TRANSPARENCY_ON or TRANSPARENCY_DEFAULT to the deprecated int setter,
   * which maps the value back to the SceneTransparencyOverride element.
   */
  @Deprecated
  public static final int TRANSPARENCY_ON =
      SceneTransparencyOverride.MAKE_SCENE_TRANSPARENT.getValue();
  @Deprecated
  public static final int TRANSPARENCY_OFF =
      SceneTransparencyOverride.MAKE_SCENE_OPAQUE.getValue();

  /**
   * These mesh override modes coincide with SceneMeshOverride.
   */
  @Deprecated
  public static final int MESH_DEFAULT =
      SceneMeshOverride.USE_DISPLAYER_PROPERTY.getValue();
  @Deprecated
  public static final int MESH_ON =
      SceneMeshOverride.SHOW_ALL_MESHES.getValue();
  @Deprecated
  public static final int MESH_OFF =
      SceneMeshOverride.HIDE_ALL_MESHES.getValue();

  /**
   * Each int equals the value of the matching ImageFileFormat element, so old int-based callers
   * and the enum give the same numbers.
   */
  @Deprecated
  public static final int PNG = ImageFileFormat.PNG.getValue();
  @Deprecated
  public static final int JPG = ImageFileFormat.JPG.getValue();
  @Deprecated
  public static final int TIFF = ImageFileFormat.TIFF.getValue();
  @Deprecated
  public static final int PNM = ImageFileFormat.PNM.getValue();
  @Deprecated
  public static final int BMP = ImageFileFormat.BMP.getValue();
  @Deprecated
  public static final int PS = ImageFileFormat.PS.getValue();
  @Deprecated
  public static final int SCE = ImageFileFormat.SCE.getValue();

  /**
   * Resolves the extension through ImageFileFormat.getImageFileFormat and returns that element's
   * int value.
   */
  @Deprecated
  public static int getImageOutputFormat(String ext)
  {
    return ImageFileFormat.getImageFileFormat(ext).getValue();
  }

  /**
   * Presentation names listed in the same order as the int format constants above.
   */
  @Deprecated
  public static final String[] FILE_FORMATS =
      new String[] { ImageFileFormat.PNG.getPresentationName(),
                     ImageFileFormat.JPG.getPresentationName(),
                     ImageFileFormat.TIFF.getPresentationName(),
                     ImageFileFormat.PNM.getPresentationName(),
                     ImageFileFormat.BMP.getPresentationName(),
                     ImageFileFormat.PS.getPresentationName(),
                     ImageFileFormat.SCE.getPresentationName() };

  /**
   * Printed by both probe paths when the pick reports cell id -1, meaning nothing was hit.
   */
  @StarField("No cell picked")
  private static final String NO_CELL_PICKED = Localizer.getField("NO_CELL_PICKED");
  /**
   * The three pick formats below are filled in by processDotProbeResult and joined into one
   * console message: entity, then position, then the optional scalar.
   */
  @StarField("***cell probe  \n  entity:  %s")
  private static final String PICKED_ENTITY_FMT = Localizer.getField("PICKED_ENTITY_FMT");
  @StarField("\n  field:  %s\n  value:  %g %s")
  private static final String PICKED_SCALAR_VALUE_FMT = Localizer.getField("PICKED_SCALAR_VALUE_FMT");
  @StarField("\n  position in %s:  %s")
  private static final String PICKED_POSITION_FMT = Localizer.getField("PICKED_POSITION_FMT");
  /**
   * Accept-button text set by setWidgetPanelToCreateMode.
   */
  @StarField("Create")
  private static final String CREATE = Localizer.getField("CREATE");
  /**
   * Success and failure messages for the VRML and PBRT exports, each filled with the scene's
   * presentation name and the file name.
   */
  @StarField("\"%s\" exported to \"%s\"")
  private static final String FILE_EXPORT_MSG = Localizer.getField("FILE_EXPORT_MSG");
  @StarField("\"%s\" export to \"%s\" failed")
  private static final String FILE_EXPORT_FAILED_MSG = Localizer.getField("FILE_EXPORT_FAILED_MSG");

  // Private instance fields
  private GenericInteractor _genericInteractor = null;
  /**
   * Volatile so that other threads see it turn true only after initializeSpecific has built every
   * member. Rendering, focus, drag-and-drop and view methods skip their work while it is false.
   */
  private volatile boolean _initialized = false;
  /**
   * Set by prepareForKill and never cleared in this class. Once it is true, updateInternal stops
   * rendering.
   */
  private volatile boolean _inKill = false;
  /**
   * Created only in initializeSpecific when a display exists, and set to null by
   * finalizeDrawableScene. That is why the widget-panel methods check it for null.
   */
  private SceneWidgetControl sceneWidgetControl;
  /**
   * addHighlightHandler refuses a handler that is an instance of the class of a handler already in
   * the list. removeAllHighlightHandlers finishes each handler before clearing the list.
   */
  private Vector<HighlightHandler> _highlightHandlers = new Vector<HighlightHandler>();
  /**
   * Mirrors the VisSettings highlight flag. It is read at construction and at initialization, and
   * updated by a "Highlight" property change.
   */
  private boolean _shouldHighlight = true;
  /**
   * Notified during disconnect of an initialized scene. Its observers are then deleted in every
   * case.
   */
  private NeoObservable _sceneDisconnectObservable = new NeoObservable();
  /**
   * Observers are registered through addViewChangeObserver and exposed by getViewChangeObservable.
   */
  private NeoObservable _viewChangeObservable = new NeoObservable();

  // Observables
  protected NeoSubject colorObservable = new NeoSubject();

  /**
   * Parent scene manager, cast and cached on the first call to getSceneManager.
   */
  private SceneManager   _sceneManager;
  /**
   * Fetched once by getCurrentView, which also registers it with the link manager of every root
   * object on that first fetch.
   */
  private CurrentView    _currentView;
  /**
   * Created by createViewObjectView and set to null by disconnect. hasSceneViewComponent returns
   * it only when called on the EDT.
   */
  private SceneView _sceneView;

  /**
   * Built in the constructor in both modes. When headless it receives a null canvas.
   */
  private final DrawableScene _drawableScene;
  /**
   * Null when headless. Code that touches the canvas checks this field directly or relies on
   * _initialized.
   */
  private final StarCanvas _renderWindow;
  /**
   * Created lazily by getAxes and then reused.
   */
  private AxesObject _axes = null;
  /**
   * Created once by initializeDotProbe when a display exists. The default observer is attached to
   * it, except while addDotProbeObserver has swapped in another observer.
   */
  private DotProbeWidget _dotProbeWidget = null;
  private Observer _defaultDotProbeObserver = null;

  /**
   * Set to false while programmatically activating this Scene.
   */
  private boolean updateHighlighting = true;

  /**
   * Property tags for the two scene-wide override modes, read and written through getEnum and set.
   */
  private static final String TRANSPARENCY_OVERRIDE_MODE_TAG = "TransparencyOverrideMode";
  private static final String MESH_OVERRIDE_MODE_TAG = "MeshOverrideMode";

  /**
   * Holds the default left and right click handlers when a display exists. getMouseClickHandlers
   * returns this live list itself.
   */
  private Vector<MouseClickHandler> _mouseClickHandlers = new Vector<MouseClickHandler>();
  /**
   * Only stored and returned here; whoever builds the popup menu reads it.
   */
  private Supplier<List<JMenuItem>> additionalPopUpSupplier;

  //======================================================================
  // Constructors

  public Scene(ClientServerObjectKey key)
  {
    // The canvas is chosen before the drawable scene is built, because the drawable scene takes
    // the canvas as a constructor argument.
    super(key);

    if (RootObject.isHeadless())
      _renderWindow = null;
    else
      _renderWindow = new StarCanvas();

    // The drawable scene is built in both modes, with a null canvas when headless.
    _drawableScene = new DrawableScene(_renderWindow, this);

    // Drag-and-drop, the dot probe, the interactor and the click handlers exist only when a
    // display is present.
    if (!RootObject.isHeadless()) {
      RenderWindowDnDListener dndListener =
          new RenderWindowDnDListener(_drawableScene, this);
      _drawableScene.setDnDListener(dndListener);

      // The dot probe is created before the generic interactor, and initializeDotProbe puts it
      // first among the drawable scene interactor's widgets.
      initializeDotProbe();

      // Window input goes to the generic interactor, which forwards events to the drawable scene's
      // interactor, where the dot probe is registered.
      _genericInteractor = new GenericInteractor(_drawableScene);
      _genericInteractor.registerWithWindow();
      _genericInteractor.setInputEventListener(_drawableScene.getInteractor());
      // The frame-rate display and the moving update rate start from VisSettings. Later changes
      // arrive through propertyChange once the scene is initialized.
      _drawableScene.setDisplayFPS(VisSettings.getDefault().getDisplayFPS());
      _drawableScene.setMovingUpdateRate(VisSettings.getDefault().getRefreshRate());
      _shouldHighlight = VisSettings.getDefault().isHighlight();

      // Both default handlers share the generic interactor and this scene.
      _mouseClickHandlers.add(new DefaultLeftMouseClickHandler(_genericInteractor, this));
      _mouseClickHandlers.add(new DefaultRightMouseClickHandler(_genericInteractor, this));
    }
  }

  //======================================================================
  // Other methods

  /**
   * Initializes the scene and journals the call as initializeAndWait.
   *
   * @see #initializeAndWait()
   */
  @Override
  public void initialize()
  {
    // This is the journaled entry point. Because initializeSpecific returns early once
    // _initialized is set, initializeAndWait is journaled only by the first effective call.
    initializeSpecific(true);
  }

  /**
   * Only for internal use!
   */
  @Internal
  public SceneView hasSceneViewComponent()
  {
    // When called off the EDT, it reports an exception through the error manager and returns null
    // instead of the view.
    if (!EdtUtils.isEDT()) {
      NeoErrorManager.getSingleton().notify(
          new Exception("Scene$hasSceneViewComponent called on non-EDT thread."));
      return null;
    }

    return _sceneView;
  }

  /**
   * @deprecated
   */
  @Deprecated
  public Simulation getSimulation()
  {
    return Simulation.getInstance(this);
  }

  /**
   * Sets '_initialized = true' only when done.
   *
   * @param journal true when we must record the method call, false otherwise.
   */
  private synchronized void initializeSpecific(boolean journal)
  {
    // Synchronized together with this early return, so only one caller initializes. A concurrent
    // caller waits until the first finishes and then returns here.
    if (_initialized)
      return;

    // The call is journaled as initializeAndWait, so a replayed journal uses the entry point that
    // does not journal again.
    if (journal)
      methodToJournal("initializeAndWait");

    // Runs in both headless and interactive modes, before any display-only setup.
    getDisplayerManager().initialize();

    // The widget control and the highlight listener wiring exist only when a display is present.
    if (!RootObject.isHeadless()) {
      sceneWidgetControl = new SceneWidgetControl(this);

      // Read again because the setting may have changed since construction.
      _shouldHighlight = VisSettings.getDefault().isHighlight();

      // associate the highlight listeners of the SceneManager with this scene
      getSceneManager().associateHighlightListeners(this);
    }

    // Syncs the interactor's mesh and transparency toggles with the stored override modes. It does
    // nothing when there is no interactor.
    updateIteractorButtonState();

    // propertyChange receives VisSettings changes from here on. disconnect removes the listener
    // again, but only for an initialized scene.
    VisSettings.getDefault().addPropertyChangeListener(this);

    // Create the CurrentView if needed.
    getCurrentView();

    // Do this at the last moment so that a concurrent thread does not
    // use the rendering window or the any other incompletely initialized
    // member.
    _initialized = true;
  }

  /**
   * Same work as initialize, but not journaled. Renders, exports and view changes use it
   * internally.
   */
  public void initializeAndWait()
  {
    initializeSpecific(false);
  }

  @StarBeanProperty(
      display = "Enable Advanced Rendering",
      expert = true,
      hint = "Turning on advanced rendering mode allows photorealistic" +
          " effects and performance benefits in certain situations."
      )
  public boolean getAdvancedRenderingEnabled()
  {
    return getBoolean("AdvancedRenderingEnabled");
  }

  public void setAdvancedRenderingEnabled(boolean v)
  {
    set("AdvancedRenderingEnabled", v);
  }

  @StarBeanProperty(
      display = "Transparency Mode",
      hint = "Transparency model. Depth peeling provides more accurate transparency, alpha blending is faster.",
      expert = true,
      link = "TransparencyMode"
  )
  public SceneTransparency getTransparencyModeEnum() {
      // Derived only from the DepthPeel flag: true maps to DEPTH_PEELING and false to
      // ALPHA_BLENDING. No separate transparency mode is stored.
      return getDepthPeel() ? SceneTransparency.DEPTH_PEELING : SceneTransparency.ALPHA_BLENDING;
  }

  public void setTransparencyMode(SceneTransparency v) {
      // Every value other than DEPTH_PEELING, null included, turns depth peeling off.
      setDepthPeel(v == SceneTransparency.DEPTH_PEELING);
  }

  @Deprecated
  public int getTransparencyMode()
  {
    return getTransparencyModeEnum().getValue();
  }

  @Deprecated
  public void setTransparencyMode(int v) {
      // Converts the int to its SceneTransparency element and delegates to the enum setter.
      setTransparencyMode(SerializableEnum.Utils.getElement(SceneTransparency.class, v));
  }

  @StarBeanProperty(
      display = "Transparency Override",
      hint = "Override transparency for all displayers in the scene",
      link = "TransparencyOverrideMode"
  )
  public SceneTransparencyOverride getTransparencyOverrideModeEnum() {
    return getEnum(TRANSPARENCY_OVERRIDE_MODE_TAG, SceneTransparencyOverride.class);
  }

  public void setTransparencyOverrideMode(SceneTransparencyOverride v) {
    set(TRANSPARENCY_OVERRIDE_MODE_TAG, v);
    // After the mode is stored, the interactor's toolbar toggles are resynced so that the buttons
    // match it.
    updateIteractorButtonState();
  }

  @Deprecated
  public int getTransparencyOverrideMode()
  {
    return getTransparencyOverrideModeEnum().getValue();
  }

  @Deprecated
  public void setTransparencyOverrideMode(int v) {
      setTransparencyOverrideMode(SerializableEnum.Utils.getElement(SceneTransparencyOverride.class, v));
  }

  @StarBeanProperty(
        display = "Mesh Override",
        hint = "Override mesh for all displayers in the scene",
        link = "MeshOverrideMode")
  public SceneMeshOverride  getMeshOverrideModeEnum()
  {
    return getEnum(MESH_OVERRIDE_MODE_TAG, SceneMeshOverride.class);
  }

  public void setMeshOverrideMode(SceneMeshOverride v)
  {
    set(MESH_OVERRIDE_MODE_TAG, v);
    // Same resync as the transparency setter, so the mesh toggles follow the new mode.
    updateIteractorButtonState();
  }

  @Deprecated
  public int getMeshOverrideMode()
  {
    return getMeshOverrideModeEnum().getValue();
  }

  @Deprecated
  public void setMeshOverrideMode(int v) {
      setMeshOverrideMode(SerializableEnum.Utils.getElement(SceneMeshOverride.class, v));
  }

  private void updateIteractorButtonState()
  {
    // The interactor is null when headless or after the drawable scene was finalized.
    if (_genericInteractor != null) {
      // Mesh on and mesh off are exclusive toggles. USE_DISPLAYER_PROPERTY clears both.
      SceneMeshOverride meshOverride = getMeshOverrideModeEnum();

      _genericInteractor.setMeshOn(meshOverride == SceneMeshOverride.SHOW_ALL_MESHES);
      _genericInteractor.setMeshOff(meshOverride == SceneMeshOverride.HIDE_ALL_MESHES);
      // Only MAKE_SCENE_TRANSPARENT turns the transparency toggle on. MAKE_SCENE_OPAQUE and the
      // displayer-property default both leave it off.
      _genericInteractor.setTransparent(getTransparencyOverrideModeEnum()
              == SceneTransparencyOverride.MAKE_SCENE_TRANSPARENT);
    }
  }

  /**
   * Reads the interactor's toggle, not the stored override mode. Returns false when headless or
   * after finalization.
   */
  public boolean isMeshOn()
  {
    if (_genericInteractor != null)
      return _genericInteractor.isMeshOn();
    else
      return false;
  }

  public boolean isMeshOff()
  {
    if (_genericInteractor != null)
      return _genericInteractor.isMeshOff();
    else
      return false;
  }

  @StarBeanProperty(
      display = "Width",
      expert = true,
      readOnly = true,
      index = 1002,
      booleanValues = @StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false),
      hint = "Scene width."
  )
  public int getWidth() {
    // Widths of 5 pixels or less are reported as -1, the same as headless. For example, a canvas
    // not yet laid out at 0 or 3 pixels gives -1, while 800 gives 800.
    if (_renderWindow != null) {
      int w = _renderWindow.getWidth();
      return (w > 5) ? w : -1;
    } else {
      return -1;
    }
  }

  @StarBeanProperty(
      display = "Height",
      expert = true,
      readOnly = true,
      index = 1003,
      booleanValues = @StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false),
      hint = "Scene height."
  )
  public int getHeight() {
    // Uses the same rule as getWidth: heights of 5 pixels or less, or no canvas, give -1.
    if (_renderWindow != null) {
      int h = _renderWindow.getHeight();
      return (h > 5) ? h : -1;
    } else {
      return -1;
    }
  }

  public void fireChange(String s)
  {
    // Exposes firePropertyChange so that outside code can announce a change under any property
    // name.
    firePropertyChange(s);
  }

  public boolean getDepthPeel()
  {
    return getBoolean("DepthPeel");
  }

  public void setDepthPeel(boolean v)
  {
    set("DepthPeel", v);
    // After DepthPeel is stored, the change is announced under the name TransparencyModel.
    firePropertyChange("TransparencyModel");
  }

  public NeoSubject getColorObservable()
  {
    return colorObservable;
  }

  /**
   * Observers added here are notified when an initialized scene disconnects.
   */
  public void addSceneObservable(Observer obs)
  {
    _sceneDisconnectObservable.addObserver(obs);
  }

  public void removeSceneObservable(Observer obs)
  {
    _sceneDisconnectObservable.deleteObserver(obs);
  }

  @Override
  public void disconnect()
  {
    try {
      // If we are not initialized there is no drawable scene to close,
      // but the remaining disconnection must still happen.
      if (_initialized) {
        // The listener is removed before teardown, so later setting changes do not reach the
        // finished drawable scene.
        VisSettings.getDefault().removePropertyChangeListener(this);

        // Ends any movie and finishes the probe, interactor, widget control and drawable scene,
        // then flushes pending scene-graph processor work.
        finalizeDrawableScene();
        SsgProcessor.flush();

        // turn off visibility of renderWindow.
        if (_renderWindow != null) {
          // Hiding the canvas is a Swing call, so it is handed to the EDT through EdtUtils.
          EdtUtils.invoke(new Runnable()
          {
            @Override
            public void run()
            {
              _renderWindow.setVisible(false);
            }
          });
        }

        // Observers are told about the disconnect before the view component is destroyed and the
        // view reference is set to null.
        _sceneDisconnectObservable.notifyObservers();

        destroyViewObjectViewComponent();

        _sceneView = null;
      }

      // Runs even for an uninitialized scene, so no observer stays attached after disconnect.
      _sceneDisconnectObservable.deleteObservers();

      colorObservable.finish();
    } catch (Exception e) {
      // Any exception is logged and swallowed, so the base disconnect in finally still runs.
      logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS,"Exception while disconnecting scene.", e);
    } finally {
      // always disconnect the base object
      super.disconnect();
    }
  }

  /**
   * @return true when mesa is used.
   */
  public boolean isUsingMesa()
  {
    // True only when the system property star.useMesa is exactly "true". Any other value, or no
    // value, gives false.
    String useMesa = System.getProperty("star.useMesa");

    return useMesa != null && useMesa.equals("true");
  }

  /**
   * @return true when we are attempting to close the scene.
   */
  public boolean isInKill()
  {
    return _inKill;
  }

  /**
   * Removes the highlight handlers, finalizes the drawable scene and hides
   * the render window.
   */
  public void prepareForKill()
  {
    // Each handler is finished before the list is cleared.
    removeAllHighlightHandlers();

    // Handlers are removed first. _inKill is then set, after which updateInternal stops rendering,
    // and the drawable scene is finished after that.
    _inKill = true;

    finalizeDrawableScene();

    // Hide the renderWindow.
    notifyExit();
  }

  /**
   * The field is copied into a final local for the anonymous Runnable, which hides the canvas on
   * the EDT. Nothing happens when headless.
   */
  public void notifyExit()
  {
    // Hide the renderWindow.
    if (_renderWindow != null) {
      final StarCanvas renderWindow = _renderWindow;
      EdtUtils.invoke(new Runnable()
      {
        @Override
        public void run()
        {
          renderWindow.setVisible(false);
        }
      });
    }
  }

  /**
   * Both interaction toggles do nothing when headless or after finalizeDrawableScene has set the
   * interactor to null.
   */
  public void disableInteraction()
  {
    if (_genericInteractor != null)
      _genericInteractor.disable();
  }

  public void enableInteraction()
  {
    if (_genericInteractor != null)
      _genericInteractor.enable();
  }

  @Override
  @Deprecated
  public RenderWindowInteractor getInteractor()
  {
    // Returns the same object as getGenericInteractor, typed as the older interface.
    return _genericInteractor;
  }

  @Override
  public GenericInteractor getGenericInteractor()
  {
    return _genericInteractor;
  }

  @Override
  @Internal
  public Collection<MouseClickHandler> getMouseClickHandlers()
  {
    // Returns the live list, not a copy, so additions by a caller take effect for this scene.
    return _mouseClickHandlers;
  }

  public String reportCapabilities()
  {
    // Asks the drawable scene for a capability report titled with this scene's name, prints it to
    // the console and returns it.
    String capabilities = _drawableScene.getCapabilities(toString());

    NeoSystemOut.println(capabilities);

    return capabilities;
  }

  @Internal
  public NeoProperty getGraphicsBenchmark(NeoProperty configuration)
  {
    // The caller's configuration is changed in place: its Title is set to this scene's name before
    // the benchmark runs.
    configuration.put("Title", toString());
    NeoProperty result = _drawableScene.getGraphicsBenchmark(configuration);
    // The benchmark result is expected to carry a ConsoleMessage string, which is printed before
    // the whole result is returned.
    NeoSystemOut.println(result.getString("ConsoleMessage"));
    return result;
  }

  @Override
  public StarCanvas getRenderWindow()
  {
    // Same as getRenderCanvas, so it is null when headless.
    return getRenderCanvas();
  }

  @Override
  public StarCanvas getRenderCanvas()
  {
    return _renderWindow;
  }

  /**
   * Also supports the world coordinate system mode.
   */
  @Override
  public boolean isCoordinateSystemModeSupported(CoordinateSystemMode mode)
  {
    // Adds WORLD to whatever coordinate system modes the base class supports.
    return super.isCoordinateSystemModeSupported(mode)
        || mode == CoordinateSystemMode.WORLD;
  }

  /**
   * Requests the rendering frame to focus.
   */
  public void requestRenderWindowFocus()
  {
    // Acts only after initialization. It makes the canvas focusable and requests focus, both
    // within the window and generally, only when the canvas is not already the focus owner.
    if (_initialized) {
      _renderWindow.setFocusable(true);

      if (!_renderWindow.isFocusOwner()) {
        _renderWindow.requestFocusInWindow();
        _renderWindow.requestFocus();
      }
    }
  }

  /**
   * @deprecated
   */
  @Deprecated
  public boolean isOffscreen()
  {
    return false;
  }

  public DisplayerManager getDisplayerManager()
  {
    // Child objects are looked up by fixed names and cast to their type. The lookup name here is
    // DisplayerManager.
    return (DisplayerManager) getClientServerObject("DisplayerManager");
  }

  public boolean hasDisplayerManager() {

    // Uses the same lookup as getDisplayerManager, but tests for null without casting.
    return getClientServerObject("DisplayerManager") != null;
  }

  public LightManager getLightManager()
  {
    return (LightManager) getClientServerObject("Lights");
  }

  public PlaneManager getPlaneManager()
  {
    return (PlaneManager) getClientServerObject("Planes");
  }

  public double getHighlightOpacity() {
    return getDouble("HighlightOpacity");
  }

  public void setHighlightOpacity(double v)
  {
    // Values outside 0 to 1 are ignored. For example, 1.2 or -0.1 leaves the stored opacity
    // unchanged, while the endpoints 0 and 1.0 are accepted.
    if (v >= 0 && v <= 1.0) {
      set("HighlightOpacity", v);
    }
  }

  public boolean allHidden()
  {
    boolean ret = true;
    // Returns false at the first displayer with anything visible. When every displayer is fully
    // hidden, or there are no displayers, it returns true.
    for (Displayer d : getDisplayerManager().getObjects()) {
      if (!d.allHidden())
        return false;
    }

    return ret;
  }

  public Collection<NamedObject> getHiddenParts()
  {
    // Union over all displayers. The HashSet keeps a part only once when it is hidden in several
    // displayers.
    HashSet<NamedObject> t = new HashSet<NamedObject>();
    for (Displayer d : getDisplayerManager().getObjects()) {
      t.addAll(d.getHiddenParts().getObjects());
    }

    return t;
  }

  public Vector<Boundary> getShadedBoundaryParts()
  {
    // A boundary counts as shaded when a displayer containing it is a PartDisplayer with surface
    // drawing on, or is any ScalarDisplayer. Other displayer kinds never count, and the scan stops
    // at the first qualifying displayer.
    Collection<Boundary> boundaryParts = PartsProviderUtilities.getBoundaryParts(getSimulation());
    Vector<Boundary> shadedBoundaries = new Vector<Boundary>();

    for (Boundary b : boundaryParts) {
      boolean boundaryShaded = false;
      Collection<Displayer> displayers = getDisplayersContaining(b);
      for (Displayer d : displayers) {
        if (d instanceof PartDisplayer) {
          if (((PartDisplayer)d).getSurface()) {
            boundaryShaded = true;
          }
        }
        else if (d instanceof ScalarDisplayer) {
          boundaryShaded = true;
        }
        if (boundaryShaded) break;
      }
      if (boundaryShaded) {
        shadedBoundaries.add(b);
      }
    }

    return shadedBoundaries;
  }

  public Vector<ImportedVolume> getShadedImportedVolumeParts()
  {
    // Unlike boundaries, a volume counts as shaded if any displayer contains it, whatever that
    // displayer's kind. ImportedShell volumes are always left out.
    Collection<ImportedVolume> volumeParts = PartsProviderUtilities.getImportedVolumeParts(getSimulation(), false);
    Vector<ImportedVolume> shadedVolumes = new Vector<ImportedVolume>();

    for (ImportedVolume v : volumeParts) {
      if (v instanceof ImportedShell) {
         // ImportedShells are skipped.
         continue;
      }
      boolean volumeShaded = false;
      Collection<Displayer> displayers = getDisplayersContaining(v);

      volumeShaded = (displayers.size() > 0);

      if (volumeShaded) {
        shadedVolumes.add(v);
      }
    }

    return shadedVolumes;
  }

  public Vector<PartSurface> getShadedPartSurfaceParts()
  {
    Collection<PartSurface> partSurfaceParts = PartsProviderUtilities.getPartSurfaceParts(getSimulation());
    // Shaded boundaries are computed once into a set, so each surface's boundary check is a hash
    // lookup instead of a new displayer scan.
    HashSet<Boundary> boundaryParts = new HashSet<Boundary>(getShadedBoundaryParts());
    Vector<PartSurface> shadedPartSurfaces = new Vector<PartSurface>();

    for (PartSurface ps : partSurfaceParts) {
      boolean partSurfaceShaded = false;

      // Null for a surface with no boundary. Such surfaces always go through the displayer scan
      // below.
      Boundary b = ps.hasBoundary();

      // if the shaded boundary set contains the boundary
      // associated with the partSurface then it is already
      // shaded, so we don't have to check the displayers
      if (b != null && boundaryParts.contains(b)) {
        partSurfaceShaded = true;
      }
      else {
        // Uses the same shading rule as for boundaries: surface drawing on a PartDisplayer, or any
        // ScalarDisplayer.
        Collection<Displayer> displayers = getDisplayersContaining(ps);
        for (Displayer d : displayers) {
          if (d instanceof PartDisplayer) {
            if (((PartDisplayer)d).getSurface()) {
              partSurfaceShaded = true;
            }
          }
          else if (d instanceof ScalarDisplayer) {
            partSurfaceShaded = true;
          }
          if (partSurfaceShaded) break;
        }
      }

      if (partSurfaceShaded) {
        shadedPartSurfaces.add(ps);
      }
    }

    return shadedPartSurfaces;
  }

  public Collection<Displayer> getDisplayersContaining(NamedObject ds)
  {
    return getDisplayerManager().getDisplayersContaining(ds);
  }

  public Collection<Displayer> getDisplayersNotContaining(NamedObject ds)
  {
    return getDisplayerManager().getDisplayersNotContaining(ds);
  }

  public PartGroup getCreatorGroup()
  {
    return (PartGroup) getClientServerObject("CreatorGroup");
  }

  /**
   * @deprecated
   */
  @Deprecated
  public HighlightDisplayer getHighlightDisplayer()
  {
    return (HighlightDisplayer) getClientServerObject("HighlightDisplayer");
  }

  public PartDisplayer getCreatorDisplayer()
  {
    // The displayer is initialized on every call, before it is returned.
    PartDisplayer pd = (PartDisplayer) getClientServerObject("CreatorDisplayer");

    // Make sure the displayer is initialized.
    pd.initialize();

    return pd;
  }

  public boolean isCreatorDisplayer(PartDisplayer pd)
  {
    // Compares by identity and, unlike getCreatorDisplayer, does not initialize the displayer.
    PartDisplayer cd = (PartDisplayer) getClientServerObject("CreatorDisplayer");

    return cd == pd;
  }

  public CoordinateSystemGroup getCoordinateSystemGroup()
  {
    return (CoordinateSystemGroup) getClientServerObject("CoordinateSystemGroup");
  }

  @StarBeanProperty(
                    display = "Coordinate Systems",
                    hint = "Scene Coordinate Systems Actors"
                    )
  public ObjectSelectorInput getCoordinateSystemGroupInput()
  {
    // Wraps the group for the object selector UI. The setter writes the selected instances back
    // into the same group.
    return new ObjectSelectorInput(getCoordinateSystemGroup());
  }

  public void setCoordinateSystemGroupInput(ObjectSelectorInput v)
  {
    // Replaces the group's objects with exactly the selection held by the input.
    getCoordinateSystemGroup().setObjects(v.getSelectedInstances());
  }

  public void updateInternal()
  {
    // Skip it if the scene is closing/closed.
    if (!getSceneManager().isFinished() && !isInKill()) {
      // Ensure the displayers have been created before rendering.
      initialize();

      // Make sure we have the latest values rendered
      getDisplayerManager().intiializeDisplayers();

      // Renders through the drawable scene after the displayers have been brought up to date.
      getDrawableScene().render();
    }
  }

  public void triggerSceneUpdate()
  {
    // Delegates to the base class update trigger without waiting.
    triggerUpdate();
  }

  private void triggerSceneUpdateAndWait()
  {
    triggerUpdateAndWait();
  }

  @Override
  public void applyRepresentation(Representation r)
  {
    // Leaves toolbar mode first, then applies the representation to the displayers and to the
    // annotation props.
    if (_genericInteractor != null)
      _genericInteractor.setToolbarMode(false);

    getDisplayerManager().setRepresentation(r);
    getAnnotationPropManager().applyRepresentation(r);
  }

  /**
   * @deprecated
   */
  @Deprecated
  public boolean isPrintingSceneImage()
  {
    // Requires a canvas, an annotation showing this scene as an image, and the scene manager
    // marking the scene active as a scene image.
    return _renderWindow != null &&
        isUsedAsSceneImage() &&
        getSceneManager().isSceneActiveAsSceneImage(this);
  }

  @Override
  public void copyProperties(ClientServerObject copy)
  {
    // Only Scene copies are handled. For any other object nothing is copied, not even the base
    // properties.
    if (copy instanceof Scene) {
      super.copyProperties(copy);

      Scene s = (Scene) copy;

      // Activates when either this scene or the copy is on screen. Activation refreshes the scene
      // and opens the view component.
      if (isShowing() || s.isShowing()) {
        activate();
      }
    }
  }

  public void refreshScene()
  {
    triggerSceneUpdate();
  }

  /**
   * @deprecated
   */
  @Deprecated
  public void refreshSceneAndWait()
  {
    // refresh actors
    for (Displayer d : getDisplayerManager().getObjects()) {
      // Every displayer is initialized before the blocking update, so the rendered frame uses
      // fresh displayer state.
      d.initialize();
    }

    // refresh drawable scene
    triggerSceneUpdateAndWait();
  }

  /**
   * Re-renders the scene when it is activated.
   */
  public void sceneActivated()
  {
    // Renders immediately through the drawable scene. It does not trigger a server update.
    getDrawableScene().render();
  }

  /**
   * @deprecated
   */
  @Deprecated
  public void sceneShown()
  {
  }

  /**
   * @deprecated
   */
  @Deprecated
  public void markDirty()
  {
  }

  /**
   * @return the key without the package name of the class and the following dot.
   *
   * Translate, for instance, "star.vis.box.left.transparency" to "box.left.transparency".
   */
  public static String getBaseKey(String base, Class<?> clz)
  {
    // Cuts off the package name length plus one for the dot, without checking the prefix. For
    // example, star.vis is 8 characters, so the substring starts at 9 and turns
    // star.vis.box.left.transparency into box.left.transparency.
    return base.substring(clz.getPackage().getName().length() + 1);
  }

  private String generateHardcopyFilename(String name)
  {
    SceneUpdate sup = getSceneUpdate();
    // The extension comes from the presentation name of the scene update's animation file format,
    // and the name is resolved by the overload that takes both.
    return generateHardcopyFilename(name, sup.getAnimationFileFormatEnum().getPresentationName(), sup);
  }

  private String generateHardcopyFilename(int iter, double time)
  {
    SceneUpdate sup = getSceneUpdate();
    // Same extension source as above, with the name built from the iteration number and time.
    return generateHardcopyFilename(iter, time, sup.getAnimationFileFormatEnum().getPresentationName(), sup);
  }

  @Override
  public void printToFile(File destFile, int width, int height)
  {
    // Uses magnification 1 and the given size. Through the four-argument overload, anti-aliasing
    // is off and the background is opaque.
    printAndWait(destFile, 1, width, height);
  }

  public void printAndWait(String filename)
  {
    printAndWait(new File(filename));
  }

  /**
   * @deprecated
   */
  @Deprecated
  public void printAndWait(String filename, int mag)
  {
    printAndWait(new File(filename), mag);
  }

  public void printAndWait(String filename, int mag, int xres, int yres)
  {
    // Anti-aliasing and a transparent background both default to false.
    printAndWait(filename, mag, xres, yres, false, false);
  }

  /**
   * Save image and do NOT journal.
   */
  public void printAndWait(String filename, int mag, int xres, int yres,
                           boolean useAntiAliasing, boolean transparentBackground)
  {
    printAndWait(new File(filename), mag, xres, yres, useAntiAliasing, transparentBackground);
  }

  public void printAndWait(File file)
  {
    // Use the hardcopy properties of the scene update.
    SceneUpdate sup = getSceneUpdate();
    // Takes the magnification, effective size, anti-aliasing and background transparency all from
    // the scene update's hardcopy properties.
    HardcopyProperties h = sup.getHardcopyProperties();
    printAndWait(file, h.getOutputMagnification(), h.getEffectiveWidth(), h.getEffectiveHeight(),
                 h.getUseAntiAliasing(), h.getTransparentBackground());
  }

  /**
   * @deprecated
   */
  @Deprecated
  public void printAndWait(File file, int mag)
  {
    SceneUpdate sup = getSceneUpdate();
    HardcopyProperties h = sup.getHardcopyProperties();
    // Only the size comes from the hardcopy properties. The four-argument overload forces
    // anti-aliasing and a transparent background off.
    printAndWait(file, mag, h.getEffectiveWidth(), h.getEffectiveHeight());
  }

  /**
   * @param file output file.
   * @param mag shrink or grow the rendering by this factor.
   * @param xres rendering window.
   * @param yres rendering window.
   */
  @Override
  public void printAndWait(File file, int mag, int xres, int yres)
  {
    printAndWait(file, mag, xres, yres, false, false);
  }

  public void printAndWait(final File file, final int mag, final int xres, final int yres,
                           final boolean useAntiAliasing, final boolean transparentBackground)
  {
    // The task runs inside executeAndWait. If there is no root object or drawable session,
    // executeAndWait returns without running it, so no file is written.
    Runnable task = new Runnable() {
      @Override
      public void run()
      {
        try {
          // In verbose mode, the save message is printed to the root console before printing
          // starts.
          if (getSceneManager().getVerbose()) {
            RootObject root = RootObject.getInstance(Scene.this);
            root.println(String.format(SAVE_SCENE_FMT, getPresentationName(), file));
          }
            // Exceptions from printing go to the error manager and are not thrown to the caller.
            // The final false flag is passed the same way by every print path in this class.
            _drawableScene.printToFile(
            file.getAbsolutePath(), mag, xres, yres,
            useAntiAliasing, transparentBackground, false);
        } catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
        }
      }
    };


    executeAndWait(task);

    // Runs after the task whether or not the task actually ran.
    updateRenderingCache();
  }

  /**
   * @param file output file.
   * @param mag shrink or grow the rendering by this factor.
   * @param xres rendering window.
   * @param yres rendering window.
   */
  public void printAsync(File file, int mag, int xres, int yres,
                         boolean useAntiAliasing, boolean transparentBackground)
  {
    // Unlike printAndWait, this path has no root or drawable-session guard and no processor flush,
    // and exceptions from printing propagate to the caller.
    if (getSceneManager().getVerbose()) {
      RootObject root = RootObject.getInstance(Scene.this);
      root.println(String.format(SAVE_SCENE_FMT, getPresentationName(), file));
    }

    // Make sure we have the latest values rendered
    initializeAndWait();

    // Make sure the scene is refreshed
    refreshScene();

    // Store the image to file
    _drawableScene.printToFile(
        file.getAbsolutePath(), mag, xres, yres,
        useAntiAliasing, transparentBackground, false);

    updateRenderingCache();
  }

  public boolean isPrinting()
  {
    RootObject root = RootObject.getInstance(this);
    SimulationIterator iterator = root.has(SimulationIterator.class);
    // True only while the simulation iterator exists and is iterating, and the scene update saves
    // animation. Without an iterator it returns false.
    return iterator != null && iterator.isIterating() &&
        getSceneUpdate().getSaveAnimation();
  }

  private void executeAndWait(final Runnable task)
  {
    // Shared runner for print and export tasks. It does nothing without a root object or drawable
    // session. Otherwise it initializes without journaling, triggers an update, runs the task on
    // the calling thread and flushes the processor.
    RootObject root = RootObject.getInstance(this);
    if (root == null || root.getDrawableSession() == null)
      return;

    // Make sure the scene is initialized.
    initializeAndWait();

    // Make sure the scene is refreshed.
    refreshScene();

    task.run();

    SsgProcessor.flush();
  }

  public void writeFrame()
  {
    // Has the same guard and preparation as executeAndWait, but queues the frame asynchronously
    // and does not flush.
    RootObject root = RootObject.getInstance(this);
    if (root == null || root.getDrawableSession() == null)
      return;

    // Make sure the scene is initialized.
    initializeAndWait();

    // Make sure the scene is refreshed.
    refreshScene();

    _drawableScene.writeFrameIntoMovieAsync();
  }

  public String writeFrameAndWait()
  {
    // A local class lets the task hand back the error string from writeFrameIntoMovie. It stays
    // null if the write threw or the guard skipped the task.
    class MovieErrorRunnable implements Runnable
    {
      public String errorString = null;

      @Override
      public void run()
      {
        try {
          errorString = _drawableScene.writeFrameIntoMovie();
        } catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
        }
      }
    };

    // Executes the task.
    MovieErrorRunnable task = new MovieErrorRunnable();
    executeAndWait(task);

    // A null error, including one from a skipped task, is returned as an empty string, so callers
    // can test with isEmpty.
    if (task.errorString != null)
      return task.errorString;
    else
      return "";
  }

  public void journalHardCopy(File f)
  {
    // Journals the one-argument printAndWait, so replay takes every output setting from the
    // hardcopy properties at replay time.
    String path = f.getAbsolutePath();
    NeoJournableArgument argsArray[] = {new NeoPathArg(path)};
    methodToJournal("printAndWait", argsArray);
  }

  /**
   * @deprecated
   */
  @Deprecated
  public void journalHardCopy(int mag, File f)
  {
    String path = f.getAbsolutePath();
    NeoJournableArgument argsArray[] = {new NeoPathArg(path), new NeoIntArg(mag)};
    methodToJournal("printAndWait", argsArray);
  }

  public void journalHardCopy(int mag, File f, int xres, int yres)
  {
    journalHardCopy(mag, f, xres, yres, false, false);
  }

  public void journalHardCopy(int mag, File f, int xres, int yres,
                              boolean useAntiAliasing, boolean transparentBackground)
  {
    // A null file journals nothing.
    if (f != null) {
      String path = f.getAbsolutePath();
      journalHardCopy(mag, path, xres, yres, useAntiAliasing, transparentBackground);
    }
  }

  public void journalHardCopy(int mag, String path, int xres, int yres)
  {
    journalHardCopy(mag, path, xres, yres, false, false);
  }

  public void journalHardCopy(int mag, String path, int xres, int yres,
                              boolean useAntiAliasing, boolean transparentBackground)
  {
    // Non-positive sizes fall back first to the canvas size, then to 1280 by 1024 if the canvas
    // size is also unusable. For example, xres 0 and yres 600 on an 800 by 600 canvas journal 800
    // by 600, and headless they journal 1280 by 1024.
    if ((xres < 1 || yres < 1) && _renderWindow != null) {
      xres = _renderWindow.getWidth();
      yres = _renderWindow.getHeight();
    }
    if (xres < 1 || yres < 1) {
      xres = 1280;
      yres = 1024;
    }
    // All six arguments are journaled, so replay calls the full printAndWait overload.
    NeoJournableArgument argsArray[] = {new NeoPathArg(path),
                                        new NeoIntArg(mag),
                                        new NeoIntArg(xres),
                                        new NeoIntArg(yres),
                                        new NeoBoolArg(useAntiAliasing),
                                        new NeoBoolArg(transparentBackground)};

    methodToJournal("printAndWait", argsArray);
  }

  public void setEnableComponents(JComponent c, boolean enabled)
  {
    // Recurses into JPanel children and sets the enabled state on every other child, but not on
    // the given component itself. Each non-panel child must be a JComponent for the cast to
    // succeed.
    Component[] compArray = c.getComponents();

    for (int i=0; i <compArray.length; i++) {
      if (compArray[i] instanceof JPanel) {
        setEnableComponents((JComponent)compArray[i], enabled);
      } else {
        ((JComponent)compArray[i]).setEnabled(enabled);
      }
    }
  }

  public HashMap<Displayer,Collection<NamedObject>> hidePartsIfNotHidden(Collection<NamedObject> sources)
  {
    // For each non-temporary displayer, it hides only the sources not already hidden there and
    // records them by displayer. For example, sources {A, B} with A already hidden hide and record
    // {B}, so restoreHiddenParts(map) later unhides only B.
    HashMap<Displayer,Collection<NamedObject>> m =
      new HashMap<Displayer,Collection<NamedObject>>();

    for (Displayer d : getDisplayerManager().getObjects()) {
      if (!d.isTemporary()) {
        // Working copies, so removeAll changes neither the caller's collection nor the displayer's
        // hidden list.
        Collection<NamedObject> cs = new Vector<NamedObject>(sources);
        Collection<NamedObject> hp = new Vector<NamedObject>(d.getHiddenParts().getObjects());

        cs.removeAll(hp);
        m.put(d, cs);
        d.hideParts(cs);
      }
    }

    return m;
  }

  public void hideParts(Collection<NamedObject> sources)
  {
    // Unlike the hide-if-not-hidden and restore methods, this applies to temporary displayers too.
    for (Displayer d : getDisplayerManager().getObjects()) {
      d.hideParts(sources);
    }
  }

  public void hideAllParts()
  {
    for (Displayer d : getDisplayerManager().getObjects()) {
      d.hideAllParts();
    }
  }

  public void restoreHiddenParts(HashMap<Displayer,Collection<NamedObject>> m)
  {
    // Restores exactly the recorded parts per displayer, skipping displayers that are temporary at
    // restore time.
    for (Displayer d : m.keySet()) {
      if (!d.isTemporary()) {
        d.restoreHiddenPartsTask(m.get(d));
      }
    }
  }

  public void restoreHiddenParts()
  {
    // Restores every hidden part on each non-temporary displayer.
    for (Displayer d : getDisplayerManager().getObjects()) {
      if (!d.isTemporary()) {
        d.restoreHiddenPartsTask();
      }
    }
  }

  public void restoreHiddenPart(NamedObject ds)
  {
    for (Displayer d : getDisplayerManager().getObjects()) {
      if (!d.isTemporary()) {
        d.restoreHiddenPartTask(ds);
      }
    }
  }

  public void restoreHiddenParts(Collection<NamedObject> m)
  {
    for (Displayer d : getDisplayerManager().getObjects()) {
      if (!d.isTemporary()) {
        d.restoreHiddenPartsTask(m);
      }
    }
  }

  @Override
  public void reinstallDnD()
  {
    // Both drag-and-drop calls act only on an initialized scene that has a canvas.
    if (_initialized && _renderWindow != null)
      _drawableScene.reinstallDnD();
  }

  @Override
  public void uninstallDnD()
  {
    if (_initialized && _renderWindow != null)
      _drawableScene.uninstallDnD();
  }

  public void addDotProbeObserver(Observer o)
  {
    // Detaches the default observer, so the given observer receives probe results in its place.
    // removeDotProbeObserver puts the default back. Nothing happens when headless.
    if (_dotProbeWidget != null) {
      _dotProbeWidget.removeObserver(_defaultDotProbeObserver);
      _dotProbeWidget.addObserver(o);
    }
  }

  public void removeDotProbeObserver(Observer o)
  {
    if (_dotProbeWidget != null) {
      // The default observer is re-added after the given one is removed, whether or not the given
      // one had been added.
      _dotProbeWidget.removeObserver(o);
      _dotProbeWidget.addObserver(_defaultDotProbeObserver);
    }
  }

  public SourceEditorPanel getWidgetPanel()
  {
    // Returns null when headless or after finalizeDrawableScene.
    if (sceneWidgetControl != null) {
      return sceneWidgetControl.getWidgetPanel();
    }

    return null;
  }

  public void setWidgetPanel(SourceEditorPanel pan)
  {
    if (sceneWidgetControl != null) {
      sceneWidgetControl.setWidgetPanel(pan);
    }
  }

  public void setWidgetPanelToClose()
  {
    if (sceneWidgetControl != null) {
      sceneWidgetControl.setModeToClose();
    }
  }

  public void setWidgetPanelToApplyClose()
  {
    if (sceneWidgetControl != null) {
      sceneWidgetControl.setModeToApplyClose();
    }
  }

  public void setWidgetPanelToCreateMode()
  {
    // Only the accept-button text changes; the rest of the panel mode stays as it was.
    if (sceneWidgetControl != null) {
      sceneWidgetControl.setAcceptText(CREATE);
    }
  }

  public void setModeToOK()
  {
    if (sceneWidgetControl != null) {
      sceneWidgetControl.setModeToOk();
    }
  }

  public void setWidgetPanelAcceptEnabled(boolean val) {
    if (sceneWidgetControl != null) {
      sceneWidgetControl.setAcceptEnabled(val);
    }
  }

  public void showWidgetPanel()
  {
    if (sceneWidgetControl != null) {
      sceneWidgetControl.showWidgetPanel();
    }
  }

  public void showWidgetPanel(LayoutManager mgr, boolean verticalScrollBarEnabled)
  {
    if (sceneWidgetControl != null) {
      sceneWidgetControl.showWidgetPanel(mgr, verticalScrollBarEnabled);
    }
  }

  public void hideWidgetPanel()
  {
    if (sceneWidgetControl != null) {
      sceneWidgetControl.hideWidgetPanel();
    }
  }

  public SceneWidgetControl getSceneWidgetControl()
  {
    return sceneWidgetControl;
  }

  public void destroyNode()
  {
    // The scene manager performs the deletion.
    getSceneManager().deleteScene(this);
  }

  public void destroyNodeAndDependentAnnotations() {

    // First delete the annotations that show this scene.
    AnnotationManager manager = Simulation.getInstance(this).getAnnotationManager();
    // Matches annotations by identity with their view object, then deletes all matches in one call
    // before the scene itself is deleted.
    manager.deleteChildren(manager.getAnnotations().stream()
        .filter(ViewObjectAnnotation.class::isInstance)
        .map(ViewObjectAnnotation.class::cast)
        .filter(voa -> voa.getViewObject() == this)
        .collect(Collectors.toList()));

    destroyNode();
  }

  @Override
  public void activate()
  {
    // Refreshes before opening the view component, so the view opens on current content.
    refreshScene();
    openViewObjectViewComponent();
  }

  public void activate(Supplier<Lookup> l) {
    refreshScene();
    openViewObjectViewComponent(l);
  }

  public void activateWithoutHighlighting()
  {
    // While false, notifySceneViewOpened and notifySceneViewClosed skip their highlight updates.
    // The flag is restored by a task queued on the EDT, which runs only after events already
    // queued by activate.
    updateHighlighting = false;

    activate();

    EdtUtils.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        updateHighlighting = true;
      }
    });
  }

  @Override
  public int[] getSize()
  {
    // Width then height as reported above, so either value may be -1.
    return new int[] {getWidth(), getHeight()};
  }

  @Override
  public Rectangle2D.Double getModelViewport() {
      // x and y are components 0 and 1 of the model window's position; width and height come from
      // the model window.
      return new Rectangle2D.Double(
              getModelWindow().getPosition().getComponent(0),
              getModelWindow().getPosition().getComponent(1),
              getModelWindow().getWidth(),
              getModelWindow().getHeight());
  }

  /**
   * @deprecated
   */
  @Deprecated
  public void openScene()
  {
    open();
  }

  /**
   * @deprecated
   */
  @Deprecated
  public void closeScene()
  {
    close();
  }

  /**
   * @deprecated
   */
  @Deprecated
  public boolean isSceneOpen()
  {
    return isOpen();
  }

  /**
   * @deprecated
   */
  @Deprecated
  public void open(boolean force)
  {
    // The force flag is ignored, as it is in close(boolean).
    open();
  }

  @Override
  public void openSceneView()
  {
      open();
  }

  /**
   * Set during movie export so that renderer state is cached even when the scene manager frees
   * resources. finalizeMovieExport clears it.
   */
  boolean _cacheRendererStateOverride = false;

  @Override
  protected boolean cacheRendererState()
  {
    // Caches unless the scene manager frees resources, and always caches while the movie-export
    // override is on.
    return !getSceneManager().getFreeResources() ||
           _cacheRendererStateOverride;
  }

  public void close(boolean force)
  {
    close();
  }

  @Override
  protected void openSpecific()
  {
    // Make sure we have the latest values rendered
    initialize();

    // initialize journals on the first open. Annotation props and the highlight manager are told
    // about the open after the view component exists.
    openViewObjectViewComponent();

    getAnnotationPropManager().notifySceneOpened();

    getHighlightManager().notifySceneOpened(this);
  }

  @Override
  protected void closeSpecific()
  {
    // Closes the view component, then tells the highlight manager. Unlike notifySceneViewClosed,
    // this ignores the updateHighlighting flag.
    closeViewObjectViewComponent();

    getHighlightManager().notifySceneClosed(this);
  }

  //------------------------------------------------------------------------
  // Server update notifications
  //------------------------------------------------------------------------

  public void notifyUpdate(NeoProperty args)
  {
    // The server arguments are ignored; every notification runs a full updateInternal.
    updateInternal();
  }

  public void setEditingPart(boolean v)
  {
    // Both editing-part calls do nothing, or report false, without an interactor.
    if (_genericInteractor != null)
      _genericInteractor.setEditingPart(v);
  }

  public boolean isEditingPart()
  {
    if (_genericInteractor != null)
      return _genericInteractor.getEditingPart();
    else
      return false;
  }

  private Vector<NamedObject> getInputPartsForNewDerivedPart(boolean alwaysAddSurfaces) {

    // Chooses the input parts for a new derived part from what is shaded. With a default
    // finite-volume representation, the volume branch adds everything when nothing is shaded, only
    // the shaded volumes when no boundary is shaded, and otherwise the distinct regions of the
    // shaded boundaries plus the shaded volumes.
    Vector<Boundary> visibleBoundaries = getShadedBoundaryParts();
    Vector<ImportedVolume> visibleVolumes = getShadedImportedVolumeParts();
    Vector<PartSurface> visiblePartSurfaces = getShadedPartSurfaceParts();
    Vector<NamedObject> parts = new Vector<NamedObject>();

    RootObject root = RootObject.getInstance(this);

    // Volumes are added when there is a default finite volume representation.
    RepresentationManager repManager = root.has(RepresentationManager.class);
    boolean addVolumes = repManager != null && repManager.getDefaultFvRepresentation() != null;

    if (addVolumes) {

      if (visibleBoundaries.isEmpty()) {
        if (visibleVolumes.isEmpty()) {// no boundaries highlighted
          parts.addAll(PartsProviderUtilities.getRegionParts(getSimulation()));
          parts.addAll(PartsProviderUtilities.getImportedVolumeParts(getSimulation(), false));
        } else { // no boundaries highlighted, but some volumes are
          parts.addAll(visibleVolumes);
        }
      }
      else { // some boundaries are highlighted
        // add the regions associated with the boundaries

        HashSet<Region> regions = new HashSet<Region>();
        for (Boundary b : visibleBoundaries) {
          regions.add(b.getRegion());
        }
        parts.addAll(regions);

        if (!visibleVolumes.isEmpty()) {
          parts.addAll(visibleVolumes);
        }
      }
    }

    // Surface parts are used when no volumes are added or when they are
    // always requested.
    if (!addVolumes || alwaysAddSurfaces) {
      // Mirrors the volume branch, with boundaries in place of regions. When boundaries are shaded
      // the list is rebuilt from them, so regions added by the volume branch are dropped in that
      // case.
      if (visibleBoundaries.isEmpty()) {
        if (visibleVolumes.isEmpty()) {// no boundaries highlighted
          parts.addAll(PartsProviderUtilities.getBoundaryParts(getSimulation()));
          parts.addAll(PartsProviderUtilities.getImportedVolumeParts(getSimulation(), false));
          // Shaded part surfaces are computed again here and below instead of reusing
          // visiblePartSurfaces.
          if (!visiblePartSurfaces.isEmpty()) {
            parts.addAll(getShadedPartSurfaceParts());
          }
        } else { // no boundaries highlighted, but some volumes are
          parts.addAll(visibleVolumes);
        }
      }
      else { // some boundaries are highlighted
        parts = new Vector<NamedObject>(visibleBoundaries);

        if (!visibleVolumes.isEmpty()) {
          parts.addAll(visibleVolumes);
        }

        if (!visiblePartSurfaces.isEmpty()) {
          parts.addAll(getShadedPartSurfaceParts());
        }
     }
    }
    return parts;
  }

  public void createSection(double[] or, double[] normal)
  {
    // select the parts to be used as input parts for this part
    Vector<NamedObject> parts = getInputPartsForNewDerivedPart(false);

    // setup the orientation and normal parameters to be passed to
    // the new ImplicitPart
    Vector<Double> origin = new Vector<Double>();
    Vector<Double> orientation = new Vector<Double>();
    // Only the first three entries of each array are used. A shorter array throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < 3; i++) {
      origin.add(new Double(or[i]));
      orientation.add(new Double(normal[i]));
    }

    // User Interface DialogBox
    Displayer selected = new SelectDisplayerDialog().selectDisplayer(getDisplayerManager(),
                                                                     SECTION_DISPLAYER);

    RootObject root = RootObject.getInstance(this);
    PartManager partManager = root.has(PartManager.class);
    // Without a part manager, the displayer dialog has already been shown but nothing is created.
    if (partManager != null) {
      // create the ImplicitPart object
      final ImplicitPart ids = partManager.createImplicitPart(parts, orientation, origin);

      // Get the updated list of part objects.
      partManager.getObjects();

      // The displayer update runs on a SwingWorker background thread. Swing runs done on the EDT,
      // where it repaints the canvas.
      SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {
        @Override
        public Object doInBackground()
        {
          // Add the new section to the selected displayer.
          if (selected != null) {
            selected.initialize();
            // The part is added only if creation returned one and the chosen displayer does not
            // already show it. A cancelled dialog gives a null displayer and skips this.
            if (ids != null && !selected.getVisibleParts().has(ids)) {
              Vector<ImplicitPart> v = new Vector<ImplicitPart>();
              v.add(ids);
              selected.triggerPartUpdate(v);
            }
          }

          return Boolean.TRUE;
        }

        @Override
        public void done()
        {
          updatePipeline();
        }
      };
      worker.execute();
    }
  }

  private FieldFunction selectFieldFunction(Collection<FieldFunction> fieldFunctions, String name)
  {
    // Let's check if we have an exact match
    FieldFunction fieldFunction = fieldFunctions.stream()
        .filter(ff -> ff.getFunctionName().equals(name))
        .findFirst()
        .orElse(null);

    if (fieldFunction != null)
      return fieldFunction;

    // Otherwise, let's check for multi-dimensional vectors
    fieldFunction = fieldFunctions.stream()
        .map(ff -> ff.hasChild(name))
        .filter(ff -> ff != null)
        .findFirst()
        .orElse(null);

    if (fieldFunction != null)
      return fieldFunction;

    return null;
  }

  private FieldFunction findPointProbeFieldFunction(String name, Representation rep)
  {
    // Lookup order: within the representation's functions, first the exact name or a child, then
    // for names starting with MAG_ the rest of the name plus Magnitude; then the same two tries
    // over all functions. For example, MAG_Velocity tries MAG_Velocity and then VelocityMagnitude.
    RootObject    root      = RootObject.getInstance(this);
    FieldFunctionManager ffManager = root.has(FieldFunctionManager.class);

    if (ffManager == null)
      return null;

    // Select the right field function with somewhere close but not exactly equal to name
    if (rep != null) {
      final Collection<FieldFunction> repFFs = ffManager.getFieldFunctions(rep);

      // Let's check if we have an exact match
      FieldFunction ff = selectFieldFunction(repFFs, name);
      if (ff != null)
        return ff;

      // If we were supposed to get the magnitude of a vector, let's check if it is available
      if (name.startsWith("MAG_")) {
        // substring(4) removes the four characters of MAG_.
        ff = selectFieldFunction(repFFs, name.substring(4) + "Magnitude");
        if (ff != null)
          return ff;
      }
    }

    // If we could not find anything good enough, let's just search through all the
    // available functions
    if (ffManager.hasFunction(name))
      return ffManager.getFunction(name);

    // And if we were supposed to get the magnitude of a vector, let's see if it is available
    // (here we use the VTK LIC naming convention)
    if (name.startsWith("MAG_")) {
      String vtkLicName = name.substring(4) + "Magnitude";
      if (ffManager.hasFunction(vtkLicName))
        return ffManager.getFunction(vtkLicName);
    }

    return null;
  }

  public void createLabeledPointProbe(Vector3 point, String nodeName, String scalarArrayName, int cellID) {

    // A null point or cell id -1 means the pick hit nothing, so a message is printed and nothing
    // is created.
    if (point == null || cellID == -1) {
        RootObject.getInstance(this).println(NO_CELL_PICKED);
        return;
    }

    // select the parts to be used as input parts for this part
    Vector<NamedObject> parts = getInputPartsForNewDerivedPart(true);

    RootObject root = RootObject.getInstance(this);

    PartManager partManager = root.has(PartManager.class);

    if (partManager != null) {
      // The point part is created at the pick position from the chosen input parts.
      final PointPart pointProbe = partManager.createPointPart(parts, new DoubleVector(point.toArray()));

      // Get the updated list of part objects so the newly created part is included.
      partManager.getObjects();

      // Create annotation
      AnnotationManager annoManager = root.has(AnnotationManager.class);
      FieldFunctionManager ffManager = root.has(FieldFunctionManager.class);

      // The annotation is created only when both managers exist. The point part is kept in either
      // case.
      if (annoManager != null && ffManager != null) {
        PointProbeAnnotation anno = annoManager.createPointProbeAnnotation();
        anno.getParts().add(pointProbe);

        Representation rep = null;

        // A failed mapping from the scene-graph node name to a representation is swallowed. The
        // field-function search then uses only the global lookup.
        try {
            rep = getDrawableScene().getSelectTool().getRepresentationFromNodeName(nodeName);
        } catch (Exception e) {
            // Continue without a representation.
        }

        // Select the right field function with somewhere close but not exactly equal to name
        FieldFunction fieldFunction = findPointProbeFieldFunction(scalarArrayName, rep);

        if (rep != null)
            anno.setRepresentation(rep);

        // May be null when no name variant matched.
        anno.setFieldFunction(fieldFunction);

        getAnnotationPropManager().createAnnotationProp(anno);
      }
    }
  }

  @Override
  public void updatePipeline()
  {
    // Repaints only an initialized scene that has a canvas.
    if (_initialized && _renderWindow != null) {
      // Repaint the render window.
      _renderWindow.repaint();
    }
  }

  /**
   * @deprecated
   */
  @Deprecated
  public void updatePipelineAndResetClippingRange()
  {
  }

  private void initializeDotProbe()
  {
    if (RootObject.isHeadless())
      return;

    // Guarded so that repeated calls do not create or register a second widget.
    if (_dotProbeWidget == null) {
      // create the dot probe widget
      _dotProbeWidget = new DotProbeWidget(_drawableScene);
      // Pick tolerance comes from the VisSettings surface pick tolerance.
      _dotProbeWidget.setTolerance(VisSettings.getDefault().getSurfacePickTolerance());

      // create observer to monitor choose dot probe requests
      _defaultDotProbeObserver = new Observer()
      {
        @Override
        public void update(Observable o, Object arg)
        {
          // The notification argument must be a DotProbeWidget.Result. Its probe type chooses
          // between printing the probe values and creating a labeled point probe; other types are
          // ignored.
          DotProbeWidget.Result result = (DotProbeWidget.Result)arg;
          switch (result.ProbeType)
          {
            case DotProbe:
              processDotProbeResult(result, result.PickedNode);
              break;
            case LabeledPointProbe:
              createLabeledPointProbe(new Vector3(result.PickPosition), result.PickedNode, result.ScalarArray, result.CellID);
              break;
            default:
              // Do nothing
              break;
          }
        }
      };

      _dotProbeWidget.addObserver(_defaultDotProbeObserver);

      // Register it in first position with the interactor
      _drawableScene.getInteractor().addFirst(_dotProbeWidget);
    }
  }

  public void processDotProbeResult(DotProbeWidget.Result result, String nodeName)
  {
      RootObject root = RootObject.getInstance(this);
      // Cell id -1 means nothing was picked, so only that message is printed.
      if (result.CellID == -1) {
          root.println(NO_CELL_PICKED);
          return;
      }

      // Get the entity we picked
      ClientServerObject cso =
              getDrawableScene().getSelectTool().getClientServerObjectFromNodeName(nodeName);

      String entityName;
      // Falls back to the raw node name when no client-server object maps to it.
      if (cso == null)
          entityName = String.format(PICKED_ENTITY_FMT, nodeName);
      else
          entityName = String.format(PICKED_ENTITY_FMT, cso.toString());

      Units[] lu = new Units[3];
      CoordinateSystem csys = getCurrentView().getCoordinateSystem();
      UnitsManager um = root.get(UnitsManager.class);
      // The lab-frame pick is transformed into the view's coordinate system. Each component is
      // then converted with the preferred units for that axis's dimensions.
      Vector3 pickLocal = csys.transformLabCoordinate(new Vector3(result.PickPosition));
      for (int i = 0; i < 3; i++)
          lu[i] = um.hasPreferredUnits(csys.getComponentDimensions(i).getDimensions());

      pickLocal.x = lu[0].convertOutput(pickLocal.x);
      pickLocal.y = lu[1].convertOutput(pickLocal.y);
      pickLocal.z = lu[2].convertOutput(pickLocal.z);

      // Get the scalar data at the pick
      String scalarStr = "";
      String scalarName = result.ScalarArray;
      // An empty scalar array name means no scalar was sampled, so the scalar part of the message
      // is left out.
      if (!scalarName.isEmpty())
      {
          double scalarValue = result.ScalarValue;
          String unitsString = "";
          FieldFunctionManager mgr = root.get(FieldFunctionManager.class);
          if (mgr.hasFunction(scalarName))
          {
              FieldFunction ff = mgr.getFunction(scalarName);
              Units units = um.hasPreferredUnits(ff.getDimensions().getDimensions());
              // The value is converted and labelled only when preferred units exist and have a
              // non-empty name; otherwise the raw value is printed without units. The presentation
              // name replaces the array name whenever the function is known.
              if (units != null && !units.toString().equals(""))
              {
                  scalarValue = units.convertOutput(scalarValue);
                  unitsString = " (" + units + ")";
              }
              scalarName = ff.getPresentationName();
          }
          scalarStr = String.format(PICKED_SCALAR_VALUE_FMT, scalarName, scalarValue, unitsString);
      }

      // The three axis units are appended after the position vector, in parentheses.
      String pickPosStr = String.format(PICKED_POSITION_FMT, csys.getPresentationName(),
              pickLocal + "(" + lu[0] + ", " + lu[1] + ", " + lu[2] + ")");
      root.println(entityName + pickPosStr + scalarStr);
  }

  @Internal
  public void finalizeDrawableScene()
  {
    // Teardown order: end any movie, unregister and finish the dot probe, detach and finish the
    // interactor, finish the widget control, and finish the drawable scene last. The interactor
    // and widget control are set to null, so their guarded methods do nothing afterwards.
    if (_drawableScene != null)
      _drawableScene.endMovie();

    if ( _dotProbeWidget != null ) {
      _drawableScene.getInteractor().removeWidget(_dotProbeWidget);
      _dotProbeWidget.finish();
    }

    if (_genericInteractor != null) {
      _genericInteractor.setInputEventListener(null);
      _genericInteractor.finish();
      _genericInteractor = null;
    }

    if (sceneWidgetControl != null) {
      sceneWidgetControl.finish();
      sceneWidgetControl = null;
    }

    if (_drawableScene != null) {
      _drawableScene.finish();
    }
  }

  @Override
  public String getSceneSsgName()
  {
    // The scene-graph name is the string form of this object's key.
    return getObjectKey().toString();
  }

  @Override
  public RootObject getRootObject()
  {
    return RootObject.getInstance(this);
  }

  @Override
  public DrawableScene getDrawableScene()
  {
    return _drawableScene;
  }

  /**
   * @deprecated
   */
  @Internal
  @Deprecated
  public star.vis.scenegraph.Interactor getDrawableIteractor() {
      return getDrawableInteractor();
  }

  public SceneManager getSceneManager()
  {
    // Cached on the first call; the parent is assumed to be a SceneManager.
    if (_sceneManager == null)
      _sceneManager = (SceneManager) getParent();

    return _sceneManager;
  }

  @Override
  public SceneHighlightManager getHighlightManager()
  {
    return getSceneManager().getHighlightManager();
  }

  /**
   * Remembers the advanced-rendering setting from when an auxiliary handler moved the scene away
   * from POST, so enableAdvancedRenderingUI can restore it.
   */
  private boolean _advancedRenderingHadBeenEnabled = false;

  private void disableAdvancedRenderingUI()
  {
    // Saves the current value before forcing it off, then hides the node's advanced-rendering UI
    // if the scene node exists.
    _advancedRenderingHadBeenEnabled = getAdvancedRenderingEnabled();
    setAdvancedRenderingEnabled(false);
    RootProcessNode rpn = RootProcessNodeManager.getSingleton().getRootProcessNode(getSimulation());
    SceneNode sn = (SceneNode)StarBeanNode.getNode(rpn, this);
    if (sn != null)
      sn.toggleAdvancedRenderingUI(false);
  }

  private void enableAdvancedRenderingUI()
  {
    RootProcessNode rpn = RootProcessNodeManager.getSingleton().getRootProcessNode(getSimulation());
    SceneNode sn = (SceneNode)StarBeanNode.getNode(rpn, this);
    if (sn != null)
      sn.toggleAdvancedRenderingUI(true);
    // Restores the value saved when the UI was disabled, after the node's UI is shown again.
    setAdvancedRenderingEnabled(_advancedRenderingHadBeenEnabled);
  }

  public void setAuxiliarySelectHandler(AuxiliarySelectHandler handler)
  {
    if (_genericInteractor != null) {
      // The scene type is compared before and after the change. Only a move away from POST
      // disables the advanced-rendering UI. Nothing happens without an interactor.
      boolean wasPost = getType() == SceneType.POST;
      _genericInteractor.setAuxiliarySelectHandler(handler);
      if (wasPost && getType() != SceneType.POST)
        disableAdvancedRenderingUI();
    }
  }

  public void addAuxiliarySelectHandler(AuxiliarySelectHandler handler)
  {
    if (_genericInteractor != null) {
      boolean wasPost = getType() == SceneType.POST;
      _genericInteractor.addAuxiliarySelectHandler(handler);
      if (wasPost && getType() != SceneType.POST)
        disableAdvancedRenderingUI();
    }
  }

  public void removeAuxiliarySelectHandler(AuxiliarySelectHandler handler)
  {
    if (_genericInteractor != null) {
      boolean wasPost = getType() == SceneType.POST;
      _genericInteractor.removeAuxiliarySelectHandler(handler);
      // Only a move back to POST re-enables the UI and restores the saved setting.
      if (!wasPost && getType() == SceneType.POST)
        enableAdvancedRenderingUI();
    }
  }

  public void setView(double[] lookdown, double[] viewup, double[] focalPoint)
  {
    // Acts only on an initialized scene with a canvas. The camera is placed from the focal point
    // and the look-down vector, made current with journaling and a server update, then repainted.
    if (_initialized && _renderWindow != null) {
      CameraStateInput cam = getCamera();

      Vector3 fp = new Vector3(focalPoint);
      Vector3 pos = fp.sub(new Vector3(lookdown), null);
      cam.setPosition(pos);
      cam.setFocalPoint(fp);
      cam.setViewUp(viewup);
      setCurrentView(cam, true, true);

      updatePipeline();
    }
  }

  /**
   * @param nx the X component of the view-up vector.
   * @param ny the Y component of the view-up vector.
   * @param nz the Z component of the view-up vector.
   */
  @Internal
  public void setViewUp(double nx, double ny, double nz)
  {
    CameraStateInput cam = getCamera();
    cam.setViewUp(new Vector3(nx, ny, nz));
    cam.orthogonalizeViewUp();
    _drawableScene.getViewMorpher().setAndRenderCameraState(cam, true, true);
  }

  /**
   * @param plane direction in which the camera's viewplane normal will be aligned.
   * @param allowflip if we can reverse the direction.
   */
  @Internal
  public void setViewNormal(DoubleVector plane, boolean allowflip, boolean journalCamera)
  {
    // A zero-length direction returns without any change; any other direction is normalized to
    // unit length.
    Vector3 vec = new Vector3(plane.toDoubleArray());

    double length = vec.length();

    if (length == 0)
      return;

    vec.scaleLocal(1 / length);

    CameraStateInput csi = getCamera();

    if (csi.isProjectionUnset()) {
      // Scene has just been initialized. Need to set
      // the camera to the default view first since
      // the current camera parameters are all zero
      double[] bounds = getBoundingBox(true);
      csi = getResetCameraState(csi, bounds);
    }

    // The distance to the focal point is kept, so only the direction changes: the new position is
    // the focal point plus the unit direction scaled by that distance.
    double dist = csi.getDistanceFromPosToFocalPt();

    // With allowflip, a direction with a negative dot product against the current view-plane
    // normal is reversed, so it ends within 90 degrees of that normal.
    if (allowflip) {
      Vector3 vpn = csi.getViewPlaneNormal();
      double dot = vec.dot(vpn);
      if (dot < 0) {
        vec.x = -vec.x;
        vec.y = -vec.y;
        vec.z = -vec.z;
      }
    }

    Vector3 fp = csi.getFocalPointAsVec();

    vec.scaleLocal(dist);
    csi.setPosition(vec.add(fp, null));

    csi.orthogonalizeViewUp();
    _drawableScene.getViewMorpher().setAndRenderCameraState(csi,
                                                            journalCamera, true);
  }

  public void addHighlightHandler(HighlightHandler hh)
  {
    // A handler is refused when it is an instance of the class of a handler already present,
    // including subclasses of that class.
    boolean hasone = false;

    for (HighlightHandler h : _highlightHandlers) {
      if (h.getClass().isInstance(hh)) {
        hasone = true;
        break;
      }
    }
    if (!hasone) _highlightHandlers.add(hh);
  }

  public void removeAllHighlightHandlers()
  {

    for (HighlightHandler hh : _highlightHandlers) {
      hh.finish();
    }
    _highlightHandlers.clear();
  }

  /**
  * Returns true if this scene is highlighting selections,
  * false otherwise
  */
  public boolean isSelecting()
  {
    // Returns the cached VisSettings highlight flag, not whether anything is currently
    // highlighted.
    return _shouldHighlight;
  }

  /**
   * @param selectedNodes The nodes selected.
   * @deprecated
   */
  @Deprecated
  public void handleHighlight(Node[] selectedNodes)
  {
    // Each handler that declines clears the highlight, so with several declining handlers the
    // clear runs once per handler.
    for (HighlightHandler hh : _highlightHandlers) {
      if (!hh.handleHighlight(selectedNodes))
        clearHighlightParts();
    }
  }

  /**
   * @deprecated
   */
  @Deprecated
  public void highlightPart(Node[] selectedNodes)
  {
    for (HighlightHandler hh : _highlightHandlers) {
      hh.handleHighlightWindow(selectedNodes);
    }

    getHighlightManager().setSelectionScene(this);
    getHighlightManager().highlightNodes(selectedNodes);
  }

  /*
   * Highlights the given client-side objects in this scene.
   */
  public void highlightPart(Collection<? extends ClientServerObject> ds)
  {
    // Sent to the server with the parts as keys and the caption, highlighting and maximum-caption
    // settings from VisSettings.
    NeoProperty args = new NeoProperty();
    args.put("Scene", this);
    args.put("Parts", NeoCommandHelper.getObjectsAsKeys(ds));
    args.put("CaptionsEnabled", VisSettings.getDefault().getHighlightCaptions());
    args.put("HighlightingEnabled", VisSettings.getDefault().isHighlight());
    args.put("MaximumCaptions", VisSettings.getDefault().getMaximumHighlightCaptions());
    execute("HighlightParts", args);
  }

  @Internal
  public void highlightParts(Collection<? extends ClientServerObject> ds)
  {
    highlightPart(ds);
  }

  public void addHighlightParts(Collection<? extends ClientServerObject> ds)
  {
    // Uses the same argument set as highlightPart under a different server command; the remove and
    // clear variants below follow the same pattern.
    NeoProperty args = new NeoProperty();
    args.put("Scene", this);
    args.put("Parts", NeoCommandHelper.getObjectsAsKeys(ds));
    args.put("CaptionsEnabled", VisSettings.getDefault().getHighlightCaptions());
    args.put("HighlightingEnabled", VisSettings.getDefault().isHighlight());
    args.put("MaximumCaptions", VisSettings.getDefault().getMaximumHighlightCaptions());
    execute("AddHighlightParts", args);
  }

  public void removeHighlightParts(Collection<? extends ClientServerObject> ds)
  {
    NeoProperty args = new NeoProperty();
    args.put("Scene", this);
    args.put("Parts", NeoCommandHelper.getObjectsAsKeys(ds));
    args.put("CaptionsEnabled", VisSettings.getDefault().getHighlightCaptions());
    args.put("HighlightingEnabled", VisSettings.getDefault().isHighlight());
    args.put("MaximumCaptions", VisSettings.getDefault().getMaximumHighlightCaptions());
    execute("RemoveHighlightParts", args);
  }

  public void clearHighlightParts()
  {
    NeoProperty args = new NeoProperty();
    args.put("Scene", this);
    args.put("CaptionsEnabled", VisSettings.getDefault().getHighlightCaptions());
    args.put("HighlightingEnabled", VisSettings.getDefault().isHighlight());
    args.put("MaximumCaptions", VisSettings.getDefault().getMaximumHighlightCaptions());
    execute("ClearHighlightParts", args);
  }

  public void makeTransparent(boolean v)
  {
    // true selects MAKE_SCENE_TRANSPARENT, and false returns to the displayer property, never to
    // forced opaque. Each displayer's opacity is then restored.
    setTransparencyOverrideMode(v ? TRANSPARENCY_ON : TRANSPARENCY_DEFAULT);
    for (Displayer displayer : getDisplayerManager().getObjects())
      displayer.restoreOpacity();
  }

  public void makeTransparent(boolean v, boolean journal)
  {
    makeTransparent(v);

    // Journaled only on request, with the flag as the single argument.
    if (journal) {
      NeoJournableArgument args[] = {new NeoBoolArg(v)};
      methodToJournal("makeTransparent", args);
    }
  }

  /**
   * @return true if the scene is transparent
   */
  public boolean isTransparent()
  {
    // Reads the interactor's toggle. It is false when headless, even if the stored override is
    // transparent.
    if (_genericInteractor != null) {
      return _genericInteractor.isTransparent();
    } else {
      return false;
    }
  }

  public boolean hasHiddenParts()
  {
    // True as soon as any displayer has at least one hidden part.
    if (getDisplayerManager() != null) {
      for (Displayer d : getDisplayerManager().getObjects()) {
        if (d.getHiddenParts().getObjects().size() > 0)
          return true;
      }
    }

    return false;
  }

  public JComponent getWidgetStatusBar()
  {
    // Unlike the other widget methods, this has no null check, so it needs an initialized scene
    // with a display.
    return sceneWidgetControl.getWidgetStatusBar();
  }

  public SolidBackgroundColor getSolidBackgroundColor()
  {
    return (SolidBackgroundColor)getClientServerObject("SolidBackgroundColor");
  }

  public GradientBackgroundColor getGradientBackgroundColor()
  {
    return (GradientBackgroundColor)getClientServerObject("GradientBackgroundColor");
  }

  public CheckerboardBackgroundColor getCheckerboardBackgroundColor()
  {
    return (CheckerboardBackgroundColor)getClientServerObject("CheckerboardBackgroundColor");
  }

  public EnvironmentMapBackgroundColor getEnvironmentMapBackgroundColor()
  {
    return (EnvironmentMapBackgroundColor)getClientServerObject("EnvironmentMapBackgroundColor");
  }

  public BackgroundColor getCurrentBackgroundColor()
  {
    // Any mode other than SOLID, GRADIENT or CHECKERBOARD yields the environment-map background.
    int mode = getBackgroundColorModeEnum().getValue();

    if (mode == BackgroundColorMode.SOLID.getValue())
      return getSolidBackgroundColor();
    else if (mode == BackgroundColorMode.GRADIENT.getValue())
      return getGradientBackgroundColor();
    else if (mode == BackgroundColorMode.CHECKERBOARD.getValue())
      return getCheckerboardBackgroundColor();
    else
      return getEnvironmentMapBackgroundColor();
  }

  public BackgroundColorManager getBackgroundManager()
  {
    return (BackgroundColorManager) getClientServerObject("BackgroundColorManager");
  }



  public SceneAttributeManager getAttributeManager() {
    return (SceneAttributeManager) getClientServerObject("SceneAttributeManager");
  }

  public BackgroundColorMode getBackgroundColorModeEnum() {
    return getEnum(BACKGROUND_COLOR_MODE_TAG, BackgroundColorMode.class);
  }

  public void setBackgroundColorMode(BackgroundColorMode v)
  {
    set(BACKGROUND_COLOR_MODE_TAG, v);
    // Color observers are notified after every set, even if the mode did not change.
    colorObservable.notifyObservers();
  }
  
  @Deprecated
  public int getBackgroundColorMode() {
    return getBackgroundColorModeEnum().getValue();
  }
  
  @Deprecated
  public void setBackgroundColorMode(int v) {
      setBackgroundColorMode(SerializableEnum.Utils.getElement(BackgroundColorMode.class, v));
  }

  public boolean isShowing()
  {
    // False when headless.
    if (_renderWindow != null) {
      return _renderWindow.isShowing();
    } else {
      return false;
    }
  }

  /**
   * @deprecated
   */
  @Deprecated
  public boolean isWindowSet()
  {
    return true;
  }

  @Internal
  public double[] getPartsBounds(List<NamedObject> parts, boolean recompute, boolean useRegionBounds) {
    NeoProperty args = new NeoProperty();
    args.put("Parts", NeoCommandHelper.getObjectsAsKeys(parts));
    args.put("UseRegions", useRegionBounds);
    args.put("Recompute", recompute);
    NeoProperty resp = execute("ComputeBoundsForParts", args);
    // The server response is expected to carry a Bounds vector, which is returned as a plain
    // array.
    return resp.getDoubleVector("Bounds").toDoubleArray();
  }

  @Override
  public Bounds3D computeBoundsForParts(Collection<NamedObject> parts) {
    NeoProperty args = new NeoProperty();
    args.put("Parts", NeoCommandHelper.getObjectsAsKeys(parts));
    NeoProperty resp = execute("ComputeBoundsForParts", args);
    DoubleVector vctBounds = resp.getDoubleVector("Bounds");
    Bounds3D bounds = new Bounds3D(vctBounds);
    
    // Falls back to the drawable scene's visible bounds when the server's bounds are not
    // initialized.
    if (!bounds.verifyInitialized() && _drawableScene != null) {
      bounds = _drawableScene.computeVisibleBounds();
    }
    return bounds;
  }

  protected double[] getBoundingBox(boolean useServer) {
    return getBoundingBox(useServer, "GetSceneBoundingBox");
  }

  protected double[] getAxisymmetricEmbeddingBoundingBox(boolean useServer) {
    return getBoundingBox(useServer, "GetSceneAxisymmetricEmbeddingBoundingBox");
  }

  private double[] getBoundingBox(boolean useServer, String command) {
    double[] bounds = null;
  
    // Asks the server only when requested, and keeps the answer only when IsValid is set.
    // Otherwise it uses the drawable scene's visible bounds.
    if (useServer) {
      NeoProperty args = new NeoProperty();
      args.put("Scene", this);
      NeoProperty response = execute(command, args);
  
      if (response.getBoolean("IsValid")) {
        DoubleVector bbBox = response.getDoubleVector("BoundingBox");
        bounds = bbBox.toDoubleArray();
      }
    }
  
    if (bounds == null) {
      Bounds3D drawableBounds = getDrawableScene().computeVisibleBounds();
      if (drawableBounds != null) {
        bounds = drawableBounds.toArray();
      }
    }
  
    // The array holds min and max pairs per axis. For example, {0,1,0,2,5,3} is rejected because 5
    // exceeds 3. Null is returned when no source gave bounds.
    if (bounds == null || bounds[0] > bounds[1] || bounds[2] > bounds[3] ||
        bounds[4] > bounds[5])
      return null;
  
    return bounds;
  }

   @Override
   public void resetCamera()
   {
      resetCamera(false);
   }

   public void resetCamera(final boolean forceUseOfServer)
   {
    resetCamera(forceUseOfServer, 1);
  }

  public void resetCamera(final boolean forceUseOfServer, final int frames)
  {
    doViewChangeTask(new Runnable() {
        @Override
        public void run() {
          // The server is used when forced or when its proxy is not busy, so a busy server means
          // client-side visible bounds.
          boolean actuallyUseServer = forceUseOfServer
                                      || !getRootObject().getServer().getServerProxy().isBusy();
          double[] bounds = getBoundingBox(actuallyUseServer);
          // Missing or invalid bounds leave the camera unchanged, but resetCamera is journaled
          // anyway.
          if (bounds != null) {
            centerViewOnBounds(bounds, frames, false);
          }
        }
      }
    );
    methodToJournal("resetCamera");
  }

  protected CameraStateInput getResetCameraState(CameraStateInput cam, double[] bounds)
  {
    // Works on a copy. A fresh camera gets the VisSettings projection first. Returns null when
    // resetOnBounds reports failure.
    double aspect = _drawableScene.getWindowAspectRatio();
    CameraStateInput csi = cam.copy();
    boolean justInited = false;

    if (csi.isProjectionUnset()) {
      // Scene has just been initialized, need to set projection mode
      csi.setProjectionMode(VisSettings.getDefault().getProjectionMode());
      justInited = true;
    }

    return csi.resetOnBounds(aspect, bounds, getSceneManager().is3D(), justInited) ? csi : null;
  }

  @Override
  public void resetCameraOnSelected()
  {
    // Uses the bounds of the highlighted parts. When those are invalid, centerViewOn falls back to
    // a full reset.
    double[] bounds = getHighlightManager().getHighlightedBounds(this, true, false);
    centerViewOn(bounds, 1, true);
  }

  @Override
  public void setViewLink(boolean enabled)
  {
    // The main view link is set on this scene's current view, and the call is journaled.
    ClientServerObjectLinkManager.MainCurrentViewLinkManagement.setMainViewLink(getCurrentView(), enabled);

    methodToJournal("setViewLink", new NeoBoolArg(enabled));
  }

  public boolean getViewLink()
  {
    boolean viewLink = ClientServerObjectLinkManager.MainCurrentViewLinkManagement.getMainViewLink(getCurrentView());
    return viewLink;
  }

  @Internal
  public void viewLinkChanged(NeoProperty args) {
    if (!RootObject.isHeadless()) {
      // The result is discarded. The property change below fires in both modes.
      getViewLink();
    }
    firePropertyChange("ViewLink");
  }

   public void centerViewOn(double[] bounds)
   {
    centerViewOn(bounds, 1);
   }

   public void centerViewOn(double[] bounds, int frames)
   {
      centerViewOn(bounds, frames, true);
   }

  @Override
  public void centerViewOn(double[] bounds, int frames, boolean journalView)
  {
    // Invalid bounds trigger a full resetCamera, which journals its own call.
    if (!centerViewOnBounds(bounds, frames, journalView)) {
      // center view on data bounds if bounds are invalid
      resetCamera();
    }
  }

  private boolean centerViewOnBounds(double[] bounds, int frames, boolean journalView)
  {
    // Valid means exactly six values with no min above its max, so zero-width bounds such as min 1
    // and max 1 pass.
    if (bounds != null &&
        bounds.length==6  &&
        bounds[0] <= bounds[1] &&
        bounds[2] <= bounds[3] &&
        bounds[4] <= bounds[5]) {

      CameraStateInput resetCam = getResetCameraState(getCamera(), bounds);

      _drawableScene.getViewMorpher().morphToCameraStateAndRender(resetCam, frames, journalView, true);

      return true;
    } else {
      return false;
    }
  }

  protected boolean centerViewOnBoundsWithInitialLocation(double[] bounds, int frames, boolean journalView, Vector3 location, Vector3 up, Vector3 focalPoint)
  {
    // Without all three initial vectors, it behaves exactly like centerViewOnBounds. Otherwise it
    // starts from a camera copy placed at the given position, up vector and focal point, then fits
    // that camera to the bounds.
    if (location == null || up == null || focalPoint == null) {
      return centerViewOnBounds(bounds, frames, journalView);
    } else {
      if ( bounds != null && bounds.length == 6  && bounds[0] <= bounds[1] && bounds[2] <= bounds[3] && bounds[4] <= bounds[5] ) {
        double aspect = _drawableScene.getWindowAspectRatio();
        CameraStateInput csi = getCamera().copy();

        csi.setPosition(location);
        csi.setViewUp(up);
        csi.setFocalPoint(focalPoint);

        boolean justInited = false;
        if (csi.isProjectionUnset()) {
          // Scene has just been initialized, need to set projection mode
          csi.setProjectionMode(VisSettings.getDefault().getProjectionMode());
          justInited = true;
        }

        CameraStateInput resetCam = csi.resetOnBounds(aspect, bounds, getSceneManager().is3D(), justInited) ? csi : null;

        _drawableScene.getViewMorpher().morphToCameraStateAndRender(resetCam, frames, journalView, true);

        return true;
      } else {
        return false;
      }
    }
  }

  @Internal
  public void rotateCamera(DoubleVector rotationAxis, double degrees)
  {
    // An axis with other than three components is ignored, and nothing is journaled.
    if (rotationAxis.size() == 3)
      rotateCamera(new Vector3(rotationAxis.toDoubleArray()), degrees, 1);
  }

  @Override
  @Internal
  public void rotateCamera(Vector3 rotationAxis, double deg, int frames)
  {
    doViewChangeTask(new Runnable()
    {
      @Override
      public void run()
      {
        // Flies around the axis in the current view's coordinate system, without journaling the
        // camera, because the method call itself is journaled below.
        _drawableScene.getViewMorpher().flyAround(rotationAxis, deg, frames, getCurrentView().getCoordinateSystem(), false, true);
      }
    });

    DoubleVector rot = new DoubleVector(rotationAxis.toArray());
    NeoJournableArgument argsArray[] = {new DoubleVectorArg(rot), new NeoDoubleArg(deg)};
    methodToJournal("rotateCamera", argsArray);
  }

  @Override
  public void setViewOrientation(DoubleVector lookDown, DoubleVector viewUp)
  {
    if (lookDown.size() == 3 && viewUp.size() == 3)
      setViewOrientation(new Vector3(lookDown.toDoubleArray()), new Vector3(viewUp.toDoubleArray()));
  }

  protected void setViewOrientation(final Vector3 lookDown, final Vector3 viewUp)
  {
    doViewChangeTask(new Runnable()
    {
      @Override
      public void run()
      {
        // Look down, view up in the current coordinate system of the view
        CoordinateSystem cs = getCurrentView().getCoordinateSystem();
        _drawableScene.getViewMorpher().rotateAndRenderToMatchViewVectors(lookDown, viewUp, cs, false, true);
      }
    });

    DoubleVector look = new DoubleVector(lookDown.toArray());
    DoubleVector up = new DoubleVector(viewUp.toArray());
    NeoJournableArgument argsArray[] = {new DoubleVectorArg(look), new DoubleVectorArg(up)};
    methodToJournal("setViewOrientation", argsArray);
  }

  private void journalRotateCamera(String parentFunc, double degrees)
  {
    // Journals the named method with only the angle, so a flip replays as a single rotation call.
    NeoJournableArgument argsArray[] = {new NeoDoubleArg(degrees)};
    methodToJournal(parentFunc, argsArray);
  }

  @Override
  public void rotateCameraVertical(double degrees)
  {
    // One frame, with the server updated; the journal entry follows.
    rotateCameraOnFixedAxis(degrees, true, 1, true);
    journalRotateCamera("rotateCameraVertical", degrees);
  }

  @Override
  public void rotateCameraHorizontal(double degrees)
  {
    rotateCameraOnFixedAxis(degrees, false, 1, true);
    journalRotateCamera("rotateCameraHorizontal", degrees);
  }

  @Override
  @Internal
  public void flipCameraVertically(int frames)
  {
    // Journaled as a 180-degree rotation, so replay reaches the same end state whatever the frame
    // count was.
    flipCamera(true, frames);
    journalRotateCamera("rotateCameraVertical", 180.0);
  }

  @Override
  @Internal
  public void flipCameraHorizontally(int frames)
  {
    flipCamera(false, frames);
    journalRotateCamera("rotateCameraHorizontal", 180.0);
  }

  private void flipCamera(boolean isVertical, int frames)
  {
    // With more than one frame, the 180 degrees are split into two 90-degree halves. For example,
    // 5 frames gives 2 and then 3. Only the second half updates the server, so the server receives
    // the final state.
    if (frames == 1) {
      // A single frame rotates by 180 degrees at once
      rotateCameraOnFixedAxis(180.0, isVertical, 1, true);
    }
    else {
      // Otherwise run two rotations of 90 degrees each on fixed axes.
      int halfFrames = frames / 2;
      rotateCameraOnFixedAxis(90.0, isVertical, halfFrames, false);
      rotateCameraOnFixedAxis(90.0, isVertical, frames - halfFrames, true);
    }
  }

  /**
   * @param degrees degrees to rotate by
   * @param isVertical boolean for if this is a vertical or horizontal rotation
   * @param frames number of frames to rotate over
   * @param updateServer send to the server?
   */
  private void rotateCameraOnFixedAxis(final double degrees, final boolean isVertical, final int frames, final boolean updateServer)
  {
    doViewChangeTask(new Runnable()
    {
      @Override
      public void run() {
        // Vertical changes the elevation and horizontal changes the azimuth of the current camera,
        // which is then morphed without journaling.
        CameraStateInput rotated = getCamera();
        if (isVertical) {
          rotated.changeElevation(degrees);
        }
        else {
          rotated.changeAzimuth(degrees);
        }
        _drawableScene.getViewMorpher().morphToCameraStateAndRender(rotated, frames, false, updateServer);
      }
    });
  }

  @Internal
  public void translateCamera(DoubleVector t)
  {
    // A vector with other than three components is ignored.
    if (t.size() == 3)
      translateCamera(new Vector3(t.toDoubleArray()));
  }

  @Override
  public void translateCamera(final Vector3 t)
  {
    doViewChangeTask(new Runnable()
    {
      @Override
      public void run()
      {
        CameraStateInput translated = getCamera();
        translated.translate(t);
        // A single frame, with the server updated but the camera not journaled; the method call is
        // journaled below.
        _drawableScene.getViewMorpher().morphToCameraStateAndRender(translated, 1, false, true);
      }
    });

    NeoJournableArgument argsArray[] = {new DoubleVectorArg(new DoubleVector(t.toArray()))};
    methodToJournal("translateCamera", argsArray);
  }

  protected void doViewChangeTask(Runnable r)
  {
    // Initializes before the change. Afterwards, if a canvas exists, the resulting camera is
    // stored through the interactor.
    initializeAndWait();
    r.run();

    if (_renderWindow != null) {
      _genericInteractor.storeView(getCamera());
    }
  }

  /**
   * Sets axes visible
   * @param v true to show axes, false otherwise.
   */
  public void setAxesVisible(boolean v)
  {
    set("AxesVisible", v);
  }

  /**
  *
  * @return true is axes are visible, false otherwise
  */
  public boolean getAxesVisible()
  {
    return getBoolean("AxesVisible");
  }

  /**
   * Sets axes text color
   * @param v DoubleVector containing three double numbers between 0.0 and 1.0.
   */
  public void setAxesTextColor(DoubleVector v)
  {
    set("AxesTextColor", v);
    // Repaints only while the canvas is on screen.
    if (_renderWindow != null && _renderWindow.isShowing()) {
      updatePipeline();
    }
  }

  public AxesObject getAxes()
  {
      // Created once per scene and reused.
      if (_axes == null) {
          _axes = new AxesObject(this);
      }
      return _axes;
  }

  public DoubleVector getAxesTextColor()
  {
    return getDoubleVector("AxesTextColor");
  }

  /**
   * Sets axes viewport
   *
   * @param v Value of Location and size of the axes. All values are between
   * 0 and 1.  The vector contains left, bottom, right, top.
   */
  public void setAxesViewport(DoubleVector v)
  {
      // Check if v contains 4 elements
      if (v.size() != 4) {
        return;
      }

      // Check if all elements are between 0.0 and 1.0
      for (Double d : v) {
        if (d > 1.0 || d < 0.0) {
          return;
        }
      }

      // check if left >= right, or bottom >= top
      if (v.getComponent(2) <= v.getComponent(0) || v.getComponent(3) <= v.getComponent(1)) {
        // Equal edges are rejected too. For example, {0.8,0,0.2,0.2} fails because right 0.2 is
        // not above left 0.8, while {0,0,0.2,0.2} is stored.
        return;
      }

      set("AxesViewport", v);
  }

  //======================================================================
  // Get axes viewport
  //======================================================================
  public DoubleVector getAxesViewport()
  {
    return getDoubleVector("AxesViewport");
  }

  //======================================================================
  // Other methods
  //======================================================================

  @Override
  public CurrentView getCurrentView()
  {
    if (_currentView == null) {
      _currentView = (CurrentView) getClientServerObject("CurrentView");

      // On the first fetch, the view is registered with the link manager of every root object in
      // the application, not only this scene's.
      for (RootObject rootObject : ApplicationManager.getSingleton().getAllRootObjects()) {
        ClientServerObjectLinkManager linkManager = rootObject.get(ClientServerObjectLinkManager.class);
        linkManager.clientSideObjectCreated(_currentView);
      }
    }
    return _currentView;
  }

  public void setCurrentView(VisView v)
  {
    // Builds a camera from the saved view and applies it with journaling and a server update.
    setCurrentView(new CameraStateInput(v), true, true);
  }

  public void setCurrentView(CameraStateInput cs)
  {
    setCurrentView(cs, true, true);
  }

  @Override
  public void setCurrentView(CameraStateInput cs, boolean doJournal, boolean updateServer)
  {
    // Delegates to the current view, which decides how to journal and whether to update the
    // server.
    getCurrentView().makeCurrent(cs, doJournal, updateServer);
  }

  /**
   * Returns the SceneUpdate, which controls when and how the image for this
   * scene is produced.
   */
  public SceneUpdate getSceneUpdate()
  {
    return (SceneUpdate) getClientServerObject("UpdatePolicy");
  }

  /**
   * Returns the ModelWindow object, which handles floating windows in scene
   */
  public ModelWindow getModelWindow()
  {
    return (ModelWindow)getClientServerObject("ModelWindow");
  }

  public AdvancedRenderingProperties getAdvancedRenderingProperties()
  {
    return (AdvancedRenderingProperties)getClientServerObject("AdvancedRenderingProperties");
  }

  public void alignViewWithPart(NamedObject obj)
  {
    NeoProperty args = new NeoProperty();
    args.put("Scene", this);
    args.put("Part", obj);
    NeoProperty response = execute("AlignCurrentView", args);

    // An invalid response leaves the view unchanged, but the call is journaled anyway. Flipping is
    // not allowed, and the camera is not journaled, because this method call is.
    if (response.getBoolean("Valid")) {
      DoubleVector vu = response.getDoubleVector("ViewNormal");
      setViewNormal(vu, false, false);
    }

    NeoJournableArgument argsArray[] = {obj};
    methodToJournal("alignViewWithPart", argsArray);
  }

  /**
   * Aligns the current view to the normal direction given.
   * @param normal New direction of the current view
   */
  public void alignViewToNormal(final DoubleVector normal)
  {
    // Unlike alignViewWithPart, flipping is allowed here, so the camera stays within 90 degrees of
    // its current side.
    doViewChangeTask(new Runnable()
    {
      @Override
      public void run()
      {
        setViewNormal(normal, true, false);
      }
    });

    NeoJournableArgument argsArray[] = {new DoubleVectorArg(normal)};
    methodToJournal("alignViewToNormal", argsArray);
  }

  /**
   * Aligns the current view to the normal direction given as an array.
   *
   * @param normal New direction
   */
  public void alignViewToNormal(double[] normal)
  {
    alignViewToNormal(new DoubleVector(normal));
  }

  public AnimationDirector getAnimationDirector()
  {
    return (AnimationDirector) getClientServerObject("AnimationDirector");
  }

  /**
  * Returns animation director instance
  */
  @Override
  public AnimationDirectorBase getAnimationDirectorBase()
  {
    return getAnimationDirector();
  }

  @Override
  @Internal
  public boolean hasSomethingToAnimate()
  {
    // True if any displayer has animation enabled; false when there is no displayer manager.
    boolean hasAnimation = false;
    DisplayerManager dm = getDisplayerManager();
    if (dm != null) {
      for (Displayer d : getDisplayerManager().getObjects()) {
        hasAnimation |= d.getAnimationEnabled();
      }
    }
    return hasAnimation;
  }

  @Override
  @Internal
  public double getPreferredStartTime()
  {
    // Fixed values: the animation starts at 0.0 and lasts 10.0.
    return 0.0;
  }

  @Override
  @Internal
  public double getPreferredAnimationLength()
  {
    return 10.0;
  }

  @Override
  @Internal
  public void initializeForMovieExport()
  {
    // The override keeps renderer state cached throughout the export, until finalizeMovieExport
    // clears it.
    _cacheRendererStateOverride = true;
    initializeAndWait();
  }

  @Override
  @Internal
  public ViewObjectRenderer.MovieState beginMovieExport(String fileName,
                                                        int width,
                                                        int height,
                                                        double frameRate,
                                                        int quality,
                                                        boolean useAntiAliasing)
  {
    return getDrawableScene().startMovie(fileName, width, height, frameRate, quality, useAntiAliasing);
  }

  @Override
  @Internal
  public String exportMovieFrame()
  {
    // Returns an empty string on success, or the movie writer's error text.
    return writeFrameAndWait();
  }

  @Override
  @Internal
  public void exportMovieFrameAsync()
  {
    writeFrame();
  }

  @Override
  @Internal
  public void endMovieExport()
  {
    getDrawableScene().endMovie();
  }

  @Override
  @Internal
  public void writePngMovieFrameImage(String fileName, int width, int height, boolean useAntialiasing, boolean useTransparentBackground)
  {
    // Writes at magnification 1 through the blocking print path, with the given size and flags.
    String filename = fileName;
    int mag = 1;
    int xres = width, yres = height;

    printAndWait(filename, mag, xres, yres, useAntialiasing, useTransparentBackground);
  }

  @Override
  @Internal
  public void writePngMovieFrameImageAsync(String fileName, int width, int height, boolean useAntialiasing, boolean useTransparentBackground)
  {
    File file = new File(fileName);
    int mag = 1;
    int xres = width, yres = height;

    // Takes the unguarded printAsync path, which prints directly and lets exceptions propagate.
    printAsync(file, mag, xres, yres, useAntialiasing, useTransparentBackground);
  }

  @Override
  @Internal
  public void finalizeMovieExport()
  {
    // Clears the caching override, then updates the rendering cache.
    _cacheRendererStateOverride = false;
    updateRenderingCache();
  }

  /**
   * Result of the last export3DSceneFileAndWait run; export3DSceneFile returns it.
   */
  private volatile boolean _sceneFileExported = false;

  /**
   * Strings that getType compares against the interactor's auxiliary handlers, written in the form
   * "class " plus the qualified name.
   */
  private static final String AUX_HANDLER_MESH_REPAIR =
    "class star.meshing.vis.SurfaceMeshWidgetPanelSelectHandler";
  private static final String AUX_HANDLER_CAD =
    "class star.cadmodeler.vis.SolidModelSelectHandler";
  private static final String AUX_HANDLER_GEOMETRY_REPAIR =
    "class star.meshing.geometryrepair.GeometryRepairWidgetPanelSelectHandler";
  private static final String AUX_HANDLER_QUICK_OBJECTS =
    "class star.quickobjects.vis.QuickManagerSelectHandler";
  private static final String AUX_HANDLER_DIRECTED_MESH =
    "class star.sweptmesher.ui.DirectedMeshSelectHandler";

  public boolean getSceneFileExported() {
    return _sceneFileExported;
  }

  private void toggleModelMetaDataSubscription(boolean subscribe)
  {
    // A server command that subscribes or unsubscribes model metadata. The export task wraps the
    // record write with it.
    NeoProperty argsProp = new NeoProperty();
    argsProp.put("Subscribe", subscribe);
    execute("ToggleModelMetaDataSubscription", argsProp);
  }

  public void export3DSceneFileAndWait(final String path, final String title,
      final String description, final boolean append, final boolean compressBinary) {
    // A true compress flag maps to LOSSLESS and false to OFF.
    export3DSceneFileAndWait(path, title, description, append,
        compressBinary ? SceneFileCompressionLevel.LOSSLESS : SceneFileCompressionLevel.OFF);
  }

  public void export3DSceneFileAndWait(final String path, final String title,
      final String description, final boolean append, final SceneFileCompressionLevel compressionLevel)
  {
    // Animation is prepared only when something animates, nothing is playing and no solution view
    // animates. The same flag decides whether to stop the animation afterwards.
    boolean needsPreparation = hasSomethingToAnimate()
        && !getAnimationDirector().getIsPlaying()
        && !isSolutionViewAnimationEnabled();

    if (needsPreparation)
      getAnimationDirector().prepareForExport();

    // Now store the scene
    Runnable task = new Runnable() {
      @Override
      public void run() {
        // Prints the message, subscribes to metadata, writes the record, then unsubscribes and
        // prints the status. The thumbnail and normals flags come from the fields set by
        // setExport3DSceneWithNormals.
        printExportMessage(compressionLevel != SceneFileCompressionLevel.OFF, path);
        toggleModelMetaDataSubscription(true);
        SceneFileExportImport.FileIoStatus status = _drawableScene.writeRecord(path, title, description,
            append, compressionLevel.getCompressBinary(), compressionLevel.getLossyCompressionLevel(),
            export3DSceneFileWithThumbnail, export3DSceneFileWithNormals);
        // Success means only FileIoOk. If executeAndWait skips the task, the flag keeps its
        // previous value.
        _sceneFileExported = status == SceneFileExportImport.FileIoStatus.FileIoOk;
        toggleModelMetaDataSubscription(false);
        printExportStatus(status, path);
      }
    };

    executeAndWait(task);

    updateRenderingCache();

    if (needsPreparation)
      getAnimationDirector().stopAnimation();
  }

  /**
   * Exports the scene file to the given path.
   *
   * @param path of the file to save
   * @param compressBinary will compress the file
   */
  public void export3DSceneFileAndWait(String path, boolean compressBinary) {
    export3DSceneFileAndWait(path, compressBinary ? SceneFileCompressionLevel.LOSSLESS : SceneFileCompressionLevel.OFF);
  }

  /**
   * Exports the scene file to the given path.
   *
   * @param path of the file to save
   * @param compressionLevel will compress the file
   */
  public void export3DSceneFileAndWait(String path, SceneFileCompressionLevel compressionLevel) {
    export3DSceneFileAndWait(new File(path), compressionLevel);
  }

  /**
   * Exports the scene file to the given file.
   *
   * @param file that will be saved to
   * @param compressBinary will compress the file
   */
  public void export3DSceneFileAndWait(File file, boolean compressBinary) {
    export3DSceneFileAndWait(file, compressBinary ? SceneFileCompressionLevel.LOSSLESS : SceneFileCompressionLevel.OFF);
  }

  /**
   * Exports the scene file to the given file with an empty title and description,
   * without appending.
   *
   * @param file that will be saved to
   * @param compressionLevel will compress the file
   */
  public void export3DSceneFileAndWait(File file, SceneFileCompressionLevel compressionLevel) {
    // Empty title and description, and no appending.
    export3DSceneFileAndWait(file.getAbsolutePath(), "" /* title */, "" /* description */,
        false /* append */, compressionLevel);
  }

  private boolean export3DSceneFileWithNormals = false;
  private boolean export3DSceneFileWithThumbnail = true;

  /**
   * Normals and thumbnail exclude each other: enabling normals turns the thumbnail off, and
   * disabling normals turns it back on.
   */
  @Internal
  public void setExport3DSceneWithNormals(boolean enabled) {
      export3DSceneFileWithNormals = enabled;
      export3DSceneFileWithThumbnail = !enabled;
  }

  public void exportVRMLFileAndWait(final String filename) {
      Runnable task = new Runnable() {
          @Override
          public void run() {
              printExportMessage(false, filename);
              // The success or failure message depends on the boolean returned by the VRML writer.
              if (_drawableScene.writeSceneToVrml(filename)) {
                  getRootObject().println(String.format(FILE_EXPORT_MSG, getPresentationName(), filename));
              } else {
                  getRootObject().println(String.format(FILE_EXPORT_FAILED_MSG, getPresentationName(), filename));
              }
          }
      };

      executeAndWait(task);

      updateRenderingCache();
  }

  @Internal
  public void exportPBRTFileAndWait(String filename)
  {
      Runnable writeTask = new Runnable() {
          @Override
          public void run() {
              // Unlike the VRML export, no rendering-cache update follows this write.
              boolean result = _drawableScene.writeSceneToPbrt(filename);
              getRootObject().println(String.format(result ? FILE_EXPORT_MSG : FILE_EXPORT_FAILED_MSG, getPresentationName(), filename));
          }
      };

      executeAndWait(writeTask);
  }

  @Override
  public Annotation createAnnotation()
  {
    RootObject root = RootObject.getInstance(this);
    AnnotationManager manager = root.get(AnnotationManager.class);
    Annotation annotation = null;
    // Returns null when there is no annotation manager.
    if (manager != null) {
      annotation = manager.createSceneImage(this);
    }
    return annotation;
  }

  //------------------------------------------------------------------------
  // Public methods
  //------------------------------------------------------------------------

  public enum SceneType {
    /**
     * POST is returned when none of the known auxiliary handler types is present.
     */
    POST,
    MESH_REPAIR,
    CAD,
    GEOMETRY_REPAIR,
    QUICK_OBJECTS,
    DIRECTED_MESH
  }

  public SceneType getType()
  {
    // Checks the handler types in fixed priority and returns the first match. It dereferences the
    // generic interactor without a check, so it needs one.
    if (_genericInteractor.hasAuxiliarySelectHandlerOfType(AUX_HANDLER_MESH_REPAIR)) {
      return SceneType.MESH_REPAIR;
    } else if (_genericInteractor.hasAuxiliarySelectHandlerOfType(AUX_HANDLER_CAD)) {
        return SceneType.CAD;
    } else if (_genericInteractor.hasAuxiliarySelectHandlerOfType(AUX_HANDLER_GEOMETRY_REPAIR)) {
        return SceneType.GEOMETRY_REPAIR;
    } else if (_genericInteractor.hasAuxiliarySelectHandlerOfType(AUX_HANDLER_QUICK_OBJECTS)) {
        return SceneType.QUICK_OBJECTS;
    } else if (_genericInteractor.hasAuxiliarySelectHandlerOfType(AUX_HANDLER_DIRECTED_MESH)) {
        return SceneType.DIRECTED_MESH;
    } else {
        return SceneType.POST;
    }
  }

  public void journalSceneFileExport(File f, SceneFileCompressionLevel compressionLevel)
  {
    String path = f.getAbsolutePath();
    // Journals the path and compression level, so replay calls the two-argument
    // export3DSceneFileAndWait.
    NeoJournableArgument argsArray[] = {new NeoPathArg(path), new NeoEnumArg(compressionLevel)};
    methodToJournal("export3DSceneFileAndWait", argsArray);
  }

  public void journalSceneFileExport(final String path, final String title,
      final String description, final boolean append, final SceneFileCompressionLevel compressionLevel) {
    NeoJournableArgument argsArray[] = {new NeoPathArg(path),
                                        new NeoStringArg(title),
                                        new NeoStringArg(description),
                                        new NeoBoolArg(append),
                                        new NeoEnumArg(compressionLevel),};
    methodToJournal("export3DSceneFileAndWait", argsArray);
  }

  public void journalVRMLFileExport(String path) {
    NeoJournableArgument argsArray[] = {new NeoPathArg(path)};
    methodToJournal("exportVRMLFileAndWait", argsArray);
  }

  /**
   * @param file output file.
   * @param compress compress the file (zip).
   * @return the value of #getSceneFileExported().
   */
  public boolean export3DSceneFile(File file, boolean compress) {
    // Returns the success flag set by the export. If the export was skipped, it is the flag from
    // an earlier run.
    export3DSceneFileAndWait(file, compress);
    return getSceneFileExported();
  }

  @Override
  public boolean isEmpty()
  {
    return false;
  }

  @Override
  public Collection<Object> getChildren()
  {
    // The displayer manager's children are sorted by numeric-aware names, and the attribute
    // manager is appended last, outside the sort.
    Vector<Object> objects = new Vector<Object>();
    objects.addAll(getDisplayerManager().getChildren());
    objects.sort(displayerComparator);
    objects.add(getAttributeManager());
    return objects;
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // Maps each known child, by identity, to the getter call that reaches it from this scene's
    // journal symbol. Any other child falls back to the base class.
    String j = asJournalSymbol() + ".";
    if (child == getDisplayerManager()) {
      j = j  + "getDisplayerManager()";
    } else if (child == getSceneUpdate()) {
      j = j  + "getSceneUpdate()";
    } else if (child == getCreatorGroup()) {
      j = j  + "getCreatorGroup()";
    } else if (child ==  getSolidBackgroundColor()) {
      j = j  + "getSolidBackgroundColor()";
    } else if (child == getGradientBackgroundColor()) {
      j = j  + "getGradientBackgroundColor()";
    }  else if (child == getCheckerboardBackgroundColor()) {
      j = j  + "getCheckerboardBackgroundColor()";
    } else if (child == getEnvironmentMapBackgroundColor()) {
      j = j  + "getEnvironmentMapBackgroundColor()";
    } else if (child == getAnimationDirector()) {
      j = j  + "getAnimationDirector()";
    } else if (child == getLightManager()) {
      j = j  + "getLightManager()";
    } else if (child == getPlaneManager()) {
      j = j  + "getPlaneManager()";
    } else if (child == getAnnotationPropManager()) {
      j = j + "getAnnotationPropManager()";
    } else if (child == getCoordinateSystemGroup()) {
      j = j + "getCoordinateSystemGroup()";
    } else if (child == getModelWindow()) {
      j = j + "getModelWindow()";
    } else if (child == getAdvancedRenderingProperties()) {
      j = j + "getAdvancedRenderingProperties()";
    } else if (child == getBackgroundManager()) {
      j = j + "getBackgroundManager()";
    } else if (child == getAttributeManager()) {
      j = j + "getAttributeManager()";
    } else {
      j = super.journalChild(child);
    }

    return j;
  }

  @Override
  public boolean isGraphicsObject()
  {
    return true;
  }

  //======================================================================
  // Implementing methods of PropertyChangeListener
  //======================================================================

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    String pn = evt.getPropertyName();

    // Null property names are ignored. RefreshRate and DisplayFPS are applied only after
    // initialization, while the other names are applied at any time. The casts expect a Float,
    // Boolean, Boolean and Integer value respectively.
    if (pn == null)
      return;

    if (pn.equals("RefreshRate")) {
      if (_initialized) {
        _drawableScene.setMovingUpdateRate(((Float)evt.getNewValue()).doubleValue());
      }
    } else if (pn.equals("DisplayFPS")) {
      if (_initialized) {
        _drawableScene.setDisplayFPS((Boolean)evt.getNewValue());
      }
    } else if (pn.equals("Highlight")) {
      _shouldHighlight = (Boolean)evt.getNewValue();
    } else if (pn.equals("ProjectionMode")) {
      getCurrentView().setProjectionMode(((Integer)evt.getNewValue()).intValue());
    } else if (pn.equals("GradientBackground")) {
        // Reads the current gradient setting from VisSettings instead of the event's new value.
        getRootObject().getDrawableSession().getRenderingAttributes().disableGradientBackground(
                VisSettings.getDefault().getGradientBackground());
    } else if (pn.equals("ClientRenderThreads")) {
        int num = VisSettings.getDefault().getResolvedNumberOfClientRenderThreads();
        getRootObject().getDrawableSession().getRenderingAttributes().setNumberOfClientRenderThreads(num);
    }
  }

  @Override
  public void saveCurrentView() {
    // Creates a new saved view from the current camera. The view's coordinate system is passed
    // only when it is connected.
    CoordinateSystem cs = getCurrentView().getCoordinateSystem();
    CameraStateInput inp = new CameraStateInput(getCurrentView());

    VisView vv = getRootObject().get(ViewManager.class).createView(false);

    // change default coordinate system only if connected
    if (cs != null && cs.isConnected()) {
      vv.setInput(inp, cs, false, false);
    } else {
      vv.setInput(inp);
    }

    EdtUtils.ResultRunnable<BufferedImage> task = new EdtUtils.ResultRunnable<BufferedImage>() {
      @Override
      public void run() {
        // get the size of the scene, with defaults for unknown sizes
        int[] imgSize = Scene.this.getSize();
        // Sizes reported as -1 default to 1024 by 768.
        imgSize[0] = imgSize[0] > 0 ? imgSize[0] : 1024;
        imgSize[1] = imgSize[1] > 0 ? imgSize[1] : 768;

        setReturnValue(_drawableScene.printToBuffer(1, imgSize[0], imgSize[1], false, false, false));
      }
    };
    executeAndWait(task);

    // icon will be scaled to the 100-pixel width, keeping the aspect ratio
    double iconHeight = 100.0 / task.getReturnValue().getWidth() * task.getReturnValue().getHeight();
    vv.setAndStoreIcon(new ImageIcon(task.getReturnValue().getScaledInstance(100, (int) iconHeight, Image.SCALE_SMOOTH)));

    methodToJournal("saveCurrentView");
  }

  /**
   * Messages for verbose scene-file writes and their timing.
   */
  @StarField("Appending \"%1$s\" to \"%2$s\"")
  private static final String APPENDING_SCENE_FMT = Localizer.getField("APPENDING_SCENE_FMT");
  @StarField("Export took %1$fs")
  private static final String TIME_TO_EXPORT = Localizer.getField("TIME_TO_EXPORT");
  @StarField("Saving \"%1$s\" to \"%2$s\"")
  private static final String SAVE_SCENE_FMT = Localizer.getField("SAVE_SCENE_FMT");

  void captureSceneFile(int iteration, double time) {

    SceneUpdate sup = getSceneUpdate();
    SceneFileProperties sfp = sup.getSceneFileProperties();

    // In append mode, every capture goes into one file named from the animation filename base.
    // Otherwise each iteration and time gets its own file.
    String filename = sfp.getAppend() ?
        generateHardcopyFilename(sup.getAnimationFilenameBase()) :
        generateHardcopyFilename(iteration, time);

    writeSceneFile(filename, iteration, time, sfp.getAppend(), sfp.getCompressionLevel(),
        sfp.getTitle(), sfp.getDescription());
  }

  void writeSceneFile(String filename, int iteration, double time,
      final boolean append, final boolean compressBinary, final String title, final String description) {
    // A true compress flag maps to LOSSLESS and false to OFF.
    writeSceneFile(filename, iteration, time, append,
        compressBinary ? SceneFileCompressionLevel.LOSSLESS : SceneFileCompressionLevel.OFF,
        title, description);
  }

  void writeSceneFile(String filename, int iteration, double time,
     final boolean append, final SceneFileCompressionLevel compressionLevel,
     final String title, final String description) {
    // Writes directly, without executeAndWait's guard, refresh, flush or metadata subscription. In
    // verbose mode it prints an appending or saving message.
    if (getSceneManager().getVerbose()) {
      getRootObject().println(String.format(append ? APPENDING_SCENE_FMT : SAVE_SCENE_FMT, getPresentationName(), filename));
    }

    boolean needsPreparation = hasSomethingToAnimate()
        && !getAnimationDirector().getIsPlaying()
        && !isSolutionViewAnimationEnabled();

    if (needsPreparation)
      getAnimationDirector().prepareForExport();

    long start = System.nanoTime();

    getDrawableScene().writeRecord(filename, title, description, append,
        compressionLevel.getCompressBinary(), compressionLevel.getLossyCompressionLevel());

    updateRenderingCache();

    if (getSceneManager().getVerbose()) {
      // The nanosecond difference times 1e-9 gives seconds. For example, 2,500,000,000 ns prints
      // as 2.500000 s.
      getRootObject().println(String.format(TIME_TO_EXPORT, (System.nanoTime() - start)*1.0e-9));
    }

    if (needsPreparation)
      getAnimationDirector().stopAnimation();
  }

  boolean isSolutionViewAnimationEnabled() {
    // True as soon as one displayer's representation provides a solution view that has animation.
    for (Displayer displayer : getDisplayerManager().getObjects()) {
      Representation representation = displayer.getRepresentation();
      if (representation instanceof SolutionViewProvider &&
          ((SolutionViewProvider)representation).getSolutionView().hasAnimation()) {
        return true;
      }
    }
    return false;
  }

  void captureImage(int iteration, double time) {

    // Uses the hardcopy output width and height, not the effective size used by
    // printAndWait(File).
    String filename = generateHardcopyFilename(iteration, time);
    SceneUpdate sup = getSceneUpdate();
    HardcopyProperties hp = sup.getHardcopyProperties();

    if (getSceneManager().getVerbose()) {
        getRootObject().println(String.format(SAVE_SCENE_FMT, getPresentationName(), filename));
    }

    _drawableScene.printToFile(
        filename, hp.getOutputMagnification(), hp.getOutputWidth(), hp.getOutputHeight(),
        hp.getUseAntiAliasing(), hp.getTransparentBackground(), false);

    updateRenderingCache();
  }

  public void notifyConvertTo2d(NeoProperty args)
  {
    // Acts only after initialization. It resets the interactor's 2D state when a display exists,
    // and with a canvas it places the camera on +Z looking at the origin with Y up, without a
    // server update, then resets to fit the bounds.
    if (_initialized) {
      if (!RootObject.isHeadless())
        _genericInteractor.reset2D();

      if (_renderWindow != null) {
        CameraStateInput cam = getCamera();
        cam.setPosition(new Vector3(0.0, 0.0, 1.0));
        cam.setFocalPoint(new Vector3(0.0,0.0,0.0));
        cam.setViewUp(new Vector3(0.0,1.0,0.0));
        setCurrentView(cam, true, false);

        resetCamera();
      }
    }
  }
  
  public void notifyReset2d(NeoProperty args)
  {
    // Only the interactor reset; the camera is left as it is.
    if (_initialized && !RootObject.isHeadless())
      _genericInteractor.reset2D();
  }

  //======================================================================
  // Mode interface
  //======================================================================
  public String getModeName()
  {
    return getString("ModeName");
  }

  public void setModeName(String v)
  {
    set("ModeName", v);
  }

  @Override
  public boolean isInitialized()
  {
    return _initialized;
  }

  public boolean isUsedAsSceneImage()
  {
    Collection<Annotation> sceImgs = getRootObject().get(AnnotationManager.class)
        .getAnnotationsFilteredBy(SceneImage.class);

    // Checks identity against every scene image annotation's scene.
    for (Annotation ann : sceImgs) {
      if (((SceneImage)ann).getScene() == this)
        return true;
    }

    return false;
  }

  public void notifySceneViewClosed()
  {
    // Both view notifications are skipped while activateWithoutHighlighting has updateHighlighting
    // turned off.
    if (updateHighlighting)
      getHighlightManager().notifySceneClosed(this);
  }

  public void notifySceneViewOpened()
  {
    if (updateHighlighting)
      getHighlightManager().notifySceneOpened(this);
  }

  protected void notifyViewObservers() {
    if (_sceneView != null) {
      // Queued on the EDT, because the view is a Swing component.
      EdtUtils.invokeLater(_sceneView::updateAspectRatio);
    }
  }

  public ScalarRange getScalarRange(FieldFunction function, Representation rep, DataFocus dataFocus)
  {

    // Returns null with no data focus, while the simulation iterates, or when no displayer with
    // this focus has input parts.
    if (dataFocus == null)
      return null;

    // No range is computed during iterations.
    RootObject root = getRootObject();
    SimulationIterator si = root.get(SimulationIterator.class);

    if (si.isIterating())
      return null;

    // Insert all inputs of all displayers to a set.
    HashSet<NamedObject> inputParts = new HashSet<NamedObject>();
    for (Displayer d : getDisplayerManager().getObjects()) {
      if (d.getDataFocus() == dataFocus) {
        inputParts.addAll(d.getInputParts().getParts());
      }
    }

    if (!inputParts.isEmpty()) {

      // A null representation falls back to the default finite-volume representation.
      if (rep == null)
        rep = getRootObject().get(RepresentationManager.class).getDefaultFvRepresentation();

      NeoProperty args = new NeoProperty();
      NeoCommandHelper.addClientServerObjectsTo(args, "Inputs", new Vector<NamedObject>(inputParts));
      args.put("Representation", rep);
      args.put("FieldFunction", function);
      args.put("useNodes", false);

      NeoProperty response = execute("GetPartScalarRange", args);
      Vector<Double> range = response.getVector("range");

      int status = response.getInt("status");

      // With status 0, the range stays at plus and minus Float.MAX_VALUE; any other status uses
      // the two server values.
      double[] minmax = new double[] {-Float.MAX_VALUE, Float.MAX_VALUE};
      if (status != 0) {
        minmax[0] = range.get(0);
        minmax[1] = range.get(1);
      }

      return new ScalarRange(minmax);
    } else {
      return null;
    }
  }

  protected void addViewChangeObserver(Observer obs)
  {
    // Observers added here are notified through the observable exposed by getViewChangeObservable.
    _viewChangeObservable.addObserver(obs);
  }

  protected void removeViewChangeObserver(Observer obs)
  {
    _viewChangeObservable.deleteObserver(obs);
  }

  @Override
  public NeoObservable getViewChangeObservable()
  {
    return _viewChangeObservable;
  }

  @Override
  public CameraStateInput getCamera()
  {
    return getCurrentView().getCamera();
  }

  protected CameraStateInput getCameraFromServer()
  {
    NeoProperty args = new NeoProperty();
    args.put("Scene", this);
    NeoProperty response = execute("GetSceneCamera", args);
    // Asks the server for the scene camera and builds a CameraStateInput from the reply.
    return getCameraFromResponse(response);
  }

  protected CameraStateInput getCameraFromResponse(NeoProperty response)
  {
    DoubleVector pos = response.getDoubleVector("Position");
    DoubleVector fp = response.getDoubleVector("FocalPoint");
    DoubleVector vu = response.getDoubleVector("ViewUp");
    int pm = response.getInt("ProjectionMode");
    double ps = response.getDouble("ParallelScale");
    double va = response.getDouble("ViewAngle");

    // Constructor argument order is focal point, position, view-up, parallel scale, projection
    // mode and view angle.
    return new CameraStateInput(fp, pos, vu, ps, pm, va);
  }

  /**
   * Return true if the format specified by extension supports transparency
   *
   * param extension ImagePrinter file extension
   * Return true if the extention supports transparent images (e.g. PNG, TIFF)
   */
  public static boolean imageFormatSupportsTransparency(String extension)
  {
    // Compares against presentation names; only the PNG and TIFF names match.
    return ImageFileFormat.PNG.getPresentationName().equals(extension) ||
        ImageFileFormat.TIFF.getPresentationName().equals(extension);
  }

  /**
   * Return true if the format specified by extension supports transparency
   *
   * param fmt Image format
   * Return true if the extention supports transparent images (e.g. PNG, TIFF)
   */
  public static boolean imageFormatSupportsTransparency(ImageFileFormat format)
  {
    return ImageFileFormat.PNG == format || ImageFileFormat.TIFF == format;
  }

  /**
   * Return true if the format specified by extension stores an alpha channel, but requires that
   * alpha be stored with the image data pre-multiplied into the r, g, and b channels
   *
   * param extension ImagePrinter file extension
   * Return true if the format specified by extension supports stores an alpha channel
   */
  public static boolean imageFormatStoresPremultipliedAlpha(String extension)
  {
    // Only TIFF stores premultiplied alpha by this test.
    return ImageFileFormat.TIFF.getPresentationName().equals(extension);
  }

  /**
   * Return true if the format specified by format stores an alpha channel, but requires that alpha
   * be stored with the image data pre-multiplied into the r, g, and b channels
   *
   * param extension
   * ImageFileFormat
   * Return true if the format specified by extension supports stores an alpha channel
   */
  public static boolean imageFormatStoresPremultipliedAlpha(ImageFileFormat format)
  {
    return ImageFileFormat.TIFF == format;
  }

   /**
    * @return the 2D state reported by the generic interactor, or -1 when
    * there is no generic interactor.
    */
    @Internal
    public int is2D() {
        // Returns the interactor's own value, or -1 when headless or finalized.
        if(getGenericInteractor() != null) {
            return getGenericInteractor().is2D();
        }
        return -1;
    }

    /*
     * @return 1 if all displayers of the scene map 2D contents, 0 otherwise.
     */
    @Override
    @Internal
    public int areContents2D() {
      int is2D = 0;
      // Returns 1 only if every displayer reports 2D contents, and stops at the first that does
      // not. With no displayers, or no manager, it returns 0.
      DisplayerManager dispManager = _drawableScene.getScene().getDisplayerManager();
      if (dispManager != null) {
        Collection<Displayer> displayer = dispManager.getObjects();
        for (Displayer disp : displayer) {
          is2D = disp.areContents2D() ? 1 : 0;
          if (is2D == 0) {
            break;
          }
        }
      }
      return is2D;
    }

    public void displayersChanged(NeoProperty args)
    {
        // Notifies the changed observable on every server report, whatever the arguments.
        getChangedObservable().notifyObservers();
    }

    @Internal
    public final SceneFileExportImport.FileIoStatus serverExportToSCE(final String filename, final boolean append,
        final boolean compress, final String title, final String description)
    {
        // Prepares animation by the same rule as the other exports, but leaves it prepared after
        // the export returns.
        final boolean needsPreparation = hasSomethingToAnimate() && !getAnimationDirector().getIsPlaying()
                && !isSolutionViewAnimationEnabled();

        if (needsPreparation) {
            getAnimationDirector().prepareForExport();
        }

        final SceneFileExportImport sceExport = new SceneFileExportImport(this);
        return sceExport.exportToSCE(filename, append, compress, title, description);
    }

  @Override
  @Internal
  public ViewObjectRenderer getViewObjectRenderer() {
    // The drawable scene also serves as the view-object renderer.
    return getDrawableScene();
  }

  @Override
  @Internal
  public ViewObjectView getViewObjectView() {
    return _sceneView;
  }

  @Override
  @Internal
  public void createViewObjectView() {
    // Created once; later calls keep the existing view until disconnect clears it.
    if (_sceneView == null) {
      _sceneView = new SceneView(this);
    }
  }

  @Override
  @Internal
  public void setAdditionalPopUpSupplier(Supplier<List<JMenuItem>> popUpActionSupplier) {
    this.additionalPopUpSupplier = popUpActionSupplier;
  }

  @Override
  @Internal
  public Supplier<List<JMenuItem>> getAdditionalPopUpSupplier() {
    return additionalPopUpSupplier;
  }

  @Override
  public Dimension getDefaultSize() {
      // The same 1280 by 1024 size that journalHardCopy uses as its last fallback.
      return new Dimension(1280, 1024);
  }
}
