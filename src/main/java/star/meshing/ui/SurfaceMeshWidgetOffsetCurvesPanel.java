/*
 * Builds the options panel that offsets or imprints a set of source edges onto a set of
 * destination faces, and keeps it in step with the shared create-edges options and controller.
 * Each user edit in a combo, field, checkbox, spinner or editor is written straight into
 * SurfaceMeshWidgetCreateEdgesOptions. Set editing, preview and execution are passed to
 * SurfaceMeshWidgetCreateEdgesController. Three option cards (coordinate, geometry and projection
 * offset) reuse one set of common widgets, so the visible card is rebuilt whenever the mode
 * changes. Two observers registered on the controller push set sizes, colours and preview state
 * back to enable the buttons, and onClose detaches them again.
 */
package star.meshing.ui;

import static star.base.neo.NeoGui.createGroupLayoutPanel;
import static star.base.neo.NeoGui.createHorizontalBoxPanel;
import static star.base.neo.NeoGui.createVerticalBoxPanel;
import static star.base.neo.NeoGui.relatedHorizontalStrut;
import static star.base.neo.NeoGui.relatedVerticalStrut;
import static star.base.neo.NeoGui.unrelatedHorizontalStrut;
import static star.base.neo.NeoGui.unrelatedVerticalStrut;
import static star.locale.Localizer.getField;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.ScalarRange;
import star.common.CartesianCoordinateSystem;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.common.LabCoordinateSystem;
import star.common.Simulation;
import star.common.StarColor;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.common.ui.XYZPointEditor;
import star.coremodule.ui.CoordinateEditorPanel;
import star.locale.annotation.StarField;
import star.meshing.EdgeOffsetModeOption;
import star.meshing.EdgeOffsetSampleRateOption;
import star.meshing.ProjectionMethodOption;
import star.meshing.SurfaceMeshWidgetCreateEdgesController;
import star.meshing.SurfaceMeshWidgetCreateEdgesOptions;
import star.vis.EdtUtils;

/**
 * The panel is built once in the constructor and then loaded from the stored options by
 * setPanelInitialState, so the stored options, not the widget defaults, decide what the user first
 * sees.
 */
public class SurfaceMeshWidgetOffsetCurvesPanel
  extends RepairOptionsPanelBase
{
  @StarField("Offset/Imprint Edges Options")
  public static final String OFFSET_CURVE_OPTIONS = getField("OFFSET_CURVE_OPTIONS");
  @StarField("Edge Offset Mode")
  public static final String PROJECTION_MODE = getField("PROJECTION_MODE");
  @StarField("Edge offset projection mode")
  public static final String PROJECTION_MODE_TIP = getField("PROJECTION_MODE_TIP");
  @StarField("Coordinate Offset")
  public static final String COORDINATE_OFFSET = getField("COORDINATE_OFFSET");
  @StarField("Geometry Offset")
  public static final String GEOMETRY_OFFSET = getField("GEOMETRY_OFFSET");
  @StarField("Projection Offset")
  public static final String PROJECTION_OFFSET = getField("PROJECTION_OFFSET");
  @StarField("Source Edges")
  public static final String SOURCE_SET_LABEL = getField("SOURCE_SET_LABEL");
  @StarField("Add current edge selection to source edges")
  public static final String SOURCE_EDGE_ADD_TIP = getField("SOURCE_EDGE_ADD_TIP");
  @StarField("Remove current edge selection from source edges")
  public static final String SOURCE_EDGE_REMOVE_TIP = getField("SOURCE_EDGE_REMOVE_TIP");
  @StarField("Clear all source edges")
  public static final String SOURCE_EDGE_CLEAR_TIP = getField("SOURCE_EDGE_CLEAR_TIP");
  @StarField("Current source edge count (click to select)")
  public static final String SOURCE_EDGE_COUNT_TIP = getField("SOURCE_EDGE_COUNT_TIP");
  @StarField("Offset the source edges using a relative coordinate value to the destination")
  public static final String COORDINATE_OFFSET_TIP = getField("COORDINATE_OFFSET_TIP");
  @StarField("Offset the source edges by crawling along the destination geometry by a specified distance")
  public static final String GEOMETRY_OFFSET_TIP = getField("GEOMETRY_OFFSET_TIP");
  @StarField("Offset the source edges by projecting to the destination (shortest distance or specified direction)")
  public static final String PROJECTION_OFFSET_TIP = getField("PROJECTION_OFFSET_TIP");
  @StarField("Destination Faces")
  public static final String DEST_SET_LABEL = getField("DEST_SET_LABEL");
  @StarField("Current destination face count (click to select)")
  public static final String DEST_FACE_COUNT_TIP = getField("DEST_FACE_COUNT_TIP");
  @StarField("Offset Distance")
  public static final String OFFSET_DISTANCE = getField("OFFSET_DISTANCE");
  @StarField("The distance by which to offset the source edges in the direction of the destination faces")
  public static final String OFFSET_DISTANCE_TIP = getField("OFFSET_DISTANCE_TIP");
  @StarField("Tolerance")
  public static final String EDGE_IMPRINT_TOLERANCE = getField("EDGE_IMPRINT_TOLERANCE");
  @StarField("Edge imprint tolerance for imprinting the projected edges onto the surface")
  public static final String EDGE_IMPRINT_TOLERANCE_TIP = getField("EDGE_IMPRINT_TOLERANCE_TIP");
  @StarField("Flag Edges as Features")
  public static final String FLAG_EDGES_AS_CURVES = getField("FLAG_EDGES_AS_CURVES");
  @StarField("Automatically flag the new imprinted edges as feature curves")
  public static final String FLAG_EDGES_AS_CURVES_TIP = getField("FLAG_EDGES_AS_CURVES_TIP");
  @StarField("Coordinate System")
  public static final String CSYS_SELECTOR = getField("CSYS_SELECTOR");
  @StarField("Coordinate system selection for coordinate offset distance")
  public static final String CSYS_SELECTOR_TIP = getField("CSYS_SELECTOR_TIP");
  @StarField("Sample Rate")
  public static final String SAMPLE_RATE = getField("SAMPLE_RATE");
  @StarField("Sample rate for source vertex projection onto destination faces")
  public static final String SAMPLE_RATE_TIP = getField("SAMPLE_RATE_TIP");
  @StarField("One vertex per face")
  public static final String AUTO_SAMPLE = getField("AUTO_SAMPLE");
  @StarField("All vertices")
  public static final String ALL_VERTICES = getField("ALL_VERTICES");
  @StarField("Every 2nd vertex")
  public static final String ONE_IN_TWO_VERTICES = getField("ONE_IN_TWO_VERTICES");
  @StarField("Every 3rd vertex")
  public static final String ONE_IN_THREE_VERTICES = getField("ONE_IN_THREE_VERTICES");
  @StarField("Every 4th vertex")
  public static final String ONE_IN_FOUR_VERTICES = getField("ONE_IN_FOUR_VERTICES");
  @StarField("Every 5th vertex")
  public static final String ONE_IN_FIVE_VERTICES = getField("ONE_IN_FIVE_VERTICES");
  @StarField("Remove Sharp Angles")
  public static final String REMOVE_SHARP_ANGLES = getField("REMOVE_SHARP_ANGLES");
  @StarField("Enable sharp angle removal in the offset result by setting a positive number of iterations (range 1 - 5)")
  public static final String REMOVE_SHARP_ANGLES_TIP = getField("REMOVE_SHARP_ANGLES_TIP");
  @StarField("Iterations")
  public static final String ITERATIONS = getField("ITERATIONS");
  @StarField("")
  public static final String EMPTY = getField("EMPTY");
  @StarField("Offset/Imprint Edges")
  public static final String EXECUTE_PROJECTION = getField("EXECUTE_PROJECTION");
  @StarField("Execute the edge offset and imprint operation")
  public static final String EXECUTE_PROJECTION_TIP = getField("EXECUTE_PROJECTION_TIP");
  @StarField("Preview Offset")
  public static final String PREVIEW_PROJECTION = getField("PREVIEW_PROJECTION");
  @StarField("Preview the edge offset projection result before execution")
  public static final String PREVIEW_PROJECTION_TIP = getField("PREVIEW_PROJECTION_TIP");
  @StarField("Clear Preview")
  public static final String CLEAR_PREVIEW = getField("CLEAR_PREVIEW");
  @StarField("Clear the edge offset preview projection")
  public static final String CLEAR_PREVIEW_TIP = getField("CLEAR_PREVIEW_TIP");
  @StarField("Projection Method")
  public static final String PROJECTION_METHOD = getField("PROJECTION_METHOD");
  @StarField("Shortest Distance")
  public static final String SHORTEST_DISTANCE = getField("SHORTEST_DISTANCE");
  @StarField("Specified Direction")
  public static final String SPECIFIED_DIRECTION = getField("SPECIFIED_DIRECTION");

  @StarField("Projection Direction")
  public static final String PROJECTION_DIRECTION = getField("PROJECTION_DIRECTION");
  @StarField("Coordinate system selection for specified projection direction")
  public static final String CSYS_SELECTOR_TIP2 = getField("CSYS_SELECTOR_TIP2");
  @StarField("Projecton method options")
  public static final String PROJECTION_METHOD_OPTIONS = getField("PROJECTION_METHOD_OPTIONS");

  @StarField("X")
  private static final String X = getField("X");
  @StarField("Y")
  private static final String Y = getField("Y");
  @StarField("Z")
  private static final String Z = getField("Z");
  @StarField("R")
  private static final String R = getField("R");
  @StarField("θ (deg)")
  private static final String THETA = getField("THETA");
  @StarField("φ (deg)")
  private static final String PHI = getField("PHI");

  /**
   * Supplies the coordinate system manager, the preferred units and the coordinate system
   * selectors used while the panel is built.
   */
  private Simulation _sim = null;
  /**
   * Captured once at construction and read only for the source and target colour indexes in
   * makePanel. Every other controller call goes through getCreateEdgesController(), which asks the
   * widget each time.
   */
  private SurfaceMeshWidgetCreateEdgesController _cont = null;
  
  /**
   * Top-level vertical box holding the mode row, the two set panels and the card stack. It is
   * revalidated after each mode switch so the new card is laid out.
   */
  private JPanel _finalPanel = null;
  private NeoComboBox _projectionModeCombo = null;
  
  /**
   * Source row drawing the first set. Its colour comes from the controller's source colour index
   * and can be recoloured later by updateButtonColors.
   */
  private SourceSetPanel _sourceSetPanel = null;
  /**
   * Destination row drawing the second set, coloured from the target colour index.
   */
  private DestSetPanel  _destSetPanel = null;
  
  private CoordinateEditorPanel _coordinateEditorPanel = null;
  private RepairCoordinateSystemComboBox _coordinateSystemSelector = null;

  private RepairCoordinateSystemComboBox _projectionCsysSelector = null;
  private NeoComboBox _projectionMethodCombo = null;
  private XYZPointEditor _projectionDirectionEditor = null; 
  /**
   * Header labels of the projection direction editor. specifiedDirCsysChanged renames them (X/Y/Z,
   * R/θ/Z or R/θ/φ) to match the selected coordinate system.
   */
  private JLabel _xlabel, _ylabel, _zlabel;
  private ProjectionDirectionValueChangedObserver _editorValueChangedObserver = null;

  private DoubleWithUnitsField _offsetDistanceField = null;
  private DoubleWithUnitsField _imprintToleranceField = null;
  private NeoComboBox _sampleRateCombo = null;
  private JCheckBox _flagEdgesAsFeature = null;
  private JSpinner _rsaIterationsSpinner = null;
  private PreviewProjectionOffsetButton _previewOffsetButton = null;
  private ClearPreviewButton _clearPreviewButton = null;
  private ExecuteProjectionOffsetButton _executeOffsetButton = null;

  /**
   * Shows one of three cards inside _optionCards under the keys "CoordinateOptions",
   * "GeometryOptions" and "ProjectionOptions". Those keys must match the strings passed to show()
   * in the mode listener.
   */
  private CardLayout _mainCardLayout = null;
  private JPanel _optionCards = null;
  private JPanel _coordinatePanel = null;
  private JPanel _geometryPanel = null;
  private JPanel _projectionPanel = null;
  
  /**
   * Kept as fields so onClose can remove exactly these instances from the controller's
   * observables.
   */
  SubsetsChangeObserver _subsetsObserver = null;
  PreviewChangeObserver _previewObserver = null;
  
  /**
   * _sim and _cont are assigned before makePanel because building the panel reads the length
   * units, the coordinate system manager and the colour indexes. The controller observers are
   * attached only after makePanel, because their callbacks touch buttons and set panels that
   * makePanel creates.
   */
  public SurfaceMeshWidgetOffsetCurvesPanel(final SurfaceMeshWidgetPanel panel)
  {
    super(panel);
    _sim = panel.getWidget().getSimulation();
    _cont = panel.getWidget().getCreateEdgesController();
    makePanel(); 
    _subsetsObserver = new SubsetsChangeObserver();
    getCreateEdgesController().getSubsetsChangedObservable().addObserver(_subsetsObserver);
    _previewObserver = new PreviewChangeObserver();
    getCreateEdgesController().getPreviewChangedObservable().addObserver(_previewObserver);
  } 
  
  /**
   * Returns the localised title that identifies this options page.
   */
  @Override
  public String getName()
  {
    return OFFSET_CURVE_OPTIONS;
  }
  
  /**
   * Turns on the controller's merge set display while this page is active. leave turns it off
   * again.
   */
  @Override
  public void enter()
  {
    enableRepairMode(); 
  }
  
  @Override
  public void leave()
  {
    disableRepairMode();
  }

  /**
   * Left empty because every listener writes its value into the options as soon as the widget
   * changes, so there is nothing left to apply.
   */
  @Override
  public void onApply()
  {
  }

  /**
   * Undoes the registrations made in the constructor, so a closed panel no longer receives set
   * size or preview notifications.
   */
  @Override
  public void onClose()
  {
    final SurfaceMeshWidgetCreateEdgesController cont = getCreateEdgesController();
    cont.getSubsetsChangedObservable().deleteObserver(_subsetsObserver);
    cont.getPreviewChangedObservable().deleteObserver(_previewObserver);
    
    // Both coordinate system selectors also hold their own observer for local coordinate systems,
    // and each must be released here.
    _coordinateSystemSelector.removeLocalCsysChangeObserver();
    _projectionCsysSelector.removeLocalCsysChangeObserver();
  }

  public void enableRepairMode()
  {
    getCreateEdgesController().setMergeSetDisplayActive(true);
  }
  
  public void disableRepairMode()
  {
    getCreateEdgesController().setMergeSetDisplayActive(false);
  }

  /**
   * Looked up through the widget's repair controller on every call rather than cached, so
   * listeners always write to the options object the widget currently holds.
   */
  public SurfaceMeshWidgetCreateEdgesOptions getEdgeOffsetOptions()
  {
    return getWidget().getRepairController().getOptions().getCreateEdgesOptions();
  }
  
  public SurfaceMeshWidgetCreateEdgesController getCreateEdgesController()
  {
    return getWidget().getCreateEdgesController();
  }
  
  /**
   * Position i in each of these arrays is the index passed to the matching toEnum(i), and the enum
   * ordinal indexes back into the same array. Their order therefore has to follow the enum
   * ordinals.
   */
  private static final String [] _projectionMethodString  = {SHORTEST_DISTANCE, SPECIFIED_DIRECTION};
  
  /**
   * The mode combo shows its items as coordinate, projection, geometry, which differs from this
   * array's order. The panel therefore moves between the combo and the options by string and never
   * by combo index.
   */
  private static final String [] _edgeOffsetModeString = {COORDINATE_OFFSET,GEOMETRY_OFFSET,PROJECTION_OFFSET};
  /**
   * Holds the sample rate labels in enum ordinal order: one vertex per face, then every vertex,
   * every 2nd, 3rd, 4th and 5th vertex.
   */
  private static final String [] _edgeOffsetSampleRateString = {AUTO_SAMPLE,ALL_VERTICES,ONE_IN_TWO_VERTICES,ONE_IN_THREE_VERTICES,ONE_IN_FOUR_VERTICES,ONE_IN_FIVE_VERTICES};
  
  /**
   * Creates every widget, attaches the listeners that write into the options, builds the
   * coordinate card first, loads the stored options, and only then registers the observers on the
   * distance, tolerance and coordinate fields.
   */
  public final void makePanel()
  {
    _finalPanel = createVerticalBoxPanel();
    // projection mode panel
    _projectionModeCombo = new NeoComboBox();
    // The renderer shows a tooltip for each list entry from a list parallel to the items. Tooltips
    // are therefore added in the same order as the items below.
    final ComboBoxToolTipRenderer renderer = new ComboBoxToolTipRenderer();
    _projectionModeCombo.setRenderer(renderer);
    _projectionModeCombo.setAlignmentX(0.5f);
    _projectionModeCombo.setToolTipText(PROJECTION_MODE_TIP);
    final List<String> itemtooltips = new ArrayList<String>();
    String coorEnum = enumToComboStr(EdgeOffsetModeOption.COORDINATE_OFFSET);
    _projectionModeCombo.addItem(coorEnum); itemtooltips.add(COORDINATE_OFFSET_TIP);
    String projEnum = enumToComboStr(EdgeOffsetModeOption.PROJECTION_OFFSET);
    _projectionModeCombo.addItem(projEnum); itemtooltips.add(PROJECTION_OFFSET_TIP);
    String geomEnum = enumToComboStr(EdgeOffsetModeOption.GEOMETRY_OFFSET);
    _projectionModeCombo.addItem(geomEnum); itemtooltips.add(GEOMETRY_OFFSET_TIP);
    
    renderer.setTooltips(itemtooltips);
    // Runs on every mode selection. It stores the chosen mode, rebuilds that mode's card and shows
    // it. comboStrToEnum falls back to GEOMETRY_OFFSET, so an unknown string lands on the geometry
    // card.
    _projectionModeCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        final String optStr = (String) _projectionModeCombo.getSelectedItem();
        // The mode is stored before the card is rebuilt, so the options already hold the new mode
        // while the widgets are being moved.
        getEdgeOffsetOptions().setCreateEdgesOffsetMode(comboStrToEnum(optStr));
        if(comboStrToEnum(optStr) == EdgeOffsetModeOption.COORDINATE_OFFSET)
        {
          // The card is rebuilt rather than only shown, because the shared widgets can sit in only
          // one Swing parent. Rebuilding moves them out of the card shown last and into this one.
          buildCoordinateOffsetPanel();
          _mainCardLayout.show(_optionCards, "CoordinateOptions");
        } 
        else if(comboStrToEnum(optStr) == EdgeOffsetModeOption.GEOMETRY_OFFSET)
        {
          buildGeometryOffsetPanel();
          _mainCardLayout.show(_optionCards, "GeometryOptions");
        } 
        else
        {
          buildProjectionOffsetPanel();   
          _mainCardLayout.show(_optionCards, "ProjectionOptions");
        }
        _finalPanel.revalidate();
      }
    });
    final JPanel projectionModePanel = createHorizontalBoxPanel();
    projectionModePanel.add(unrelatedHorizontalStrut());
    projectionModePanel.add(new JLabel(PROJECTION_MODE));
    projectionModePanel.add(relatedHorizontalStrut());
    projectionModePanel.add(_projectionModeCombo);
    projectionModePanel.add(unrelatedHorizontalStrut());
    _finalPanel.add(relatedVerticalStrut());
    _finalPanel.add(projectionModePanel);
    _finalPanel.add(relatedVerticalStrut());
    
    // source and target selection
    final int src = _cont.getSourceColorIndex();
    // The source set starts with a count of 0. SubsetsChangeObserver replaces it once the
    // controller reports the real set sizes.
    _sourceSetPanel = new SourceSetPanel(SOURCE_SET_LABEL,
                                         getPanel().getColorTableColor(src), false);
    _sourceSetPanel.setCount(0);
    _sourceSetPanel.setAddButtonTip(SOURCE_EDGE_ADD_TIP);
    _sourceSetPanel.setRemoveButtonTip(SOURCE_EDGE_REMOVE_TIP);
    _sourceSetPanel.setClearButtonTip(SOURCE_EDGE_CLEAR_TIP);
    _sourceSetPanel.setCountButtonTip(SOURCE_EDGE_COUNT_TIP);
    final int trg = _cont.getTargetColorIndex();
    _destSetPanel = new DestSetPanel(DEST_SET_LABEL,
                                     getPanel().getColorTableColor(trg), false);
    _destSetPanel.setCount(0);
    _destSetPanel.setCountButtonTip(DEST_FACE_COUNT_TIP);
    final JPanel setsPanel = createVerticalBoxPanel();
    setsPanel.add(_sourceSetPanel);
    setsPanel.add(_destSetPanel);
    _finalPanel.add(setsPanel);
    // panels for different projection options
    _mainCardLayout = new CardLayout(0,0);
    _optionCards = createVerticalBoxPanel();
    _optionCards.setLayout(_mainCardLayout);
      
    _coordinatePanel = createVerticalBoxPanel();
    _geometryPanel = createVerticalBoxPanel();
    _projectionPanel = createVerticalBoxPanel();
    
    // These names are the lookup keys used by _mainCardLayout.show in the mode listener.
    _optionCards.add(_coordinatePanel,"CoordinateOptions");
    _optionCards.add(_geometryPanel, "GeometryOptions");
    _optionCards.add(_projectionPanel, "ProjectionOptions");
    _finalPanel.add(_optionCards);
    
    // coordinate offset panel
    // coordinate editor
    _coordinateEditorPanel = new CoordinateEditorPanel(OFFSET_DISTANCE, new double[]{1.0,0.0,0.0}, 
                                                       _sim, _sim.getCoordinateSystemManager().getLabCoordinateSystem(), true, false);
    // Picks the coordinate system in which the coordinate offset vector is entered. The
    // CoordinateEditorChangeObserver records that system in the options together with the vector.
    _coordinateSystemSelector = new RepairCoordinateSystemComboBox(getPanel(), _sim, RepairCoordinateSystemComboBox.CsysMode.ALL, true);
    _coordinateSystemSelector.setToolTipText(CSYS_SELECTOR_TIP);
    _coordinateSystemSelector.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // only react to selections made with the mouse
        if (e.getModifiers() != InputEvent.BUTTON1_MASK)
          return;
        coordinateSystemChanged();
      }
    });
    
    // projection panel
    // specified direction 
    _projectionMethodCombo = new NeoComboBox();
    _projectionMethodCombo.setToolTipText(PROJECTION_METHOD_OPTIONS);
    String projMthd = projMthdEnumToComboStr(ProjectionMethodOption.SHORTEST_DISTANCE);
    _projectionMethodCombo.addItem(projMthd);
    projMthd = projMthdEnumToComboStr(ProjectionMethodOption.SPECIFIED_DIRECTION);
    _projectionMethodCombo.addItem(projMthd);
    // Stores the chosen method and then enables or disables the direction inputs to match it.
    _projectionMethodCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        String optStr = (String) _projectionMethodCombo.getSelectedItem();
        getEdgeOffsetOptions().setCreateEdgesProjectionMethod(projMthdComboStrToEnum(optStr));
        changedProjectionMethod();
      }
    });
    
    _xlabel = new JLabel(X, SwingConstants.CENTER);
    _ylabel = new JLabel(Y, SwingConstants.CENTER);
    _zlabel = new JLabel(Z, SwingConstants.CENTER);
    final String[] labels = new String[] {PROJECTION_DIRECTION};
    // One point row, labelled with the projection direction, with the three header labels that
    // specifiedDirCsysChanged renames.
    _projectionDirectionEditor = new XYZPointEditor(1, labels, _xlabel,_ylabel,_zlabel);
    // Default direction (1, 0, 0). It is replaced by the stored direction in setPanelInitialState.
    _projectionDirectionEditor.setValue(0,new double[]{1.0,0.0,0.0});
    final ProjectionDirectionValueChangedObserver _editorValueChangedObserver = new ProjectionDirectionValueChangedObserver();
    // Each edit of the direction writes both the vector and the selected coordinate system into
    // the options through storeProjectionDirectionValues.
    _projectionDirectionEditor.getEditedObservable().addObserver(_editorValueChangedObserver);
    
    _projectionCsysSelector = new RepairCoordinateSystemComboBox(getPanel(), _sim, RepairCoordinateSystemComboBox.CsysMode.ALL, true);
    _projectionCsysSelector.setToolTipText(CSYS_SELECTOR_TIP2);
    // Unlike the offset system selector, this listener has no mouse filter. A selection made in
    // code also relabels the editor and stores the direction.
    _projectionCsysSelector.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        specifiedDirCsysChanged();
      }
    });
 
    // Offset distance
    final DoubleWithUnits dwu1 = new DoubleWithUnits(0.1, getLengthUnits());
    _offsetDistanceField = new DoubleWithUnitsField(dwu1, ScalarRange.GREATER_THAN_ZERO);
    _offsetDistanceField.setToolTipText(OFFSET_DISTANCE_TIP);
    // Imprint tolerance
    final DoubleWithUnits dwu2 = new DoubleWithUnits(0.01, getLengthUnits());
    _imprintToleranceField = new DoubleWithUnitsField(dwu2, ScalarRange.GREATER_THAN_ZERO);
    _imprintToleranceField.setToolTipText(EDGE_IMPRINT_TOLERANCE_TIP);
    // Sample Rate
    _sampleRateCombo = new NeoComboBox();
    _sampleRateCombo.setToolTipText(SAMPLE_RATE_TIP);
    String sampleEnum = sampleEnumToComboStr(EdgeOffsetSampleRateOption.AUTO_SAMPLE);
    _sampleRateCombo.addItem(sampleEnum);
    sampleEnum = sampleEnumToComboStr(EdgeOffsetSampleRateOption.ALL_VERTICES);
    _sampleRateCombo.addItem(sampleEnum);
    sampleEnum = sampleEnumToComboStr(EdgeOffsetSampleRateOption.ONE_IN_TWO_VERTICES);
    _sampleRateCombo.addItem(sampleEnum);
    sampleEnum = sampleEnumToComboStr(EdgeOffsetSampleRateOption.ONE_IN_THREE_VERTICES);
    _sampleRateCombo.addItem(sampleEnum);
    sampleEnum = sampleEnumToComboStr(EdgeOffsetSampleRateOption.ONE_IN_FOUR_VERTICES);
    _sampleRateCombo.addItem(sampleEnum);
    sampleEnum = sampleEnumToComboStr(EdgeOffsetSampleRateOption.ONE_IN_FIVE_VERTICES);
    _sampleRateCombo.addItem(sampleEnum);
    _sampleRateCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        String optStr = (String)_sampleRateCombo.getSelectedItem();
        // Unknown strings fall back to AUTO_SAMPLE in sampleComboStrToEnum.
        getEdgeOffsetOptions().setOffsetEdgeSampleRate(sampleComboStrToEnum(optStr));
      }
    });
    // Flag Edges
    _flagEdgesAsFeature = new JCheckBox();
    _flagEdgesAsFeature.setToolTipText(FLAG_EDGES_AS_CURVES_TIP);
    // Starts checked, but the stored flag replaces this in setPanelInitialState.
    _flagEdgesAsFeature.setSelected(true);
    _flagEdgesAsFeature.addItemListener(new ItemListener() 
    {
      public void itemStateChanged(ItemEvent itemEvent) 
      {
        // Unchecking stores false.
        boolean state = itemEvent.getStateChange() == ItemEvent.SELECTED;
        getEdgeOffsetOptions().setFlagOffsetEdges(state);
      }
    });
    _flagEdgesAsFeature.setAlignmentX(0.0f); _flagEdgesAsFeature.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

    // Remove Sharp Angles iterations
    _rsaIterationsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 5, 1));
    _rsaIterationsSpinner.setToolTipText(REMOVE_SHARP_ANGLES_TIP);
    ((JSpinner.DefaultEditor)_rsaIterationsSpinner.getEditor()).getTextField().setEditable(false);
    _rsaIterationsSpinner.addChangeListener(new ChangeListener() 
    {
      @Override
      public void stateChanged(ChangeEvent e) 
      {
        // Reads the value from the model as an int and stores it, so each arrow click updates the
        // options at once.
        int iter = ((SpinnerNumberModel)_rsaIterationsSpinner.getModel()).getNumber().intValue();
        getEdgeOffsetOptions().setRemoveSharpAnglesIterations(iter);
      }
    });
    
    // Buttons
    _previewOffsetButton = new PreviewProjectionOffsetButton();
    _clearPreviewButton = new ClearPreviewButton();
    _executeOffsetButton = new ExecuteProjectionOffsetButton();
    
    // Only the coordinate card is built here. The other cards are filled the first time their mode
    // is selected, including the selection made by setPanelInitialState.
    buildCoordinateOffsetPanel();
    add(_finalPanel);
    // Runs after the widget tree exists and before the field observers below are registered, so
    // loading the stored values does not write back through those three observers.
    setPanelInitialState();

    _offsetDistanceField.getEditedObservable().addObserver(new OffsetDistanceChangeObserver());
    _imprintToleranceField.getEditedObservable().addObserver(new ToleranceChangeObserver());
    _coordinateEditorPanel.getEditedObservable().addObserver(new CoordinateEditorChangeObserver());

  }

  /**
   * Enables the direction coordinate system selector and every component of the direction editor
   * only while "Specified Direction" is selected. compareTo == 0 means the strings are equal.
   */
  private void changedProjectionMethod() {

    String mthd = (String) _projectionMethodCombo.getSelectedItem();
    boolean state = mthd.compareTo(SPECIFIED_DIRECTION) == 0 ? true : false;
    _projectionCsysSelector.setEnabled(state);
    // The editor exposes its widgets as rows of components. Each one is toggled, so labels and
    // value fields follow the same state.
    for(List<? extends Component> row : _projectionDirectionEditor.getComponentList())
    {
      for(Component comp : row)
        comp.setEnabled(state);
    }
    
  }
  
  /**
   * Fills the coordinate card from top to bottom: the offset vector editor, its coordinate system
   * selector, then the shared tolerance, sample rate and flag rows, then the buttons.
   */
  private final void buildCoordinateOffsetPanel()
  {
    final List<JLabel> labels = new ArrayList<JLabel>();
    final List<Component> components = new ArrayList<Component>();
    
    // The label and component lists stay parallel, one label per component, which is what
    // createGroupLayoutPanel pairs into rows.
    addCommonOptions(labels,components);
    
    // Clears what an earlier build added, so repeated mode switches do not stack duplicate rows on
    // this card.
    _coordinatePanel.removeAll();
    final JPanel coordinatePanel = createHorizontalBoxPanel();
    coordinatePanel.add(Box.createHorizontalGlue());
    coordinatePanel.add(_coordinateEditorPanel);
    coordinatePanel.add(Box.createHorizontalGlue());
    _coordinatePanel.add(relatedVerticalStrut());
    _coordinatePanel.add(coordinatePanel);
    
    final JPanel csysPanel = createHorizontalBoxPanel();
    csysPanel.add(Box.createHorizontalGlue());
    csysPanel.add(_coordinateSystemSelector.getContent());
    csysPanel.add(Box.createHorizontalGlue());
    _coordinatePanel.add(relatedVerticalStrut());
    _coordinatePanel.add(csysPanel);

    final JPanel options = createHorizontalBoxPanel();
    options.add(Box.createHorizontalGlue());
    options.add(createGroupLayoutPanel(labels,components,6));
    options.add(Box.createHorizontalGlue());
    _coordinatePanel.add(unrelatedVerticalStrut());
    _coordinatePanel.add(options);
    addCommonButtons(_coordinatePanel);
    
    return;
  }
  
  /**
   * The geometry card shows the offset distance first, then the shared options, then a sharp angle
   * row that pairs the iteration spinner with an "Iterations" caption.
   */
  private final void buildGeometryOffsetPanel()
  {
    final List<JLabel> labels = new ArrayList<JLabel>();
    final List<Component> components = new ArrayList<Component>();
    
    labels.add(new JLabel(OFFSET_DISTANCE));
    components.add(_offsetDistanceField);
    addCommonOptions(labels,components);
    // This label is added after addCommonOptions so that it lines up with rsaPanel, the last
    // component added below.
    labels.add(new JLabel(REMOVE_SHARP_ANGLES));
    final JPanel rsaPanel = createHorizontalBoxPanel();
    rsaPanel.add(_rsaIterationsSpinner);
    rsaPanel.add(relatedHorizontalStrut());
    rsaPanel.add(new JLabel(ITERATIONS));
    rsaPanel.add(Box.createHorizontalGlue());
    components.add(rsaPanel);
    
    _geometryPanel.removeAll();
    final JPanel options = createHorizontalBoxPanel();
    options.add(Box.createHorizontalGlue());
    options.add(createGroupLayoutPanel(labels,components,6));
    options.add(Box.createHorizontalGlue());
    _geometryPanel.add(unrelatedVerticalStrut());
    _geometryPanel.add(options);
    addCommonButtons(_geometryPanel);
    
    return;
  }

  /**
   * The projection card adds the method combo, the direction editor and its coordinate system
   * selector above the shared options and buttons.
   */
  private final void buildProjectionOffsetPanel()
  {
    final List<JLabel> labels = new ArrayList<JLabel>();
    final List<Component> components = new ArrayList<Component>();
    addCommonOptions(labels,components);
    // Clearing happens after the option lists are filled. This is harmless because the lists only
    // collect references until they are laid out below.
    _projectionPanel.removeAll();
    
    final List<JLabel> labels2 = new ArrayList<JLabel>();
    final List<Component> components2 = new ArrayList<Component>();
    labels2.add(new JLabel(PROJECTION_METHOD));
    components2.add(_projectionMethodCombo);
    final JPanel projectionPanel = createHorizontalBoxPanel();
    projectionPanel.add(Box.createHorizontalGlue());
    projectionPanel.add(createGroupLayoutPanel(labels2,components2,6));
    projectionPanel.add(Box.createHorizontalGlue());
    _projectionPanel.add(unrelatedVerticalStrut());
    _projectionPanel.add(projectionPanel);

    final JPanel xyzEditorPanel = createHorizontalBoxPanel();
    xyzEditorPanel.add(Box.createHorizontalGlue());
    xyzEditorPanel.add(_projectionDirectionEditor);
    xyzEditorPanel.add(Box.createHorizontalGlue());
    _projectionPanel.add(unrelatedVerticalStrut());
    _projectionPanel.add(xyzEditorPanel);

    final JPanel csysPanel = createHorizontalBoxPanel();
    csysPanel.add(Box.createHorizontalGlue());
    csysPanel.add(unrelatedHorizontalStrut());
    csysPanel.add(_projectionCsysSelector.getContent());
    csysPanel.add(unrelatedHorizontalStrut());
    csysPanel.add(Box.createHorizontalGlue());
    _projectionPanel.add(relatedVerticalStrut());
    _projectionPanel.add(csysPanel);

    final JPanel options = createHorizontalBoxPanel();
    options.add(Box.createHorizontalGlue());
    options.add(createGroupLayoutPanel(labels,components,6));
    options.add(Box.createHorizontalGlue());
    _projectionPanel.add(unrelatedVerticalStrut());
    _projectionPanel.add(options);
    addCommonButtons(_projectionPanel);

    return;
  }

  /**
   * Appends three label and component pairs in a fixed order: tolerance, sample rate, flag as
   * features. Each mode builder calls this so the shared widgets are placed in whichever card is
   * being built.
   */
  private final void addCommonOptions(final List<JLabel> labels,final List<Component> components)
  {
    // imprint tolerance
    labels.add(new JLabel(EDGE_IMPRINT_TOLERANCE));
    components.add(_imprintToleranceField);
    // sample rate
    labels.add(new JLabel(SAMPLE_RATE));
    components.add(_sampleRateCombo);
    // set edges as feature
    labels.add(new JLabel(FLAG_EDGES_AS_CURVES));
    components.add(_flagEdgesAsFeature);
  }

  /**
   * Puts the preview, clear and execute buttons in one group layout column. Each button is paired
   * with an empty label so the rows have the label and component shape createGroupLayoutPanel
   * expects.
   */
  private final void addCommonButtons(final JPanel buildPanel)
  {
    final List<JLabel> labels = new ArrayList<JLabel>();   
    final List<Component> components = new ArrayList<Component>();   

    labels.add(new JLabel(EMPTY));
    components.add(_previewOffsetButton);
    labels.add(new JLabel(EMPTY));
    components.add(_clearPreviewButton);
    labels.add(new JLabel(EMPTY));
    components.add(_executeOffsetButton);
    
    final JPanel buttonPanel = createHorizontalBoxPanel();
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(createGroupLayoutPanel(labels,components,6));
    buttonPanel.add(Box.createHorizontalGlue());
    buildPanel.add(unrelatedVerticalStrut());
    buildPanel.add(buttonPanel);
    buildPanel.add(unrelatedVerticalStrut());

  }
  
  /**
   * Copies each stored option into its widget. Widgets whose listeners fire on these calls write
   * the same values straight back, so the options come out unchanged.
   */
  public final void setPanelInitialState()
  {
    SurfaceMeshWidgetCreateEdgesOptions opts = getEdgeOffsetOptions();
    int val = opts.getCreateEdgesOffsetMode();
    // The mode is selected by string because the combo order differs from the array order. For
    // example, stored mode 2 maps to PROJECTION_OFFSET, which is item 1 in the combo.
    _projectionModeCombo.setSelectedItem(_edgeOffsetModeString[val]);
    
    final Coordinate offsetFields = opts.getOffsetCoordinateVector();
    _coordinateEditorPanel.setFromCoordinate(offsetFields);
    final CoordinateSystem csys = offsetFields.getCoordinateSystem();
    // Coming from code, this selection is ignored by the selector's mouse-only listener. The
    // editor's system is set through setFromCoordinate just above.
    _coordinateSystemSelector.setSelectedCoordinateSystem(csys);

    _offsetDistanceField.setValue(new DoubleWithUnits(opts.getOffsetDistanceQuantity().getValue(),
                                                      opts.getOffsetDistanceQuantity().getUnits()));
    // Taken as a direct index, which works because the method combo was filled in enum ordinal
    // order.
    _projectionMethodCombo.setSelectedIndex(opts.getCreateEdgesProjectionMethod());
    // The direction value is set before its coordinate system, because selecting the system
    // triggers storeProjectionDirectionValues. That call then writes the freshly loaded vector
    // back, not the default.
    _projectionDirectionEditor.setValue(0,opts.getProjectionDirection().toDoubleArray());
    final CoordinateSystem pCsys = opts.getProjectionDirectionCsys();
    _projectionCsysSelector.setSelectedCoordinateSystem(pCsys);
    
    _imprintToleranceField.setValue(new DoubleWithUnits(opts.getToleranceQuantity().getValue(),opts.getToleranceQuantity().getUnits()));
    val = opts.getOffsetEdgeSampleRate();
    _sampleRateCombo.setSelectedItem(_edgeOffsetSampleRateString[val]);
    _flagEdgesAsFeature.setSelected(opts.getFlagOffsetEdges());
    _rsaIterationsSpinner.setValue(opts.getRemoveSharpAnglesIterations());
    
  }
  
  /**
   * Builds a dimension set with length to the power 1 and asks the units manager for the preferred
   * units of that dimension.
   */
  private Units getLengthUnits()
  {
    final Dimensions dims = new Dimensions();
    dims.setLength(1);
    return _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
  }
  
  /**
   * Passes the current selection counts to both set panels so each can judge, through
   * getEnabledState, whether its edit controls apply.
   */
  @Override
  public void updateAfterSelectionChange(int numSelectedFaces,int numSelectedEdges,int numSelectedVertices)
  {
    _sourceSetPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
    _destSetPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
  }

  /**
   * Walks the method labels and returns the enum for the first match, falling back to
   * SHORTEST_DISTANCE when nothing matches.
   */
  private ProjectionMethodOption projMthdComboStrToEnum(String str) {
  
    for(int i=0; i<_projectionMethodString.length; i++)
    {
      if(_projectionMethodString[i].equals(str))
        return ProjectionMethodOption.toEnum(i);
    }
    
    return ProjectionMethodOption.SHORTEST_DISTANCE;
  }

  private String projMthdEnumToComboStr(ProjectionMethodOption opt) {
    
    return _projectionMethodString[opt.ordinal()];
  }
  
  /**
   * Searches by position in _edgeOffsetModeString, not the combo. So "Projection Offset" is found
   * at position 2 and gives toEnum(2) even though the combo shows it second.
   */
  private EdgeOffsetModeOption comboStrToEnum(final String comboStr)
  {
    for(int i=0; i<_edgeOffsetModeString.length; i++)
    {
      if(_edgeOffsetModeString[i].equals(comboStr))
        return EdgeOffsetModeOption.toEnum(i);
    }
    
    return EdgeOffsetModeOption.GEOMETRY_OFFSET;
  }
  
  private String enumToComboStr(EdgeOffsetModeOption opt)
  {
    return _edgeOffsetModeString[opt.ordinal()];
  }

  /**
   * Returns the sample rate enum for the first matching label, or AUTO_SAMPLE when none matches.
   */
  private EdgeOffsetSampleRateOption sampleComboStrToEnum(final String comboStr)
  {
    for(int i=0; i<_edgeOffsetSampleRateString.length; i++)
    {
      if(_edgeOffsetSampleRateString[i].equals(comboStr))
        return EdgeOffsetSampleRateOption.toEnum(i);
    }
    
    return EdgeOffsetSampleRateOption.AUTO_SAMPLE;
  }
  
  private String sampleEnumToComboStr(EdgeOffsetSampleRateOption opt)
  {
    return _edgeOffsetSampleRateString[opt.ordinal()];
  }
  
  /**
   * Enables Clear Preview only while the controller reports that a preview is present.
   */
  void updatePreviewButton(final boolean preview)
  {
    _clearPreviewButton.getAction().setEnabled(preview); 
  }
  
  /**
   * Preview and execute need both sets non-empty. For example, 3 source edges with 0 destination
   * faces leave both buttons disabled, while 3 and 2 enable them.
   */
  void updateButtonsFromFaceCounts(int numSrcElements, int numDestElements)
  {
    _sourceSetPanel.setCount(numSrcElements);
    _destSetPanel.setCount(numDestElements);
    boolean state = numSrcElements>0 && numDestElements>0;
    _executeOffsetButton.getAction().setEnabled(state);
    _previewOffsetButton.getAction().setEnabled(state);

  }

  /**
   * Recolours the two count buttons from the panel's colour table, so they match the colours the
   * controller now uses for the sets.
   */
  void updateButtonColors(int srcIndex, int trgIndex)
  {
    final Color srcColor = getPanel().getColorTableColor(srcIndex);
    final Color trgColor = getPanel().getColorTableColor(trgIndex);
    StarColor.setColorsForComponent(_sourceSetPanel.getCountButton(), srcColor);
    StarColor.setColorsForComponent(_destSetPanel.getCountButton(), trgColor);
  } 

  //UI Callbacks
  
  void coordinateSystemChanged()
  {
    final CoordinateSystem csys = (CoordinateSystem) _coordinateSystemSelector.getSelectedItem();
    _coordinateEditorPanel.resetCoordinateSystem(csys);
  }
  
  /**
   * Renames the direction labels and enables inputs according to the kind of coordinate system,
   * then stores the direction.
   */
  void specifiedDirCsysChanged()
  { 
    CoordinateSystem csys = (CoordinateSystem)_projectionCsysSelector.getSelectedItem();
    // Cartesian and lab systems use X, Y and Z with all inputs enabled.
    if(csys instanceof CartesianCoordinateSystem || csys instanceof LabCoordinateSystem)
    {
      _xlabel.setText(X); _ylabel.setText(Y); _zlabel.setText(Z);
      _projectionDirectionEditor.enableAll(true);
    } 
    else if (csys instanceof CylindricalCoordinateSystem)
    {
      // A cylindrical system relabels the columns R, θ, Z and disables the entry at index 1 while
      // enabling index 2. The entry at index 0 keeps whatever state it already had.
      _xlabel.setText(R); _ylabel.setText(THETA); _zlabel.setText(Z);
      _projectionDirectionEditor.enablePoint(0, 1, false);
      _projectionDirectionEditor.enablePoint(0, 2, true);
    }
    else
    {
      // Any other system falls through to R, θ, φ with the entries at indexes 1 and 2 disabled.
      _xlabel.setText(R); _ylabel.setText(THETA); _zlabel.setText(PHI);
      _projectionDirectionEditor.enablePoint(0, 1, false);
      _projectionDirectionEditor.enablePoint(0, 2, false);
    }
    storeProjectionDirectionValues();
  }
  
  /**
   * Writes the selected coordinate system first and then the vector from point row 0 of the
   * direction editor, so both always come from the current widgets.
   */
  public void storeProjectionDirectionValues() 
  {
    CoordinateSystem csys = (CoordinateSystem)_projectionCsysSelector.getSelectedItem();
    getEdgeOffsetOptions().setProjectionDirectionCsys(csys);
    final DoubleVector dv = new DoubleVector( _projectionDirectionEditor.getValue(0) );
    getEdgeOffsetOptions().setProjectionDirection(dv);
  }
  
  /**
   * Returns the units currently shown by the coordinate offset editor.
   */
  public Units[] getOffsetUnits()
  {
    return _coordinateEditorPanel.getUnits();
  }

  /**
   * Keeps the options' offset coordinate in step with the coordinate editor. It sets the
   * coordinate system from the selector, then copies the editor's value and units.
   */
  private class CoordinateEditorChangeObserver implements Observer
  {
    CoordinateEditorChangeObserver() {}

    public void update(Observable observable, Object arg)
    {
      final SurfaceMeshWidgetCreateEdgesOptions opts = getEdgeOffsetOptions();
      final Coordinate offsetFields = opts.getOffsetCoordinateVector();

      final CoordinateSystem csys = (CoordinateSystem)_coordinateSystemSelector.getSelectedItem();
      offsetFields.setCoordinateSystem(csys);
      // The value and units are copied later on the event thread through EdtUtils.invokeLater,
      // while the coordinate system is set at once. For a short time the coordinate can hold the
      // new system with the old vector.
      EdtUtils.invokeLater(new Runnable()
      {
        public void run()
        {
         offsetFields.setValue(new DoubleVector(_coordinateEditorPanel.getValue()));
         offsetFields.setUnits(_coordinateEditorPanel.getUnits());
        }
      });
    }
  }
  
  /**
   * Stores the tolerance field's quantity, with its units, each time the field reports an edit.
   */
  private class ToleranceChangeObserver implements Observer
  {
    ToleranceChangeObserver() {}

    public void update(Observable observable, Object arg)
    {
      getEdgeOffsetOptions().setToleranceQuantity(_imprintToleranceField.getDoubleWithUnits());
    }
  }
  
  /**
   * Stores the offset distance quantity, with its units, each time the field reports an edit.
   */
  private class OffsetDistanceChangeObserver implements Observer
  {
    OffsetDistanceChangeObserver() {}

    public void update(Observable observable, Object arg)
    {
      getEdgeOffsetOptions().setOffsetDistanceQuantity(_offsetDistanceField.getDoubleWithUnits());
    }
  }
  
  /**
   * Source row: its set operations use the controller's first face set methods, and its edit
   * controls apply only when the selection holds at least one edge.
   */
  private class SourceSetPanel extends SubsetPanelBase
  {
    SourceSetPanel(final String name, final Color color, final boolean includeMode)
    {
      super(name, color, includeMode);
    }

    public boolean getEnabledState(int numFaces, int numEdges, int numVerts)
    {
      return (numEdges > 0);
    }

    public void selectFacesInSet(final boolean append)
    {
      getCreateEdgesController().selectFirstFaceSet(append);
    }

    public void addSelectedFaces()
    {
      getCreateEdgesController().addSelectedToFirstFaceSet();
    }

    public void removeSelectedFaces()
    {
      getCreateEdgesController().removeSelectedFromFirstFaceSet();
    }

    public void clearAllFacesInSet()
    {
      getCreateEdgesController().clearFirstFaceSet();
    }
  }

  /**
   * Destination row: its set operations use the controller's second face set methods, and its edit
   * controls apply only when at least one face is selected.
   */
  private class DestSetPanel extends SubsetPanelBase
  {
    DestSetPanel(final String name, final Color color, final boolean includeMode)
    {
      super(name, color, includeMode);
    }

    public boolean getEnabledState(int numFaces, int numEdges, int numVerts)
    {
      return (numFaces > 0);
    }

    public void selectFacesInSet(final boolean append)
    {
      getCreateEdgesController().selectSecondFaceSet(append);
    }

    public void addSelectedFaces()
    {
      getCreateEdgesController().addSelectedToSecondFaceSet();
    }

    public void removeSelectedFaces()
    {
      getCreateEdgesController().removeSelectedFromSecondFaceSet();
    }

    public void clearAllFacesInSet()
    {
      getCreateEdgesController().clearSecondFaceSet();
    }
  }
  
  /**
   * Receives set change notifications from the controller. It reads the two set sizes, which drive
   * the counts and the button enabling, and recolours only when both colour indexes are present.
   */
  private class SubsetsChangeObserver
    extends NeoObserver
  {
    SubsetsChangeObserver() {}

    public void update(final NeoSubject subject, final Object arg)
    {
      // The argument is cast to NeoProperty, so the controller must send a property bag with
      // "FirstSetSize" and "SecondSetSize".
      final NeoProperty props = (NeoProperty)arg;
      int numSrcFaces =  props.getInt("FirstSetSize");
      int numDestFaces =  props.getInt("SecondSetSize");
      updateButtonsFromFaceCounts(numSrcFaces, numDestFaces);
      // Colour indexes are optional in the message. The colours are changed only when both keys
      // are present, so one index never arrives without the other.
      if(props.containsKey("SourceColorIndex") &&
         props.containsKey("TargetColorIndex"))
      {
        final int srcIndex = props.getInt("SourceColorIndex");
        final int trgIndex = props.getInt("TargetColorIndex");
        updateButtonColors(srcIndex, trgIndex);
      }
    }
  }

  /**
   * Listens for the controller's preview notifications. Messages without the
   * "OffsetEdgesPreviewChanged" key are ignored, and when the key is present its boolean drives
   * the Clear Preview button.
   */
  private class PreviewChangeObserver
    extends NeoObserver
  {
    PreviewChangeObserver() {}

    public void update(final NeoSubject subject, final Object arg)
    {
      final NeoProperty props = (NeoProperty)arg;
      if (props.containsKey("OffsetEdgesPreviewChanged"))
      {
        boolean preview = props.getBoolean("OffsetEdgesPreviewChanged");
        updatePreviewButton(preview);
      }
    }
  }
  
  /**
   * Asks the controller to build a preview of the offset edges. Its action is bound to the '[' key
   * and starts disabled.
   */
  private class PreviewProjectionOffsetButton
    extends JButton
  {
    public PreviewProjectionOffsetButton()
    {
      super(PREVIEW_PROJECTION);
      setFocusable(false);
      // setAction reconfigures the button from the action's properties, which can replace its
      // text. The visible label is therefore set again on the next line.
      setAction(new PreviewProjectionAction(getPanel()));
      setText(PREVIEW_PROJECTION);
    }

    private class PreviewProjectionAction
      extends BasicAction
    {
      public PreviewProjectionAction(final SurfaceMeshWidgetPanel panel)
      {
        super(PREVIEW_PROJECTION_TIP, panel);
        addKeyBinding(KeyEvent.VK_OPEN_BRACKET, 0, true);
        setEnabled(false);
      }

      public void actionPerformedSpecific(final ActionEvent e)
      {
        // Passing true asks the controller to show the preview. ClearPreviewAction passes false to
        // remove it.
        getWidget().getCreateEdgesController().previewOffsetEdges(true);
      }
    }
  }

  /**
   * Removes the offset edge preview through the controller. Its action is bound to the ']' key and
   * stays disabled until a preview is reported.
   */
  private class ClearPreviewButton
    extends JButton
  {
    public ClearPreviewButton()
    {
      super(CLEAR_PREVIEW);
      setFocusable(false);
      setAction(new ClearPreviewAction(getPanel()));
      setText(CLEAR_PREVIEW);
    }

    private class ClearPreviewAction
      extends BasicAction
    {
      public ClearPreviewAction(final SurfaceMeshWidgetPanel panel)
      {
        super(CLEAR_PREVIEW_TIP, panel);
        addKeyBinding(KeyEvent.VK_CLOSE_BRACKET, 0, true);
        setEnabled(false);
      }

      public void actionPerformedSpecific(final ActionEvent e)
      {
        getWidget().getCreateEdgesController().previewOffsetEdges(false);
      }
    }
  }
  
  /**
   * Runs the offset and imprint through the controller's createOffsetEdges. Its action is bound to
   * the '=' key and is enabled only when both sets are non-empty.
   */
  private class ExecuteProjectionOffsetButton extends JButton
  {
    public ExecuteProjectionOffsetButton()
    {
      super(EXECUTE_PROJECTION); 
      setFocusable(false);
      setAction(new ExecuteProjectionAction(getPanel()));
      setText(EXECUTE_PROJECTION);
    }

    private class ExecuteProjectionAction extends BasicAction
    {
      public ExecuteProjectionAction(SurfaceMeshWidgetPanel panel)
      {
        super(EXECUTE_PROJECTION_TIP, panel);
        addKeyBinding(KeyEvent.VK_EQUALS, 0, true);
        setEnabled(false);
      }

      public void actionPerformedSpecific(final ActionEvent e)
      {
        getWidget().getCreateEdgesController().createOffsetEdges();
      }

    }
  }
  
  /**
   * Hooked to the direction editor's edited observable in makePanel, so every change to the
   * direction is stored together with its coordinate system.
   */
  private class ProjectionDirectionValueChangedObserver implements Observer
  {
    public void update(Observable observable,Object arg)
    {
      storeProjectionDirectionValues();
    }
  }
  
}
