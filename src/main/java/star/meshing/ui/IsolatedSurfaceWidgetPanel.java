package star.meshing.ui;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.IsolatedSurfaceDiagnosticsController;

/**
 * Isolated Surface Options Panel that shows iso surfaces for the surface mesh.
 *
 */
public class IsolatedSurfaceWidgetPanel extends RepairOptionsPanelBase
{
    /** Field for Localized strings */
    @StarField("Edit Connected Surfaces Options")
    public static final String EDIT_SURFACES_OPTIONS = Localizer.getField("EDIT_SURFACES_OPTIONS");

    /** Field for Localized strings */
    @StarField("Edit Connected Surfaces")
    public static final String REMOVE_ISO_SURF = Localizer.getField("REMOVE_ISO_SURF");

    /** The IsolatedSurfaceDiagnosticsPanel being used for UI */
    private IsolatedSurfaceDiagnosticsPanel _diagnosticsPanel;

    /** The observer which tracks if we have new data after a refresh **/
    private IsolatedSurfacesChangeObserver _isolatedSurfaceChangeObserver;

    /**
     * Constructor.
     *
     * @param panel
     */
    public IsolatedSurfaceWidgetPanel(SurfaceMeshRepairPanel panel)
    {
        // Observers are registered before makePanel builds the diagnostics panel. The observer
        // calls into _diagnosticsPanel, so it must not fire before makePanel has run.
        super(panel);
        _diagnosticsPanel = null;
        _isolatedSurfaceChangeObserver = null;
        setObservers();
        makePanel();
    }

    /**
     * Construct the panel.
     */
    public final void makePanel()
    {
        // getContent returns the panel created here, and every other method in this class forwards
        // to it.
        _diagnosticsPanel = new IsolatedSurfaceDiagnosticsPanel(getPanel());
        add(_diagnosticsPanel);
    }

    /**
     * @return the Diagnostics panel with Iso Surface tree on it
     */
    public IsolatedSurfaceDiagnosticsPanel getContent()
    {
        return _diagnosticsPanel;
    }

    @Override
    public String getName()
    {
        return EDIT_SURFACES_OPTIONS;
    }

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
     * Detaches the iso-surface change observer from the controller when the mode closes.
     */
    @Override
    public void onClose()
    {
        IsolatedSurfaceDiagnosticsController isoCont = getPanel().getWidget().getIsoSurfDiagnosticsController();
        isoCont.getIsoSurfacesChangedObservable().deleteObserver(_isolatedSurfaceChangeObserver);
    }

    @Override
    public void onApply() { }

    /**
     * Set observers for the iso surfaces.
     */
    private void setObservers()
    {
        // The observer is attached to the controller's iso-surface observable, so it is notified
        // when the isolated-surface data changes after a refresh.
        IsolatedSurfaceDiagnosticsController isoCont = getPanel().getWidget().getIsoSurfDiagnosticsController();

        _isolatedSurfaceChangeObserver = new IsolatedSurfacesChangeObserver();
        isoCont.getIsoSurfacesChangedObservable().addObserver(_isolatedSurfaceChangeObserver);
    }

    @Override
    public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
        _diagnosticsPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
    }

    /**
     * Updates the panel for changes in iso-surfaces.
     */
    private void updatePanelForIsolatedSurfaceChange()
    {
        // The up-to-date flag is read from the controller when the notification arrives, not
        // cached, so the panel reflects the controller's current state.
        boolean upToDate = getPanel().getWidget().getIsoSurfDiagnosticsController().isUpToDate();
        _diagnosticsPanel.updatePanelForIsolatedSurfaceChange(upToDate);
    }

    /**
     * Disable the repair mode
     */
    public void disableRepairMode()
    {
        setIsolatedSurfaceModeActive(false);
    }

    /**
     * Enable the repair mode
     */
    public void enableRepairMode()
    {
        setIsolatedSurfaceModeActive(true);
    }

    /**
     * Sets the local control flow to active or non-active
     * @param isActive
     */
    private void setIsolatedSurfaceModeActive(boolean isActive)
    {
        _diagnosticsPanel.setIsolatedSurfaceModeActive(isActive);
    }

    /**
     * Class which observes changes to the isolated surfaces.
     */
    private class IsolatedSurfacesChangeObserver extends NeoObserver
    {
        /**
         * Runs on every change notification, whatever the subject or argument.
         */
        @Override
        public void update(NeoSubject subject, Object arg)
        {
            updatePanelForIsolatedSurfaceChange();
        }
    }
}
