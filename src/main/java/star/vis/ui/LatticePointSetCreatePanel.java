/*
 * Builds the form for creating or editing a point set whose points lie on a regular lattice inside
 * a box. The box is given by origin, size, rotation axis and rotation angle, with point counts
 * along X, Y and Z. Once a scene is attached, an interactive box widget mirrors the form: edits in
 * the coordinate editors move the widget, and dragging the widget rewrites the editors. The flags
 * _inCtrlUpdate and _inWdgtUpdate stop these two observers from feeding each other in a loop.
 * Picking a snap target fits the box to that part's bounds. createPointSet either makes a new
 * lattice point set or rewrites the existing generator and regenerates it.
 */
package star.vis.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.FilterModel;
import star.common.LatticePointGenerator;
import star.common.PointGeneratorBase;
import star.common.PointSet;
import star.common.PointSetManager;
import star.common.ScalarPhysicalQuantity;
import star.common.Simulation;
import star.common.Units;
import star.common.Vector3;
import star.common.VectorPhysicalQuantity;
import star.common.ui.DoubleWithUnitsField;
import star.common.ui.SnapTargetSelectionPanel;
import star.common.ui.StarIntegerField;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.CoordinateEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Bounds3D;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.BoxWidget;

/**
 * File representing the user interface for creating a "partless" point set using a
 * uniform lattice distribution of points.
 *
 **/
public class LatticePointSetCreatePanel extends PointSetCreatePanel
{
  /**
   * Each label is fetched from Localizer by its key, and the annotation gives the display text for
   * that key.
   */
  @StarField("Create Point Set from Lattice")
  private static final String CREATE_LATTICE = Localizer.getField("CREATE_LATTICE");
  @StarField("Origin")
  private static final String ORIGIN_LABEL = Localizer.getField("ORIGIN_LABEL");
  @StarField("Size")
  private static final String SIZE_LABEL = Localizer.getField("SIZE_LABEL");
  @StarField("Rotation")
  private static final String ROTATION_LABEL = Localizer.getField("ROTATION_LABEL");
  @StarField("Rotation Axis")
  private static final String ROTATION_AXIS_LABEL = Localizer.getField("ROTATION_AXIS_LABEL");
  @StarField("Rotation Angle")
  private static final String ROTATION_ANGLE_LABEL = Localizer.getField("ROTATION_ANGLE_LABEL");
  @StarField("Coordinates")
  private static final String COORD_BORDER = Localizer.getField("COORD_BORDER");
  @StarField("Number in X")
  private static final String XRES = Localizer.getField("XRES");
  @StarField("Number in Y")
  private static final String YRES = Localizer.getField("YRES");
  @StarField("Number in Z")
  private static final String ZRES = Localizer.getField("ZRES");

  /** Default coordinate values for "origin" field
    */
  private static final double[] DEFAULT_ORIGIN = {0.,0.,0.};

  /** Default for "size" coordinates editor
    */
  private static final double[] DEFAULT_SIZE = {1.,1.,1.};

  /** Default rotation axis direction
    */
  private static final double[] DEFAULT_ROTATION_AXIS = {0.,0.,1.};

  /** Default rotation angle value
    */
  private static final double DEFAULT_ROTATION_ANGLE = 0.0;

  /**
   * Bounds for the rotation angle field, which holds SI values in radians, so it accepts roughly
   * -6.283 to 6.283, one full turn either way.
   */
  private static final double TWOPI = 2.0*Math.PI;

  /** Display filter model to to use when selecting snap targets for box resizing
    */
  private static final FilterModel filterModel = FilterModel.PartDerivedPartRegionBoundaryPartSurfaceFilterModel;

  /** Coordinate editor containing position of the box origin in coordinate system set by the lab coordinate system
    */
  private CoordinateEditorPanel _originEditor;

  /** Coordinate editor containing size of the box set by the lab coordinate system
    */
  private CoordinateEditorPanel _sizeEditor;

  /** Coordinate editor containing rotation axis axis of the box set by the lab coordinate system
    */
  private CoordinateEditorPanel _rotationAxisEditor;

  /** Field for entering rotation angle of the box
    */
  private DoubleWithUnitsField _rotationAngleEditor;

  /** Integer field for the resolution (ie. number of points) in the X-direction
    */
  private StarIntegerField _xResolution;

  /** Integer field for the resolution (ie. number of points) in the Y-direction
    */
  private StarIntegerField _yResolution;

  /** Integer field for the resolution (ie. number of points) in the Z-direction
    */
  private StarIntegerField _zResolution;

  /** Set while the editors are being filled programmatically, so their edits are not pushed to the widget
    */
  private boolean _inCtrlUpdate;

  /** Set while the widget is being placed programmatically, so its changes are not pushed to the editors
    */
  private boolean _inWdgtUpdate;

  /**
   * These observer and listener objects are built by field initializers, which run after
   * super(sim) returns and before the constructor body, so they already exist when makePanel
   * registers them.
   */
  private final PositionEditObserver _obsvrPostns = new PositionEditObserver();
  private BoxWidget _wdgtBox;
  private SnapTargetSelectionPanel _panSnapTrgts;
  private final ChangeEventHandler _hndlrChange = new ChangeEventHandler();
  private final WidgetObserver _widgetObserver = new WidgetObserver();

  //--------------------------------------------------------------------------------------------

  public LatticePointSetCreatePanel(Simulation sim)
  {
    // makePanel is final, so this call always runs this class's version and every editor exists
    // before the title is set.
    super(sim);
    makePanel();
    setTitle(CREATE_LATTICE);
    _inCtrlUpdate = false;
    _inWdgtUpdate = false;
  }

  //--------------------------------------------------------------------------------------------

  @Override
  public String getCreateTitle()
  {
    return CREATE_LATTICE;
  }

  //--------------------------------------------------------------------------------------------

  @Override
  public void onClose()
  {
    // _wdgtBox is created only in setSceneSpecific, which works on _scene, so teardown is skipped
    // when there is no scene.
    if (_scene != null)
    {
      closeWidgets();
      showBusyLabel(false);
    }

    super.onClose();
  }

  //--------------------------------------------------------------------------------------------

  /**
    * Special scene initialization.
    */
  @Override
  protected void setSceneSpecific()
  {
    DrawableScene ds = _scene.getDrawableScene();

    // Only a brand new point set takes its box from the scene: the origin editor gets the center
    // of the visible bounds and the size editor their size, so the box starts around everything
    // shown. An existing set keeps the values loaded from its generator.
    if (_pSet == null)
    {
      Bounds3D bounds = ds.computeVisibleBounds();
      _originEditor.setSILabValue(bounds.computeCenter());
      _sizeEditor.setSIValue(new Vector3(bounds.computeSize()));
    }

    // The widget is placed from the editor values, so this must follow the seeding above.
    createWidgets(ds);

    showBusyLabel(true);

    _scene.updatePipeline();
    // The snap target panel was hidden in makePanel and is only revealed now that a scene and
    // widget exist for it to act on.
    _panSnapTrgts.setVisible(true);

    validate();
  }

  //--------------------------------------------------------------------------------------------

  /**
    * Creates the interactive box widget and displays it in the scene.
    *
    * @param ds    DrawableScene
    */
  private void createWidgets(DrawableScene ds)
  {
    // Reads the SI values of all four geometry editors and places a new box widget with them.
    double[] origin = _originEditor.getSILabValue();
    double[] size = _sizeEditor.getSIValue().toArray();
    double[] rotateAxis = _rotationAxisEditor.getSIValue().toArray();
    double rotateAngle = _rotationAngleEditor.getSIValue();

    DoubleVector vctOrigin = new DoubleVector(origin);
    DoubleVector vctSize = new DoubleVector(size);
    DoubleVector vctRotateAxis = new DoubleVector(rotateAxis);

    _wdgtBox = new BoxWidget(ds);
    _wdgtBox.placeWidget(vctOrigin, vctSize, vctRotateAxis, rotateAngle);

    // The widget goes to the front of the scene interactor's list.
    ds.getInteractor().addFirst(_wdgtBox);

    // Showing with _widgetObserver is what routes later widget changes to refreshGeometryEditors;
    // closeWidgets hides it with the same observer.
    _wdgtBox.show(_widgetObserver);
  }

  //--------------------------------------------------------------------------------------------

  /**
    * Closes and destroys the box widget.
    */
  private void closeWidgets()
  {
    // The observer registered in createWidgets is detached first, then the widget is removed from
    // the interactor and finished.
    _wdgtBox.hide(_widgetObserver);
    _scene.getDrawableInteractor().removeWidget(_wdgtBox);
    _wdgtBox.finish();
  }

  //--------------------------------------------------------------------------------------------

  @StarField("Lattice Point Set")
  private static final String LATTICE_POINT_SET = Localizer.getField("LATTICE_POINT_SET");

  /**
   * All editor values are read in SI, with their units read alongside. Origin passes its full
   * units array, while size and axis pass only the first component's units, since their quantities
   * take a single units value.
   */
  @Override
  protected void createPointSet()
  {
    // Read in the lab coordinate system points from the editor panels.

    DoubleVector vtcOrigin = new DoubleVector(_originEditor.getSILabValue());
    DoubleVector vtcSize = new DoubleVector(_sizeEditor.getSIValue().toArray());

    Vector3 rotationAxis = _rotationAxisEditor.getSIValue();
    DoubleVector vtcAxis = new DoubleVector(rotationAxis.toArray());

    // Get the units out of all the editors.

    Units[] unitsOrigin = _originEditor.getUnits();
    Units[] unitsSize = _sizeEditor.getUnits();
    Units[] unitsAxis = _rotationAxisEditor.getUnits();

    int nx = _xResolution.getIntegerValue();
    int ny = _yResolution.getIntegerValue();
    int nz = _zResolution.getIntegerValue();

    double angle = _rotationAngleEditor.getSIValue();
    Units unitAngle = _rotationAngleEditor.getUnits();

    // Create the lattice point set object.

    if (_pSet == null)
    {
      // With no existing set, the manager builds a new lattice point set from the SI values and
      // counts, and the result is recorded in the inherited created list.
      PointSet pSet = _sim.get(PointSetManager.class).createLatticePointSet(LATTICE_POINT_SET, vtcOrigin,
        vtcSize, vtcAxis, angle, nx, ny, nz);

      created.add(pSet);
    }
    else
    {
      // Edit mode: the existing set's generator is cast to LatticePointGenerator, and each
      // parameter is overwritten in place, units before values.
      LatticePointGenerator pointGen = (LatticePointGenerator) _pSet.getPointGenerator();

      Coordinate origin = pointGen.getOrigin();
      VectorPhysicalQuantity size = pointGen.getSize();
      VectorPhysicalQuantity axis = pointGen.getAxis();

      origin.setUnits(unitsOrigin);
      origin.setInternalVector(vtcOrigin);

      size.setUnits(unitsSize[0]);
      size.setInternalVector(vtcSize);

      axis.setUnits(unitsAxis[0]);
      axis.setInternalVector(vtcAxis);

      pointGen.getAngle().setUnits(unitAngle);
      pointGen.getAngle().setInternalValue(angle);

      pointGen.setNumberX(nx);
      pointGen.setNumberY(ny);
      pointGen.setNumberZ(nz);

      // The regenerate operation runs only after every parameter is set, so the points are rebuilt
      // once from the complete new lattice.
      new RegenerateOperation(getSimulationProcessObject(), _pSet.getPointGenerator()).execute();
    }
  }

  //--------------------------------------------------------------------------------------------

  @Override
  protected final void makePanel()
  {
    // All three coordinate editors share the lab coordinate system, and the angle field uses the
    // preferred units for a quantity of angle dimension 1.
    final CoordinateSystem csysLbtry = _sim.getCoordinateSystemManager().getLabCoordinateSystem();

    Dimensions angleDim = new Dimensions();
    angleDim.setAngle(1);
    Units angleUnits = _sim.getUnitsManager().getPreferredUnits(angleDim.getDimensions());

    // Setup the origin coordinate editor.

    _originEditor = new CoordinateEditorPanel(ORIGIN_LABEL, DEFAULT_ORIGIN, _sim, csysLbtry, true, false);
    _originEditor.getEditedObservable().addObserver(_obsvrPostns);

    // Setup the size coordinate editor.

    _sizeEditor = new CoordinateEditorPanel(SIZE_LABEL, DEFAULT_SIZE, _sim, csysLbtry, true, false);
    _sizeEditor.getEditedObservable().addObserver(_obsvrPostns);

    // Setup the rotation axis coordinate editor.

    _rotationAxisEditor = new CoordinateEditorPanel(ROTATION_AXIS_LABEL, DEFAULT_ROTATION_AXIS, _sim, csysLbtry, true, false);
    _rotationAxisEditor.getEditedObservable().addObserver(_obsvrPostns);

    // Setup the rotation field editor and put it into a group layout panel with a blank label.

    _rotationAngleEditor = new DoubleWithUnitsField(0.0, angleUnits, -TWOPI, TWOPI);
    _rotationAngleEditor.getEditedObservable().addObserver(_obsvrPostns);

    // Takes the preferred size of the first component in the origin editor's second component row.
    // It gives that size to two blank labels, so the angle label and field line up with the
    // coordinate editors' columns.
    Dimension prefSize = ((Component) ((List) _originEditor.getComponentList().get(1)).get(0)).getPreferredSize();
    JLabel blank1 = new JLabel();
    blank1.setPreferredSize(prefSize);
    JLabel blank2 = new JLabel();
    blank2.setPreferredSize(prefSize);

    List<List< ? extends Component>> angleComponents = new ArrayList<>();
    angleComponents.add(Arrays.asList(new JLabel[] {blank1, new JLabel(ROTATION_ANGLE_LABEL, SwingConstants.CENTER)}));
    angleComponents.add(Arrays.asList(new JComponent[] {blank2, _rotationAngleEditor}));

    // A 2 by 2 grid with a 12 pixel horizontal gap and a 6 pixel vertical gap: origin and size on
    // the top row, rotation axis and the angle group below.
    JPanel coordsPanel = new JPanel(new GridLayout(2, 2, 12, 6));
    coordsPanel.add(_originEditor);
    coordsPanel.add(_sizeEditor);
    coordsPanel.add(_rotationAxisEditor);
    coordsPanel.add(NeoGui.createGroupLayoutPanel(angleComponents, 6, 2));

    coordsPanel.setBorder(NeoGui.createTitledBorder(COORD_BORDER));

    // Setup the resolution panel.

    _xResolution = new StarIntegerField(0, 10000, 2);
    _yResolution = new StarIntegerField(0, 10000, 2);
    _zResolution = new StarIntegerField(0, 10000, 2);

    JLabel xlbl = NeoGui.createLabeledComponent(XRES, 82, _xResolution);
    JLabel ylbl = NeoGui.createLabeledComponent(YRES, 82, _yResolution);
    JLabel zlbl = NeoGui.createLabeledComponent(ZRES, 82, _zResolution);

    List<List< ? extends Component>> components = new ArrayList<>();
    components.add(Arrays.asList(new JComponent[] {xlbl, _xResolution}));
    components.add(Arrays.asList(new JComponent[] {ylbl, _yResolution}));
    components.add(Arrays.asList(new JComponent[] {zlbl, _zResolution}));

    JPanel resolutionPanel = NeoGui.createGroupLayoutPanel(components, 6, 2);

    // Setup the part selection panel for snap targets.

    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim, filterModel).multiSelect(false).build();
    _panSnapTrgts = new SnapTargetSelectionPanel(descriptor);
    _panSnapTrgts.addChangeListener(_hndlrChange);
    // Kept hidden until setSceneSpecific shows it, since snapping needs the scene and the box
    // widget.
    _panSnapTrgts.setVisible(false);

    // Hide the displayer panel.

    _displayerPanel.setVisible(false);
    // This panel offers no displayer choice, so the inherited displayer panel is hidden and set to
    // none.
    _displayerPanel.setNoDisplayer();
    
    // Assemble the main create panel and add the displayer panel.
    
    add(coordsPanel);
    add(NeoGui.unrelatedVerticalStrut());
    add(resolutionPanel);
    add(NeoGui.unrelatedVerticalStrut());
    add(_panSnapTrgts);
    add(NeoGui.unrelatedVerticalStrut());
    add(_displayerPanel);
  }

  //--------------------------------------------------------------------------------------------

  private void loadGeneratorData(PointGeneratorBase generator)
  {
    // The cast requires the set's generator to be a LatticePointGenerator.
    LatticePointGenerator pointGen = (LatticePointGenerator) generator;

    // Raised for the whole fill so PositionEditObserver ignores each single editor change and does
    // not move the widget to a half-loaded box.
    _inCtrlUpdate = true;

    Coordinate origin = pointGen.getOrigin();
    VectorPhysicalQuantity size = pointGen.getSize();
    VectorPhysicalQuantity axis = pointGen.getAxis();
    ScalarPhysicalQuantity angle = pointGen.getAngle();

    double[] originValues = origin.getInternalVector().toDoubleArray();
    double[] sizeValues = size.getInternalVector().toDoubleArray();
    double[] axisValues = axis.getInternalVector().toDoubleArray();

    _originEditor.setSILabValue(originValues);
    _sizeEditor.setSILabValue(sizeValues);
    _rotationAxisEditor.setSILabValue(axisValues);

    // Origin copies units per component, while size and axis apply their single units value to all
    // three components, matching how createPointSet reads them back.
    for (int i = 0; i < 3; i++)
    {
      _originEditor.setUnits(i, origin.getUnits(i));
      _sizeEditor.setUnits(i, size.getUnits());
      _rotationAxisEditor.setUnits(i, axis.getUnits());
    }

    _rotationAngleEditor.setSIValue(angle.getInternalValue());
    _rotationAngleEditor.setUnits(angle.getUnits());

    _xResolution.setValue(pointGen.getNumberX());
    _yResolution.setValue(pointGen.getNumberY());
    _zResolution.setValue(pointGen.getNumberZ());

    _inCtrlUpdate = false;
  }

  //--------------------------------------------------------------------------------------------

  @Override
  protected void updatePanelFromPointSet()
  {
    // Only an edited set has a generator to load; for a new set the editors keep their defaults or
    // the values seeded from the scene.
    if (_pSet != null)
      loadGeneratorData(_pSet.getPointGenerator());
  }

  //--------------------------------------------------------------------------------------------

  /**
    * Copies the current box widget geometry into the coordinate editors.
    */
  private void refreshGeometryEditors()
  {
    // Reads the widget's current SI geometry; this runs after the widget changes and after
    // snapping.
    DoubleVector vctOrigin = _wdgtBox.getPosition();
    DoubleVector vctSize = _wdgtBox.getSize();
    DoubleVector vctAxis = _wdgtBox.getRotationAxis();
    double angle = _wdgtBox.getRotationAngle();

    double[] origin = vctOrigin.toDoubleArray();
    double[] size = vctSize.toDoubleArray();
    double[] axis = vctAxis.toDoubleArray();

    // The previous flag value is restored rather than cleared, so a call made while the editors
    // are already being filled leaves that outer guard in place.
    boolean prevState = _inCtrlUpdate;

    _inCtrlUpdate = true;

    _originEditor.setSILabValue(origin);
    _sizeEditor.setSIValue(new Vector3(size));
    _rotationAxisEditor.setSIValue(new Vector3(axis));
    _rotationAngleEditor.setSIValue(angle);

    _inCtrlUpdate = prevState;
  }

  //--------------------------------------------------------------------------------------------

  /**
    * Updates the position and size of the drawn box (ie. the widget geometry) according
    * to the current geometry specified in the coordinate editors.
    */
  private void updateWidgetGeometry()
  {
    // Raised so WidgetObserver does not copy the widget back into the editors while it is being
    // placed from them.
    _inWdgtUpdate = true;

    double[] origin = _originEditor.getSILabValue();
    double[] size = _sizeEditor.getSIValue().toArray();
    double[] axis = _rotationAxisEditor.getSIValue().toArray();
    double angle = _rotationAngleEditor.getSIValue();

    DoubleVector vctOrigin = new DoubleVector(origin);
    DoubleVector vctSize = new DoubleVector(size);
    DoubleVector vctAxis = new DoubleVector(axis);

    _wdgtBox.placeWidgetSilent(vctOrigin, vctSize, vctAxis, angle);
    _scene.updatePipeline();

    _inWdgtUpdate = false;
  }

  //--------------------------------------------------------------------------------------------

  private void notifySnapTargetsChanged(Collection<NamedObject> clctn)
  {
    // A null or empty selection, or a missing widget, leaves the box unchanged.
    if ((_wdgtBox != null) && (clctn != null) && !clctn.isEmpty())
    {
      DrawableScene ds = _scene.getDrawableScene();
      Bounds3D bounds = ds.computeBoundsForParts(clctn);

      // Parts without initialized bounds are ignored. Otherwise the box is centered on the bounds,
      // and each size component is the bounds' range along that axis.
      if (bounds.verifyInitialized())
      {
        double[] postn = bounds.computeCenter();
        double[] size = new double[3];

        for (int axis = 0; axis <= 2; ++axis)
          size[axis] = bounds.computeRange(axis);

        DoubleVector vctPostn = new DoubleVector(postn);
        DoubleVector vctSize = new DoubleVector(size);

        // The flag keeps WidgetObserver quiet during placement; refreshGeometryEditors then copies
        // the new box into the editors once, including its rotation.
        _inWdgtUpdate = true;
        _wdgtBox.placeWidget(vctPostn, vctSize);
        _scene.updatePipeline();
        _inWdgtUpdate = false;

        refreshGeometryEditors();
      }
    }
  }

  //--------------------------------------------------------------------------------------------

  /**
    * Handler for editing of the coordinates editor fields.
    */
  class PositionEditObserver implements Observer
  {
    @Override
    public void update(Observable observable, Object arg)
    {
      // Ignores edits made while loadGeneratorData or refreshGeometryEditors fill the editors, and
      // any edit made before the widget exists.
      if (!_inCtrlUpdate && (_wdgtBox != null))
      {
        updateWidgetGeometry();
        _scene.updatePipeline();
      }
    }
  }

  //--------------------------------------------------------------------------------------------

  /**
    * Handler for changing the snap target selection panel.
    */
  class ChangeEventHandler implements ChangeListener
  {
    @Override
    public void stateChanged(ChangeEvent evt)
    {
      // Snap changes made while the editors are being filled are ignored, and only events from the
      // snap panel refit the box.
      if (!_inCtrlUpdate)
      {
        Object src = evt.getSource();

        if (src == _panSnapTrgts)
          notifySnapTargetsChanged(_panSnapTrgts.getSelectedTargets());
      }
    }
  }

  //--------------------------------------------------------------------------------------------

  /**
    * Observer for detecting drawn box position changes.
    */
  class WidgetObserver implements Observer
  {
    @Override
    public void update(Observable observable, Object arg)
    {
      // Widget changes caused by updateWidgetGeometry or by snapping are skipped, so they are not
      // echoed back into the editors.
      if (!_inWdgtUpdate)
        refreshGeometryEditors();
    }
  }

  //--------------------------------------------------------------------------------------------
}
