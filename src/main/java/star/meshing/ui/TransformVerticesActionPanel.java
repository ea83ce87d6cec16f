/*
 * Builds the repair panel that moves the current mesh selection by a coordinate-system change,
 * translation, rotation, scale or reflection, and runs that change inside a lock operation. The
 * inner options panel holds the widgets and switches card views when the mode combo changes.
 * storePanelValues copies widget values into the outer fields and into the repair controller's
 * options. The inner Operation then reads those fields to call the matching transformSelected
 * overload, and setPanelState reads the same options back into the widgets, so values survive
 * closing and reopening. updateAfterSelectionChange enables Apply from the selection counts and
 * the copy-faces setting.
 */
package star.meshing.ui;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.CartesianCoordinateSystem;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.common.LabCoordinateSystem;
import star.common.Simulation;
import star.common.SphericalCoordinateSystem;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.common.ui.StarDoubleField;
import star.common.ui.XYZPointEditor;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.CoordinateEditorPanel;
import star.coremodule.ui.SimpleSimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.SurfaceMeshWidgetRepairOptions;
import star.vis.Scene;

//Panel to transform the current selection (coordinate transform, translate, rotate, scale or reflect)
public class TransformVerticesActionPanel extends RepairOptionsPanelBase
{

  //Variables for operation panel
  @StarField("Transform Options")
  public static final String TRANSFORM_OPTIONS = Localizer.getField("TRANSFORM_OPTIONS");

  @StarField("Transform Selection")
  public static final String TRANSFORM_VERTICES = Localizer.getField("TRANSFORM_VERTICES");

  @StarField("Perform the transform based on the current selection")
  public static final String TRANSFORM_TIP = Localizer.getField("TRANSFORM_TIP");

  @StarField("Coordinate Transform")
  public static final String TRANSFORM_CSYS = Localizer.getField("TRANSFORM_CSYS");

  @StarField("Translate")
  public static final String TRANSLATE = Localizer.getField("TRANSLATE");

  @StarField("Rotate")
  public static final String ROTATE = Localizer.getField("ROTATE");

  @StarField("Scale")
  public static final String SCALE = Localizer.getField("SCALE");

  @StarField("Reflect")
  public static final String REFLECT = Localizer.getField("REFLECT");

  @StarField("Translate")
  public static final String TRANSLATION = Localizer.getField("TRANSLATION");

  @StarField("Rotate")
  public static final String ROTATION = Localizer.getField("ROTATION");

  @StarField("Translation Vector")
  public static final String TRANSLATION_VECT = Localizer.getField("TRANSLATION_VECT");

  @StarField("Distance")
  public static final String TRANSLATE_DIST = Localizer.getField("TRANSLATE_DIST");

  @StarField("Translation distance along vertex normal vector")
  public static final String DISTANCE_TIP = Localizer.getField("DISTANCE_TIP");

  @StarField("Axis Vector")
  public static final String AXIS_VECT = Localizer.getField("AXIS_VECT");

  @StarField("Scale Factor")
  public static final String SCALE_FACTOR = Localizer.getField("SCALE_FACTOR");

  @StarField("Normal Vector")
  public static final String NORMAL_VECT = Localizer.getField("NORMAL_VECT");

  @StarField("Transform Mode")
  private static final String TRANSFORM_MODE = Localizer.getField("TRANSFORM_MODE");

  @StarField("Transform mode selection options")
  private static final String TRANS_MODE_TIP = Localizer.getField("TRANS_MODE_TIP");

  @StarField("Translate Mode")
  private static final String TRANSLATE_MODE = Localizer.getField("TRANSLATE_MODE");

  @StarField("Translate mode selection options")
  private static final String TRANSLATE_MODE_TIP = Localizer.getField("TRANSLATE_MODE_TIP");

  @StarField("Specify Vector")
  private static final String SPECIFY_VECTOR = Localizer.getField("SPECIFY_VECTOR");

  @StarField("Vertex Normal")
  private static final String VERTEX_NORMAL = Localizer.getField("VERTEX_NORMAL");

  @StarField("Reference coordinate system")
  private static final String REF_CSYS_TIP = Localizer.getField("REF_CSYS_TIP");

  @StarField("Target cartesian coordinate system")
  private static final String TARGET_CSYS_TIP = Localizer.getField("TARGET_CSYS_TIP");

  @StarField("Reference Coordinate System")
  public static final String COORDINATE_SYSTEM = Localizer.getField("COORDINATE_SYSTEM");

  @StarField("Target Coordinate System")
  public static final String TARGET_CSYS_LABEL = Localizer.getField("TARGET_CSYS_LABEL");

  @StarField("Scale All Dimensions Uniformly")
  public static final String SCALE_ALL_DIMS = Localizer.getField("SCALE_ALL_DIMS");

  @StarField("X")
  private static final String X = Localizer.getField("X");

  @StarField("Y")
  private static final String Y = Localizer.getField("Y");

  @StarField("Z")
  private static final String Z = Localizer.getField("Z");

  @StarField("R")
  private static final String R = Localizer.getField("R");

  @StarField("\u03B8 (deg)")
  private static final String THETA = Localizer.getField("THETA");

  @StarField("\u03C6 (deg)")
  private static final String PHI = Localizer.getField("PHI");

  @StarField("Angle")
  private static final String ANGLE = Localizer.getField("ANGLE");

  @StarField("Rotation angle")
  public static final String ANGLE_TIP = Localizer.getField("ANGLE_TIP");

  @StarField("Copy Selected Faces for Transform")
  public static final String COPY_FACES = Localizer.getField("COPY_FACES");

  @StarField("Copy the selected faces and then apply the transform to the copy.")
  public static final String COPY_FACES_TIP = Localizer.getField("COPY_FACES_TIP");

  /**
   * Mode codes equal the positions at which the five items are added to the transform mode combo,
   * because getTransformType returns the combo's selected index. Reordering the addItem calls
   * without changing these codes would break the card switching and the dispatch in Operation.
   */
  public static final int TRANSFORM_VERT = 0;
  public static final int TRANSLATE_VERT = 1;
  public static final int ROTATE_VERT = 2;
  public static final int SCALE_VERT = 3;
  public static final int REFLECT_VERT = 4;

  /**
   * Translate mode codes match the order of the two translate combo items: index 0 is Specify
   * Vector and index 1 is Vertex Normal.
   */
  public static final int VECTOR = 0;
  public static final int NORMAL = 1;

  /**
   * DEFAULT is the initial rotation angle, and DEFAULT_DIST is the initial vertex-normal distance,
   * given together with the preferred length units.
   */
  public static final double DEFAULT = 0.0;
  public static final double DEFAULT_DIST = 0.1;

  //Declare variables for Transform Panel
  private TransformVerticesOptions _transformPanel = null;

  /**
   * _simDataObj comes from the owning panel and supplies the simulation for the options panel,
   * while _sim is taken from the inherited widget.
   */
  private SimulationProcessObject _simDataObj = null;
  private Simulation _sim = null;
  private Scene _scene = null;
  /**
   * These values are captured by storePanelValues and consumed by Operation.performAction. They
   * stay null until the first store, so every path that executes the operation must store first.
   */
  private CoordinateSystem csys1 = null, csys2 = null;
  private List<?> translateVector = null;
  private List<?> translateUnitsVector = null;
  private Double translateDistance = null;
  private List<?> rotateVector = null;
  private List<?> rotateUnitsVector = null;
  private Double rotateAngle = null;
  private List<?> scaleVector = null;
  private List<?> reflectVector = null;
  private List<?> reflectUnitsVector = null;

  //Global boolean for remembering details about the panel
  public boolean _panelIsOpen = false;
  /**
   * Last selection counts, kept so the copy-faces checkbox can re-run the Apply check without a
   * new selection event.
   */
  public int _numSelectedFaces = 0;
  public int _numSelectedEdges = 0;
  public int _numSelectedVertices = 0;

  //Constructor
  public TransformVerticesActionPanel(SurfaceMeshWidgetPanel panel) {
    // _widget and _panel, used throughout this class, are inherited from the base class.
    super(panel);

    //Get sim data and create the panel
    _simDataObj = panel.getSimulationProcessObject();
    _sim = _widget.getSimulation();
    // The options panel is built before _panelIsOpen is set, so every method that dereferences
    // _transformPanel finds it in place.
    makePanel();
    _panelIsOpen = true;
  }

  //Make the panel
  public void makePanel() {
    // Each call creates a fresh options panel and adds it to this container; an earlier one is not
    // removed.
    _transformPanel = new TransformVerticesOptions(_simDataObj.getSimulation());
    add(_transformPanel);
  }

  //Set the scene
  public void setScene(Scene s) {
    _scene = s;
    if (_scene == null)
      return;
  }

  @Override
  public String getName() {
    return TRANSFORM_OPTIONS;
  }

  @Override
  public void enter() {
  }

  @Override
  public void leave() {
  }

  public void removeLocalCsysChangeObservers() {
    // Removes the local coordinate-system observers from both the reference selector and the
    // target selector; the options panel must already exist.
    _transformPanel._coordSystemSelector1.removeLocalCsysChangeObserver();
    _transformPanel._coordSystemSelector2.removeLocalCsysChangeObserver();
  }

  @Override
  public void onClose() {
    // Storing before clearing the flag writes the widget values into the repair options, which
    // setPanelState later reads back.
    storePanelValues();
    _panelIsOpen = false;
  }

  public boolean isPanelOpen() {
    return _panelIsOpen;
  }

  //When apply is pressed
  @Override
  public void onApply() {
    // The store must run first. It fills csys1, translateVector and the other fields that
    // Operation.performAction reads, and it writes the options that persist the panel state.
    storePanelValues();
    (new Operation(_panel.getSimulationProcessObject(), _panel)).execute();
  }

  //Creates an operation for this one operation step
  @StarOperation(title = "Transform Vertices")
  private class Operation extends ManualRepairLockOperation {

    //Constructor
    public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel) {
      super(spo, panel);
    }

    @Override
    protected void performAction() {
      //perform the transform
      int transformType = _transformPanel.getTransformType();
      int translateType = _transformPanel.getTranslateType();

      // Dispatch on the mode index. An index outside 0..4, for example -1 with no combo selection,
      // matches no branch, and nothing is transformed.
      if (transformType == TRANSFORM_VERT) {
        _widget.getRepairController().transformSelected(csys1, csys2);
      }
      else if (transformType == TRANSLATE_VERT) {
        // Vector mode passes the reference system with the vector components and their units. Any
        // other translate index, including NORMAL, uses only translateDistance, which holds an SI
        // value.
        if(translateType == VECTOR) {
          // The stored List fields are wrapped in new Vector instances, so the controller receives
          // copies holding the same elements, not the lists themselves.
          _widget.getRepairController().transformSelected(csys1, new Vector(translateVector), new Vector(translateUnitsVector));
        }
        else{
          _widget.getRepairController().transformSelected(translateDistance);
        }
      }
      else if (transformType == ROTATE_VERT) {
        // Rotation passes the axis components, their units and the angle, and the angle is already
        // in SI from getRotateAngle.
        _widget.getRepairController().transformSelected(csys1, new Vector(rotateVector), new Vector(rotateUnitsVector), rotateAngle);
      }
      else if (transformType == SCALE_VERT) {
        // scaleVector already has its second and third factors replaced by the first when uniform
        // scaling is on; no units list is passed for scaling.
        _widget.getRepairController().transformSelected(csys1, new Vector(scaleVector));
      }
      else if (transformType == REFLECT_VERT) {
        // Reflection uses the normal vector and its per-component units in the reference system.
        _widget.getRepairController().transformSelected(csys1, new Vector(reflectVector), new Vector(reflectUnitsVector));
      }
    }
  }

  //Helper routine to transfer GUI values to class variables and repair options
  public void storePanelValues() {
    // The three Coordinate objects taken from these options are changed in place below and then
    // set back. The setter calls at the end also write the mode codes, the copy flag, the
    // coordinate-system names, the distance, the angle and the scale.
    SurfaceMeshWidgetRepairOptions opt = _widget.getRepairController().getOptions();

    int transformType = _transformPanel.getTransformType();
    int translateType = _transformPanel.getTranslateType();

    //Grab coordinate system info
    csys1 = _transformPanel.getCsys1();
    csys2 = _transformPanel.getCsys2();

    //Grab Copy Faces info
    boolean copyFaces = _transformPanel.getCopyFaces();

    //Grab translation info
    translateVector = _transformPanel.getTranslateVector();
    translateUnitsVector = _transformPanel.getTranslateUnitsVector();

    // The translate coordinate is tied to the system chosen in the reference selector, then given
    // the three raw values and the per-component units shown in the editor.
    Coordinate translateFields = opt.getTranslateCoordinateVector();
    translateFields.setCoordinateSystem(_transformPanel.getCsys1());
    translateFields.setValue(_transformPanel.getTranslateDoubleVector());
    translateFields.setUnits(_transformPanel.getTranslateUnits());

    // Stored as an SI value, so the saved distance does not depend on the field's display units;
    // setTranslateDistanceValue converts it back on restore.
    translateDistance = _transformPanel.getTranslateDistanceValue();

    //Grab rotation info
    rotateVector = _transformPanel.getRotateVector();
    rotateUnitsVector = _transformPanel.getRotateUnitsVector();

    Coordinate rotateFields = opt.getRotateCoordinateVector();
    rotateFields.setCoordinateSystem(_transformPanel.getCsys1());
    rotateFields.setValue(_transformPanel.getRotateDoubleVector());
    rotateFields.setUnits(_transformPanel.getRotateUnits());

    rotateAngle = _transformPanel.getRotateAngle();

    //Grab scale info
    scaleVector = _transformPanel.getScaleVector();

    // The options keep the raw field triple, not the uniform-adjusted list from getScaleVector.
    // The uniform flag is stored beside it, and the document listener keeps the fields equal while
    // that flag is checked.
    DoubleVector scaleFields = _transformPanel.getScaleDoubleVector();

    boolean scaleUniformly = _transformPanel.getScaleUniformly();

    //Grab Reflect info
    reflectVector = _transformPanel.getReflectVector();
    reflectUnitsVector = _transformPanel.getReflectUnitsVector();

    Coordinate reflectFields = opt.getReflectCoordinateVector();
    reflectFields.setCoordinateSystem(_transformPanel.getCsys1());
    reflectFields.setValue(_transformPanel.getReflectDoubleVector());
    reflectFields.setUnits(_transformPanel.getReflectUnits());

    //Set repair options
    opt.setTransformVerticesType(transformType);
    opt.setTranslateVerticesType(translateType);

    opt.setTransformCopyFaces(copyFaces);
    // Coordinate systems are saved by their toString text and found again by name on restore, with
    // a fallback to the first allowed system when no name matches.
    opt.setTransformReferenceCsys(csys1.toString());
    opt.setTransformTargetCsys(csys2.toString());

    opt.setTranslateCoordinateVector(translateFields);
    opt.setTranslateDistance(translateDistance);

    opt.setRotateCoordinateVector(rotateFields);
    opt.setTransformRotateAngle(rotateAngle);

    opt.setTransformScaleVector(scaleFields);
    opt.setTransformScaleUniformly(scaleUniformly);

    opt.setReflectCoordinateVector(reflectFields);
  }

  @Override
  public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
    // Cached so the copy-faces listener can re-evaluate the Apply state later.
    _numSelectedFaces = numSelectedFaces;
    _numSelectedEdges = numSelectedEdges;
    _numSelectedVertices = numSelectedVertices;

    // Apply is allowed in two cases. Without copy-faces, any vertex, edge or face must be
    // selected; with copy-faces, faces must be selected and no vertices or edges. For example,
    // copy off with 0 faces, 2 edges and 0 vertices enables Apply, while copy on with 3 faces and
    // 1 vertex disables it.
    int transformType = _transformPanel.getTransformType();

    //Set action enabled status
    if((!_transformPanel._copyFaces.isSelected() && (numSelectedVertices > 0 || numSelectedEdges > 0 || numSelectedFaces > 0)) || (_transformPanel._copyFaces.isSelected() && numSelectedVertices < 1 && numSelectedEdges < 1 && numSelectedFaces > 0)) {
      // Even when the selection fits, only the five known mode indices enable Apply; any other
      // index, such as -1, falls to default and disables it.
      switch (transformType) {
        case TRANSFORM_VERT:
        case TRANSLATE_VERT:
        case ROTATE_VERT:
        case SCALE_VERT:
        case REFLECT_VERT:
          enableApplyButton(true);
          break;
        default:
          enableApplyButton(false);
          break;
      }
    }
    else {
      enableApplyButton(false);
    }
  }

  //Enable Apply button
  public void enableApplyButton(boolean enabled) {
    // Enables or disables the action rather than the button itself, so anything sharing
    // TransformAction follows the same state.
    _transformPanel._applyTransform.getAction().setEnabled(enabled); //enables apply button
  }

  //Set panel to current step's saved state
  public void setPanelState() {
    // Reads the repair options back into the widgets; setPanelInitialState explains the order this
    // depends on.
    _transformPanel.setPanelInitialState();
  }

  //Panel containing all fields for panel
  private class TransformVerticesOptions extends SimpleSimulationPanel {
    //Local GUI elements
    private JLabel _transformModeLabel;
    private NeoComboBox _transformModeCombo = null;    // select 1 of 5 modes
    private JLabel _translateModeLabel;
    private NeoComboBox _translateModeCombo = null;
    private TransformCoordinateSystemComboBox _coordSystemSelector1 = null;        // CSys selector (reference csys)
    private JLabel _coordSystemSelectorLabel1 = null;    // CSys selector label
    /**
     * Scratch list refilled from the lab system's local-system tree each time the transform mode
     * changes.
     */
    private ArrayList<CoordinateSystem> allCoordSys1;
    private TransformCoordinateSystemComboBox _coordSystemSelector2 = null;    // CSys selector (target csys for transform only)
    private JLabel _coordSystemSelectorLabel2 = null;    // CSys selector label (target csys for transform only)
    /**
     * Filled by setAllowedCoordinateSystems and searched by the two by-name setters; it is null
     * until that method first runs.
     */
    private ArrayList<CoordinateSystem> _allowedCsys;  // Coordinate systems allowed for the current transform mode
    private CoordinateEditorPanel _translateVectorPanel = null;
    private DoubleWithUnitsField _translateDistanceField = null;
    private JLabel _translateDistanceLabel;
    private CoordinateEditorPanel _rotateVectorPanel = null;
    private DoubleWithUnitsField _rotateAngleField = null;
    private XYZPointEditor _scaleVectorPanel = null;
    private JLabel _xlabel, _ylabel, _zlabel;
    private final JCheckBox _scaleAllChkBox;
    private JCheckBox _copyFaces;
    private CoordinateEditorPanel _reflectVectorPanel = null; // unit normal

    //Panel and layout manager for selecting coordinate system based on transform
    private CardLayout cardMainLO, cardTranslateLO;
    /**
     * optionCards shows one of five mode panels under the names TransformCsys, Translate, Rotate,
     * Scale and Reflect, and translateCards shows TranslateMode1 for a vector or TranslateMode2
     * for a distance. The names passed to show must match those given to add.
     */
    private JPanel optionCards, translateCards, csysPanel, translatePanel, rotatePanel, scalePanel, reflectPanel;

    //The apply button
    private JButton _applyTransform = null;

    //Class variables
    protected Simulation _sim = null;

    //Constructor
    public TransformVerticesOptions(Simulation sim) {
      // Builds every widget, wires the listeners and lays out the cards, then finishes by calling
      // changedTransformCombo so the first card and the coordinate-system lists match the initial
      // combo index.
      _sim = sim;

      // Transform mode selection
      _transformModeLabel = new JLabel(TRANSFORM_MODE);
      _transformModeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
      _transformModeCombo = new NeoComboBox();
      _transformModeCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
      _transformModeCombo.setToolTipText(TRANS_MODE_TIP);
      _transformModeCombo.addItem(TRANSFORM_CSYS);
      _transformModeCombo.addItem(TRANSLATE);
      _transformModeCombo.addItem(ROTATE);
      _transformModeCombo.addItem(SCALE);
      _transformModeCombo.addItem(REFLECT);
      // Every change of mode re-runs changedTransformCombo, which swaps the visible card and
      // refilters the reference systems.
      _transformModeCombo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          changedTransformCombo();
        }
      });

      JPanel transformModePanel = NeoGui.createGroupLayoutPanel(
              _transformModeLabel,
              _transformModeCombo);

      // Copy faces
      _copyFaces = NeoGui.createCheckBox(COPY_FACES, 0, false);
      _copyFaces.setToolTipText(COPY_FACES_TIP);
      _copyFaces.setEnabled(true);
      _copyFaces.setSelected(false);
      // Toggling copy-faces changes which selections qualify, so the Apply check is re-run with
      // the cached counts instead of waiting for a new selection.
      _copyFaces.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
          //Set action enabled status based on number and type of selections
          updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges, _numSelectedVertices);
        }
      });

      JPanel copyFacesPanel = NeoGui.createHorizontalBoxPanel();
      copyFacesPanel.add(_copyFaces);

      // Parameter panels
      // Initialize the panel which shows/hides based on the mode dropdown box
      cardMainLO = new CardLayout(0, 0);
      // Whatever layout the factory panel comes with is replaced by a card layout, so only one
      // mode panel shows at a time.
      optionCards = NeoGui.createVerticalBoxPanel();
      optionCards.setLayout(cardMainLO);

      //Initialize the panel for the Translate modes
      cardTranslateLO = new CardLayout(0, 0);
      translateCards = NeoGui.createVerticalBoxPanel();
      translateCards.setLayout(cardTranslateLO);

      // CSys Transform panel
      csysPanel = NeoGui.createVerticalPanel();
      csysPanel.setBorder(NeoGui.createTitledBorder(TRANSFORM_CSYS));

      //Csys selectors
      _coordSystemSelectorLabel2 = new JLabel(TARGET_CSYS_LABEL);
      JPanel coordSystemSelectorLabelPanel2 = NeoGui.createHorizontalBoxPanel();
      coordSystemSelectorLabelPanel2.add(_coordSystemSelectorLabel2);

      // The target selector is built in Cartesian mode and appears only on the
      // coordinate-transform card.
      _coordSystemSelector2 = new TransformCoordinateSystemComboBox(_panel, sim, RepairCoordinateSystemComboBox.CsysMode.CARTESIAN);
      _coordSystemSelector2.setToolTipText(TARGET_CSYS_TIP);

      JPanel box1 = NeoGui.createVerticalBoxPanel();
      box1.setAlignmentX(0.5f); // keep components centred in BoxLayout
      box1.add(Box.createVerticalStrut(30));
      box1.add(coordSystemSelectorLabelPanel2);
      box1.add(NeoGui.relatedVerticalStrut());
      box1.add(_coordSystemSelector2.getContent());

      csysPanel.add(box1);

      // Translate panel
      // Mode
      JPanel translateModePanel = NeoGui.createHorizontalBoxPanel();
      _translateModeLabel = new JLabel(TRANSLATE_MODE);
      _translateModeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
      _translateModeCombo = new NeoComboBox();
      _translateModeCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
      _translateModeCombo.setToolTipText(TRANSLATE_MODE_TIP);
      // The order of these items fixes the indices that are compared against VECTOR and NORMAL.
      _translateModeCombo.addItem(new String(SPECIFY_VECTOR));
      _translateModeCombo.addItem(new String(VERTEX_NORMAL));
      _translateModeCombo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          changedTranslateCombo();
        }
      });

      translateModePanel.add(NeoGui.unrelatedHorizontalStrut());
      translateModePanel.add(_translateModeLabel);
      translateModePanel.add(NeoGui.unrelatedHorizontalStrut());
      translateModePanel.add(_translateModeCombo);
      translateModePanel.add(NeoGui.unrelatedHorizontalStrut());

      // Specify Vector
      _translateVectorPanel = new CoordinateEditorPanel(TRANSLATION_VECT, new double[]{0.0, 0.0, 0.0}, _sim, _sim.getCoordinateSystemManager().getLabCoordinateSystem(), true, false);

      // The translation vector editor starts at (0,0,0) in the lab system; changedMainCoordSystem
      // later rebinds it to the chosen reference system.
      JPanel translateSubPanel1 = NeoGui.createVerticalBoxPanel();
      translateSubPanel1.add(NeoGui.relatedVerticalStrut());
      translateSubPanel1.add(_translateVectorPanel);

      // Defining the distance panel for the moving by normal option
      _translateDistanceField = new DoubleWithUnitsField(DEFAULT_DIST, getLengthUnits(sim));
      // The distance field starts at DEFAULT_DIST in the simulation's preferred length units.
      _translateDistanceField.setToolTipText(DISTANCE_TIP);
      _translateDistanceLabel = NeoGui.createLabeledComponent(TRANSLATE_DIST, 0, _translateDistanceField);
      JPanel distancePanel = NeoGui.createHorizontalBoxPanel();
      distancePanel.add(Box.createHorizontalGlue());
      distancePanel.add(_translateDistanceLabel);
      distancePanel.add(NeoGui.relatedHorizontalStrut());
      distancePanel.add(_translateDistanceField);
      distancePanel.add(Box.createHorizontalGlue());
      distancePanel.add(NeoGui.unrelatedHorizontalStrut());

      JPanel translateSubPanel2 = NeoGui.createVerticalBoxPanel();
      translateSubPanel2.add(Box.createVerticalStrut(25));
      translateSubPanel2.add(distancePanel);
      translateSubPanel2.add(Box.createVerticalStrut(30));
      translateSubPanel2.add(Box.createVerticalGlue());

      //Add these panels to the card
      translateCards.add(translateSubPanel1, "TranslateMode1");
      translateCards.add(translateSubPanel2, "TranslateMode2");

      // Final translate panel
      translatePanel = NeoGui.createVerticalBoxPanel();
      translatePanel.setBorder(NeoGui.createTitledNoSpacedBorder(TRANSLATION));
      translatePanel.add(NeoGui.relatedVerticalStrut());
      translatePanel.add(translateModePanel);
      translatePanel.add(NeoGui.relatedVerticalStrut());
      translatePanel.add(translateCards);
      translatePanel.add(NeoGui.relatedVerticalStrut());

      // Rotate Panel
      // Angle
      _rotateAngleField = new DoubleWithUnitsField(DEFAULT, getAngleUnits(_sim));
      // The angle field starts at DEFAULT, zero, in the preferred angle units.
      _rotateAngleField.setToolTipText(ANGLE_TIP);
      JLabel _rotateAngleFieldLabel = NeoGui.createLabeledComponent(ANGLE, 0, _rotateAngleField);
      JPanel anglePanel = NeoGui.createHorizontalBoxPanel();
      anglePanel.add(Box.createHorizontalGlue());
      anglePanel.add(_rotateAngleFieldLabel);
      anglePanel.add(NeoGui.relatedHorizontalStrut());
      anglePanel.add(_rotateAngleField);
      anglePanel.add(Box.createHorizontalGlue());
      anglePanel.add(Box.createHorizontalStrut(23));

      // Axis Vector
      _rotateVectorPanel = new CoordinateEditorPanel(AXIS_VECT, new double[]{0.0, 0.0, 1.0}, _sim, _sim.getCoordinateSystemManager().getLabCoordinateSystem(), true, false);

      // The rotation axis defaults to (0,0,1), the third axis of the lab system.
      rotatePanel = NeoGui.createVerticalBoxPanel();
      rotatePanel.setBorder(NeoGui.createTitledNoSpacedBorder(ROTATION));
      _rotateVectorPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
      anglePanel.setAlignmentX(Component.CENTER_ALIGNMENT);
      rotatePanel.add(NeoGui.relatedVerticalStrut());
      rotatePanel.add(anglePanel);
      rotatePanel.add(NeoGui.relatedVerticalStrut());
      rotatePanel.add(_rotateVectorPanel);
      rotatePanel.add(Box.createVerticalGlue());

      //Scale Panel
      String[] labels = new String[1];
      // The editor has one labelled row of three fields. Row 0 holds the X, Y, Z factors, or the
      // R, θ, Z or R, φ, θ factors, depending on the reference system.
      labels[0] = SCALE_FACTOR;
      _xlabel = new JLabel(X, JLabel.CENTER);
      _ylabel = new JLabel(Y, JLabel.CENTER);
      _zlabel = new JLabel(Z, JLabel.CENTER);
      _scaleVectorPanel = new XYZPointEditor(1, labels, _xlabel, _ylabel, _zlabel);
      // Scaling starts at the identity factors (1,1,1).
      _scaleVectorPanel.setValue(0, new double[]{1.0, 1., 1.});
      _scaleAllChkBox = NeoGui.createCheckBox(SCALE_ALL_DIMS, 0, true);
      // Uniform scaling is refused for cylindrical and spherical reference systems: the box is
      // unchecked again, and changedMainCoordSystem resets the fields. Otherwise checking the box
      // locks the second and third fields and copies the first into them, so (2,3,4) becomes
      // (2,2,2); unchecking only unlocks them.
      _scaleAllChkBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          CoordinateSystem csys = (CoordinateSystem) _coordSystemSelector1.getSelectedItem();
          if (csys instanceof CylindricalCoordinateSystem || csys instanceof SphericalCoordinateSystem) {
            _scaleAllChkBox.setSelected(false);
            changedMainCoordSystem();
          } else {
            boolean scaleAll = _scaleAllChkBox.isSelected();
            _scaleVectorPanel.enablePoint(0, 1, !scaleAll);
            _scaleVectorPanel.enablePoint(0, 2, !scaleAll);
            if (scaleAll) {
              double[] val = _scaleVectorPanel.getValue(0);
              val[1] = val[0];
              val[2] = val[0];
              _scaleVectorPanel.setValue(0, val);
            }
          }
        }
      });

      // This matches the checkbox's initial checked state: at first only the first factor can be
      // edited.
      _scaleVectorPanel.enablePoint(0, 1, false);
      _scaleVectorPanel.enablePoint(0, 2, false);
      StarDoubleField sdf = (StarDoubleField) _scaleVectorPanel.getFields(0).get(0);
      // While uniform is checked, each edit of the first field's text is copied verbatim into the
      // other two fields, so typing 1.5 shows 1.5 in all three; text is copied, and nothing is
      // parsed here.
      sdf.getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) { changedUpdate(e); }
        public void removeUpdate(DocumentEvent e) { changedUpdate(e); }
        public void changedUpdate(DocumentEvent e) {
          if (_scaleAllChkBox.isSelected()) {
            List fields = _scaleVectorPanel.getFields(0);
            String s = ((StarDoubleField) fields.get(0)).getText();
            ((StarDoubleField) fields.get(1)).setText(s);
            ((StarDoubleField) fields.get(2)).setText(s);
          }
        }
      });

      JPanel checkPanel = NeoGui.createHorizontalBoxPanel();
      checkPanel.add(_scaleAllChkBox);
      scalePanel = NeoGui.createVerticalBoxPanel();
      scalePanel.setBorder(NeoGui.createTitledNoSpacedBorder(SCALE));
      scalePanel.add(checkPanel);
      scalePanel.add(NeoGui.relatedVerticalStrut());
      scalePanel.add(_scaleVectorPanel);

      // Reflect Panel
      // Vector
      _reflectVectorPanel = new CoordinateEditorPanel(NORMAL_VECT, new double[]{0.0, 0.0, 1.0}, _sim, _sim.getCoordinateSystemManager().getLabCoordinateSystem(), true, false);

      reflectPanel = NeoGui.createVerticalBoxPanel();
      reflectPanel.setBorder(NeoGui.createTitledNoSpacedBorder(REFLECT));
      reflectPanel.add(NeoGui.relatedVerticalStrut());
      reflectPanel.add(_reflectVectorPanel);


      //Add Csys Transform, Translate, Rotate, Scale and Reflect panels to a container, for selection according to 1st combo box in Transform Panel
      optionCards.add(csysPanel, "TransformCsys");
      optionCards.add(translatePanel, "Translate");
      optionCards.add(rotatePanel, "Rotate");
      optionCards.add(scalePanel, "Scale");
      optionCards.add(reflectPanel, "Reflect");

      // Coordinate System selector
      _coordSystemSelectorLabel1 = new JLabel(COORDINATE_SYSTEM);
      JPanel _coordSystemSelectorLabelPanel = NeoGui.createHorizontalBoxPanel();
      _coordSystemSelectorLabelPanel.add(_coordSystemSelectorLabel1);

      // The reference selector is built for all kinds of systems; changedTransformCombo narrows it
      // to Cartesian and lab systems in coordinate-transform mode.
      _coordSystemSelector1 = new TransformCoordinateSystemComboBox(_panel, sim, RepairCoordinateSystemComboBox.CsysMode.ALL);
      _coordSystemSelector1.setToolTipText(REF_CSYS_TIP);

      //Initialize csys list
      allCoordSys1 = new ArrayList<>();
      // Each new reference system re-runs changedMainCoordSystem to update the vector editors and
      // the scale labels.
      _coordSystemSelector1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          changedMainCoordSystem();
        }
      });
      _coordSystemSelector1.setEnabled(true);
      _coordSystemSelectorLabel1.setEnabled(true);

      //Now add button
      _applyTransform = new JButton();
      // The action runs onApply; enableApplyButton toggles this same action.
      TransformAction transformAction = new TransformAction(getPanel());
      _applyTransform.setAction(transformAction);
      _applyTransform.setText(TRANSFORM_VERTICES);

      // Final (bottom) groupbox panel
      JPanel finalPanel = NeoGui.createVerticalBoxPanel();
      finalPanel.setAlignmentX(Component.CENTER_ALIGNMENT);

      finalPanel.add(NeoGui.unrelatedVerticalStrut());
      finalPanel.add(transformModePanel); // Select transform mode
      finalPanel.add(NeoGui.unrelatedVerticalStrut());
      finalPanel.add(copyFacesPanel); // Copy faces
      finalPanel.add(NeoGui.unrelatedVerticalStrut());
      finalPanel.add(optionCards); // Shows parameter panel for the selected transform mode
      finalPanel.add(NeoGui.unrelatedVerticalStrut());
      finalPanel.add(_coordSystemSelectorLabelPanel); // Reference csys label
      finalPanel.add(NeoGui.relatedVerticalStrut());
      finalPanel.add(_coordSystemSelector1.getContent()); // Select reference csys
      finalPanel.add(NeoGui.unrelatedVerticalStrut());
      finalPanel.add(NeoGui.createCenteredHorizontalBoxPanel(_applyTransform));
      add(finalPanel);
      // This call must come last because it reads the selectors and editors created above; it also
      // sets the first card and filters the reference list.
      changedTransformCombo();
    }

    // Set panel to current step's saved state
    public void setPanelInitialState() {
      // Order matters here. setTransformType rebuilds the reference list for the stored mode, and
      // setAllowedCoordinateSystems must fill _allowedCsys before the by-name setters search it.
      // changedMainCoordSystem runs last so the labels and field states match the restored system.
      SurfaceMeshWidgetRepairOptions opts = _widget.getRepairController().getOptions();
      setTransformType(opts.getTransformVerticesType());
      setTranslateType(opts.getTranslateVerticesType());
      setAllowedCoordinateSystems();
      setReferenceCoordinateSystemByName(opts.getTransformReferenceCsys());
      setTargetCoordinateSystemByName(opts.getTransformTargetCsys());
      setCopyFaces(opts.getCopyFaces());
      Coordinate translateFields = opts.getTranslateCoordinateVector();
      setTranslateFields(translateFields);
      double translateDist = opts.getTranslateDistance();
      setTranslateDistanceValue(translateDist);
      Coordinate rotateFields = opts.getRotateCoordinateVector();
      setRotateFields(rotateFields);
      double rotateAngle = opts.getTransformRotateAngle();
      setRotateAngle(rotateAngle);
      setScaleDoubleVector(opts.getTransformScaleVector());
      setScaleUniformly(opts.getTransformScaleUniformly());
      setReflectFields(opts.getReflectCoordinateVector());

      //Update the enabled status of fields
      changedMainCoordSystem();
    }

    protected void setAllowedCoordinateSystems() {
      //Set allowable coordinate systems
      Vector allCsysList = new Vector();
      // Uses the same filter as changedTransformCombo: coordinate-transform mode keeps Cartesian
      // and lab systems, and every other mode keeps all systems from the lab's local-system tree.
      allCsysList.addAll(_sim.getCoordinateSystemManager().getLabCoordinateSystem().getLocalCoordinateSystemManager().getObjectsTree());
      _allowedCsys = new ArrayList<>();
      if(getTransformType() == TRANSFORM_VERT) {
        for (int i = 0; i < allCsysList.size(); i++) {
          CoordinateSystem csys = (CoordinateSystem) allCsysList.elementAt(i);
          if (csys instanceof CartesianCoordinateSystem || csys instanceof LabCoordinateSystem) {
            _allowedCsys.add(csys);
          }
        }
      }
      else{
        for (int i = 0; i < allCsysList.size(); i++) {
          _allowedCsys.add((CoordinateSystem) allCsysList.elementAt(i));
        }
      }
    }

    /**
     * Searches linearly by toString name and selects the first match. With no match, a message is
     * printed and the first allowed system is selected instead.
     */
    public void setReferenceCoordinateSystemByName(String csys) {
      //See if this csys is in the allowed list
      for (int i = 0; i < _allowedCsys.size(); i++) {
        CoordinateSystem allowed = _allowedCsys.get(i);
        if (csys.equals(allowed.toString())) {
          _coordSystemSelector1.setSelectedCoordinateSystem(allowed);
          return;
        }
      }

      //Couldn't find a match, revert to the first allowed system
      _sim.println("Unrecognized reference coordinate system - re-setting to Laboratory");
      CoordinateSystem allowed = _allowedCsys.get(0);
      _coordSystemSelector1.setSelectedCoordinateSystem(allowed);
    }

    /**
     * Uses the same name lookup and fallback as the reference setter, but drives the target
     * selector.
     */
    public void setTargetCoordinateSystemByName(String csys) {
      //See if this csys is in the allowed list
      for (int i = 0; i < _allowedCsys.size(); i++) {
        CoordinateSystem allowed = _allowedCsys.get(i);
        if (csys.equals(allowed.toString())) {
          _coordSystemSelector2.setSelectedCoordinateSystem(allowed);
          return;
        }
      }

      //Couldn't find a match, revert to the first allowed system
      _sim.println("Unrecognized target coordinate system - re-setting to Laboratory");
      CoordinateSystem allowed = _allowedCsys.get(0);
      _coordSystemSelector2.setSelectedCoordinateSystem(allowed);
    }

    //Panel changes according to the 1st dropdown combo box
    private void changedTransformCombo() {
      //Reset Csys combo box
      CoordinateSystem currentCsys = (CoordinateSystem) _coordSystemSelector1.getSelectedItem();
      // The previous reference selection is remembered first so it can be restored if the rebuilt
      // list still holds it. The selector is re-enabled here because vertex-normal translate mode
      // may have disabled it.
      _coordSystemSelector1.setEnabled(true);
      _coordSystemSelectorLabel1.setEnabled(true);
      allCoordSys1.clear();
      allCoordSys1.addAll(_sim.getCoordinateSystemManager().getLabCoordinateSystem().getLocalCoordinateSystemManager().getObjectsTree());
      ArrayList<CoordinateSystem> allowed = new ArrayList<>();

      // Each branch shows the card for its index and refills the selector; only the
      // coordinate-transform branch filters systems by Cartesian or lab type.
      if (_transformModeCombo.getSelectedIndex() == TRANSFORM_VERT) {
        cardMainLO.show(optionCards, "TransformCsys");
        //update list of eligible csys for reference csys selection in the transform panel
        for (int i = 0; i < allCoordSys1.size(); i++) {
          if (allCoordSys1.get(i) instanceof CartesianCoordinateSystem || allCoordSys1.get(i) instanceof LabCoordinateSystem) {
            allowed.add(allCoordSys1.get(i));
          }
        }
        _coordSystemSelector1.setCoordinateSystems(allowed);
      }
      else if (_transformModeCombo.getSelectedIndex() == TRANSLATE_VERT) {
        cardMainLO.show(optionCards, "Translate");
        for (CoordinateSystem cs : allCoordSys1) {
          allowed.add(cs);
        }
        _coordSystemSelector1.setCoordinateSystems(allowed);
        // Translate also re-applies the translate sub-mode, which may disable the reference
        // selector again.
        changedTranslateCombo();
      }
      else if(_transformModeCombo.getSelectedIndex() == ROTATE_VERT){
        cardMainLO.show(optionCards, "Rotate");
        for (CoordinateSystem cs : allCoordSys1) {
          allowed.add(cs);
        }
        _coordSystemSelector1.setCoordinateSystems(allowed);
      }
      else if(_transformModeCombo.getSelectedIndex() == SCALE_VERT){
        cardMainLO.show(optionCards, "Scale");
        for (CoordinateSystem cs : allCoordSys1) {
          allowed.add(cs);
        }
        _coordSystemSelector1.setCoordinateSystems(allowed);
      }
      else if(_transformModeCombo.getSelectedIndex() == REFLECT_VERT){
        cardMainLO.show(optionCards, "Reflect");
        for (CoordinateSystem cs : allCoordSys1) {
          allowed.add(cs);
        }
        _coordSystemSelector1.setCoordinateSystems(allowed);
      }

      // When the old system was filtered out, no selection is forced here.
      if (allowed.contains(currentCsys)) {
        _coordSystemSelector1.setSelectedCoordinateSystem(currentCsys);
      }

      changedMainCoordSystem();
    }

    private void changedTranslateCombo(){

      //Enable/disable "Coordinate System" entry widget according to the selected mode
      if (_translateModeCombo.getSelectedIndex() == VECTOR) {
        // Vector mode needs a reference system for its components. Normal mode uses only a
        // distance, so the selector and its label are greyed out.
        cardTranslateLO.show(translateCards, "TranslateMode1");
        _coordSystemSelector1.setEnabled(true);
        _coordSystemSelectorLabel1.setEnabled(true);
      }
      else {
        cardTranslateLO.show(translateCards, "TranslateMode2");
        _coordSystemSelector1.setEnabled(false);
        _coordSystemSelectorLabel1.setEnabled(false);
      }
     }

     /**
      * Rebinds the three vector editors to the current reference system, then relabels and enables
      * the scale fields to suit that system's kind.
      */
     private void changedMainCoordSystem() {
      //Set units and labels based on csys chosen
      CoordinateSystem csys = (CoordinateSystem) _coordSystemSelector1.getSelectedItem();

      //Update the vector entry widgets
      _translateVectorPanel.resetCoordinateSystem(csys);
      _rotateVectorPanel.resetCoordinateSystem(csys);
      _reflectVectorPanel.resetCoordinateSystem(csys);

      //Now update the scale panel widget
      if (csys instanceof CartesianCoordinateSystem || csys instanceof LabCoordinateSystem) {
        // For Cartesian or lab systems the labels are X, Y, Z and uniform scaling is allowed. The
        // fields are unlocked only when uniform is off; otherwise the second and third stay tied
        // to the first.
        _xlabel.setText(X);
        _ylabel.setText(Y);
        _zlabel.setText(Z);
        _scaleAllChkBox.setEnabled(true);
        if (!_scaleAllChkBox.isSelected())
          _scaleVectorPanel.enableAll(true);
        _scaleAllChkBox.setEnabled(true);
      } else {
        // For cylindrical systems uniform scaling is forced off, the θ factor is locked and Z
        // stays editable; R keeps its current state.
        if (csys instanceof CylindricalCoordinateSystem) {
          _scaleAllChkBox.setSelected(false);
          _xlabel.setText(R);
          _ylabel.setText(THETA);
          _zlabel.setText(Z);
          _scaleVectorPanel.enablePoint(0, 1, false);
          _scaleVectorPanel.enablePoint(0, 2, true);
          _scaleAllChkBox.setEnabled(false);
        } else if (csys instanceof SphericalCoordinateSystem) {
          // For spherical systems both angle factors are locked, leaving R and uniform scaling
          // off.
          _xlabel.setText(R);
          _ylabel.setText(PHI);
          _zlabel.setText(THETA);
          _scaleAllChkBox.setSelected(false);
          _scaleVectorPanel.enablePoint(0, 1, false);
          _scaleVectorPanel.enablePoint(0, 2, false);
          _scaleAllChkBox.setEnabled(false);
        } else{
          // Any other kind of system gets X, Y, Z labels without any change to field or checkbox
          // states.
          _xlabel.setText(X);
          _ylabel.setText(Y);
          _zlabel.setText(Z);
        }
      }
    }

    //Fields set/get functions follow
    public int getTransformType() {
      return _transformModeCombo.getSelectedIndex();
    }

    public void setTransformType(int val) {
      // changedTransformCombo is called directly so the card and lists update even if setting the
      // index fires no event.
      _transformModeCombo.setSelectedIndex(val);
      changedTransformCombo();
    }

    public int getTranslateType() {
      return _translateModeCombo.getSelectedIndex();
    }

    public void setTranslateType(int val) {
      // Unlike setTransformType, this does not call changedTranslateCombo itself.
      _translateModeCombo.setSelectedIndex(val);
    }

    public boolean getCopyFaces(){
      return _copyFaces.isSelected();
    }

    public void setCopyFaces(boolean state){
      _copyFaces.setSelected(state);
    }

    public CoordinateSystem getCsys1() {
      return (CoordinateSystem) _coordSystemSelector1.getSelectedItem();
    }

    public CoordinateSystem getCsys2() {
      return (CoordinateSystem) _coordSystemSelector2.getSelectedItem();
    }

    public DoubleVector getTranslateDoubleVector() {
      return new DoubleVector(_translateVectorPanel.getValue());
    }

    public Units[] getTranslateUnits() {
      return _translateVectorPanel.getUnits();
    }

    /**
     * Restores the units and then the values of a saved coordinate into the translation editor,
     * reading three components.
     */
    public void setTranslateFields(Coordinate c) {


      for (int i = 0; i < 3; i++) {
        _translateVectorPanel.setUnits(i, c.getUnits(i));
      }
      _translateVectorPanel.setValue(c.getValue().toDoubleArray());
    }

    public double getTranslateDistanceValue(){
      // Returns the SI value; for example, a field showing 100 mm returns 0.1.
      DoubleWithUnits dwu = _translateDistanceField.getDoubleWithUnits();
      return dwu.getSIValue();
    }

    public void setTranslateDistanceValue(double val){
      // Converts the SI value into the field's current units and writes it with the silent setter;
      // for example, 0.1 shows as 100 when the field is in millimetres.
      DoubleWithUnits dwu = _translateDistanceField.getDoubleWithUnits();
      dwu.setSIValue(val);
      _translateDistanceField.setDoubleValueSilently(dwu.getRawValue());
    }

    public DoubleVector getRotateDoubleVector() {
      return new DoubleVector(_rotateVectorPanel.getValue());
    }

    public Units[] getRotateUnits() {
      return _rotateVectorPanel.getUnits();
    }

    public void setRotateFields(Coordinate c) {


      for (int i = 0; i < 3; i++) {
        _rotateVectorPanel.setUnits(i, c.getUnits(i));
      }
      _rotateVectorPanel.setValue(c.getValue().toDoubleArray());
    }

    public double getRotateAngle(){
      // Returns the angle in SI, whatever units the field displays.
      DoubleWithUnits dwu = _rotateAngleField.getDoubleWithUnits();
      return dwu.getSIValue();
    }

    public void setRotateAngle(double val){
      // Converts the saved SI angle back into the field's current units before writing it
      // silently.
      DoubleWithUnits dwu = _rotateAngleField.getDoubleWithUnits();
      dwu.setSIValue(val);
      _rotateAngleField.setDoubleValueSilently(dwu.getRawValue());
    }

    public void setScaleDoubleVector(DoubleVector val) {
      // Writes all three factors into row 0 exactly as saved; the uniform setting is restored
      // separately.
      _scaleVectorPanel.setValue(0, val.toDoubleArray());
    }

    public DoubleVector getScaleDoubleVector(){
      // Returns the raw row values, without applying the uniform rule.
      double[] val = _scaleVectorPanel.getValue(0);
      return new DoubleVector(val);
    }

    public void setScaleUniformly(boolean scaleAll) {
      // Setting the box in code fires no action event, so the click listener's locking and copying
      // do not run here.
      _scaleAllChkBox.setSelected(scaleAll);
    }

    public boolean getScaleUniformly(){
      return _scaleAllChkBox.isSelected();
    }

    public void setReflectFields(Coordinate c) {


      for (int i = 0; i < 3; i++) {
        _reflectVectorPanel.setUnits(i, c.getUnits(i));
      }
      _reflectVectorPanel.setValue(c.getValue().toDoubleArray());
    }

    public DoubleVector getReflectDoubleVector() {
      return new DoubleVector(_reflectVectorPanel.getValue());
    }

    public Units[] getReflectUnits() {
      return _reflectVectorPanel.getUnits();
    }

    //Returns the translate vector
    public List<?> getTranslateVector() {
      return _translateVectorPanel.getVector();
    }

    //Returns the translate units vector
    public List<?> getTranslateUnitsVector() {
      return _translateVectorPanel.getUnitsVector();
    }

    //Returns the rotate axis
    public List<?> getRotateVector() {
      return _rotateVectorPanel.getVector();
    }

    //Returns the rotate units axis
    public List<?> getRotateUnitsVector() {
      return _rotateVectorPanel.getUnitsVector();
    }

    //Returns the scale vector
    public List<?> getScaleVector() {
      //Use the first factor for all components when scaling uniformly
      double[] scale = _scaleVectorPanel.getValue(0);
      if(_scaleAllChkBox.isSelected()){
        scale[1] = scale[0];
        scale[2] = scale[0];
      }
      // The triple becomes a new list of Doubles; for example, fields (2,3,4) with uniform on give
      // [2,2,2].
      List<Double> vscale = new ArrayList<>(new DoubleVector(scale));

      return vscale;
    }

    //Returns the reflect vector
    public List<?> getReflectVector() {
      return _reflectVectorPanel.getVector();
    }

    //Returns the reflect units vector
    public List<?> getReflectUnitsVector() {
      return _reflectVectorPanel.getUnitsVector();
    }

    //Convenience helper functions to get units
    private Units getLengthUnits(Simulation sim) {
      // A Dimensions with a length exponent of 1 selects the simulation's preferred length units.
      Dimensions dims = new Dimensions();
      dims.setLength(1);
      return sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
    }

    private Units getAngleUnits(Simulation sim) {
      Dimensions dims = new Dimensions();
      // An angle exponent of 1 selects the preferred angle units, used by the rotation angle
      // field.
      dims.setAngle(1);
      return sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
    }

    private class TransformAction extends BasicAction {
      public TransformAction(SurfaceMeshWidgetPanel panel) {
        // The tooltip text and the owning panel go to the base action, and Alt+A is bound to the
        // action.
        super(TRANSFORM_TIP, panel);
        addKeyBinding(KeyEvent.VK_A, KeyEvent.ALT_MASK, true);
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        // Runs the same store-then-execute path as the panel's Apply.
        onApply();

        // Clear the global focus in order to force pending value changes to be committed.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
      }
    }
  }

  private class TransformCoordinateSystemComboBox extends RepairCoordinateSystemComboBox {
    public TransformCoordinateSystemComboBox(SurfaceMeshWidgetPanel panel, Simulation sim, RepairCoordinateSystemComboBox.CsysMode mode) {
      super(panel, sim, mode, true);
    }

    @Override
    public void updateCoordinateSystemSelector(){
      // After the base refresh, changedTransformCombo re-applies the mode filter and the reference
      // selection to the refreshed list of systems.
      super.updateCoordinateSystemSelector();
      _transformPanel.changedTransformCombo();
    }
  }
}
