/*
 * Builds a strip of four buttons that step through the diagnostics controller's problem areas
 * (first, previous, next, last), plus two checkboxes that shape each step. Each browse action
 * copies the Reset View checkbox into _needsResetView and passes the Reset Displayed checkbox to
 * the controller's select call. A ResetViewObserver, added to the display controller's poly data
 * refreshed subject by installResetViewObserver, then resets the view once on the next refresh. A
 * ProblemAreasChangeObserver, registered during construction and removed by
 * removeProblemAreasChangeObserver, updates which buttons are enabled whenever the problem areas
 * change.
 */
package star.meshing.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.SurfaceMeshWidgetDisplayController;

/**
 * Panel that holds buttons for browsing the problem areas in the surface mesh widget.
 */
public class SurfaceMeshWidgetBrowsePanel extends JPanel
{
    static public final @StarField("Select previous problem area") String SELECT_PREV_PROB = Localizer.getField("SELECT_PREV_PROB");
    static public final @StarField("Select next problem area") String SELECT_NEXT_PROB = Localizer.getField("SELECT_NEXT_PROB");
    static public final @StarField("Select last problem area") String SELECT_LAST_PROB = Localizer.getField("SELECT_LAST_PROB");
    static public final @StarField("Select first problem area") String SELECT_FIRST_PROB = Localizer.getField("SELECT_FIRST_PROB");
    static public final @StarField("Browse: ") String BROWSE = Localizer.getField("BROWSE");
    static public final @StarField("Reset View") String RESET_VIEW_Q = Localizer.getField("RESET_VIEW_Q");
    static public final @StarField("Reset view to current problem area") String RESET_VIEW_TO_PROB_Q = Localizer.getField("RESET_VIEW_TO_PROB_Q");
    static public final @StarField("Reset Displayed") String RESET_DISPLAYED_Q = Localizer.getField("RESET_DISPLAYED_Q");
    static public final @StarField("Show only neighborhood of current problem area") String SHOW_NEIGHBORHOOD_Q = Localizer.getField("SHOW_NEIGHBORHOOD_Q");
    /**
     * Assigned in makePanel; setupBrowseButtons and updateBrowseButtons call getAction on these,
     * so they work only after makePanel has created all four buttons.
     */
    FirstProblemButton  _firstProblemButton = null;
    PreviousProblemButton  _previousProblemButton = null;
    NextProblemButton  _nextProblemButton = null;
    LastProblemButton  _lastProblemButton = null;
    JCheckBox _resetView = null;
    JButton _resetDiagnosticsButton = null;
    /**
     * Set by every browse action from the Reset View checkbox and cleared by ResetViewObserver, so
     * a single browse step leads to at most one view reset.
     */
    boolean _needsResetView = false;
    JCheckBox _resetDisplayed = null;
    private ProblemAreasChangeObserver _problemAreasChangeObserver = null;
    private ResetViewObserver _resetViewObserver = null;
    /**
     * Holds the user's Reset Displayed choice so enableResetDisplayed can restore it after
     * disableResetDisplayed forced the box off; starts true to match the box's initial checked
     * state.
     */
    boolean _wasResetDisplayedSelected = true;
    SurfaceMeshWidgetPanel _panel = null;
    /**
     * Read only by makePanel, so it has to be set before makePanel runs; the two-argument
     * constructor assigns it first for that reason.
     */
    boolean _vertical = false;

    public SurfaceMeshWidgetBrowsePanel(SurfaceMeshWidgetPanel panel) {
        _panel = panel;
        makePanel();
    }

    public SurfaceMeshWidgetBrowsePanel(SurfaceMeshWidgetPanel panel, boolean vertical) {
        _panel = panel;
        _vertical = vertical;
        makePanel();
    }

    private SurfaceMeshWidgetPanel getPanel() { return _panel; }
    private SurfaceMeshWidgetBase getWidget() { return getPanel().getWidget(); }

    /**
     * In horizontal mode, glue goes before the button row, between the rows and after the options,
     * so the groups spread across the width; in vertical mode only a strut separates the buttons
     * from the options.
     */
    private void makePanel() {
        JPanel browsePanel = this;
        if(!_vertical)
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        else
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        if (!_vertical)
            browsePanel.add(Box.createHorizontalGlue());

        _firstProblemButton = new FirstProblemButton(getPanel());
        _previousProblemButton = new PreviousProblemButton(getPanel());
        _nextProblemButton = new NextProblemButton(getPanel());
        _lastProblemButton = new LastProblemButton(getPanel());
        
        JPanel h = NeoGui.createHorizontalBoxPanel();
        h.add(_firstProblemButton);
        h.add(_previousProblemButton);
        h.add(_nextProblemButton);
        h.add(_lastProblemButton);
        browsePanel.add(h);

        if (!_vertical)
            browsePanel.add(Box.createHorizontalGlue());
        
        // Both checkboxes start checked, so by default browsing resets the view and limits the
        // display.
        _resetView = new JCheckBox(RESET_VIEW_Q, true);
        _resetView.setToolTipText(RESET_VIEW_TO_PROB_Q);
        _resetDisplayed = new JCheckBox(RESET_DISPLAYED_Q, true);
        _resetDisplayed.setToolTipText(SHOW_NEIGHBORHOOD_Q);

        // Keeps the saved state in step with user clicks; without it, enableResetDisplayed would
        // restore whatever value was saved last rather than the user's latest choice.
        _resetDisplayed.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (_resetDisplayed.isSelected())
                    _wasResetDisplayedSelected = true;
                else
                    _wasResetDisplayedSelected = false;
            }
        });
        JPanel browseOptionsPanel = NeoGui.createVerticalBoxPanel();
        browseOptionsPanel.add(_resetView);
        browseOptionsPanel.add(_resetDisplayed);
        JPanel h2 = NeoGui.createHorizontalBoxPanel();
        h2.add(Box.createHorizontalGlue());
        h2.add(browseOptionsPanel);
        h2.add(Box.createHorizontalGlue());
        if (_vertical)
            browsePanel.add(NeoGui.unrelatedVerticalStrut());
        browsePanel.add(h2);

        if (!_vertical)
            browsePanel.add(Box.createHorizontalGlue());
        
        // Sets the initial enabled state from the problem-area count; it has to follow the button
        // creation above because it dereferences all four buttons.
        setupBrowseButtons();
        _problemAreasChangeObserver = new ProblemAreasChangeObserver();
        // The observer stays registered on the diagnostics controller until
        // removeProblemAreasChangeObserver is called.
        getWidget().getDiagnosticsController().getProblemAreasChangedObservable().addObserver(_problemAreasChangeObserver);
    }

    /**
     * Saves the checkbox state before unchecking it. A second call without an enable in between
     * keeps the state saved by the first call.
     */
    public void disableResetDisplayed() {
        if (_resetDisplayed.isEnabled())
            _wasResetDisplayedSelected = _resetDisplayed.isSelected();
        // The browse actions read isSelected, so while the box is forced off every browse step
        // passes false to the controller.
        _resetDisplayed.setSelected(false);
        _resetDisplayed.setEnabled(false);
    }

    public void enableResetDisplayed() {
        // Example: the user unchecks the box, disableResetDisplayed saves false, and this line
        // restores it unchecked rather than checked.
        _resetDisplayed.setSelected(_wasResetDisplayedSelected);
        _resetDisplayed.setEnabled(true);
    }
    /**
     * Base for the four browse actions: it reports display-based enablement as always true and
     * ignores display and selection updates, so each action's enablement comes only from its own
     * isEnabled and the setEnabled calls in this panel.
     */
    private abstract class BrowseProblemAction extends RepairDisplayAction
    {
        public BrowseProblemAction(String name, SurfaceMeshWidgetPanel panel)
        {
            super(name, panel);
            // Actions start disabled until setupBrowseButtons or updateBrowseButtons enables them
            // from the problem-area count.
            setEnabled(false);
        }

        @Override
        public boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
            return true;
        }

        @Override
        public void updateAfterDisplayChange(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
        }

        @Override
        public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
        }
    }

    /**
     * setAction copies the action's name into the button text, so setText("") afterwards leaves an
     * icon-only button.
     */
    private class FirstProblemButton extends SurfaceMeshWidgetIconButton {
        public FirstProblemButton(SurfaceMeshWidgetPanel panel) {
            super("SkipToStart.png", SELECT_FIRST_PROB, panel);
            FirstProblemAction buttonAction = new FirstProblemAction(getPanel());
            setAction(buttonAction);
            setText("");
            setEnabled(false);
        }
    }
    
    private class FirstProblemAction extends BrowseProblemAction
    {
        public FirstProblemAction(SurfaceMeshWidgetPanel panel) {
            super(SELECT_FIRST_PROB, panel);
            // The Up arrow jumps to the first problem area.
            addKeyBinding(KeyEvent.VK_UP, 0, true);
            addActionIcon("SkipToStart.png");
        }
        
        @Override
        public void actionPerformedSpecific(ActionEvent e) {
            // The flag is set before the selection call, so it is already in place when that
            // selection leads to a poly data refresh that reaches ResetViewObserver.
            _needsResetView = _resetView.isSelected();
            getWidget().getDiagnosticsController().selectFirstProblemArea(_resetDisplayed.isSelected());
        }

        @Override
        public boolean isEnabled() {
            // Enablement is recomputed from the controller on each query. Example: 5 areas and
            // already at the first gives false; 0 areas gives false whatever the position.
            int NumProblemAreas = getWidget().getDiagnosticsController().getNumProblemAreas();
            boolean atFirst = getWidget().getDiagnosticsController().atFirstProblemArea();
            return (NumProblemAreas > 0 && !atFirst);
        }
    }

    private class PreviousProblemButton extends SurfaceMeshWidgetIconButton {
        public PreviousProblemButton(SurfaceMeshWidgetPanel panel) {
            super("StepBack.png", SELECT_PREV_PROB, panel);
            PreviousProblemAction buttonAction = new PreviousProblemAction(getPanel());
            setAction(buttonAction);
            setText("");
            setEnabled(false);
        }
    }
    private class PreviousProblemAction extends BrowseProblemAction
    {
        public PreviousProblemAction(SurfaceMeshWidgetPanel panel) {
            super(SELECT_PREV_PROB, panel);
            // The Left arrow steps back one problem area.
            addKeyBinding(KeyEvent.VK_LEFT, 0, true);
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
            // Same rule as the first-area action: stepping back is refused at the first area or
            // when no areas exist.
            return (NumProblemAreas > 0 && !atFirst);
        }
    }
    
    private class NextProblemButton extends SurfaceMeshWidgetIconButton {
        public NextProblemButton(SurfaceMeshWidgetPanel panel) {
            super("StepForward.png", SELECT_NEXT_PROB, panel);
            NextProblemAction buttonAction = new NextProblemAction(getPanel());
            setAction(buttonAction);
            setText("");
            setEnabled(false);
        }
    }
    
    private class NextProblemAction extends BrowseProblemAction
    {
        public NextProblemAction(SurfaceMeshWidgetPanel panel) {
            super(SELECT_NEXT_PROB, panel);
            // The Right arrow steps forward one problem area.
            addKeyBinding(KeyEvent.VK_RIGHT, 0, true);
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
            // Example: 3 areas and currently at the last one gives false, so the button cannot
            // step past the end.
            return (NumProblemAreas > 0 && !atLast);
        }
    }
    
    private class LastProblemButton extends SurfaceMeshWidgetIconButton {
        public LastProblemButton(SurfaceMeshWidgetPanel panel) {
            super("SkipToEnd.png", SELECT_LAST_PROB, panel);
            LastProblemAction buttonAction = new LastProblemAction(getPanel());
            setAction(buttonAction);
            setText("");
            setEnabled(false);
        }
    }
    
    private class LastProblemAction extends BrowseProblemAction
    {
        public LastProblemAction(SurfaceMeshWidgetPanel panel) {
            super(SELECT_LAST_PROB, panel);
            // The Down arrow jumps to the last problem area.
            addKeyBinding(KeyEvent.VK_DOWN, 0, true);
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
            return (NumProblemAreas > 0 && !atLast);
        }
    }
    /**
     * Detaches the observer added in makePanel; until this runs, problem-area changes keep
     * updating these buttons.
     */
    public void removeProblemAreasChangeObserver() {
        getWidget().getDiagnosticsController().getProblemAreasChangedObservable().deleteObserver(_problemAreasChangeObserver);
    }
    private class ProblemAreasChangeObserver extends NeoObserver {
        @Override
        public void update(NeoSubject subject, Object arg) {
            updateBrowseButtons();
        }
    }
    /**
     * Coarser than updateBrowseButtons because it ignores position. Example: with 2 areas and the
     * first one current, this enables all four buttons, while updateBrowseButtons would disable
     * First and Previous.
     */
    public final void setupBrowseButtons() {
        if (getWidget().getDiagnosticsController().getNumProblemAreas() > 0){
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
     * Adds the same arrow-key bindings as the action constructors; each cast requires the button's
     * action to be a BasicAction.
     */
    public void addBrowseButtonKeyBindings() {
        ((BasicAction)_firstProblemButton.getAction()).addKeyBinding(KeyEvent.VK_UP, 0, true);
        ((BasicAction)_previousProblemButton.getAction()).addKeyBinding(KeyEvent.VK_LEFT, 0, true);
        ((BasicAction)_nextProblemButton.getAction()).addKeyBinding(KeyEvent.VK_RIGHT, 0, true);
        ((BasicAction)_lastProblemButton.getAction()).addKeyBinding(KeyEvent.VK_DOWN, 0, true);
    }
    /**
     * Runs on every problem-areas change. Example: 4 areas with the last one current enables First
     * and Previous and disables Next and Last.
     */
    private void updateBrowseButtons() {
        int NumProblemAreas = getWidget().getDiagnosticsController().getNumProblemAreas();
        boolean atFirst = getWidget().getDiagnosticsController().atFirstProblemArea();
        boolean atLast = getWidget().getDiagnosticsController().atLastProblemArea();
        
        _firstProblemButton.getAction().setEnabled((NumProblemAreas > 0 && !atFirst));
        _previousProblemButton.getAction().setEnabled((NumProblemAreas > 0 && !atFirst));
        _nextProblemButton.getAction().setEnabled((NumProblemAreas > 0 && !atLast));
        _lastProblemButton.getAction().setEnabled((NumProblemAreas > 0 && !atLast));
    }

    /**
     * Fires on each poly data refresh but resets the view only when a browse step asked for it,
     * then clears the flag so unrelated refreshes leave the view alone.
     */
    private class ResetViewObserver extends NeoObserver {
        ResetViewObserver() {
        }
        @Override
        public void update(NeoSubject subject, Object arg) {
            if (_needsResetView) {
                getPanel().resetViewToSelected();
                _needsResetView = false;
            }
        }
    }

    void installResetViewObserver() {
        SurfaceMeshWidgetDisplayController dc = getWidget().getDisplayController();
        // Without a display controller there is nothing to observe, so no observer is created or
        // added.
        if(dc == null)
            return;
        NeoSubject ns = dc.getPolyDataRefreshedObservable();
        // One instance is kept and reused so uninstallResetViewObserver can remove the same object
        // that was added.
        if (_resetViewObserver == null) 
            _resetViewObserver = new ResetViewObserver();
        ns.addObserver(_resetViewObserver);
    }

    void uninstallResetViewObserver() {
        // Skips removal if no observer was ever created; otherwise it needs getDisplayController
        // to return non-null here.
        if (_resetViewObserver != null) {
            NeoSubject observable = (getWidget().getDisplayController().getPolyDataRefreshedObservable());
            observable.deleteObserver(_resetViewObserver);
        }
    }
}
