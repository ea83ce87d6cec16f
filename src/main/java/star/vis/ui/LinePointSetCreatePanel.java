/*
 * Implements a Swing panel for defining a line point set by two endpoints, a coordinate system and
 * a point count, and keeps those controls in step with an interactive line widget in a scene.
 * Edits in the coordinate editors push positions to the widget through PositionEditObserver, and
 * dragging the widget pushes them back through LineWidgetObserver. Choosing a snap target lays the
 * line across the selected parts' bounding box. Two flags, _inCtrlUpdate and _inWdgtUpdate, stop
 * each direction from echoing back into the other. The widget exists only between setSceneSpecific
 * and onClose, and createPointSet either updates and regenerates an existing point set or creates
 * a new one.
 */
package star.vis.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.CoordinateSystemManager;
import star.common.FilterModel;
import star.common.LinePointGenerator;
import star.common.PointSet;
import star.common.PointSetManager;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.SnapTargetSelectionPanel;
import star.common.ui.StarIntegerField;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.CoordinateEditorPanel;
import star.coremodule.ui.CoordinateSystemComboBox;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Bounds3D;
import star.vis.LineNotifier;
import star.vis.scenegraph.ui.LineWidget;

/**
 * A panel providing the required interface to define the point generation configuration for a line point generator.
 */

public final class LinePointSetCreatePanel extends PointSetCreatePanel
{
  @StarField("Create Point Set along Line")
  private static final String CREATE_LINE = Localizer.getField("CREATE_LINE");
  @StarField("Coordinate System")
  private static final String COORD_SYSTEM = Localizer.getField("COORD_SYSTEM");
  @StarField("Point 1")
  private static final String LABEL1 = Localizer.getField("LABEL1");
  @StarField("Point 2")
  private static final String LABEL2 = Localizer.getField("LABEL2");
  @StarField("Number")
  private static final String RES = Localizer.getField("RES");

  /**
   * Index 0 edits the start point and index 1 the end point; both are built in makePanel, which
   * must run before any other method reads them.
   */
  private CoordinateEditorPanel _edtPostn[] = new CoordinateEditorPanel[2];
  /**
   * Default endpoints in SI lab values: a unit-length line along x starting at the origin.
   */
  private static final double [][] DEFAULT_ENDPOINTS = new double[][]{{0.0,0.0,0.0},{1.0,0.0,0.0}};
  private StarIntegerField _edtResolution;
  private CoordinateSystemComboBox _cboCoordSystem;
  private CoordinateSystemManager _mngrCSys;
  private CoordinateSystem _csysLbtry;
  private Collection<CoordinateSystem> _clctnCoordSystems;
  private ActionEventHandler _hndlrAction;
  /**
   * Set while the panel writes into its own controls, so edit and action events raised by those
   * writes are ignored instead of being fed back into the widget.
   */
  private boolean _inCtrlUpdate;
  /**
   * Set while the panel moves the line widget itself, so LineWidgetObserver does not copy that
   * change back into the editors.
   */
  private boolean _inWdgtUpdate;
  private PositionEditObserver _obsvrPostns;
  private LineWidgetObserver _obsvrLine;
  /**
   * Null until setSceneSpecific runs; every handler that touches the widget checks it first.
   */
  private LineWidget _wdgtLine;
  private SelectorDescriptor _dscptSnapTrgts;
  private SnapTargetSelectionPanel _panSnapTrgts;
  private ChangeEventHandler hndlrChange;

  /**
   * Constructor
   * @param simulation The simulation context associated with this panel.
   */
  public LinePointSetCreatePanel(final Simulation simulation)
  {
    super(simulation);
    _obsvrPostns = new PositionEditObserver();
    _hndlrAction = new ActionEventHandler();
    hndlrChange = new ChangeEventHandler();
    _obsvrLine = new LineWidgetObserver();
    // These fields are initialised before makePanel because it reads the lab system and the
    // coordinate system collection when building the combo box.
    _mngrCSys = _sim.getCoordinateSystemManager();
    _csysLbtry = _mngrCSys.getLabCoordinateSystem();
    _clctnCoordSystems = _csysLbtry.getLocalCoordinateSystemManager().getObjectsTree();

    FilterModel filterModel = FilterModel.PartDerivedPartRegionBoundaryPartSurfaceFilterModel;
    // Single-selection descriptor for snap targets; makePanel builds the snap target panel from
    // it, so it has to exist first.
    _dscptSnapTrgts = new SelectorDescriptor.Builder(simulation, filterModel).multiSelect(false).build();
    makePanel();
    setTitle(CREATE_LINE);
    _inCtrlUpdate = false;
    _inWdgtUpdate = false;
  }

  @Override
  public String getCreateTitle() 
  {
    return CREATE_LINE;
  }

  @Override
  public void onClose() 
  {
    // Widget teardown only applies once a scene was set; hiding with the observer detaches
    // notifications before the widget is removed from the interactor and finished.
    if (_scene != null) {
      if (_wdgtLine != null) {
        _wdgtLine.hide(_obsvrLine);
        _scene.getDrawableInteractor().removeWidget(_wdgtLine);
        _wdgtLine.finish();
      }
      showBusyLabel(false);
    }
    super.onClose();
  }

  /*
   * (non-Javadoc)
   * @see
   * star.vis.ui.PointSetCreatePanel#setSceneSpecific()
   */
  @Override
  protected void setSceneSpecific() 
  {
    // Creates the widget at the editors' current SI lab positions, with _inWdgtUpdate set so the
    // widget's own change notification does not write back into the editors.
    showBusyLabel(true);
    _wdgtLine = new LineWidget(_scene.getDrawableScene());
    _scene.getDrawableInteractor().addFirst(_wdgtLine);

    DoubleVector vctPostnStart = new DoubleVector(_edtPostn[0].getSILabValue());
    DoubleVector vctPostnEnd = new DoubleVector(_edtPostn[1].getSILabValue());
    _inWdgtUpdate = true;
    _wdgtLine.setPositions(vctPostnStart, vctPostnEnd);
    _wdgtLine.resetBounds();
    _inWdgtUpdate = false;
    // Copies the widget's positions back into the editors after resetBounds, so the editors show
    // what the widget actually holds.
    refreshPositionControls(_wdgtLine);
    _wdgtLine.show(_obsvrLine);
    _wdgtLine.render();
    _scene.updatePipeline();
    // The snap target panel stays hidden until now because snapping needs a widget to move.
    _panSnapTrgts.setVisible(true);
    validate();
  }

  @StarField("Line Point Set")
  private static final String LINE_POINT_SET = Localizer.getField("LINE_POINT_SET");

  /*
   * (non-Javadoc)
   * @see
   * star.vis.ui.PointSetCreatePanel#createPointSet()
   */
  @Override
  protected void createPointSet()
  {
    // Reads both endpoints as SI lab vectors with their per-component units, plus the selected
    // coordinate system and the point count.
    DoubleVector vctPoints[] = new DoubleVector[2];
    Units units[][] = new Units[2][];

    for (int i=0; i <= 1; i++) {
      vctPoints[i] = new DoubleVector( _edtPostn[i].getSILabValue());
      units[i] = _edtPostn[i].getUnits();
    }
    CoordinateSystem csys = (CoordinateSystem)_cboCoordSystem.getSelectedItem();
    int resolution = _edtResolution.getIntegerValue();
    Vector<Units> vctUnits0 = new Vector<Units>();
    Vector<Units> vctUnits1 = new Vector<Units>();
    for (int i=0; i < 3; i++) {
      vctUnits0.add(units[0][i]);
      vctUnits1.add(units[1][i]);
    }

    // For an existing point set, the generator's two Coordinate objects are updated in place
    // (units, coordinate system, then SI vector), the count is set, and the generator is
    // regenerated.
    if (_pSet != null) {
      LinePointGenerator pointGen = (LinePointGenerator)_pSet.getPointGenerator();
      Coordinate point1 = pointGen.getPoint1();
      Coordinate point2 = pointGen.getPoint2();
      point1.setUnits(units[0]);
      point1.setCoordinateSystem(csys);
      point1.setInternalVector(vctPoints[0]);
      point2.setUnits(units[1]);
      point2.setCoordinateSystem(csys);
      point2.setInternalVector(vctPoints[1]);
      pointGen.setNumber(resolution);
      new RegenerateOperation(getSimulationProcessObject(), _pSet.getPointGenerator()).execute();
    } else {
      // With no existing point set, a new one is created from the two SI lab vectors and the
      // count, then recorded in the created list.
      final PointSet pSet = 
          _sim.get(PointSetManager.class).createLinePointSet(LINE_POINT_SET, vctPoints[0], vctPoints[1], resolution);
      created.add(pSet);
   }
  }

  @Override
  protected void makePanel() 
  {
    // Both editors start in the lab system with their default endpoint and report edits to
    // _obsvrPostns; only the last constructor flag differs between them.
    _edtPostn[0] = new CoordinateEditorPanel(LABEL1, DEFAULT_ENDPOINTS[0], _sim, _csysLbtry, true, false);
    _edtPostn[0].getEditedObservable().addObserver(_obsvrPostns);
    _edtPostn[1] = new CoordinateEditorPanel(LABEL2, DEFAULT_ENDPOINTS[1], _sim, _csysLbtry, true, true);
    _edtPostn[1].getEditedObservable().addObserver(_obsvrPostns);

    JPanel panEndPoints = NeoGui.createHorizontalBoxPanel();
    panEndPoints.add(_edtPostn[0]);
    panEndPoints.add(_edtPostn[1]);

    _edtResolution = new StarIntegerField(0, 10000, 20);
    JLabel lblRsltnCptn = NeoGui.createLabeledComponent(RES, 82, _edtResolution);

    _cboCoordSystem = new CoordinateSystemComboBox(_sim);
    _cboCoordSystem.setEnabled(true);
    _cboCoordSystem.setCoordinateSystems(_clctnCoordSystems);
    _cboCoordSystem.setSelectedCoordinateSystem(_csysLbtry);
    // Selecting an entry triggers ActionEventHandler, which moves both editors to that coordinate
    // system.
    _cboCoordSystem.addActionListener(_hndlrAction);
    JLabel label = new JLabel(COORD_SYSTEM);
    JPanel coordLabelPanel=  NeoGui.createHorizontalBoxPanel();
    coordLabelPanel.add(label);
    JPanel coordPanel = NeoGui.createBorderPanel();
    coordPanel.add(NeoGui.unrelatedHorizontalStrut());
    coordPanel.add(_cboCoordSystem);
    JPanel panCoordinates = NeoGui.createVerticalBoxPanel();
    panCoordinates.add(panEndPoints);
    panCoordinates.add(coordLabelPanel);
    panCoordinates.add(coordPanel);
    panCoordinates.add(NeoGui.relatedVerticalStrut());

    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
    components.add (Arrays.asList(new JComponent[]{lblRsltnCptn,_edtResolution}));
    _panSnapTrgts = new SnapTargetSelectionPanel(_dscptSnapTrgts);
    _panSnapTrgts.addChangeListener(hndlrChange);
    // Hidden until setSceneSpecific provides a scene and widget.
    _panSnapTrgts.setVisible(false);

    JPanel panResolution = NeoGui.createGroupLayoutPanel(components);
    add( panCoordinates );
    add(NeoGui.relatedVerticalStrut());
    add(panResolution);
    add(NeoGui.relatedVerticalStrut());
    add(_panSnapTrgts);
    // The displayer panel is cleared and hidden for this panel.
    _displayerPanel.setVisible(false);
    _displayerPanel.setNoDisplayer();
    add(NeoGui.unrelatedVerticalStrut());
    add(_displayerPanel);
  }

  /*
   * (non-Javadoc)
   * @see
   * star.vis.ui.PointSetCreatePanel#updatePanelFromPointSet()
   */
  @Override
  protected void updatePanelFromPointSet()
  {
    // Loads the generator's endpoints, units, coordinate systems and count into the controls under
    // _inCtrlUpdate, so none of these writes moves the widget; does nothing when there is no point
    // set.
    if (_pSet != null) {
      _inCtrlUpdate = true;
      LinePointGenerator pointGen = (LinePointGenerator)_pSet.getPointGenerator();
      _edtPostn[0].setInternalVector(pointGen.getPoint1().getInternalVector());
      _edtPostn[1].setInternalVector(pointGen.getPoint2().getInternalVector());
      for (int i=0; i < 3; i++) {
        _edtPostn[0].setUnits(i, pointGen.getPoint1().getUnits(i));	
        _edtPostn[1].setUnits(i, pointGen.getPoint2().getUnits(i));	
      }
      _edtPostn[0].changeCoordinateSystem(pointGen.getPoint1().getCoordinateSystem());
      _edtPostn[1].changeCoordinateSystem(pointGen.getPoint2().getCoordinateSystem());
      // The combo shows point 1's system; the flag keeps its action handler from re-expressing
      // both editors during the load.
      _cboCoordSystem.setSelectedCoordinateSystem(pointGen.getPoint1().getCoordinateSystem());
      _edtResolution.setValue(pointGen.getNumber());
      _inCtrlUpdate = false;
    }
  }

  /**
   * Update the edit position controls from the line position data. 
   */
  private void refreshPositionControls() 
  {
    // Requires _wdgtLine to be non-null.
    final double[] startPos = _wdgtLine.getStartPosition().toDoubleArray();
    final double[] endPos = _wdgtLine.getEndPosition().toDoubleArray();
    refreshPositionControls(startPos,endPos);
  }

  /**
   * Update the edit position controls from the given line.
   * @param lw The line
   */
  private void refreshPositionControls(final LineWidget lw) 
  {
    final double[] startPos = lw.getStartPosition().toDoubleArray();
    final double[] endPos = lw.getEndPosition().toDoubleArray();
    refreshPositionControls(startPos, endPos);
  }

  /**
   * Update the edit position controls from the given start and end positions.
   * @param startPos The starting position
   * @param endPos The ending position
   */
  private void refreshPositionControls(final double[] startPos, final double[] endPos) 
  {
    // Restores the previous flag value instead of clearing it, so a caller already inside a
    // guarded section keeps its guard after this returns.
    final boolean prevState = _inCtrlUpdate;
    _inCtrlUpdate = true;
    _edtPostn[0].setSILabValue(startPos);
    _edtPostn[1].setSILabValue(endPos);
    _inCtrlUpdate = prevState;
  }

  /**
   * Update the widget display from the position edit data.
   */
  private void updateWidgetDisplay()
  {
    // Guarded so the widget's change notification does not overwrite the editors; requires
    // _wdgtLine to be non-null.
    _inWdgtUpdate = true;
    DoubleVector vctPostnStart = new DoubleVector(_edtPostn[0].getSILabValue());
    DoubleVector vctPostnEnd = new DoubleVector(_edtPostn[1].getSILabValue());
    _wdgtLine.setPositions(vctPostnStart, vctPostnEnd);
    _inWdgtUpdate = false;

  }

  /**
   * Class handling line widget changes.
   */
  private class LineWidgetObserver extends LineNotifier.LineNotifyReceiver {
    /*
     * (non-Javadoc)
     * @see star.vis.LineNotifier.LineNotifyReceiver#changedEvent(double[], double[])
     */
    @Override    
    protected void changedEvent(final double[] startPos, final double[] endPos) 
    {
      // Only widget changes the panel did not cause itself, such as user drags, reach the editors.
      if (!_inWdgtUpdate)      
        refreshPositionControls(startPos, endPos);      
    }
  };
  
  /**
   * Observer to handle changes in the position edit widgets.
   */
  class PositionEditObserver implements Observer 
  {
    /*
     * (non-Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    public void update(final Observable observable, final Object arg) 
    {
      // Ignored while the panel writes its own controls or before a widget exists. After pushing
      // the editors into the widget, the widget's positions are read back so the editors match it,
      // then the scene pipeline is updated to redraw.
      if (!_inCtrlUpdate && (_wdgtLine != null)) {
        updateWidgetDisplay();
        refreshPositionControls(_wdgtLine);
        _scene.updatePipeline();
      }
    }
  }

  /**
   * Event processing class for various actions.
   */
  class ActionEventHandler implements ActionListener 
  {
    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(final ActionEvent evt) 
    {
      // Both editors are switched inside the guard so their own edit notifications do not push a
      // half-changed pair to the widget; the widget is then updated once from both editors.
      if (!_inCtrlUpdate) {
        Object src = evt.getSource();
        if (src == _cboCoordSystem) {
          _inCtrlUpdate = true;
          CoordinateSystem csys = (CoordinateSystem)_cboCoordSystem.getSelectedItem();
          for (int i=0; i <= 1; i++)
            _edtPostn[i].resetCoordinateSystem(csys);
          _inCtrlUpdate = false;
          if (_wdgtLine != null) {
            updateWidgetDisplay();
            _scene.updatePipeline();
          }
        }
      }
    }
  }

  /**
   * Set the line start and end positions based on a given collection of parts. 
   * @param clctn The collection of parts
   */
  private void notifySnapTargetsChanged(final Collection<NamedObject> clctn) 
  {
    // Does nothing without a widget, with a null or empty selection, or when the computed bounds
    // are not initialised.
    if ((_wdgtLine != null) && (clctn != null) && !clctn.isEmpty()) {
      Bounds3D bounds = _scene.getDrawableScene().computeBoundsForParts(clctn);
      if (bounds.verifyInitialized()) {
        // The line spans the primary axis from lower to upper bound and passes through the
        // midpoint of the other two axes. For example, bounds x 0..4, y 0..1, z 2..3 with x
        // primary give start (0, 0.5, 2.5) and end (4, 0.5, 2.5).
        int axisPrimary = bounds.findPrimaryAxis();
        double[] startPoint = new double[3];
        double[] endPoint = new double[3];
        for (int axis = 0; axis <=2; axis++) {
          if (axis == axisPrimary) {
            startPoint[axis] = bounds.getLower(axis);
            endPoint[axis] = bounds.getUpper(axis);
          } else {
            endPoint[axis] = startPoint[axis] = bounds.computeMidpoint(axis);
          }
        }
        DoubleVector vctStartPoint = new DoubleVector(startPoint);
        DoubleVector vctEndPoint = new DoubleVector(endPoint);
        // The guard keeps the widget's notification out of the editors; refreshPositionControls
        // then copies the final positions into them.
        _inWdgtUpdate = true;
        _wdgtLine.setPositions(vctStartPoint, vctEndPoint);
        _scene.updatePipeline();
        _inWdgtUpdate = false;
        refreshPositionControls();
      }
    }
  }

  /**
   * Event handler for change events.
   */
  class ChangeEventHandler implements ChangeListener
  {
    /*
     * (non-Javadoc)
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(final ChangeEvent evt) 
    {
      // Reacts only to the snap target panel, and only outside control updates.
      if (!_inCtrlUpdate) {
        Object src = evt.getSource();
        if (src == _panSnapTrgts) {
          notifySnapTargetsChanged(_panSnapTrgts.getSelectedTargets());
        }
      }
    }
  }
}
