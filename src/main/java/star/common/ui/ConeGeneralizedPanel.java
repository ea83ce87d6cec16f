package star.common.ui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.CartesianCoordinateSystem;
import star.common.ConeDataProvider;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.ScalarPhysicalQuantity;
import star.common.ShapeDataProvider;
import star.common.Simulation;
import star.common.SphericalCoordinateSystem;
import star.common.Units;
import star.coremodule.ui.CoordinateLockEditorPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.ConeWidget;
import star.vis.scenegraph.ui.ShapeWidget;

/**
 * This panel contains widgets allowing creation and editing of cone volume shape.
 * See {@link star.common.ConeVolumeShape} for more details.
 */
public final class ConeGeneralizedPanel extends ShapeGeneralizedPanel {

  @StarField("Select a Coordinate to Edit")
  private static final String SELECT_COORD = Localizer.getField("SELECT_COORD");
  @StarField("Cone Parameters")
  private static final String CONE_PARAMETERS = Localizer.getField("CONE_PARAMETERS");
  @StarField("Start Circular Disc")
  private static final String CONE_START = Localizer.getField("CONE_START");
  @StarField("End Circular Disc")
  private static final String CONE_END = Localizer.getField("CONE_END");
  @StarField("Start Radius")
  private static final String START_RADIUS = Localizer.getField("START_RADIUS");
  @StarField("End Radius")
  private static final String END_RADIUS = Localizer.getField("END_RADIUS");

  /**
   * Index 0 is the start disc and index 1 the end disc. The editors, radio buttons, observers and
   * widget points all use this same indexing.
   */
  private static final String[] LOCATION_NAMES = {CONE_START, CONE_END};
  private static final String[] RADIUS_NAMES = {START_RADIUS, END_RADIUS};

  // internal attributes
  private CoordinateLockEditorPanel[] _edtLoctns;
  private DoubleWithUnitsField[] _edtRadius;
  private JRadioButton[] _optLoctnSlct;
  private ButtonGroup _grpLoctnSlct;
  private int _idxActv;
  private JPanel _panPointSelect;

  // observers
  private Observer[] _obsvrLocked;
  private Observer[] _obsvrCoordEdit;
  private Observer[] _obsvrRadiusEdit;

  // item event handler
  private ItemEventHandler[] _hndlrItem;

  /**
   * A generalized panel to edit a cone shape.
   * @param sim the simulation object.
   */
  public ConeGeneralizedPanel(Simulation sim) {
    super(sim);

    _edtLoctns = new CoordinateLockEditorPanel[2];
    _edtRadius = new DoubleWithUnitsField[2];
    _obsvrLocked = new CoordinateLockedObserver[2];
    _obsvrCoordEdit = new CoordinateEditObserver[2];
    _obsvrRadiusEdit = new RadiusEditObserver[2];
    _hndlrItem = new ItemEventHandler[2];
    // Each observer and handler is bound to one cone end, so a callback knows which end changed.
    // They must exist before the parameters panel is built, because createShapeParametersPanel
    // registers them.
    for (int i = 0; i <= 1; ++i) {
      _obsvrLocked[i] = new CoordinateLockedObserver(i);
      _obsvrCoordEdit[i] = new CoordinateEditObserver(i);
      _obsvrRadiusEdit[i] = new RadiusEditObserver(i);
      _hndlrItem[i] = new ItemEventHandler(i);
    }

    // The start disc is active by default. createShapeParametersPanel selects the radio button at
    // this index, so it must be set before the UI is built.
    _idxActv = 0;

    _paramsTitle = CONE_PARAMETERS;
    buildUI();

    // Both guards start cleared, so later user edits are pushed to the widget.
    _inCtrlUpdate = false;
    _inWdgtUpdate = false;
  }

  /**
   * Associates the geometry scene with this panel. If the argument is
   * non-null, the widget-related panels are made visible in the UI. If it's
   * null, they are made invisible.
   * @param s the scene instance.
   */
  public void setScene(Scene s) {
    // Choosing the active point only matters when a scene can show the widget.
    _panPointSelect.setVisible(s != null);
    super.setScene(s);
  }

  /**
   * Creates the panel holding shape parameters.
   * @return the panel holding shape parameters.
   */
  @Override
  protected JPanel createShapeParametersPanel() {
    // radio-buttons to select cone end
    _grpLoctnSlct = new ButtonGroup();
    _optLoctnSlct = new JRadioButton[2];
    for (int i = 0; i <= 1; ++i) {
      _optLoctnSlct[i] = new JRadioButton(LOCATION_NAMES[i]);
      _optLoctnSlct[i].addItemListener(_hndlrItem[i]);
      _optLoctnSlct[i].setEnabled(true);
      _grpLoctnSlct.add(_optLoctnSlct[i]);
    }
    _optLoctnSlct[_idxActv].setSelected(true);

    // point selection panel
    _panPointSelect = NeoGui.createVerticalPanel();
    for (int i = 0; i <= 1; ++i)
      _panPointSelect.add(_optLoctnSlct[i]);
    _panPointSelect.setBorder(NeoGui.createTitledBorder(SELECT_COORD));
    // This panel stays hidden until setScene receives a non-null scene.
    _panPointSelect.setVisible(false);

    // editors
    Units unitsRadius = getPreferredLengthUnits();
    for (int i = 0; i < 2; ++i) {
      _edtLoctns[i] = new CoordinateLockEditorPanel(LOCATION_NAMES[i], ConeWidget.DEFAULT_ENDPOINTS[i], _sim, _csysLaboratory, true, false);
      // Two observers watch the same editor. One pushes the axis locks to the widget and the other
      // pushes the position.
      _edtLoctns[i].getEditedObservable().addObserver(_obsvrLocked[i]);
      _edtLoctns[i].getEditedObservable().addObserver(_obsvrCoordEdit[i]);
      _edtRadius[i] = new DoubleWithUnitsField(ConeWidget.DEFAULT_RADII[i], unitsRadius);
      _edtRadius[i].getEditedObservable().addObserver(_obsvrRadiusEdit[i]);
    }

    // layout the editors in the panel
    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
    components.add(Arrays.asList(_panPointSelect));
    components.add(Arrays.asList(NeoGui.relatedVerticalStrut()));

    JPanel panParams = new JPanel();
    List<Integer> fixedColumns = new ArrayList<Integer>();
    // Columns 0 and 2 are handed to applyGroupLayoutTo as the fixed columns.
    fixedColumns.add(0);
    fixedColumns.add(2);

    for (int i = 0; i < 2; ++i) {
      // location parameters
      for (List<? extends Component> row : _edtLoctns[i].getComponentList())
        components.add(row);

      // radius
      JLabel radiusLabel = NeoGui.createLabeledComponent(RADIUS_NAMES[i], 82, _edtRadius[i]);
      radiusLabel.setHorizontalAlignment(JLabel.CENTER);
      components.add(Arrays.asList(NeoGui.minimumVerticalStrut()));
      // The empty label fills the first column, so the radius label and field line up in the
      // second column.
      components.add(Arrays.asList(new JLabel(), radiusLabel));
      components.add(Arrays.asList(new JLabel(), _edtRadius[i]));
      // The unrelated strut separates the start block from the end block. The layout is applied
      // only once, after the rows for both ends have been added.
      if (i == 0)
        components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
      else
        // create the layout using column specification provided above
        NeoGui.applyGroupLayoutTo(panParams, components, 6, 2, fixedColumns);
    }

    return panParams;
  }

  /**
   * Loads shape data into this panel.
   * @param data the shape data to be loaded.
   */
  public void loadShapeData(ShapeDataProvider data) {
    loadShapeData(data, null);
  }

  /**
   * Loads shape data into this panel.
   * @param data the shape data to be loaded.
   * @param sourcePanel the source parameters editor to which the units converted fields message will be sent.
   */
  public void loadShapeData(ShapeDataProvider data, SourceEditorPanel sourcePanel) {
    ConeDataProvider coneData = (ConeDataProvider) data;

    Coordinate[] crdsLoctn = new Coordinate[2];
    crdsLoctn[0] = coneData.getStartCoordinate();
    crdsLoctn[1] = coneData.getEndCoordinate();

    ScalarPhysicalQuantity[] spqRadius = new ScalarPhysicalQuantity[2];
    spqRadius[0] = coneData.getStartRadius();
    spqRadius[1] = coneData.getEndRadius();

    CoordinateSystem csys = coneData.getCoordinateSystem();

    // The guard stops the edit observers from pushing half-loaded values to the widget and
    // redrawing after every field.
    _inCtrlUpdate = true;
    for (int i = 0; i <= 1; ++i) {
      // The radius is loaded in its stored units, not in the preferred length units.
      double radiusValue = spqRadius[i].getValue();
      Units radiusUnits = spqRadius[i].getUnits();
      _edtRadius[i].set(radiusValue, radiusUnits);

      // The coordinate system is reset before the coordinate is set, so the value is read in that
      // system.
      _edtLoctns[i].resetCoordinateSystem(csys);
      _edtLoctns[i].setFromCoordinate(crdsLoctn[i]);
      _edtLoctns[i].resetPanel();
    }
    setCoordinateSystem(csys);
    _inCtrlUpdate = false;

    // The map keys are the localized field labels that the source panel receives.
    if (sourcePanel != null) {
      Map<String, Object> map = new HashMap<String, Object>();
      map.put(CONE_START, crdsLoctn[0]);
      map.put(CONE_END, crdsLoctn[1]);
      map.put(START_RADIUS, spqRadius[0]);
      map.put(END_RADIUS, spqRadius[1]);

      sourcePanel.showConvertedFieldsMessage(map);
    }
  }

  /**
   * Creates the cone widget for this panel.
   * @return the cone widget.
   */
  protected ShapeWidget createWidget(DrawableScene ds) {
    double[][] loctns = new double[2][];
    double[] radii = new double[2];
    for (int i = 0; i <= 1; ++i) {
      loctns[i] = _edtLoctns[i].getSILabValue();
      radii[i] = _edtRadius[i].getSIValue();
    }
    // Only the active end's axis locks are passed to the widget.
    boolean[] locks = _edtLoctns[_idxActv].getLockedAxes();
    ConeWidget wdgtCone = new ConeWidget(ds);
    for (int i = 0; i <= 1; ++i) {
      wdgtCone.setPosition(i, new DoubleVector(loctns[i]));
      wdgtCone.setRadius(i, radii[i]);
    }
    wdgtCone.setActivePoint(_idxActv);
    wdgtCone.lockAxes(locks);
    return wdgtCone;
  }

  /**
   * Refresh the parameter fields of this panel.
   */
  protected void refreshParameterFields() {
    ConeWidget wdgtCone = (ConeWidget) _wdgtShape;
    // The previous guard state is restored rather than cleared, so a call made while already
    // guarded stays guarded.
    boolean prevState = _inCtrlUpdate;

    _inCtrlUpdate = true;
    for (int i = 0; i <= 1; ++i) {
      // The widget holds SI values in laboratory coordinates, so the editors are set through their
      // SI-lab setters.
      double[] loctn = wdgtCone.getPosition(i).toDoubleArray();
      double radius = wdgtCone.getRadius(i);
      _edtLoctns[i].setSILabValue(loctn);
      _edtRadius[i].setSIValue(radius);
    }
    _idxActv = wdgtCone.getActivePoint();
    // Selecting the button here happens under the guard, so the item handler does not send the
    // active point back to the widget.
    _optLoctnSlct[_idxActv].setSelected(true);

    _inCtrlUpdate = prevState;
  }

  /**
   * Returns the value of the point locations vector in preferred units.
   * @param idx the location index.
   * @return the value of the point vector.
   */
  public DoubleVector getLocationValue(int idx) {
    // The vector is in the editor's coordinate system and displayed units, not SI laboratory
    // values.
    return new DoubleVector(_edtLoctns[idx].getVector());
  }

  /**
   * Returns the units of the point locations componens in coordinate system.
   * @param idx the location index.
   * @return the units of the point location components.
   */
  public Units[] getLocationUnits(int idx) {
    return _edtLoctns[idx].getUnits();
  }

  /**
   * Returns the value of the specified cone radius specified in preferred units.
   * @param idx the radius index.
   * @return the value of cone end radius.
   */
  public double getRadiusValue(int idx) {
    return _edtRadius[idx].getDoubleValue();
  }

  /**
   * Returns the units of the specified cone radius.
   * @param idx the radius index.
   * @return the units of cone end radius.
   */
  public Units getRadiusUnits(int idx) {
    return _edtRadius[idx].getUnits();
  }

  /**
   * Changes coordinate system.
   * @param csys the new coordinate system.
   */
  protected void notifyCoordinateSystemChanged(CoordinateSystem csys) {
    _inCtrlUpdate = true;
    for (int i = 0; i <= 1; ++i) {
      _edtLoctns[i].resetCoordinateSystem(csys);

      // For these three coordinate system types, axis locks are cleared and grayed out. Any other
      // type re-enables the lock controls.
      if ((csys instanceof CylindricalCoordinateSystem) ||
          (csys instanceof SphericalCoordinateSystem) ||
          (csys instanceof CartesianCoordinateSystem)) {
        // axis locking is disabled
        _edtLoctns[i].uncheckAllLocks();
        _edtLoctns[i].grayoutPointLocks(true);
      }
      else
        _edtLoctns[i].grayoutPointLocks(false);

      _edtLoctns[i].repaint();
    }
    // The guard is cleared before the widget update. The widget is then fed SI laboratory
    // positions, because the editors now read their values in the new system.
    _inCtrlUpdate = false;

    // update widget
    if (_scene != null) {
      for (int i = 0; i <= 1; ++i)
        updateWidget(i, _edtLoctns[i].getSILabValue());
      _scene.updatePipeline();
    }
  }

  /**
   * Enables/disables snapping to targets.
   * @param trgts the snap targets.
   */
  protected void notifySnapTargetsChanged(Collection<NamedObject> trgts) {
    // This does nothing until a widget exists. _scene is dereferenced below without a check, so it
    // must be non-null whenever _wdgtShape is.
    if (_wdgtShape != null) {
      // enable handle resizing
      _wdgtShape.unlockAllAxes();

      if (trgts != null) {
        // active snapping configuration
        _wdgtShape.configureBounds(trgts);
        for (int i = 0; i < 2; ++i) {
          // While snapping is active, editor axis locks are cleared and grayed out, and the
          // widget's locks were released above.
          _edtLoctns[i].uncheckAllLocks();
          _edtLoctns[i].grayoutPointLocks(true);
          _edtLoctns[i].grayoutPoint(false);
        }
      }
      else {
        // inactive snapping configuration
        _wdgtShape.resetBounds();
        for (int i = 0; i < 2; ++i) {
          _edtLoctns[i].grayoutPointLocks(false);
          _edtLoctns[i].grayoutPoint(false);
        }
      }

      // update scene
      _scene.updatePipeline();
      // The editors and radio selection are refreshed from the widget after the pipeline update.
      refreshParameterFields();
    }
  }

  /**
   * Update widget when the location of the reference point is changed.
   * @param idx the point to be updated.
   * @param postn the SI location value.
   */
  private void updateWidget(int idx, double[] postn) {
    ConeWidget wdgtCone = (ConeWidget) _wdgtShape;

    // _inWdgtUpdate is raised only for the duration of the widget call. The two updateWidget
    // overloads below follow the same pattern.
    _inWdgtUpdate = true;
    wdgtCone.setPosition(idx, new DoubleVector(postn));
    _inWdgtUpdate = false;
  }

  /**
   * Updates widget when a coordinate lock has changed.
   * @param locks the new locks array.
   */
  private void updateWidget(boolean[] locks) {
    ConeWidget wdgtCone = (ConeWidget) _wdgtShape;

    _inWdgtUpdate = true;
    wdgtCone.lockAxes(locks);
    _inWdgtUpdate = false;
  }

  /**
   * Updates widget when a radius has changed.
   * @param idx the radius to be updated.
   * @param radius the SI radius value.
   */
  private void updateWidget(int idx, double radius) {
    ConeWidget wdgtCone = (ConeWidget) _wdgtShape;

    _inWdgtUpdate = true;
    wdgtCone.setRadius(idx, radius);
    _inWdgtUpdate = false;
  }

  /**
   * Handles axis lock changes.
   */
  private class CoordinateLockedObserver implements Observer {

    private int _idxTrgt;

    CoordinateLockedObserver(int idx) {
      _idxTrgt = idx;
    }

    public void update(Observable observable, Object obj) {
      // Events caused by programmatic editor updates, arriving before a widget exists, or on the
      // inactive end are ignored; that end's locks reach the widget when it becomes active.
      if (!_inCtrlUpdate && _wdgtShape != null && _idxTrgt == _idxActv) {
        updateWidget(_edtLoctns[_idxTrgt].getLockedAxes());
        _scene.updatePipeline();
      }
    }
  }

  /**
   * Handles radius edit field changes.
   */
  private class RadiusEditObserver implements Observer {

    private int _idxTrgt;

    RadiusEditObserver(int idx) {
      _idxTrgt = idx;
    }

    public void update(Observable observable, Object obj) {
      if (!_inCtrlUpdate && _wdgtShape != null) {
        updateWidget(_idxTrgt, _edtRadius[_idxTrgt].getSIValue());
        _scene.updatePipeline();
      }
    }
  }

  /**
   * Handles point location changes.
   */
  private class CoordinateEditObserver implements Observer {

    private int _idxTrgt;

    CoordinateEditObserver(int idx) {
      _idxTrgt = idx;
    }

    public void update(Observable observable, Object obj) {
      if (!_inCtrlUpdate && _wdgtShape != null) {
        updateWidget(_idxTrgt, _edtLoctns[_idxTrgt].getSILabValue());
        _scene.updatePipeline();
      }
    }
  }

  /**
   * Handles location selection using radio-buttons.
   */
  private class ItemEventHandler implements ItemListener {

    private int _idxTrgt;

    ItemEventHandler(int idx) {
      _idxTrgt = idx;
    }

    public void itemStateChanged(ItemEvent e) {
      // This runs for any item state change, deselection included. The widget is touched only when
      // both a scene and a widget are present.
      if (!_inCtrlUpdate) {
        _idxActv = _idxTrgt;
        if (_scene != null && _wdgtShape != null) {
          ((ConeWidget) _wdgtShape).setActivePoint(_idxActv);
          _wdgtShape.lockAxes(_edtLoctns[_idxActv].getLockedAxes());
          _scene.updatePipeline();
        }
      }
    }

  }
}
