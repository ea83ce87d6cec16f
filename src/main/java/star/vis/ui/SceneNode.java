/*
 * Presents a scene as a node in the simulation tree and supplies its badged icon, context menu,
 * new-displayer entries and clipboard behaviour. Two property listeners, created lazily while the
 * icon is decorated, call fireIconChange when the scene's ViewLink or its SceneUpdate's
 * SaveAnimation property changes, which makes the node recompute the icon and its badges. Copying
 * puts the scene on the clipboard under SCENE_FLAVOR. Pasting offers a displayer clone, or links
 * an annotation, coordinate system, plot or representation into the scene; every kind except
 * displayers must come from the same root object as this node.
 */
package star.vis.ui;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.OpenAction;
import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.UserException;
import star.base.neo.ui.DataFlavorRegistry;
import star.common.CoordinateSystem;
import star.common.Representation;
import star.common.RootObject;
import star.common.Simulation;
import star.common.StarPlot;
import star.common.screenplay.ScreenplayManagerStub;
import star.common.ui.RepresentationNode;
import star.common.ui.ResidualPlotNode;
import star.common.ui.SimpleViewObjectNode;
import star.common.ui.StarPlotNode;
import star.coremodule.ApplicationManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.StarChildren;
import star.coremodule.actions.ActiveRootAction;
import star.coremodule.actions.AddDisplayerAction;
import star.coremodule.actions.AnimationMenuAction;
import star.coremodule.actions.BenchmarkSceneAction;
import star.coremodule.actions.BulkApplyRepresentationAction;
import star.coremodule.actions.CreateSceneImageAnnotationAction;
import star.coremodule.actions.CurrentViewLinkAction;
import star.coremodule.actions.ExportScene3DAction;
import star.coremodule.actions.ExportSceneImageAction;
import star.coremodule.actions.HidePartsAction;
import star.coremodule.actions.RefreshSceneAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.ReportSceneCapabilitiesAction;
import star.coremodule.actions.RestoreHiddenSourceAction;
import star.coremodule.actions.RestoreHiddenSourcesAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.ui.layout.ui.LayoutTopComponent;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Annotation;
import star.vis.AnnotationManager;
import star.vis.ClipMode;
import star.vis.DfbiDisplayerBase;
import star.vis.Displayer;
import star.vis.DisplayerManager;
import star.vis.EdtUtils;
import star.vis.PartDisplayer;
import star.vis.PlotImage;
import star.vis.ScalarDisplayer;
import star.vis.Scene;
import star.vis.SceneProvider;
import star.vis.SceneUpdate;
import star.vis.StreamDisplayer;
import star.vis.VectorDisplayer;

/**
 * The Scene Node
 */
public
class SceneNode extends SimpleViewObjectNode<Scene> implements SceneProvider {
  /**
   * Strong references to the listeners that are registered only through WeakListeners wrappers.
   * Without these fields the delegates could be garbage collected and the badges would stop
   * refreshing. They are created on the first icon decoration and dropped in finish().
   */
  private SaveAnimationListener _saveAnimationListener = null;
  private ViewLinkListener _viewLinkListener = null;

  /**
   * Display name shared by the representation, plot and coordinate-system paste types, all of
   * which link an existing object into the scene rather than copying it.
   */
  @StarField(value = "Link Objects")
  private static final String LINK_OBJECTS = Localizer.getField("LINK_OBJECTS");

  /**
   * Message of the UserException thrown at paste time when the pasted object belongs to a
   * different simulation or root than this scene.
   */
  @StarField(value = "This object can not be copied into a different simulation.")
  private static final String DIFFERENT_SIM_ERR = Localizer.getField("DIFFERENT_SIM_ERR");

  /**
   * Flavor under which clipboardCopy exposes the Scene. The static block registers it with
   * DataFlavorRegistry as a render-window flavor once, when the class loads.
   */
  public static final DataFlavor SCENE_FLAVOR = new DataFlavor(Scene.class, "Scene");
  static {
    DataFlavorRegistry.registerRenderWindowDataFlavor(SCENE_FLAVOR);
  }

  /**
   * Localized labels used both as menu names in getNewTypes and as the initial names of the
   * displayers created there. The streamline entry is labelled with STREAMLINE, but its displayer
   * is named STREAMLINES.
   */
  @StarField(value = "Scalar")
  static final String SCALAR = Localizer.getField("SCALAR");
  @StarField(value = "Vector")
  static final String VECTOR = Localizer.getField("VECTOR");
  @StarField(value = "Surface")
  static final String SURFACE = Localizer.getField("SURFACE");
  @StarField(value = "Outline")
  static final String OUTLINE = Localizer.getField("OUTLINE");
  @StarField(value = "Mesh")
  static final String MESH = Localizer.getField("MESH");
  @StarField(value = "Streamline")
  static final String STREAMLINE = Localizer.getField("STREAMLINE");
  @StarField(value = "Streamlines")
  static final String STREAMLINES = Localizer.getField("STREAMLINES");
  @StarField(value = "DFBI")
  static final String DFBI = Localizer.getField("DFBI");
  /**
   * Display name of the displayer paste type, which makes a new displayer instead of linking the
   * source.
   */
  @StarField(value = "Copy here")
  private static final String COPY_HERE = Localizer.getField("COPY_HERE");


  public
  SceneNode(
    final Scene topObject)
  throws IntrospectionException {

    super(topObject);

  } // SceneNode(...)

  /**
   * Overlays a linked-view badge and an animation-saving badge on the icon and then hands the
   * result to the superclass. Each badge sits in its own try block, so an exception in one still
   * lets the other be applied and the icon be returned. A null icon returns null before any
   * listener is registered.
   */
  protected
  Image
  applyIconDecoration(
    final Image icon) {

    Image decoratedIcon = icon;

    if ( null == decoratedIcon )
      return null;

    final Scene scene = getScene();

    try {

      // Registers the listener only once. Its callback fires an icon change, which calls this
      // method again, so without the null check every refresh would add another listener.
      if ( null == _viewLinkListener ) {

        _viewLinkListener = new ViewLinkListener();
        scene.addPropertyChangeListener("ViewLink",
                                         WeakListeners.propertyChange(_viewLinkListener, "ViewLink", scene));
      } // if

      // The linked badge is merged at offset x=8, y=6 on top of the current icon.
      if ( scene.getViewLink() ) {

        final Image overlay = ImageUtilities.loadImage("star/coremodule/icons/linkedBadge.png");
        decoratedIcon =
          ImageUtilities.mergeImages(
            decoratedIcon,
            overlay,
            8,
            6);
      } // if

    }

    catch ( final Exception ignore ) {

    } // catch

    try {

      // The SaveAnimation flag is read from the scene's SceneUpdate, not from the scene itself, so
      // the listener is attached there.
      final SceneUpdate sup = scene.getSceneUpdate();

      if ( null == _saveAnimationListener ) {

        final String SAVE_ANIMATION_PROP = "SaveAnimation";
        _saveAnimationListener = new SaveAnimationListener();
        sup.addPropertyChangeListener(SAVE_ANIMATION_PROP,
                                         WeakListeners.propertyChange(_saveAnimationListener, SAVE_ANIMATION_PROP, sup));
      } // if

      // Merged at x=14, y=0 after the link badge, so a linked scene that is saving an animation
      // shows both badges.
      if ( sup.getSaveAnimation() ) {

        final Image overlay = ImageUtilities.loadImage("star/coremodule/icons/activeBadge.gif");
        decoratedIcon =
          ImageUtilities.mergeImages(
            decoratedIcon,
            overlay,
            14,
            0);
      } // if

    }

    catch ( final Exception ignore ) {

    } // catch

    return super.applyIconDecoration(decoratedIcon);

  } // applyIconDecoration(...)

  /**
   * Finds a SimulationProcess related to this object
   *
   * @return Simulation process related to this object
   */
  public
  SimulationProcessObject
  getSimulationProcessObject() {

    // Returns the first active process object whose simulation equals this scene's simulation.
    // Process objects that have no simulation are skipped, and if none match the superclass result
    // is used.
    final Simulation sim = this.getSimulation();
    for ( final SimulationProcessObject spo : SimulationProcessObject.activeSimulationProcessObjects() ) {
      if ((null != spo.getSimulation()) && spo.getSimulation().equals(sim)) {
        return spo;
      } // if
    } // for

    return super.getSimulationProcessObject();

  } // getSimulationProcessObject()

  /**
   * Returns the simulation of the scene in this node
   *
   * @return Simulation of the current scene node.
   */
  public
  Simulation
  getSimulation() {

    return Simulation.getInstance(this.getScene());

  } // getSimulation()

  /**
   * Makes sure the scene is initialized before retrieving child keys from super class.
   *
   * @return Collection of keys (of child nodes)
   */
  protected
  Collection<? extends Object>
  getChildrenKeys() {

    // if vis is not enabled, just return
    if ( !this.getSimulation().isVisEnabled() ) {
      // With visualization disabled the node shows no children, and the scene is never
      // initialized.
      return Collections.emptySet();
    }

    // The scene must be initialized before the superclass collects the child keys.
    this.getScene().initialize();

    return super.getChildrenKeys();
  } // getChildrenKeys()

  public
  void
  finish() {
    // Releases the strong references so the weakly registered listeners can be collected. A later
    // icon decoration would create and register new ones.
    _saveAnimationListener = null;
    _viewLinkListener = null;

    super.finish();

  } // finish()

  /**
   * returns the scene
   *
   * @return Scene associated with this node
   */
  public
  Scene
  getScene() {

    return getViewObject();

  } // getScene(...)

  public
  void
  activateSelfAndRefresh() {

    // Refreshes the scene first and then activates the node. A null scene skips only the refresh.
    final Scene scene = getScene();
    if ( null != scene ) {
      scene.refreshScene();
    }
    this.activateSelf();

  } // activateSelfAndRefresh(...)

  @Internal
  public
  SceneView
  getSceneView() {

    // May return null when the scene has no view component, and callers such as
    // getSceneLayoutTopComponent test for that.
    return getScene().hasSceneViewComponent();

  } // getSceneView(...)

  @Internal
  public
  LayoutTopComponent
  getSceneLayoutTopComponent() {

    // getSceneView is evaluated twice, each time asking the scene again.
    if ( null != getSceneView() ) {
      return getSceneView().getTC();
    }

    return null;

  } // getSceneLayoutTopComponent(...)

  public
  void
  openPrint() {

    final Scene scene = getScene();
    if ( null != scene ) {
      // Opens the scene's view component. Nothing happens when the scene is null.
      scene.openViewObjectViewComponent();
    }

  } // openPrint(...)

  /**
   * The method returns all the actions needed for the Scene Node.
   */
  public
  Action[]
  getActions(
    final boolean ctxt) {

    // The context menu is the same whatever ctxt is, and the null entries act as menu separators.
    return new Action[]{
      SystemAction.get(OpenAction.class),
      SystemAction.get(SimulationCustomizeAction.class),
      SystemAction.get(AddDisplayerAction.class),
      null,
      SystemAction.get(BulkApplyRepresentationAction.class),
      SystemAction.get(HidePartsAction.class),
      SystemAction.get(RestoreHiddenSourceAction.class),
      SystemAction.get(RestoreHiddenSourcesAction.class),
      null,
      SystemAction.get(ExportSceneImageAction.class),
      SystemAction.get(HardcopyToClipboardAction.class),
      SystemAction.get(ExportScene3DAction.class),
      SystemAction.get(CreateSceneImageAnnotationAction.class),
      SystemAction.get(ReportSceneCapabilitiesAction.class),
      SystemAction.get(BenchmarkSceneAction.class),
      SystemAction.get(SceneCurrentViewLinkAction.class),
      null,
      SystemAction.get(AnimationMenuAction.class),
      null,
      SystemAction.get(CreateScreenplayAction.class),
      null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(PasteAction.class),
      SystemAction.get(DeleteAction.class),
      SystemAction.get(RenameObjectAction.class),
      SystemAction.get(RefreshSceneAction.class),
    };

  } // getActions(...)

  public
  NewType[]
  getNewTypes() {

    // Each entry holds a supplier over the manager captured here, so a displayer is created only
    // when the user picks that entry.
    final List<NewType> newTypes = new ArrayList<>();
    final DisplayerManager manager = getScene().getDisplayerManager();

    newTypes.add(new NewDisplayerType(SURFACE, () -> manager.createPartDisplayer(SURFACE, -1, PartDisplayer.SURFACE)));
    newTypes.add(new NewDisplayerType(OUTLINE, () -> manager.createPartDisplayer(OUTLINE, -1, PartDisplayer.OUTLINE)));
    newTypes.add(new NewDisplayerType(MESH   , () -> manager.createPartDisplayer(MESH, -1, PartDisplayer.MESH)));
    newTypes.add(new NewDisplayerType(SCALAR , () -> manager.createScalarDisplayer(SCALAR, ClipMode.NONE)));
    newTypes.add(new NewDisplayerType(VECTOR , () -> manager.createVectorDisplayer(VECTOR, ClipMode.NONE)));
    newTypes.add(new NewDisplayerType(STREAMLINE, () -> manager.createStreamDisplayer(STREAMLINES, ClipMode.NONE)));
    // The DFBI entry is offered only while the simulation's DFBI manager reports its children as
    // visible.
    if ( getSimulation().getDfbiManager().childVisible() ) {
      newTypes.add(new NewDisplayerType(DFBI, () -> manager.createDfbiDisplayer(DFBI)));
    }

    final NewType[] result = new NewType[newTypes.size()];

    return newTypes.toArray(result);

    } // getNewTypes(...)

    public
    boolean
    canDestroy() {

      final Scene scene = getScene();

      // Deletion is refused when there is no scene or while the scene is editing a part.
      return ( scene == null ? false : !scene.isEditingPart() );

    } // canDestroy(...)

    public
    void
    destroy()
    throws IOException {

      // do nothing

    } // destroy(...)

    public
    boolean
    hasCustomizer() {

      return true;

    } // hasCustomizer(...)

    public
    Transferable
    clipboardCopy()
    throws IOException {

      // Keeps every flavor the superclass puts on the clipboard and adds SCENE_FLAVOR. The scene
      // is looked up through getScene only when a consumer asks for the data.
      final ExTransferable et = ExTransferable.create(super.clipboardCopy());
      et.put(new ExTransferable.Single(SCENE_FLAVOR) {
        protected Object getData() {
          return getScene();
        }
      });

      return et;

    } // clipboardCopy(...)

    protected
    void
    createPasteTypes(
      final Transferable t,
      final List<PasteType> l) {

      // Each flavor is checked on its own, so a single transferable can contribute several paste
      // types. Any exception stops the remaining checks, but the types already added stay in the
      // list.
      super.createPasteTypes(t, l);

      try {

        // Displayers are accepted from any root, as long as the transfer data is not null.
        if ( t.isDataFlavorSupported(DisplayerNode.DISPLAYER_FLAVOR) ) {

          final Displayer d =
            (Displayer) t.getTransferData(DisplayerNode.DISPLAYER_FLAVOR);

          if ( null != d ) {
            l.add(new DisplayerPasteType(d));
          }

        } // if

        if ( t.isDataFlavorSupported(Annotation.ANNOTATION_FLAVOR) ) {

          final Annotation annotation =
            (Annotation) t.getTransferData(Annotation.ANNOTATION_FLAVOR);

          // Annotations are linked only when their root object is the same instance as this node's
          // root.
          final RootObject root = RootObject.getInstance(annotation);

          if ( (null != root) && (root == this.getRootObject()) ) {
            l.add(new AnnotationPasteType(annotation));
          }

        } // if

        if ( t.isDataFlavorSupported(CoordinateSystem.COORDINATESYSTEM_FLAVOR) ) {

          final CoordinateSystem cs =
            (CoordinateSystem) t.getTransferData(CoordinateSystem.COORDINATESYSTEM_FLAVOR);

          // A coordinate system is accepted only when its root object is this scene's simulation.
          if ( (null != cs) && (getSimulation() ==
                                   ApplicationManager.getSingleton().getRootObject(cs)) ) {
            l.add(new CoordinateSystemPasteType(cs));
          }

        } // if

      // Generic plots and residual plots, checked below, both become a PlotPasteType once their
      // root matches this node's root.
      if ( t.isDataFlavorSupported(StarPlotNode.GENERIC_PLOT_FLAVOR) ) {

        final StarPlot sp =
          (StarPlot) t.getTransferData(StarPlotNode.GENERIC_PLOT_FLAVOR);

        if ( null != sp ) {

          final RootObject root = ApplicationManager.getSingleton().getRootObject(sp);

          if ( root == this.getRootObject() ) {
            l.add(new PlotPasteType(sp));
          }

        } // if

      }

        if ( t.isDataFlavorSupported(ResidualPlotNode.RESIDUALPLOT_FLAVOR) ) {

          final StarPlot sp =
            (StarPlot) t.getTransferData(ResidualPlotNode.RESIDUALPLOT_FLAVOR);

          if ( null != sp ) {

            final RootObject root = ApplicationManager.getSingleton().getRootObject(sp);

            if ( root == this.getRootObject() ) {
              l.add(new PlotPasteType(sp));
            }

          } // if

        } // if

        if ( t.isDataFlavorSupported(RepresentationNode.REPRESENTATION_FLAVOR) ) {

          final Representation rep =
            (Representation) t.getTransferData(RepresentationNode.REPRESENTATION_FLAVOR);

          // A representation is offered only if it has a root and that root is this node's root.
          final RootObject root = RootObject.getInstance(rep);
          if ( (null != root) && (root == this.getRootObject()) ) {
            l.add(new RepPasteType(rep));
          }
        } // if

      }

      catch ( final Exception e ) {
        e.printStackTrace();
      } // catch

    } // createPasteTypes(...)

    /**
     * Makes a pasted representation the scene displayer manager's representation.
     */
    private
    class RepPasteType
      extends PasteType {

      private final Representation _pasteNode;

      public
      RepPasteType(
        final Representation pasteNode) {

        _pasteNode = pasteNode;

      } // RepPasteType(...)

      public
      String
      getName() {

        return LINK_OBJECTS;

      } // getName(...)

      public
      Transferable
      paste()
      throws IOException {

        // Checked again when the paste runs, this time against the simulation of the
        // representation's manager.
        if ( getSimulation() !=
             _pasteNode.getManager().getSimulation() ) {

          throw new UserException(DIFFERENT_SIM_ERR);
        }

        getScene().getDisplayerManager().setRepresentation(_pasteNode);

        return null;

      } // paste(...)

    } // RepPasteType

    private
    class PlotPasteType
      extends PasteType {
      /**
       * The plot to embed. On paste it is turned into a plot image annotation and added to the
       * scene.
       */
      private final StarPlot _plot;

      public
      PlotPasteType(
        final StarPlot plot) {

        _plot = plot;

      } // PlotPasteType(...)

      public
      String
      getName() {

        return LINK_OBJECTS;

      } // getName(...)

      public
      Transferable
      paste()
      throws IOException {

        final RootObject root = RootObject.getInstance(_plot);

        // The root is checked again when the paste runs, and the same root is then used to find
        // the AnnotationManager.
        if ( getRootObject() != root )
          throw new UserException(DIFFERENT_SIM_ERR);

        final AnnotationManager annManager = root.get(AnnotationManager.class);

        // With no AnnotationManager on the root the paste does nothing and reports no error.
        if ( null != annManager ) {

          final PlotImage plotImage = annManager.createPlotImage(_plot);

          getScene().getAnnotationPropManager()
            .createAnnotationProp(plotImage);

        } // if

        return null;

      } // paste(...)

    } // PlotPasteType

    private
    class CoordinateSystemPasteType
      extends PasteType {

      /**
       * Coordinate system added to the scene's coordinate-system group on paste. Its simulation is
       * rechecked first.
       */
      private final CoordinateSystem _pasteNode;

      public
      CoordinateSystemPasteType(
        final CoordinateSystem pasteNode) {

        _pasteNode = pasteNode;

      } // CoordinateSystemPasteType(...)

      public
      String
      getName() {

        return LINK_OBJECTS;

      } // getName(...)

      public
      Transferable
      paste()
      throws IOException {

        if ( getSimulation() !=
             ApplicationManager.getSingleton().getRootObject(_pasteNode) ) {

          throw new UserException(DIFFERENT_SIM_ERR);
        }

        getScene()
          .getCoordinateSystemGroup()
          .addCoordinateSystem(_pasteNode);

        return null;

      } // paste(...)

    } // CoordinateSystemPasteType

    /**
     * Pastes a new displayer of the same kind as the source, with the source's properties copied
     * onto it.
     */
    private
    class DisplayerPasteType
      extends PasteType {

      private Displayer _data;

      public
      DisplayerPasteType(
        final Displayer data) {

        _data = data;

      } // DisplayerPasteType(...)

      public
      String
      getName() {

        return COPY_HERE;

      } // getName(...)

      public
      Transferable
      paste()
      throws IOException {

        // The clone is built asynchronously through EdtUtils, so paste returns before the new
        // displayer exists.
        final Runnable cloneDisplayer =
          new Runnable() {
            public
            void
            run() {

              // A blank displayer of the matching kind is created under a placeholder name. A
              // source that is not one of the five kinds checked produces nothing.
              Displayer newDisplayer = null;
              final DisplayerManager manager = getScene().getDisplayerManager();
              // Name for the copy, computed from the source displayer by formatDisplayNameForCopy.
              final String tag = manager.formatDisplayNameForCopy(_data);
              final String dummy = "Dummy";

              // Pause rendering while the copy is being built
              getScene().getDrawableScene().setPauseRendering(true);

              try {

                // For example, pasting a ScalarDisplayer creates a scalar displayer with
                // ClipMode.NONE, copies the source's properties onto it, renames it to the tag and
                // then initializes it.
                if ( _data instanceof PartDisplayer ) {
                  newDisplayer = manager.createPartDisplayer(dummy);
                } else if ( _data instanceof ScalarDisplayer ) {
                  newDisplayer = manager.createScalarDisplayer(dummy, ClipMode.NONE);
                } else if ( _data instanceof VectorDisplayer ) {
                  newDisplayer = manager.createVectorDisplayer(dummy, ClipMode.NONE);
                } else if ( _data instanceof StreamDisplayer ) {
                  newDisplayer = manager.createStreamDisplayer(dummy, ClipMode.NONE);
                } else if ( _data instanceof DfbiDisplayerBase ) {
                  newDisplayer = manager.createDfbiDisplayer(dummy);
                }

                if ( null != newDisplayer ) {
                  newDisplayer.copyProperties(_data);
                  // Renaming after copyProperties makes the tag the final name, even if the copied
                  // properties carried a name.
                  newDisplayer.setPresentationName(tag);

                  newDisplayer.initialize();
                }

              }

              finally {
                // Rendering resumes in finally, so a failure while cloning does not leave the
                // scene paused.
                getScene().getDrawableScene().setPauseRendering(false);
              }

            }
          };

        EdtUtils.runAsync(cloneDisplayer);

        return null;

      } // paste(...)

    } // DisplayerPasteType

    private
    class SaveAnimationListener
      implements PropertyChangeListener {

      public
      void
      propertyChange(
        final PropertyChangeEvent evt) {

        // Asks the node to recompute its icon, which makes applyIconDecoration show or hide the
        // animation badge.
        SceneNode.this.fireIconChange();

      } // propertyChange(...)

    } // SaveAnimationListener

    private
    class ViewLinkListener
      implements PropertyChangeListener {

      public
      void
      propertyChange(
        final PropertyChangeEvent evt) {

        // Asks the node to recompute its icon, which makes applyIconDecoration show or hide the
        // linked-view badge.
        SceneNode.this.fireIconChange();

      } // propertyChange(...)

    } // ViewLinkListener

    /**
     * Looks up the node for the given object, searching the child nodes if needed.
     */
    @Override
    public
    StarBeanNode
    getChildNodeSpecific(
      final ClientServerObject cso) {

      // Tries the superclass lookup first. If that finds nothing, each direct child StarBeanNode
      // is asked in order with its own getChildNodeSpecific, which may recurse, and the search
      // stops at the first non-null match.
      StarBeanNode beanNode = super.getChildNodeSpecific(cso);

      if ( null == beanNode ) {

        final StarChildren children = this.getChildrenNodes();

        if ( null != children ) {

          final Node[] nodes = children.getNodes();

          for ( int i = 0; (i < nodes.length) && (null == beanNode); i++ ) {

            if ( nodes[i] instanceof StarBeanNode ) {
              beanNode = ((StarBeanNode) nodes[i]).getChildNodeSpecific(cso);
            } // if

          } // for

        } // if

      } // if

      return beanNode;

    } // getChildNodeSpecific(...)

    @Internal
    public
    void
    toggleAdvancedRenderingUI(
      final boolean allow) {

      // Allows or blocks user writes to the scene's AdvancedRenderingEnabled property.
      setPropertyWriteAllowed("AdvancedRenderingEnabled", allow);

    } // toggleAdvancedRenderingUI(...)

    /**
     * Menu action used in getActions. Its static block adds a classifier to the shared
     * CurrentViewLinkAction.BusyClassifiers list once, when the class loads.
     */
    @StarAction(
      display = "Linked View")
    private static
    class SceneCurrentViewLinkAction
      extends CurrentViewLinkAction {

      static {

        // The classifier returns true for a Simulation root whose process object is not active,
        // and false for any other root.
        CurrentViewLinkAction.BusyClassifiers.add(
          (Function<RootObject, Boolean>) (rootObject) ->
            (rootObject instanceof Simulation)
                ? !((Simulation) rootObject).getSimulationProcessObject().isActive()
                : false);
      }

    } // SceneCurrentViewLinkAction

    @StarAction(
      display = "Create Screenplay")
    private static
    class CreateScreenplayAction
      extends ActiveRootAction {

      /**
       * Creates a screenplay for the scene found in the action context under the active root.
       * Then, on the event thread, it opens the scene if it is closed, or its view component if it
       * is already open.
       */
      public
      void
      performAction() {

        final Scene scene = this.lookupObject(Scene.class);

        ScreenplayManagerStub.loadSharedObjectAndCreateScreenplay(
          getRootProcessObject().getRootObject(), scene);

        EdtUtils.invokeLater(() -> {
          if ( !scene.isOpen() ) {
            scene.open();
          } else {
            scene.openViewObjectViewComponent();
          }
        });

      } // performAction()

    } // CreateScreenplayAction

    /**
     * Menu entry that creates a displayer through the supplier given to it, initializes it and
     * selects its node in the tree.
     */
    public
    class NewDisplayerType
      extends NewType {

      private final Supplier<? extends Displayer> creator;
      private final String name;

      public
      NewDisplayerType(
        final String name,
        final Supplier<? extends Displayer> displayerCreator) {

        this.creator = displayerCreator;
        this.name = name;

      } // NewDisplayerType(...)

      public
      String
      getName() {

        return this.name;

      } // getName(...)

      public
      void
      create()
      throws IOException {

        // With a null supplier, create does nothing.
        if ( null != creator ) {

          final Displayer newDisplayer = creator.get();

          // The displayer is initialized before selectNodeFor is called with it.
          newDisplayer.initialize();

          selectNodeFor(newDisplayer);

        } // if

      } // create(...)

    } // NewDisplayerType


  } // SceneNode
