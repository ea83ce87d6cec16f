/*
 * Builds a Swing pane for feature-edge diagnostics on a surface mesh. The user starts a
 * diagnostics run, switches the soft and implicit (hard) feature error checks on or off, sees how
 * many errors each check found, and steps through the problem areas. The widget's diagnostics
 * controller holds all of this state. The constructor wires every control to that controller and
 * registers two observers: one re-evaluates the browse buttons when problem areas change, and the
 * other refreshes the counts and the tests panel when error counts change. Starting diagnostics
 * turns all checks on, runs RunFeatureDiagnosticsOperation, and clears the controller's
 * feature-mode-reset flag, so the next rebuild shows the check rows instead of the start button.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.StarColor;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.SurfaceMeshWidgetDiagnosticsController;

/**
 * This class represents the feature diagnostics pane.
 */
public class FeatureDiagnosticsPane extends SurfaceMeshWidgetPane {
  /**
   * Returned by getPersistenceKey to identify this pane.
   */
  private final static String DND_KEY = "FeatureDiagnosticsPane";
  /**
   * Stay null until showRunDiagnosticsDialog assigns them, which it does before constructing
   * RunFeatureDiagnosticsOperation. That operation's constructor reads _simDataObj and its
   * performAction reads _widget.
   */
  private SurfaceMeshWidgetBase _widget = null;
  private SimulationProcessObject _simDataObj = null;

  /**
   * The selection is pushed into the controller by its listener and pulled back from the
   * controller in rebuildTestsPanel, so the two stay in step in both directions.
   */
  JCheckBox _featureGlitchesActive = null;
  JCheckBox _hardGlitchesActive = null;
  JButton _startDiagnosticsButton = null;
  /**
   * Their text is set only by resetCounts. Clicking one selects the matching error edges.
   */
  CountButton _numFeatureGlitches = null;
  CountButton _numHardGlitches = null;
  /**
   * Each browse action reads these two boxes at click time, not when the action is created.
   */
  JCheckBox _resetView = null;
  JCheckBox _resetDisplayed = null;
  FirstProblemButton _firstProblemButton = null;
  PreviousProblemButton _previousProblemButton = null;
  NextProblemButton _nextProblemButton = null;
  LastProblemButton _lastProblemButton = null;
  private ResetViewObserver _resetViewObserver = null;
  /**
   * A browse action sets this when Reset View is checked. ResetViewObserver consumes and clears it
   * on the next poly-data refresh, so the view is reset only after the display has been updated.
   */
  boolean _needsResetView = false;
  /**
   * Emptied and refilled by rebuildTestsPanel. It holds either the start button or the rows for
   * the active checks.
   */
  JPanel _testsPanel;
  /**
   * Kept in fields so that onClose can remove the same instances it registered.
   */
  private ProblemAreasChangeObserver _problemAreasChangeObserver;
  private ErrorCountChangeObserver _errorCountChangeObserver;

  /**
   * Every label and tooltip string below is resolved through Localizer by key when the class is
   * loaded.
   */
  @StarField("Feature Diagnostics")
  public static final String FEATURE_DIAGNOSTICS = Localizer.getField("FEATURE_DIAGNOSTICS");

  @StarField("Start Diagnostics")
  public static final String START_DIAG = Localizer.getField("START_DIAG");

  @StarField("Select previous problem area")
  public static final String SELECT_PREV_PROB = Localizer.getField("SELECT_PREV_PROB");

  @StarField("Select next problem area")
  public static final String SELECT_NEXT_PROB = Localizer.getField("SELECT_NEXT_PROB");

  @StarField("Select last problem area")
  public static final String SELECT_LAST_PROB = Localizer.getField("SELECT_LAST_PROB");

  @StarField("Select first problem area")
  public static final String SELECT_FIRST_PROB = Localizer.getField("SELECT_FIRST_PROB");

  @StarField("Feature Errors")
  public static final String FEATURE_GLITCHES = Localizer.getField("FEATURE_GLITCHES");

  @StarField("Check for potential feature edge errors")
  public static final String FEATURE_CHECK_BOX_HINT = Localizer.getField("FEATURE_CHECK_BOX_HINT");

  @StarField("Implicit Feature Errors")
  public static final String IMPLICIT_GLITCHES = Localizer.getField("IMPLICIT_GLITCHES");

  @StarField("Check for boundary perimeter, free and/or non-manifold feature edge errors")
  public static final String BOUNDARY_CHECK_BOX_HINT = Localizer.getField("BOUNDARY_CHECK_BOX_HINT");

  @StarField("Select all feature error edges")
  public static final String SELECT_FEATURE_GLITCHES_HINT = Localizer.getField("SELECT_FEATURE_GLITCHES_HINT");

  @StarField("Select all implicit feature error edges")
  public static final String SELECT_IMPLICIT_GLITCHES_HINT = Localizer.getField("SELECT_IMPLICIT_GLITCHES_HINT");

  @StarField("Reset Diagnostics ...")
  public static final String RESET_DIAG = Localizer.getField("RESET_DIAG");

  @StarField("Browse: ")
  public static final String BROWSE = Localizer.getField("BROWSE");

  @StarField("Reset View")
  public static final String RESET_VIEW_Q = Localizer.getField("RESET_VIEW_Q");

  @StarField("Reset view to current problem area")
  public static final String RESET_VIEW_TO_PROB_Q = Localizer.getField("RESET_VIEW_TO_PROB_Q");

  @StarField("Reset Displayed")
  public static final String RESET_DISPLAYED_Q = Localizer.getField("RESET_DISPLAYED_Q");

  @StarField("Show only neighborhood of current problem area")
  public static final String SHOW_NEIGHBORHOOD_Q = Localizer.getField("SHOW_NEIGHBORHOOD_Q");

  /**
   * Builds the layout from top to bottom: the tests row, then a browse row with the four
   * navigation buttons and the two view options. The observers are registered and counts filled
   * last, because resetCounts rebuilds the tests panel from the buttons and checkboxes created
   * above.
   */
  public FeatureDiagnosticsPane(SurfaceMeshRepairPanel repairPanel) {
    super(repairPanel, FEATURE_DIAGNOSTICS);

    JPanel p = NeoGui.createVerticalBoxPanel();
    add(p);

    _featureGlitchesActive = new JCheckBox(FEATURE_GLITCHES, true);
    // Only tells the controller whether the check is active. The count is refreshed later through
    // ErrorCountChangeObserver.
    _featureGlitchesActive.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        boolean active = _featureGlitchesActive.isSelected();

        getWidget().getDiagnosticsController().setSoftFeatureErrorsActive(active);
      }
    });
    _featureGlitchesActive.setToolTipText(FEATURE_CHECK_BOX_HINT);

    _numFeatureGlitches = new CountButton();
    StarColor.setColorsForComponent(_numFeatureGlitches, Color.CYAN);
    _numFeatureGlitches.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The argument is true only if Ctrl was held during the click. For a Ctrl-click the
        // modifiers include the CTRL_MASK bit, so masking them yields CTRL_MASK and the comparison
        // is true. A plain click yields 0, which gives false.
        getWidget().getDiagnosticsController().selectSoftFeatureErrorEdges((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK);
      }
    });
    _numFeatureGlitches.setToolTipText(SELECT_FEATURE_GLITCHES_HINT);

    _hardGlitchesActive = new JCheckBox(IMPLICIT_GLITCHES, true);
    _hardGlitchesActive.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        boolean active = _hardGlitchesActive.isSelected();

        getWidget().getDiagnosticsController().setHardFeatureErrorsActive(active);
      }
    });
    _hardGlitchesActive.setToolTipText(BOUNDARY_CHECK_BOX_HINT);

    _numHardGlitches = new CountButton();
    // Red marks the implicit-error count and cyan marks the feature-error count, so the two
    // buttons can be told apart.
    StarColor.setColorsForComponent(_numHardGlitches, Color.RED);
    _numHardGlitches.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        getWidget().getDiagnosticsController().selectHardFeatureErrorEdges((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK);
      }
    });
    _numHardGlitches.setToolTipText(SELECT_IMPLICIT_GLITCHES_HINT);

    _startDiagnosticsButton = new JButton();
    // setText runs after setAction so that the visible label is START_DIAG whatever text the
    // action supplies.
    final StartDiagnosticsAction buttonAction = new StartDiagnosticsAction(repairPanel);
    _startDiagnosticsButton.setAction(buttonAction);
    _startDiagnosticsButton.setText(START_DIAG);

    _testsPanel = new JPanel();
    p.add(NeoGui.createCenteredHorizontalBoxPanel(_testsPanel));
    p.add(NeoGui.relatedVerticalStrut());

    JPanel browsePanel = NeoGui.createHorizontalBoxPanel();
    p.add(browsePanel);

    // Each button constructor disables itself. Enablement comes later from setupBrowseButtons and
    // updateBrowseButtons.
    _firstProblemButton = new FirstProblemButton(getPanel());
    _previousProblemButton = new PreviousProblemButton(getPanel());
    _nextProblemButton = new NextProblemButton(getPanel());
    _lastProblemButton = new LastProblemButton(getPanel());
    // Glue before the buttons and on both sides of the options spreads the two groups across the
    // row.
    browsePanel.add(Box.createHorizontalGlue());
    browsePanel.add(_firstProblemButton);
    browsePanel.add(_previousProblemButton);
    browsePanel.add(_nextProblemButton);
    browsePanel.add(_lastProblemButton);

    _resetView = new JCheckBox(RESET_VIEW_Q, true);
    _resetView.setToolTipText(RESET_VIEW_TO_PROB_Q);
    _resetDisplayed = new JCheckBox(RESET_DISPLAYED_Q, true);
    _resetDisplayed.setToolTipText(SHOW_NEIGHBORHOOD_Q);
    JPanel browseOptionsPanel = NeoGui.createVerticalBoxPanel();
    browseOptionsPanel.add(_resetView);
    browseOptionsPanel.add(_resetDisplayed);

    browsePanel.add(Box.createHorizontalGlue());
    browsePanel.add(browseOptionsPanel);
    browsePanel.add(Box.createHorizontalGlue());

    // Turns navigation on straight away if the controller already has problem areas when the pane
    // opens.
    setupBrowseButtons();

    _problemAreasChangeObserver = new ProblemAreasChangeObserver();
    // Both observers stay attached to the controller until onClose removes them.
    getWidget().getDiagnosticsController().getProblemAreasChangedObservable()
        .addObserver(_problemAreasChangeObserver);

    _errorCountChangeObserver = new ErrorCountChangeObserver();
    getWidget().getDiagnosticsController().getErrorCountChangedObservable()
        .addObserver(_errorCountChangeObserver);

    // Fills the tests panel and both counts from the controller's current state.
    resetCounts();
  }

  @Override
  public String getPersistenceKey() {
    return DND_KEY;
  }

  /**
   * Called by the constructor and by ErrorCountChangeObserver. It first rebuilds the tests panel
   * to match the controller's flags, then copies both error counts into the count buttons.
   */
  public void resetCounts() {
    rebuildTestsPanel();

    SurfaceMeshWidgetDiagnosticsController diag = getWidget().getDiagnosticsController();

    _numFeatureGlitches.setValue(diag.getNumSoftFeatureErrors());
    _numHardGlitches.setValue(diag.getNumHardFeatureErrors());
  }

  public void setupBrowseButtons() {
    // This method only enables buttons and never disables them. With zero problem areas the
    // buttons keep the disabled state set in their constructors, and updateBrowseButtons later
    // narrows enablement by position.
    if (getWidget().getDiagnosticsController().getNumProblemAreas() > 0) {
      _firstProblemButton.getAction().setEnabled(true);
      _previousProblemButton.getAction().setEnabled(true);
      _nextProblemButton.getAction().setEnabled(true);
      _lastProblemButton.getAction().setEnabled(true);
    }
  }

  public void updateBrowseButtons() {
    // Previous and first share one rule, and next and last share another. For example, with 3
    // areas and the cursor on the first, first and previous are disabled while next and last are
    // enabled. With 0 areas, all four are disabled.
    int NumProblemAreas = getWidget().getDiagnosticsController().getNumProblemAreas();
    boolean atFirst = getWidget().getDiagnosticsController().atFirstProblemArea();
    boolean atLast = getWidget().getDiagnosticsController().atLastProblemArea();

    _firstProblemButton.getAction().setEnabled(NumProblemAreas > 0 && !atFirst);
    _previousProblemButton.getAction().setEnabled(NumProblemAreas > 0 && !atFirst);
    _nextProblemButton.getAction().setEnabled(NumProblemAreas > 0 && !atLast);
    _lastProblemButton.getAction().setEnabled(NumProblemAreas > 0 && !atLast);
  }

  /**
   * Has two states. When the controller reports a feature-mode reset, only the start button is
   * shown and all four check and active flags are cleared. Otherwise one row is added for each
   * enabled check, pairing its checkbox with its count button. If neither check is on, an empty
   * group panel is added.
   */
  private void rebuildTestsPanel() {
    _testsPanel.removeAll();

    if (getWidget().getDiagnosticsController().getFeatureModeReset()) {
      _testsPanel.add(_startDiagnosticsButton);
      _startDiagnosticsButton.setEnabled(true);
      getWidget().getDiagnosticsController().setCheckSoftFeatureErrors(false);
      getWidget().getDiagnosticsController().setSoftFeatureErrorsActive(false);
      getWidget().getDiagnosticsController().setCheckHardFeatureErrors(false);
      getWidget().getDiagnosticsController().setHardFeatureErrorsActive(false);
    }
    else {
      java.util.List<List<? extends Component>> components = new ArrayList<>();
      SurfaceMeshWidgetDiagnosticsController diag = getWidget().getDiagnosticsController();
      if (diag.getCheckSoftFeatureErrors()) {

        // Re-syncs the checkbox from the controller. setSelected fires no ActionEvent, so this
        // does not call setSoftFeatureErrorsActive back.
        _featureGlitchesActive.setSelected(diag.getSoftFeatureErrorsActive());

        // Each inner list becomes one row of the group layout, with the checkbox first and the
        // count second.
        components.add(Arrays.asList(new AbstractButton[]{_featureGlitchesActive, _numFeatureGlitches}));
      }
      if (diag.getCheckHardFeatureErrors()) {
        _hardGlitchesActive.setSelected(diag.getHardFeatureErrorsActive());
        components.add(Arrays.asList(new AbstractButton[]{_hardGlitchesActive, _numHardGlitches}));
      }

      _testsPanel.add(NeoGui.createGroupLayoutPanel(components, 6, 2));
    }

    // The panel's children were replaced after layout, so it must be revalidated for the new
    // components to be laid out, and repainted so removed components do not linger on screen.
    _testsPanel.revalidate();
    _testsPanel.repaint();
  }

  /**
   * Switches both checks off and detaches the two controller observers. The reset-view observer is
   * separate and is removed through uninstallResetViewObserver.
   */
  @Override
  public void onClose() {
    getWidget().getDiagnosticsController().setCheckSoftFeatureErrors(false);
    getWidget().getDiagnosticsController().setCheckHardFeatureErrors(false);

    getWidget().getDiagnosticsController().getProblemAreasChangedObservable()
        .deleteObserver(_problemAreasChangeObserver);
    getWidget().getDiagnosticsController()
        .getErrorCountChangedObservable().deleteObserver(_errorCountChangeObserver);
  }

  /**
   * Turns both checks and their active flags on, then rebuilds. If the controller still reports a
   * feature-mode reset, rebuildTestsPanel clears all four flags again and shows only the start
   * button.
   */
  public void enableRepairMode() {
    getWidget().getDiagnosticsController().setCheckSoftFeatureErrors(true);
    getWidget().getDiagnosticsController().setSoftFeatureErrorsActive(true);
    getWidget().getDiagnosticsController().setCheckHardFeatureErrors(true);
    getWidget().getDiagnosticsController().setHardFeatureErrorsActive(true);

    rebuildTestsPanel();
  }

  /**
   * Clears the same four flags but does not rebuild. The check rows stay visible until the next
   * resetCounts or rebuild.
   */
  public void disableRepairMode() {
    getWidget().getDiagnosticsController().setCheckSoftFeatureErrors(false);
    getWidget().getDiagnosticsController().setSoftFeatureErrorsActive(false);
    getWidget().getDiagnosticsController().setCheckHardFeatureErrors(false);
    getWidget().getDiagnosticsController().setHardFeatureErrorsActive(false);
  }

  /**
   * Creates the observer once and reuses it on later installs, so uninstallResetViewObserver can
   * remove the same instance.
   */
  public void installResetViewObserver() {
    NeoSubject ns = getWidget().getDisplayController().getPolyDataRefreshedObservable();

    if (_resetViewObserver == null)
      _resetViewObserver = new ResetViewObserver();

    ns.addObserver(_resetViewObserver);
  }

  /**
   * Does nothing if no observer was ever created. The field is kept so that a later install reuses
   * the instance.
   */
  public void uninstallResetViewObserver() {
    if (_resetViewObserver != null) {
      NeoSubject observable = getWidget().getDisplayController().getPolyDataRefreshedObservable();
      observable.deleteObserver(_resetViewObserver);
    }
  }

  /**
   * Runs on every poly-data refresh but acts only when _needsResetView is set. This makes each
   * browse click cause at most one view reset.
   */
  private class ResetViewObserver extends NeoObserver {
    ResetViewObserver() {
    }

    @Override
    public void update(final NeoSubject subject, final Object arg) {
      if (_needsResetView) {
        getPanel().resetViewToSelected();
        _needsResetView = false;
      }
    }
  }

  /**
   * Shared base for the four browse actions. They start disabled, are enabled regardless of what
   * is displayed, and ignore display and selection changes. Their enablement comes from
   * updateBrowseButtons and from each subclass's isEnabled.
   */
  private abstract class BrowseProblemAction extends RepairDisplayAction {
    public BrowseProblemAction(String name, SurfaceMeshWidgetPanel panel) {
      super(name, panel);
      setEnabled(false);
    }

    @Override
    public boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
      return true;
    }

    @Override
    public void updateAfterDisplayChange(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
      // Do Nothing
    }

    @Override
    public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
      // Do Nothing
    }
  }

  private class FirstProblemAction extends BrowseProblemAction {
    public FirstProblemAction(SurfaceMeshWidgetPanel panel) {
      super(SELECT_FIRST_PROB, panel);
      // Bound to Ctrl+Up.
      addKeyBinding(KeyEvent.VK_UP, KeyEvent.CTRL_MASK, true);
      addActionIcon("SkipToStart.png");
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      // The flag is set before the selection call, so any poly-data refresh that the selection
      // causes already finds it set.
      _needsResetView = _resetView.isSelected();
      getWidget().getDiagnosticsController().selectFirstProblemArea(_resetDisplayed.isSelected());
    }

    @Override
    public boolean isEnabled() {
      int NumProblemAreas = getWidget().getDiagnosticsController().getNumProblemAreas();
      boolean atFirst = getWidget().getDiagnosticsController().atFirstProblemArea();
      return NumProblemAreas > 0 && !atFirst;
    }
  }

  /**
   * The first of four near-identical icon buttons. Each one installs its action, then clears the
   * text the action may supply so that only the icon shows.
   */
  private class FirstProblemButton extends SurfaceMeshWidgetIconButton {
    public FirstProblemButton(SurfaceMeshWidgetPanel panel) {
      super("SkipToStart.png", SELECT_FIRST_PROB, panel);
      final FirstProblemAction buttonAction = new FirstProblemAction(getPanel());
      setAction(buttonAction);
      setText("");
      setEnabled(false);
    }
  }

  private class PreviousProblemAction extends BrowseProblemAction {
    public PreviousProblemAction(SurfaceMeshWidgetPanel panel) {
      super(SELECT_PREV_PROB, panel);
      // Bound to Ctrl+Left.
      addKeyBinding(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK, true);
      addActionIcon("StepBack.png");
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      _needsResetView = _resetView.isSelected();
      getWidget().getDiagnosticsController().selectPreviousProblemArea(_resetDisplayed.isSelected());
    }

    @Override
    public boolean isEnabled() {
      int NumProblemAreas = getWidget().getDiagnosticsController().getNumProblemAreas();
      boolean atFirst = getWidget().getDiagnosticsController().atFirstProblemArea();
      // Uses the same rule as FirstProblemAction: at least one area exists and the cursor is not
      // on the first.
      return NumProblemAreas > 0 && !atFirst;
    }
  }

  private class PreviousProblemButton extends SurfaceMeshWidgetIconButton {
    public PreviousProblemButton(SurfaceMeshWidgetPanel panel) {
      super("StepBack.png", SELECT_PREV_PROB, panel);
      final PreviousProblemAction buttonAction = new PreviousProblemAction(getPanel());
      setAction(buttonAction);
      setText("");
      setEnabled(false);
    }
  }

  private class NextProblemAction extends BrowseProblemAction {
    public NextProblemAction(SurfaceMeshWidgetPanel panel) {
      super(SELECT_NEXT_PROB, panel);
      // Bound to Ctrl+Right.
      addKeyBinding(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK, true);
      addActionIcon("StepForward.png");
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      _needsResetView = _resetView.isSelected();
      getWidget().getDiagnosticsController().selectNextProblemArea(_resetDisplayed.isSelected());
    }

    @Override
    public boolean isEnabled() {
      int NumProblemAreas = getWidget().getDiagnosticsController().getNumProblemAreas();
      boolean atLast = getWidget().getDiagnosticsController().atLastProblemArea();
      // Enabled only while at least one area exists and the cursor is not on the last.
      return NumProblemAreas > 0 && !atLast;
    }
  }

  private class NextProblemButton extends SurfaceMeshWidgetIconButton {
    public NextProblemButton(SurfaceMeshWidgetPanel panel) {
      super("StepForward.png", SELECT_NEXT_PROB, panel);
      final NextProblemAction buttonAction = new NextProblemAction(getPanel());
      setAction(buttonAction);
      setText("");
      setEnabled(false);
    }
  }

  private class LastProblemAction extends BrowseProblemAction {
    public LastProblemAction(SurfaceMeshWidgetPanel panel) {
      super(SELECT_LAST_PROB, panel);
      // Bound to Ctrl+Down.
      addKeyBinding(KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK, true);
      addActionIcon("SkipToEnd.png");
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      _needsResetView = _resetView.isSelected();
      getWidget().getDiagnosticsController().selectLastProblemArea(_resetDisplayed.isSelected());
    }

    @Override
    public boolean isEnabled() {
      int NumProblemAreas = getWidget().getDiagnosticsController().getNumProblemAreas();
      boolean atLast = getWidget().getDiagnosticsController().atLastProblemArea();
      return NumProblemAreas > 0 && !atLast;
    }
  }

  private class LastProblemButton extends SurfaceMeshWidgetIconButton {
    public LastProblemButton(SurfaceMeshWidgetPanel panel) {
      super("SkipToEnd.png", SELECT_LAST_PROB, panel);
      final LastProblemAction buttonAction = new LastProblemAction(getPanel());
      setAction(buttonAction);
      setText("");
      setEnabled(false);
    }
  }

  /**
   * Order matters here. All checks are switched on first, and _widget and _simDataObj are captured
   * before the operation is constructed because its constructor and performAction read them. Then
   * feature-mode reset is cleared so the next rebuild shows check rows, and the start button is
   * disabled.
   */
  private void showRunDiagnosticsDialog() {
    getWidget().getDiagnosticsController().setCheckSoftFeatureErrors(true);
    getWidget().getDiagnosticsController().setSoftFeatureErrorsActive(true);
    getWidget().getDiagnosticsController().setCheckHardFeatureErrors(true);
    getWidget().getDiagnosticsController().setHardFeatureErrorsActive(true);

    _widget = getWidget();
    _simDataObj = getSimulationProcessObject();
    new RunFeatureDiagnosticsOperation(getPanel()).execute();

    getWidget().getDiagnosticsController().setFeatureModeReset(false);
    _startDiagnosticsButton.setEnabled(false);
  }

  private class StartDiagnosticsAction extends RepairDisplayAction {
    public StartDiagnosticsAction(SurfaceMeshWidgetPanel panel) {
      super(START_DIAG, panel);
      // Bound to Shift+S.
      addKeyBinding(KeyEvent.VK_S, KeyEvent.SHIFT_MASK, true);
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      showRunDiagnosticsDialog();
    }

    @Override
    public boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
      return true;
    }
  }

  /**
   * Its three-space initial text gives the button some width before the first count arrives. The
   * content area is not filled, but the button is opaque, so the background colour from StarColor
   * still shows. The button is not focusable, so a click does not take focus.
   */
  private class CountButton extends JButton {

    public CountButton() {
      super("   ");
      setFocusPainted(false);
      setMargin(new Insets(0, 7, 0, 7));
      setContentAreaFilled(false);
      setOpaque(true);
      setFocusable(false);
    }

    public void setValue(int value) {
      setText(String.valueOf(value));
    }
  }

  /**
   * Re-evaluates the four browse buttons whenever the controller's set of problem areas or the
   * cursor position changes.
   */
  private class ProblemAreasChangeObserver extends NeoObserver {

    @Override
    public void update(NeoSubject subject, Object arg) {
      updateBrowseButtons();
    }
  }

  /**
   * Rebuilds the tests panel and refreshes both counts whenever the controller reports new error
   * totals.
   */
  private class ErrorCountChangeObserver extends NeoObserver {

    @Override
    public void update(NeoSubject subject, Object arg) {
      resetCounts();
    }
  }

  /**
   * Runs the controller's feature diagnostics as a ManualRepairLockOperation bound to the
   * simulation object captured in showRunDiagnosticsDialog.
   */
  @StarOperation(title = "Running Feature Diagnostics")
  private class RunFeatureDiagnosticsOperation extends ManualRepairLockOperation {
    public RunFeatureDiagnosticsOperation(SurfaceMeshWidgetPanel panel) {
      super(_simDataObj, panel);
    }

    @Override
    protected void performAction() {
      _widget.getDiagnosticsController().runFeatureDiagnostics();
    }
  }
}
