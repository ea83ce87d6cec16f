package star.common.ui;

import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.annotation.Internal;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.FilterModel;
import star.common.ShapeDataProvider;
import star.common.Simulation;
import star.common.Units;
import star.common.UnitsManager;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.ShapeWidget;

/**
 * Provides a base implementation of a controller used to manage a
 * fully-parameterized geometrically bounded shape.
 */
@Internal public abstract
class ShapeGeneralizedPanel extends JPanel
{

  /**
   * Creates a new panel used to control parameters related
   * to a shape data provider.
   *
   * @param sim Simulation to use
   */
  protected
  ShapeGeneralizedPanel(Simulation sim)
  {
    // The constructor does not build the UI. Subclasses must call buildUI() before setScene or any
    // coordinate-system accessor, because the sub-panels stay null until then.
    _sim = sim;
    _mngrUnits = _sim.getUnitsManager();
    _csysLaboratory = _sim.getCoordinateSystemManager().
      getLabCoordinateSystem();
    // The handler is created here so that buildUI can register it.
    _hndlrChange = new ChangeEventHandler();
    FilterModel mdlFltr = FilterModel.
      PartDerivedPartRegionBoundaryPartSurfaceFilterModel;
    // Snap targets are limited to a single selection.
    _dscptSnapTargets = new SelectorDescriptor.Builder(_sim, mdlFltr).
      multiSelect(false).build();
  }

  /**
   * Assembles the panel contents.
   */
  protected void
  buildUI()
  {
    // initialize input components
    _panCoordinateSystems = new CoordinateSystemSelectionPanel(_sim);
    _panCoordinateSystems.addChangeListener(_hndlrChange);
    _panSnapTarget = new SnapTargetSelectionPanel(_dscptSnapTargets);
    _panSnapTarget.addChangeListener(_hndlrChange);
    // Hidden until setScene receives a non-null scene.
    _panSnapTarget.setVisible(false);
    // The subclass creates its parameters panel before the border is applied. _paramsTitle must
    // already be set at this point.
    JPanel panParams = createShapeParametersPanel();
    panParams.setBorder(NeoGui.createTitledBorder(_paramsTitle));

    // assemble the panel
    NeoGui.setVerticalLayout(this, 6);
    add(_panSnapTarget);
    add(panParams);
    add(_panCoordinateSystems);
  }

  /**
   * Creates the input components used by <code>buildUI</code> to assemble the
   * panel contents.
   *
   * @return A panel containing components used to manage shape parameters data.
   * Additional parameter components can be accessed using protected fields.
   */
  protected abstract
  JPanel createShapeParametersPanel();

  /**
   * Returns the current unit of measure for a length property applied
   * to the shape.
   *
   * @return The shape's preferred units for length.
   */
  protected final Units
  getPreferredLengthUnits()
  {
    // A dimension of length to the power 1 yields the preferred length unit, such as metres.
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    return _mngrUnits.getPreferredUnits(dims.getDimensions());
  }

  /**
   * Sets the scene used by the controller.
   *
   * @param scene The scene used in the controller.
   */
  public void
  setScene(Scene scene)
  {
    // The assignment always updates _scene. Each non-null scene gets a newly created widget, which
    // is wired to the handler, shown, and followed by a pipeline refresh. Any previous widget is
    // closed first.
    closeWidgets();
    if (( _scene = scene ) != null) {
      _wdgtShape = createWidget(scene.getDrawableScene());
      _wdgtShape.addChangeListener(_hndlrChange);
      _wdgtShape.show();
      scene.updatePipeline();
    }
    // The snap target panel is visible exactly while a scene is set.
    _panSnapTarget.setVisible(_scene != null);
    validate();
  }

  /**
   * Instantiates a new widget used by the controller..
   *
   * @param scene The drawable scene used to create the widget.
   *
   * @return A new shape widget.
   */
  protected abstract
  ShapeWidget createWidget(DrawableScene scene);

  /**
   * Loads data supported by the specified shape provider and editor panel.
   *
   * @param shapeData The shape data provider.
   * @param editorPanel The editor panel to load.
   */
  public abstract
  void loadShapeData(ShapeDataProvider shapeData,
    SourceEditorPanel editorPanel);
  
  /**
   * Loads data supported by the specified shape provider
   * in the shape panel.
   *
   * @param shapeData The shape data provider.
   */
  public abstract
  void loadShapeData(ShapeDataProvider shapeData);

  /**
   * Closes the shape widget.
   */
  public final void
  closeWidgets()
  {
    // Safe to call before any scene was set. The listener is removed before finish() so the widget
    // sends no more events here. The field is not cleared.
    if (_wdgtShape != null) {
      if (_wdgtShape.isVisible()) {
        _wdgtShape.hide();
      }
      _wdgtShape.removeChangeListener(_hndlrChange);
      _wdgtShape.finish();
    }
  }

  /**
   * Returns the current coordinate system.
   *
   * @return The current coordinate system.
   */
  public final CoordinateSystem
  getCoordinateSystem()
  { return _panCoordinateSystems.getSelectedCoordinateSystem(); }

  /**
   * Sets the specified coordinate system as the current one.
   *
   * @param csys The coordinate system to set.
   */
  protected final void
  setCoordinateSystem(CoordinateSystem csys)
  { _panCoordinateSystems.setSelectedCoordinateSystem(csys); }

  /**
   * Notifies the controller of a change to the current coordinate system.
   *
   * @param csys The current coordinate system.
   */
  protected abstract
  void notifyCoordinateSystemChanged(CoordinateSystem csys);

  /**
   * Notifies the controller of a change to the set of snap targets.
   *
   * @param targets The set of snap targets.
   */
  protected abstract
  void notifySnapTargetsChanged(Collection<NamedObject> targets);

  /**
   * Refreshes the parameter fields after a change to the shape widget.
   */
  protected abstract
  void refreshParameterFields();

  /**
   * Handles user interactions.
   */
  private
  class ChangeEventHandler implements ChangeListener
  {

    @Override public void
    stateChanged(ChangeEvent evt)
    {
      // While _inCtrlUpdate is set, events from programmatic control updates are ignored, so they
      // do not feed back into the widget.
      if ( !_inCtrlUpdate ) {
        Object src = evt.getSource();
        if (src == _wdgtShape) {
          // Widget events arrive only after setScene has set a non-null scene, so _scene is set
          // here.
          _scene.updatePipeline();
          refreshParameterFields();
        } else if (src == _panSnapTarget) {
          // Bounds are turned off while the new snap targets are applied, then turned back on.
          _wdgtShape.setUseBounds(false);
          notifySnapTargetsChanged(_panSnapTarget.getSelectedTargets());
          _wdgtShape.setUseBounds(true);
        } else if (src == _panCoordinateSystems) {
          notifyCoordinateSystemChanged(
            _panCoordinateSystems.getSelectedCoordinateSystem());
        }
      }
    }

  }

  /* Framework components */
  protected Scene _scene = null;
  protected Simulation _sim = null;

  /* Input components */
  private CoordinateSystemSelectionPanel _panCoordinateSystems;
  private SnapTargetSelectionPanel _panSnapTarget;
  protected String _paramsTitle;

  /* Supplemental components */
  protected boolean _inCtrlUpdate;
  protected boolean _inWdgtUpdate;
  protected ShapeWidget _wdgtShape;
  private ChangeEventHandler _hndlrChange;

  /* Child properties */
  protected final CoordinateSystem _csysLaboratory;
  private final SelectorDescriptor _dscptSnapTargets;
  private final UnitsManager _mngrUnits;

}
