/*
 * Builds an OK/Cancel dialog where the user picks one threshold criterion and enters its limits,
 * then passes them to the surface mesh widget's select controller. The criteria are geometric
 * region, edge length, dihedral angle, face area, face quality and CAD association, plus
 * model-topology association when the widget has a SurfaceMeshWidgetDebugController. The
 * constructor builds one panel per criterion inside a CardLayout. The threshold combo box switches
 * cards because each item string is also that card's key. The geometric panel nests a second
 * CardLayout whose point editors pass coordinates to each other when the sub-mode changes. On OK,
 * onOk picks the handler for the selected criterion, and that handler reads the fields and calls
 * one of four controller variants chosen by the integer stored through setMode.
 */
package star.meshing.ui;

import com.klg.jclass.util.swing.JCGridLayout;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoDoubleField;
import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.Simulation;
import star.common.Units;
import star.common.Vector3;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.CoordinateEditorPanel;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.SurfaceMeshWidgetDebugController;

/**
 * The dialog title comes from this annotation. The static String constants below are resolved
 * through Localizer.getField and are used as labels, combo items and CardLayout keys, so every
 * equals comparison in this class compares localized text.
 */
@StarDialog(title = "Threshold Selection")
public class ThresholdRangeDialog extends OkCancelDialog
{
  /**
   * MIN_RANGE and MAX_RANGE title the two corner editors of the min-point/max-point box. POINT
   * titles both single-point editors.
   */
  @StarField(value = "Min Range") public static final String MIN_RANGE = Localizer
    .getField("MIN_RANGE");
  @StarField(value = "Max Range") public static final String MAX_RANGE = Localizer
    .getField("MAX_RANGE");
  @StarField(value = "Point") public static final String POINT = Localizer
    .getField("POINT");
  /**
   * Title of the border around the criterion selector at the top of the dialog.
   */
  @StarField(value = "Select Threshold") public static final String SELECT_THRESHOLD = Localizer
    .getField("SELECT_THRESHOLD");
  /**
   * Each criterion name is both an item of _thresholdSelector and the key of its card in _cards.
   * changedThreshold and onOk only work while the two sets match exactly.
   */
  @StarField(value = "Geometric Range") public static final String GEOM_RANGE = Localizer
    .getField("GEOM_RANGE");
  @StarField(value = "Coordinate System") public static final String COORD_SYSTEM = Localizer
    .getField("COORD_SYSTEM");
  /**
   * Edge length labels and the angle, area and quality labels below title each range card and the
   * rows of its min/max grid.
   */
  @StarField(value = "Edge Length") public static final String EDGE_LENGTH = Localizer
    .getField("EDGE_LENGTH");
  @StarField(value = "Min Length") public static final String MIN_EDGE_LENGTH = Localizer
    .getField("MIN_EDGE_LENGTH");
  @StarField(value = "Max Length") public static final String MAX_EDGE_LENGTH = Localizer
    .getField("MAX_EDGE_LENGTH");
  @StarField(value = "Dihedral Angle") public static final String DIHEDRAL_ANGLE = Localizer
    .getField("DIHEDRAL_ANGLE");
  @StarField(value = "Min Angle") public static final String MIN_ANGLE = Localizer
    .getField("MIN_ANGLE");
  @StarField(value = "Max Angle") public static final String MAX_ANGLE = Localizer
    .getField("MAX_ANGLE");
  @StarField(value = "Face Area") public static final String FACE_AREA = Localizer
    .getField("FACE_AREA");
  @StarField(value = "Min Area") public static final String MIN_AREA = Localizer
    .getField("MIN_AREA");
  @StarField(value = "Max Area") public static final String MAX_AREA = Localizer
    .getField("MAX_AREA");
  @StarField(value = "Face Quality") public static final String FACE_QUALITY = Localizer
    .getField("FACE_QUALITY");
  @StarField(value = "Min Quality") public static final String MIN_QUALITY = Localizer
    .getField("MIN_QUALITY");
  @StarField(value = "Max Quality") public static final String MAX_QUALITY = Localizer
    .getField("MAX_QUALITY");
  /**
   * Every min/max mode combo box offers these four range modes in this order. The OK handlers map
   * them to the integers 0 to 3 in the same order.
   */
  @StarField(value = "Between Min and Max") public static final String BETWEEN = Localizer
    .getField("BETWEEN");
  @StarField(value = "Above Min") public static final String ABOVE = Localizer
    .getField("ABOVE");
  @StarField(value = "Below Max") public static final String BELOW = Localizer
    .getField("BELOW");
  @StarField(
    value = "Below Min and Above Max") public static final String BELOW_MIN_ABOVE_MAX = Localizer
      .getField("BELOW_MIN_ABOVE_MAX");
  /**
   * Labels for the CAD association card. Its combo box offers only the three same-kind items: face
   * on face, edge on edge, vertex on vertex.
   */
  @StarField(value = "CAD Association") public static final String CAD_ASSOC = Localizer
    .getField("CAD_ASSOC");
  @StarField(
    value = "Select NOT Associated With CAD") public static final String SELECT_NOT_CAD = Localizer
      .getField("SELECT_NOT_CAD");
  @StarField(
    value = "Faces on CAD Face") public static final String FACE_CAD_FACE = Localizer
      .getField("FACE_CAD_FACE");
  @StarField(
    value = "Edges on CAD Edge") public static final String EDGE_CAD_EDGE = Localizer
      .getField("EDGE_CAD_EDGE");
  @StarField(
    value = "Vertices on CAD Vertex") public static final String VERTEX_CAD_VERTEX = Localizer
      .getField("VERTEX_CAD_VERTEX");

  /**
   * Model topology labels are only shown when the widget reports a
   * SurfaceMeshWidgetDebugController, because both the card and the selector item are added under
   * that test.
   */
  @StarField(
    value = "Model Topology Association") public static final String MODEL_TOPO_ASSOC = Localizer
      .getField("MODEL_TOPO_ASSOC");
  @StarField(
    value = "Select NOT Associated With Model Topology") public static final String SELECT_NOT_MODEL = Localizer
      .getField("SELECT_NOT_MODEL");
  @StarField(
    value = "Faces on Model Face") public static final String FACE_MODEL_FACE = Localizer
      .getField("FACE_MODEL_FACE");
  @StarField(
    value = "Edges on Model Edge") public static final String EDGE_MODEL_EDGE = Localizer
      .getField("EDGE_MODEL_EDGE");
  @StarField(
    value = "Vertices on Model Vertex") public static final String VERTEX_MODEL_VERTEX = Localizer
      .getField("VERTEX_MODEL_VERTEX");
  /**
   * These mixed-kind labels, such as edges on a face, are not items of either association combo
   * box. cadAssocOnOk and modelTopoAssocOnOk map them to the codes 1, 3 and 4.
   */
  @StarField(
    value = "Edges on CAD Face") public static final String EDGE_CAD_FACE = Localizer
      .getField("EDGE_CAD_FACE");
  @StarField(
    value = "Vertices on CAD Face") public static final String VERTEX_CAD_FACE = Localizer
      .getField("VERTEX_CAD_FACE");
  @StarField(
    value = "Vertices on CAD Edge") public static final String VERTEX_CAD_EDGE = Localizer
      .getField("VERTEX_CAD_EDGE");
  @StarField(
    value = "Edges on model Face") public static final String EDGE_MODEL_FACE = Localizer
      .getField("EDGE_MODEL_FACE");
  @StarField(
    value = "Vertices on model Face") public static final String VERTEX_MODEL_FACE = Localizer
      .getField("VERTEX_MODEL_FACE");
  @StarField(
    value = "Vertices on model Edge") public static final String VERTEX_MODEL_EDGE = Localizer
      .getField("VERTEX_MODEL_EDGE");

  // Geometric Range Options
  @StarField(value = "Min-point, Max-point")
  public static final String BOX_MIN_MAX = Localizer.getField("BOX_MIN_MAX");
  /**
   * SPHERE_POINT and BOX_POINT share the point/distance card, which is registered under the
   * SPHERE_POINT key only.
   */
  @StarField(value = "Sphere Around Point")
  public static final String SPHERE_POINT = Localizer.getField("SPHERE_POINT");
  @StarField(value = "Box Around Point")
  public static final String BOX_POINT = Localizer.getField("BOX_POINT");
  /**
   * The closest-N-faces card has its own point editor next to the N spinner, so its point is kept
   * apart from the sphere and box point.
   */
  @StarField(value = "Closest N Faces")
  public static final String CLOSEST_N_FACES = Localizer
    .getField("CLOSEST_N_FACES");
  @StarField(value = "    N") public static final String N = Localizer
    .getField("N");
  @StarField(
    value = "Include Partially Contained") public static final String INCLUDE_INTERSECTING = Localizer
      .getField("INCLUDE_INTERSECTING");
  /**
   * The geometric mode listener switches the distance label between HALF_DISTANCE for the box
   * around a point and RADIUS for the sphere.
   */
  @StarField(value = "Half-Distance")
  public static final String HALF_DISTANCE = Localizer.getField("HALF_DISTANCE");
  @StarField(value = "   Radius    ")
  public static final String RADIUS = Localizer.getField("RADIUS");

  /**
   * Shared label placed in front of every mode selector in the dialog.
   */
  @StarField(value = "Select")
  public static final String SELECT = Localizer.getField("SELECT");

  /**
   * The owning widget panel. It supplies the widget and is handed to the coordinate-system combo
   * box.
   */
  private SurfaceMeshWidgetPanel _panel = null;
  private JPanel _selectThresholdPanel = null;
  private JPanel _csysPanel = null;

  /**
   * _cardsGeomRangeModes holds the geometric sub-mode cards. The panels below are its cards or the
   * mode row above it.
   */
  private JPanel _cardsGeomRangeModes = null;
  private JPanel _geomRangeModePanel = null;
  private JPanel _pointDistancePanel = null;
  private JPanel _pointNFacesPanel = null;
  private JPanel _minMaxGeomRangePanel = null;

  /**
   * _cards switches between criterion panels. _masterPanel stacks the selector above _cards and is
   * the panel getContent returns.
   */
  private JPanel _cards = null;
  private JPanel _masterPanel = null;
  private JPanel _geometricRangePanel = null;
  private JPanel _edgeLengthRangePanel = null;
  private JPanel _dihedralAngleRangePanel = null;
  private JPanel _faceAreaRangePanel = null;
  private JPanel _faceQualityRangePanel = null;
  private JPanel _cadAssocRangePanel = null;
  private JPanel _modelTopoAssocRangePanel = null;

  /**
   * Coordinate editors: two corners for the min/max box, one point shared by the sphere and box
   * modes, and a separate point for the closest-N mode. The geometric mode listener copies values
   * between them.
   */
  private CoordinateEditorPanel _minRangePanel = null;
  private CoordinateEditorPanel _maxRangePanel = null;
  private CoordinateEditorPanel _geomPointPanel = null;
  private CoordinateEditorPanel _geomPointNFacesPanel = null;

  /**
   * The sub-mode shown before the latest combo change, which tells the listener which editor to
   * copy the point from. It starts as BOX_MIN_MAX, the combo's first item.
   */
  private String _prevGeomMode = null;

  /**
   * Picks the controller call made on OK: 3 calls select, 1 multiSelect, 2 deselect and 0
   * subsetSelect. The constructor leaves it at the int default 0, so the subsetSelect variants run
   * until setMode is called. Any other value makes OK issue no controller call.
   */
  private int _mode;

  private JLabel _coordSystemSelectorLabel = null;
  private RepairCoordinateSystemComboBox _coordSystemSelector = null;
  private JLabel _distanceLabel = null;
  private JLabel _nLabel = null;
  private JLabel _iiCheckLabel = null;

  /**
   * Criterion selector; its listener calls changedThreshold to show the matching card.
   */
  private NeoComboBox<String> _thresholdSelector = null;
  /**
   * Unit-aware bound fields. The OK handlers read them as SI values through getDoubleWithUnits,
   * while the two quality fields below carry plain numbers.
   */
  private DoubleWithUnitsField _minEdgeLength = null;
  private DoubleWithUnitsField _maxEdgeLength = null;
  private DoubleWithUnitsField _minAngle = null;
  private DoubleWithUnitsField _maxAngle = null;
  private DoubleWithUnitsField _minArea = null;
  private DoubleWithUnitsField _maxArea = null;
  private DoubleWithUnitsField _distance = null;
  private NeoDoubleField _minQuality = null;
  private NeoDoubleField _maxQuality = null;

  /**
   * One mode combo per numeric criterion. Each listener enables only the bound fields that the
   * chosen mode uses.
   */
  private NeoComboBox<String> _minMaxELMode = null;
  private NeoComboBox<String> _minMaxAngleMode = null;
  private NeoComboBox<String> _minMaxAreaMode = null;
  private NeoComboBox<String> _minMaxQualityMode = null;

  /**
   * Association kind selectors, and checkboxes whose state is passed as the NOT-associated flag.
   */
  private NeoComboBox<String> _cadSelectMode = null;
  private NeoComboBox<String> _modelTopoSelectMode = null;
  private JCheckBox _cadNotAssoc = null;
  private JCheckBox _modelTopoNotAssoc = null;

  /**
   * Geometric inputs: the include-partially-contained checkbox, the N spinner and the sub-mode
   * combo.
   */
  private JCheckBox _geomIncludeIntersecting = null;
  private JSpinner _nSpinner = null;
  private NeoComboBox<String> _geomPointMode = null;

  protected Simulation _sim = null;

  /**
   * Taken from the panel at construction. Every OK handler gets its select controller from this
   * widget.
   */
  private SurfaceMeshWidgetBase _widget;

  /**
   * Builds every panel up front, so all fields exist before any listener or OK handler can run.
   * GeometricRangePanel is added first, which makes it the card CardLayout shows at start,
   * matching GEOM_RANGE as the selector's first item.
   */
  public ThresholdRangeDialog(Simulation sim, SurfaceMeshWidgetPanel panel)
  {
    _panel = panel;
    _sim = sim;
    _widget = panel.getWidget();

    _cards = new JPanel(new CardLayout());
    _cards.add(GeometricRangePanel(), GEOM_RANGE);
    _cards.add(EdgeLengthRangePanel(), EDGE_LENGTH);
    _cards.add(DihedralAngleRangePanel(), DIHEDRAL_ANGLE);
    _cards.add(FaceAreaRangePanel(), FACE_AREA);
    _cards.add(FaceQualityRangePanel(), FACE_QUALITY);
    _cards.add(CadAssocRangePanel(), CAD_ASSOC);
    // The model-topology card is added under the same hasController test that SelectThresholdPanel
    // uses for its combo item, so card keys and items stay in step.
    SurfaceMeshWidgetBase w = panel.getWidget();
    if (w.hasController(SurfaceMeshWidgetDebugController.class) != null)
      _cards.add(ModelTopoAssocRangePanel(), MODEL_TOPO_ASSOC);

    _masterPanel = NeoGui.createVerticalBoxPanel();
    // Empty border of 10 pixels on the top, left and right, with none at the bottom, around the
    // stacked content.
    _masterPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    _masterPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
    _masterPanel.add(SelectThresholdPanel());
    _masterPanel.add(NeoGui.relatedVerticalStrut());
    _masterPanel.add(_cards);
  }


  /**
   * Turns off toolbar mode on the selected scene's generic interactor, then lets the base dialog
   * show itself.
   */
  @Override
  public void show(SimulationProcessObject spo) {
    _widget.getSimulation().getSceneManager().getSelectedScene()
            .getGenericInteractor().setToolbarMode(false);
    super.show(spo);
  }


  /**
   * Creates the criterion combo box and wraps it in a titled panel. Selecting an item fires
   * changedThreshold, which shows the card whose key equals the selected string.
   */
  private JPanel SelectThresholdPanel()
  {

    String[] thresholdStrings =
    {GEOM_RANGE, EDGE_LENGTH, DIHEDRAL_ANGLE, FACE_AREA, FACE_QUALITY,
     CAD_ASSOC};
    _thresholdSelector = new NeoComboBox<>(thresholdStrings);
    // The debug-only item is added after the fixed six, so it is always last in the list.
    if (_widget.hasController(SurfaceMeshWidgetDebugController.class) != null)
      _thresholdSelector.addItem(MODEL_TOPO_ASSOC);

    _thresholdSelector.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        changedThreshold();
      }
    });

    _thresholdSelector.setEnabled(true);

    _selectThresholdPanel = new JPanel();
    _selectThresholdPanel
      .setBorder(NeoGui.createTitledNoSpacedBorder(SELECT_THRESHOLD));
    // A one-component GroupLayout with automatic gaps gives the combo box standard insets inside
    // the titled border.
    GroupLayout selectLayout = new GroupLayout(_selectThresholdPanel);
    _selectThresholdPanel.setLayout(selectLayout);
    selectLayout.setAutoCreateGaps(true);
    selectLayout.setAutoCreateContainerGaps(true);
    selectLayout.setHorizontalGroup(selectLayout.createSequentialGroup()
      .addGroup(selectLayout
        .createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(_thresholdSelector)));
    selectLayout.setVerticalGroup(selectLayout.createSequentialGroup()
      .addGroup(selectLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(_thresholdSelector)));
    return _selectThresholdPanel;
  }

  /**
   * All four coordinate editors start at the origin in the lab coordinate system.
   * changedCoordSystem later rebases them together.
   */
  private JPanel GeometricRangePanel()
  {
    _minRangePanel = new CoordinateEditorPanel(MIN_RANGE,
                                               new double[]
    {0, 0, 0}, _sim,
                                               _sim.getCoordinateSystemManager()
                                                 .getLabCoordinateSystem(),
                                               true, false);
    _maxRangePanel = new CoordinateEditorPanel(MAX_RANGE,
                                               new double[]
    {0, 0, 0}, _sim,
                                               _sim.getCoordinateSystemManager()
                                                 .getLabCoordinateSystem(),
                                               true, false);
    _geomPointPanel = new CoordinateEditorPanel(POINT, new double[]
    {0, 0, 0}, _sim,
                                                _sim
                                                  .getCoordinateSystemManager()
                                                  .getLabCoordinateSystem(),
                                                true, false);
    _geomPointNFacesPanel = new CoordinateEditorPanel(POINT, new double[]
    {0, 0, 0}, _sim,
                                                      _sim
                                                        .getCoordinateSystemManager()
                                                        .getLabCoordinateSystem(),
                                                      true, false);

    // Coordinate System selector
    _coordSystemSelectorLabel = new JLabel(COORD_SYSTEM);

    JPanel _coordSystemSelectorLabelPanel = NeoGui
      .createHorizontalBoxPanel();
    _coordSystemSelectorLabelPanel.add(_coordSystemSelectorLabel);

    // The coordinate-system combo box is built with CsysMode.ALL. Its listener rebases every point
    // editor through changedCoordSystem.
    _coordSystemSelector = new RepairCoordinateSystemComboBox(_panel, _sim,
                                                              RepairCoordinateSystemComboBox.CsysMode.ALL,
                                                              false);
    _coordSystemSelector.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        changedCoordSystem();
      }
    });

    _coordSystemSelector.setEnabled(true);
    _coordSystemSelectorLabel.setEnabled(true);

    JPanel csysSelectorPanel = NeoGui.createHorizontalBoxPanel();
    csysSelectorPanel.add(_coordSystemSelector);

    _csysPanel = NeoGui.createVerticalBoxPanel();
    _csysPanel.add(NeoGui.relatedVerticalStrut());
    _csysPanel.add(_coordSystemSelectorLabelPanel);
    _csysPanel.add(csysSelectorPanel);

    // The two box corners sit side by side on a single card.
    _minMaxGeomRangePanel = NeoGui.createHorizontalBoxPanel();
    _minMaxGeomRangePanel.add(_minRangePanel);
    _minMaxGeomRangePanel.add(_maxRangePanel);

    JLabel geomPointSelectorLabel = new JLabel(SELECT);
    // Item order sets the initial sub-mode. BOX_MIN_MAX comes first, which matches both the first
    // card added to _cardsGeomRangeModes and the starting value of _prevGeomMode.
    Vector<String> geomPointModeStrings = new Vector<>();
    geomPointModeStrings.add(BOX_MIN_MAX);
    geomPointModeStrings.add(SPHERE_POINT);
    geomPointModeStrings.add(BOX_POINT);
    geomPointModeStrings.add(CLOSEST_N_FACES);
    _geomPointMode = new NeoComboBox<>();
    _geomPointMode.setItems(geomPointModeStrings);

    _geomRangeModePanel = NeoGui.createHorizontalBoxPanel();
    _geomRangeModePanel.add(geomPointSelectorLabel);
    _geomRangeModePanel.add(NeoGui.relatedHorizontalStrut());
    _geomRangeModePanel.add(_geomPointMode);

    // Defaults to 1.0 in the simulation's preferred length units. It acts as a radius or a
    // half-distance depending on the sub-mode.
    _distance = new DoubleWithUnitsField(1.0, getLengthUnits(_sim));
    _distanceLabel = new JLabel(RADIUS);
    // SpinnerNumberModel(5, 1, 1000, 1) starts at 5 and steps by 1, with minimum 1 and maximum
    // 1000, so the spinner editor keeps N within 1 to 1000.
    _nSpinner = new JSpinner(new SpinnerNumberModel(5, 1, 1000, 1));
    _nLabel = new JLabel(N);
    JPanel distancePanel = NeoGui.createVerticalBoxPanel();
    // Four stacked rows: a 25-pixel spacer, the distance label, a small strut and the distance
    // field.
    distancePanel.setLayout(new JCGridLayout(4, 1));
    distancePanel.add(Box.createVerticalStrut(25));
    distancePanel.add(_distanceLabel);
    distancePanel.add(NeoGui.minimumVerticalStrut());
    distancePanel.add(_distance);

    JPanel nPanel = NeoGui.createHorizontalBoxPanel();
    // A single row of three cells: the N label, a strut and the spinner.
    nPanel.setLayout(new JCGridLayout(1, 3));
    nPanel.add(_nLabel);
    nPanel.add(NeoGui.minimumHorizontalStrut());
    nPanel.add(_nSpinner);

    JPanel nnPanel = NeoGui.createVerticalBoxPanel();
    // A 38-pixel spacer above the N row.
    nnPanel.add(Box.createVerticalStrut(38));
    nnPanel.add(nPanel);

    _iiCheckLabel = new JLabel(INCLUDE_INTERSECTING);
    _geomIncludeIntersecting = new JCheckBox();
    JPanel iiCheckPanel = NeoGui.createHorizontalBoxPanel();
    iiCheckPanel.add(_geomIncludeIntersecting);
    iiCheckPanel.add(NeoGui.relatedHorizontalStrut());
    iiCheckPanel.add(_iiCheckLabel);

    JPanel pointDistancePanel = NeoGui.createHorizontalBoxPanel();
    // Y alignment 1.0 is bottom alignment, so the horizontal box lines up the bottoms of the point
    // editor and the distance column. The same is done for the N-faces row below.
    _geomPointPanel.setAlignmentY((float) 1.0);
    distancePanel.setAlignmentY((float) 1.0);
    pointDistancePanel.add(_geomPointPanel);
    pointDistancePanel.add(distancePanel);

    // The include checkbox sits above the point/distance row on the same card.
    _pointDistancePanel = NeoGui.createVerticalBoxPanel();
    _pointDistancePanel.add(iiCheckPanel);
    _pointDistancePanel.add(pointDistancePanel);

    _pointNFacesPanel = NeoGui.createHorizontalBoxPanel();
    _geomPointNFacesPanel.setAlignmentY((float) 1.0);
    nnPanel.setAlignmentY((float) 1.0);
    _pointNFacesPanel.add(_geomPointNFacesPanel);
    _pointNFacesPanel.add(nnPanel);

    // Cards are keyed by the sub-mode strings, so the listener below can show them by name.
    _cardsGeomRangeModes = new JPanel(new CardLayout());
    _cardsGeomRangeModes.add(_minMaxGeomRangePanel, BOX_MIN_MAX);
    _cardsGeomRangeModes.add(_pointDistancePanel, SPHERE_POINT);
    _cardsGeomRangeModes.add(_pointNFacesPanel, CLOSEST_N_FACES);

    _geometricRangePanel = NeoGui.createVerticalBoxPanel();
    _geometricRangePanel.setBorder(NeoGui.createTitledBorder(GEOM_RANGE, 10));
    _geometricRangePanel.add(_geomRangeModePanel);
    _geometricRangePanel.add(NeoGui.relatedVerticalStrut());
    _geometricRangePanel.add(NeoGui.relatedVerticalStrut());
    _geometricRangePanel.add(_cardsGeomRangeModes);
    // The coordinate-system selector sits below the sub-mode cards, so it stays visible for every
    // sub-mode.
    _geometricRangePanel.add(_csysPanel);

    _prevGeomMode = BOX_MIN_MAX;
    // On each sub-mode change, copies the current point from the previous sub-mode's editor into
    // the new one, then shows the matching card. From CLOSEST_N_FACES to BOX_MIN_MAX, the min
    // corner takes the N-faces point and the max corner is left alone. From SPHERE_POINT to
    // BOX_POINT nothing is copied, because both modes use _geomPointPanel.
    _geomPointMode.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        String selectedMode = (String) _geomPointMode.getSelectedItem();

        // Picking the mode already shown copies nothing and only shows its card again.
        if (selectedMode.equals(BOX_MIN_MAX))
        {
          if (_prevGeomMode.equals(SPHERE_POINT)
              || _prevGeomMode.equals(BOX_POINT))
          {
            // Only the min corner takes the point; the max corner keeps whatever it held.
            _minRangePanel.setSIValue(_geomPointPanel.getSIValue());
          }
          if (_prevGeomMode.equals(CLOSEST_N_FACES))
          {
            _minRangePanel.setSIValue(_geomPointNFacesPanel.getSIValue());
          }

          CardLayout cl = (CardLayout) (_cardsGeomRangeModes.getLayout());
          cl.show(_cardsGeomRangeModes, BOX_MIN_MAX);
        }
        if (selectedMode.equals(SPHERE_POINT))
        {
          if (_prevGeomMode.equals(BOX_MIN_MAX))
          {
            _geomPointPanel.setSIValue(_minRangePanel.getSIValue());

          }
          if (_prevGeomMode.equals(CLOSEST_N_FACES))
          {
            _geomPointPanel.setSIValue(_geomPointNFacesPanel.getSIValue());
          }
          // The shared distance field means a radius here; BOX_POINT relabels it as a
          // half-distance.
          _distanceLabel.setText(RADIUS);

          CardLayout cl = (CardLayout) (_cardsGeomRangeModes.getLayout());
          cl.show(_cardsGeomRangeModes, SPHERE_POINT);
        }
        if (selectedMode.equals(BOX_POINT))
        {
          if (_prevGeomMode.equals(BOX_MIN_MAX))
          {
            _geomPointPanel.setSIValue(_minRangePanel.getSIValue());
          }
          if (_prevGeomMode.equals(CLOSEST_N_FACES))
          {
            _geomPointPanel.setSIValue(_geomPointNFacesPanel.getSIValue());
          }
          _distanceLabel.setText(HALF_DISTANCE);

          CardLayout cl = (CardLayout) (_cardsGeomRangeModes.getLayout());
          // box mode shares the point/distance card with sphere mode
          cl.show(_cardsGeomRangeModes, SPHERE_POINT);
        }
        if (selectedMode.equals(CLOSEST_N_FACES))
        {
          if (_prevGeomMode.equals(BOX_MIN_MAX))
          {
            _geomPointNFacesPanel.setSIValue(_minRangePanel.getSIValue());
          }

          if (_prevGeomMode.equals(BOX_POINT)
              || _prevGeomMode.equals(SPHERE_POINT))
          {
            _geomPointNFacesPanel.setSIValue(_geomPointPanel.getSIValue());
          }

          CardLayout cl = (CardLayout) (_cardsGeomRangeModes.getLayout());
          cl.show(_cardsGeomRangeModes, CLOSEST_N_FACES);
        }

        // Updated after all branches, so the next change copies from the editor that was just
        // shown.
        _prevGeomMode = selectedMode;
      }
    });

    return _geometricRangePanel;
  }

  /**
   * Detaches the local coordinate-system change observer held by the coordinate-system combo box.
   */
  public void onClose()
  {

    _coordSystemSelector.removeLocalCsysChangeObserver();
  }

  /**
   * Bounds default to 0.0 and 1.0 in preferred length units. The mode listener enables both bounds
   * for BETWEEN and BELOW_MIN_ABOVE_MAX, only the min for ABOVE, and only the max for BELOW.
   * Fields keep their starting enabled state until the first action event.
   */
  private JPanel EdgeLengthRangePanel()
  {
    _minEdgeLength = new DoubleWithUnitsField(0.0, getLengthUnits(_sim));
    _maxEdgeLength = new DoubleWithUnitsField(1.0, getLengthUnits(_sim));

    final JLabel elModeSelectorLabel = new JLabel(SELECT, SwingConstants.RIGHT);
    final JLabel minEdgeLengthLabel = new JLabel(MIN_EDGE_LENGTH,
                                                 SwingConstants.RIGHT);
    final JLabel maxEdgeLengthLabel = new JLabel(MAX_EDGE_LENGTH,
                                                 SwingConstants.RIGHT);

    _minMaxELMode = new NeoComboBox<>(new String[]
    {BETWEEN, ABOVE, BELOW, BELOW_MIN_ABOVE_MAX});

    _minMaxELMode.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        String selectedMode = (String) _minMaxELMode.getSelectedItem();

        if (selectedMode.equals(BETWEEN)
            || selectedMode.equals(BELOW_MIN_ABOVE_MAX))
        {
          _minEdgeLength.setEnabled(true);
          _maxEdgeLength.setEnabled(true);
        }
        if (selectedMode.equals(ABOVE))
        {
          _minEdgeLength.setEnabled(true);
          _maxEdgeLength.setEnabled(false);
        }
        if (selectedMode.equals(BELOW))
        {
          _minEdgeLength.setEnabled(false);
          _maxEdgeLength.setEnabled(true);
        }
      }
    });

    _minMaxELMode.setEnabled(true);

    _edgeLengthRangePanel = new JPanel();
    _edgeLengthRangePanel
      .setBorder(NeoGui.createTitledNoSpacedBorder(EDGE_LENGTH));

    // Places the label, combo and bound fields in the shared two-column grid built by RangeLayout.
    RangeLayout(_edgeLengthRangePanel, elModeSelectorLabel, minEdgeLengthLabel,
                maxEdgeLengthLabel, _minMaxELMode, _minEdgeLength,
                _maxEdgeLength);

    return _edgeLengthRangePanel;
  }

  /**
   * Same pattern as edge length. Bounds are in the units from getAngleUnits, which are degrees,
   * with defaults 0.0 and 1.0.
   */
  private JPanel DihedralAngleRangePanel()
  {
    _minAngle = new DoubleWithUnitsField(0.0, getAngleUnits(_sim));
    _maxAngle = new DoubleWithUnitsField(1.0, getAngleUnits(_sim));

    final JLabel angleModeSelectorLabel = new JLabel(SELECT, SwingConstants.RIGHT);
    final JLabel minAngleLabel = new JLabel(MIN_ANGLE, SwingConstants.RIGHT);
    final JLabel maxAngleLabel = new JLabel(MAX_ANGLE, SwingConstants.RIGHT);

    _minMaxAngleMode = new NeoComboBox<>(new String[]
    {BETWEEN, ABOVE, BELOW, BELOW_MIN_ABOVE_MAX});

    _minMaxAngleMode.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        String selectedMode = (String) _minMaxAngleMode.getSelectedItem();

        if (selectedMode.equals(BETWEEN)
            || selectedMode.equals(BELOW_MIN_ABOVE_MAX))
        {
          _minAngle.setEnabled(true);
          _maxAngle.setEnabled(true);
        }
        if (selectedMode.equals(ABOVE))
        {
          _minAngle.setEnabled(true);
          _maxAngle.setEnabled(false);
        }
        if (selectedMode.equals(BELOW))
        {
          _minAngle.setEnabled(false);
          _maxAngle.setEnabled(true);
        }
      }
    });

    _minMaxAngleMode.setEnabled(true);

    _dihedralAngleRangePanel = new JPanel();
    _dihedralAngleRangePanel
      .setBorder(NeoGui.createTitledNoSpacedBorder(DIHEDRAL_ANGLE));

    RangeLayout(_dihedralAngleRangePanel, angleModeSelectorLabel,
                minAngleLabel, maxAngleLabel, _minMaxAngleMode, _minAngle,
                _maxAngle);

    return _dihedralAngleRangePanel;
  }

  /**
   * Same pattern as edge length, with bounds in the preferred area units (length squared) and
   * defaults 0.0 and 1.0.
   */
  private JPanel FaceAreaRangePanel()
  {
    _minArea = new DoubleWithUnitsField(0.0, getPreferredAreaUnits(_sim));
    _maxArea = new DoubleWithUnitsField(1.0, getPreferredAreaUnits(_sim));

    final JLabel areaModeSelectorLabel = new JLabel(SELECT, SwingConstants.RIGHT);
    final JLabel minAreaLabel = new JLabel(MIN_AREA, SwingConstants.RIGHT);
    final JLabel maxAreaLabel = new JLabel(MAX_AREA, SwingConstants.RIGHT);

    _minMaxAreaMode = new NeoComboBox<>(new String[]
    {BETWEEN, ABOVE, BELOW, BELOW_MIN_ABOVE_MAX});

    _minMaxAreaMode.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        String selectedMode = (String) _minMaxAreaMode.getSelectedItem();

        if (selectedMode.equals(BETWEEN)
            || selectedMode.equals(BELOW_MIN_ABOVE_MAX))
        {
          _minArea.setEnabled(true);
          _maxArea.setEnabled(true);
        }
        if (selectedMode.equals(ABOVE))
        {
          _minArea.setEnabled(true);
          _maxArea.setEnabled(false);
        }
        if (selectedMode.equals(BELOW))
        {
          _minArea.setEnabled(false);
          _maxArea.setEnabled(true);
        }
      }
    });

    _minMaxAreaMode.setEnabled(true);

    _faceAreaRangePanel = new JPanel();
    _faceAreaRangePanel.setBorder(NeoGui.createTitledNoSpacedBorder(FACE_AREA));

    RangeLayout(_faceAreaRangePanel, areaModeSelectorLabel, minAreaLabel,
                maxAreaLabel, _minMaxAreaMode, _minArea, _maxArea);

    return _faceAreaRangePanel;
  }

  /**
   * Quality bounds use NeoDoubleField, which has no unit, so faceQualityOnOk reads them with
   * getDoubleValue rather than as SI values.
   */
  private JPanel FaceQualityRangePanel()
  {
    _minQuality = new NeoDoubleField(0.0, 1.0, 10, 0.0);
    _maxQuality = new NeoDoubleField(0.0, 1.0, 10, 0.01);

    final JLabel qualityModeSelectorLabel = new JLabel(SELECT, SwingConstants.RIGHT);
    final JLabel minQualityLabel = new JLabel(MIN_QUALITY, SwingConstants.RIGHT);
    final JLabel maxQualityLabel = new JLabel(MAX_QUALITY, SwingConstants.RIGHT);

    _minMaxQualityMode = new NeoComboBox<>(new String[]
    {BETWEEN, ABOVE, BELOW, BELOW_MIN_ABOVE_MAX});

    _minMaxQualityMode.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        String selectedMode = (String) _minMaxQualityMode.getSelectedItem();

        if (selectedMode.equals(BETWEEN)
            || selectedMode.equals(BELOW_MIN_ABOVE_MAX))
        {
          _minQuality.setEnabled(true);
          _maxQuality.setEnabled(true);
        }
        if (selectedMode.equals(ABOVE))
        {
          _minQuality.setEnabled(true);
          _maxQuality.setEnabled(false);
        }
        if (selectedMode.equals(BELOW))
        {
          _minQuality.setEnabled(false);
          _maxQuality.setEnabled(true);
        }
      }
    });

    _minMaxQualityMode.setEnabled(true);

    _faceQualityRangePanel = new JPanel();
    _faceQualityRangePanel
      .setBorder(NeoGui.createTitledNoSpacedBorder(FACE_QUALITY));

    RangeLayout(_faceQualityRangePanel, qualityModeSelectorLabel,
                minQualityLabel, maxQualityLabel, _minMaxQualityMode,
                _minQuality, _maxQuality);

    return _faceQualityRangePanel;
  }

  /**
   * Offers three association kinds. Through the mapping in cadAssocOnOk they become codes 0 (faces
   * on CAD face), 2 (edges on CAD edge) and 5 (vertices on CAD vertex). The checkbox is passed as
   * the NOT flag.
   */
  private JPanel CadAssocRangePanel()
  {
    String[] cadModeStrings =
    {FACE_CAD_FACE, EDGE_CAD_EDGE, VERTEX_CAD_VERTEX};
    _cadAssocRangePanel = new JPanel();
    _cadAssocRangePanel.setBorder(NeoGui.createTitledNoSpacedBorder(CAD_ASSOC));

    GroupLayout layout = new GroupLayout(_cadAssocRangePanel);
    _cadAssocRangePanel.setLayout(layout);
    layout.setAutoCreateGaps(true);
    layout.setAutoCreateContainerGaps(true);

    final JLabel cadModeSelectorLabel = new JLabel(SELECT);

    _cadSelectMode = new NeoComboBox<>(cadModeStrings);
    _cadNotAssoc = new JCheckBox(SELECT_NOT_CAD);

    // The checkbox and the label/combo pair share one leading column, and the vertical group puts
    // the checkbox on its own row beneath them.
    layout.setHorizontalGroup(layout.createSequentialGroup()
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(_cadNotAssoc).addGroup(layout
          .createSequentialGroup()
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cadModeSelectorLabel))
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(_cadSelectMode)))));
    layout.setVerticalGroup(layout.createSequentialGroup()
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(cadModeSelectorLabel).addComponent(_cadSelectMode))
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(_cadNotAssoc)));

    return _cadAssocRangePanel;
  }

  /**
   * Mirrors the CAD card for model topology. Its three items map to codes 0, 2 and 5 in
   * modelTopoAssocOnOk, and the checkbox supplies the NOT flag.
   */
  private JPanel ModelTopoAssocRangePanel()
  {
    String[] modelTopoModeStrings =
    {FACE_MODEL_FACE, EDGE_MODEL_EDGE, VERTEX_MODEL_VERTEX};
    _modelTopoAssocRangePanel = new JPanel();
    _modelTopoAssocRangePanel
      .setBorder(NeoGui.createTitledNoSpacedBorder(MODEL_TOPO_ASSOC));

    GroupLayout layout = new GroupLayout(_modelTopoAssocRangePanel);
    _modelTopoAssocRangePanel.setLayout(layout);
    layout.setAutoCreateGaps(true);
    layout.setAutoCreateContainerGaps(true);

    final JLabel modelTopoModeSelectorLabel = new JLabel(SELECT);

    _modelTopoSelectMode = new NeoComboBox<>(modelTopoModeStrings);
    _modelTopoNotAssoc = new JCheckBox(SELECT_NOT_MODEL);

    layout.setHorizontalGroup(layout.createSequentialGroup()
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(_modelTopoNotAssoc).addGroup(layout
          .createSequentialGroup()
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(modelTopoModeSelectorLabel))
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(_modelTopoSelectMode)))));
    layout.setVerticalGroup(layout.createSequentialGroup()
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(modelTopoModeSelectorLabel)
        .addComponent(_modelTopoSelectMode))
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(_modelTopoNotAssoc)));

    return _modelTopoAssocRangePanel;
  }

  /**
   * Lays out a three-row, two-column grid with labels on the left and the mode combo and bound
   * fields on the right. Labels keep their preferred size, while right-column components may
   * shrink to 0 or grow to Short.MAX_VALUE to take the spare width. Each row is baseline-aligned.
   */
  private void RangeLayout(JPanel panel, Component selectorLabel,
                           Component minLabel, Component maxLabel,
                           Component modeCombo, Component minRange,
                           Component maxRange)
  {
    GroupLayout layout = new GroupLayout(panel);
    panel.setLayout(layout);
    layout.setAutoCreateGaps(true);
    layout.setAutoCreateContainerGaps(true);

    layout.setHorizontalGroup(layout.createSequentialGroup()
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(selectorLabel, GroupLayout.PREFERRED_SIZE,
                      GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addComponent(minLabel).addComponent(maxLabel))
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(modeCombo, 0,
                      GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(minRange, 0,
                      GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(maxRange, 0,
                      GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    layout.setVerticalGroup(layout.createSequentialGroup()
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(selectorLabel).addComponent(modeCombo))
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(minLabel).addComponent(minRange))
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(maxLabel).addComponent(maxRange)));
    // Linking selectorLabel with each of the other two labels ties all three to one width, the
    // widest, so the right column starts at the same x.
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[]
    {selectorLabel, minLabel});
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[]
    {selectorLabel, maxLabel});
  }

  /**
   * Builds a Dimensions with length exponent 1 and asks the units manager for the preferred units
   * of that dimension. The edge-length and distance fields therefore follow the simulation's
   * length preference.
   */
  private Units getLengthUnits(Simulation sim)
  {
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    return sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
  }

  /**
   * Looks up units by the name "deg", so angle fields are in degrees whatever the preferred angle
   * units are.
   */
  private Units getAngleUnits(Simulation sim)
  {
    Dimensions dims = new Dimensions();
    dims.setAngle(1);
    return sim.getUnitsManager().getUnits("deg");
  }

  /**
   * Length exponent 2 gives the area dimension, and its preferred units are used for the face-area
   * fields.
   */
  private Units getPreferredAreaUnits(Simulation sim)
  {
    Dimensions dims = new Dimensions();
    dims.setLength(2);
    return sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
  }


  /**
   * Stores the action code used at the next OK; see _mode for the mapping. onOk reads it when OK
   * is pressed, so it must be set before then.
   */
  public void setMode(int mode) {
    _mode = mode;
  }


  /**
   * Returns the panel built in the constructor, whatever object is passed in.
   */
  @Override
  protected Component getContent(SimulationProcessObject simDataObj)
  {
     return _masterPanel;
  }

  /**
   * Override onOk to properly get values from the dialog to pass in to select
   * selection controller.
   */
  @Override
  public void onOk()
  {
    // Compares the selected item with each criterion string and runs the matching handler.
    // MODEL_TOPO_ASSOC can only be selected when the debug controller added it.
    String selectedThresholdString = (String) _thresholdSelector
      .getSelectedItem();

    if (selectedThresholdString.equals(GEOM_RANGE))
      geometricRangeOnOk();
    if (selectedThresholdString.equals(EDGE_LENGTH))
      edgeLengthOnOk();
    if (selectedThresholdString.equals(DIHEDRAL_ANGLE))
      dihedralAngleOnOk();
    if (selectedThresholdString.equals(FACE_AREA))
      faceAreaOnOk();
    if (selectedThresholdString.equals(FACE_QUALITY))
      faceQualityOnOk();
    if (selectedThresholdString.equals(CAD_ASSOC))
      cadAssocOnOk();
    if (selectedThresholdString.equals(MODEL_TOPO_ASSOC))
      modelTopoAssocOnOk();
  }

  /**
   * Every sub-mode other than BOX_MIN_MAX goes to geomPointDistanceOnOk, which in turn forwards
   * CLOSEST_N_FACES.
   */
  private void geometricRangeOnOk()
  {
    String stringMode = (String) _geomPointMode.getSelectedItem();
    if (!stringMode.equals(BOX_MIN_MAX))
      geomPointDistanceOnOk();
    else
    {
      CoordinateSystem csys = (CoordinateSystem) _coordSystemSelector
        .getSelectedItem();
      // Both corners are read as SI Vector3 values, copied into DoubleVector and written back to
      // their editors with setInternalVector before the controller call. They are passed with the
      // coordinate system currently selected.
      Vector3 crn1 = _minRangePanel.getSIValue();
      Vector3 crn2 = _maxRangePanel.getSIValue();
      DoubleVector corner1 = new DoubleVector(crn1.toArray());
      DoubleVector corner2 = new DoubleVector(crn2.toArray());
      _minRangePanel.setInternalVector(corner1);
      _maxRangePanel.setInternalVector(corner2);
      // Chooses the controller variant by _mode; a value outside 0 to 3 sends nothing.
      if (_mode == 3)
        _widget.getSelectController()
          .selectGeometricRange(corner1, corner2, csys);
      else if (_mode == 1)
        _widget.getSelectController()
          .multiSelectGeometricRange(corner1, corner2, csys);
      else if (_mode == 2)
        _widget.getSelectController()
          .deselectGeometricRange(corner1, corner2, csys);
      else if (_mode == 0)
        _widget.getSelectController()
          .subsetSelectGeometricRange(corner1, corner2, csys);
    }
  }

  /**
   * Handles the sphere and box around a point, using _geomPointPanel for the centre and _distance
   * for the radius or half-distance.
   */
  private void geomPointDistanceOnOk()
  {
    String stringMode = (String) _geomPointMode.getSelectedItem();
    if (stringMode.equals(CLOSEST_N_FACES))
      geomPointClosestNFacesOnOk();
    else
    {
      CoordinateSystem csys = (CoordinateSystem) _coordSystemSelector
        .getSelectedItem();
      Vector3 crn1 = _geomPointPanel.getSIValue();
      DoubleVector corner1 = new DoubleVector(crn1.toArray());
      _geomPointPanel.setInternalVector(corner1);

      // The controller receives these fixed English literals for the shape and the containment
      // option, not the localized labels. Changing a translation therefore does not change the
      // strings passed.
      if (stringMode.equals(SPHERE_POINT))
      {
        stringMode = "Sphere around point";
      }
      if (stringMode.equals(BOX_POINT))
      {
        stringMode = "Box around point";
      }

      // The distance is read as an SI value first, then the field is given its displayed value
      // again through setDoubleValueSilently.
      double dist = _distance.getDoubleWithUnits().getSIValue();
      _distance.setDoubleValueSilently(_distance.getDoubleValue());
      String includeStr;
      // The checkbox picks one of two fixed containment strings passed to the controller.
      if (_geomIncludeIntersecting.isSelected())
        includeStr = "Include partially contained";
      else
        includeStr = "Completly contained only";

      if (_mode == 3)
        _widget.getSelectController().selectRangePointDistance(corner1, dist,
                                                               stringMode,
                                                               includeStr, csys);
      else if (_mode == 1)
        _widget.getSelectController().multiSelectRangePointDistance(corner1,
                                                                    dist,
                                                                    stringMode,
                                                                    includeStr,
                                                                    csys);
      else if (_mode == 2)
        _widget.getSelectController().deselectRangePointDistance(corner1, dist,
                                                                 stringMode,
                                                                 includeStr, csys);
      else if (_mode == 0)
        _widget.getSelectController().subsetSelectRangePointDistance(corner1,
                                                                     dist,
                                                                     stringMode,
                                                                     includeStr,
                                                                     csys);

    }
  }

  /**
   * Takes the centre from the N-faces editor and the count N from the spinner, then calls the
   * variant chosen by _mode with the selected coordinate system.
   */
  private void geomPointClosestNFacesOnOk()
  {
    CoordinateSystem csys = (CoordinateSystem) _coordSystemSelector
      .getSelectedItem();
    Vector3 crn1 = _geomPointNFacesPanel.getSIValue();
    DoubleVector corner1 = new DoubleVector(crn1.toArray());
    _geomPointNFacesPanel.setInternalVector(corner1);

    // Reads N through the spinner's number model as an int.
    int nClosestFaces = ((SpinnerNumberModel) _nSpinner.getModel()).getNumber()
      .intValue();

    if (_mode == 3)
      _widget.getSelectController().selectRangePointClosestNFaces(corner1,
                                                                  nClosestFaces,
                                                                  csys);
    else if (_mode == 1)
      _widget.getSelectController().multiSelectRangePointClosestNFaces(corner1,
                                                                       nClosestFaces,
                                                                       csys);
    else if (_mode == 2)
      _widget.getSelectController().deselectRangePointClosestNFaces(corner1,
                                                                    nClosestFaces,
                                                                    csys);
    else if (_mode == 0)
      _widget.getSelectController().subsetSelectRangePointClosestNFaces(corner1,
                                                                        nClosestFaces,
                                                                        csys);
  }


  /**
   * Both bounds are read as SI values whatever mode is chosen, then each field is given its
   * displayed value again. For example, if the fields show millimetres, a minimum of 2 becomes
   * minL 0.002. Under ABOVE the disabled max is still passed as maxL.
   */
  private void edgeLengthOnOk()
  {
    double minL = _minEdgeLength.getDoubleWithUnits().getSIValue();
    double maxL = _maxEdgeLength.getDoubleWithUnits().getSIValue();
      _minEdgeLength.setDoubleValueSilently(_minEdgeLength.getDoubleValue());
      _maxEdgeLength.setDoubleValueSilently(_maxEdgeLength.getDoubleValue());

    // The mode string is matched against the four range constants; if none matches, minMaxMode
    // stays 0.
    String stringMinMaxMode = (String) _minMaxELMode.getSelectedItem();

      int minMaxMode = 0; // 0 = BETWEEN : 1 = ABOVE : 2 = BELOW : 3 = BELOW_MIN_ABOVE_MAX
    if (stringMinMaxMode.equals(BETWEEN))
      minMaxMode = 0;
    if (stringMinMaxMode.equals(ABOVE))
      minMaxMode = 1;
    if (stringMinMaxMode.equals(BELOW))
      minMaxMode = 2;
    if (stringMinMaxMode.equals(BELOW_MIN_ABOVE_MAX))
      minMaxMode = 3;

    if (_mode == 3)
      _widget.getSelectController().selectEdgeLengthRange(minL, maxL,
                                                           minMaxMode);
    else if (_mode == 1)
      _widget.getSelectController().multiSelectEdgeLengthRange(minL, maxL,
                                                                minMaxMode);
    else if (_mode == 2)
      _widget.getSelectController().deselectEdgeLengthRange(minL, maxL,
                                                             minMaxMode);
    else if (_mode == 0)
      _widget.getSelectController().subsetSelectEdgeLengthRange(minL, maxL,
                                                                 minMaxMode);
  }

  /**
   * Same flow as edgeLengthOnOk: the degree inputs are turned into SI values and the mode string
   * becomes 0 to 3, then the variant chosen by _mode is called.
   */
  private void dihedralAngleOnOk()
  {
      double minAngle = _minAngle.getDoubleWithUnits().getSIValue();
      double maxAngle = _maxAngle.getDoubleWithUnits().getSIValue();
    String stringMinMaxMode = (String) _minMaxAngleMode.getSelectedItem();
      _minAngle.setDoubleValueSilently(_minAngle.getDoubleValue());
      _maxAngle.setDoubleValueSilently(_maxAngle.getDoubleValue());

      int minMaxMode = 0; // 0 = BETWEEN : 1 = ABOVE : 2 = BELOW : 3 = BELOW_MIN_ABOVE_MAX
    if (stringMinMaxMode.equals(BETWEEN))
      minMaxMode = 0;
    if (stringMinMaxMode.equals(ABOVE))
      minMaxMode = 1;
    if (stringMinMaxMode.equals(BELOW))
      minMaxMode = 2;
    if (stringMinMaxMode.equals(BELOW_MIN_ABOVE_MAX))
      minMaxMode = 3;

    if (_mode == 3)
      _widget.getSelectController().selectDihedralAngleRange(minAngle, maxAngle,
                                                              minMaxMode);
    else if (_mode == 1)
      _widget.getSelectController().multiSelectDihedralAngleRange(minAngle,
                                                                   maxAngle,
                                                                   minMaxMode);
    else if (_mode == 2)
      _widget.getSelectController().deselectDihedralAngleRange(minAngle, maxAngle,
                                                                minMaxMode);
    else if (_mode == 0)
      _widget.getSelectController()
        .subsetSelectDihedralAngleRange(minAngle, maxAngle, minMaxMode);
  }

  /**
   * Same flow for areas. For example, with preferred units of square millimetres, an entry of 1
   * becomes 1e-6 as an SI value.
   */
  private void faceAreaOnOk()
  {
      double minArea = _minArea.getDoubleWithUnits().getSIValue();
      double maxArea = _maxArea.getDoubleWithUnits().getSIValue();
      _minArea.setDoubleValueSilently(_minArea.getDoubleValue());
      _maxArea.setDoubleValueSilently(_maxArea.getDoubleValue());
    String stringMinMaxMode = (String) _minMaxAreaMode.getSelectedItem();

    int minMaxMode = 0; // 0 = BETWEEN : 1 = ABOVE : 2 = BELOW : 3 = BELOW_MIN_ABOVE_MAX
    if (stringMinMaxMode.equals(BETWEEN))
      minMaxMode = 0;
    if (stringMinMaxMode.equals(ABOVE))
      minMaxMode = 1;
    if (stringMinMaxMode.equals(BELOW))
      minMaxMode = 2;
    if (stringMinMaxMode.equals(BELOW_MIN_ABOVE_MAX))
      minMaxMode = 3;

      if (_mode == 3)
          _widget.getSelectController().selectFaceAreaRange(minArea, maxArea,
                                                             minMaxMode);
      else if (_mode == 1)
          _widget.getSelectController().multiSelectFaceAreaRange(minArea,
                                                                 maxArea,
                                                                 minMaxMode);
      else if (_mode == 2)
          _widget.getSelectController().deselectFaceAreaRange(minArea, maxArea,
                                                             minMaxMode);
      else if (_mode == 0)
          _widget.getSelectController()
          .subsetSelectFaceAreaRange(minArea, maxArea, minMaxMode);
  }

  /**
   * Both values are read before revertValue is called on the fields, so the controller gets the
   * numbers shown when OK was pressed.
   */
  private void faceQualityOnOk()
  {
      double minQuality = _minQuality.getDoubleValue();
      double maxQuality = _maxQuality.getDoubleValue();
      _minQuality.revertValue();
      _maxQuality.revertValue();
    String stringMinMaxMode = (String) _minMaxQualityMode.getSelectedItem();

      int minMaxMode = 0; // 0 = BETWEEN : 1 = ABOVE : 2 = BELOW : 3 = BELOW_MIN_ABOVE_MAX
    if (stringMinMaxMode.equals(BETWEEN))
      minMaxMode = 0;
    if (stringMinMaxMode.equals(ABOVE))
      minMaxMode = 1;
    if (stringMinMaxMode.equals(BELOW))
      minMaxMode = 2;
    if (stringMinMaxMode.equals(BELOW_MIN_ABOVE_MAX))
      minMaxMode = 3;

      if (_mode == 3)
          _widget.getSelectController().selectFaceQualityRange(minQuality,
                                                                 maxQuality,
                                                                 minMaxMode);
      else if (_mode == 1)
          _widget.getSelectController().multiSelectFaceQualityRange(minQuality,
                                                                    maxQuality,
                                                                    minMaxMode);
      else if (_mode == 2)
          _widget.getSelectController().deselectFaceQualityRange(minQuality,
                                                                   maxQuality,
                                                                   minMaxMode);
      else if (_mode == 0)
          _widget.getSelectController().subsetSelectFaceQualityRange(minQuality,
                                                                       maxQuality,
                                                                       minMaxMode);
  }

  /**
   * Maps the selected kind to a code from 0 to 5. Only 0, 2 and 5 match items this combo offers,
   * and the code stays 0 if nothing matches. The checkbox state is passed as the NOT-associated
   * flag.
   */
  private void cadAssocOnOk()
  {
    String stringCadMode = (String) _cadSelectMode.getSelectedItem();
    int cadSelectMode = 0;
    boolean notCadAssoc = _cadNotAssoc.isSelected();

    if (stringCadMode.equals(FACE_CAD_FACE))
      cadSelectMode = 0;
    if (stringCadMode.equals(EDGE_CAD_FACE))
      cadSelectMode = 1;
    if (stringCadMode.equals(EDGE_CAD_EDGE))
      cadSelectMode = 2;
    if (stringCadMode.equals(VERTEX_CAD_FACE))
      cadSelectMode = 3;
    if (stringCadMode.equals(VERTEX_CAD_EDGE))
      cadSelectMode = 4;
    if (stringCadMode.equals(VERTEX_CAD_VERTEX))
      cadSelectMode = 5;

      if (_mode == 3)
          _widget.getSelectController().selectCadAssoc(cadSelectMode,
                                                         notCadAssoc);
      else if (_mode == 1)
          _widget.getSelectController().multiSelectCadAssoc(cadSelectMode,
                                                            notCadAssoc);
      else if (_mode == 2)
          _widget.getSelectController().deselectCadAssoc(cadSelectMode,
                                                           notCadAssoc);
      else if (_mode == 0)
          _widget.getSelectController().subsetSelectCadAssoc(cadSelectMode,
                                                              notCadAssoc);
  }

  /**
   * Same mapping as cadAssocOnOk for the model-topology selector, which offers the items mapped to
   * 0, 2 and 5.
   */
  private void modelTopoAssocOnOk()
  {
    String stringModelTopoMode = (String) _modelTopoSelectMode.getSelectedItem();
    int modelTopoSelectMode = 0;
    boolean notModelTopoAssoc = _modelTopoNotAssoc.isSelected();

    if (stringModelTopoMode.equals(FACE_MODEL_FACE))
      modelTopoSelectMode = 0;
    if (stringModelTopoMode.equals(EDGE_MODEL_FACE))
      modelTopoSelectMode = 1;
    if (stringModelTopoMode.equals(EDGE_MODEL_EDGE))
      modelTopoSelectMode = 2;
    if (stringModelTopoMode.equals(VERTEX_MODEL_FACE))
      modelTopoSelectMode = 3;
    if (stringModelTopoMode.equals(VERTEX_MODEL_EDGE))
      modelTopoSelectMode = 4;
    if (stringModelTopoMode.equals(VERTEX_MODEL_VERTEX))
      modelTopoSelectMode = 5;

      if (_mode == 3)
          _widget.getSelectController().selectModelTopoAssoc(modelTopoSelectMode,
                                                         notModelTopoAssoc);
      else if (_mode == 1)
          _widget.getSelectController().multiSelectModelTopoAssoc(modelTopoSelectMode,
                                                            notModelTopoAssoc);
      else if (_mode == 2)
          _widget.getSelectController().deselectModelTopoAssoc(modelTopoSelectMode,
                                                           notModelTopoAssoc);
      else if (_mode == 0)
          _widget.getSelectController().subsetSelectModelTopoAssoc(modelTopoSelectMode,
                                                              notModelTopoAssoc);
  }

  /**
   * Rebases all four coordinate editors on the newly selected system. Whichever sub-mode is active
   * then shows its point in the same frame as the coordinate system passed on OK.
   */
  public void changedCoordSystem()
  {
    CoordinateSystem csys = (CoordinateSystem) _coordSystemSelector
      .getSelectedItem();
    _minRangePanel.resetCoordinateSystem(csys);
    _maxRangePanel.resetCoordinateSystem(csys);
    _geomPointPanel.resetCoordinateSystem(csys);
    _geomPointNFacesPanel.resetCoordinateSystem(csys);
  }

  /**
   * Relies on each selector item being a card key in _cards; CardLayout.show changes nothing for a
   * name it does not hold.
   */
  public void changedThreshold()
  {
    String selectedThresholdString = (String) _thresholdSelector
      .getSelectedItem();
    CardLayout cl = (CardLayout) (_cards.getLayout());
    cl.show(_cards, selectedThresholdString);
  }

}
