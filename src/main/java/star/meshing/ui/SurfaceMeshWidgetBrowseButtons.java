package star.meshing.ui;

import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetBase;

/**
 * Right-click dialog "browse" and "reset" buttons.
 * <p>
 * Browse buttons : click to skip to the first, previous, next or last row.
 * <p>
 * Reset buttons: check boxes controlling whether the view and the displayed
 * entities are reset to the current browse area.
 */
public abstract class SurfaceMeshWidgetBrowseButtons extends JPanel
{
    @StarField(value = "Select previous row")
    public static final String SELECT_PREV_ROW = Localizer.getField
        ("SELECT_PREV_ROW");

    @StarField(value = "Select next row")
    public static final String SELECT_NEXT_ROW = Localizer.getField
        ("SELECT_NEXT_ROW");

    @StarField(value = "Select last row")
    public static final String SELECT_LAST_ROW = Localizer.getField
        ("SELECT_LAST_ROW");

    @StarField(value = "Select first row")
    public static final String SELECT_FIRST_ROW = Localizer.getField
        ("SELECT_FIRST_ROW");

    @StarField(value = "Reset View")
    public static final String RESET_VIEW = Localizer.getField
        ("RESET_VIEW"); 

    @StarField(value = "Reset view to current browse area")
    public static final String RESET_VIEW_TIP = Localizer.getField
        ("RESET_VIEW_TIP"); 

    @StarField(value = "Reset Displayed")
    public static final String RESET_DISPLAYED = Localizer.getField
        ("RESET_DISPLAYED"); 

    @StarField(value = "Show only neighborhood of current browse area")
    public static final String RESET_DISPLAYED_TIP = Localizer.getField
        ("RESET_DISPLAYED_TIP"); 

    protected FirstBrowseButton _firstBrowseButton = null;
    protected PreviousBrowseButton _previousBrowseButton = null;
    protected NextBrowseButton _nextBrowseButton = null;
    protected LastBrowseButton _lastBrowseButton = null;
    private SurfaceMeshWidgetPanel _panel = null;
    private boolean _vertical = false;

    protected JCheckBox _resetView = null;

    protected boolean _needsResetView = false;
    /**
     * Shared by install and uninstall; null until the first install.
     */
    protected ResetViewObserver _resetViewObserver = null;
    protected JCheckBox _resetDisplayed = null;

    /**
     * A snapshot of the Reset Displayed check box, separate from the check box itself. Later
     * clicks do not change it until the next browse action.
     */
    private boolean _resetDisplay = false;

    /**
     * SurfaceMeshWidgetBrowseButtons constructor
     * 
     * @param panel the surface mesh widget panel
     * @param vertical whether the browse buttons should be laid out vertically
     */
    public SurfaceMeshWidgetBrowseButtons(SurfaceMeshWidgetPanel panel,
        boolean vertical)
    {
        _panel = panel;
        _vertical = vertical;
        // makePanel calls the overridable getResetViewTip. An override runs before the subclass's
        // fields are initialized and must not depend on them.
        makePanel();
    }

    /**
     * Returns the panel containing the buttons.
     * 
     * @return the surface mesh widget panel
     */
    public SurfaceMeshWidgetPanel getPanel()
    {
        return _panel;
    }

    /**
     * Returns the widget associated with this button panel.
     * 
     * @return surface mesh widget
     */
    public SurfaceMeshWidgetBase getWidget()
    {
        return getPanel().getWidget();
    }

    /**
     * Implemented by subclasses to define the actions of the browse buttons.
     */
    public abstract void defineButtonActions();

    /**
     * Subclass specific method for updating browse button states.
     */
    public abstract void updateBrowseButtonStates();

    /**
     * Subclass specific method for managing how keyboard shortcuts can be used
     * in controlling these buttons.
     */
    public abstract void addBrowseButtonKeyBindings();

    /**
     * Method return label to be used with the "Reset Views" tool tip.
     * 
     * @return label to be used with the "Reset Views" tool tip.
     */
    public String getResetViewTip()
    {
        return RESET_VIEW_TIP;
    }

    /**
     * Lays out the browse buttons followed by the reset check boxes, either
     * horizontally or vertically.
     */
    private final void makePanel()
    {
        JPanel browsePanel = this;
        if (!_vertical)
            browsePanel.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        else
            browsePanel.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Create browse buttons
        _firstBrowseButton = new FirstBrowseButton(getPanel());
        _previousBrowseButton = new PreviousBrowseButton(getPanel());
        _nextBrowseButton = new NextBrowseButton(getPanel());
        _lastBrowseButton = new LastBrowseButton(getPanel());

        // Organize buttons
        JPanel h = NeoGui.createHorizontalBoxPanel();
        h.add(_firstBrowseButton);
        h.add(_previousBrowseButton);
        h.add(_nextBrowseButton);
        h.add(_lastBrowseButton);

        // Add browse buttons
        browsePanel.add(h);

        // Both check boxes start selected, but nothing reads them until a browse action snapshots
        // them.
        _resetView = new JCheckBox(RESET_VIEW, true);
        // Uses the overridable getter rather than the constant, so subclasses can supply a
        // different tooltip.
        _resetView.setToolTipText(this.getResetViewTip());

        _resetDisplayed = new JCheckBox(RESET_DISPLAYED, true);
        _resetDisplayed.setToolTipText(RESET_DISPLAYED_TIP);
        JPanel browseOptionsPanel = NeoGui.createVerticalBoxPanel();
        browseOptionsPanel.add(_resetView);
        browseOptionsPanel.add(_resetDisplayed);
        // A small fixed gap between the buttons and the check boxes in either orientation.
        if (!_vertical)
            browsePanel.add(NeoGui.relatedHorizontalStrut());
        else
            browsePanel.add(NeoGui.relatedVerticalStrut());
        browsePanel.add(browseOptionsPanel);
    }

    /**
     * Method to install the _resetViewObserver instance.
     */
    void installResetViewObserver()
    {
        NeoSubject ns = getWidget().getDisplayController().
            getPolyDataRefreshedObservable();

        // Created once and reused, so uninstall removes the same instance that was added.
        if (_resetViewObserver == null)
            _resetViewObserver = new ResetViewObserver();

        ns.addObserver(_resetViewObserver);
    }

    /**
     * Method to uninstall the _resetViewObserver instance.
     */
    void uninstallResetViewObserver()
    {
        // A no-op if the observer was never installed. The instance is kept for a later install.
        if (_resetViewObserver != null)
        {
            NeoSubject observable = getWidget().
                getDisplayController().getPolyDataRefreshedObservable();
            observable.deleteObserver(_resetViewObserver);
        }
    }

    /**
     * Determines whether the entities neighboring the current browse area
     * should or should not be reset based on whether the Reset Display check 
     * box is selected.
     * 
     * @return boolean reset current display
     */
    public boolean getResetDisplayed()
    {
        // Returns the snapshot taken at the last browse action or set by setResetDisplayed, not
        // the live check box. It is false until one of those runs, even though the check box
        // starts selected.
        return _resetDisplay;
    }

    /**
     * Determines whether the entities neighboring the current browse area
     * are to be reset based on whether the reset display boolean is true.
     * 
     * @param s boolean indicating whether the neighborhood entities are reset
     */
    public void setResetDisplayed(boolean s)
    {
        _resetDisplay = s;
    }

    /*************************************************************************
     * 
     *  Browse buttons
     * 
     *************************************************************************/

    /**
     * Base action for all the browse buttons.
     */
    public abstract class BrowseAction extends RepairDisplayAction
    {
        /**
         * Constructor which calls the super Constructor and disables the
         * action.
         * 
         * @param name The label for this button.
         * @param panel Panel
         */
        public BrowseAction(String name, SurfaceMeshWidgetPanel panel)
        {
            super(name, panel);
            // Browse actions start disabled until a subclass enables them.
            setEnabled(false);
        }

        /**
         * Records the states of the "Reset View" and "Reset Displayed" check
         * boxes for the browse step.
         */
        public void actionPerformedSpecific(final ActionEvent evt)
        {
            // The check box states are captured at the moment of the browse step. _needsResetView
            // is then consumed once by ResetViewObserver on the next poly data refresh, so the
            // view resets only after the new area is drawn.
            _needsResetView = _resetView.isSelected();
            _resetDisplay = _resetDisplayed.isSelected();
        }

        /**
         * This method is called in updateAfterDisplayChange in the base class.
         * As subclasses are created, they should provide their own 
         * implementations of this method as it pertains to their particular
         * button.  This is typically when you will want to enable/disable
         * their buttons.
         * 
         * @param numFaces The current number of faces displayed after the 
         * state change.
         * @param numEdges The current number of edges displayed after the 
         * state change.
         * @param numVertices The current number of vertices displayed after
         * the state change.
         * @return Always returns true and should be overridden by you to 
         * control the enabled state of you button.
         */
        public boolean isEnabledByDisplayed(int numFaces, int numEdges,
            int numVertices)
        {
            // Default true; subclasses override this to enable or disable their button from the
            // displayed counts.
            return true;
        }

        /**
         * This method, as with the isEnabledByDisplayed, is overridden to do 
         * general button features.  Normally, you will do specific button 
         * management in the isEnabledByDisplayed method
         * 
         * @param numDisplayedFaces The current number of faces displayed after 
         * the state change.
         * @param numDisplayedEdges The current number of edges displayed after 
         * the state change.
         * @param numDisplayedVertices The current number of vertices displayed 
         * after the state change.
         */
        public void updateAfterDisplayChange(int numDisplayedFaces,
            int numDisplayedEdges, int numDisplayedVertices)
        {
        }

        /**
         * Does nothing; selection changes do not affect the browse actions.
         */
        public void updateAfterSelectionChange(int numSelectedFaces,
            int numSelectedEdges, int numSelectedVertices)
        {
        }
    }

    /**
     * Button when pressed skips to the first set of current browse areas.
     */
    protected class FirstBrowseButton extends SurfaceMeshWidgetIconButton
    {

        /**
         * Constructor
         * @param panel Panel
         */
        public FirstBrowseButton(SurfaceMeshWidgetPanel panel)
        {
            super("SkipToStart.png", SELECT_FIRST_ROW, panel);
            // Buttons start disabled; updateBrowseButtonStates decides when they become usable.
            setEnabled(false);
        }
    }

    /**
     * Button when pressed skips to the set of current browse areas that 
     * precedes the set currently being displayed.
     */
    protected class PreviousBrowseButton extends SurfaceMeshWidgetIconButton
    {

        /**
         * Constructor
         * @param panel panel
         */
        public PreviousBrowseButton(SurfaceMeshWidgetPanel panel)
        {
            super("StepBack.png", SELECT_PREV_ROW, panel);
            setEnabled(false);
        }
    }

    /**
     * Button when pressed skips to the set current browse areas that 
     * follows the set currently being displayed.
     */
    protected class NextBrowseButton extends SurfaceMeshWidgetIconButton
    {

        /**
         * Constructor
         * @param panel panel
         */
        public NextBrowseButton(SurfaceMeshWidgetPanel panel)
        {
            super("StepForward.png", SELECT_NEXT_ROW, panel);
            setEnabled(false);
        }
    }

    /**
     * Button when pressed skips to the last set of current browse areas.
     */
    protected class LastBrowseButton extends SurfaceMeshWidgetIconButton
    {

        /**
         * Constructor
         * @param panel panel
         */
        public LastBrowseButton(SurfaceMeshWidgetPanel panel)
        {
            super("SkipToEnd.png", SELECT_LAST_ROW, panel);
            setEnabled(false);
        }
    }

    /**
     * An observer of poly data refreshes used to only reset the view AFTER the 
     * desiredly drawn browse area has been drawn.
     */
    private class ResetViewObserver extends NeoObserver
    {
        /**
         * ResetViewObserver Constructor.
         */
        ResetViewObserver()
        {
        }

        /**
         * When an entity has been selected and drawn, the view is reset to the
         * selection if a view reset is pending.
         * 
         * @param subject The subject which has notified us of this update.
         * @param arg The notification argument.
         */
        public void update(NeoSubject subject, Object arg)
        {
            // Acts only when a browse step requested a view reset. Clearing the flag keeps later
            // redraws from moving the view.
            if (_needsResetView)
            {
                getPanel().resetViewToSelected();
                _needsResetView = false;
            }
        }
    }
}
