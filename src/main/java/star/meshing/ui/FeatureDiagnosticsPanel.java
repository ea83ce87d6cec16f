package star.meshing.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.SurfaceMeshWidgetDiagnosticsController;
import star.vis.ui.SceneLayerBase;

/**
 * Panel for the feature diagnostics of the surface mesh repair widget. It has a checkbox and count
 * button for each of the two error kinds (explicit = soft, implicit = hard), a browse panel and a
 * start button. The state lives in the widget's diagnostics controller, and this panel mirrors it.
 */
public class FeatureDiagnosticsPanel extends JPanel
{
  @StarField("Execute All") public static final String START_DIAG = Localizer.getField("START_DIAG");
  @StarField("Execute the currently enabled feature diagnostics") public static final String START_TIP = Localizer.getField("START_TIP");
  @StarField("Explicit Errors") public static final String FEATURE_GLITCHES = Localizer.getField("FEATURE_GLITCHES");
  @StarField("Check for potential feature edge errors") public static final String FEATURE_CHECK_BOX_HINT = Localizer.getField("FEATURE_CHECK_BOX_HINT");
  @StarField("Implicit Errors") public static final String IMPLICIT_GLITCHES = Localizer.getField("IMPLICIT_GLITCHES");
  @StarField("Check for boundary perimeter, free and/or non-manifold feature edge errors") public static final String BOUNDARY_CHECK_BOX_HINT = Localizer.getField("BOUNDARY_CHECK_BOX_HINT");
  @StarField("Feature error edges") public static final String SELECT_FEATURE_GLITCHES_HINT = Localizer.getField("SELECT_FEATURE_GLITCHES_HINT");
  @StarField("Implicit feature error edges") public static final String SELECT_IMPLICIT_GLITCHES_HINT = Localizer.getField("SELECT_IMPLICIT_GLITCHES_HINT");
  @StarField("........") public static final String INITIALIZING = Localizer.getField("INITIALIZING");


  private SurfaceMeshRepairPanel _panel = null;
  private SimulationProcessObject _simDataObj = null;
  private SurfaceMeshWidgetFeatureBrowsePanel _browseFeaturePanel = null;
  private ErrorCountChangeObserver _errorCountChangeObserver = null;
  private DiagnosticsSummaryPanel _diagnosticsPanel = null;
  private RunFeatureDiagnosticsButton _startDiagnosticsButton = null;

  // Builds the panel and registers for error count changes
  public FeatureDiagnosticsPanel(SurfaceMeshRepairPanel panel)
  {
    _panel = panel;
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(NeoGui.createSpacedBorder());
    // Widgets are built before the observer is added, because an error count update calls
    // resetCounts, which uses _diagnosticsPanel. _panel must already be set, since the summary
    // panel's constructor reads _panel.getWidget().
    makeWidgets();
    _errorCountChangeObserver = new ErrorCountChangeObserver();
    // This stays registered until onClose removes it, so onClose must be called when the panel is
    // discarded.
    _panel.getWidget().getDiagnosticsController().getErrorCountChangedObservable().addObserver(_errorCountChangeObserver);
  }

  // Called by the constructor
  public final void makeWidgets()
  {
    _diagnosticsPanel = new DiagnosticsSummaryPanel();
    _startDiagnosticsButton = new RunFeatureDiagnosticsButton();
    _browseFeaturePanel = new SurfaceMeshWidgetFeatureBrowsePanel(_panel);
  }

  // Called to display the correct components in Feature Diagnostics Panel
  // @returns a JPanel that houses the correct Feature Diagnostics components
  public JPanel updatePanel(SceneLayerBase.DispMode dispMode)
  {
    // Clearing first lets repeated calls switch modes without stacking duplicate children. A mode
    // other than SUMMARY or FULL leaves the panel empty.
    removeAll();
    switch (dispMode)
    {
      case SUMMARY:
        add(_diagnosticsPanel);
        break;
      case FULL:
        add(NeoGui.relatedVerticalStrut());
        add(_diagnosticsPanel);
        add(_browseFeaturePanel);
        // Key bindings are added again every time the FULL layout is shown.
        _browseFeaturePanel.addBrowseButtonKeyBindings();
        add(_startDiagnosticsButton);
        _startDiagnosticsButton.addStartButtonKeyBinding();
        break;
    } // end, switch (dispMode)
    return this;
  }

  public void refreshPanelState()
  {
    // Update the Start Button
    _startDiagnosticsButton.enableStartButton(areDiagnosticsDisabled());

    // Update the checkbox
    _diagnosticsPanel.enableDiagnosticsComponents(!areDiagnosticsDisabled());

    // Update the summary panel on each tab
    if (_panel.getDiagnosticsSlideOutPanel() != null)
    {
      // The summary observers are notified only while the slide-out panel exists and is on the
      // feature diagnostics radio mode.
      if (_panel.getDiagnosticsSlideOutPanel().getRadioMode() == DiagnosticsSlideOutPanel.RadioMode.FEATURE_DIAG)
        _panel.getDiagnosticsSlideOutPanel().getSummaryButtonObservable().notifyObservers();
    }
    // In the reset state the check and active flags are cleared. Otherwise the checkboxes are
    // reloaded from the controller, so they reflect any change made there.
    if (areDiagnosticsDisabled() == true)
      disableRepairMode();  // turn off diagnostics
    else
    {
      
      SurfaceMeshWidgetDiagnosticsController diag = _panel.getWidget().getDiagnosticsController();
      _diagnosticsPanel.updateFeatureGlitchesCheckbox();
      _diagnosticsPanel.updateHardFeatureErrorsCheckbox();
    }
  }

  // Returns true while the feature mode is in its reset state,
  // i.e. the diagnostics have not been run yet.
  public boolean areDiagnosticsDisabled()
  {
    return _panel.getWidget().getDiagnosticsController().getFeatureModeReset();
  }

  public void resetCounts()
  {
    // The state is refreshed first, so the reset flag passed below matches what the components now
    // show.
    refreshPanelState();
    _diagnosticsPanel.resetCounts(areDiagnosticsDisabled());
  }
  
  /**
   * Turns on checking and highlighting for both error kinds. The refresh at the end turns them off
   * again if the controller is still in its reset state. So they persist only after diagnostics
   * have run.
   */
  public void enableRepairMode()
  {
    _panel.getWidget().getDiagnosticsController().setCheckSoftFeatureErrors(true);
    _panel.getWidget().getDiagnosticsController().setSoftFeatureErrorsActive(true);
    _panel.getWidget().getDiagnosticsController().setCheckHardFeatureErrors(true);
    _panel.getWidget().getDiagnosticsController().setHardFeatureErrorsActive(true);
    refreshPanelState();
  }
  
  /**
   * This does not refresh the panel, so the checkboxes keep their old selection until the next
   * refreshPanelState.
   */
  public void disableRepairMode()
  {
    _panel.getWidget().getDiagnosticsController().setCheckSoftFeatureErrors(false);
    _panel.getWidget().getDiagnosticsController().setSoftFeatureErrorsActive(false);
    _panel.getWidget().getDiagnosticsController().setCheckHardFeatureErrors(false);
    _panel.getWidget().getDiagnosticsController().setHardFeatureErrorsActive(false);
  }

  public void onClose()
  {
    if (_errorCountChangeObserver != null)
      _panel.getWidget().getDiagnosticsController().getErrorCountChangedObservable().deleteObserver(_errorCountChangeObserver);
    _browseFeaturePanel.onClose();
  }

  // Implements a JPanel that houses a JPanel and JButton to display
  // the total number of diagnostics for each component
  private class DiagnosticsSummaryPanel extends JPanel
  {
    private JCheckBox _featureGlitchesActive = null;
    private JCheckBox _hardGlitchesActive = null;
    private SurfaceDiagnosticsPanel.JGradientButton _numFeatureGlitches = null;
    private SurfaceDiagnosticsPanel.JGradientButton _numHardGlitches = null;

    // Shortcut to the diagnostics controller of the widget
    private SurfaceMeshWidgetDiagnosticsController _diag = null;

    // Constructor for Diagnostics Panel.
    public DiagnosticsSummaryPanel()
    {
      setFocusable(false);
      _diag = _panel.getWidget().getDiagnosticsController();
      makePanel();
    }

    // Renders the panel GUI
    public final void makePanel()
    {
      // "feature glitches on sharp corners/edges" checkbox and text button
      _featureGlitchesActive = new JCheckBox("", true);
      _featureGlitchesActive.setBorder(null);
      _featureGlitchesActive.setToolTipText(FEATURE_CHECK_BOX_HINT);
      // Only user clicks reach the controller here. The programmatic setSelected calls in the
      // update methods do not fire ActionEvents, so syncing from the controller does not echo
      // back.
      _featureGlitchesActive.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          boolean active = _featureGlitchesActive.isSelected();
          _panel.getWidget().getDiagnosticsController().setSoftFeatureErrorsActive(active);
        }
      });
      _featureGlitchesActive.setSelected(true);

      _numFeatureGlitches = new SurfaceDiagnosticsPanel.JGradientButton(Color.CYAN);
      _numFeatureGlitches.setToolTipText(SELECT_FEATURE_GLITCHES_HINT);
      _numFeatureGlitches.setFocusable(false);
      _numFeatureGlitches.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          // The flag passed is true only when Ctrl is held during the click.
          _panel.getWidget().getDiagnosticsController().selectSoftFeatureErrorEdges((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK);  // This selects diagnostics entities
        }
      });
      // Shows the placeholder until real counts are available.
      _numFeatureGlitches.setText(String.valueOf(new String(INITIALIZING)));

      // Implicit feature-glitch error checkbox and text button
      _hardGlitchesActive = new JCheckBox("", true);
      _hardGlitchesActive.setBorder(null);
      _hardGlitchesActive.setToolTipText(BOUNDARY_CHECK_BOX_HINT);
      _hardGlitchesActive.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          boolean active = _hardGlitchesActive.isSelected();
          _panel.getWidget().getDiagnosticsController().setHardFeatureErrorsActive(active);
        }
      });

      _numHardGlitches = new SurfaceDiagnosticsPanel.JGradientButton(Color.RED);
      _numHardGlitches.setToolTipText(SELECT_IMPLICIT_GLITCHES_HINT);
      _numHardGlitches.setFocusable(false);
      _numHardGlitches.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          _panel.getWidget().getDiagnosticsController().selectHardFeatureErrorEdges((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK);    // This selects diagnostics entities
        }
      });
      _numHardGlitches.setText(String.valueOf(new String(INITIALIZING)));

      // Sync the checkboxes with the controller state
      updateFeatureGlitchesCheckbox();
      updateHardFeatureErrorsCheckbox();
      
      // Add to a panel
      List<List<? extends Component>> components = new ArrayList<>();
      // Each inner list is one layout row: the checkbox followed by its count button.
      components.add(Arrays.asList(new AbstractButton[] {_featureGlitchesActive, _numFeatureGlitches}));
      components.add(Arrays.asList(new AbstractButton[] {_hardGlitchesActive, _numHardGlitches}));
      NeoGui.applyGroupLayoutTo(this, components, 6);
    }

    // Updates the fields that display the number of explicit and implicit
    // feature errors
    public void resetCounts(boolean reset)
    {
      // When reset is true both counts show the placeholder. Otherwise they show the controller's
      // current totals.
      if (reset == false)
      {
        _numFeatureGlitches.setText(String.valueOf(_diag.getNumSoftFeatureErrors()));
        _numHardGlitches.setText(String.valueOf(_diag.getNumHardFeatureErrors()));
      }
      else
      {
        _numFeatureGlitches.setText(String.valueOf(new String(INITIALIZING)));
        _numHardGlitches.setText(String.valueOf(new String(INITIALIZING)));
      }
    }

    // Enables/Disables the GUI components
    public void enableDiagnosticsComponents(boolean state)
    {
      _featureGlitchesActive.setEnabled(state);
      _numFeatureGlitches.setEnabled(state);
      _hardGlitchesActive.setEnabled(state);
      _numHardGlitches.setEnabled(state);
    }

    // Update feature glitches check
    public void updateFeatureGlitchesCheckbox()
    {
      boolean active = _diag.getSoftFeatureErrorsActive();
      _featureGlitchesActive.setSelected(active);
    }

    // Update hard feature errors check
    public void updateHardFeatureErrorsCheckbox()
    {
      boolean active = _diag.getHardFeatureErrorsActive();
      _hardGlitchesActive.setSelected(active);
    }
    
  } // End, class DiagnosticsSummaryPanel

  // Button panel which runs the feature diagnostics.
  public class RunFeatureDiagnosticsButton extends JPanel
  {
    /**
     * Panel holding the start button, centred horizontally and padded above and below.
     */
    private JButton _runDiagnostics = null;

    public RunFeatureDiagnosticsButton()
    {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      makeButton();
    }

    // Creates the button that the user clicks to start the feature diagnostics
    public final void makeButton()
    {
      _runDiagnostics = new JButton();
      StartDiagnosticsAction buttonAction = new StartDiagnosticsAction(_panel);
      _runDiagnostics.setAction(buttonAction);
      // setAction reconfigures the button from the action, so the label is set afterwards to keep
      // START_DIAG.
      _runDiagnostics.setText(START_DIAG);
      _runDiagnostics.setAlignmentX(JButton.CENTER_ALIGNMENT);
      _runDiagnostics.setFocusable(false);

      JPanel buttonRow = NeoGui.createHorizontalBoxPanel();
      buttonRow.add(Box.createHorizontalGlue());
      buttonRow.add(_runDiagnostics);
      buttonRow.add(Box.createHorizontalGlue());
      add(NeoGui.unrelatedVerticalStrut());
      add(buttonRow);
      add(NeoGui.unrelatedVerticalStrut());
    }

    public void addStartButtonKeyBinding()
    {
      ((BasicAction)_runDiagnostics.getAction()).addKeyBinding(KeyEvent.VK_X, KeyEvent.CTRL_MASK, true);
    }

    // Implements a button to start the diagnostics
    private class StartDiagnosticsAction extends BasicAction
    {
      public StartDiagnosticsAction(SurfaceMeshWidgetPanel panel)
      {
        super(START_TIP, panel);
        setEnabled(true);
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e)
      {
        enableAndRunFeatureDiagnostics();
      }
    }

    // This enables/disables the Start Button.
    public void enableStartButton(boolean state)
    {
      // Enabling the action also enables every button bound to it.
      _runDiagnostics.getAction().setEnabled(state);
    }
  }

  /**
   * Starts both error kinds, then runs the diagnostics operation. It then leaves the reset state
   * and disables the start button, so Start stays unavailable until the controller is reset again.
   */
  private void enableAndRunFeatureDiagnostics()
  {
    _panel.getWidget().getDiagnosticsController().setCheckSoftFeatureErrors(true);
    _panel.getWidget().getDiagnosticsController().setSoftFeatureErrorsActive(true);
    _panel.getWidget().getDiagnosticsController().setCheckHardFeatureErrors(true);
    _panel.getWidget().getDiagnosticsController().setHardFeatureErrorsActive(true);
    // This must be assigned before the operation is constructed, because its constructor passes
    // _simDataObj to the superclass.
    _simDataObj = _panel.getSimulationProcessObject();
    new RunFeatureDiagnosticsOperation(_panel).execute();
    _panel.getWidget().getDiagnosticsController().setFeatureModeReset(false);
    _startDiagnosticsButton.enableStartButton(false);
  }

  // The underlying action object that runs the feature diagnostics.
  @StarOperation(title = "Running Feature Diagnostics")
  private class RunFeatureDiagnosticsOperation extends ManualRepairLockOperation
  {
    public RunFeatureDiagnosticsOperation(SurfaceMeshWidgetPanel panel)
    {
      // This reads the outer _simDataObj, which enableAndRunFeatureDiagnostics sets just before
      // construction.
      super(_simDataObj, panel);
    }

    // Implement the default Operation entry point for this class which
    // allows the function to be run in a separate thread by the Operation
    // object.
    @Override
    protected void performAction()
    {
      _panel.getWidget().getDiagnosticsController().runFeatureDiagnostics();
    }

    // Implements the Operation.finish() call back which gets executed
    // when the operation nominally completes. It calls the parent
    // Operation.finish() method and then refreshes the panel state.
    @Override
    protected void finish()
    {
      super.finish();
      // The refresh runs after the operation completes, so the enabled components and checkboxes
      // match the post-run controller state.
      refreshPanelState();
    }

    @Override
    protected void onError(Exception e)
    {
      super.onError(e);
    }
  }

  // An observer class that updates the error counts when an error
  // count has changed.  This observer is installed in the constructor
  // and uninstalled in onClose.
  private class ErrorCountChangeObserver extends NeoObserver
  {
    @Override
    public void update(NeoSubject subject, Object arg)
    {
      // Every count change refreshes the whole panel state as well as the counts.
      resetCounts();
    }
  }

  public void uninstallResetViewObserver()
  {
    if (_browseFeaturePanel != null)
      _browseFeaturePanel.uninstallResetViewObserver();
  }

  public void installResetViewObserver()
  {
    if (_browseFeaturePanel != null)
      _browseFeaturePanel.installResetViewObserver();
  }
}
