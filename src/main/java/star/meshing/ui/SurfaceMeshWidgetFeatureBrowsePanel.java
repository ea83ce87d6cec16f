package star.meshing.ui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Panel containing feature view browsing buttons and modes
 */
public class SurfaceMeshWidgetFeatureBrowsePanel extends JPanel {
    @StarField("Reset View")
    public static final String RESET_VIEW =
            Localizer.getField("RESET_VIEW");
    @StarField("Reset view to current problem area")
    public static final String RESET_VIEW_TIP =
            Localizer.getField("RESET_VIEW_TIP");
    @StarField("Reset Displayed")
    public static final String RESET_DISPLAYED =
            Localizer.getField("RESET_DISPLAYED");
    @StarField("Show only neighborhood of current problem area")
    public static final String RESET_DISPLAYED_TIP =
            Localizer.getField("RESET_DISPLAYED_TIP");
    @StarField("Select previous problem area")
    public static final String SELECT_PREV_PROB =
            Localizer.getField("SELECT_PREV_PROB");
    @StarField("Select next problem area")
    public static final String SELECT_NEXT_PROB =
            Localizer.getField("SELECT_NEXT_PROB");
    @StarField("Select last problem area")
    public static final String SELECT_LAST_PROB =
            Localizer.getField("SELECT_LAST_PROB");
    @StarField("Select first problem area")
    public static final String SELECT_FIRST_PROB =
            Localizer.getField("SELECT_FIRST_PROB");

    //
    // Fields
    //

    /**
     * The surface mesh repair panel using this panel
     */
    private SurfaceMeshRepairPanel _panel = null;

    /**
     * If this is called, the problem area count has changed
     */
    private ProblemAreasChangeObserver _problemAreasChangeObserver = null;

    /**
     * the first problem area button
     */
    private FirstProblemButton _firstProblemButton = null;

    /**
     * the previous problem area button
     */
    private PreviousProblemButton _previousProblemButton = null;

    /**
     * the next problem area button
     */
    private NextProblemButton _nextProblemButton = null;

    /**
     * the last problem area button
     */
    private LastProblemButton _lastProblemButton = null;

    /**
     * the reset view checkbox
     */
    private JCheckBox _resetView = null;

    /**
     * the reset displayed checkbox
     */
    private JCheckBox _resetDisplayed = null;

    /**
     * the listener for resetting view after a selection
     */
    private ResetViewObserver _resetViewObserver = null;

    /**
     * the state of whether we need to reset the view during update
     */
    boolean _needsResetView = false;


    //
    // Initialize
    //

    /**
     * Constructor
     *
     * @param panel panel containing those items to be repaired
     */
    public SurfaceMeshWidgetFeatureBrowsePanel(
            SurfaceMeshRepairPanel panel) {
        // The buttons must exist before the observer below is registered, because its callback
        // calls updateBrowseButtons, which uses them.
        super();
        _panel = panel;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        makePanel();

        // Registration comes last in the constructor. From here on, every change in the
        // problem-area count re-runs updateBrowseButtons. onClose removes this observer again.
        _problemAreasChangeObserver = new ProblemAreasChangeObserver();
        _panel.getWidget().getDiagnosticsController().getProblemAreasChangedObservable().
                addObserver(_problemAreasChangeObserver);
    }

    //
    // Implementation
    //

    /**
     * makes the panel of onscreen controls
     */
    public final void makePanel() {
        JPanel browsePanel = this;
        _firstProblemButton = new FirstProblemButton(_panel);
        _previousProblemButton = new PreviousProblemButton(_panel);
        _nextProblemButton = new NextProblemButton(_panel);
        _lastProblemButton = new LastProblemButton(_panel);

        // set up the problem area browse buttons
        JPanel h = NeoGui.createHorizontalBoxPanel();
        h.add(_firstProblemButton);
        h.add(_previousProblemButton);
        h.add(_nextProblemButton);
        h.add(_lastProblemButton);
        browsePanel.add(NeoGui.unrelatedVerticalStrut());
        browsePanel.add(h);

        // set up the browse check boxes
        _resetView = new JCheckBox(RESET_VIEW, true);
        _resetView.setToolTipText(RESET_VIEW_TIP);
        _resetDisplayed = new JCheckBox(RESET_DISPLAYED, true);
        _resetDisplayed.setToolTipText(RESET_DISPLAYED_TIP);

        JPanel browseOptionsPanel = NeoGui.createVerticalBoxPanel();
        browseOptionsPanel.add(_resetView);
        browseOptionsPanel.add(_resetDisplayed);

        JPanel h2 = NeoGui.createHorizontalBoxPanel();
        // Glue on both sides centers the option checkboxes horizontally.
        h2.add(Box.createHorizontalGlue());
        h2.add(browseOptionsPanel);
        h2.add(Box.createHorizontalGlue());
        browsePanel.add(NeoGui.unrelatedVerticalStrut());
        browsePanel.add(h2);

        // set enable state of browse buttons
        setupBrowseButtons();
    }

    /**
     * sets up the browse buttons by adjusting their enable state
     */
    public void setupBrowseButtons() {
        // decide the enable state of these
        if (_panel.getWidget().getDiagnosticsController().getNumProblemAreas() > 0) {
            // This initial pass enables all four whenever any problem area exists, without
            // checking the current position. updateBrowseButtons applies the position-aware rule.
            _firstProblemButton.getAction().setEnabled(true);
            _previousProblemButton.getAction().setEnabled(true);
            _nextProblemButton.getAction().setEnabled(true);
            _lastProblemButton.getAction().setEnabled(true);
        } else {
            _firstProblemButton.getAction().setEnabled(false);
            _previousProblemButton.getAction().setEnabled(false);
            _nextProblemButton.getAction().setEnabled(false);
            _lastProblemButton.getAction().setEnabled(false);
        }
    }

    /**
     * adds key bindings to the browse buttons
     */
    public void addBrowseButtonKeyBindings() {
        ((BasicAction) _firstProblemButton.getAction()).addKeyBinding(KeyEvent.VK_UP, 0, true);
        ((BasicAction) _previousProblemButton.getAction()).addKeyBinding(KeyEvent.VK_LEFT, 0, true);
        ((BasicAction) _nextProblemButton.getAction()).addKeyBinding(KeyEvent.VK_RIGHT, 0, true);
        ((BasicAction) _lastProblemButton.getAction()).addKeyBinding(KeyEvent.VK_DOWN, 0, true);
    }


    /**
     * updates the enable state of the buttons
     */
    public void updateBrowseButtons() {
        // With 3 problem areas and the first one current, first and previous are disabled while
        // next and last stay enabled. With 0 areas, all four are disabled whatever atFirst and
        // atLast report.
        int NumProblemAreas =
                _panel.getWidget().getDiagnosticsController().getNumProblemAreas();
        boolean atFirst =
                _panel.getWidget().getDiagnosticsController().atFirstProblemArea();
        boolean atLast =
                _panel.getWidget().getDiagnosticsController().atLastProblemArea();
        _firstProblemButton.getAction().setEnabled(NumProblemAreas > 0 && !atFirst);
        _previousProblemButton.getAction().setEnabled(NumProblemAreas > 0 && !atFirst);
        _nextProblemButton.getAction().setEnabled(NumProblemAreas > 0 && !atLast);
        _lastProblemButton.getAction().setEnabled(NumProblemAreas > 0 && !atLast);
    }

    /**
     * calls on close to delete any observers
     */
    public void onClose() {
        // Both observers are detached, so the controllers stop calling into this panel after it
        // closes.
        if (_problemAreasChangeObserver != null) {
            _panel.getWidget().getDiagnosticsController().getProblemAreasChangedObservable().
                    deleteObserver(_problemAreasChangeObserver);
        }

        uninstallResetViewObserver();
    }

    /**
     * installs the observer that resets the view after the display is refreshed
     */
    public void installResetViewObserver() {
        NeoSubject ns = _panel.getWidget().getDisplayController().getPolyDataRefreshedObservable();
        // A single observer instance is kept and reused, so uninstallResetViewObserver can remove
        // exactly the one that was added.
        if (_resetViewObserver == null) {
            _resetViewObserver = new ResetViewObserver();
        }
        ns.addObserver(_resetViewObserver);
    }


    /**
     * uninstalls the observer that resets the view after the display is refreshed
     */
    public void uninstallResetViewObserver() {
        // The instance is not discarded, so a later install reuses it. When nothing was ever
        // installed, this does nothing.
        if (_resetViewObserver != null) {
            NeoSubject observable = _panel.getWidget().getDisplayController().getPolyDataRefreshedObservable();
            observable.deleteObserver(_resetViewObserver);
        }
    }


    //
    // Implementation
    //

    /**
     * resets the view to the selection after a display refresh, if requested
     */
    private class ResetViewObserver
            extends NeoObserver {
        @Override
        public void update(NeoSubject subject, Object arg) {
            if (_needsResetView) {
                // The flag is cleared after one reset. A later refresh that no browse action
                // requested leaves the view alone.
                _panel.resetViewToSelected();
                _needsResetView = false;
            }
        }
    }

    /**
     * base class for disabling all actions by default and setting selection count
     * specific enable states in subclasses
     */
    private abstract class BrowseProblemAction
            extends RepairDisplayAction {
        /**
         * Constructor
         *
         * @param name        name of the button
         * @param panel1 panel containing this button
         */
        public BrowseProblemAction(String name,
                                   SurfaceMeshWidgetPanel panel1) {
            super(name, panel1);
            // Every browse action starts disabled. It becomes enabled only through the
            // problem-area count checks in this panel.
            setEnabled(false);
        }

        /**
         * sets the enabled state by displayed count.  we always return true which is
         * normal for these buttons
         *
         * @param numDisplayedFaces    number of faces displayed
         * @param numDisplayedEdges    number of edges displayed
         * @param numDisplayedVertices number of vertics displayed
         * @return whether the selection by this panel is allowed
         */
        public boolean isEnabledByDisplayed(int numDisplayedFaces,
                                            int numDisplayedEdges,
                                            int numDisplayedVertices) {
            // Always true. The displayed counts never restrict browsing.
            return true;
        }

        /**
         * Sets the enabled state of this action after a display change
         *
         * @param numDisplayedFaces    number of faces displayed
         * @param numDisplayedEdges    number of edges displayed
         * @param numDisplayedVertices number of vertics displayed
         */
        public void updateAfterDisplayChange(int numDisplayedFaces,
                                             int numDisplayedEdges,
                                             int numDisplayedVertices) {
        }

        /**
         * Sets the enabled state of this action after a selection change
         *
         * @param numSelectedFaces    number of faces selected
         * @param numSelectedEdges    number of edges selected
         * @param numSelectedVertices number of vertics selected
         */
        public void updateAfterSelectionChange(int numSelectedFaces,
                                               int numSelectedEdges,
                                               int numSelectedVertices) {
        }
    }

    /**
     * The button to select the first problem area
     */
    private class FirstProblemButton
            extends SurfaceMeshWidgetIconButton {
        public FirstProblemButton(SurfaceMeshWidgetPanel panel) {
            super("SkipToStart.png",
                    SELECT_FIRST_PROB,
                    panel);

            FirstProblemAction buttonAction =
                    new FirstProblemAction(_panel);

            setAction(buttonAction);
            // setAction copies the action's name into the button text, so the text is cleared
            // afterwards to keep the button icon-only.
            setText("");
            // The button starts disabled until the enable state is applied from the problem-area
            // count.
            setEnabled(false);
        }
    }

    /**
     * The button to select the first problem area
     */
    private class FirstProblemAction
            extends BrowseProblemAction {
        public FirstProblemAction(SurfaceMeshWidgetPanel panel) {
            super(SELECT_FIRST_PROB,
                    panel);
            addActionIcon("SkipToStart.png");
        }

        public void actionPerformedSpecific(ActionEvent e) {
            // The flag must be set before the selection call. That call can refresh the display,
            // and ResetViewObserver reads the flag only on refresh. The flag has an effect only
            // while that observer is installed.
            _needsResetView = _resetView.isSelected();
            getWidget().getDiagnosticsController().selectFirstProblemArea(_resetDisplayed.isSelected());
        }

        /**
         * This overrides the stored flag. The action reports a live state from the diagnostics
         * controller, using the same rule as updateBrowseButtons.
         */
        public boolean isEnabled() {
            int NumProblemAreas =
                    _panel.getWidget().getDiagnosticsController().getNumProblemAreas();
            boolean atFirst =
                    _panel.getWidget().getDiagnosticsController().atFirstProblemArea();
            return NumProblemAreas > 0 && !atFirst;
        }
    }

    /**
     * The button to select the previous problem area
     */
    private class PreviousProblemButton
            extends SurfaceMeshWidgetIconButton {
        public PreviousProblemButton(SurfaceMeshWidgetPanel panel) {
            super("StepBack.png",
                    SELECT_PREV_PROB,
                    panel);

            PreviousProblemAction buttonAction =
                    new PreviousProblemAction(_panel);

            setAction(buttonAction);
            setText("");
            setEnabled(false);
        }
    }

    /**
     * The button to select the previous problem area
     */
    private class PreviousProblemAction
            extends BrowseProblemAction {
        public PreviousProblemAction(SurfaceMeshWidgetPanel panel) {
            super(SELECT_PREV_PROB,
                    panel);
            addActionIcon("StepBack.png");
        }

        public void actionPerformedSpecific(ActionEvent e) {
            _needsResetView = _resetView.isSelected();
            _panel.getWidget().getDiagnosticsController().selectPreviousProblemArea(_resetDisplayed.isSelected());
        }

        public boolean isEnabled() {
            int NumProblemAreas =
                    _panel.getWidget().getDiagnosticsController().getNumProblemAreas();
            boolean atFirst =
                    _panel.getWidget().getDiagnosticsController().atFirstProblemArea();
            return NumProblemAreas > 0 && !atFirst;
        }
    }

    /**
     * The button to select the next problem area
     */
    private class NextProblemButton
            extends SurfaceMeshWidgetIconButton {
        public NextProblemButton(SurfaceMeshWidgetPanel panel) {
            super("StepForward.png",
                    SELECT_NEXT_PROB,
                    panel);

            NextProblemAction buttonAction =
                    new NextProblemAction(_panel);

            setAction(buttonAction);
            setText("");
            setEnabled(false);
        }
    }

    /**
     * The button to select the next problem area
     */
    private class NextProblemAction
            extends BrowseProblemAction {
        public NextProblemAction(SurfaceMeshWidgetPanel panel) {
            super(SELECT_NEXT_PROB,
                    panel);
            addActionIcon("StepForward.png");
        }

        public void actionPerformedSpecific(ActionEvent e) {
            _needsResetView = _resetView.isSelected();
            _panel.getWidget().getDiagnosticsController().selectNextProblemArea(_resetDisplayed.isSelected());
        }

        public boolean isEnabled() {
            int NumProblemAreas =
                    _panel.getWidget().getDiagnosticsController().getNumProblemAreas();
            boolean atLast =
                    _panel.getWidget().getDiagnosticsController().atLastProblemArea();
            return NumProblemAreas > 0 && !atLast;
        }
    }

    /**
     * The button to select the Last problem area
     */
    private class LastProblemButton
            extends SurfaceMeshWidgetIconButton {
        public LastProblemButton(SurfaceMeshWidgetPanel panel) {
            super("SkipToEnd.png",
                    SELECT_LAST_PROB,
                    panel);

            LastProblemAction buttonAction =
                    new LastProblemAction(_panel);

            setAction(buttonAction);
            setText("");
            setEnabled(false);
        }
    }

    /**
     * The button to select the Last problem area
     */
    private class LastProblemAction
            extends BrowseProblemAction {
        public LastProblemAction(SurfaceMeshWidgetPanel panel) {
            super(SELECT_LAST_PROB,
                    panel);
            addActionIcon("SkipToEnd.png");
        }

        public void actionPerformedSpecific(ActionEvent e) {
            _needsResetView = _resetView.isSelected();
            _panel.getWidget().getDiagnosticsController().selectLastProblemArea(_resetDisplayed.isSelected());
        }

        public boolean isEnabled() {
            int NumProblemAreas =
                    _panel.getWidget().getDiagnosticsController().getNumProblemAreas();
            boolean atLast =
                    _panel.getWidget().getDiagnosticsController().atLastProblemArea();
            return NumProblemAreas > 0 && !atLast;
        }
    }

    /**
     * called when the problem areas count changes
     */
    private class ProblemAreasChangeObserver
            extends NeoObserver {
        @Override
        public void update(NeoSubject subject, Object arg) {
            updateBrowseButtons();
        }
    }
}
