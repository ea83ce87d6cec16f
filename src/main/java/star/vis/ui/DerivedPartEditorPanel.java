package star.vis.ui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.CsoKeyProvider;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.CoordinateSystemManager;
import star.common.FilterModel;
import star.common.Part;
import star.common.PartGroup;
import star.common.PartsProviderUtilities;
import star.common.Simulation;
import star.common.ui.PartSelectorPanel;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.common.ui.SnapTargetSelectionPanel;
import star.coremodule.StarBeanNode;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Displayer;
import star.vis.DisplayerManager;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * <p>
 * Provides part editor support to derived parts (IsoSurface, Plane Section,
 * etc.)
 * </p>
 */
public abstract class DerivedPartEditorPanel extends PartEditorPanel {
    @StarField(value = "No input parts selected.")
    private static final String ERROR_NO_INPUT_PARTS = Localizer.getField("ERROR_NO_INPUT_PARTS");

    /** UI elements. */
    protected SelectDisplayerPanel _panDisplaySelect = null;

    protected Simulation _sim;

    protected CoordinateSystem _csysLaboratory;

    protected Displayer _pd = null;

    protected boolean _inControlUpdate, _inWidgetUpdate;

    protected Vector<Part> _vctPartsCreated;

    protected PartSelectorPanel _panInputParts;

    private SelectDisplayerDialog _dlgDisplayerSpecify;
    private CoordinateSystemManager _mngrCoordinateSystems;

    private Vector _currentParts = new Vector();

    protected SelectorDescriptor _dscptSnapTargets;
    protected SnapTargetSelectionPanel _panSnapTarget;

    private ChangeEventHandler _hndlrChange;

    /**
     * Subclasses must set _dscptSnapTargets before calling buildUI, because buildUI passes it to
     * the snap target panel. The constructor only caches the simulation, its lab coordinate system
     * and the change handler.
     */
    protected DerivedPartEditorPanel(Simulation sim) {
        _sim = sim;
        _mngrCoordinateSystems = _sim.getCoordinateSystemManager();
        _hndlrChange = new ChangeEventHandler();

        _csysLaboratory = _mngrCoordinateSystems.getLabCoordinateSystem();
        _vctPartsCreated = new Vector<Part>();
    }

    /**
     * <p>
     * Builds the UI known to all creators/editors.
     * </p>
     */
    protected final void buildUI() {
        // The vertical order is: input parts, snap targets, subclass parameters, then displayer
        // choice. createParametersPanel runs after the shared panels exist, so it may refer to
        // them.
        _panInputParts = new PartSelectorPanel();
        _panSnapTarget = new SnapTargetSelectionPanel(_dscptSnapTargets);
        _panSnapTarget.addChangeListener(_hndlrChange);
        // Stays hidden until setScene receives a non-null scene.
        _panSnapTarget.setVisible(false);
        _panDisplaySelect = new SelectDisplayerPanel(getDisplayerPrefix());

        JPanel panParams = createParametersPanel();

        NeoGui.setVerticalLayout(this, 6);
        add(_panInputParts);
        add(_panSnapTarget);
        add(panParams);
        add(_panDisplaySelect);
    }

    /**
     * @return The extracted prefix used to generate default names of displayers
     *         created to contain the parts.
     */
    protected abstract String getDisplayerPrefix();

    /**
     * <p>
     * Creates the UI elements specific to the type of part creator or editor
     * which extends this interface.
     * </p>
     */
    protected abstract JPanel createParametersPanel();

    /**
     * <p>
     * Query the user with a dialog whose purpose is to allow them to indicate
     * in which displayer they'd like the tobe-created-or-edited part placed.
     * 
     * @param mngr
     *            The displayer manager from the current Scene.
     * @param strDefaultName
     *            The default name of a new displayer should the user decide to
     *            create one.
     * @return The user selected displayer or null if none.
     */
    protected final Displayer queryDisplayer(DisplayerManager mngr,
            String strDefaultName) {
        // Created on first use and reused by later calls.
        if (_dlgDisplayerSpecify == null) {
            _dlgDisplayerSpecify = new SelectDisplayerDialog();
        }
        return _dlgDisplayerSpecify.selectDisplayer(mngr, strDefaultName);
    }

    /**
     * <p>
     * Locates the first displayer containing the referenced part in the
     * enumeration returned by the scene displayer manager.
     * </p>
     * 
     * @param mngr
     *            Current scene's displayer manager.
     * @param part
     *            Part to locate in a displayer.
     * @return The displayer containing the referenced part or null if none.
     */
    protected final Displayer findDisplayerForPart(DisplayerManager mngr,
            Part part) {
        Displayer dspl = null;

        // Displayer existing containing this part?
        Collection<Displayer> clctn = mngr.getDisplayersContaining(part);

        // When several displayers hold the part, only the first in the manager's order is used.
        if (!clctn.isEmpty()) {
            dspl = clctn.iterator().next();
        }

        return dspl;
    }

    /**
     * <p>
     * Sets the scene and loads the existing part (if any) into it.
     * </p>
     */
    public void setScene(Scene scene) {
        // Complete load of the existing part in the scene (if any).
        _pd = null;
        // Cleared before super.setScene so that a null scene leaves no displayer or creator group
        // from the previous scene.
        _creatorGroup = null;
        super.setScene(scene);

        if (_scene != null) {
            _creatorGroup = _scene.getCreatorGroup();
            showBusyLabel(true);

            DisplayerManager mngrDsply = _scene.getDisplayerManager();
            _panDisplaySelect.update(mngrDsply);

            Part part = getSource();

            // A new part always goes to the scene's creator displayer, so the user is not asked.
            if (part == null) {
                _pd = _scene.getCreatorDisplayer();
            } else {
                // Displayer existing containing this part?
                _pd = findDisplayerForPart(mngrDsply, part);

                // The user is asked only when no existing displayer holds the edited part. The
                // dialog may still yield null.
                if (_pd == null) {
                    // Submit a dialog to the user to discover the desired
                    // displayer.
                    _pd = queryDisplayer(mngrDsply, getDisplayerPrefix());
                }

                if (_pd != null) {
                    // Make sure the displayer is not transparent.
                    _pd.makeTransparent(false);

                    // For the sake of arguments, assume that the displayer
                    // has been previously initialized (in which case this
                    // will succeed)
                    _pd.initialize();

                    // The check keeps the part from being added twice to the same displayer.
                    if (!_pd.hasPart(part)) {
                        // We didn't create this part ourselves. We will need
                        // this part in this displayer to visualize our part
                        // creator's changes.
                        _pd.addPart(part);
                    }
                }
            }

            // Load in the input parts.
            if (part == null) {
                // For a new part the creator group is seeded with all region parts.
                // getInitialInputParts returns these by default.
                _creatorGroup.setObjects(PartsProviderUtilities
                        .getRegionParts(_sim));
            }

            if (_pd == null) {
                _panDisplaySelect.setNoDisplayer();
            }

            initInputPartsList();
            _panSnapTarget.setVisible(true);
            // Displayer choice is offered only when creating, or when no displayer was found for
            // the edited part.
            _panDisplaySelect.setVisible(part == null || _pd == null);
            validate();
        }
    }

    /**
     * <p>
     * Does the preApply actions for the PartEditorPanel class. That is, update
     * our part group.
     * </p>
     */
    public final void preApply() {
        // Requires a prior setScene with a non-null scene; otherwise _creatorGroup is null here.
        _creatorGroup.setObjects(_panInputParts.getSelectedInstances());

        // Save off the displayer we'll be visualizing into (if any).
        Part part = getSource();

        // For a new part the panel's choice wins. For an edited part a displayer already holding
        // it wins over the panel. With no scene, an edited part leaves _pd unchanged.
        if (part == null) {
            _pd = _panDisplaySelect.getSelectedDisplayer();
        } else if (_scene != null) {
            // Go find the displayer containing this part (we need it for our
            // callback).
            DisplayerManager mngrDsply = _scene.getDisplayerManager();
            _pd = findDisplayerForPart(mngrDsply, part);

            if (_pd == null) {
                _pd = _panDisplaySelect.getSelectedDisplayer();
            }
        }

        // Emptied so that onClose highlights only the part being closed.
        _currentParts.clear();
    }

    /**
     * Initializes the input parts list after the panel has been created on the
     * AWT event dispatching thread.
     */
    protected final void initInputPartsList() {
        // Runs later on the event thread, so getSource is read when the task runs, not when it is
        // queued.
        EdtUtils.invokeLater(new Runnable() {
            public void run() {
                Part part = getSource();
                FilterModel filterModel;

                Collection<? extends CsoKeyProvider> clctnParts;

                // An existing part keeps its own input group's filter and selection. A new part
                // takes the subclass filter and initial parts.
                if (part != null) {
                    PartGroup group = part.getInputParts();
                    filterModel = group.getFilterModel();
                    clctnParts = group.getParts();
                } else {
                    clctnParts = getInitialInputParts();
                    filterModel = getInputPartsFilter();
                }

                _panInputParts
                        .setModelDescriptor(new SelectorDescriptor.Builder(_sim, filterModel)
                                .context(part).selected(clctnParts).build());
            }
        });
    }

    /**
     * @return The collection of parts that are to be shown as initially
     *         selected input parts.  Takes effect when a new part is
     *         being created.
     */
    protected Collection<? extends CsoKeyProvider> getInitialInputParts() {
        // By default these are the region parts placed in the creator group by setScene.
        return _creatorGroup.getParts();
    }

    /**
     * <p>
     * When we close, make this part not a showing editor and hide the widget.
     * </p>
     */
    public void onClose() {
        clearSourceGetter(); // Stop evaluating the source as the editor closes

        // Close all our custom widgets first.
        closeWidgets();

        Part part = getSource();

        if (part != null) {
            part.setShowingEditor(false);
        }

        if (_scene != null) {
            showBusyLabel(false);

            if (part != null) {
                part.setShowWidgetInScene(false, _scene);

                // Restore the visualization.
                if (_pd != null) {
                    // Opacity is restored only while the displayer is still connected.
                    if (_pd.isConnected()) {
                        _pd.restoreOpacity();
                    }

                    // Update the part tree selection and corresponding
                    // displayer selection.
                    _currentParts.add(part);
                    SimulationProcessNode simNode = SimulationProcessNodeManager
                            .getSingleton().getSimulationNode(_sim);
                    StarBeanNode node = StarBeanNode.getNode(simNode, part);

                    // The tree has no node for the part in some cases, and then only the scene
                    // highlight is updated.
                    if (node != null) {
                        simNode.getSimulationView().selectNode(node);
                    }

                    _scene.highlightPart(_currentParts);
                }
            } else {
                // An empty vector clears any highlight.
                _scene.highlightPart(new Vector());
            }
        }

        // Scene cleanup runs before the superclass closes. The displayer panel and apply enabler
        // are released after it.
        super.onClose();

        if (_panDisplaySelect != null) {
            _panDisplaySelect.finish();
        }

        if (_applyEnabler != null) {
            _applyEnabler.kill();
        }
    }

    /**
     * <p>
     * Make certain that the input is valid.
     * 
     * @return <CODE>true</CODE> if it is valid, false otherwise.
     */
    public boolean validateInput() {
        boolean valid = true;

        if (!_panInputParts.hasSelection()) {
            reportErrorNoInputParts();

            valid = false;
        }

        return valid;
    }

    /**
     * <p>
     * Generates an error report to indicate that no input parts have been
     * selected.
     * </p>
     */
    private void reportErrorNoInputParts() {
        new ErrorDialog(ERROR_NO_INPUT_PARTS).show();
        // Controls are re-enabled so the user can correct the selection.
        setWidgetControlsEnabled(true);
    }

    /**
     * <p>
     * Some type of user action has occurred that indicates that the client
     * should grab any data from the UI and use it to set the property on the
     * server.
     * </p>
     */
    public void onApply() {
        // This prevents the possibility of a second apply getting delivered
        // before we finish the first.
        if (_inApply) {
            return;
        }

        try {
            _inApply = true;

            // Get the latest source.
            Part part = getSource();

            // Scene and displayer preparation runs only when both exist. applyChanges runs
            // regardless.
            if (_scene != null && _pd != null) {
                // Disable all actions now to remove the possibility of the
                // user launching some event that will interrupt us.
                setWidgetControlsEnabled(false);

                // For the sake of arguments, assume that the displayer
                // has been previously initialized (in which case this
                // will succeed).
                _pd.initialize();

                if (part == null) {
                    // The scene is made transparent only when creating a new part.
                    _scene.makeTransparent(true);
                }

                addApplyEnabler(_pd);
            }

            // Apply changes specific to a particular type of part derived
            // creator or editor.
            Collection<NamedObject> clctnInputParts = _panInputParts
                    .getSelectedInstances();
            // When creating, the parts held in _vctPartsCreated are what gets pushed into the
            // displayer below.
            applyChanges(clctnInputParts);

            if (_scene != null && _pd != null) {
                // For an edited part already in the displayer, this stays empty.
                Vector vctParts = new Vector();

                if (part == null) {
                    vctParts.addAll(_vctPartsCreated);
                } else if (!_pd.hasPart(part)) {
                    // The edited part is not yet in the displayer.
                    vctParts.add(part);
                }

                // Update the displayer with the parts.
                _pd.triggerPartUpdate(vctParts);

                // Restore the visualization.
                _pd.restoreOpacity();
            }
        } catch (Exception e) {
            // Errors are printed and reported to the user. The finally block re-enables controls
            // and clears _inApply, so a failed apply does not block the next one.
            e.printStackTrace(System.err);
            new ErrorDialog(e.getMessage() != null ? e.getMessage() : e.toString()).show();
        } finally {
            setWidgetControlsEnabled(true);
            _inApply = false;
        }
    }

    /**
     * <p>
     * Applies changes specific to a particular type of part derived editor or
     * creator.
     * </p>
     * 
     * @param clctnInputParts
     *            The collection of input parts selected for processing.
     */
    protected abstract void applyChanges(Collection<NamedObject> clctnInputParts);

    /**
     * <p>
     * Gets the type of filter used to filter the parts resizable list.
     * </p>
     * 
     * @return The object for filtering the resizable list of input parts.
     */
    protected abstract FilterModel getInputPartsFilter();

    /**
     * <p>
     * Closes any widgets used by the particular type of part editor.
     * </p>
     */
    protected abstract void closeWidgets();

    /**
     * @param targets
     *            The current selection of snap targets. This is called
     *            automatically when the current selection of snap targets
     *            changes.
     */
    protected abstract void notifySnapTargetsChanged(
            Collection<NamedObject> targets);

    /**
     * <p>
     * Interface implementation to handle UI change interactions.
     * </p>
     */
    private class ChangeEventHandler implements ChangeListener {
        public void stateChanged(ChangeEvent evt) {
            Object src = evt.getSource();

            // Only snap target changes are forwarded; other sources are ignored.
            if (src == _panSnapTarget) {
                notifySnapTargetsChanged(_panSnapTarget.getSelectedTargets());
            }
        }
    }
}
