package star.meshing.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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

/**
 *  Common functionality for the browse buttons in the right-click dialog and 
 * widget panel
 */
public abstract class SurfaceMeshWidgetBrowseBase extends JPanel
{

    @StarField(value = "Select previous browse area")
    public static final String SELECT_PREV_PROB = Localizer.getField
        ("SELECT_PREV_PROB");

    @StarField(value = "Select next browse area")
    public static final String SELECT_NEXT_PROB = Localizer.getField
        ("SELECT_NEXT_PROB");

    @StarField(value = "Select last browse area")
    public static final String SELECT_LAST_PROB = Localizer.getField
        ("SELECT_LAST_PROB");

    @StarField(value = "Select first browse area")
    public static final String SELECT_FIRST_PROB = Localizer.getField
        ("SELECT_FIRST_PROB");

    @StarField(value = "Browse: ")
    public static final String BROWSE = Localizer.getField
        ("BROWSE");

    @StarField(value = "Reset View")
    public static final String RESET_VIEW_Q = Localizer.getField
        ("RESET_VIEW_Q"); 

    @StarField(value = "Reset view to current browse area")
    public static final String RESET_VIEW_TO_PROB_Q = Localizer.getField
        ("RESET_VIEW_TO_PROB_Q"); 

    @StarField(value = "Reset Displayed")
    public static final String RESET_DISPLAYED_Q = Localizer.getField
        ("RESET_DISPLAYED_Q"); 

    @StarField(value = "Show only neighborhood of current browse area")
    public static final String SHOW_NEIGHBORHOOD_Q = Localizer.getField
        ("SHOW_NEIGHBORHOOD_Q"); 

    /**
     * All four are created in makePanel during construction, so they are non-null once the
     * constructor returns.
     */
    protected FirstBrowseAreaButton _firstBrowseAreaButton = null;
    protected PreviousBrowseAreaButton _previousBrowseAreaButton = null;
    protected NextBrowseAreaButton _nextBrowseAreaButton = null;
    protected LastBrowseAreaButton _lastBrowseAreaButton = null;

    protected JCheckBox _resetView = null;

    protected JButton _resetDiagnosticsButton = null;

    /**
     * A pending request to reset the view. ResetViewObserver acts on it at the next poly data
     * refresh and then clears it, so the view is reset at most once per request.
     */
    protected boolean _needsResetView = false;

    protected JCheckBox _resetDisplayed = null;
    private BrowseAreasChangeObserver _browseAreasChangeObserver = null;
    private ResetViewObserver _resetViewObserver = null;

    /**
     * Starts true to match the initial selected state of _resetDisplayed. It holds the user's
     * choice while the check box is forced off, so enableResetDisplayed can restore it.
     */
    boolean _wasResetDisplayedSelected = true; 
    SurfaceMeshWidgetPanel _panel = null;
    boolean _vertical = false;

    /**
     * Constructor that takes a panel and whether the buttons should be 
     * vertically arranged.
     * 
     * @param panel The panel containing the buttons.
     * @param vertical If true, the buttons will be arranged vertically.
     */
    public SurfaceMeshWidgetBrowseBase(SurfaceMeshWidgetPanel panel, 
        boolean vertical)
    {
        // Both fields must be set before makePanel runs, because it reads _vertical and
        // getPanel().
        _panel = panel;

        _vertical = vertical;

        // makePanel calls the abstract setupBrowseButtons and addBrowseChangeObserver from inside
        // this constructor. Subclass overrides therefore run before the subclass's own field
        // initializers and constructor body, so they must not rely on subclass fields.
        makePanel();
    }

    /**
     * Returns the panel containing the buttons.
     * 
     * @return The SurfaceMeshWidgetPanel containing the browse buttons.
     */
    protected SurfaceMeshWidgetPanel getPanel()
    {
        return _panel;
    }

    /**
     * Returns the SurfaceMeshWidgetBase associated with this browse buttons
     * panel.
     * 
     * @return The SurfaceMeshWidgetBase associated with this panel.
     */
    protected SurfaceMeshWidgetBase getWidget()
    {
        // Requires a non-null panel passed to the constructor.
        return getPanel().getWidget();
    }

    /**
     * Interfaces to add and remove an observer which listens for changes in the
     * array of current browse areas.  These are implemented by subclasses.
     */
    public abstract void addBrowseChangeObserver(BrowseAreasChangeObserver o);

    /**
     * Implemented by subclasses.  This removes the observer which listens for
     * changes in the current browse areas.
     */
    public abstract void removeBrowseChangeObserver();

    /**
     * Implemented by subclasses.  This will initialize all the browse buttons.
     */
    public abstract void setupBrowseButtons();

    /**
     * Sets the enabled/disabled states for the browse buttons.
     */
    public abstract void updateBrowseButtons();
    /**
     * Subclass specific method for managing how keyboard shortcuts can be used
     * in controlling these buttons.
     */
    public abstract void addBrowseButtonKeyBindings();

    /**
     * Lays out the browse buttons and the reset check boxes, either
     * horizontally or vertically.
     */
    private void makePanel()
    {
        JPanel browsePanel = this;
        if (!_vertical)
            browsePanel.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        else
            browsePanel.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        // Center views by padding with glue.
        if (!_vertical)
            browsePanel.add(Box.createHorizontalGlue());

        // Create browse buttons
        _firstBrowseAreaButton = new FirstBrowseAreaButton(getPanel());
        _previousBrowseAreaButton = new PreviousBrowseAreaButton(getPanel());
        _nextBrowseAreaButton = new NextBrowseAreaButton(getPanel());
        _lastBrowseAreaButton = new LastBrowseAreaButton(getPanel());

        // Organize buttons
        JPanel h = NeoGui.createHorizontalBoxPanel();
        h.add(_firstBrowseAreaButton);
        h.add(_previousBrowseAreaButton);
        h.add(_nextBrowseAreaButton);
        h.add(_lastBrowseAreaButton);

        // Add browse buttons
        browsePanel.add(h);

        // If views are not toggled vertically, fill rest with glue
        if (!_vertical)
            browsePanel.add(Box.createHorizontalGlue());

        // Both check boxes start selected, so view and display resets are on by default.
        _resetView = new JCheckBox(RESET_VIEW_Q, true);
        _resetView.setToolTipText(RESET_VIEW_TO_PROB_Q);

        _resetDisplayed = new JCheckBox(RESET_DISPLAYED_Q, true);
        _resetDisplayed.setToolTipText(SHOW_NEIGHBORHOOD_Q);
        // JCheckBox.setSelected does not fire an ActionEvent, so only user clicks update the saved
        // state. The forced deselect in disableResetDisplayed leaves it untouched.
        _resetDisplayed.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                _wasResetDisplayedSelected = _resetDisplayed.isSelected();
            }
        });

        JPanel browseOptionsPanel = NeoGui.createVerticalBoxPanel();
        browseOptionsPanel.add(_resetView);
        browseOptionsPanel.add(_resetDisplayed);

        JPanel h2 = NeoGui.createHorizontalBoxPanel();
        h2.add(Box.createHorizontalGlue());
        h2.add(browseOptionsPanel);
        h2.add(Box.createHorizontalGlue());

        // Vertical layout separates the buttons from the check boxes with a strut instead of glue.
        if (_vertical)
            browsePanel.add(NeoGui.unrelatedVerticalStrut());

        browsePanel.add(h2);
        
        if (!_vertical)
            browsePanel.add(Box.createHorizontalGlue());

        // Runs after the four buttons exist, so subclasses can attach actions to them.
        setupBrowseButtons();

        // Add observer which will listen for changes to the current browse
        // areas.
        _browseAreasChangeObserver = new BrowseAreasChangeObserver();
        // The instance is kept in a field because removeBrowseChangeObserver takes no argument.
        // The subclass decides what to detach.
        addBrowseChangeObserver(_browseAreasChangeObserver);
        
    }

    /**
     * Methods to allow deselecting and disabling the "Reset Displayed"
     * checkbox.
     */
    public void disableResetDisplayed()
    {
        // The current state is saved before forcing it off. A second call without an enable in
        // between keeps the state saved by the first call.
        if (_resetDisplayed.isEnabled())
            _wasResetDisplayedSelected = _resetDisplayed.isSelected();
        _resetDisplayed.setSelected(false);
        _resetDisplayed.setEnabled(false);
    }

    /**
     * Method to enable, and select/deselect the reset displayed checkbox.
     */
    public void enableResetDisplayed()
    {
        // Restores the choice recorded by the last disable or user click. It is true if neither
        // has happened.
        _resetDisplayed.setSelected(_wasResetDisplayedSelected);
        _resetDisplayed.setEnabled(true);
    }

    /**
     * Method to install that _resetViewObserver instance.
     */
    void installResetViewObserver()
    {
        NeoSubject ns = getWidget().getDisplayController().
            getPolyDataRefreshedObservable();
            
        // Created lazily and then reused, so uninstallResetViewObserver deletes the same instance
        // that was added.
        if (_resetViewObserver == null)
            _resetViewObserver = new ResetViewObserver();

        ns.addObserver(_resetViewObserver);
    }

    /**
     * Method to uninstall the _resetViewObserver instance.
     */
    void uninstallResetViewObserver()
    {
        // If the observer was never installed there is nothing to remove. The instance is kept, so
        // a later install reuses it.
        if (_resetViewObserver != null)
        {
            NeoSubject observable = getWidget().getDisplayController().
                getPolyDataRefreshedObservable();
            observable.deleteObserver(_resetViewObserver);
        }
    }

    /*************************************************************************
     * 
     *  Browse buttons
     * 
     *************************************************************************/

    /**
     * Base action for all the browse buttons.
     */
    public abstract class BrowseAreaAction extends RepairDisplayAction
    {
        /**
         * Constructor which calls the super Constructor and disables the
         * action.
         * 
         * @param name The label for this button.
         * @param panel The panel to associate this button with.
         */
        public BrowseAreaAction(String name, SurfaceMeshWidgetPanel panel)
        {
            super(name, panel);
            // Every browse action starts disabled until the subclass enables it.
            setEnabled(false);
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
            // Default true; subclasses override this to tie enablement to the displayed counts.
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
    protected class FirstBrowseAreaButton extends SurfaceMeshWidgetIconButton
    {
        public FirstBrowseAreaButton(SurfaceMeshWidgetPanel panel)
        {
            super("SkipToStart.png", SELECT_FIRST_PROB, panel);
            // Buttons start disabled; updateBrowseButtons decides when they become usable.
            setEnabled(false);
        }
    }

    /**
     * Button when pressed skips to the set of current browse areas that 
     * precedes the set currently being displayed.
     */
    protected class PreviousBrowseAreaButton extends SurfaceMeshWidgetIconButton
    {
        public PreviousBrowseAreaButton(SurfaceMeshWidgetPanel panel)
        {
            super("StepBack.png", SELECT_PREV_PROB, panel);
            setEnabled(false);
        }
    }

    /**
     * Button when pressed skips to the set current browse areas that 
     * follows the set currently being displayed.
     */
    protected class NextBrowseAreaButton extends SurfaceMeshWidgetIconButton
    {
        public NextBrowseAreaButton(SurfaceMeshWidgetPanel panel)
        {
            super("StepForward.png", SELECT_NEXT_PROB, panel);
            setEnabled(false);
        }
    }

    /**
     * Button when pressed skips to the last set of current browse areas.
     */
    protected class LastBrowseAreaButton extends SurfaceMeshWidgetIconButton
    {
        public LastBrowseAreaButton(SurfaceMeshWidgetPanel panel)
        {
            super("SkipToEnd.png", SELECT_LAST_PROB, panel);
            setEnabled(false);
        }
    }

    /**
     * A NeoObserver instance which listens for changes to the currently browse
     * areas.  This is use to determine whether the buttons are enabled.
     */
    public class BrowseAreasChangeObserver extends NeoObserver
    {
        public void update(NeoSubject subject, Object arg)
        {
            // Any change to the browse areas re-evaluates which buttons are enabled.
            updateBrowseButtons();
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
            // Refreshes that were not preceded by a reset request leave the view alone. Clearing
            // the flag stops later redraws from moving the view again.
            if (_needsResetView)
            {
                getPanel().resetViewToSelected();
                _needsResetView = false;
            }
        }
    }
}
