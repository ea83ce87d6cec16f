/*
 * Builds the Swing panel that runs part-contact queries through the merge/imprint controller and
 * shows their results in a review table. The constructor stacks, from top to bottom, an input-mode
 * choice (all parts, or parts chosen in an object selector), a metric combo box with a run button,
 * the review table, a row-selection behavior group and a browse panel. Each PartContactMetric
 * holds the column names, tips, widths, ranges, centering and sort types for one metric. Choosing
 * a metric rebuilds the table header and right-click menu and stores the option in the
 * merge/imprint options. An observer on the controller's query observable refreshes the run button
 * and the table on status, reset and data-change notifications. Two pieces of shared state tie the
 * listeners together: _restoreBasePart, saved on a metric change so the same base part's row can
 * be reselected after new data arrives, and _revertChange, which lets the mode listener ignore its
 * own revert.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.common.FilterModel;
import star.common.GeometryPart;
import star.common.PartContact;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.MultiPartImprintReviewTableData;
import star.meshing.PartContactQueryMetricOption;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.ReviewTableRowSelectOption;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.SurfaceMeshWidgetDiagnosticsOptions;
import star.meshing.SurfaceMeshWidgetMergeImprintControllerBase;
import star.meshing.SurfaceMeshWidgetMergeImprintOptions;
import star.meshing.SurfaceMeshWidgetThresholdManager;

/**
 * The panel that provides slot for ReviewMultiPartImprintTable and BrowseMultiPartImprintPanel.
 */

public class MultiPartImprintReviewPanel extends JPanel {
  /**
   * Localized labels and tooltips, each looked up through Localizer by its field key. The
   * StarField annotation carries the display text for that key.
   */
  @StarField("Part Contact Summary")
  public static final String PART_CONTACT_SUMMARY = Localizer.getField("PART_CONTACT_SUMMARY");
  @StarField("Summary of each part contact object")
  public static final String PART_CONTACT_SUMMARY_TIP = Localizer.getField("PART_CONTACT_SUMMARY_TIP");
  @StarField("Contacting Parts Count")
  public static final String CONTACTING_PART_COUNT = Localizer.getField("CONTACTING_PART_COUNT");
  @StarField("Contacting part count for each base part")
  public static final String CONTACTING_PART_COUNT_TIP = Localizer.getField("CONTACTING_PART_COUNT_TIP");
  @StarField("Part Contact Area Ratio")
  public static final String PART_CONTACT_AREA_RATIO = Localizer.getField("PART_CONTACT_AREA_RATIO");
  @StarField("The ratio of contacting face area to total part area")
  public static final String PART_CONTACT_AREA_RATIO_TIP = Localizer.getField("PART_CONTACT_AREA_RATIO_TIP");
  @StarField("Contact Area Mismatch")
  public static final String CONTACT_AREA_MISMATCH = Localizer.getField("CONTACT_AREA_MISMATCH");
  @StarField("Summary of the area mismatch between each part surface contact")
  public static final String CONTACT_AREA_MISMATCH_TIP = Localizer.getField("CONTACT_AREA_MISMATCH_TIP");
  @StarField("Non-Contiguous Contact")
  public static final String NON_CONTIGUOUS_CONTACT = Localizer.getField("NON_CONTIGUOUS_CONTACT");
  @StarField("Non-contiguous surface count for each part surface contact")
  public static final String NON_CONTIGUOUS_CONTACT_TIP = Localizer.getField("NON_CONTIGUOUS_CONTACT_TIP");
  @StarField("Non-Contacting Islands")
  public static final String NON_CONTACTING_ISLAND = Localizer.getField("NON_CONTACTING_ISLAND");
  @StarField("Report non-contacting areas that form islands within a contact")
  public static final String NON_CONTACTING_ISLAND_TIP = Localizer.getField("NON_CONTACTING_ISLAND_TIP");
  @StarField("Contact Topology Errors")
  public static final String PSC_TOPOLOGY_ERRORS = Localizer.getField("PSC_TOPOLOGY_ERRORS");
  @StarField("Topology diagnostic (pierced faces/edges, free edges and non-manifold edges) counts for each contact. " +
          "Execute diagnostics to enable.")
  public static final String PSC_TOPOLOGY_ERRORS_TIP = Localizer.getField("PSC_TOPOLOGY_ERRORS_TIP");
  /**
   * Used as the run action's name, with the run-status hint appended to it in updateStatus.
   */
  @StarField(" Calculate Metric ")
  public static final String START_DIAG = Localizer.getField("START_DIAG");
  @StarField("Execute the current part contact metric")
  public static final String START_DIAG_TIP = Localizer.getField("START_DIAG_TIP");
  @StarField("Metric")
  public static final String METRIC_LABEL = Localizer.getField("METRIC_LABEL");
  @StarField("Use all parts")
  public static final String USE_ALL_PARTS = Localizer.getField("USE_ALL_PARTS");
  @StarField("Use all repair parts and part contacts for the metric query")
  public static final String USE_ALL_PARTS_TIP =
    Localizer.getField("USE_ALL_PARTS_TIP");
  @StarField("Specify input parts")
  public static final String USE_SPECIFIED_PARTS = Localizer.getField("USE_SPECIFIED_PARTS");
  @StarField("Specify the repair parts and/or part contacts for the metric query")
  public static final String USE_SPECIFIED_PARTS_TIP =
    Localizer.getField("USE_SPECIFIED_PARTS_TIP");
  /**
   * Title and message of the confirmation dialog shown when the input mode changes while results
   * are up to date.
   */
  @StarField("Are you sure?")
  public static final String ARE_YOU_SURE = Localizer.getField("ARE_YOU_SURE");
  @StarField("Review results will be flagged out of date. Continue?")
  public static final String CHANGE_MODE_WARNING =
    Localizer.getField("CHANGE_MODE_WARNING");
  @StarField("None  ")
  public static final String ROW_SELECT_NONE = Localizer.getField("ROW_SELECT_NONE");
  @StarField("Don't select anything and leave any existing selection as is")
  public static final String ROW_SELECT_NONE_TIP = Localizer.getField("ROW_SELECT_NONE_TIP");
  @StarField("Default")
  public static final String ROW_SELECT_DEFAULT = Localizer.getField("ROW_SELECT_DEFAULT");
  @StarField("Use the metric default selection behavior")
  public static final String ROW_SELECT_DEFAULT_TIP = Localizer.getField("ROW_SELECT_DEFAULT_TIP");
  @StarField("Base Part")
  public static final String ROW_SELECT_BASE_PART = Localizer.getField("ROW_SELECT_BASE_PART");
  @StarField("Select the base part only")
  public static final String ROW_SELECT_BASE_PART_TIP = Localizer.getField("ROW_SELECT_BASE_PART_TIP");
  @StarField("All Parts")
  public static final String ROW_SELECT_ALL_PARTS = Localizer.getField("ROW_SELECT_ALL_PARTS");
  @StarField("Select all parts (base part and contact part(s))")
  public static final String ROW_SELECT_ALL_PARTS_TIP = Localizer.getField("ROW_SELECT_ALL_PARTS_TIP");
  @StarField("Contacts")
  public static final String ROW_SELECT_CONTACTS = Localizer.getField("ROW_SELECT_CONTACTS");
  @StarField("Select the contact faces only")
  public static final String ROW_SELECT_CONTACTS_TIP = Localizer.getField("ROW_SELECT_CONTACTS_TIP");
  @StarField("Row selection behavior")
  public static final String ROW_SELECTION_BEHAVIOR = Localizer.getField("ROW_SELECTION_BEHAVIOR");
  @StarField("Base Part")
  public static final String BASE_PART = Localizer.getField("BASE_PART");
  @StarField("The base part for the part contact")
  public static final String BASE_PART_TIP = Localizer.getField("BASE_PART_TIP");
  @StarField("Contact Part")
  public static final String CONTACT_PART = Localizer.getField("CONTACT_PART");
  @StarField("The contacting part for the part contact")
  public static final String CONTACT_PART_TIP = Localizer.getField("CONTACT_PART_TIP");
  @StarField("Count")
  public static final String COUNT = Localizer.getField("COUNT");
  @StarField("The metric count value")
  public static final String COUNT_TIP = Localizer.getField("COUNT_TIP");
  @StarField("Face Count")
  public static final String FACE_COUNT = Localizer.getField("FACE_COUNT");
  @StarField("The metric face count")
  public static final String FACE_COUNT_TIP = Localizer.getField("FACE_COUNT_TIP");
  @StarField("PC Count")
  public static final String PC_COUNT = Localizer.getField("PC_COUNT");
  @StarField("The part contact count for this part")
  public static final String PC_COUNT_TIP = Localizer.getField("PC_COUNT_TIP");
  @StarField("PSC Count")
  public static final String PSC_COUNT = Localizer.getField("PSC_COUNT");
  @StarField("The part surface contact count for this part contact")
  public static final String PSC_COUNT_TIP = Localizer.getField("PSC_COUNT_TIP");
  @StarField("Type")
  public static final String PSC_TYPE = Localizer.getField("PSC_TYPE");
  @StarField("The imprint type used (conformal, non-conformal, baffle, periodic or weak in-place)")
  public static final String PSC_TYPE_TIP = Localizer.getField("PSC_TYPE_TIP");
  @StarField("Contacting Parts")
  public static final String CONTACTING_PARTS = Localizer.getField("CONTACTING_PARTS");
  @StarField("The contacting parts for this base part")
  public static final String CONTACTING_PARTS_TIP = Localizer.getField("CONTACTING_PARTS_TIP");
  @StarField("PSC Name")
  public static final String PSC_NAME = Localizer.getField("PSC_NAME");
  @StarField("The part surface contact object name")
  public static final String PSC_NAME_TIP = Localizer.getField("PSC_NAME_TIP");
  @StarField("Mismatch (%)")
  public static final String AREA_MISMATCH = Localizer.getField("AREA_MISMATCH");
  @StarField("The area mismatch between the two part surface contact surfaces")
  public static final String AREA_MISMATCH_TIP = Localizer.getField("AREA_MISMATCH_TIP");
  @StarField("Ratio (%)")
  public static final String AREA_RATIO = Localizer.getField("AREA_RATIO");
  /**
   * Two tips share the "Ratio (%)" column name. TIP1 is used by the non-contacting islands metric
   * and TIP2 by the part contact area ratio metric.
   */
  @StarField("The area ratio between non-contacting and contacting faces")
  public static final String AREA_RATIO_TIP1 = Localizer.getField("AREA_RATIO_TIP1");
  @StarField("The area ratio between contacting faces in the part and all part faces")
  public static final String AREA_RATIO_TIP2 = Localizer.getField("AREA_RATIO_TIP2");
  @StarField("Pierced Faces")
  public static final String PIERCED_FACES = Localizer.getField("PIERCED_FACES");
  @StarField("The pierced faces count for this part surface contact")
  public static final String PIERCED_FACES_TIP = Localizer.getField("PIERCED_FACES_TIP");
  @StarField("Pierced Edges")
  public static final String PIERCED_EDGES = Localizer.getField("PIERCED_EDGES");
  @StarField("The pierced edges count for this part surface contact")
  public static final String PIERCED_EDGES_TIP = Localizer.getField("PIERCED_EDGES_TIP");
  @StarField("Free Edges")
  public static final String FREE_EDGES = Localizer.getField("FREE_EDGES");
  @StarField("The free edge count for this part surface contact")
  public static final String FREE_EDGES_TIP = Localizer.getField("FREE_EDGES_TIP");
  @StarField("NM Edges")
  public static final String NON_MANIFOLD_EDGES = Localizer.getField("NON_MANIFOLD_EDGES");
  @StarField("The non-manifold edge count for this part surface contact")
  public static final String NON_MANIFOLD_EDGES_TIP = Localizer.getField("NON_MANIFOLD_EDGES_TIP");

  /**
   * Created in the constructor only after the metrics exist, because it is given this panel as its
   * owner.
   */
  private ReviewMultiPartImprintTable _reviewImprintTable = null;
  private RunMetricSplitButton _runMetricButton = null;
  /**
   * Holds the seven PartContactMetric entries plus a JSeparator at index 3. Code that reads the
   * selection casts the selected item to PartContactMetric.
   */
  private NeoComboBox _partContactMetricCombo = null;
  /**
   * Combo index last handled by MetricChangeListener. It starts at 0 because the constructor
   * builds the header for the summary metric, which is at index 0.
   */
  private int _currentIndex = 0;
  /**
   * Placeholder in the renderer's tooltip list so that tooltip positions line up with combo
   * indexes, where the JSeparator takes index 3.
   */
  private static final String SEPARATOR = "SEPARATOR";
  private BrowseMultiPartImprintPanel _browseMultiPartImprintPanel = null;
  private SurfaceMeshWidgetPanel _panel = null;
  /**
   * Registered on the controller's part-contact query observable as the last step of the
   * constructor.
   */
  private PartContactQueryDataChangedObserver _partContactQueryDataChangedObserver = null;
  private SurfaceMeshWidgetMergeImprintControllerBase _mCont = null;
  private JRadioButton _useAllParts = null;
  private JRadioButton _useSpecifiedParts = null;
  private ObjectSelectorField _surfaceSelector = null;
  /**
   * Set when the user declines a mode change. Reselecting the previous button fires one more
   * SELECTED event, and this flag makes the listener ignore that event and then clear itself.
   */
  private boolean _revertChange = false;
  /**
   * Base part of the row that was selected before the last metric change, used to reselect its row
   * after a data change. It is cleared on each metric change and on a full reset.
   */
  private GeometryPart _restoreBasePart = null;

  /**
   * Metric definitions built by createPartContactMetrics. They must exist before the combo box is
   * filled and before the first table header is set.
   */
  private PartContactMetric _partContactSummaryMetric = null;
  private PartContactMetric _contactingPartSummaryMetric = null;
  private PartContactMetric _partContactAreaRatioMetric = null;
  private PartContactMetric _areaMismatchMetric = null;
  private PartContactMetric _nonContiguousContactMetric = null;
  private PartContactMetric _nonContactingIslandsMetric = null;
  private PartContactMetric _pscTopologyErrorsMetric = null;

  /**
   * Row-selection behavior choices. RowSelectionItemListener maps them to a
   * ReviewTableRowSelectOption stored in the merge/imprint options.
   */
  private JRadioButton _rowSelectNone = null;
  private JRadioButton _rowSelectDefault = null;
  private JRadioButton _rowSelectBasePart = null;
  private JRadioButton _rowSelectAllParts = null;
  private JRadioButton _rowSelectContacts = null;

  /**
   * The panel that provides slot for Review and Browse Imprint Panel.
   *
   * @param panel an underlying panel
   */
  public MultiPartImprintReviewPanel(SurfaceMeshWidgetPanel panel) {
    // Order matters throughout: later widgets read fields set by earlier steps, and the observer
    // is attached only after every widget it updates exists.
    super();
    _panel = panel;
    // The controller is needed by the selector's listener and the metric run, and it supplies the
    // observable registered at the end.
    _mCont = getWidget().getMergeImprintController();

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // The metrics must exist before the combo box is filled and before the first header update.
    createPartContactMetrics();
    _reviewImprintTable = new ReviewMultiPartImprintTable(this);

    _useAllParts = new JRadioButton(USE_ALL_PARTS);
    _useAllParts.setToolTipText(USE_ALL_PARTS_TIP);
    _useSpecifiedParts = new JRadioButton(USE_SPECIFIED_PARTS);
    _useSpecifiedParts.setToolTipText(USE_SPECIFIED_PARTS_TIP);
    // All-parts mode is selected before any listener is attached, so the confirmation and
    // option-saving logic does not run during construction.
    _useAllParts.setSelected(true);
    UseInputPartsModeItemListener modeListener = new UseInputPartsModeItemListener();
    _useSpecifiedParts.addItemListener(modeListener);
    _useAllParts.addItemListener(modeListener);
    ButtonGroup modeButtonGroup = new ButtonGroup();
    modeButtonGroup.add(_useAllParts);
    modeButtonGroup.add(_useSpecifiedParts);

    JPanel allPartsRowPanel = NeoGui.createHorizontalBoxPanel();
    allPartsRowPanel.add(NeoGui.unrelatedHorizontalStrut());
    allPartsRowPanel.add(_useAllParts);
    allPartsRowPanel.add(Box.createHorizontalGlue());

    // Must run after _useSpecifiedParts exists, because it reads that button's state to set the
    // selector's enabled state. It must also run before the row panel below adds _surfaceSelector.
    createObjectSelector();

    JPanel specifiedPartsRowPanel = NeoGui.createHorizontalBoxPanel();
    specifiedPartsRowPanel.add(NeoGui.unrelatedHorizontalStrut());
    specifiedPartsRowPanel.add(_useSpecifiedParts);
    specifiedPartsRowPanel.add(NeoGui.relatedHorizontalStrut());
    specifiedPartsRowPanel.add(_surfaceSelector);
    specifiedPartsRowPanel.add(Box.createHorizontalGlue());
    specifiedPartsRowPanel.add(NeoGui.unrelatedHorizontalStrut());

    JPanel specifyPartsPanel = NeoGui.createVerticalBoxPanel();
    specifyPartsPanel.add(allPartsRowPanel);
    specifyPartsPanel.add(specifiedPartsRowPanel);
    specifyPartsPanel.add(NeoGui.relatedVerticalStrut());

    add(specifyPartsPanel);

    // Combo order must stay aligned with _dispString and with the ordinal-to-index mapping below.
    // It is the metric option order with a separator inserted after the third entry.
    _partContactMetricCombo = new NeoComboBox();
    ImprintReviewComboBoxRenderer renderer = new ImprintReviewComboBoxRenderer();
    _partContactMetricCombo.setRenderer(renderer);
    // Kept unfocusable so the combo box does not take keyboard focus. MetricChangeListener sets
    // this again after each change.
    _partContactMetricCombo.setFocusable(false);
    _partContactMetricCombo.addItem(_partContactSummaryMetric);
    _partContactMetricCombo.addItem(_contactingPartSummaryMetric);
    _partContactMetricCombo.addItem(_partContactAreaRatioMetric);
    _partContactMetricCombo.addItem(new JSeparator(SwingConstants.HORIZONTAL));
    _partContactMetricCombo.addItem(_areaMismatchMetric);
    _partContactMetricCombo.addItem(_nonContiguousContactMetric);
    _partContactMetricCombo.addItem(_nonContactingIslandsMetric);
    _partContactMetricCombo.addItem(_pscTopologyErrorsMetric);

    // The initial header matches index 0 (the summary metric), which is the starting value of
    // _currentIndex.
    _reviewImprintTable.updateTableHeader(_partContactSummaryMetric.getHeaderNames(),
                                          _partContactSummaryMetric.getHeaderTips(),
                                          _partContactSummaryMetric.getColumnWidths(),
                                          _partContactSummaryMetric.getColumnRange(),
                                          _partContactSummaryMetric.getCenterInfo(),
                                          _partContactSummaryMetric.getSortTypes());
    // The visible row count equals the model size (eight entries including the separator), so the
    // popup lists every entry without scrolling.
    _partContactMetricCombo.setMaximumRowCount(_partContactMetricCombo.getModel().getSize());
    // The listener is attached before the saved option is selected. A saved option other than the
    // first therefore goes through MetricChangeListener, which rebuilds the header.
    _partContactMetricCombo.addActionListener(new MetricChangeListener());
    PartContactQueryMetricOption opt =
            getMergeImprintOptions().getPartContactQueryMetric();
    // Skip the separator entry in the combo box
    int index = opt.ordinal() < 3 ? opt.ordinal() : opt.ordinal() + 1;
    // For index 0 the listener returns early because _currentIndex is already 0, so the header set
    // above stays in place.
    _partContactMetricCombo.setSelectedIndex(index);

    // Builds the right-click menu for the saved option directly. This covers index 0, where the
    // listener does nothing.
    _reviewImprintTable.buildRightClickMenuOptions(opt);

    // Built in the same order as the combo entries, so the renderer can pick a tooltip by row
    // index.
    List<String> tooltips = new ArrayList();
    tooltips.add(_partContactSummaryMetric.getComboToolTipText());
    tooltips.add(_contactingPartSummaryMetric.getComboToolTipText());
    tooltips.add(_partContactAreaRatioMetric.getComboToolTipText());
    tooltips.add(SEPARATOR);
    tooltips.add(_areaMismatchMetric.getComboToolTipText());
    tooltips.add(_nonContiguousContactMetric.getComboToolTipText());
    tooltips.add(_nonContactingIslandsMetric.getComboToolTipText());
    tooltips.add(_pscTopologyErrorsMetric.getComboToolTipText());
    renderer.setTooltips(tooltips);

    JPanel metricPanel = NeoGui.createHorizontalBoxPanel();
    metricPanel.add(NeoGui.relatedHorizontalStrut());
    metricPanel.add(new JLabel(METRIC_LABEL));
    metricPanel.add(NeoGui.relatedHorizontalStrut());
    metricPanel.add(_partContactMetricCombo);
    metricPanel.add(NeoGui.unrelatedHorizontalStrut());
    // Created after the mode buttons and the selector because its constructor calls updateStatus,
    // which reads both.
    _runMetricButton = new RunMetricSplitButton(_panel);
    metricPanel.add(Box.createHorizontalGlue());
    metricPanel.add(_runMetricButton);
    metricPanel.add(NeoGui.relatedHorizontalStrut());

    add(NeoGui.unrelatedVerticalStrut());
    add(metricPanel);
    add(NeoGui.unrelatedVerticalStrut());
    add(_reviewImprintTable);

    _rowSelectNone = new JRadioButton(ROW_SELECT_NONE);
    _rowSelectNone.setToolTipText(ROW_SELECT_NONE_TIP);
    _rowSelectDefault = new JRadioButton(ROW_SELECT_DEFAULT);
    _rowSelectDefault.setToolTipText(ROW_SELECT_DEFAULT_TIP);
    _rowSelectBasePart = new JRadioButton(ROW_SELECT_BASE_PART);
    _rowSelectBasePart.setToolTipText(ROW_SELECT_BASE_PART_TIP);
    _rowSelectAllParts = new JRadioButton(ROW_SELECT_ALL_PARTS);
    _rowSelectAllParts.setToolTipText(ROW_SELECT_ALL_PARTS_TIP);
    _rowSelectContacts = new JRadioButton(ROW_SELECT_CONTACTS);
    _rowSelectContacts.setToolTipText(ROW_SELECT_CONTACTS_TIP);
    // Selected before listeners are attached, so the stored row-selection option is not written
    // during construction.
    _rowSelectDefault.setSelected(true); // Set as default
    RowSelectionItemListener rowSelectListener = new RowSelectionItemListener();
    _rowSelectNone.addItemListener(rowSelectListener);
    _rowSelectDefault.addItemListener(rowSelectListener);
    _rowSelectBasePart.addItemListener(rowSelectListener);
    _rowSelectAllParts.addItemListener(rowSelectListener);
    _rowSelectContacts.addItemListener(rowSelectListener);
    ButtonGroup rowSelectButtonGroup = new ButtonGroup();
    rowSelectButtonGroup.add(_rowSelectDefault);
    rowSelectButtonGroup.add(_rowSelectNone);
    rowSelectButtonGroup.add(_rowSelectBasePart);
    rowSelectButtonGroup.add(_rowSelectAllParts);
    rowSelectButtonGroup.add(_rowSelectContacts);

    JPanel rowSelectPanel = NeoGui.createHorizontalBoxPanel();
    rowSelectPanel.setBorder(NeoGui.createTitledBorder(ROW_SELECTION_BEHAVIOR));
    rowSelectPanel.add(NeoGui.relatedHorizontalStrut());
    rowSelectPanel.add(_rowSelectDefault);
    rowSelectPanel.add(_rowSelectNone);
    rowSelectPanel.add(_rowSelectBasePart);
    rowSelectPanel.add(_rowSelectAllParts);
    rowSelectPanel.add(_rowSelectContacts);
    rowSelectPanel.add(NeoGui.relatedHorizontalStrut());

    // The browse panel gets both the surface mesh panel and this review panel.
    _browseMultiPartImprintPanel = new BrowseMultiPartImprintPanel(_panel, this);
    _browseMultiPartImprintPanel.addBrowseButtonKeyBindings();
    JPanel browsePanel = NeoGui.createHorizontalBoxPanel();
    browsePanel.add(NeoGui.relatedHorizontalStrut());
    browsePanel.add(Box.createHorizontalGlue());
    browsePanel.add(_browseMultiPartImprintPanel);
    browsePanel.add(Box.createHorizontalGlue());
    browsePanel.add(NeoGui.relatedHorizontalStrut());

    add(NeoGui.relatedVerticalStrut());
    add(rowSelectPanel);
    add(NeoGui.relatedVerticalStrut());
    add(browsePanel);

    // Attached last because its callbacks touch the run button, the table and the browse panel,
    // which all exist by now.
    _partContactQueryDataChangedObserver = new PartContactQueryDataChangedObserver();
    _mCont.getPartContactQueryDataChangedObservable().addObserver(_partContactQueryDataChangedObserver);
  }

  /**
   * Create an Object selector widget associated with a Parts And Part Contacts filter model.
   */
  public final void createObjectSelector() {
    // The cast requires the widget to be a PartSurfaceMeshWidget. Its simulation and its filter
    // model of active parts and part contacts define what the selector offers.
    final PartSurfaceMeshWidget psmw = (PartSurfaceMeshWidget)getPanel().getWidget();
    final Simulation sim = psmw.getSimulation();
    final FilterModel filterModel = psmw.getActivePartsAndPartContactsFilterModel();

    // A multi-select descriptor, so several parts and part contacts can be picked at once.
    final SelectorDescriptor descriptor = new SelectorDescriptor.Builder(sim, filterModel).multiSelect(true).context(
      psmw).build();
    _surfaceSelector = new ObjectSelectorField(descriptor);
    _surfaceSelector.setCompact(true);
    // The selector starts enabled only if specified-parts mode is on. The mode listener toggles it
    // afterwards.
    _surfaceSelector.setEnabled(_useSpecifiedParts.isSelected());
    // Width fixed at 160 pixels while keeping the selector's own preferred height.
    _surfaceSelector.setPreferredSize(new Dimension(160, _surfaceSelector.getPreferredSize().height));
    _surfaceSelector.addSelectionListener(new SelectionListener() {
      @Override
      public void selectionChanged(SelectionEvent e) {
        // Converts the selector's current selection into simulation objects. The controller
        // receives them as a Vector.
        List<ClientServerObject> parts = SelectorUtils.createObjects(sim, _surfaceSelector.getSelected());
        Vector<ClientServerObject> partsVect = new Vector<ClientServerObject>(parts);

        // Update the merge imprint controller with the input parts
        _mCont.setImprintReviewInputParts(partsVect);
        // The run button depends on the selection count (see getObjectSelectorValidCount), so it
        // is refreshed after each selection change.
        updateRunMetricButtonStatus();
      }
    });
  }

  /**
   * Each addColumnInfo call appends one column, so the call order is the column order. That order
   * is also the column index that getSortType and handleTableHeaderColumnSort use. A column's sort
   * type decides whether its values are compared as objects, integers or doubles.
   */
  public final void createPartContactMetrics() {
    _partContactSummaryMetric =
            new PartContactMetric(PartContactQueryMetricOption.PART_CONTACT_SUMMARY, PART_CONTACT_SUMMARY_TIP);
    _partContactSummaryMetric.addColumnInfo(BASE_PART, BASE_PART_TIP, 0, 0, false, SortType.OBJECT);
    _partContactSummaryMetric.addColumnInfo(CONTACT_PART, CONTACT_PART_TIP, 0, 0, false, SortType.OBJECT);
    _partContactSummaryMetric.addColumnInfo(FACE_COUNT, FACE_COUNT_TIP, 80, 50, true, SortType.INTEGER);
    _partContactSummaryMetric.addColumnInfo(PSC_COUNT, PSC_COUNT_TIP, 80, 50, true, SortType.INTEGER);
    _partContactSummaryMetric.addColumnInfo(PSC_TYPE, PSC_TYPE_TIP, 55, 20, true, SortType.OBJECT);

    _contactingPartSummaryMetric =
      new PartContactMetric(PartContactQueryMetricOption.CONTACTING_PART_COUNT, CONTACTING_PART_COUNT_TIP);
    // Unlike the other metrics, this metric gives its base part column a width of 120 and a range
    // of 400.
    _contactingPartSummaryMetric.addColumnInfo(BASE_PART, BASE_PART_TIP, 120, 400, false, SortType.OBJECT);
    // The Contacting Parts column uses its own Contacting Parts tooltip.
    _contactingPartSummaryMetric.addColumnInfo(CONTACTING_PARTS, CONTACTING_PARTS_TIP, 0, 0, false, SortType.OBJECT);
    _contactingPartSummaryMetric.addColumnInfo(COUNT, COUNT_TIP, 55, 20, true, SortType.INTEGER);
    _contactingPartSummaryMetric.addColumnInfo(PSC_TYPE, PSC_TYPE_TIP, 55, 20, true, SortType.OBJECT);

    _areaMismatchMetric =
            new PartContactMetric(PartContactQueryMetricOption.CONTACT_AREA_MISMATCH, CONTACT_AREA_MISMATCH_TIP);
    _areaMismatchMetric.addColumnInfo(PSC_NAME, PSC_NAME_TIP, 0, 0, false, SortType.OBJECT);
    _areaMismatchMetric.addColumnInfo(BASE_PART, BASE_PART_TIP, 0, 0, false, SortType.OBJECT);
    _areaMismatchMetric.addColumnInfo(CONTACT_PART, CONTACT_PART_TIP, 0, 0, false, SortType.OBJECT);
    _areaMismatchMetric.addColumnInfo(AREA_MISMATCH, AREA_MISMATCH_TIP, 90, 40, true, SortType.DOUBLE);
    _areaMismatchMetric.addColumnInfo(PSC_TYPE, PSC_TYPE_TIP, 55, 20, true, SortType.OBJECT);

    _nonContiguousContactMetric =
    new PartContactMetric(PartContactQueryMetricOption.NON_CONTIGUOUS_CONTACT, NON_CONTIGUOUS_CONTACT_TIP);
    _nonContiguousContactMetric.addColumnInfo(PSC_NAME, PSC_NAME_TIP, 0, 0, false, SortType.OBJECT);
    _nonContiguousContactMetric.addColumnInfo(BASE_PART, BASE_PART_TIP, 0, 0, false, SortType.OBJECT);
    _nonContiguousContactMetric.addColumnInfo(CONTACT_PART, CONTACT_PART_TIP, 0, 0, false, SortType.OBJECT);
    _nonContiguousContactMetric.addColumnInfo(COUNT, COUNT_TIP, 55, 20, true, SortType.INTEGER);
    _nonContiguousContactMetric.addColumnInfo(PSC_TYPE, PSC_TYPE_TIP, 55, 20, true, SortType.OBJECT);

    _nonContactingIslandsMetric =
      new PartContactMetric(PartContactQueryMetricOption.NON_CONTACTING_ISLAND, NON_CONTACTING_ISLAND_TIP);
    _nonContactingIslandsMetric.addColumnInfo(PSC_NAME, PSC_NAME_TIP, 0, 0, false, SortType.OBJECT);
    _nonContactingIslandsMetric.addColumnInfo(BASE_PART, BASE_PART_TIP, 0, 0, false, SortType.OBJECT);
    _nonContactingIslandsMetric.addColumnInfo(CONTACT_PART, CONTACT_PART_TIP, 0, 0, false, SortType.OBJECT);
    _nonContactingIslandsMetric.addColumnInfo(COUNT, COUNT_TIP, 50, 15, true, SortType.INTEGER);
    _nonContactingIslandsMetric.addColumnInfo(AREA_RATIO, AREA_RATIO_TIP1, 65, 20, true, SortType.DOUBLE);
    _nonContactingIslandsMetric.addColumnInfo(PSC_TYPE, PSC_TYPE_TIP, 55, 20, true, SortType.OBJECT);

    _partContactAreaRatioMetric =
      new PartContactMetric(PartContactQueryMetricOption.PART_CONTACT_AREA_RATIO, PART_CONTACT_AREA_RATIO_TIP);
    _partContactAreaRatioMetric.addColumnInfo(BASE_PART, BASE_PART_TIP, 0, 0, false, SortType.OBJECT);
    _partContactAreaRatioMetric.addColumnInfo(PC_COUNT, PC_COUNT_TIP, 80, 50, true, SortType.INTEGER);
    _partContactAreaRatioMetric.addColumnInfo(PSC_COUNT, PSC_COUNT_TIP, 80, 50, true, SortType.INTEGER);
    _partContactAreaRatioMetric.addColumnInfo(AREA_RATIO, AREA_RATIO_TIP2, 65, 20, true, SortType.DOUBLE);
    _partContactAreaRatioMetric.addColumnInfo(PSC_TYPE, PSC_TYPE_TIP, 55, 20, true, SortType.OBJECT);

    _pscTopologyErrorsMetric =
            new PartContactMetric(PartContactQueryMetricOption.PSC_TOPOLOGY_ERRORS, PSC_TOPOLOGY_ERRORS_TIP);
    _pscTopologyErrorsMetric.addColumnInfo(PSC_NAME, PSC_NAME_TIP, 0, 0, false, SortType.OBJECT);
    _pscTopologyErrorsMetric.addColumnInfo(PIERCED_FACES, PIERCED_FACES_TIP, 90, 20, true, SortType.INTEGER);
    _pscTopologyErrorsMetric.addColumnInfo(PIERCED_EDGES, PIERCED_EDGES_TIP, 90, 20, true, SortType.INTEGER);
    _pscTopologyErrorsMetric.addColumnInfo(FREE_EDGES, FREE_EDGES_TIP, 75, 20, true, SortType.INTEGER);
    _pscTopologyErrorsMetric.addColumnInfo(NON_MANIFOLD_EDGES, NON_MANIFOLD_EDGES_TIP, 75, 20, true, SortType.INTEGER);
    _pscTopologyErrorsMetric.addColumnInfo(PSC_TYPE, PSC_TYPE_TIP, 55, 20, true, SortType.OBJECT);
  }

  /**
   * Handle the sorting of a column in the table
   * @param col column being sorted
   * @param ascending sort ascending or descending
   */
  public void handleTableHeaderColumnSort(int col, boolean ascending) {
    // Get the column sort type for the current table data and sort
    PartContactMetric metric = (PartContactMetric)_partContactMetricCombo.getSelectedItem();
    // The column index refers to the selected metric's column list. For example, column 2 of the
    // part contact summary is Face Count (INTEGER), so it is sorted with sortColumnByInteger. The
    // selected combo item must be a PartContactMetric for the cast above.
    MultiPartImprintReviewPanel.SortType sortType = metric.getSortType(col);
    switch (sortType) {
      case OBJECT:
        _mCont.getImprintReviewWidgetInfo().sortColumnByObject(col, ascending);
        break;
      case INTEGER:
        _mCont.getImprintReviewWidgetInfo().sortColumnByInteger(col, ascending);
        break;
      case DOUBLE:
        _mCont.getImprintReviewWidgetInfo().sortColumnByDouble(col, ascending);
        break;
    }
  }

  /**
   * @return true if the object selector contained a valid selection
   */
  public boolean getObjectSelectorValidCount() {
    // With no selector the result is false. Otherwise the selection is walked in order.
    if (_surfaceSelector != null) {
      List<ClientServerObject> selected = SelectorUtils.createObjects(getWidget().getSimulation(),
                                                                      _surfaceSelector.getSelected());

      // Return true if we have selection of two repair parts or any part contact
      int i = 0;
      for (ClientServerObject obj : selected) {
        if (obj instanceof GeometryPart) {
          i += 1;
        }
        if (i >= 2) {
          return true;
        }
        // Check if we have a selection of a part contact
        if (obj instanceof PartContact) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Display labels indexed by PartContactQueryMetricOption ordinal, so their order must match the
   * enum's constant order.
   */
  private static final String _dispString[] = {
          PART_CONTACT_SUMMARY,
          CONTACTING_PART_COUNT,
          PART_CONTACT_AREA_RATIO,
          CONTACT_AREA_MISMATCH,
          NON_CONTIGUOUS_CONTACT,
          NON_CONTACTING_ISLAND,
          PSC_TOPOLOGY_ERRORS
  };

  /**
   * @param opt the multi-imprint option
   * @return the display string for the panel combo box
   */
  private String enumToComboStr(PartContactQueryMetricOption opt) {
    // An ordinal outside the array's seven entries would throw. PartContactMetric.toString uses
    // this to give the combo box its localized label.
    return _dispString[opt.ordinal()];
  }

  /**
   * @return the parent panel
   */
  public SurfaceMeshWidgetPanel getPanel() {
    return _panel;
  }

  /**
   * @return the parent widget.
   */
  public SurfaceMeshWidgetBase getWidget() {
    // All controllers and options are reached through the parent panel's widget.
    return _panel.getWidget();
  }

  /**
   * Shared option store where this panel saves the metric option, the row-selection option and the
   * input-mode flag.
   */
  SurfaceMeshWidgetMergeImprintOptions getMergeImprintOptions() {
    return getWidget().getRepairController().getOptions().getMergeImprintOptions();
  }

  /**
   * Update the run metric button status.
   */
  private void updateRunMetricButtonStatus() {
    // Delegates to RunMetricSplitButton.updateStatus, which recomputes whether the action is
    // enabled and sets its icon and hint.
    _runMetricButton.updateStatus();
  }


  /**
   * @return which row is selected
   */
  public int getImprintReviewTableSelectedRow() {
    // Delegates to the review table. The table, not this panel, owns the row selection.
    return _reviewImprintTable.getImprintReviewTableSelectedRow();
  }

  /**
   * Set the selected row in the table
   * @param newRow the selected row, or -1 for none
   * @param scroll true to scroll the row into view
   * @param adjust the value isAdjusting
   */
  public void setImprintReviewTableSelectedRow(int newRow, boolean scroll, boolean adjust) {
    // Delegates to the review table with the same row, scroll and adjust arguments.
    _reviewImprintTable.setImprintReviewTableSelectedRow(newRow, scroll, adjust);
  }

  /**
   * Update the browse button enabling/disabling.
   */
  public void updateBrowseButtonStates() {
    // The browse panel decides its button states itself. This panel only triggers the refresh
    // after table changes.
    _browseMultiPartImprintPanel.updateBrowseButtonStates();
  }

  /**
   * Install the reset view observer.
   */
  public void installResetViewObserver() {
    _browseMultiPartImprintPanel.installResetViewObserver();
  }

  /**
   * Detach view observer.
   */
  public void uninstallResetViewObserver() {
    _browseMultiPartImprintPanel.uninstallResetViewObserver();
  }

  /**
   * Allow resetting the view button
   * @param state true to allow view reset button usage
   */
  public void allowResetView(boolean state) {
    _browseMultiPartImprintPanel.allowResetView(state);
  }

  /**
   * Update the table for a data reset
   * @param resetAll Clear the surface selector and stored part
   */
  private void updateTableForPartContactQueryReset(boolean resetAll) {
    // If all data is to be reset then clear the stored base part and the object selector
    if (resetAll) {
      // Clearing with an empty list drops every chosen part and contact. With resetAll false, the
      // selector and the saved base part are kept.
      _surfaceSelector.setSelected(List.of());
      _restoreBasePart = null;
    }

    updateRunMetricButtonStatus();

    PartContactMetric metric = (PartContactMetric)_partContactMetricCombo.getSelectedItem();
    // Rebuilds the table for the currently selected metric, not for the option stored in the
    // merge/imprint options.
    _reviewImprintTable.updateTableForDataChange(metric.getMetricOption());

    // Update the status of the browse button
    updateBrowseButtonStates();
  }

  /**
   * Update the table for a data change
   */
  private void updateTableForPartContactQueryDataChange() {
    // Same refresh sequence as a reset, followed by an attempt to reselect the saved base part's
    // row.
    updateRunMetricButtonStatus();

    PartContactMetric metric = (PartContactMetric)_partContactMetricCombo.getSelectedItem();
    _reviewImprintTable.updateTableForDataChange(metric.getMetricOption());

    // Update the status of the browse button
    updateBrowseButtonStates();

    // Restore the previous selected row if available
    if (_restoreBasePart != null) {
      // Converts the saved base part to its entry index in the new results. The table then maps
      // that entry id to a row through the id column at index getMyColumnCount.
      int restoreIndex = _mCont.getImprintReviewWidgetInfo().getEntryIndexForBasePart(_restoreBasePart);
      int newRow = _reviewImprintTable.getTableData().getRowForEntryId(restoreIndex,
        MultiPartImprintReviewTableData.getMyColumnCount());
      // The row is scrolled into view and passed with adjust set to true. _restoreBasePart is not
      // cleared here, so later data changes restore the same part again until the metric changes
      // or a full reset occurs.
      _reviewImprintTable.setImprintReviewTableSelectedRow(newRow, true, true);
    }
  }

  /**
   * Select the multi imprint review result
   * @param index which result
   * @param append whether to append rather than clear
   */
  public void selectMultiPartImprintReviewResult(int index, boolean append) {
    // The reset-displayed flag is read and then cleared, so only the first selection after a reset
    // passes true to the controller.
    boolean resetDisplayed = _browseMultiPartImprintPanel.getResetDisplayed();
    _browseMultiPartImprintPanel.setResetDisplayed(false);

    _mCont.selectMultiPartImprintReviewResult(index, append, resetDisplayed);
  }

  private class RowSelectionItemListener implements ItemListener {
    /**
     * Swing fires DESELECTED for the button being left and SELECTED for the new one. Only the
     * SELECTED event is acted on, which writes the option once per change.
     */
    public void itemStateChanged(ItemEvent evt) {
      // Don't worry about deselection
      if (evt.getStateChange() == ItemEvent.DESELECTED) {
        return;
      }

      // Falls back to the default option when none of the other four buttons is selected.
      ReviewTableRowSelectOption opt = ReviewTableRowSelectOption.ROW_SELECT_DEFAULT;
      if (_rowSelectNone.isSelected()) {
        opt = ReviewTableRowSelectOption.ROW_SELECT_NONE;
      }
      else if (_rowSelectBasePart.isSelected()) {
        opt = ReviewTableRowSelectOption.ROW_SELECT_BASE_PART;
      }
      else if (_rowSelectAllParts.isSelected()) {
        opt = ReviewTableRowSelectOption.ROW_SELECT_ALL_PARTS;
      }
      else if (_rowSelectContacts.isSelected()) {
        opt = ReviewTableRowSelectOption.ROW_SELECT_CONTACTS;
      }
      getMergeImprintOptions().setMetricTableRowSelectionOption(opt);
    }
  }

  private class UseInputPartsModeItemListener implements ItemListener {
    /**
     * Label text of the button most recently deselected, used to reselect it if the user cancels.
     */
    private String _previousMode = null;

    public void itemStateChanged(ItemEvent evt) {
      // ButtonGroup deselects the old button before selecting the new one, so by the time the
      // SELECTED event arrives this holds the mode being left.
      if (evt.getStateChange() == ItemEvent.DESELECTED) {
        JRadioButton rb = (JRadioButton)evt.getItem();
        _previousMode = rb.getText();
        return;
      }

      // Swallows the SELECTED event caused by the revert below. Without this check, reselecting
      // the old button would prompt a second time.
      if (_revertChange) {
        _revertChange = false;
        return;
      }

      // Get the status of the imprint review run for the widget
      int val = _mCont.getImprintReviewRunStatus();
      // The controller reports the status as an int, which is used as an index into the RunStatus
      // constants.
      SurfaceMeshWidgetButton.RunStatus status = SurfaceMeshWidgetButton.RunStatus.values()[val];

      // Prompt to see if they want to change the mode if the data is up-to-date
      if (status == SurfaceMeshWidgetButton.RunStatus.UpToDate) {
        int ok = JOptionPane.showConfirmDialog(null, CHANGE_MODE_WARNING,
                                               ARE_YOU_SURE, JOptionPane.YES_NO_OPTION);
        // Declining reselects the previous button and returns before the selector, the run button
        // or the stored mode are touched, so the old mode stays fully in effect.
        if (ok != JOptionPane.YES_OPTION) {
          _revertChange = true;
          // The previous mode is identified by comparing label text with the localized
          // USE_SPECIFIED_PARTS string.
          if (_previousMode.compareTo(USE_SPECIFIED_PARTS) == 0) {
            _useSpecifiedParts.setSelected(true);
          }
          else {
            _useAllParts.setSelected(true);
          }
          return;
        }
      }

      updateRunMetricButtonStatus();

      // The selector is enabled only in specified-parts mode, and the same flag is stored in the
      // options.
      boolean state = _useSpecifiedParts.isSelected();

      _surfaceSelector.setEnabled(state);

      getMergeImprintOptions().setUseImprintReviewInputParts(state);
    }
  }

  private class MetricChangeListener implements ActionListener {
    public MetricChangeListener() {
    }

    public void actionPerformed(ActionEvent e) {
      // The combo box can fire an action when the already-selected entry is chosen again. For
      // example, picking index 4 while _currentIndex is 4 returns here and leaves the table and
      // saved base part untouched.
      if (_partContactMetricCombo.getSelectedIndex() == _currentIndex) {
        return;
      }
      _currentIndex = _partContactMetricCombo.getSelectedIndex();

      // Get the current selected row for update to attempt a restore
      int row = _reviewImprintTable.getImprintReviewTable().getSelectedRow();

      // Save off the base part of the selected row for a later restore
      int restoreIndex = -1;
      _restoreBasePart = null;
      if (row >= 0) {
        // The model column at index getMyColumnCount holds the row's entry index as an Integer.
        // That index is turned into the base part that the next data change reselects.
        restoreIndex = (Integer)_reviewImprintTable.getImprintReviewTable().getModel().getValueAt(row,
                MultiPartImprintReviewTableData.getMyColumnCount());
        _restoreBasePart = _mCont.getImprintReviewWidgetInfo().getBasePartForEntryIndex(restoreIndex);
      }

      PartContactMetric metric = (PartContactMetric)_partContactMetricCombo.getSelectedItem();
      // Replaces all header settings with the newly selected metric's columns.
      _reviewImprintTable.updateTableHeader(metric.getHeaderNames(), metric.getHeaderTips(),
                                            metric.getColumnWidths(), metric.getColumnRange(), metric.getCenterInfo(),
                                            metric.getSortTypes());
      _reviewImprintTable.buildRightClickMenuOptions(metric.getMetricOption());
      // Stores the new metric option so the controller's next query uses it.
      getMergeImprintOptions().setImprintQueryMetricOption(metric.getMetricOption());

      _partContactMetricCombo.setFocusable(false);
    }
  }


  /**
   * The button's own enabled state is fixed to true. Whether the user can run a query is
   * controlled through the enabled state of the action set in updateStatus.
   */
  private class RunMetricSplitButton extends SurfaceMeshWidgetButton {

    public RunMetricSplitButton(SurfaceMeshWidgetPanel panel) {
      super(panel);

      setFocusable(false);

      // Small margins and a split size of 24 keep the button compact next to the combo box.
      setMargin(new Insets(2, 2, 2, 2));

      setEnabled(true);

      setSplitSize(24);

      // The action must be in place before updateStatus, which reads and changes it.
      setAction(new RunMetricAction(getPanel()));

      updateStatus();
    }

    /**
     * Does nothing. Clicks go through RunMetricAction instead.
     */
    public void execute() {
      // No-op
    }

    public boolean isEnabled() {
      return true;
    }


    private class RunMetricAction extends BasicAction {
      public RunMetricAction(SurfaceMeshWidgetPanel panel) {
        super(START_DIAG, panel);

        // Also binds the slash key, with no modifier, to the run action.
        addKeyBinding(KeyEvent.VK_SLASH, 0, true);
      }

      public void actionPerformedSpecific(ActionEvent e) {
        // Runs the query as an operation on the simulation process object, so performAction runs
        // under that operation.
        SimulationProcessObject simObj = getPanel().getSimulationProcessObject();
        new RunDiagnosticsOperation(simObj, getPanel()).execute();
      }

      @StarOperation(title = "Calculate Part Contact Query")
      private class RunDiagnosticsOperation extends ManualRepairLockOperation {
        public RunDiagnosticsOperation(SimulationProcessObject sim, SurfaceMeshWidgetPanel panel) {
          super(sim, panel);
        }

        protected void onError(Exception e) {
          // After the base error handling, the button is refreshed so that its icon, hint and
          // enabled state match the status left by the failed run.
          super.onError(e);
          _runMetricButton.updateStatus();
        }

        protected void performAction() {
          _mCont.runPartContactQuery();
        }
      }
    }

    public void updateStatus() {
      // Get the existing imprint review run status
      int val = getPartWidget().getMergeImprintController().getImprintReviewRunStatus();
      SurfaceMeshWidgetButton.RunStatus status = SurfaceMeshWidgetButton.RunStatus.values()[val];

      // Enable the button when all parts are used, or when at least two parts or a part contact are selected,
      // and the query is neither executing nor up to date
      boolean canRun = (_useSpecifiedParts.isSelected() && getObjectSelectorValidCount()) ||
                       _useAllParts.isSelected();
      boolean isBusy = (status == SurfaceMeshWidgetButton.RunStatus.Executing ||
                        status == SurfaceMeshWidgetButton.RunStatus.UpToDate);
      getAction().setEnabled(canRun && !isBusy);

      // Update the button icons
      setSplitIcon(getIcon(status));
      setSplitDisabledIcon(getIcon(status));

      // Set the hint string based on the button state
      ((BasicAction)getAction()).setActionName(START_DIAG + getHint(status));

      // Relayout and repaint because the icon and the label text may have changed size.
      revalidate();
      repaint();
    }
  }

  private class PartContactQueryDataChangedObserver extends NeoObserver {
    public void update(NeoSubject subject, Object arg) {
      // The notification argument must be a NeoProperty. Each key is checked on its own, so one
      // notification can refresh status, reset the table and apply new data, in that order.
      NeoProperty props = (NeoProperty)arg;
      if (props.containsKey("PartContactQueryStatusChange")) {
        updateRunMetricButtonStatus();
      }
      if (props.containsKey("PartContactQueryReset")) {
        // The key's boolean value chooses a full reset, which also clears the selector and the
        // saved base part, or a table-only reset.
        boolean resetAll = props.getBoolean("PartContactQueryReset");
        updateTableForPartContactQueryReset(resetAll);
      }
      if (props.containsKey("PartContactQueryDataChange")) {
        updateTableForPartContactQueryDataChange();
      }
    }
  }

  /**
   * How a column's values are compared when sorting: as objects, integers or doubles.
   */
  public enum SortType {
    OBJECT,
    INTEGER,
    DOUBLE
  }

  /**
   * Inner class, so toString can use the panel's label table. It keeps six parallel lists, one
   * entry per column in each, and the getters copy them into arrays for the table header.
   */
  public class PartContactMetric {
    private PartContactQueryMetricOption _metricOpt = null;
    private String _comboToolTip = null;

    ArrayList<String> _columnNames = new ArrayList();
    ArrayList<String> _columnTips = new ArrayList();
    ArrayList<Integer> _columnWidths = new ArrayList();
    ArrayList<Integer> _columnRange = new ArrayList();
    ArrayList<Boolean> _centerColumn = new ArrayList();
    ArrayList<SortType> _sortTypes = new ArrayList();

    /**
     * Columns are added afterwards through addColumnInfo. The tooltip passed here is the one shown
     * for the metric's combo box entry.
     */
    public PartContactMetric(PartContactQueryMetricOption metricOpt, String toolTip) {
      _metricOpt = metricOpt;
      _comboToolTip = toolTip;
    }

    /**
     * @param col the column of interest
     * @return a copy of the column header tool tip
     */
    public String getColumnHeaderToolTip(int col) {
      // Returns a new String copy of the stored tip. A column index outside the list throws.
      return new String(_columnTips.get(col));
    }

    /**
     * @param col the column of interest
     * @return the sort for the column type
     */
    public MultiPartImprintReviewPanel.SortType getSortType(int col) {
      // The index is the column position in the order addColumnInfo was called.
      return _sortTypes.get(col);
    }

    /**
     * Add the column information for each column of the metric type
     * @param name the column name
     * @param tip the column tip
     * @param width the initial column width
     * @param range the width range from the initial value
     * @param center center the column header text
     * @param sortType the sort type for the column
     */
    public void addColumnInfo(String name, String tip, int width, int range, boolean center,
                              MultiPartImprintReviewPanel.SortType sortType) {
      // All six lists are appended together, so they always have the same length and a single
      // index reaches every property of a column.
      _columnNames.add(name);
      _columnTips.add(tip);
      _columnWidths.add(width);
      _columnRange.add(range);
      _centerColumn.add(center);
      _sortTypes.add(sortType);
    }

    /**
     * @return the column names for the metric type
     */
    public String[] getHeaderNames() {
      // toArray fills the array sized to the list and returns it, so callers get a new array they
      // can change freely.
      String[] arr = new String[_columnNames.size()];
      return _columnNames.toArray(arr);
    }

    /**
     * @return the column tips for the metric type
     */
    public String[] getHeaderTips() {
      String[] arr = new String[_columnTips.size()];
      return _columnTips.toArray(arr);
    }

    /**
     * @return the initial column widths for the metric type
     */
    public Integer[] getColumnWidths() {
      Integer[] arr = new Integer[_columnWidths.size()];
      return _columnWidths.toArray(arr);
    }

    /**
     * @return the width range for the metric type
     */
    public Integer[] getColumnRange() {
      Integer[] arr = new Integer[_columnRange.size()];
      return _columnRange.toArray(arr);
    }

    /**
     * @return the centering info for each column
     */
    public Boolean[] getCenterInfo() {
      Boolean[] arr = new Boolean[_centerColumn.size()];
      return _centerColumn.toArray(arr);
    }

    /**
     * @return the column sort types
     */
    public MultiPartImprintReviewPanel.SortType[] getSortTypes() {
      MultiPartImprintReviewPanel.SortType[] arr = new MultiPartImprintReviewPanel.SortType[_sortTypes.size()];
      return _sortTypes.toArray(arr);
    }

    /**
     * @return the metric option
     */
    public PartContactQueryMetricOption getMetricOption() {
      return _metricOpt;
    }

    /**
     * @return the metric combo tool tip text
     */
    public String getComboToolTipText() {
      return _comboToolTip;
    }

    public String toString() {
      // The combo box label comes from _dispString by the option's ordinal, not from the tooltip
      // passed to the constructor.
      return enumToComboStr(_metricOpt);
    }
  }

  /**
   * @return true if topology diagnostics in Diagnostics Manager Panel is enabled
   */
  public boolean areTopologyDiagnosticsEnabled() {
    // Reads the flag from the diagnostics controller's threshold manager. The topology errors
    // metric depends on it.
    SurfaceMeshWidgetDiagnosticsOptions opts = getWidget().getDiagnosticsController().getOptions();
    SurfaceMeshWidgetThresholdManager manager = opts.getThresholdDiagnosticsManager();
    return manager.areTopologyDiagnosticsEnabled();
  }

  /**
   * Adds, on top of the tooltip renderer, a greyed-out look for the topology errors entry while
   * topology diagnostics are disabled.
   */
  private class ImprintReviewComboBoxRenderer extends ComboBoxToolTipRenderer {
    private Color disabledColor = Color.lightGray;

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
      // The base renderer prepares the component, including its tooltip, before any colors are
      // changed.
      Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      // Leave the value shown in the combo box itself unchanged
      if (index < 0) {
        return comp;
      }

      // Disable the Topology metric if the diagnostics are not enabled
      if (MultiPartImprintReviewPanel.this.areTopologyDiagnosticsEnabled()) {
        return comp;
      }
      else if (value instanceof PartContactMetric) {
        PartContactMetric metric = (PartContactMetric)value;
        // The topology entry gets the light grey foreground. When selected it takes the combo box
        // background from UIManager, so it does not look highlighted like an active choice.
        if (metric.getMetricOption() == PartContactQueryMetricOption.PSC_TOPOLOGY_ERRORS) {
          if (isSelected) {
            // Use the combo box background for the selected disabled entry
            comp.setBackground(UIManager.getColor("ComboBox.background"));
          }
          else {
            comp.setBackground(super.getBackground());
          }
          comp.setForeground(disabledColor);
        }
        else {
          // Other metric entries are reset to the renderer's own colors, because the same
          // component may last have been painted grey for the topology entry.
          comp.setBackground(super.getBackground());
          comp.setForeground(super.getForeground());
        }
      }
      return comp;
    }
  }


}
