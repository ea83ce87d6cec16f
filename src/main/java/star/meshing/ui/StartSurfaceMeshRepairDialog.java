/*
 * Collects the regions and the initial face visibility for surface repair, then starts or restarts
 * a repair session in a scene. The two-argument constructor begins a new session; the
 * three-argument one takes an existing repair panel and resets that session, and _resetPanel
 * records which one was used. The inner panel seeds a region selector and a face-mode combo box,
 * and onApply stores the chosen regions. onClose then runs two locked operations in sequence when
 * regions were stored. The first settles which scene to use, and its finish step starts the
 * second, which builds or resets the repair widget and panel, sets face visibility and queues GUI
 * work on the event dispatch thread. The steps pass state through the dialog fields _scene,
 * _newScene, _shadedBoundaryParts and _repairPanel.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JLabel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.Boundary;
import star.common.FilterModel;
import star.common.Region;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.OkCancelSimulationDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceMeshWidget;
import star.meshing.SurfaceRep;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.ui.LayoutUtil;

@StarDialog(title="Surface Repair Options")
public class StartSurfaceMeshRepairDialog extends OkCancelSimulationDialog {

    /**
     * Starts the repair widget on the new-session path; the reset path takes the widget from
     * _repairPanel instead.
     */
    private SurfaceRep _rep;
    /**
     * May be null. StartRepairSceneOperation replaces it with a newly created scene when it is
     * null or referenced by a layout view.
     */
    private Scene _scene;
    /**
     * True when StartRepairSceneOperation created the scene. Such a scene is then initialized and
     * activated, and the repair panel is told to destroy it on close.
     */
    private boolean _newScene;
    /**
     * Set by getContent. onApply and both operations read the simulation through it.
     */
    private SimulationProcessObject _simDataObj;
    private Panel _content;
    /**
     * Supplied by the reset constructor, or created by StartRepairOperation on the new-session
     * path.
     */
    private RegionSurfaceMeshRepairPanel _repairPanel;
    /**
     * True only when the three-argument constructor is used. It switches region seeding, the
     * face-mode choices and StartRepairOperation to the reset path.
     */
    private boolean _resetPanel;
    /**
     * Shaded boundaries captured from the scene before it may be replaced, so VISIBLE_FACES mode
     * can still show them afterwards.
     */
    private Vector<Boundary> _shadedBoundaryParts;


    public StartSurfaceMeshRepairDialog(SurfaceRep rep, Scene currentScene) {
        _rep = rep;
        _scene = currentScene;
        _repairPanel = null;
        _resetPanel = false;
    }

    /**
     * Reset variant: the selector is seeded from this panel's active regions, and the repair
     * reuses its widget instead of starting a new one.
     */
    public StartSurfaceMeshRepairDialog(SurfaceRep rep, Scene currentScene, RegionSurfaceMeshRepairPanel repairPanel) {
        _rep = rep;
        _scene = currentScene;
        _repairPanel = repairPanel;
        _resetPanel = true;
    }

    @Override
    protected SimulationPanel createPanel() {
        // Both createPanel and getContent create the panel on demand, so either call order ends
        // with one shared instance.
        if(_content == null) {
            _content = new Panel();
        }
        return _content;
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj) {
        _simDataObj = simDataObj;
        if(_content == null) {
            _content = new Panel();
        }
        // Each call refreshes the selector's preselection from the repair widget or the current
        // scene.
        _content.update(simDataObj);
        return _content;
    }

    @StarField(value="Repair Surface")
    private static final String SCENE_NAME = Localizer.getField("SCENE_NAME");

    @Override
    protected void onOk() {
        // OK only stores the selected regions; the repair operations are started from the panel's
        // onClose.
        _content.onApply();
    }

    @Override
    protected void onCancel() {
        // onClose starts the repair only if a non-empty region list was already stored, so a
        // cancel with nothing stored starts nothing.
        _content.onClose();
    }


    // begin panel

    @StarField(value="Faces to Show on Startup:")
    private static final String VISIBLE_FACES_LABEL = Localizer.getField("VISIBLE_FACES_LABEL");
    @StarField(value="No Faces")
    private static final String NO_FACES = Localizer.getField("NO_FACES");
    @StarField(value="All Faces")
    private static final String ALL_FACES = Localizer.getField("ALL_FACES");
    @StarField(value="Currently Visible Faces")
    private static final String VISIBLE_FACES = Localizer.getField("VISIBLE_FACES");

    private class Panel extends SimpleSimulationPanel {
        private NeoComboBox _visibleFacesMode;
        private Simulation _sim;
        private ObjectSelector _selector = null;
        private Vector<Region> _selectedRegions = null;

        public Panel() {
            super();
        }

        /**
         * If onApply has not run yet, calls it here so the selection is stored before it is
         * returned.
         */
        public Vector getSelectedRegions() {
            if(_selectedRegions == null) {
                onApply();
            }
            return _selectedRegions;
        }

        /**
         * Callers compare the result with == against the constants. That works because the combo
         * holds those same String instances.
         */
        public String getVisibleFacesMode()
        {
            return (String) _visibleFacesMode.getSelectedItem();
        }

        @Override
        public void update(SimulationProcessObject simObj) {
            _sim = simObj.getSimulation();

            ArrayList<Region> items;
            // Reset mode preselects the widget's currently active regions, so a restart begins
            // from the previous region set.
            if (_resetPanel && _repairPanel != null) {
                SurfaceMeshWidget widget = (SurfaceMeshWidget)_repairPanel.getWidget();
                items = new ArrayList(widget.getActiveRegions());
            }
            else if (_scene != null) {
                items = new ArrayList<Region>();
                // Adds the region of each shaded boundary, once per boundary. For example, two
                // shaded boundaries of region A give the list [A, A].
                Vector<Boundary> visibleBoundaries = _scene.getShadedBoundaryParts();
                for (Boundary b : visibleBoundaries) {
                    items.add(b.getRegion());
                }
            }
            else {
                items = new ArrayList<Region>();
            }

            // The first update builds the whole panel; later updates only replace the selection,
            // so the combo keeps its items and its current choice.
            if (_selector == null)
            {
                SelectorDescriptor descriptor =
                    new SelectorDescriptor.Builder(_sim, FilterModel.RegionsFilterModel).selected(items).build();
                _selector = new ObjectSelector(descriptor);

                // apply is only enabled while something is selected
                _selector.addSelectionListener(new SelectionListener() {
                    @Override
                    public void selectionChanged(SelectionEvent e) {
                        enableApply(_selector.hasSelection());
                    }
                });
                // Sets the initial state, because the listener only reacts to later selection
                // changes.
                enableApply(_selector.hasSelection());

                _visibleFacesMode = new NeoComboBox<String>();
                _visibleFacesMode.addItem(NO_FACES);
                _visibleFacesMode.addItem(ALL_FACES);
                // VISIBLE_FACES is offered only for a new session that has a scene, and index 2
                // selects it. Otherwise index 1 selects ALL_FACES, the second of the two items.
                if (_scene != null && !_resetPanel) {
                    _visibleFacesMode.addItem(VISIBLE_FACES);
                    _visibleFacesMode.setSelectedIndex(2); // Visible Faces by default
                }
                else {
                    _visibleFacesMode.setSelectedIndex(1); // All Faces by default
                }
                
                setLayout(new BorderLayout(0, 12));
                add(_selector, BorderLayout.CENTER);
                Component comp = NeoGui.createGroupLayoutPanel(
                        new JLabel(VISIBLE_FACES_LABEL),
                        _visibleFacesMode);
                add(NeoGui.createCenteredHorizontalBoxPanel(comp), BorderLayout.SOUTH);
            }
            else {
                _selector.setSelected(items);
            }
        }

        /**
         * Converts the selector's selection into simulation objects and stores them in a new
         * Vector, which getSelectedRegions returns.
         */
        @Override
        public void onApply() {
            // store selected regions
            _selectedRegions = new Vector(
                        SelectorUtils.createObjects(_simDataObj.getSimulation(), _selector.getSelected()));
        }

        @Override
        public void onClose() {
            // With no stored regions, or an empty list, no scene is prepared and no repair starts.
            if(_selectedRegions != null && !_selectedRegions.isEmpty())
                new StartRepairSceneOperation().execute();
        }
    }

    @StarOperation(title="Initializing Surface Repair Scene")
    private class StartRepairSceneOperation extends SimulationLockOperation {

        public StartRepairSceneOperation() {
            super(_simDataObj);
        }

        @Override
        protected void performAction() {
            // The shaded parts must be captured here, because the steps below may replace the
            // scene they come from.
            if (_scene != null && _content.getVisibleFacesMode() == VISIBLE_FACES) {
                _shadedBoundaryParts = _scene.getShadedBoundaryParts();
            }
            // A scene shown in a layout view is not reused; setting _scene to null makes the next
            // check create a new one.
            if (_scene != null && LayoutUtil.isReferencedByLayoutView(_scene)) {
                _simDataObj.getSimulation().println("The current scene is in a layout view. A new scene will be opened for surface repair.");
                _scene = null;
            }
            if(_scene == null) {
                // The new scene is named with the localized SCENE_NAME.
                _scene = _simDataObj.getSimulation().getSceneManager().createScene(SCENE_NAME);
                _newScene = true;
            }
            else {
                _newScene = false;
            }
        }

        @Override
		protected void finish() {
        	super.finish();
            // A newly created scene is initialized before StartRepairOperation starts a widget in
            // it.
            if(_newScene) {
                _scene.initialize();
            }
            // Chained from finish, so the repair operation begins only after this scene step has
            // completed.
            new StartRepairOperation().execute();
        }
    }

    @StarOperation(title="Surface Repair")
    private class StartRepairOperation extends SimulationLockOperation {

        public StartRepairOperation() {
            super(_simDataObj);
        }

        @Override
        protected void performAction() {
            // create widget
            SurfaceMeshWidget widget = null;
            Vector<Boundary> shadedBoundaryParts = null;
            // New-session path: starts a widget on _scene, assigns the regions, starts the repair
            // controllers and builds a fresh repair panel.
            if (!_resetPanel)
            {
                // shadedBoundaryParts stays null unless the VISIBLE_FACES mode was chosen.
                if (_content.getVisibleFacesMode() == VISIBLE_FACES) {
                    shadedBoundaryParts = _shadedBoundaryParts;
                }

                widget = _rep.startSurfaceMeshWidget(_scene);

                // assign regions
                widget.setActiveRegions(_content.getSelectedRegions());

                widget.startSurfaceRepairControllers();

                // create panel
                _repairPanel = new RegionSurfaceMeshRepairPanel(_rep, widget);
                _repairPanel.update(_simDataObj);
                _repairPanel.setScene(_scene);
                // A scene created for this session is destroyed together with the panel; a reused
                // scene is not.
                _repairPanel.setDestroySceneOnClose(_newScene);
            }
            else {
                // Reset path: reuses the existing widget, resets its region repair panel before
                // assigning the new regions, then resets the diagnostics, the tabs and the edit
                // pane and clears its boundary and feature selections.
                widget = (SurfaceMeshWidget)_repairPanel.getWidget();
                // reset the region repair panel
                widget.resetRegionRepairPanel();
                widget.setActiveRegions(_content.getSelectedRegions());

                // reset the dialogs on the repair panel
                _repairPanel.getDiagnosticsSlideOut().reset();
                _repairPanel.resetTabPanels();
                _repairPanel.getBoundaryFeatureEditPane().reset();

                // clear any remaining boundary and feature selections
                SurfaceMeshWidgetBoundaryFeatureEditPanel editPanel = _repairPanel.getBoundaryFeatureEditPane();
                editPanel.clearBoundarySelection();
                editPanel.clearFeatureSelection();
            }

            // Determine if we should make faces visible
            if (_content.getVisibleFacesMode() == ALL_FACES) {
                // In reset mode the combo has no VISIBLE_FACES item, so only the ALL_FACES or
                // NO_FACES branch can run there.
                widget.getDisplayController().showAllFaces();
            } else if (_content.getVisibleFacesMode() == VISIBLE_FACES && !_resetPanel) {
                widget.getDisplayController().showBoundaryFaces(shadedBoundaryParts);
            } else if (_content.getVisibleFacesMode() == NO_FACES) {
                widget.getDisplayController().hideAllFaces();
            }

            // Only a scene created for this session is activated.
            if(_newScene) {
                _scene.activateWithoutHighlighting();
            }

            // make sure this happens in EDT
            EdtUtils.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // These calls run later through EdtUtils.invokeLater, on the event dispatch
                    // thread, after performAction has returned.
                    _scene.clearHighlightParts();
                    _scene.showWidgetPanel();

                    // install the new repair panel
                    if (!_resetPanel) {
                        // Only a panel built in this operation is installed; a panel passed to the
                        // reset constructor is not installed again.
                        _repairPanel.installLayeredPane(true);
                    }
                }
            });
        }
    }
}
