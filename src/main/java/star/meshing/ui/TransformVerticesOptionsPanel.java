/*
 * A dialog that lets the user pick one of five vertex transforms for a surface mesh widget's
 * repair controller and then applies it: transform between coordinate systems, translate, rotate,
 * scale or reflect. The inner options panel shows one card per mode, switched by a combo box. It
 * also has a reference coordinate-system selector; the entries it allows, and how the scale fields
 * behave, depend on the mode and on the kind of system chosen. On OK, onOk copies the panel's
 * current values into fields of the dialog and records the mode index on the repair options. It
 * then runs an Operation whose performAction reads those fields and calls the matching
 * transformSelected overload. The combo item order, the card names and the index chain in
 * performAction must stay in step.
 */
package star.meshing.ui;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.CartesianCoordinateSystem;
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
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.CoordinateEditorPanel;
import star.coremodule.ui.CoordinateSystemComboBox;
import star.coremodule.ui.OkCancelDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.SurfaceMeshWidgetRepairOptions;

/**
 * getContent builds the options panel, onOk takes a snapshot of its values, and Operation applies
 * them.
 */
@StarDialog(title = "Transform Vertices Options")
public class TransformVerticesOptionsPanel
  extends OkCancelDialog
{
  /**
   * The first five labels are added to the mode combo in the order TRANSFORM_CSYS, TRANSLATE,
   * ROTATE, SCALE, REFLECT, so they map to transform indices 0 to 4.
   */
  @StarField("Coordinate Transform")
  public final static String TRANSFORM_CSYS = Localizer.getField(
    "TRANSFORM_CSYS"
  );
  @StarField("Translate")
  public final static String TRANSLATE = Localizer.getField("TRANSLATE");
  @StarField("Rotate")
  public final static String ROTATE = Localizer.getField("ROTATE");
  @StarField("Scale")
  public final static String SCALE = Localizer.getField("SCALE");
  @StarField("Reflect")
  public final static String REFLECT = Localizer.getField("REFLECT");
  @StarField("Translation")
  public final static String TRANSLATION = Localizer.getField("TRANSLATION");
  @StarField("Rotation")
  public final static String ROTATION = Localizer.getField("ROTATION");
  @StarField("Translation Vector")
  public final static String TRANSLATION_VECT = Localizer.getField(
    "TRANSLATION_VECT"
  );
  @StarField("Axis Vector")
  public final static String AXIS_VECT = Localizer.getField("AXIS_VECT");
  @StarField("Scale Factor")
  public final static String SCALE_FACTOR = Localizer.getField("SCALE_FACTOR");
  @StarField("Normal Vector")
  public final static String NORMAL_VECT = Localizer.getField("NORMAL_VECT");
  @StarField("Transform Mode")
  private static final String TRANSFORM_MODE = Localizer.getField(
    "TRANSFORM_MODE"
  );
  @StarField("Transform mode selection options")
  private static final String TRANS_MODE_TIP = Localizer.getField(
    "TRANS_MODE_TIP"
  );
  @StarField("Reference coordinate system")
  private static final String REF_CSYS_TIP = Localizer.getField(
    "REF_CSYS_TIP"
  );
  @StarField("Target cartesian coordinate system")
  private static final String TARGET_CSYS_TIP = Localizer.getField(
    "TARGET_CSYS_TIP"
  );
  @StarField("Reference Coordinate System")
  public final static String COORDINATE_SYSTEM = Localizer.getField(
    "COORDINATE_SYSTEM"
  );
  @StarField("Target Coordinate System")
  public final static String TARGET_CSYS_LABEL = Localizer.getField(
    "TARGET_CSYS_LABEL"
  );
  @StarField("Scale all dimensions uniformly")
  public final static String SCALE_ALL_DIMS = Localizer.getField(
    "SCALE_ALL_DIMS"
  );
  @StarField("X")
  private static final String X = Localizer.getField("X");
  @StarField("Y")
  private static final String Y = Localizer.getField("Y");
  @StarField("Z")
  private static final String Z = Localizer.getField("Z");
  @StarField("R")
  private static final String R = Localizer.getField("R");
  /**
   * Used as the second column label for cylindrical systems and the third column label for
   * spherical systems.
   */
  @StarField("θ (deg)")
  private static final String THETA = Localizer.getField("THETA");
  @StarField("φ (deg)")
  private static final String PHI = Localizer.getField("PHI");
  @StarField("Angle")
  private static final String ANGLE = Localizer.getField("ANGLE");

  /**
   * Starting value for every component of the translation vector and for the first two components
   * of the axis and normal vectors.
   */
  public final static double DEFAULT = 0.0;
  /**
   * Set by getContent to the component it last built.
   */
  private Component _content = null;
  private SurfaceMeshWidgetPanel _panel;
  private SurfaceMeshWidgetBase _widget;

  /**
   * Stays null until getContent calls makePanel; onOk and performAction both dereference it, so
   * the content must be built before OK is handled.
   */
  private TransformVerticesOptions _optionsPanel = null;
  /**
   * csys1 through reflectUnitsVector are a snapshot filled by onOk and read by
   * Operation.performAction; they remain null until the first OK.
   */
  private CoordinateSystem csys1 = null;
  private CoordinateSystem csys2 = null;
  private List<?> translateVector = null;
  private List<?> translateUnitsVector = null;
  private List<?> rotateVector = null;
  private List<?> rotateUnitsVector = null;
  /**
   * Boxed from the panel's double getter and holds the angle in SI units.
   */
  private Double rotateAngle = null;
  private List<?> scaleVector = null;
  private List<?> reflectVector = null;
  private List<?> reflectUnitsVector = null;

  /**
   * Only stores the owning panel and its widget; the Swing content is built later in getContent.
   */
  public TransformVerticesOptionsPanel(SurfaceMeshWidgetPanel panel)
  {
    _panel = panel;
    _widget = panel.getWidget();
  }

  @Override
  protected void onOk()
  {
    SurfaceMeshWidgetRepairOptions opt = _widget.getRepairController().getOptions();
    // Index 0 to 4 of the mode combo; it is saved on the repair options and also selects the
    // branch in performAction.
    int transformType = _optionsPanel.getTransformType();
    csys1 = _optionsPanel.getCsys1();
    csys2 = _optionsPanel.getCsys2();
    translateVector = _optionsPanel.getTranslateVector();
    translateUnitsVector = _optionsPanel.getTranslateUnitsVector();
    rotateVector = _optionsPanel.getRotateVector();
    rotateUnitsVector = _optionsPanel.getRotateUnitsVector();
    rotateAngle = _optionsPanel.getRotateAngle();
    scaleVector = _optionsPanel.getScaleVector();
    reflectVector = _optionsPanel.getReflectVector();
    reflectUnitsVector = _optionsPanel.getReflectUnitsVector();
    // The mode is recorded on the repair options before the operation runs.
    opt.setTransformVerticesType(transformType);
    // The operation gets the panel's process object, and its performAction reads the fields filled
    // just above.
    new Operation(_panel.getSimulationProcessObject()).execute();
  }

  /**
   * Applies the transform as a SimulationLockOperation; it has no state of its own and reads the
   * outer dialog's snapshot fields.
   */
  @StarOperation(title = "Transform Vertices")
  private class Operation
    extends SimulationLockOperation
  {
    public Operation(SimulationProcessObject spo)
    {
      super(spo);
    }

    @Override
    protected void performAction()
    {
      int transformType;
      // The mode is read again from the live panel, not from the snapshot, while every other
      // argument comes from the fields onOk set.
      transformType = _optionsPanel.getTransformType();

      // Mode 0 maps the selected vertices from reference system csys1 to target system csys2; no
      // vectors are involved.
      if (transformType == 0) {
        _widget.getRepairController().transformSelected(
          csys1,
          csys2
        );
      }

      else if (transformType == 1) {
        // The value and unit lists are wrapped in java.util.Vector for the call, with csys1 as the
        // reference frame.
        _widget.getRepairController().transformSelected(
          csys1,
          new Vector(translateVector),
          new Vector(translateUnitsVector)
        );
      }

      else if (transformType == 2) {
        // Rotation passes the axis, the units of the axis and the angle already converted to SI by
        // getRotateAngle.
        _widget.getRepairController().transformSelected(
          csys1,
          new Vector(rotateVector),
          new Vector(rotateUnitsVector),
          rotateAngle
        );
      }

      else if (transformType == 3) {
        // Scale passes only the three factors, with no units list, because the factors have no
        // dimension.
        _widget.getRepairController().transformSelected(
          csys1,
          new Vector(scaleVector)
        );
      }

      else if (transformType == 4) {
        // Reflection passes the plane normal and its units in the reference frame.
        _widget.getRepairController().transformSelected(
          csys1,
          new Vector(reflectVector),
          new Vector(reflectUnitsVector)
        );
      }
    }
  }

  /**
   * Each call builds a new options panel and replaces _optionsPanel, so onOk always reads the
   * latest content.
   */
  @Override
  protected Component getContent(SimulationProcessObject simDataObj)
  {
    _content = makePanel(simDataObj);
    return _content;
  }

  /**
   * Holds all input widgets; the outer dialog reads it only through its getters.
   */
  private class TransformVerticesOptions
    extends SimpleSimulationPanel
  {
    private JLabel _transformModeLabel;
    private NeoComboBox _transformModeCombo = null;
    private CoordinateSystemComboBox _coordSystemSelector1 = null;
    private JLabel _coordSystemSelectorLabel1 = null;
    /**
     * Refilled from the coordinate-system tree on each mode change, so systems created after the
     * dialog opened also appear.
     */
    private ArrayList<CoordinateSystem> allCoordSys1;
    private CoordinateSystemComboBox _coordSystemSelector2 = null;
    private JLabel _coordSystemSelectorLabel2 = null;
    private ArrayList<CoordinateSystem> allCoordSys2;
    private CoordinateEditorPanel _translateVectorPanel = null;
    private CoordinateEditorPanel _rotateVectorPanel = null;
    private DoubleWithUnitsField _rotateAngleField = null;
    private XYZPointEditor _scaleVectorPanel = null;
    private JLabel _xlabel;
    private JLabel _ylabel;
    private JLabel _zlabel;
    private final JCheckBox _scaleAllChkBox;
    private CoordinateEditorPanel _reflectVectorPanel = null;
    /**
     * cardLO and optionCards show one of p1 to p5 at a time, keyed by the names passed to
     * optionCards.add.
     */
    private CardLayout cardLO;
    private JPanel optionCards;
    /**
     * One panel per mode, in combo index order: csys transform, translate, rotate, scale, reflect.
     */
    private JPanel p1, p2, p3, p4, p5;

    protected Simulation _sim = null;

    public TransformVerticesOptions(Simulation sim)
    {
      _sim = sim;

      JPanel transformModePanel = NeoGui.createHorizontalBoxPanel();
      transformModePanel.add(NeoGui.unrelatedHorizontalStrut());
      _transformModeLabel = new JLabel(TRANSFORM_MODE);
      _transformModeLabel.setAlignmentX(0.0f);

      _transformModeCombo = new NeoComboBox();
      _transformModeCombo.setAlignmentX(0.0f);
      _transformModeCombo.setToolTipText(TRANS_MODE_TIP);
      _transformModeCombo.addItem(TRANSFORM_CSYS);
      _transformModeCombo.addItem(TRANSLATE);
      _transformModeCombo.addItem(ROTATE);
      _transformModeCombo.addItem(SCALE);
      _transformModeCombo.addItem(REFLECT);

      // On each selection change, the listener swaps the card, filters the reference systems and
      // refreshes the scale labels.
      _transformModeCombo.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            changedTransformCombo();
          }
        });

      transformModePanel.add(_transformModeLabel);
      transformModePanel.add(NeoGui.unrelatedHorizontalStrut());
      transformModePanel.add(_transformModeCombo);
      transformModePanel.add(NeoGui.unrelatedHorizontalStrut());

      cardLO = new CardLayout(0, 0);

      optionCards = NeoGui.createVerticalBoxPanel();
      // The vertical box layout is replaced by the card layout so that only the card for the
      // active mode is visible.
      optionCards.setLayout(cardLO);

      p1 = NeoGui.createVerticalBoxPanel();
      p1.setBorder(NeoGui.createTitledBorder(TRANSFORM_CSYS));
      _coordSystemSelectorLabel2 = new JLabel(TARGET_CSYS_LABEL);

      JPanel _coordSystemSelectorLabelPanel2 =
        NeoGui.createHorizontalBoxPanel();
      _coordSystemSelectorLabelPanel2.add(_coordSystemSelectorLabel2);
      // Target systems for mode 0 are limited to Cartesian systems and the lab system; this list
      // is built once, in the constructor.
      allCoordSys2 = new ArrayList<CoordinateSystem>();
      allCoordSys2.addAll(sim.getCoordinateSystemManager().getLabCoordinateSystem().getLocalCoordinateSystemManager().getObjectsTree());
      ArrayList<CoordinateSystem> allowed = new ArrayList<CoordinateSystem>();

      for (int i = 0; i < allCoordSys2.size(); i++) {
        if (allCoordSys2.get(i) instanceof CartesianCoordinateSystem || allCoordSys2.get(i) instanceof LabCoordinateSystem) {
          allowed.add(allCoordSys2.get(i));
        }
      }

      _coordSystemSelector2 = new CoordinateSystemComboBox(sim);
      _coordSystemSelector2.setCoordinateSystems(allowed);
      _coordSystemSelector2.setToolTipText(TARGET_CSYS_TIP);
      Box box1 = Box.createVerticalBox();
      box1.add(Box.createVerticalGlue());
      box1.add(Box.createVerticalStrut(16));
      box1.add(_coordSystemSelectorLabelPanel2);
      box1.add(_coordSystemSelector2);
      box1.add(Box.createVerticalStrut(30));
      box1.add(Box.createVerticalGlue());
      p1.add(box1);

      // Starts at (0,0,0) in the lab system; changedMainCoordSystem later re-expresses it in the
      // selected reference system.
      _translateVectorPanel = new CoordinateEditorPanel(TRANSLATION_VECT,
        new double[]{DEFAULT, DEFAULT, DEFAULT}, _sim,
        _sim.getCoordinateSystemManager().getLabCoordinateSystem(), true,
        false);
      p2 = NeoGui.createVerticalBoxPanel();
      p2.setBorder(NeoGui.createTitledNoSpacedBorder(TRANSLATION));
      p2.add(NeoGui.relatedVerticalStrut());
      p2.add(_translateVectorPanel);

      // Starts at 0 in the simulation's preferred angle units, taken from getAngleUnits.
      _rotateAngleField = new DoubleWithUnitsField(0.0, getAngleUnits(sim));
      JLabel _rotateAngleFieldLabel = NeoGui.createLabeledComponent(
        ANGLE, 78, _rotateAngleField);
      JPanel anglePanel = NeoGui.createHorizontalBoxPanel();
      anglePanel.add(_rotateAngleFieldLabel);
      anglePanel.add(NeoGui.relatedHorizontalStrut());
      anglePanel.add(_rotateAngleField);
      // The default axis is (0,0,1), a unit vector along the third axis, so an untouched rotation
      // axis is never zero.
      _rotateVectorPanel = new CoordinateEditorPanel(AXIS_VECT,
        new double[]{DEFAULT, DEFAULT, 1.0}, _sim,
        _sim.getCoordinateSystemManager().getLabCoordinateSystem(), true,
        false);
      p3 = NeoGui.createVerticalBoxPanel();
      p3.setBorder(NeoGui.createTitledNoSpacedBorder(ROTATION));
      p3.add(NeoGui.relatedVerticalStrut());
      p3.add(NeoGui.alignHorizontalLeft(anglePanel, 46));
      p3.add(NeoGui.relatedVerticalStrut());
      p3.add(_rotateVectorPanel);

      String[] labels = new String[]{SCALE_FACTOR};
      _xlabel = new JLabel(X, JLabel.CENTER);
      _ylabel = new JLabel(Y, JLabel.CENTER);
      _zlabel = new JLabel(Z, JLabel.CENTER);
      // A single row labeled with the scale-factor text; its three column labels are changed by
      // changedMainCoordSystem to match the reference system.
      _scaleVectorPanel = new XYZPointEditor(1, labels, _xlabel, _ylabel,
                                             _zlabel);

      // Factors start at (1,1,1), so pressing OK with the defaults leaves every coordinate
      // unchanged.
      _scaleVectorPanel.setValue(0, new double[]{1.0, 1.0, 1.0});

      // Starts checked, which matches the disabled second and third columns set below.
      _scaleAllChkBox = NeoGui.createCheckBox(SCALE_ALL_DIMS, 65, true);
      _scaleAllChkBox.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            // For cylindrical or spherical systems the box is forced off and the per-system
            // enabling is applied again, so uniform scaling is never allowed there.
            CoordinateSystem csys = (CoordinateSystem)_coordSystemSelector1.getSelectedItem();

            if (csys instanceof CylindricalCoordinateSystem || csys instanceof SphericalCoordinateSystem) {
              _scaleAllChkBox.setSelected(false);
              changedMainCoordSystem();
            }
            else {

              // In a Cartesian frame, checking the box locks the second and third columns and
              // copies the first into them; for example (2,3,4) becomes (2,2,2). Unchecking only
              // unlocks them.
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

      // The initial state matches the pre-checked box: only the first factor can be edited.
      _scaleVectorPanel.enablePoint(0, 1, false);
      _scaleVectorPanel.enablePoint(0, 2, false);
      // Listens to the first factor's text so the other two follow it while uniform scaling is on.
      StarDoubleField sdf = (StarDoubleField)_scaleVectorPanel.getFields(0).get(0);
      sdf.getDocument().addDocumentListener(new DocumentListener() {

        @Override
        public void insertUpdate(DocumentEvent e) {
          // Insert and remove both go through changedUpdate, so every keystroke is mirrored.
          changedUpdate(e);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
          changedUpdate(e);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
          if (_scaleAllChkBox.isSelected()) {
            List<?> fields = _scaleVectorPanel.getFields(0);
            // Raw text is copied without parsing, so the second and third fields show exactly what
            // is typed in the first, including partial input.
            String s = ((StarDoubleField)fields.get(0)).getText();
            ((StarDoubleField)fields.get(1)).setText(s);
            ((StarDoubleField)fields.get(2)).setText(s);
          }
        }
      });
      JPanel checkPanel = NeoGui.createHorizontalBoxPanel();
      checkPanel.add(_scaleAllChkBox);
      p4 = NeoGui.createVerticalBoxPanel();
      p4.setBorder(NeoGui.createTitledNoSpacedBorder(SCALE));
      p4.add(checkPanel);
      p4.add(NeoGui.relatedVerticalStrut());
      p4.add(_scaleVectorPanel);

      _reflectVectorPanel = new CoordinateEditorPanel(NORMAL_VECT,
        new double[]{DEFAULT, DEFAULT, 1.0}, _sim,
        _sim.getCoordinateSystemManager().getLabCoordinateSystem(), true,
        false);
      p5 = NeoGui.createVerticalBoxPanel();
      p5.setBorder(NeoGui.createTitledNoSpacedBorder(REFLECT));
      p5.add(NeoGui.relatedVerticalStrut());
      p5.add(_reflectVectorPanel);

      // These names must match the strings passed to cardLO.show in changedTransformCombo.
      optionCards.add(p1, "TransformCsys");
      optionCards.add(p2, "Translate");
      optionCards.add(p3, "Rotate");
      optionCards.add(p4, "Scale");
      optionCards.add(p5, "Reflect");

      _coordSystemSelectorLabel1 = new JLabel(COORDINATE_SYSTEM);

      JPanel _coordSystemSelectorLabelPanel1 =
        NeoGui.createHorizontalBoxPanel();
      _coordSystemSelectorLabelPanel1.add(_coordSystemSelectorLabel1);

      _coordSystemSelector1 = new CoordinateSystemComboBox(sim);
      _coordSystemSelector1.setToolTipText(REF_CSYS_TIP);
      // This unfiltered list is only temporary; the changedTransformCombo call at the end of the
      // constructor narrows it for mode 0.
      allCoordSys1 = new ArrayList<CoordinateSystem>();
      allCoordSys1.addAll(sim.getCoordinateSystemManager().getLabCoordinateSystem().getLocalCoordinateSystemManager().getObjectsTree());
      allowed = new ArrayList<CoordinateSystem>();

      for (CoordinateSystem cs : allCoordSys1) {
        allowed.add(cs);
      }

      _coordSystemSelector1.setCoordinateSystems(allowed);
      // Changing the reference system resets the vector editors and relabels and re-enables the
      // scale columns.
      _coordSystemSelector1.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            changedMainCoordSystem();
          }
        });
      _coordSystemSelector1.setEnabled(true);
      _coordSystemSelectorLabel1.setEnabled(true);
      JPanel finalPanel = NeoGui.createVerticalBoxPanel();
      finalPanel.setAlignmentX(0.5f);
      finalPanel.add(NeoGui.unrelatedVerticalStrut());
      finalPanel.add(transformModePanel);
      finalPanel.add(NeoGui.unrelatedVerticalStrut());
      finalPanel.add(optionCards);
      finalPanel.add(NeoGui.unrelatedVerticalStrut());
      finalPanel.add(_coordSystemSelectorLabelPanel1);
      JPanel csysPanel1 = NeoGui.createVerticalBoxPanel();
      csysPanel1.add(NeoGui.relatedVerticalStrut());
      csysPanel1.add(_coordSystemSelector1);
      finalPanel.add(csysPanel1);
      add(finalPanel);
      // Runs the mode handler once so the first card, the coordinate-system filter and the scale
      // labels are set before the panel is shown.
      changedTransformCombo();
    }

    /**
     * Rebuilds the reference-system list for the selected mode. Mode 0 allows only Cartesian and
     * lab systems, because the target list has the same limit; modes 1 to 4 allow every system.
     */
    private void changedTransformCombo()
    {
      allCoordSys1.clear();
      allCoordSys1.addAll(_sim.getCoordinateSystemManager().getLabCoordinateSystem().getLocalCoordinateSystemManager().getObjectsTree());
      ArrayList<CoordinateSystem> allowed = new ArrayList<CoordinateSystem>();

      if (_transformModeCombo.getSelectedIndex() == 0) {
        cardLO.show(optionCards, "TransformCsys");
        for (int i = 0; i < allCoordSys1.size(); i++) {
          if (allCoordSys1.get(i) instanceof CartesianCoordinateSystem || allCoordSys1.get(i) instanceof LabCoordinateSystem) {
            allowed.add(allCoordSys1.get(i));
          }
        }

        _coordSystemSelector1.setCoordinateSystems(allowed);
      }

      else if (_transformModeCombo.getSelectedIndex() == 1) {
        cardLO.show(optionCards, "Translate");
        for (CoordinateSystem cs : allCoordSys1) {
          allowed.add(cs);
        }

        _coordSystemSelector1.setCoordinateSystems(allowed);
      }

      else if (_transformModeCombo.getSelectedIndex() == 2) {
        cardLO.show(optionCards, "Rotate");
        for (CoordinateSystem cs : allCoordSys1) {
          allowed.add(cs);
        }

        _coordSystemSelector1.setCoordinateSystems(allowed);
      }

      else if (_transformModeCombo.getSelectedIndex() == 3) {
        cardLO.show(optionCards, "Scale");
        for (CoordinateSystem cs : allCoordSys1) {
          allowed.add(cs);
        }

        _coordSystemSelector1.setCoordinateSystems(allowed);
      }

      else if (_transformModeCombo.getSelectedIndex() == 4) {
        cardLO.show(optionCards, "Reflect");
        for (CoordinateSystem cs : allCoordSys1) {
          allowed.add(cs);
        }

        _coordSystemSelector1.setCoordinateSystems(allowed);
      }
      // Called after setCoordinateSystems because replacing the entries may change the selected
      // reference system.
      changedMainCoordSystem();
    }

    /**
     * Keeps the vector editors and the scale row consistent with the selected reference system.
     */
    private void changedMainCoordSystem()
    {
      CoordinateSystem csys = (CoordinateSystem)_coordSystemSelector1.getSelectedItem();

      // All three vector editors follow the reference system, so their components are entered in
      // that frame.
      _translateVectorPanel.resetCoordinateSystem(csys);
      _rotateVectorPanel.resetCoordinateSystem(csys);
      _reflectVectorPanel.resetCoordinateSystem(csys);
      if (!(csys instanceof CartesianCoordinateSystem) && !(csys instanceof LabCoordinateSystem)) {
        // For a cylindrical system the columns read R, θ, Z. θ is locked and Z is editable, while
        // R keeps its current state. Uniform scaling is unchecked and disabled.
        if (csys instanceof CylindricalCoordinateSystem) {
          _scaleAllChkBox.setSelected(false);
          _xlabel.setText(R);
          _ylabel.setText(THETA);
          _zlabel.setText(Z);
          _scaleVectorPanel.enablePoint(0, 1, false);
          _scaleVectorPanel.enablePoint(0, 2, true);
          _scaleAllChkBox.setEnabled(false);
        }

        else if (csys instanceof SphericalCoordinateSystem) {
          _xlabel.setText(R);
          _ylabel.setText(PHI);
          _zlabel.setText(THETA);
          _scaleAllChkBox.setSelected(false);
          _scaleVectorPanel.enablePoint(0, 1, false);
          _scaleVectorPanel.enablePoint(0, 2, false);
          _scaleAllChkBox.setEnabled(false);
        }
        else {
          _xlabel.setText(X);
          _ylabel.setText(Y);
          _zlabel.setText(Z);
        }
      }
      else {

        // For Cartesian or lab systems the labels are restored and the checkbox is enabled. All
        // columns are unlocked only if uniform scaling is off; leaving a cylindrical or spherical
        // system always arrives here unchecked.
        _xlabel.setText(X);
        _ylabel.setText(Y);
        _zlabel.setText(Z);
        _scaleAllChkBox.setEnabled(true);

        if (!_scaleAllChkBox.isSelected()) {
          _scaleVectorPanel.enableAll(true);
        }
        _scaleAllChkBox.setEnabled(true);
      }
    }

    public int getTransformType()
    {
      return _transformModeCombo.getSelectedIndex();
    }

    public CoordinateSystem getCsys1()
    {
      return (CoordinateSystem)_coordSystemSelector1.getSelectedItem();
    }

    public CoordinateSystem getCsys2()
    {
      return (CoordinateSystem)_coordSystemSelector2.getSelectedItem();
    }

    public List<?> getTranslateVector()
    {
      return _translateVectorPanel.getVector();
    }

    public List<?> getTranslateUnitsVector()
    {
      return _translateVectorPanel.getUnitsVector();
    }

    public List<?> getRotateVector()
    {
      return _rotateVectorPanel.getVector();
    }

    public List<?> getRotateUnitsVector()
    {
      return _rotateVectorPanel.getUnitsVector();
    }

    /**
     * Converts the displayed value to SI; for example 90 in degrees gives about 1.5708.
     */
    public double getRotateAngle()
    {
      DoubleWithUnits dwu = _rotateAngleField.getDoubleWithUnits();
      return dwu.getSIValue();
    }

    public List<?> getScaleVector()
    {
      // When uniform scaling is on, the second and third factors are overwritten with the first,
      // so (1.5, 9, 9) is returned as (1.5, 1.5, 1.5) even if the fields were out of sync.
      double scale[] = _scaleVectorPanel.getValue(0);
      if (_scaleAllChkBox.isSelected()) {
        scale[1] = scale[0];
        scale[2] = scale[0];
      }
      // The array is wrapped in a DoubleVector and copied into a new ArrayList of Double.
      List<Double> vscale = new ArrayList<Double>(new DoubleVector(scale));
      return vscale;
    }

    public List<?> getReflectVector()
    {
      return _reflectVectorPanel.getVector();
    }

    public List<?> getReflectUnitsVector()
    {
      return _reflectVectorPanel.getUnitsVector();
    }

    /**
     * Builds a dimension set with length exponent 1 and asks the units manager for its preferred
     * unit.
     */
    private Units getLengthUnits(Simulation sim)
    {
      Dimensions dims = new Dimensions();
      dims.setLength(1);
      return sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
    }

    /**
     * Same as getLengthUnits but with angle exponent 1; supplies the units for the rotation angle
     * field.
     */
    private Units getAngleUnits(Simulation sim)
    {
      Dimensions dims = new Dimensions();
      dims.setAngle(1);
      return sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
    }
  }

  /**
   * Creates a new options panel for the process object's simulation and stores it so onOk and
   * Operation can read it.
   */
  private Component makePanel(SimulationProcessObject simDataObj)
  {
      _optionsPanel = new TransformVerticesOptions(simDataObj.getSimulation());
      return _optionsPanel;
  }
}
