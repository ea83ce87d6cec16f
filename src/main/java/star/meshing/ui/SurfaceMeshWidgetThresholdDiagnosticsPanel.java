/*
 * Builds a Swing pane where the user picks the input for surface threshold diagnostics: the active
 * model, a chosen set of parts or region boundaries, or the displayed set. It also shows a
 * threshold summary table and a button for managing thresholds. Changes in the input combo box or
 * the object selector both go through updateDiagnosticsControls, which sends the chosen objects
 * and the combo index to the widget's diagnostics controller. Two observers registered on that
 * controller refresh the summary table, and onClose unregisters them. Widget panel mode 1 selects
 * region boundaries; any other mode selects parts.
 */
package star.meshing.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.Boundary;
import star.common.FilterModel;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceMeshWidgetDiagnosticsOptions;
import star.vis.Scene;

public class SurfaceMeshWidgetThresholdDiagnosticsPanel extends SurfaceMeshWidgetPane
{
  /**
   * Returned by getPersistenceKey as this pane's persistence key.
   */
  private static final String DND_KEY = "SurfaceMeshWidgetThresholdDiagnosticsPanel";

  @StarField("Surface Diagnostics")
  public static final String THRESHOLD_DIAGNOSTICS = Localizer.getField("THRESHOLD_DIAGNOSTICS");

  @StarField("Manage Thresholds...")
  public static final String CREATE_THRESHOLD = Localizer.getField("CREATE_THRESHOLD");

  @StarField("Modify, create or delete the threshold diagnostics in the table")
  public static final String CREATE_THRESHOLD_TIP = Localizer.getField("CREATE_THRESHOLD_TIP");

  @StarField("Run Diagnostics")
  public static final String RUN_THRESHOLD = Localizer.getField("RUN_THRESHOLD");

  @StarField("Input")
  public static final String DIAG_INPUT = Localizer.getField("DIAG_INPUT");

  @StarField("Input to be used for diagnostic threshold display")
  public static final String INPUT_TIP = Localizer.getField("INPUT_TIP");

  @StarField("Part")
  public static final String INPUT_PART = Localizer.getField("INPUT_PART");

  @StarField("Set")
  public static final String INPUT_SET = Localizer.getField("INPUT_SET");

  @StarField("Parts/set specification")
  public static final String PARTSET_TIP = Localizer.getField("PARTSET_TIP");

  @StarField("Active Model")
  public static final String ACTIVE_MODEL = Localizer.getField("ACTIVE_MODEL");

  @StarField("Specified Part(s)")
  public static final String SPECIFIED_PART = Localizer.getField("SPECIFIED_PART");

  @StarField("Specified Region(s)")
  public static final String SPECIFIED_REGION = Localizer.getField("SPECIFIED_REGION");

  @StarField("Part(s) selected for diagnostics display (click to open selector)")
  public static final String SPECIFIED_PART_TIP = Localizer.getField("SPECIFIED_PART_TIP");

  @StarField("Region(s) selected for diagnostics display (click to open selector)")
  public static final String SPECIFIED_REGION_TIP = Localizer.getField("SPECIFIED_REGION_TIP");

  @StarField("Displayed Set")
  public static final String DISPLAYED_SET = Localizer.getField("DISPLAYED_SET");

  @StarField("Selection Set")
  public static final String SELECTION_SET = Localizer.getField("SELECTION_SET");

  /**
   * The owning widget panel; its mode decides between boundary and part selection, and it gives
   * access to the diagnostics controller.
   */
  private SurfaceMeshWidgetPanel _widgetPanel;

  private CreateThresholdActionPanel _thresholdPanel = null;

  Scene _scene;

  NeoComboBox diagnosticInputCombo;
  NeoComboBox partSetInputCombo;
  JLabel partSetInputLabel;

  JButton _createModifyThreshold = null;
  /**
   * Compact object selector for the specified parts or boundaries; it is enabled only while the
   * combo shows a specified-part or specified-region entry.
   */
  ObjectSelectorField _selector;

  SurfaceMeshWidgetDiagnosticsOptions opts = null;

  public ThresholdDiagnosticsSummaryTable _thresholdSummaryTable = null;

  private DiagnosticDisplayChangeObserver _diagnosticDisplayChangeObserver;

  private ThresholdCountChangeObserver _thresholdCountChangeObserver;

  private SurfaceMeshWidgetBrowsePanel _browsePanel = null;
  /**
   * Set in the constructor from the region or part widget; updateDiagnosticsControls resolves the
   * selector's selection against this simulation.
   */
  private Simulation _sim;
  /**
   * Stored and returned by the accessors below and nothing else here; it starts at 0.
   */
  private int _lastSelectedThreshold = 0;

  private FilterModel _filterModel = null;

  /**
   * Preferred summary table size used in the constructor: 312 by 72.
   */
  public static final int TABLE_PREF_HEIGHT = 72;
  public static final int TABLE_PREF_WIDTH = 312;
  
  /**
   * The order of the entries is the contract behind getDiagnosticsInputType: index 0 is the active
   * model, 1 is specified region (mode 1) or specified part, and 2 is the displayed set, which
   * updateDiagnosticsControls checks for.
   */
  public String[] getInputString() {
	  String[] diagnosticInputString = {ACTIVE_MODEL,  _widgetPanel.getMode() == 1 ? SPECIFIED_REGION : SPECIFIED_PART, DISPLAYED_SET};
      return diagnosticInputString;
  }

    public FilterModel getPartsFilterModel() {
      return _filterModel;
    }

  /**
   * The setup order matters. The selector's descriptor must exist before selections are read, the
   * observers must be registered so onClose can remove them, and the final
   * changedDiagnosticInputCombo call makes the selector's enabled state match the first combo
   * entry.
   */
  public SurfaceMeshWidgetThresholdDiagnosticsPanel(SurfaceMeshWidgetPanel panel)
  {
    super(panel, THRESHOLD_DIAGNOSTICS);

    _widgetPanel = panel;
    opts = _widgetPanel.getWidget().getDiagnosticsController().getOptions();
    JLabel diagnosticInputLabel = new JLabel(DIAG_INPUT);
    diagnosticInputLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);

    // The labels are fixed here from the mode at construction time, so the combo does not follow
    // later mode changes.
    diagnosticInputCombo = new NeoComboBox(getInputString());
    diagnosticInputCombo.setToolTipText(INPUT_TIP);

    // Any combo change resends all diagnostics inputs, not only the input type.
    diagnosticInputCombo.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        updateDiagnosticsControls();
      }
    });

    JPanel subPanel1 = NeoGui.createHorizontalPanel();
    diagnosticInputCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
    subPanel1.add(diagnosticInputLabel);
    subPanel1.add(NeoGui.relatedHorizontalStrut());
    subPanel1.add(diagnosticInputCombo);

    _selector = new ObjectSelectorField();
    _selector.setCompact(true);
    
    // A new selection in the selector is pushed to the controller at once through the same update
    // path as the combo.
    _selector.addSelectionListener(new SelectionListener()
    {
      @Override
      public void selectionChanged(SelectionEvent e)
      {
        updateDiagnosticsControls();
      }
      
    });
    
    // mode 1 selects boundaries of a region, otherwise parts
    if (_widgetPanel.getMode() == 1) {
      // In mode 1 the selector offers the region widget's active boundaries, and _filterModel is
      // that boundary filter; getPartsFilterModel returns it in either mode.
      _sim = getRegionWidget().getSimulation();
      _filterModel = getRegionWidget().getActiveBoundariesFilterModel();
      SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim, _filterModel).context(getRegionWidget()).build();
      _selector.setModelDescriptor(descriptor);
    } else {
      _sim = getPartWidget().getSimulation();
      _filterModel = getPartWidget().getActivePartsFilterModel();
      SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim, _filterModel).context(getPartWidget()).build();
      _selector.setModelDescriptor(descriptor);
    }

    // Summary Table
    Dimension dims = new Dimension(TABLE_PREF_WIDTH, TABLE_PREF_HEIGHT);
    // The table gets this pane as a back reference, together with the widget panel and its
    // preferred size.
    _thresholdSummaryTable = new ThresholdDiagnosticsSummaryTable(_widgetPanel,dims,this);
    
    _thresholdSummaryTable.setEnabled(true);
    _thresholdSummaryTable.setAlignmentX(Component.CENTER_ALIGNMENT);
    // The width is unbounded so the table stretches horizontally, and the height is capped at 160.
    _thresholdSummaryTable.setMaximumSize(new Dimension(Short.MAX_VALUE, 160));

    // button for creating thresholds
    _createModifyThreshold = new JButton();
    // Clicking the button runs ManageThresholdAction, which cycles the scene's widget panel into
    // OK mode.
    ManageThresholdAction buttonAction = new ManageThresholdAction(panel);
    _createModifyThreshold.setAction(buttonAction);
    _createModifyThreshold.setText(CREATE_THRESHOLD);

    JPanel finalPanel = NeoGui.createVerticalPanel();

    finalPanel.add(NeoGui.createGroupLayoutPanel(subPanel1,_selector));
    finalPanel.add(NeoGui.unrelatedVerticalStrut());
    finalPanel.add(_thresholdSummaryTable);
    finalPanel.add(NeoGui.unrelatedVerticalStrut());
    finalPanel.add(NeoGui.createCenteredHorizontalBoxPanel(_createModifyThreshold));

    add(finalPanel);
    
    // Both observers only refresh the summary table; onClose removes them from the controller's
    // observables.
    _diagnosticDisplayChangeObserver = new DiagnosticDisplayChangeObserver();
    getWidget().getDiagnosticsController().getDiagnosticDisplayChangedObservable().addObserver(_diagnosticDisplayChangeObserver);
    _thresholdCountChangeObserver = new ThresholdCountChangeObserver();
    getWidget().getDiagnosticsController().getThresholdCountChangedObservable().addObserver(_thresholdCountChangeObserver);
    
    add(NeoGui.unrelatedVerticalStrut());
    // updateDiagnosticsControls calls into _browsePanel, so the browse panel must exist before
    // that method runs.
    _browsePanel = new SurfaceMeshWidgetBrowsePanel(getPanel());
    add(_browsePanel);

    // With ACTIVE_MODEL as the first entry, this leaves the selector disabled at start-up.
    changedDiagnosticInputCombo();

  }

  /**
   * The current selector selection is always sent, even when the combo does not use it. Boundaries
   * are sent in mode 1 and named parts otherwise. The combo index is then sent as the input type.
   */
  public void updateDiagnosticsControls() {
    if (_widgetPanel.getMode() == 1) {
      List<Boundary> boundaries = SelectorUtils.createObjects(_sim, _selector.getSelected());
      _widgetPanel.getWidget().getDiagnosticsController().setDiagnosticsInputBoundaries(boundaries);
    } else {
      List<NamedObject> parts = SelectorUtils.createObjects(_sim, _selector.getSelected());
      _widgetPanel.getWidget().getDiagnosticsController().setDiagnosticsInputParts(parts);
    }

    // Index 2 is DISPLAYED_SET, so resetting the displayed set is turned off while that set is
    // itself the input.
    if (diagnosticInputCombo.getSelectedIndex() == 2) {
      _browsePanel.disableResetDisplayed();
    } else {
      _browsePanel.enableResetDisplayed();
    }

    _widgetPanel.getWidget().getDiagnosticsController().setDiagnosticsInputType(getDiagnosticsInputType());

    // Re-syncs the selector's enabled state with the new combo choice.
    changedDiagnosticInputCombo();
  }


  public void setLastSelectedThreshold(int val) {
    _lastSelectedThreshold = val;
  }

  public int getLastSelectedThreshold() {
    return _lastSelectedThreshold;
  }

  public void installResetViewObserver() {
    _browsePanel.installResetViewObserver();
  }

  public void uninstallResetViewObserver() {
    _browsePanel.uninstallResetViewObserver();
  }

  /**
   * Runs the controller's threshold diagnostics inside a SimulationLockOperation, so the call is
   * made while that operation holds the simulation lock.
   */
  @StarOperation(title="Run Threshold Diagnostics")
  private class Operation extends SimulationLockOperation
  {
    public Operation(SimulationProcessObject spo)
    {
      super(spo);
    }

    @Override
    protected void performAction()
    {
      getWidget().getDiagnosticsController().runThresholdDiagnostics();
    }
  }

  /**
   * The selected label is compared with the localized strings. For example, ACTIVE_MODEL or
   * DISPLAYED_SET disables the selector, and SPECIFIED_PART or SPECIFIED_REGION enables it.
   */
  public final void changedDiagnosticInputCombo()
  {
    // The cast holds because the combo is filled only with Strings from getInputString.
    String optStr = (String) diagnosticInputCombo.getSelectedItem();
    _selector.setEnabled((optStr.equals(SPECIFIED_PART) || optStr.equals(SPECIFIED_REGION)));
  }

  /**
   * Clears the selection by rebuilding the descriptor from the old one with a null selection, and
   * marks selection validation as required. It then puts the combo back to the active model and
   * resets the table's preferred size.
   */
  public void reset() {
    ModelDescriptor old = _selector.getModelDescriptor();
    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(old).selected((NamedObject) null).build();
    descriptor.setSelectionValidationRequired(true);

    _selector.setModelDescriptor(descriptor);
    diagnosticInputCombo.setSelectedItem(ACTIVE_MODEL);
    changedDiagnosticInputCombo();

    _thresholdSummaryTable.setPreferredSize(new Dimension(312, 92));
    
  }

  /**
   * Returns 0, 1 or 2 in the order of getInputString; the controller receives this number as the
   * input type.
   */
  int getDiagnosticsInputType() {
    return diagnosticInputCombo.getSelectedIndex();
  }

  @Override
  public String getPersistenceKey() {
    return DND_KEY;
  }

  protected void updateSummaryTable()
  {
    _thresholdSummaryTable.updateSummaryTable();
  }

  /**
   * The null checks guard each removal, and both observers are created in the constructor.
   */
  @Override
  public void onClose() { //does the necessary clean up for this class when closed
    super.onClose();

    if (_diagnosticDisplayChangeObserver != null) {
      getWidget().getDiagnosticsController().getDiagnosticDisplayChangedObservable().deleteObserver(_diagnosticDisplayChangeObserver);
    }

    if (_thresholdCountChangeObserver != null) {
      getWidget().getDiagnosticsController().getThresholdCountChangedObservable().deleteObserver(_thresholdCountChangeObserver);
    }
  }

//this private class defines the action for creating a new threshold via the create/modify button
  private class ManageThresholdAction extends RepairDisplayAction
  {
    /**
     * The tooltip text is handed to RepairDisplayAction along with the panel.
     */
    public ManageThresholdAction(SurfaceMeshWidgetPanel panel)
    {
      super(CREATE_THRESHOLD_TIP, panel);
    }

    /**
     * The scene is fetched on each click and kept in _scene. The panel is hidden before the mode
     * switch and shown after it, so it reappears in OK mode.
     */
    @Override
    public void actionPerformedSpecific(ActionEvent e)
    {
      _scene = _widgetPanel.getScene();
      _scene.hideWidgetPanel();
      _scene.setModeToOK();
      _scene.showWidgetPanel();
    }
  }


  /**
   * Refreshes the summary table on every notification and ignores the subject and the argument.
   */
  private class DiagnosticDisplayChangeObserver extends NeoObserver
  {
    public DiagnosticDisplayChangeObserver()
    {
    }

    @Override
    public void update(NeoSubject subject, Object arg)
    {
      updateSummaryTable();
    }
  }

  /**
   * Refreshes the summary table whenever the controller reports a change in the threshold count.
   */
  private class ThresholdCountChangeObserver extends NeoObserver
  {
    public ThresholdCountChangeObserver()
    {
    }

    @Override
    public void update(NeoSubject subject, Object arg)
    {
      updateSummaryTable();
    }
  }
}
