package star.common.ui;

import java.util.Collection;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.NamedObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.FilterModel;
import star.common.LabCoordinateSystem;
import star.common.LocalCoordinateSystem;
import star.common.ShapeDataProvider;
import star.common.Simulation;
import star.coremodule.StarBeanNode;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.GraphicalSourceEditorPanel;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;

/** <p>Extends <code>GraphicalSourceEditorPanel</code>
 to provide a framework for user interaction with
 components that implement the <code>ShapeDataProvider</code> interface.
 Subclasses are required to implement components used adjust
 source data properties. </p>

 <p>The base class assembles a simple interface in which the user
 may select a snap target among the parts or boundaries of the current
 simulation, and choose the coordinate system of the shape. </p>
 @see ShapeDataProvider */
public abstract
class ShapeProviderEditorPanel extends GraphicalSourceEditorPanel
{

  /**
   <p>Constructs a new editor panel without a source data provider. </p>

   <p>Calls the following method to complete the panel assembly: </p>
   <ul><li><code>buildUI</code></li></ul>

   @param node A <code>StarBeanNode</code> which represents the
   current simulation. */
  protected ShapeProviderEditorPanel(StarBeanNode node)
  {
    // There is no source, so nothing is loaded. The node is attached only after buildUI has run.
    this(node.getSimulation(), null);
    setNode(node);
  }

  /**
   <p>Constructs a new editor panel for the shape data created from
   from the specified source data provider. </p>

   <p>Calls the following method to complete the panel assembly: </p>
   <ul><li><code>buildUI</code></li></ul>

   @param sim The current simulation.
   @param source The source data provider to edit. */
  protected ShapeProviderEditorPanel(Simulation sim, ShapeDataProvider source)
  {
    // _sim must be assigned before buildUI, because the selector descriptor and the coordinate
    // system panel both use it.
    _sim = sim;
    _sourceData = source;
    // buildUI calls the abstract createParametersPanel while this constructor is still running, so
    // subclass field initialisers have not run yet.
    buildUI();
    if (source != null) {
      CoordinateSystem csys = source.getCoordinateSystem();
      // The source's coordinate system is selected before its shape data is loaded into the
      // parameters panel.
      _panCoordinateSystems.setSelectedCoordinateSystem(csys);
      _panShapeParams.loadShapeData(source, this);
      // Snap targets are enabled only when the source uses the lab coordinate system.
      _panSnapTarget.setEnabled(csys instanceof LabCoordinateSystem);
    }
  }

  /**
   <p>Assembles the snap target panel, the parameters panel created by
   <code>createParametersPanel</code> and the coordinate system panel
   to create a simple <code>ShapeProviderEditorPanel</code>. </p>
   */
  private void buildUI()
  {
    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim, partsFilter).multiSelect(false).build();
    _panSnapTarget = new SnapTargetSelectionPanel(descriptor);
    _panSnapTarget.addChangeListener(_hndlrChange);
    // Shown by setScene once a non-null scene arrives.
    _panSnapTarget.setVisible(false);
    _panShapeParams = createParametersPanel();
    _panCoordinateSystems = new CoordinateSystemSelectionPanel(_sim);
    _panCoordinateSystems.addChangeListener(_hndlrChange);
    NeoGui.setVerticalLayout(this, 12);
    add(_panSnapTarget);
    add(_panShapeParams);
    add(_panCoordinateSystems);
  }

  /**
   * <p>Sets the specified scene as the current scene. </p>
   *
   * <p>The implementation calls the following methods
   * to create a new widget and its input panel: </p>
   * <ul><li><code>createWidgets</code></li></ul>
   * */
  @Override
  public void setScene(Scene scene)
  {
    // The superclass stores the scene first, because _scene is read straight after. A null scene
    // changes nothing here.
    super.setScene(scene);
    if (_scene != null) {
      _panSnapTarget.setVisible(true);
      validate();
      // Widgets are created only after the snap target panel has been shown and laid out.
      createWidgets(_scene.getDrawableScene());
      _scene.updatePipeline();
    }
  }

  /**
   * <p>Gets the source data provider to edit with the current panel. </p>
   *
   * @return The source data object which is edited with this panel.
   */
  protected final ShapeDataProvider getShapeData()
  { return _sourceData; }

  /**
   * <p>Determines whether a source data provider is active in the current
   * editor panel. </p>
   *
   * @return <code>True</code> if the current panel
   * is active, <code>false</code> otherwise.
   */
  protected final boolean hasShapeData()
  { return _sourceData != null; }

  /**
   * <p>Instantiates a new panel used to manage shape-related parameters. </p>
   *
   * @return A panel containing components
   * used to manage shape-related parameters.
   */
  protected abstract
  ShapeParametersPanel createParametersPanel();

  /**
   * <p>Instantiates a new drawable shape widget and assigns its properties. </p>
   *
   * @param drawableScene The drawable scene used to create a new shape widget.
   */
  protected abstract
  void createWidgets(DrawableScene drawableScene);

  /**
   * <p>Notifies the current editor panel
   * of a change to the snap targets. </p>
   *
   * @param targets The selected scene objects.
   */
  protected abstract
  void notifySnapTargetsChanged(Collection<NamedObject> targets);

  /**
   * <p>Assigns the values obtained from the
   * current layout to the shape data provider. </p>
   */
  protected abstract void applyChanges();

  /**
   * <p>Closes the current scene's drawable shape widget,
   * and removes it from the current drawable scene. </p>
   *
   * @param drawableScene The drawable scene used to create the widget.
   */
  protected abstract
  void closeWidgets(DrawableScene drawableScene);

  /**
   * <p>Notifies the current editor panel
   * of a change to the coordinate system. </p>
   *
   * @param csys The selected coordinate system.
   */
  protected abstract
  void notifyCoordinateSystemChanged(CoordinateSystem csys);

  /**
   * <p>Returns the current coordinate system. </p>
   *
   * @return The currently selected coordinate system.
   */
  protected final CoordinateSystem getSelectedCoordinateSystem()
  { return _panCoordinateSystems.getSelectedCoordinateSystem(); }

  /**
   * <p>Applies any shape changes made by the user
   * to the current shape provider. </p> */
  @Override
  public final void onApply()
  {
    // _inApply is true only while applyChanges runs. A NeoException is reported through the error
    // manager and not thrown to the caller.
    _inApply = true;
    try {
      applyChanges();
    }
    catch (NeoException ex) {
      NeoErrorManager.getSingleton().notify(ex);
      _inApply = false;
      return;
    }
    _inApply = false;
  }

  /**
   * <p>Discards the current widget and removes it from
   * the current drawable scene.  Updates the state of the
   * shape provider's source data and of the scene. </p> */
  @Override
  public final void onClose()
  {
    // Widgets, the source's editor flag and the scene's editing flag are reset only when a scene
    // is set. super.onClose() always runs.
    if (_scene != null) {
      closeWidgets(_scene.getDrawableScene());
      if (_sourceData != null) {
        _sourceData.setShowingEditor(false);
      }
      _scene.setEditingPart(false);
    }
    super.onClose();
  }

  private
  class ChangeEventHandler implements ChangeListener
  {

    @Override public void stateChanged(ChangeEvent evt)
    {
      Object src = evt.getSource();
      if (src == _panSnapTarget)
        notifySnapTargetsChanged(_panSnapTarget.getSelectedTargets());
      else if (src == _panCoordinateSystems) {
        CoordinateSystem csys = _panCoordinateSystems.getSelectedCoordinateSystem();
        // snap targets are only available in the lab coordinate system
        if (csys instanceof LocalCoordinateSystem)
          _panSnapTarget.setActivated(false);
        _panSnapTarget.setEnabled(csys instanceof LabCoordinateSystem);
        notifyCoordinateSystemChanged(csys);
      }
    }

  }

  /* Child components */
  protected final Simulation _sim;
  private final ShapeDataProvider _sourceData;
  private SnapTargetSelectionPanel _panSnapTarget;
  protected ShapeParametersPanel _panShapeParams;
  private CoordinateSystemSelectionPanel _panCoordinateSystems;

  /* Supplemental components */
  private final ChangeEventHandler _hndlrChange = new ChangeEventHandler();

  /* Global properties */
  private static final FilterModel partsFilter = FilterModel.
    PartDerivedPartRegionBoundaryPartSurfaceFilterModel;

}
