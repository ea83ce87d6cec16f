/*
 * Builds the Swing options panel for offsetting selected mesh faces or edges, and keeps its state
 * in step with the widget's SurfaceMeshWidgetOffsetToolOptions. The user picks face or edge mode,
 * an action (bi-directional inflate, inflate or translate), a thickness or distance, and a
 * direction mode: + normal, - normal, a vector in a chosen coordinate system, or a seed point.
 * Listeners and observers write each change into the options through the update*InOptions methods,
 * and setPanelFromOffsetToolOptions restores the panel from them when it is built and on each
 * enter. The offset button runs OffsetOperation, which commits the thickness text and writes every
 * option. Its performAction then reads the widgets and calls the repair controller's translate or
 * inflate method. The action and the direction mode are stored as enum ordinals, so both enum
 * orders are part of the stored format.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import star.base.neo.BooleanVector;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.Boundary;
import star.common.BoundaryManager;
import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.GeometryPart;
import star.common.LabCoordinateSystem;
import star.common.Region;
import star.common.Simulation;
import star.common.StarColor;
import star.common.Units;
import star.common.Vector3;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.CoordinateEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.SurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetColorPartOption;
import star.meshing.SurfaceMeshWidgetOffsetToolOptions;
import star.vis.ui.ChoosePointSubPanel;

public class SurfaceMeshWidgetOffsetToolPanel extends RepairOptionsPanelBase {

  /**
   * User-visible labels and tooltips; each is fetched from Localizer under a key equal to its
   * field name.
   */
  @StarField("Offset Faces/Edges Options")
  public static final String OFFSET_OPTIONS = Localizer.getField("OFFSET_OPTIONS");

  @StarField("Offset Mode")
  public static final String OFFSET_MODE = Localizer.getField("OFFSET_MODE");

  @StarField("Edges")
  public static final String EDGE_MODE = Localizer.getField("EDGE_MODE");

  @StarField("Faces")
  public static final String FACE_MODE = Localizer.getField("FACE_MODE");

  @StarField("Offset Edges")
  public static final String OFFSET_EDGES = Localizer.getField("OFFSET_EDGES");

  @StarField("Offset Faces")
  public static final String OFFSET_FACES = Localizer.getField("OFFSET_FACES");

  @StarField(" Offset ")
  public static final String OFFSET_TOOL = Localizer.getField("OFFSET_TOOL");

  @StarField("Translate")
  public static final String TRANSLATE = Localizer.getField("TRANSLATE");
  
  @StarField("Inflate")
  public static final String INFLATE = Localizer.getField("INFLATE");
  
  @StarField("Bi-directional Inflate")
  public static final String INFLATE_BOTH = Localizer.getField("INFLATE_BOTH");
  
  @StarField("Translate the selected faces in the specified direction")
  public static final String TRANSLATE_TIP = Localizer.getField("TRANSLATE_TIP");
  
  @StarField("Inflate the faces/edges in the specified direction")
  public static final String INFLATE_TIP = Localizer.getField("INFLATE_TIP");
  
  @StarField("Inflate the faces/edges in the specified direction and the opposite direction")
  public static final String INFLATE_BOTH_TIP = Localizer.getField("INFLATE_BOTH_TIP");
  
  @StarField("+ Normal Direction")
  public static final String POS_NORMAL = Localizer.getField("POS_NORMAL");
  
  @StarField("- Normal Direction")
  public static final String NEG_NORMAL = Localizer.getField("NEG_NORMAL");
  
  @StarField("Seed Point")
  public static final String SEEDPOINT = Localizer.getField("SEEDPOINT");

  @StarField("Specified Direction")
  public static final String SPECIFY_DIRECTION = Localizer.getField("SPECIFY_DIRECTION");

  @StarField("Direction Vector")
  public static final String DIRECTION_VECTOR = Localizer.getField("DIRECTION_VECTOR");

  @StarField("Coordinate System")
  public static final String OFFSET_COORDINATE_SYSTEM = Localizer.getField("OFFSET_COORDINATE_SYSTEM");

  @StarField("Direction of offset is along the + normal direction")
  public static final String POS_NORMAL_TIP = Localizer.getField("POS_NORMAL_TIP");
 
  @StarField("Direction of offset is along the + normal direction")
  public static final String NEG_NORMAL_TIP = Localizer.getField("NEG_NORMAL_TIP");
  
  @StarField("Direction of offset is along the normal direction closest to the seedpoint")
  public static final String SEEDPOINT_TIP = Localizer.getField("SEEDPOINT_TIP");

  @StarField("Specify a direction vector")
  public static final String SPECIFY_DIRECTION_TIP = Localizer.getField("SPECIFY_DIRECTION_TIP");

  @StarField("Offset Action")
  public static final String SURFACE_OFFSET_ACTION = Localizer.getField("SURFACE_OFFSET_ACTION");

  @StarField("Offset Direction")
  public static final String SURFACE_OFFSET_DIRECTION = Localizer.getField("SURFACE_OFFSET_DIRECTION");
  
  @StarField("Thickness")
  public static final String THICKNESS_LABEL = Localizer.getField("THICKNESS_LABEL");
  
  @StarField("Distance")
  public static final String DISTANCE_LABEL = Localizer.getField("DISTANCE_LABEL");
  
  @StarField("Final thickness of inflated surface")
  public static final String THICKNESS_TIP = Localizer.getField("THICKNESS_TIP");
  
  @StarField("Distance to translate the surface")
  public static final String DISTANCE_TIP = Localizer.getField("DISTANCE_TIP");
  
  @StarField("Direction")
  private static final String DIRECTION_MODE =     Localizer.getField("DIRECTION_MODE");
  
  @StarField("Indicates how the translate/inflate direction is chosen")
  private static final String DIRECTION_MODE_TIP = Localizer.getField("DIRECTION_MODE_TIP");

  @StarField("Offset selected faces/edges in the specified direction")
  private static final String OFFSET_FACES_TIP = Localizer.getField("OFFSET_FACES_TIP");
  
  @StarField("Color Face Normals")
  private static final String COLOR_FACE_NORMALS = Localizer.getField("COLOR_FACE_NORMALS");
 
  @StarField("Green indicates normals are pointing outwards. Red indicates normals are pointing inwards")
  private static final String COLORS_DESCRIPTION_TIP = Localizer.getField("COLORS_DESCRIPTION_TIP");
  
  /**
   * Its ordinals are written to the options and passed to the repair controller, so reordering the
   * constants changes stored and transmitted values. UNUSED holds ordinal 0, which puts NORMAL at
   * 1; a stored 0 or any unknown value is restored as NORMAL.
   */
  private enum DirectionMode {
    UNUSED,
    NORMAL,
    NEGATIVE_NORMAL,
    SPECIFIED,
    SEED_POINT
  }
  
  /**
   * Compared with getPanel().getMode() in the combo renderer to decide which colour-mode option to
   * read, region colouring or part colouring.
   */
  private int REGION_MODE = 1;
  JRadioButton _translate = null;
  JRadioButton _inflate = null;
  JRadioButton _inflateBothWays = null;
  
  private JButton _offsetButton = null;
  OffsetDirectionModePanel _directionPanel = null;
  
  DoubleWithUnitsField _thicknessField = null;
  JLabel _thicknessLabel = null;
  
  ChoosePointSubPanel _choosePointPanel = null;
  VectorPanel _vectorPanel = null;
  boolean _pointToolSelected = false;
  
  /**
   * Rebuilt on each enableRepairMode and handed to the seed-point chooser. It holds regions with
   * their boundaries, or parts with their part surfaces.
   */
  List<NamedObject> _activeParts = null;
  private JRadioButton _edgeMode = null;
  private JRadioButton _faceMode = null;
  /**
   * True while edge mode is chosen. It decides whether the offset button follows the selected edge
   * count or the selected face count, and it is passed as the last argument to the repair
   * controller.
   */
  boolean _edgeModeBool = false;

  private NeoComboBox _mode = null;
  /**
   * Kept in a field so that onClose can detach this exact observer from the point chooser.
   */
  PointPanelChangedObserver _pointPanelChangedObserver = null;

  ///////////////////////////////////////////////////////////////////////////////
  //
  // Constructor
  //
  ///////////////////////////////////////////////////////////////////////////////
  public SurfaceMeshWidgetOffsetToolPanel(SurfaceMeshWidgetPanel panel) {
    // The base panel must already supply the widget and its options here, because building the
    // content reads and restores the offset tool options.
    super(panel);

    makePanel();
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  // makePanel
  //
  ///////////////////////////////////////////////////////////////////////////////
  public final void makePanel() {
    // The content is built once; later visits only refresh it through enter.
    add(getContent());
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  // getName ()
  //
  // Returns the panels name
  //
  ///////////////////////////////////////////////////////////////////////////////
  public String getName() {
    // Used as the panel's title; it returns the localized options label, not a component name.
    return OFFSET_OPTIONS;
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  // enter ()
  //
  ///////////////////////////////////////////////////////////////////////////////
  public void enter() {
    // Entering the panel refreshes the active parts, restores the stored options and may bring
    // back the seed-point tool.
    enableRepairMode();
  }
  
  ///////////////////////////////////////////////////////////////////////////////
  //
  // leave ()
  //
  ///////////////////////////////////////////////////////////////////////////////
  public void leave() {
    // Leaving hides the point tool but keeps all stored options.
    disableRepairMode();
  }
  
  ///////////////////////////////////////////////////////////////////////////////
  //
  // onApply ()
  //
  // Does nothing; offsets are run from the offset button
  ///////////////////////////////////////////////////////////////////////////////
  public void onApply() {
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  // getContent()
  //
  ///////////////////////////////////////////////////////////////////////////////
  public JPanel getContent() {
    // Build order matters here: _faceMode must exist before it is selected, and _mode must exist
    // before OffsetDirectionModePanel's constructor sets its renderer. Every listener and observer
    // is registered last, after the restore from options, so that neither the default values nor
    // the restored ones trigger the write-back handlers.
    JPanel vertPanel = NeoGui.createVerticalBoxPanel();
    vertPanel.setAlignmentX(0.5F);

    GridLayout gridLayout = new GridLayout(1, 2);
    JPanel gridPanel = new JPanel();
    gridPanel.setLayout(gridLayout);

    // createModeSelectPanel creates _faceMode and _edgeMode, so the selection below must come
    // after this call.
    JPanel modeSelectPanel = createModeSelectPanel();
    gridPanel.add(modeSelectPanel);
    // now select
    _faceMode.setSelected(true);

    _translate = new JRadioButton();
    _inflate = new JRadioButton();
    _inflateBothWays = new JRadioButton();

    // The group keeps exactly one of the three actions selected; setPanelFromOffsetToolOptions
    // relies on this when it selects one button per stored action.
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(_inflateBothWays);
    buttonGroup.add(_inflate);
    buttonGroup.add(_translate);

    _translate.setText(TRANSLATE);
    _translate.setToolTipText(TRANSLATE_TIP);
    
    _inflate.setText(INFLATE);
    _inflate.setToolTipText(INFLATE_TIP);
    
    _inflateBothWays.setText(INFLATE_BOTH);
    _inflateBothWays.setToolTipText(INFLATE_BOTH_TIP);

    JPanel actionPanel = NeoGui.createVerticalBoxPanel();

    actionPanel.setAlignmentX(0.5F);
    actionPanel.add(_inflateBothWays);
    actionPanel.add(_inflate);
    actionPanel.add(_translate);
    actionPanel.setBorder(
      NeoGui.createTitledNoSpacedBorder(SURFACE_OFFSET_ACTION));

    gridPanel.add(actionPanel);
    vertPanel.add(gridPanel);
    vertPanel.add(NeoGui.relatedVerticalStrut());

    // Labels and components are paired by index in the group layout, so each label must be added
    // together with its component.
    List<JLabel> labels     = new ArrayList<JLabel>();
    List<Component> components = new ArrayList<Component>();

    _thicknessLabel = new JLabel(THICKNESS_LABEL);
    labels.add(_thicknessLabel);
    // The starting value of 0.01 is in the simulation's preferred length units, and it is replaced
    // right away by the stored thickness during the restore.
    _thicknessField = new DoubleWithUnitsField(0.01, this.getLengthUnits());
    _thicknessField.setToolTipText(THICKNESS_TIP);
    components.add(_thicknessField);

    // mode selection
    labels.add(new JLabel(DIRECTION_MODE));
    _mode = new NeoComboBox();
    _mode.setToolTipText(DIRECTION_MODE_TIP);
    components.add(_mode);
    vertPanel.add(NeoGui.createGroupLayoutPanel(labels, components));
    vertPanel.add(NeoGui.relatedVerticalStrut());

    // panel to hold different offset direction components
    _directionPanel = new OffsetDirectionModePanel(this);
    
    _directionPanel.setAlignmentX(0.5f);

    _vectorPanel = new VectorPanel(this.getSimulation());
    _vectorPanel.setToolTipText(SPECIFY_DIRECTION_TIP);

    _choosePointPanel = new ChoosePointSubPanel(getPanel());
    _choosePointPanel.setBorder(NeoGui.createTitledNoSpacedBorder(SEEDPOINT));
    _choosePointPanel.setToolTipText(SEEDPOINT_TIP);
    
    vertPanel.add(NeoGui.relatedVerticalStrut());
    
    // Items are added in the order + normal, - normal, specified, seed point. Only the specified
    // and seed-point items carry a sub-panel, and the combo shows it under the selector when that
    // item is chosen.
    _directionPanel.addNewModePanel(null,  DirectionMode.NORMAL,         POS_NORMAL);
    _directionPanel.addNewModePanel(null,  DirectionMode.NEGATIVE_NORMAL,NEG_NORMAL);
    _directionPanel.addNewModePanel(_vectorPanel, DirectionMode.SPECIFIED, SPECIFY_DIRECTION);
    _directionPanel.addNewModePanel(_choosePointPanel,      DirectionMode.SEED_POINT, SEEDPOINT);
    
    // This default is overwritten by the restore below whenever the stored action is translate or
    // single-direction inflate.
    _inflateBothWays.setSelected(true);

    _offsetButton = new JButton();
    // The action also binds Alt+C as a key shortcut for the offset.
    SurfaceMeshWidgetOffsetToolPanel.OffsetButtonAction offsetAction = new SurfaceMeshWidgetOffsetToolPanel.OffsetButtonAction(getPanel());
    _offsetButton.setAction(offsetAction);
    _offsetButton.setText(OFFSET_TOOL);
    _offsetButton.setAlignmentX(0.5f);
    
    _directionPanel.setMode(DirectionMode.NORMAL);

    vertPanel.add(_directionPanel);
    vertPanel.add(NeoGui.relatedVerticalStrut());
    vertPanel.add(_offsetButton);
    vertPanel.add(NeoGui.relatedVerticalStrut());

    // The restore may change the action and the direction mode, so the - normal check below must
    // run after it.
    setPanelFromOffsetToolOptions();
    // The inflate-both listener is not registered yet, so its effect of disabling - normal is
    // applied here by hand.
    if (_inflateBothWays.isSelected()) {
      disableNegativeNormal();
    }
    
    _translate.addItemListener(new TranslateItemListener());
    _inflateBothWays.addItemListener(new InflateBothWaysItemListener());
    _pointPanelChangedObserver = new PointPanelChangedObserver();
    _choosePointPanel.getChangedObservable().addObserver(
      _pointPanelChangedObserver);
    _thicknessField.getEditedObservable().addObserver(
        new ThicknessChangedObserver());
  
    // Registered last so that the setMode calls during construction do not swap sub-panels or
    // write the direction mode.
    _directionPanel.createObservers();
    _vectorPanel.createObservers();
    
    return vertPanel;
  }
  /**
   * Forwards to the coordinate-system combo so its observer of local coordinate-system changes can
   * be removed.
   */
  public void removeLocalCsysChangeObservers() {
    _vectorPanel._csysComboBox.removeLocalCsysChangeObserver();
  }
  /**
   * The three counts passed in are not used; the button state comes from the widget's select
   * controller, checking edges in edge mode and faces otherwise. For example, with two faces and
   * no edges selected, face mode enables the button and edge mode disables it.
   */
  public void updateAfterSelectionChange(
    int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
    if (!_edgeModeBool) {
      if (getWidget().getSelectController().getNumSelectedFaces() > 0) {
        _offsetButton.setEnabled(true);
      } else {
        _offsetButton.setEnabled(false);
      }
    } else {
      if (getWidget().getSelectController().getNumSelectedEdges() > 0) {
        _offsetButton.setEnabled(true);
      } else {
        _offsetButton.setEnabled(false);
      }
    }
 }
  private JPanel createModeSelectPanel() {

    // Only action listeners are used, so the programmatic setSelected on _faceMode in getContent
    // does not run them and _edgeModeBool keeps its false default.
    _edgeMode = new JRadioButton();
    _faceMode = new JRadioButton();
    
    // Switching mode re-checks the matching selection count at once, so the button state is
    // correct before the next selection change.
    _edgeMode.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        _edgeModeBool = true;
        if (getWidget().getSelectController().getNumSelectedEdges() > 0) {
          _offsetButton.setEnabled(true);
        } else {
          _offsetButton.setEnabled(false);
        }
      }
    });
    _faceMode.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        _edgeModeBool = false;
        if (getWidget().getSelectController().getNumSelectedFaces() > 0) {
          _offsetButton.setEnabled(true);
        } else {
          _offsetButton.setEnabled(false);
        }
      }
    });

    // Grouped so that face and edge mode exclude each other.
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(_faceMode);
    buttonGroup.add(_edgeMode);

    JPanel modeSelectPanel = NeoGui.createVerticalBoxPanel();

    _edgeMode.setText(EDGE_MODE);
    _edgeMode.setToolTipText(OFFSET_EDGES);
    _faceMode.setText(FACE_MODE);
    _faceMode.setToolTipText(OFFSET_FACES);
    
    modeSelectPanel.add(_faceMode);
    modeSelectPanel.add(_edgeMode);
    modeSelectPanel.add(Box.createVerticalGlue());

    modeSelectPanel.setBorder(
      NeoGui.createTitledNoSpacedBorder(OFFSET_MODE));
    
    return modeSelectPanel;
  }
  
  private void createActiveParts () {
    // A SurfaceMeshWidget works on regions, so each active region and all its boundaries are
    // collected. Any other widget works on geometry parts, so each active part and its part
    // surfaces are collected. In both cases a parent is followed by its children.
    if (getWidget() instanceof SurfaceMeshWidget) {
      List<Region> regs = getRegionWidget().getActiveRegions();
      _activeParts = new ArrayList<NamedObject>();
      for (Region r : regs) {
        _activeParts.add(r);
        BoundaryManager bm = r.getBoundaryManager();
        for (Boundary b : bm.getBoundaries()) {
          _activeParts.add(b);
        }
      }
    } else {
      List<GeometryPart> parts = getPartWidget().getActiveParts();
      _activeParts = new ArrayList<NamedObject>();
      for (GeometryPart p : parts) {
        _activeParts.add(p);
        _activeParts.addAll(p.getPartSurfaces());
      }
    }
  }
  
  public void enableRepairMode() {
    // The parts must be rebuilt before the chooser receives them, since the active regions or
    // parts may have changed while the panel was away.
    createActiveParts();
    _choosePointPanel.setParts(_activeParts);
    setPanelFromOffsetToolOptions();
    boolean isPointToolSelected = _choosePointPanel.pointToolIsSelected();
    // The point tool is shown again only when it was switched on and the direction mode is seed
    // point; in every other mode it stays hidden.
    if (isPointToolSelected && _directionPanel.getCurrentMode() == DirectionMode.SEED_POINT) {
      _choosePointPanel.showPointTool();
    }
  }
  
  public void disableRepairMode() {
    // Only hidden when selected, so disabling does not act on a point tool that was never shown.
    boolean isPointToolSelected = _choosePointPanel.pointToolIsSelected();
    if (isPointToolSelected) {
      _choosePointPanel.hidePointTool();
    }
  }
  
  private Simulation getSimulation() {
    return getWidget().getSimulation();
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  // updateOffsetActionInOptions() 
  //
  //
  ///////////////////////////////////////////////////////////////////////////////
  private enum OffsetAction { kBiDirectionalInflate, kUniDirectionalInflate, kTranslate}
  
  private void updateOffsetActionInOptions() {
    SurfaceMeshWidgetOffsetToolOptions otOpts = 
       getWidget().getRepairController().getOptions().getOffsetToolOptions();
    OffsetAction action;
    // Translate wins over inflate, and bi-directional inflate is the fallback when neither of the
    // first two is selected.
    if (_translate.isSelected()) {
      action = OffsetAction.kTranslate;
    } else if (_inflate.isSelected()) {
      action = OffsetAction.kUniDirectionalInflate;
    } else {
      action = OffsetAction.kBiDirectionalInflate;
    }
    otOpts.setOffsetAction(action.ordinal());
    
  }
  
  ///////////////////////////////////////////////////////////////////////////////
  //
  // updateThicknessInOptions() 
  //
  //
  ///////////////////////////////////////////////////////////////////////////////
  private void updateThicknessInOptions() {
    SurfaceMeshWidgetOffsetToolOptions otOpts = 
       getWidget().getRepairController().getOptions().getOffsetToolOptions();
    // The value is stored in SI units, so the stored value does not depend on which length unit
    // the field currently shows.
    otOpts.setThicknessOrDistance(_thicknessField.getDoubleWithUnits().getSIValue());    
    
  }
  
  ///////////////////////////////////////////////////////////////////////////////
  //
  // updateDirectionModeInOptions() 
  //
  //
  ///////////////////////////////////////////////////////////////////////////////
  private void updateDirectionModeInOptions() {
    SurfaceMeshWidgetOffsetToolOptions otOpts = 
       getWidget().getRepairController().getOptions().getOffsetToolOptions();
    otOpts.setDirectionMode(_directionPanel.getCurrentMode().ordinal()); 
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  // updateSeedPointInfoInOptions() 
  //
  //
  ///////////////////////////////////////////////////////////////////////////////
  private void updateSeedPointInfoInOptions() {
    SurfaceMeshWidgetOffsetToolOptions otOpts = 
        getWidget().getRepairController().getOptions().getOffsetToolOptions();
    // Copies of the point and of the locked-axis flags are stored, together with whether the point
    // tool is displayed, so the chooser's arrays are not shared with the options.
    otOpts.setSeedPoint(new DoubleVector(_choosePointPanel.getPoint()));
    otOpts.setDisplayPointTool(_choosePointPanel.pointToolIsSelected());
    otOpts.setLockedAxes(new BooleanVector(_choosePointPanel.getLockedAxes()));
  }
  
  
  ///////////////////////////////////////////////////////////////////////////////
  //
  // updateCSysInfoInOptions() 
  //
  //
  ///////////////////////////////////////////////////////////////////////////////
  private void updateCSysInfoInOptions() {
    SurfaceMeshWidgetOffsetToolOptions otOpts = 
        getWidget().getRepairController().getOptions().getOffsetToolOptions();
    CoordinateSystem csys = _vectorPanel.getSelectedCoordinateSystem();
    // The coordinate system is stored by its toString text; setCoordinateSystemByName later finds
    // it again by comparing the same text.
    otOpts.setCoordinateSystem(csys.toString());
  }
  
  ///////////////////////////////////////////////////////////////////////////////
  //
  // updateOffsetDirectionInOptions() 
  //
  //
  ///////////////////////////////////////////////////////////////////////////////
  private void updateOffsetDirectionInOptions() {
    SurfaceMeshWidgetOffsetToolOptions otOpts = 
        getWidget().getRepairController().getOptions().getOffsetToolOptions();
    // Stores the vector as typed in the editor; no conversion to the selected coordinate system is
    // done here.
    otOpts.setOffsetDirection(new DoubleVector(_vectorPanel.getInternalVector()));
  }
  
  ///////////////////////////////////////////////////////////////////////////////
  //
  // setOffsetToolOptionsFromPanel() 
  //
  //
  ///////////////////////////////////////////////////////////////////////////////
  private void setOffsetToolOptionsFromPanel() {
    // Writes all six groups of panel state in one pass. onClose and OffsetOperation.start use it
    // so the options hold everything, even values whose listeners did not fire.
    updateOffsetActionInOptions();
    updateThicknessInOptions();    
    updateDirectionModeInOptions();
    updateSeedPointInfoInOptions();
    updateCSysInfoInOptions();
    updateOffsetDirectionInOptions();
  }
  
  ///////////////////////////////////////////////////////////////////////////////
  //
  // setPanelFromOffsetToolOptions() 
  //
  //
  ///////////////////////////////////////////////////////////////////////////////
  private void setPanelFromOffsetToolOptions() {
    SurfaceMeshWidgetOffsetToolOptions otOpts = 
          getWidget().getRepairController().getOptions().getOffsetToolOptions();
    // Values other than the translate and inflate ordinals, including unknown ones, select
    // bi-directional inflate.
    int action = otOpts.getOffsetAction();
    if (OffsetAction.kTranslate.ordinal() == action) {
      _translate.setSelected(true);
    } else if(OffsetAction.kUniDirectionalInflate.ordinal() == action) {
      _inflate.setSelected(true);
    } else {
      _inflateBothWays.setSelected(true);
    }
    // The SI value is set first and the field then shows the raw value in its own unit. For
    // example, a stored 0.005 with a millimetre unit displays as 5.
    _thicknessField.getDoubleWithUnits().setSIValue(otOpts.getThicknessOrDistance());
    _thicknessField.setDoubleValueSilently(_thicknessField.getDoubleWithUnits().getRawValue());
    _vectorPanel.setInternalVector(otOpts.getOffsetDirection());
    // Snapping to a part is switched off on every restore whatever it was before.
    _choosePointPanel.setSnapToPartSelected(false);
    _choosePointPanel.setPointToolSelected(otOpts.getDisplayPointTool());
    _choosePointPanel.setPoint(otOpts.getSeedPoint().toDoubleArray());
    // If no allowed coordinate system has the stored name, the combo keeps its current selection.
    _vectorPanel.setCoordinateSystemByName(otOpts.getCoordinateSystem());
    _choosePointPanel.setLockedAxes(otOpts.getLockedAxes().toBooleanArray());
    // Maps the stored ordinal back to a mode. Ordinal 0 (UNUSED) and any unknown value become
    // NORMAL.
    int directionMode = otOpts.getDirectionMode();
    if (DirectionMode.SPECIFIED.ordinal() == directionMode) {
      _directionPanel.setMode(DirectionMode.SPECIFIED);
    } else if(DirectionMode.SEED_POINT.ordinal() == directionMode) {
      _directionPanel.setMode(DirectionMode.SEED_POINT);
    } else if(DirectionMode.NEGATIVE_NORMAL.ordinal() == directionMode) {
      _directionPanel.setMode(DirectionMode.NEGATIVE_NORMAL);
    } else {
      _directionPanel.setMode(DirectionMode.NORMAL);
    }
    repaint();
  }


  ///////////////////////////////////////////////////////////////////////////////
  //
  // onClose
  //
  // Stores the panel state in the offset tool options
  //
  ///////////////////////////////////////////////////////////////////////////////
  public void onClose() {
    // The observer is removed first, then the full panel state is written explicitly, and last the
    // point chooser is taken out of the scene.
    _choosePointPanel.getChangedObservable().deleteObserver(_pointPanelChangedObserver);
    setOffsetToolOptionsFromPanel();
    _choosePointPanel.removePointChooserFromScene();
  }
  
 
 
  ///////////////////////////////////////////////////////////////////////////////
  //
  // getLengthUnits()
  //
  //
  ///////////////////////////////////////////////////////////////////////////////
  private Units getLengthUnits()
  {
    // A dimension set with a length exponent of 1 asks the units manager for the user's preferred
    // length unit.
    Dimensions dims = new Dimensions();

    dims.setLength(1);

    return getSimulation().getUnitsManager().getPreferredUnits(dims.getDimensions());
  }

  DoubleVector getSeedPoint() {
    return new DoubleVector(_choosePointPanel.getPoint());
  }
  
  /**
   * Changes the vector in place. Each of the three components whose dimensions have an angle
   * exponent of 1 goes from degrees to radians, so a value of 90 becomes about 1.5708 and the
   * other components are left as they are.
   */
  void convertAnglesToRadians(Vector3 vec,CoordinateSystem csys) {
    double[] vecArray = vec.toArray();
    for (int i = 0; i < 3; i++) {
      Dimensions dims = csys.getComponentDimensions(i);
      if (dims.getAngle() == 1) {
        vecArray[i] = Math.toRadians(vecArray[i]);
      }
    }
    vec.set(vecArray);
  }
  
  /**
   * Takes the first three components of the editor's internal vector, so that vector must have at
   * least three entries. The coordinate system is passed separately to the repair controller by
   * performAction.
   */
  DoubleVector getSpecifiedDirection() {
    CoordinateSystem csys = _vectorPanel.getSelectedCoordinateSystem();
   
    Vector<Double> dirVec = _vectorPanel.getInternalVector();
    Vector3 vec = new Vector3(dirVec.elementAt(0),dirVec.elementAt(1),dirVec.elementAt(2));

    return new DoubleVector(vec.toArray());
  }
  /**
   * Seed-point mode returns the chosen point, specified mode returns the direction vector, and
   * both normal modes return an empty vector because they need no extra data.
   */
  public DoubleVector getDirectionInformation(DirectionMode directionMode) {
    if (directionMode.equals(DirectionMode.SEED_POINT)) {
      return this.getSeedPoint();
    } else if (directionMode.equals(DirectionMode.SPECIFIED)) {
      return this.getSpecifiedDirection();
    } else {
      return new DoubleVector();
    }
  }
  
  public void updateDirectionMode(DirectionMode mode) {
    // Leaving seed-point mode hides a displayed point tool; entering it shows the tool again only
    // if the tool is still selected.
    if (!mode.equals(DirectionMode.SEED_POINT)) {
      if (_choosePointPanel.pointToolIsSelected()) {
        _choosePointPanel.hidePointTool();
        
      }
    } else if (_choosePointPanel.pointToolIsSelected()){
      _choosePointPanel.showPointTool();
    }
 
  }
  
  
  /**
   * Runs the offset operation from the offset button or its key shortcut.
   */
  private class OffsetButtonAction extends BasicAction
  {
    public OffsetButtonAction(SurfaceMeshWidgetPanel panel)
    {
      super(OFFSET_FACES_TIP, panel);

      addKeyBinding(KeyEvent.VK_C, InputEvent.ALT_MASK, true);
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      // Creates a new operation on each press, with the panel's simulation process object.
      new OffsetOperation(getPanel().getSimulationProcessObject(), getPanel()).execute();
    }
  }
  
  /**
   * A repair operation on the selected faces or edges. start brings the options up to date, and
   * performAction takes its inputs straight from the panel widgets.
   */
  @StarOperation(title = "Offset Faces/Edges")
  private class OffsetOperation extends ManualRepairLockOperation
  {
    public OffsetOperation(SimulationProcessObject spo, SurfaceMeshWidgetPanel spp) {
      super(spo, spp);
    }
    
    protected void start() {
      super.start();
      try {
        // Commits any text still being typed so the thickness used below matches what is shown. A
        // parse error is ignored and the field keeps its last valid value.
        _thicknessField.commitEdit();
      } catch (ParseException e) {
        //ignore
      }
      setOffsetToolOptionsFromPanel();
    }

    protected void performAction() {

      DirectionMode dirMode   = _directionPanel.getCurrentMode();
      DoubleVector  vec       = getDirectionInformation(dirMode);
      // The thickness is sent in SI units; in translate mode the same value is used as the
      // distance.
      double        thickness = _thicknessField.getDoubleWithUnits().getSIValue();
      if (_translate.isSelected()) {
        getWidget().getRepairController().translateSelectedFaces(dirMode.ordinal(), 
          vec,thickness, _vectorPanel.getSelectedCoordinateSystem(),_edgeModeBool);
      } else {
        // True selects inflation in both directions and false selects inflation in the chosen
        // direction only; this branch is reached only when translate is not selected.
        Boolean bothDirs = _inflateBothWays.isSelected();
        getWidget().getRepairController().inflateSelectedFaces(bothDirs,dirMode.ordinal(), 
          vec,thickness, _vectorPanel.getSelectedCoordinateSystem(),_edgeModeBool);
      }
    }
  }
  
  /**
   * Shows the sub-panel of the selected direction item under the selector. The combo box _mode
   * belongs to the outer class, so it must exist before this constructor runs.
   */
  private class OffsetDirectionModePanel extends JPanel {
    
    SurfaceMeshWidgetOffsetToolPanel _parentPanel = null;
    
    private JPanel _modePanels = null;
    
    OffsetDirectionModePanel(SurfaceMeshWidgetOffsetToolPanel offsetPanel) {
      super();
      _parentPanel = offsetPanel;
     
      setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
      
      _modePanels = new JPanel();
      _modePanels.setLayout(new BoxLayout(_modePanels, BoxLayout.PAGE_AXIS));
     
      add(_modePanels);
     
      // The custom renderer greys out disabled items and colours the normal items when face-normal
      // colouring is on.
      _mode.setRenderer(new DirectionModeComboBoxRenderer());
    }
    
    void createObservers() {
      _mode.addActionListener(new DirectionModeComboListener());
    }
    
    void addNewModePanel(JPanel panel, DirectionMode mode, String displayString) {
      _mode.addItem(new DirectionModeComboBoxItem(displayString, mode, panel));
    }
    
    /**
     * Only the flag on the first matching item changes; the current selection stays, so the caller
     * must switch away from a mode it has just disabled.
     */
    void setModeEnabled(DirectionMode mode, boolean enabled) {
      for (int i=0; i<_mode.getItemCount();i++) {
        DirectionModeComboBoxItem item = (DirectionModeComboBoxItem)_mode.getItemAt(i);
        if (item.getDirectionMode().equals(mode)) {
          item.setEnabled(enabled);
          break;
        }
      }
      
    }
    
    /**
     * Selects the first item with the given mode. Nothing changes if no item has that mode.
     */
    void setMode(DirectionMode mode) {
      for (int i=0; i< _mode.getItemCount();i++) {
        DirectionModeComboBoxItem item = (DirectionModeComboBoxItem)_mode.getItemAt(i);
        if (item.getDirectionMode().equals(mode)) {
          _mode.setSelectedIndex(i);
          break;
        }
      }
    }
    /**
     * The combo box must have a selected item; it has one once the first item has been added in
     * getContent.
     */
    public DirectionMode getCurrentMode() {
      DirectionModeComboBoxItem item = (DirectionModeComboBoxItem)_mode.getSelectedItem();
      return item.getDirectionMode();
    }
   
    /**
     * The enabled flag does not stop JComboBox from selecting the item. The combo listener and the
     * renderer enforce it, and toString supplies the displayed text.
     */
    private class DirectionModeComboBoxItem {
      public String        _itemName;
      public boolean     _enabled = true;
      public DirectionMode _mode;
      public JPanel        _panel;
      
      public DirectionModeComboBoxItem(String itemName, DirectionMode mode, JPanel panel) {
        _itemName = new String(itemName);
        _mode = mode;
        _panel = panel;
      }

      public DirectionModeComboBoxItem(String      itemName,
                                               DirectionMode mode , 
                                               JPanel panel,
                                               boolean       enabled){
        _enabled = enabled;
        _mode = mode;
        _itemName = new String(itemName);
        _panel = panel;
      }
      
      public DirectionMode getDirectionMode() {
        return _mode;
      }
      
      public boolean isEnabled() {
        return _enabled;
      }
      
      public void setEnabled(boolean enabled) {
        _enabled = enabled;
      }
      
      public String toString() {
        return _itemName;
      }
      
      public JPanel getPanel() {
        return _panel;
      }
    }

    private class DirectionModeComboBoxRenderer extends BasicComboBoxRenderer
    {
      @SuppressWarnings("unchecked")
      public Component getListCellRendererComponent(JList list,
                                                    Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus)
      {
        // Which colour option is checked depends on whether the panel is in region mode (the
        // colour mode) or not (the part colour mode).
        boolean colorNormals = false;
        DirectionModeComboBoxItem item = (DirectionModeComboBoxItem) value;
        if (getPanel().getMode() == REGION_MODE) {
          if (getWidget().getDisplayController().getOptions().getColorMode() == 
          SurfaceMeshWidgetColorPartOption.FACE_NORMAL) {
            colorNormals = true;
          }
        } else {
          if (getWidget().getDisplayController().getOptions().getPartColorMode() == 
            SurfaceMeshWidgetColorPartOption.FACE_NORMAL) {
            colorNormals = true;
          }
        }
        // With face-normal colouring on, + normal is drawn green and an enabled - normal red. A
        // disabled - normal falls through to the grey disabled style below.
        if (colorNormals) {
          if (item.getDirectionMode() == DirectionMode.NORMAL) {
            StarColor.setColorsForComponent(this, Color.GREEN);
            setFont(list.getFont());
            setText((value == null) ? "" : value.toString());
      
            // Selection colours are applied after the colour scheme so that a highlighted row
            // still looks selected.
            if (isSelected) {
              setBackground(list.getSelectionBackground());
              setForeground(list.getSelectionForeground());
            }
            return this;
          } else if (item.getDirectionMode() == DirectionMode.NEGATIVE_NORMAL) {
            if (item.isEnabled()) {
              StarColor.setColorsForComponent(this, Color.RED);
              setFont(list.getFont());
              setText((value == null) ? "" : value.toString());
        
              if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
              }
              return this;
            }
          }
        } 
        // Disabled items keep the list background with the look-and-feel's disabled label colour
        // and ignore the selection highlight.
        if (!item.isEnabled()) {
          setBackground(list.getBackground());
          setForeground(UIManager.getColor("Label.disabledForeground"));
          
          setFont(list.getFont());
          setText((value == null) ? "" : value.toString());
    
          return this;
        } else {
          return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
      } // end getListCellRendererComponent
    } // end DirectionModeComboBoxRenderer
    
    /**
     * Remembers the last valid item so a disabled choice can be undone and the old sub-panel
     * removed when the mode changes.
     */
    class DirectionModeComboListener implements ActionListener
    { 
      DirectionModeComboBoxItem _currentItem = null;
      public DirectionModeComboListener() {
        super();
      }
      public void actionPerformed(ActionEvent e) 
      {
        NeoComboBox comboBox = (NeoComboBox)e.getSource();
        DirectionModeComboBoxItem tempItem = (DirectionModeComboBoxItem)comboBox.getSelectedItem();
        // Calling setSelectedItem on the previous item fires this listener again, and that call
        // takes the enabled branch with the same item.
        if (!tempItem.isEnabled()) {
          // disabled entries cannot be chosen; go back to the previous one
          if (_currentItem != null) {
            comboBox.setSelectedItem(_currentItem);
          }
        } else {
          // The old item's sub-panel is removed before the new one is added, so at most one
          // sub-panel is ever shown; revalidate then lays out the panel again.
          if (_currentItem != null && _currentItem.getPanel() != null) {
            _modePanels.remove(_currentItem.getPanel());
          }
          _currentItem = tempItem;
          if (_currentItem.getPanel() != null) {
            _modePanels.add(_currentItem.getPanel());
          }
          _modePanels.revalidate();
          // Lets the outer panel show or hide the point tool for the new mode.
          _parentPanel.updateDirectionMode(tempItem.getDirectionMode());
        }
        // Runs on both branches, so the stored direction mode always follows the item that ends up
        // selected.
        updateDirectionModeInOptions();
      }
    }
  } // end OffsetDirectionModePanel
 
  /**
   * Holds the direction vector editor and the coordinate system chooser for specified-direction
   * mode.
   */
  private class VectorPanel extends JPanel {
    CoordinateEditorPanel _csysEditor = null;
    RepairCoordinateSystemComboBox _csysComboBox = null;
    Simulation _sim = null;
    ArrayList<CoordinateSystem> _allowedCsys = null;
    LabCoordinateSystem _labSys = null;
          
    VectorPanel(Simulation sim) {
      super();
      _sim = sim;
      setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
      setBorder(NeoGui.createTitledNoSpacedBorder(SPECIFY_DIRECTION));

      // The editor starts with the vector (0, 0, 1) in the lab coordinate system; the restore then
      // replaces it with the stored direction.
      _csysEditor = new CoordinateEditorPanel(DIRECTION_VECTOR, new double[]{0.,0.,1.0}, _sim,
        _sim.getCoordinateSystemManager().getLabCoordinateSystem(), true,
        false); 
      
      _csysEditor.setAlignmentY(0f); 
      LayoutManager lm = _csysEditor.getLayout();
      // Removes the flow layout's vertical gap when the editor uses one, to keep the panel
      // compact.
      if (lm instanceof FlowLayout) {
        ((FlowLayout)lm).setVgap(0);
      }
      add(_csysEditor);
      
      // Only Cartesian coordinate systems are offered.
      _csysComboBox = new RepairCoordinateSystemComboBox(_panel,sim,RepairCoordinateSystemComboBox.CsysMode.CARTESIAN,true);    
      
      
      _csysComboBox.setAlignmentX(0f);
      
      JPanel vertPanel = NeoGui.createVerticalBoxPanel();
      JLabel lab = new JLabel(OFFSET_COORDINATE_SYSTEM);
      
      lab.setAlignmentX(0.5f);
      
      vertPanel.add(NeoGui.relatedVerticalStrut());
      vertPanel.add(lab);
      vertPanel.add(_csysComboBox.getContent());
      vertPanel.add(NeoGui.relatedVerticalStrut());
      
      add(vertPanel);
    }
    public void createObservers() {
      // Each coordinate system choice is written to the options at once, and each edit of the
      // vector is written through OffsetDirectionChangedObserver.
      _csysComboBox.addActionListener( new ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          updateCSysInfoInOptions();
        }
      });
      _csysEditor.getEditedObservable().addObserver(new OffsetDirectionChangedObserver());
    }
    /**
     * The tooltip is placed on the vector editor rather than on this panel.
     */
    public void setToolTipText(String tip) {
       _csysEditor.setToolTipText(tip);
    }
    public CoordinateSystem getSelectedCoordinateSystem() {
      return (CoordinateSystem) _csysComboBox.getSelectedItem();
    }
    /**
     * Matches by identity with the combo's allowed systems; a system that is not in the list
     * leaves the selection unchanged.
     */
    public void setSelectedCoordinateSystem(CoordinateSystem csys) {
      _allowedCsys = _csysComboBox.getCoordinateSystemList();
      for (int i=0; i<_allowedCsys.size(); i++) {
        if (csys == _allowedCsys.get(i)) {
          _csysComboBox.setSelectedCoordinateSystem(csys);
          break;
        }
      }
    }
    /**
     * Matches by toString text, in the same form updateCSysInfoInOptions stores; the first match
     * wins.
     */
    public void setCoordinateSystemByName(String csys) {
      _allowedCsys = _csysComboBox.getCoordinateSystemList();
      for (int i=0; i<_allowedCsys.size(); i++) {
        CoordinateSystem allowed = _allowedCsys.get(i);
        if (csys.equals(allowed.toString())) {
          _csysComboBox.setSelectedCoordinateSystem(allowed);
          break;
        }
      }
    }
    public DoubleVector getInternalVector() {
      return new DoubleVector(_csysEditor.getInternalVector());
    }
    public void setInternalVector(DoubleVector v) {
      _csysEditor.setInternalVector(v);
    }
  } // end VectorPanel
  
  private class TranslateItemListener implements ItemListener {

    /**
     * One field holds both values, so only its label and tooltip change: Distance while translate
     * is selected, Thickness otherwise.
     */
    public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        _thicknessLabel.setText(DISTANCE_LABEL);
        _thicknessField.setToolTipText(DISTANCE_TIP);
      } else if ( e.getStateChange() == ItemEvent.DESELECTED){
        _thicknessLabel.setText(THICKNESS_LABEL);
        _thicknessField.setToolTipText(THICKNESS_TIP);
      }
      // Runs on select and deselect alike, so the stored action follows every change to this
      // button.
      updateOffsetActionInOptions();
    }
    
  }
  /**
   * Disables - normal and, if it was the current mode, switches to + normal.
   */
  private void disableNegativeNormal() {
    _directionPanel.setModeEnabled(DirectionMode.NEGATIVE_NORMAL, false);
    if (_directionPanel.getCurrentMode().equals(DirectionMode.NEGATIVE_NORMAL)) {
      _directionPanel.setMode(DirectionMode.NORMAL);
    }
  }

  private class InflateBothWaysItemListener implements ItemListener {

    /**
     * While bi-directional inflate is on, - normal cannot be chosen. On deselection it is
     * re-enabled, but the mode that was active before is not restored.
     */
    public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        disableNegativeNormal();

      } else if ( e.getStateChange() == ItemEvent.DESELECTED){
        _directionPanel.setModeEnabled(DirectionMode.NEGATIVE_NORMAL, true);
      }
      updateOffsetActionInOptions();
    }
    
  }
  
  /**
   * Writes the seed point, the point tool state and the locked axes each time the point chooser
   * reports a change.
   */
  private class PointPanelChangedObserver implements Observer {
    public void update(Observable subject, Object arg) {
      updateSeedPointInfoInOptions();
    }
  }
  
  /**
   * Writes the thickness in SI units each time the field reports an edit.
   */
  private class ThicknessChangedObserver
 implements Observer{

   public void update(Observable subject, Object arg)
   {
       updateThicknessInOptions();
   }
  } // end ThicknessChangedObserver
  
  /**
   * Writes the direction vector each time the vector editor reports an edit.
   */
  private class OffsetDirectionChangedObserver
 implements Observer{

   public void update(Observable subject, Object arg)
   {
       updateOffsetDirectionInOptions();
   }
  } // end OffsetDirectionChangedObserver
 
}
