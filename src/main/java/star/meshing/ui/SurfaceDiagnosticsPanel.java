/*
 * Builds and refreshes the Swing side panel for surface mesh threshold diagnostics, and its
 * content depends on the display mode passed to updatePanel: empty when closed, only the
 * per-threshold summary rows, a full view with mode and input combos plus summary rows, browse
 * panel and buttons, or the threshold management panel. Three observers registered on the
 * diagnostics controller in the constructor rebuild the slide-out or the summary rows when
 * diagnostics change, and onClose detaches them. The combos push their choices into that same
 * controller. The run button queues a lock operation that enables thresholds, applies table edits
 * and runs the diagnostics, and a shared _firstTimeRun flag decides whether an initial Execute All
 * is offered and whether prior enabled states are restored first.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.Boundary;
import star.common.FilterModel;
import star.common.Simulation;
import star.common.StarColor;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.SurfaceMeshWidgetDiagnosticsController;
import star.meshing.SurfaceMeshWidgetDiagnosticsOptions;
import star.meshing.SurfaceMeshWidgetThresholdBase;
import star.meshing.SurfaceMeshWidgetThresholdManager;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.ui.ButtonAction;
import star.vis.ui.SceneLayerBase;

/**
 * Sub-panels are created once in makeWidgets and reused by every updatePanel call; only the scroll
 * pane and the management panel are built anew each time their view is laid out.
 */
public class SurfaceDiagnosticsPanel extends JPanel {

  /**
   * Each label is looked up once through Localizer when the class is initialised, using the
   * constant's own name as the key.
   */
  @StarField("Combined")
  public static final String COMBINED = Localizer.getField("COMBINED");
  @StarField("Per-part")
  public static final String PER_PART = Localizer.getField("PER_PART");
  @StarField("Per-region")
  public static final String PER_REGION = Localizer.getField("PER_REGION");
  @StarField("Part to Part")
  public static final String PART_TO_PART = Localizer.getField("PART_TO_PART");
  @StarField("Region to Region")
  public static final String REG_TO_REG = Localizer.getField("REG_TO_REG");
  @StarField("Interaction mode for threshold diagnostic results")
  public static final String MODE_TIP = Localizer.getField("MODE_TIP");
  /**
   * These two values are keys in the repair panel's input and action maps rather than visible
   * text.
   */
  @StarField("ModeAction")
  public static final String MODE_ACTION = Localizer.getField("MODE_ACTION");
  @StarField("InputAction")
  public static final String INPUT_ACTION = Localizer.getField("INPUT_ACTION");
  @StarField("Active Model")
  public static final String ACTIVE_MODEL = Localizer.getField("ACTIVE_MODEL");
  @StarField("Displayed Set")
  public static final String DISPLAYED_SET = Localizer.getField("DISPLAYED_SET");
  @StarField("Specified Part(s)")
  public static final String SPECIFIED_PART = Localizer.getField("SPECIFIED_PART");
  @StarField("Specified Region(s)")
  public static final String SPECIFIED_REGION = Localizer.getField("SPECIFIED_REGION");
  @StarField("Input to be used for threshold diagnostic display")
  public static final String INPUT_TIP = Localizer.getField("INPUT_TIP");
  @StarField("Manage...")
  public static final String MANAGE_THRESHOLDS = Localizer.getField("MANAGE_THRESHOLDS");
  @StarField("Modify, create or delete the threshold diagnostics in the table")
  public static final String MANAGE_THRESHOLD_TIP = Localizer.getField("MANAGE_THRESHOLD_TIP");
  @StarField("OK")
  public static final String OK = Localizer.getField("OK");
  @StarField("Execute All")
  public static final String RUN = Localizer.getField("RUN");
  @StarField("Execute all currently enabled surface diagnostics")
  public static final String RUN_TIP = Localizer.getField("RUN_TIP");
  /**
   * The trailing space is kept because the threshold name is appended directly to form the
   * checkbox tooltip.
   */
  @StarField("Toggle display of threshold ")
  public static final String TOGGLE_DISPLAY = Localizer.getField("TOGGLE_DISPLAY");
  /**
   * Shown in a count button in place of the number while its threshold is not up to date.
   */
  @StarField("........")
  public static final String INITIALIZING = Localizer.getField("INITIALIZING");

  /**
   * These equal indexes in the mode combo: 0 is Combined, 1 is per-part or per-region, 2 is
   * part-to-part or region-to-region, and the summary filter compares the selected index against
   * them.
   */
  private static final int MODE_PER_PART = 1;
  private static final int MODE_PART_TO_PART = 2;


  /**
   * The owning repair panel; getPanel returns the same object typed as SurfaceMeshWidgetPanel.
   */
  private SurfaceMeshRepairPanel _repairPanel = null;

  /**
   * Handed to every run operation as the object its lock works on.
   */
  private SimulationProcessObject _simDataObj = null;
  /**
   * Taken from the diagnostics controller's options at construction; the summary rows and the run
   * operation read its children as the threshold list.
   */
  private SurfaceMeshWidgetThresholdManager _manager = null;
  /**
   * Set in makeOptions and used later to turn selector entries into boundary or part objects.
   */
  private Simulation _sim = null;
  private Scene _scene = null;

  /**
   * The same instances are kept so onClose can remove exactly these observers from the controller.
   */
  private SurfaceDiagnosticsPanel.RebuildSlideOutChangeObserver _rebuildSlideOutChangeObserver = null;
  private SurfaceDiagnosticsPanel.DiagnosticDisplayChangeObserver _diagnosticDisplayChangeObserver = null;
  private SurfaceDiagnosticsPanel.ThresholdCountChangeObserver _thresholdCountChangeObserver = null;
  
  private SurfaceDiagnosticsPanel.DiagnosticsInputOptions _diagnosticsInputOptions = null;
  private SurfaceMeshWidgetBrowsePanel _browseSurfacePanel = null;
  private ManageThresholdsButton _createModifyThreshold = null;
  private CreateThresholdActionPanel _thresholdPanel = null;
  private RunDiagnosticsButton _runDiagnosticsButton = null;
  private DiagnosticsSummaryPanel _diagnosticsSummaryPanel = null;
  /**
   * Overwritten for every summary row being built; each row's listeners capture their own
   * threshold reference, so later overwrites do not affect them.
   */
  private SurfaceMeshWidgetThresholdBase _threshold = null;
  /**
   * Replaced with a fresh vector on every summary rebuild.
   */
  private Vector<SurfaceMeshWidgetThresholdBase> _enabledThresholds = null;

  private int _lastSelectedThreshold = 0;
  /**
   * True until a run operation starts or the management view is opened, and set back by reset.
   * While true, areDiagnosticsDisabled reports true, the full view may offer Execute All, and the
   * next run re-enables thresholds from their prior state.
   */
  private boolean _firstTimeRun = true; 
  /**
   * A new scroll pane is made for each full layout and cleared for every other mode.
   */
  private DiagnosticsScrollPane _scrollPane = null;

  /**
   * Fetches the process object and the controller's threshold manager, registers three observers
   * on the controller, and only then builds the widgets; the threshold manager must be set before
   * any summary rows are built.
   */
  public SurfaceDiagnosticsPanel(SurfaceMeshRepairPanel panel) {
    _repairPanel = panel; 
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(NeoGui.createSpacedBorder());
    setFocusable(false);
    
    
    _simDataObj = _repairPanel.getSimulationProcessObject();

    SurfaceMeshWidgetDiagnosticsController diagCont = _repairPanel.getWidget().getDiagnosticsController();
    SurfaceMeshWidgetDiagnosticsOptions opts = diagCont.getOptions();
    _manager = opts.getThresholdDiagnosticsManager();

    _rebuildSlideOutChangeObserver = new SurfaceDiagnosticsPanel.RebuildSlideOutChangeObserver();
    diagCont.getRebuildSlideOutChangedObservable().addObserver(_rebuildSlideOutChangeObserver);

    _diagnosticDisplayChangeObserver = new SurfaceDiagnosticsPanel.DiagnosticDisplayChangeObserver();
    diagCont.getDiagnosticDisplayChangedObservable().addObserver(_diagnosticDisplayChangeObserver);

    _thresholdCountChangeObserver = new SurfaceDiagnosticsPanel.ThresholdCountChangeObserver();
    diagCont.getThresholdCountChangedObservable().addObserver(_thresholdCountChangeObserver);

    _scene = _repairPanel.getScene();

    makeWidgets();
  }


  /**
   * Returns the repair panel under its base type, which the action and operation constructors
   * expect.
   */
  public SurfaceMeshWidgetPanel getPanel() {
    return _repairPanel;
  }

  public SurfaceMeshRepairPanel getRepairPanel() {
    return _repairPanel;
  }

  /**
   * Labels follow the panel mode. With mode 1 the list is Combined, Per-region, Region to Region;
   * any other mode gives the part labels. The order must stay in step with MODE_PER_PART and
   * MODE_PART_TO_PART, because the selected index is sent to the controller as the mode type.
   */
  public String[] getModeString() {
    String[] diagnosticModeString =
            new String[]{COMBINED, 
                         (getPanel().getMode() == 1) ? PER_REGION : PER_PART,
                         (getPanel().getMode() == 1) ? REG_TO_REG : PART_TO_PART};
    return diagnosticModeString;
  }

  /**
   * Index 0 is the active model, 1 the specified parts or regions, 2 the displayed set.
   * updateDiagnosticsControls treats index 2 as the displayed set, and the index itself is sent to
   * the controller as the input type.
   */
  public String[] getInputString() {
    String[] diagnosticInputString =
            new String[] {ACTIVE_MODEL,
                         (getPanel().getMode() == 1) ? SPECIFIED_REGION : SPECIFIED_PART,
                         DISPLAYED_SET};
    return diagnosticInputString;
  }

  /**
   * The browse panel must exist before installResetViewObserver, which does nothing while that
   * field is null. Input options are built first because their constructor registers the combo
   * keyboard shortcuts on the repair panel.
   */
  public final void makeWidgets() {
    _diagnosticsInputOptions = new SurfaceDiagnosticsPanel.DiagnosticsInputOptions();
    _diagnosticsSummaryPanel = new SurfaceDiagnosticsPanel.DiagnosticsSummaryPanel();
    _browseSurfacePanel = new SurfaceMeshWidgetBrowsePanel(getPanel(), true);
    installResetViewObserver();
    _createModifyThreshold = new ManageThresholdsButton();
    _runDiagnosticsButton = new RunDiagnosticsButton();
  }

  /**
   * Enables the button's Action rather than the button itself, so every component bound to that
   * Action follows.
   */
  public void enableManageButton(boolean state) {
    _createModifyThreshold.enableThresholdButton(state);
  }

  public void enableExecuteButton(boolean state) {
    _runDiagnosticsButton.enableRunButton(state);
  }

  /**
   * Clears everything and rebuilds for the given mode, returning this for the caller to show. The
   * manage action is disabled and both combo shortcut actions are removed first, so these
   * shortcuts work only in the full view, which adds them back.
   */
  public JPanel updatePanel(final SceneLayerBase.DispMode dispMode) {

    removeAll();
    _scrollPane = null;
    _createModifyThreshold.enableThresholdButton(false);

    _diagnosticsInputOptions.removeActionMaps();

    switch (dispMode) {
    // The closed view stays empty, and the browse panel's reset-view observer is dropped.
    case CLOSED:
      uninstallResetViewObserver();
      break;
    case SUMMARY:
      // getContent rebuilds the rows each time, so counts shown here are current at layout time.
      add(_diagnosticsSummaryPanel.getContent());
      break;
    case FULL:
      add(_diagnosticsInputOptions); 
      _diagnosticsInputOptions.addActionMaps();

      add(NeoGui.unrelatedVerticalStrut());
      // The pane is created after getContent has rebuilt the rows, so its height cap matches the
      // rows that were just made.
      _scrollPane = new DiagnosticsScrollPane(_diagnosticsSummaryPanel.getContent());
      add(_scrollPane);
      add(NeoGui.unrelatedVerticalStrut()); 
      add(_browseSurfacePanel);
      _browseSurfacePanel.addBrowseButtonKeyBindings();
      add(NeoGui.unrelatedVerticalStrut());
      // Manage is enabled only while the repair panel reports that no process is running.
      boolean state = _repairPanel.getIsProcessRunning();
      _createModifyThreshold.enableThresholdButton(!state);
      // Example: on first opening with any threshold whose prior enabled state is true, Manage and
      // Execute All are stacked together. After a run, or after the management view has been
      // opened, only Manage is shown and the run action stays disabled.
      if (_firstTimeRun && areAnyDiagnosticsEnabled()) {
        _runDiagnosticsButton.setTextTo(RUN);
        _runDiagnosticsButton.enableRunButton(true);
        _runDiagnosticsButton.showRunButton(true);
        _runDiagnosticsButton.addRunButtonKeyBinding();
        JPanel buttonPanel = NeoGui.createVerticalPanel(12);
        buttonPanel.add(_createModifyThreshold);
        buttonPanel.add(_runDiagnosticsButton);
        add(NeoGui.createCenteredHorizontalBoxPanel(buttonPanel));
      } else {
        _runDiagnosticsButton.enableRunButton(false);
        add(NeoGui.createCenteredHorizontalBoxPanel(_createModifyThreshold));
      }
      add(NeoGui.unrelatedVerticalStrut()); 
      break;
    // A new management panel is built on every visit. The run button is relabelled OK, and
    // pressing it leaves this view before running. Clearing _firstTimeRun here means a later full
    // view will not offer Execute All again.
    case MANAGE:
      _thresholdPanel = new CreateThresholdActionPanel(getPanel(), SurfaceDiagnosticsPanel.this);
      _thresholdPanel.setScene(_scene);
      _thresholdPanel.setInitialState();

      _thresholdPanel.setFocusable(false);
      add(_thresholdPanel); 

      _runDiagnosticsButton.enableRunButton(true);
      _runDiagnosticsButton.showRunButton(true);
      _runDiagnosticsButton.setTextTo(OK);
      _runDiagnosticsButton.addRunButtonKeyBinding();
      _firstTimeRun = false;

      add(NeoGui.unrelatedVerticalStrut());
      add(NeoGui.createCenteredHorizontalBoxPanel(_runDiagnosticsButton));
      add(NeoGui.unrelatedVerticalStrut());
      break;
    }
    return this;
  }

  /**
   * Resets combos and selector, re-arms the first-run path, then notifies the slide-out's
   * summary-button observers.
   */
  public void reset() {
    _diagnosticsInputOptions.reset();
    _firstTimeRun = true;
    getRepairPanel().getDiagnosticsSlideOutPanel().getSummaryButtonObservable().notifyObservers();
  }

  /**
   * Restores the repair panel's active diagnostics before detaching the three controller observers
   * and the browse panel's problem-area observer.
   */
  public void onClose() {
    restoreActiveDiagnostics();
    if (_rebuildSlideOutChangeObserver != null) {
      getPanel().getWidget().getDiagnosticsController().getRebuildSlideOutChangedObservable().deleteObserver(_rebuildSlideOutChangeObserver);
    }
    if (_diagnosticDisplayChangeObserver != null) {
      getPanel().getWidget().getDiagnosticsController().getDiagnosticDisplayChangedObservable().deleteObserver(_diagnosticDisplayChangeObserver);
    }
    if (_thresholdCountChangeObserver != null) {
      getPanel().getWidget().getDiagnosticsController().getThresholdCountChangedObservable().deleteObserver(_thresholdCountChangeObserver);
    }
    _browseSurfacePanel.removeProblemAreasChangeObserver();
  }

  /**
   * With no slide-out panel yet, the full view is assumed, which also makes summary rows use the
   * padded layout.
   */
  public SceneLayerBase.DispMode getDisplayMode() {
    if (_repairPanel.getDiagnosticsSlideOutPanel() != null) {
      return _repairPanel.getDiagnosticsSlideOutPanel().getDisplayMode();
    }
    return SceneLayerBase.DispMode.FULL;
  }

  /**
   * Falls back to surface diagnostics when no slide-out panel exists.
   */
  public DiagnosticsSlideOutPanel.RadioMode getRadioMode() {
    if (_repairPanel.getDiagnosticsSlideOutPanel() != null) {
      return _repairPanel.getDiagnosticsSlideOutPanel().getRadioMode();
    }
    return DiagnosticsSlideOutPanel.RadioMode.SURFACE_DIAG;
  }

  public void disableActiveDiagnostics() {
    getRepairPanel().disableActiveDiagnostics();
  }

  public void restoreActiveDiagnostics() {
    getRepairPanel().restoreActiveDiagnostics();
  }

  public void uninstallResetViewObserver() {
    if (_browseSurfacePanel != null) {
      _browseSurfacePanel.uninstallResetViewObserver();
    }
  }

  public void installResetViewObserver() {
    if (_browseSurfacePanel != null) {
      _browseSurfacePanel.installResetViewObserver();
    }
  }
  
  public void setLastSelectedThreshold(int val) {
    _lastSelectedThreshold = val;
  }
  
  public int getLastSelectedThreshold() {
    return _lastSelectedThreshold;
  }
  
  public int getDiagnosticsInputType() {
    return _diagnosticsInputOptions.getDiagnosticsInputType();
  }

  /**
   * Tests the prior enabled state rather than the current one, so it reports whether Execute All
   * would have any threshold to re-enable.
   */
  public boolean areAnyDiagnosticsEnabled() {
    return _diagnosticsSummaryPanel.areAnyDiagnosticsEnabled();
  }

  /**
   * While the first run is pending this is always true; afterwards it is true only when no
   * threshold is currently enabled.
   */
  public boolean areDiagnosticsDisabled() {
    return _diagnosticsSummaryPanel.areDiagnosticsDisabled();
  }

  /**
   * Null until the management view has been opened once; after that the last management panel is
   * kept even when another view is shown. A null result makes the run operation skip applying
   * table states.
   */
  public Map<SurfaceMeshWidgetThresholdBase, Boolean> getThresholdTableEnabledStates() {
    if (_thresholdPanel != null)
      return _thresholdPanel.getThresholdTableEnabledStates();
    else
      return null;
  }

  /**
   * Vertical-only scrolling around the summary rows.
   */
  private class DiagnosticsScrollPane extends JScrollPane {

    public DiagnosticsScrollPane(JPanel diagPanel) {
      super(diagPanel);
      setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      // Height is capped at the content's preferred height so the pane never grows taller than its
      // rows. The width of Short.MAX_VALUE lets the layout stretch it across the panel, and the minimum
      // height is 50 px.
      setMaximumSize(new Dimension(Short.MAX_VALUE, diagPanel.getPreferredSize().height));
      setMinimumSize(new Dimension(Short.MAX_VALUE, 50 ));
      // Each arrow or wheel step scrolls 10 pixels.
      getVerticalScrollBar().setUnitIncrement(10);
      setBorder(null);
    }
  }

  /**
   * Shows one row per enabled threshold that fits the selected mode. Each row is a display
   * checkbox plus a coloured count button, and the whole list is rebuilt on every update.
   */
  private class DiagnosticsSummaryPanel extends JPanel {

    
    public DiagnosticsSummaryPanel() { 
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setFocusable(false);
    }

    public void update() {
      makePanel();
    }
    
    public JPanel getContent() {
      makePanel();
      return this;
    }

    /**
     * Rows are collected before the old ones are removed, then repaint and revalidate let the
     * layout take up the new row count.
     */
    public final void makePanel() {

      Vector<JPanel> thresholdSummaryWidgets = new Vector<JPanel>();
      getThresholdSummaryComponents(thresholdSummaryWidgets);
      removeAll();
      NeoGui.setVerticalLayout(this, 6);
      if (thresholdSummaryWidgets.size() > 0) {
        for (JPanel p : thresholdSummaryWidgets) {
          add(p);
        }
      }

      repaint();
      revalidate();
    }
    
    /**
     * Fills the given vector as an output parameter. As side effects it replaces
     * _enabledThresholds and leaves _threshold at the last enabled threshold it visited.
     */
    public void getThresholdSummaryComponents(Vector<JPanel> thresholdSummaryWidgets) {

      // The raw cast reads the manager's children as plain objects; each element is then cast to
      // the threshold type where it is used.
      Vector<Object> allThresholds = (Vector) _manager.getChildren();
      _enabledThresholds = new Vector<SurfaceMeshWidgetThresholdBase>();

      for (Object t : allThresholds) {
        if (((SurfaceMeshWidgetThresholdBase)t).getIsEnabled()) {
          _enabledThresholds.add((SurfaceMeshWidgetThresholdBase)t);
        }
      }

      for (int i = 0; i < _enabledThresholds.size(); ++i) {
        _threshold = _enabledThresholds.elementAt(i);
        JButton diagCount = null;
        JCheckBox diagCheck = null;
        if (_threshold.getIsEnabled()) {
          // Drops thresholds that do not support the chosen mode: index 2 keeps only part-to-part
          // thresholds, index 1 keeps only per-part ones, and Combined keeps all. Example: a
          // threshold that is per-part but not part-to-part is shown for indexes 0 and 1 but
          // skipped for 2.
          if ((_diagnosticsInputOptions.getDiagnosticsModeType() == MODE_PART_TO_PART && !_threshold.getIsPartToPart()) ||
              (_diagnosticsInputOptions.getDiagnosticsModeType() == MODE_PER_PART && !_threshold.getIsPerPart()))
            continue; 

          // The checkbox starts from the threshold's current displayed flag.
          diagCheck = new JCheckBox("", _threshold.getIsDisplayed());
          diagCheck.setBorder(null);
          diagCheck.setToolTipText(TOGGLE_DISPLAY + _threshold.getThresholdName());
          SurfaceDiagnosticsPanel.DiagnosticsSummaryPanel.DiagCheckboxListener checkboxListener = new SurfaceDiagnosticsPanel.DiagnosticsSummaryPanel.DiagCheckboxListener(_threshold, diagCheck);
          diagCheck.addActionListener(checkboxListener);
          diagCheck.setFocusable(false);

          int colorIndex = _threshold.getThresholdColor();
          ColorMenuPanel colorPanel = new ColorMenuPanel(SurfaceMeshWidgetThresholdBase.FaceColorTable, 0);
          // The button's gradient ends in the threshold's colour, taken from the face colour
          // table.
          diagCount = new SurfaceDiagnosticsPanel.JGradientButton(colorPanel.getColorFromTable(colorIndex - 2));

          // A count is shown only when the threshold is up to date; otherwise the placeholder is
          // shown and both controls are disabled below, so a stale result cannot be clicked.
          if (_threshold.isUpToDate()) {
            diagCount.setText(String.valueOf(_threshold.getThresholdCount()));
          } else {
            diagCount.setText(String.valueOf(new String(INITIALIZING)));
          }

          diagCount.setFocusable(false);
          diagCount.setToolTipText(_threshold.getThresholdName());
          SurfaceDiagnosticsPanel.DiagnosticsSummaryPanel.DiagButtonListener buttonListener = new SurfaceDiagnosticsPanel.DiagnosticsSummaryPanel.DiagButtonListener(_threshold);
          diagCount.addActionListener(buttonListener);
        }

        // Both controls are non-null whenever the row was built above.
        if (diagCheck != null && diagCount != null) {

          if (!_threshold.isUpToDate()) {
            diagCheck.setEnabled(false); 
            diagCount.setEnabled(false); 
          }

          List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();

          // Checkbox and count button are placed together as a single group-layout row.
          components.add(Arrays.asList((AbstractButton) diagCheck, (AbstractButton) diagCount));
          
          JPanel h1 = NeoGui.createGroupLayoutPanel(components, 6, 0);
          h1.setFocusable(false);

          // In the full view each row is framed by horizontal struts; the summary view uses the
          // bare row.
          if (getDisplayMode() == SceneLayerBase.DispMode.FULL) {
            JPanel h2 = NeoGui.createHorizontalBoxPanel();
            h2.add(NeoGui.unrelatedHorizontalStrut());
            h2.add(h1);
            h2.add(NeoGui.unrelatedHorizontalStrut());

            thresholdSummaryWidgets.add(h2);
          } else {
            thresholdSummaryWidgets.add(h1);
          }
        }
      }
    }

    /**
     * Keeps the threshold's displayed flag in step with its checkbox.
     */
    private class DiagCheckboxListener implements ActionListener {
      SurfaceMeshWidgetThresholdBase _threshold;
      JCheckBox _checkbox = null;

      DiagCheckboxListener(SurfaceMeshWidgetThresholdBase threshold, JCheckBox checkbox) {
        _threshold = threshold;
        _checkbox = checkbox;
      }

      public void actionPerformed(ActionEvent e) {
        // The flag is written only when it differs, so clicking a checkbox already in step with
        // the threshold sets nothing.
        if (_threshold.getIsDisplayed() != _checkbox.isSelected()) {
          _threshold.setIsDisplayed(_checkbox.isSelected());
        }
      }
    }

    /**
     * Asks the threshold to show its selection when its count button is pressed.
     */
    private class DiagButtonListener implements ActionListener {
      SurfaceMeshWidgetThresholdBase _threshold;

      DiagButtonListener(SurfaceMeshWidgetThresholdBase threshold) {
        _threshold = threshold;
      }

      public void actionPerformed(ActionEvent e) {
        // Ctrl passes true. Example: a click with CTRL_MASK among its modifiers masks to CTRL_MASK
        // and passes true, while a plain click masks to 0 and passes false.
        _threshold.showThresholdSelection((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK);
        return;
      }
    }

    public boolean areAnyDiagnosticsEnabled() {
      Vector<Object> allThresholds = (Vector) _manager.getChildren();
      for (Object t : allThresholds) {
        if (((SurfaceMeshWidgetThresholdBase)t).getPriorEnabledState()) return true;
      }
      return false;
    }

    public boolean areDiagnosticsDisabled() {
      if (_firstTimeRun) return true;

      Vector<Object> allThresholds = (Vector) _manager.getChildren();
      for (Object t : allThresholds) {
        if (((SurfaceMeshWidgetThresholdBase)t).getIsEnabled()) return false;
      }
      return true;
    }

  }

  /**
   * Holds the mode combo, the input combo and the part or region selector. Both combos can also be
   * opened from anywhere in the window through Shift+[ and Shift+].
   */
  private class DiagnosticsInputOptions extends JPanel { 
    private JPanel _inputPanel = null;
    private NeoComboBox _diagnosticModeCombo = null;
    private NeoComboBox _diagnosticInputCombo = null;
    private ObjectSelectorField _selector = null;

    private Action _modeAction = null;
    private Action _inputAction = null;

    public DiagnosticsInputOptions() {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      makeOptions();
    }

    public final void makeOptions() {

      _inputPanel = NeoGui.createVerticalBoxPanel();

      _diagnosticModeCombo = new NeoComboBox(getModeString());
      _diagnosticModeCombo.setMaximumSize(new Dimension(Short.MAX_VALUE, _diagnosticModeCombo.getPreferredSize().height));

      // After a choice the combo is made unfocusable again, so keyboard focus only reaches it
      // through its shortcut.
      _diagnosticModeCombo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          updateDiagnosticMode();
          _diagnosticModeCombo.setFocusable(false);
        }
      });
      _diagnosticModeCombo.setFocusable(false);
      // The shortcut makes the combo focusable for a moment, opens its popup and takes focus so
      // the choice can be made from the keyboard.
      _modeAction = new AbstractAction() {
        public void actionPerformed(ActionEvent actionEvent) {
          _diagnosticModeCombo.setFocusable(true);
          _diagnosticModeCombo.showPopup();
          _diagnosticModeCombo.requestFocus();
        }
      };

      KeyStroke modeKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET, InputEvent.SHIFT_MASK);
      _diagnosticModeCombo.setToolTipText(NeoGui.getAcceleratorHint(MODE_TIP, modeKeystroke));

      // Bound WHEN_IN_FOCUSED_WINDOW on the repair panel, so it fires wherever focus sits in that
      // window. Only the action-map entry is later removed and re-added; the input-map entry
      // stays.
      getPanel().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(modeKeystroke, MODE_ACTION);
      getPanel().getActionMap().put(MODE_ACTION, _modeAction);

      _inputPanel.add(_diagnosticModeCombo);
      _inputPanel.add(NeoGui.relatedVerticalStrut());

      _diagnosticInputCombo = new NeoComboBox(getInputString());
      _diagnosticInputCombo.setMaximumSize(new Dimension(Short.MAX_VALUE, _diagnosticInputCombo.getPreferredSize().height));

      _diagnosticInputCombo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          updateDiagnosticsControls();
          _diagnosticInputCombo.setFocusable(false);
        }
      });
      _diagnosticInputCombo.setFocusable(false);
      _inputAction = new AbstractAction() {
        public void actionPerformed(ActionEvent actionEvent) {
          _diagnosticInputCombo.setFocusable(true);
          _diagnosticInputCombo.showPopup();
          _diagnosticInputCombo.requestFocus();
        }
      };

      KeyStroke inputKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET, InputEvent.SHIFT_MASK);
      _diagnosticInputCombo.setToolTipText(NeoGui.getAcceleratorHint(INPUT_TIP, inputKeystroke));

      getPanel().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(inputKeystroke, INPUT_ACTION);
      getPanel().getActionMap().put(INPUT_ACTION, _inputAction);

      _inputPanel.add(_diagnosticInputCombo);
      _inputPanel.add(NeoGui.relatedVerticalStrut());

      _selector = new ObjectSelectorField();
      _selector.setCompact(true);
      // The selector is given a 114-pixel preferred width and the same maximum width, so the box
      // layout cannot stretch it.
      _selector.setPreferredSize(new Dimension(114, _selector.getPreferredSize().height));
      _selector.setMaximumSize(new Dimension(_selector.getPreferredSize().width, _selector.getPreferredSize().height));
      _selector.addSelectionListener(new SelectionListener() {
        public void selectionChanged(SelectionEvent e) {
          updateDiagnosticsControls();
        }
      });

      // Mode 2 builds the selector from the part widget's active-parts filter; any other mode uses
      // the region widget's active-boundaries filter. This matches updateDiagnosticsControls,
      // which reads mode 1 as boundaries and anything else as parts.
      if (getPanel().getMode() == 2) {
        _sim = getPanel().getWidget().getSimulation();
        FilterModel filterModel = getPanel().getPartWidget().getActivePartsFilterModel();
        SelectorDescriptor descriptor = (new SelectorDescriptor.Builder(_sim, filterModel)).context(getPanel().getPartWidget()).build();
        _selector.setModelDescriptor(descriptor);
      } else {
        _sim = getPanel().getWidget().getSimulation();
        FilterModel filterModel = getPanel().getRegionWidget().getActiveBoundariesFilterModel();
        SelectorDescriptor descriptor = (new SelectorDescriptor.Builder(_sim, filterModel)).context(getPanel().getRegionWidget()).build();
        _selector.setModelDescriptor(descriptor);
      }

      // Starts disabled; changedDiagnosticInputCombo enables it only while a specified-parts or
      // specified-regions input is chosen.
      _selector.setEnabled(false);
      _inputPanel.add(_selector);

      add(_inputPanel);
    }

    /**
     * Only the action-map entries are removed, so the shortcuts stay bound but find no action
     * until addActionMaps puts them back.
     */
    public void removeActionMaps() {
      getPanel().getActionMap().remove(MODE_ACTION);
      getPanel().getActionMap().remove(INPUT_ACTION);
    }

    public void addActionMaps() {
      getPanel().getActionMap().put(MODE_ACTION, _modeAction);
      getPanel().getActionMap().put(INPUT_ACTION, _inputAction);
    }

    public NeoComboBox getDiagnosticsInputCombo() {
      return _diagnosticInputCombo;
    }

    public void updateDiagnosticMode() {
      getPanel().getWidget().getDiagnosticsController().setDiagnosticsModeType(getDiagnosticsModeType());
    }

    /**
     * Runs on input-combo and selector changes. It always sends the current selector contents to
     * the controller, disables the browse panel's reset-displayed control for Displayed Set (index
     * 2) and enables it otherwise, then sends the input type and refreshes the selector's enabled
     * state.
     */
    public void updateDiagnosticsControls() {
      if (getPanel().getMode() == 1) {
        List<Boundary> boundaries = SelectorUtils.createObjects(_sim, _selector.getSelected());
        getPanel().getWidget().getDiagnosticsController().setDiagnosticsInputBoundaries(boundaries);
      } else {
        List<NamedObject> parts = SelectorUtils.createObjects(_sim, _selector.getSelected());
        getPanel().getWidget().getDiagnosticsController().setDiagnosticsInputParts(parts);
      }
      
      if (_diagnosticInputCombo.getSelectedIndex() == 2) {
        _browseSurfacePanel.disableResetDisplayed();
      }
      else _browseSurfacePanel.enableResetDisplayed();

      getPanel().getWidget().getDiagnosticsController().setDiagnosticsInputType(getDiagnosticsInputType());
      changedDiagnosticInputCombo();
    }

    /**
     * Compares labels rather than indexes and accepts both specified labels, so it works in either
     * part or region mode.
     */
    public final void changedDiagnosticInputCombo() {
      String optStr = (String) _diagnosticInputCombo.getSelectedItem();
      _selector.setEnabled(optStr.equals(SPECIFIED_PART) || optStr.equals(SPECIFIED_REGION));
    }

    /**
     * The selected index doubles as the mode type; see the mode constants.
     */
    int getDiagnosticsModeType() { 
      return _diagnosticModeCombo.getSelectedIndex();
    }

    int getDiagnosticsInputType() {
      return _diagnosticInputCombo.getSelectedIndex();

    }

    /**
     * Rebuilds the selector descriptor from the old one with nothing selected and validation
     * required, then returns both combos to their first entries. The final call brings the
     * selector's enabled state in line with Active Model.
     */
    public void reset() {
      ModelDescriptor old = _selector.getModelDescriptor();
      SelectorDescriptor descriptor =  (new SelectorDescriptor.Builder(old)).selected((NamedObject)null).build(); 
      descriptor.setSelectionValidationRequired(true);
      _selector.setModelDescriptor(descriptor);

      _diagnosticModeCombo.setSelectedItem(COMBINED);
      _diagnosticInputCombo.setSelectedItem(ACTIVE_MODEL);
      changedDiagnosticInputCombo();
    }
  }

  /**
   * Panel holding the Manage button, stretched to full width but held at the button's height.
   */
  private class ManageThresholdsButton extends JPanel {
    private JButton _createModifyButton = null;
    
    public ManageThresholdsButton() {
      NeoGui.setVerticalLayout(this);
      makeButton();
    }

    public final void makeButton() {
      _createModifyButton = new JButton();
      CreateModifyAction createModifyAction = new CreateModifyAction(SurfaceDiagnosticsPanel.this.getPanel());
      _createModifyButton.setAction(createModifyAction);
      _createModifyButton.setText(MANAGE_THRESHOLDS);
      _createModifyButton.setFocusable(false); 
      add(_createModifyButton);
      setMaximumSize(new Dimension(Short.MAX_VALUE, _createModifyButton.getPreferredSize().height));
    }

    public void enableThresholdButton(boolean state) {
      // Works on the Action, so the Shift+W binding created with it is covered along with the
      // button.
      _createModifyButton.getAction().setEnabled(state);
    }

    /**
     * Pressing it only notifies the slide-out's manage-button observers.
     */
    private class CreateModifyAction extends ButtonAction {

      public CreateModifyAction(SurfaceMeshWidgetPanel panel) {
        super(MANAGE_THRESHOLD_TIP, panel);
        addKeyBinding(KeyEvent.VK_W, InputEvent.SHIFT_MASK, true);
        setEnabled(true);
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        getRepairPanel().getDiagnosticsSlideOutPanel().getManageButtonObservable().notifyObservers();
      }
    }
  }

  /**
   * Holds the run button, which is also relabelled OK in the management view; the panel is fixed
   * at 100 pixels wide.
   */
  private class RunDiagnosticsButton extends JPanel {
    private JButton _runDiagnostics = null;
    
    public RunDiagnosticsButton() {
      NeoGui.setVerticalLayout(this);
      makeButton();
    }

    public final void makeButton() {
      _runDiagnostics = new JButton();
      RunDiagnosticsAction runDiagnosticsAction = new RunDiagnosticsAction(SurfaceDiagnosticsPanel.this.getPanel());
      _runDiagnostics.setAction(runDiagnosticsAction);
      _runDiagnostics.setText(RUN);
      _runDiagnostics.setAlignmentX(Component.CENTER_ALIGNMENT);
      _runDiagnostics.setFocusable(false);
      add(_runDiagnostics);
      setMaximumSize(new Dimension(100, _runDiagnostics.getPreferredSize().height));
      setPreferredSize(new Dimension(100, _runDiagnostics.getPreferredSize().height));
    }

    /**
     * Adds Ctrl+X to the run action; updatePanel calls this each time the button is laid out.
     */
    public void addRunButtonKeyBinding() {
      ((ButtonAction)_runDiagnostics.getAction()).addKeyBinding(KeyEvent.VK_X, InputEvent.CTRL_MASK, true);
    }
    
    public void enableRunButton(boolean state) {
      _runDiagnostics.getAction().setEnabled(state);
    }

    public void showRunButton(boolean state) {
      _runDiagnostics.setVisible(state);
    }

    public void setTextTo(String text) {
      _runDiagnostics.setText(text);
    }

    public JButton getButton() {
      return _runDiagnostics;
    }

    private class RunDiagnosticsAction extends ButtonAction {
      public RunDiagnosticsAction(SurfaceMeshWidgetPanel panel) {
        super(RUN_TIP, panel);
        // Enabled at creation only if the first run is still pending.
        setEnabled(_firstTimeRun);
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        // Focus is cleared before the run starts. In the management view, manage-button observers
        // are notified and the management panel is closed first, so its table states are used by
        // getThresholdTableEnabledStates.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
        
        if (getDisplayMode() == SceneLayerBase.DispMode.MANAGE) {
          getRepairPanel().getDiagnosticsSlideOutPanel().getManageButtonObservable().notifyObservers();
          if (_thresholdPanel != null) {
            _thresholdPanel.onClose();
          }
        } 
        // The button is disabled and hidden so it cannot be pressed again. The operation is queued
        // with invokeLater, so it starts after the current event has been handled.
        _runDiagnostics.getAction().setEnabled(false);
        _runDiagnostics.setVisible(false);

        EdtUtils.invokeLater(new Runnable() {

          public void run() {
            new SurfaceDiagnosticsPanel.RunThresholdDiagnosticsOperation(getPanel()).execute();
          }
        });
      }
    }
  }

  /**
   * Runs under the manual repair lock on the process object taken from the repair panel.
   */
  @StarOperation(title = "Running Diagnostics")
  private class RunThresholdDiagnosticsOperation extends ManualRepairLockOperation {

    public RunThresholdDiagnosticsOperation(SurfaceMeshWidgetPanel panel) {
      super(_simDataObj, panel);
    }

    @Override
    protected void performAction() {
      // The steps run in this order. On a first run, thresholds with a prior enabled state are
      // re-enabled and the flag is cleared. Then table edits are applied, the slide-out is rebuilt
      // if either step changed anything, and the diagnostics run last, using the updated enabled
      // set. Example: a first run with two of three thresholds prior-enabled enables those two,
      // rebuilds the slide-out, then runs.
      boolean updatePanel = false;
      
      if (_firstTimeRun) { 
        // The children are copied into a new vector, then walked by index up to the manager's
        // child count.
        Vector<Object> allThresholds = new Vector<Object>(_manager.getChildren());
        SurfaceMeshWidgetThresholdBase threshold = null;
        for (int i = 0; i < _manager.getChildrenCount(); i++) { 
          threshold = (SurfaceMeshWidgetThresholdBase)allThresholds.elementAt(i);
          if (threshold.getPriorEnabledState()) {
            threshold.setIsEnabled(true);
          }
        }
        _firstTimeRun = false;
        updatePanel = true;
      }
      
      Map<SurfaceMeshWidgetThresholdBase, Boolean> updates = getThresholdTableEnabledStates();

      // Null or empty table states skip the controller update, so only the first-run step can
      // trigger a rebuild.
      if (updates != null && updates.size() > 0) {
        getPanel().getWidget().getDiagnosticsController().updateThresholdEnabledStates(updates); 

        updatePanel = true;
      } 
       
      if (updatePanel) {
        getRepairPanel().getDiagnosticsSlideOutPanel().updatePanel(); 
      }
   
      getPanel().getWidget().getDiagnosticsController().runThresholdDiagnostics();

    }

    /**
     * Both success and failure notify the summary-button observers; on success this happens after
     * the superclass finish, on failure before the superclass handles the error.
     */
    @Override
    protected void finish() {
      super.finish();
      getRepairPanel().getDiagnosticsSlideOutPanel().getSummaryButtonObservable().notifyObservers();
    }

    @Override
    protected void onError(Exception e) {
      getRepairPanel().getDiagnosticsSlideOutPanel().getSummaryButtonObservable().notifyObservers();
      super.onError(e);
    }
  }

  /**
   * Rebuilds the whole slide-out only in the summary or full view; notifications in the management
   * or closed view are ignored.
   */
  private class RebuildSlideOutChangeObserver extends NeoObserver {

    public void update(NeoSubject subject, Object arg) {
      if (getDisplayMode() == SceneLayerBase.DispMode.SUMMARY || getDisplayMode() == SceneLayerBase.DispMode.FULL) {
        _repairPanel.getDiagnosticsSlideOutPanel().updatePanel();
      }

    }
  }

  /**
   * Rebuilds just the summary rows when display flags change, under the same view restriction.
   */
  private class DiagnosticDisplayChangeObserver extends NeoObserver {

    public void update(NeoSubject subject, Object arg) {
      if (getDisplayMode() == SceneLayerBase.DispMode.SUMMARY || getDisplayMode() == SceneLayerBase.DispMode.FULL) {
        _diagnosticsSummaryPanel.update();
      }

    } 
  }

  /**
   * Rebuilds the summary rows when threshold counts change, under the same view restriction.
   */
  private class ThresholdCountChangeObserver extends NeoObserver {

    public ThresholdCountChangeObserver() {
    }

    public void update(NeoSubject subject, Object arg) {
      if (getDisplayMode() == SceneLayerBase.DispMode.SUMMARY || getDisplayMode() == SceneLayerBase.DispMode.FULL) { 
        _diagnosticsSummaryPanel.update();
      }
    }
  }



  /**
   * Button without a filled content area, painted with a vertical gradient from light grey at the
   * top to the threshold colour at the bottom; StarColor derives the text colour from that colour.
   */
  public static class JGradientButton extends JButton {

    Color _color = null;

    JGradientButton(Color color) {
      // The constructor text is a placeholder that callers replace with a count or INITIALIZING.
      super("Gradient Button");
      _color = color;
      setContentAreaFilled(false);
      setFocusPainted(false); 
      setRolloverEnabled(false);

      int vert = 0;
      // The margin halves the left and right insets and zeroes the top and bottom. Example: left
      // and right insets of 14 and 5 become 7 and 2 under integer division.
      Insets insets = getInsets();

      insets.left /= 2;
      insets.right /= 2;
      insets.top = vert;
      insets.bottom = vert;
      setMargin(insets);

      setForeground(StarColor.getForegroundColor(_color));
    }

    /**
     * The gradient is drawn on a copy of the Graphics, which is then disposed so the paint setting
     * does not carry over. The superclass then draws the text on top; content-area filling is off,
     * so it does not cover the gradient.
     */
    protected void paintComponent(Graphics g) {
      Graphics2D g2 = (Graphics2D) g.create();
      g2.setPaint(new GradientPaint(new Point(0, 0), Color.LIGHT_GRAY, new Point(0, getHeight()), _color));
      g2.fillRect(0, 0, getWidth(), getHeight());
      g2.dispose();

      super.paintComponent(g);
    }
  }
}
