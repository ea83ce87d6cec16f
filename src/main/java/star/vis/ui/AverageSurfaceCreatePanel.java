/*
 * Builds the Swing form that creates a new average surface part or edits an existing one, and
 * hands the chosen inputs to an AverageSurfaceCreator. The constructor lays out the widgets, and
 * setSceneSpecific then decides between create and edit mode, picks or asks for a displayer, fills
 * the creator group with input parts and rebuilds the layout. Two listeners keep state in step:
 * changing the input parts rebuilds the panel, so the parameterization choices are recomputed from
 * the selected parts, and the other listener copies the picked weight function and
 * parameterization into fields. createSpecific reads those fields, the weighting mode and the
 * creator group, then applies the creator.
 */
package star.vis.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.NamedObject;
import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoDefaultOptionModel;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.base.neo.NeoOptionComponentPanel;
import star.common.FieldFunction;
import star.common.FilterModel;
import star.common.Part;
import star.common.PartsProviderUtilities;
import star.common.Simulation;
import star.common.ui.PartSelectorPanel;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.FieldFunctionSelectorField;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.parameterization.AxisymmetricParameterization;
import star.vis.AverageSurfaceCreator;
import star.vis.AverageSurfacePart;
import star.vis.AverageSurfaceWeightFunctionMode;
import star.vis.Displayer;
import star.vis.Scene;

/**
 * <p>
 * UI Panel for creation of AverageSurface Parts
 * </p>
 */
public class AverageSurfaceCreatePanel extends DisplayerSourceEditorPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Reference to the simulation
     */
    private Simulation _sim = null;

    /**
     * AverageSurface Creator to hold AverageSurface information.
     */
    private AverageSurfaceCreator _averageSurfaceCreator = null;

    /**
     * Parameterization selected
     */
    private AxisymmetricParameterization _parameterization;

    /**
     * Parameterization selector
     */
    private ObjectSelectorField _parameterizationSelector = null;

    /**
     * Input part listener
     */
    private SelectionListener _inputPartListener = null;

    /**
     * Weight Function
     */
    private FieldFunction _weightFunction;

    /**
     * Weight Function selection
     */
    private FieldFunctionSelectorField _weightFunctionField = null;

    /**
     * Weighting panel
     */
    private WeightFunctionModePanel _weightFunctionModePanel = null;

    /**
     * Selection change observer
     */
    private SelectionChangeObserver _selectionListener = null;

    /**
     * Field for Parameterization
     */
    @StarField("Parameterization")
    private static final String PARAMETERIZATION = Localizer.getField("PARAMETERIZATION");

    /**
     * Field for Weight Function
     */
    @StarField("Weight Function")
    private static final String WEIGHTFUNCTION = Localizer.getField("WEIGHTFUNCTION");

    /**
     * Field for Weighting Mode
     */
    @StarField("Weighting")
    private static final String WEIGHTFUNCTIONMODE = Localizer.getField("WEIGHTFUNCTIONMODE");

    /**
     * Field for None
     */
    @StarField("None")
    private static final String WFMODE_NONE = Localizer.getField("WFMODE_NONE");

    /**
     * Field for Scalar Function
     */
    @StarField("Scalar Function")
    private static final String WFMODE_SCALAR = Localizer.getField("WFMODE_SCALAR");

    /**
     * Field for Mass
     */
    @StarField("Mass")
    private static final String WFMODE_MASS = Localizer.getField("WFMODE_MASS");

    /**
     * Field for Mass Flow
     */
    @StarField("Mass Flow")
    private static final String WFMODE_MASSFLOW = Localizer.getField("WFMODE_MASSFLOW");

    /**
     * Field for Average Surface
     */
    @StarField("Average Surface")
    private static final String AVERAGESURFACE = Localizer.getField("AVERAGESURFACE");

    /**
     * Field for Create Average Surface
     */
    @StarField("Create Average Surface Part")
    public static final String CREATE_AVERAGESURFACE = Localizer.getField("CREATE_AVERAGESURFACE");

    /**
     * Constructor
     * 
     * @param sim
     */
    public AverageSurfaceCreatePanel(Simulation sim) {
        _sim = sim;
        _sm = sim.getSceneManager();

        // _sim must be set before makePanel, because makePanel builds the weight function
        // descriptor from _sim and the parameterization descriptor also reads it.
        _averageSurfaceCreator = new AverageSurfaceCreator(sim);

        makePanel();
    }

    /**
     * <p>
     * Used to update the SceneManager and AverageSurfaceCreator if the referenced Simulation changes.
     * </p>
     * 
     * @param sim
     */
    @Override
    public void update(Simulation sim) {
        _sim = sim;
        _sm = sim.getSceneManager();
        // Only the simulation references and the creator are replaced here; the existing widgets
        // and their listeners are kept, and parts recorded by the previous creator are no longer
        // returned by getCreated.
        _averageSurfaceCreator = new AverageSurfaceCreator(sim);
    }

    /**
     * Create AverageSurface
     */
    @Override
    public void createSpecific() {
        createAverageSurface();
    }

    /**
     * Get the created AverageSurface part
     * 
     * @return The AverageSurface part
     */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Vector getCreated() {
        // Each call copies the creator's created collection into a new raw Vector, so callers can
        // modify the result without touching the creator.
        return new Vector(_averageSurfaceCreator.getCreated());
    }

    /**
     * Set the source AverageSurface part with the control panel
     * 
     * @param source
     */
    @Override
    public void setSource(Part source) {
        super.setSource(source);

        // The cast assumes every source handed to this panel is an AverageSurfacePart; any other
        // Part type throws ClassCastException here.
        AverageSurfacePart surface = (AverageSurfacePart) source;

        // Set selected parameterization
        _parameterization = surface.getParameterization();
        ArrayList<AxisymmetricParameterization> selected = new ArrayList<AxisymmetricParameterization>();
        selected.add(_parameterization);
        _parameterizationSelector.setSelected(selected);

        // The part's mode enum is turned into one of the option labels by setMode, where a null or
        // unknown mode falls back to None.
        _weightFunctionModePanel.setMode(surface.getWeightFunctionMode());

        // Set selected weight function
        _weightFunction = surface.getScalarWeightFunction();
        _weightFunctionField.setSelected(_weightFunction);

        // Rebuilding is needed so the parameterization descriptor is recomputed with the
        // _parameterization just read from the part.
        rebuildPanel();
    }

    /**
     * Close Panel
     */
    @Override
    public void closeSpecific() {
        // These removals undo the three registrations made in makePanel; the same observer was
        // added to both the weight function field and the parameterization selector.
        _sourceList.removeSelectionListener(_inputPartListener);
        _weightFunctionField.removeSelectionListener(_selectionListener);
        _parameterizationSelector.removeSelectionListener(_selectionListener);
    }

    /**
     * Close Widgets in the designated panels
     */
    @Override
    public void closeWidgets() {
        return;
    }

    /**
     * Other initializations
     * 
     * @param scene
     */
    @Override
    public void setSceneSpecific(Scene scene) {
        // Set only when the displayer dialog returns null, so that a newly made displayer panel
        // starts with no displayer chosen.
        boolean nullDisplayerSelected = false;

        // Get source
        AverageSurfacePart surface = (AverageSurfacePart) getSource();

        // Determine title based on source (Create/Edit)
        if (surface == null) {
            // Create mode
            _needDisplayerPanel = true;
            setTitle(CREATE_AVERAGESURFACE);
        } else {
            // Edit mode: if the scene already shows the part, the first displayer returned is
            // reused and no displayer panel is needed.
            Collection<Displayer> displayers = scene.getDisplayerManager().getDisplayersContaining(surface);
            if (displayers.size() > 0) {
                // surface object has already been added to a displayer
                _pd = displayers.iterator().next();
                _pd.makeTransparent(false);
                _needDisplayerPanel = false;
                _pd.initialize();
            } else {
                // The part is not shown yet, so the user is asked for a displayer; the panel is
                // needed only if this returns null.
                _pd = new SelectDisplayerDialog().selectDisplayer(_scene.getDisplayerManager(), AVERAGESURFACE);
                _needDisplayerPanel = true;
                if (_pd != null) {
                    _needDisplayerPanel = false;
                    _pd.initialize();
                    // The part is added only when it is absent, so reopening the editor does not
                    // add it to the same displayer twice.
                    if (!_pd.getParts().has(surface)) {
                        @SuppressWarnings({ "rawtypes", "unchecked" })
                        Vector v = new Vector();
                        v.add(surface);
                        _pd.makeTransparent(false);
                        _pd.getParts().addObjects(v);
                    }
                } else {
                    nullDisplayerSelected = true;
                }
            }
            setTitle(String.format(EDIT_TITLE_FORMAT, surface.toString()));
        }

        _creatorGroup = _scene.getCreatorGroup();

        // populate the creator group with objects
        if (surface == null) {
            // In create mode, and for an edited part with no input parts, every region part of the
            // simulation is offered as input.
            _creatorGroup.setObjects(PartsProviderUtilities.getRegionParts(_sim));
        } else if (surface.getInputPartsCollection().isEmpty()) {
            _creatorGroup.setObjects(PartsProviderUtilities.getRegionParts(_sim));
        } else {
            _creatorGroup.setObjects(surface.getInputPartsCollection());
        }

        initSourceList(FilterModel.RegionsAndGeometryPartsFilterModel);

        // Show displayer creation panel when required
        if (_needDisplayerPanel) {
            // setNoDisplayer is applied only when the panel is first constructed here; an existing
            // displayer panel is just updated.
            if (_displayerPanel == null) {
                _displayerPanel = new SelectDisplayerPanel(AVERAGESURFACE);

                if (nullDisplayerSelected) {
                    _displayerPanel.setNoDisplayer();
                }
            }
            _displayerPanel.update(_scene.getDisplayerManager());
        }

        // Rebuilding adds or drops the displayer panel according to the _needDisplayerPanel value
        // decided above.
        rebuildPanel();
    }

    /**
     * Create control panel
     */
    public final void makePanel() {
        // Create preselection pane (Displayer PartSelector)
        NeoGui.setVerticalLayout(this, 6);

        // Parts group panel holding the list
        _sourceList = new PartSelectorPanel();
        // _sourceList must exist before makeParameterizationPanel runs, because the
        // parameterization descriptor reads its selection.
        add(_sourceList);

        // Parameterization
        _parameterizationSelector = new ObjectSelectorField();
        _parameterizationSelector.setEnabled(true);
        _inputPartListener = createInputPartListener();
        _sourceList.addSelectionListener(_inputPartListener);
        makeParameterizationPanel();

        // Weight Function
        _weightFunctionField = new FieldFunctionSelectorField(createScalarSelectorDescriptor(_sim));
        _weightFunctionModePanel = new WeightFunctionModePanel();
        // One observer instance watches both selectors, so a change in either re-reads both
        // values.
        _selectionListener = new SelectionChangeObserver();
        _weightFunctionField.addSelectionListener(_selectionListener);
        _parameterizationSelector.addSelectionListener(_selectionListener);
        makeWeightFunctionPanel();
    }

    private void rebuildPanel() {

        // Everything is removed and re-added in a fixed order: parts list, parameterization,
        // weighting, then the optional displayer panel.
        removeAll();
        add(_sourceList);

        // Parameterization
        makeParameterizationPanel();

        // Weight Function
        makeWeightFunctionPanel();

        // Show displayer creation panel when required
        if (_needDisplayerPanel) {
            if (_displayerPanel == null) {
                _displayerPanel = new SelectDisplayerPanel(AVERAGESURFACE);
            }
            add(_displayerPanel);
        }

        // revalidate makes Swing lay out the re-added children again after removeAll.
        revalidate();
    }

    /* Create AverageSurface */
    private void createAverageSurface() {

        // The creator receives a fresh Vector copy of the creator group's current objects, so
        // later changes to the group do not affect this call.
        _averageSurfaceCreator.setSources(new Vector<>(_creatorGroup.getObjects()));
        _averageSurfaceCreator.setWeightFunction(_weightFunction);
        // The mode is passed as the integer that getSelectedOption derives from the selected
        // option label.
        _averageSurfaceCreator.setWeightFunctionMode(_weightFunctionModePanel.getSelectedOption());
        _averageSurfaceCreator.setParameterization(_parameterization);

        // Set the reference to the part that is being edited
        AverageSurfacePart surface = (AverageSurfacePart) getSource();
        // With a source part the creator modifies that part in place; otherwise it is told to
        // create a new part with no modify source.
        if (surface != null) {
            _averageSurfaceCreator.setModify(true);
            _averageSurfaceCreator.setModifySource(surface);
        } else {
            _averageSurfaceCreator.setModify(false);
            _averageSurfaceCreator.setModifySource(null);
        }

        try {
            // A failure is reported through the error manager and not rethrown, so the panel stays
            // open with its inputs intact.
            _averageSurfaceCreator.apply();
        } catch (NeoException ex) {
            NeoErrorManager.getSingleton().notify(ex);
        }
    }

    /* Parameterization */
    private void makeParameterizationPanel() {

        SelectorDescriptor parameterizationDescriptor = createParameterizationDescriptor();
        // The selector widget is reused across rebuilds; only its model descriptor is replaced
        // with one built from the current part selection.
        _parameterizationSelector.setModelDescriptor(parameterizationDescriptor);

        // Create the panel to hold the parameterization selector
        JPanel parameterizationPanel = NeoGui.createVerticalPanel();
        parameterizationPanel.setBorder(NeoGui.createTitledBorder(PARAMETERIZATION));
        parameterizationPanel.add(_parameterizationSelector);
        add(parameterizationPanel);
    }

    // Create the descriptor for the parameterization selector
    private SelectorDescriptor createParameterizationDescriptor() {
        Vector<String> contextList = new Vector<String>();
        ArrayList<AxisymmetricParameterization> selected = new ArrayList<AxisymmetricParameterization>();


        // The context list holds the keys of the selected input parts
        if (_sourceList.hasSelection()) {
            Collection<ClientServerObject> sources = _sourceList.getSelectedInstances();
            for (ClientServerObject obj : sources) {
                // The context passes the object keys of the selected input parts, so the selector
                // can limit its choices to those parts.
                contextList.add(obj.getObjectKeyAsString());
            }
            if (_parameterization != null) {
                Collection<NamedObject> paramObjects = AverageSurfacePart.buildGeometryPartCollection(_parameterization
                        .getParameterizationParts());
                Collection<NamedObject> namedObjectList = new ArrayList<NamedObject>();

                for (ClientServerObject obj : sources) {
                    namedObjectList.add((NamedObject) obj);
                }

                Collection<NamedObject> partObjects = AverageSurfacePart.buildGeometryPartCollection(namedObjectList);

                // The remembered parameterization stays preselected only when isPartSubset accepts
                // the geometry parts built from the selected inputs against those built from the
                // parameterization's parts; otherwise the selector starts empty.
                if (AverageSurfacePart.isPartSubset(partObjects, paramObjects)) {
                    selected.add(_parameterization);
                }
            }
        }

        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim,
                                                                       FilterModel.AxisymmetricParameterizationsFilterModel)
                .selectionType(ModelDescriptor.SelectionType.Single).selected(selected).context(contextList)
                .build();

        return descriptor;
    }

    // Create listener to handle updating the list descriptor
    // when the input parts are changed
    private SelectionListener createInputPartListener() {
        SelectionListener listener = new SelectionListener() {
            @Override
            public void selectionChanged(SelectionEvent e) {
                // Any change of input parts rebuilds the whole panel so the parameterization
                // descriptor is computed again from the new selection.
                rebuildPanel();
            }
        };

        return listener;
    }

    /* Weight Function */
    private void makeWeightFunctionPanel() {

        // Create the panel to hold fluid based weight function
        JPanel weightFunctionPanel = NeoGui.createVerticalPanel(6);
        weightFunctionPanel.setBorder(NeoGui.createTitledBorder(WEIGHTFUNCTION));

        add(_weightFunctionModePanel);
    }

    /**
     * Offers the weighting choices as labelled options, with None as the default model value; only
     * the scalar option carries extra controls.
     */
    private class WeightFunctionModePanel extends NeoOptionComponentPanel {
        private WeightFunctionSelectionPanel _weightFunctionSelectionPanel = new WeightFunctionSelectionPanel();

        public WeightFunctionModePanel() {
            super(WEIGHTFUNCTIONMODE, new NeoDefaultOptionModel(WFMODE_NONE));

            addOption(WFMODE_NONE);
            // The scalar option is the only one linked to a sub-panel, which holds the weight
            // function field.
            addOption(WFMODE_SCALAR, _weightFunctionSelectionPanel);
            addOption(WFMODE_MASS);
            addOption(WFMODE_MASSFLOW);

            // complete is called after all four options are added, to finish the option panel.
            complete();
        }

        public void setMode(AverageSurfaceWeightFunctionMode mode) {
            // Comparing from the enum constant keeps a null mode from throwing; null reaches the
            // final branch and selects None.
            if (AverageSurfaceWeightFunctionMode.NONE.equals(mode)) {
                setSelected(WFMODE_NONE);
            } else if (AverageSurfaceWeightFunctionMode.SCALAR.equals(mode)) {
                setSelected(WFMODE_SCALAR);
            } else if (AverageSurfaceWeightFunctionMode.MASS.equals(mode)) {
                setSelected(WFMODE_MASS);
            } else if (AverageSurfaceWeightFunctionMode.MASSFLOW.equals(mode)) {
                setSelected(WFMODE_MASSFLOW);
            } else {
                setSelected(WFMODE_NONE);
            }
        }

        public int getSelectedOption() {
            // Starts at 0 and keeps it when the selected label matches none of the four options;
            // otherwise the label is mapped to its enum and then to that enum's integer code.
            int selected = 0;
            if (getSelected().equals(WFMODE_NONE)) {
                selected = AverageSurfaceWeightFunctionMode.getInt(AverageSurfaceWeightFunctionMode.NONE);
            } else if (getSelected().equals(WFMODE_SCALAR)) {
                selected = AverageSurfaceWeightFunctionMode.getInt(AverageSurfaceWeightFunctionMode.SCALAR);
            } else if (getSelected().equals(WFMODE_MASS)) {
                selected = AverageSurfaceWeightFunctionMode.getInt(AverageSurfaceWeightFunctionMode.MASS);
            } else if (getSelected().equals(WFMODE_MASSFLOW)) {
                selected = AverageSurfaceWeightFunctionMode.getInt(AverageSurfaceWeightFunctionMode.MASSFLOW);
            }
            return selected;
        }

        private class WeightFunctionSelectionPanel extends NeoApplyResetPanel {
            public WeightFunctionSelectionPanel() {

                // The border is set on the shared field object, so it shows wherever the field is
                // displayed.
                _weightFunctionField.setBorder(NeoGui.createTitledBorder(WEIGHTFUNCTION));

                // The field is wrapped in a labelled component with an empty label and a width
                // value of 86, then passed to the group layout.
                NeoGui.applyGroupLayoutTo(this, NeoGui.createLabeledComponent("", 86, _weightFunctionField),
                                          _weightFunctionField);
            }

            @Override
            public void resetActionPerformed() {
            }
        }
    }

    // Create a selector descriptor for selecting a scalar function
    private FieldFunctionSelectorDescriptor createScalarSelectorDescriptor(Simulation sim) {
        // Limits the weight function selector to a single field function, matching the single
        // _weightFunction field.
        return new FieldFunctionSelectorDescriptor.Builder(sim).multiSelect(false).build();
    }

    // Selection change observer
    private class SelectionChangeObserver implements SelectionListener {
        @Override
        public void selectionChanged(SelectionEvent e) {
            // The weight function is re-read on every event from either selector, so it always
            // follows the field's current value.
            _weightFunction = _weightFunctionField.getSelectedFieldFunction();
            @SuppressWarnings("unchecked")
            Collection<AxisymmetricParameterization> paramGroup = _parameterizationSelector.getSelectedInstances();
            // An empty parameterization selection keeps the previous _parameterization, so
            // clearing the selector does not clear the value sent to the creator.
            if (paramGroup.size() > 0) {
                _parameterization =
                        paramGroup.iterator().next();
            }
        }
    }
}
