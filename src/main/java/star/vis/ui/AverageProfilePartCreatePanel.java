/*
 * Builds the form used to create a new average profile part or edit an existing one, and hands the
 * form's values to an AverageProfilePartCreator. The constructor makes the creator and the
 * widgets. setSceneSpecific then picks or asks for a displayer, sets the title and fills the
 * inherited creator group and source list. setSource copies an existing profile's settings into
 * the widgets. createSpecific reads every widget back into the creator and applies it, in modify
 * mode when a source is set. Any change to the selected input parts rebuilds the panel, so the
 * parameterization choices follow the current part selection.
 */
package star.vis.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoDefaultOptionModel;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.base.neo.NeoOptionComponentPanel;
import star.common.FilterModel;
import star.common.Part;
import star.common.Simulation;
import star.common.ui.PartSelectorPanel;
import star.common.ui.StarIntegerField;
import star.coremodule.SimulationProcessObject;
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
import star.vis.AverageProfilePart;
import star.vis.AverageProfilePartCreator;
import star.vis.Displayer;
import star.vis.Scene;

public class AverageProfilePartCreatePanel extends DisplayerSourceEditorPanel
{
    /**
     * Replaced by update, and read by the selector descriptors built in makePanel and
     * createParameterizationDescriptor.
     */
    private Simulation _sim = null;
    /**
     * Recreated on each update, so getCreated afterwards reports only what the new creator
     * produced.
     */
    private AverageProfilePartCreator _creator = null;

    private ObjectSelectorField _parameterizationSelector = null;
    /**
     * Kept in a field so closeSpecific can detach the same instance that makePanel registered.
     */
    private SelectionListener _inputPartListener = null;

    private BinningModePanel _binningModePanel = null;
    private FieldFunctionSelectorField _equalFieldFunctionField = null;
    /**
     * A single field supplies the resolution for both the equal-distance and the equal-field-value
     * options, since both sub-panels lay out this same instance.
     */
    private StarIntegerField _resolutionField = null;

    private WeightModePanel _weightModePanel = null;
    private FieldFunctionSelectorField _weightField = null;

    @StarField("Parameterization")
    private static final String PARAMETERIZATION = Localizer.getField("PARAMETERIZATION");

    @StarField("Binning Mode")
    private static final String BINNING_MODE = Localizer.getField("BINNING_MODE");

    @StarField("Equal Value Field Function")
    private static final String EQUAL_FIELD_FUNCTION = Localizer.getField("EQUAL_FIELD_FUNCTION");

    @StarField("Binning Resolution")
    private static final String RESOLUTION = Localizer.getField("RESOLUTION");

    @StarField("Weight Mode")
    private static final String WEIGHT_MODE = Localizer.getField("WEIGHT_MODE");

    @StarField("Weight Funcion")
    private static final String WEIGHT_FUNCTION = Localizer.getField("WEIGHT_FUNCTION");


    /**
     * _sim must be assigned before makePanel, because the field function descriptors and the
     * parameterization descriptor built there are created from _sim.
     */
    public AverageProfilePartCreatePanel(Simulation sim)
    {
        super();

        _sim = sim;
        _sm = sim.getSceneManager();

        // Create the creator
        _creator = new AverageProfilePartCreator(sim);

        makePanel();

    }

    /**
     * Swaps in a new simulation and a fresh creator but does not rebuild the widgets, so selectors
     * made in makePanel keep the descriptors they were built with.
     */
    public void update(Simulation sim)
    {
        _sim = sim;
        _sm = sim.getSceneManager();

        _creator = new AverageProfilePartCreator(sim);
    }


    @Override
    public void update( SimulationProcessObject simDataObj )
    {
        update(simDataObj.getSimulation());
    }

    /**
     * Every widget value is pushed, whatever binning or weight mode is chosen; for example, with
     * Mesh resolved selected the equal-field function and resolution are still passed on. Sources
     * come from the inherited creator group, which setSceneSpecific fills.
     */
    public void createSpecific()
    {
        _creator.setSources(new Vector<>(_creatorGroup.getObjects()));
        _creator.setBinningMode(_binningModePanel.getSelectedOption());
        _creator.setParameterization(getAxisymmetricParameterizationFromSelection());
        _creator.setEqualFieldFunction(_equalFieldFunctionField.getSelectedFieldFunction());
        _creator.setResolution(_resolutionField.getValue().intValue());
        _creator.setWeightMode(_weightModePanel.getSelectedOption());
        _creator.setWeightFunction(_weightField.getSelectedFieldFunction());

        // The cast requires the current source to be null or an AverageProfilePart.
        AverageProfilePart profile = (AverageProfilePart) getSource();
        // A non-null source switches the creator to modify that part; otherwise both flags are
        // cleared so a previous edit target is not reused.
        if (profile != null) {
            _creator.setModify(true);
            _creator.setModifySource(profile);
        } else {
            _creator.setModify(false);
            _creator.setModifySource(null);
        }

        // Failures are reported through the error manager and not rethrown, so the caller carries
        // on as if the apply finished.
        try {
            _creator.apply();
        } catch (NeoException ex) {
            NeoErrorManager.getSingleton().notify(ex);
        }
    }

    /**
     * Returns a new raw Vector copied from the creator's created collection.
     */
    public Vector getCreated()
    {
        return new Vector(_creator.getCreated());
    }

    /**
     * Returns the first selected parameterization, or null when nothing is selected or the
     * selection is empty; the selector is built with single selection, so at most one is expected.
     */
    private AxisymmetricParameterization getAxisymmetricParameterizationFromSelection() {
        if( _parameterizationSelector.hasSelection() )
        {
            Collection<AxisymmetricParameterization> paramGroup = _parameterizationSelector.getSelectedInstances();

            if( !paramGroup.isEmpty() )
            {
                return paramGroup.iterator().next();
            }
        }
        return null;
    }

    /**
     * A null parameterization leads to an empty list, which clears the selector's selection.
     */
    private void setAxisymmetricParameterization(AxisymmetricParameterization parameterization)
    {
        ArrayList<AxisymmetricParameterization> selected = new ArrayList<AxisymmetricParameterization>();
        if (parameterization != null)
            selected.add(parameterization);
        _parameterizationSelector.setSelected(selected);
    }

    /**
     * The source is cast without a null check, so it must be a non-null AverageProfilePart.
     */
    public void setSource(Part source)
    {
        super.setSource(source);

        AverageProfilePart profile = (AverageProfilePart) source;

        // setup the parameterization
        setAxisymmetricParameterization(profile.getASParameterization());

        _binningModePanel.setMode(profile.getBinningMode());
        _equalFieldFunctionField.setSelected(profile.getEqualFieldOption().getFunction());

        // Only the option that matches the binning mode supplies the resolution; for example,
        // EqualDistance with a stored resolution of 50 shows 50, while Mesh resolved leaves 0 in
        // the field.
        int resolution = 0;
        if(profile.getBinningMode() == AverageProfilePart.BinningMode.EqualDistance)
            resolution = profile.getEqualDistanceOption().getResolution();
        else if (profile.getBinningMode() == AverageProfilePart.BinningMode.EqualFieldValue)
            resolution = profile.getEqualFieldOption().getResolution();

        _resolutionField.setValue(resolution);

        _weightModePanel.setMode(profile.getWeightMode());
        _weightField.setSelected( profile.getWeightFuntion().getWeightFunction());

        // Rebuilding recreates the parameterization descriptor so it carries the selection just
        // set.
        rebuildPanel();
    }

    /**
     * Detaches the listener added in makePanel, so later selection changes no longer rebuild this
     * panel.
     */
    public void closeSpecific()
    {
        _sourceList.removeSelectionListener(_inputPartListener);
    }

    @Override
    public void closeWidgets() {

    }

    @StarField("Average Profile")
    private static final String AVERAGEPROFILEPART = Localizer.getField("AVERAGEPROFILEPART");
    @StarField("Create Average Profile")
    public static final String CREATE_AVERAGEPROFILEPART = Localizer.getField("CREATE_AVERAGEPROFILEPART");


    /**
     * In create mode a displayer panel is always needed. In edit mode the first displayer that
     * already contains the profile is reused; otherwise the user is asked to choose one, and a
     * cancelled choice is remembered so the displayer panel can show that no displayer was picked.
     */
    public void setSceneSpecific(Scene scene)
    {
        boolean nullDisplayerSelected = false;
        AverageProfilePart profile = (AverageProfilePart) getSource();
        if( profile == null )
        {
            _needDisplayerPanel = true;
            setTitle( CREATE_AVERAGEPROFILEPART );
        }
        else
        {
            // Reuse the first displayer that already shows the profile,
            // otherwise let the user pick one.
            Collection<Displayer> displayers = scene.getDisplayerManager().getDisplayersContaining( profile );

            if( displayers.size() > 0 )
            {
                _pd = displayers.iterator().next();
                _pd.makeTransparent(false); // Make sure we can see our thing!
                _needDisplayerPanel = false;
                _pd.initialize();
            }
            else
            {
                // A chosen displayer is initialized and, if it does not yet hold the profile, the
                // profile is added to its parts.
                _pd = (new SelectDisplayerDialog()).selectDisplayer(
                    _scene.getDisplayerManager(), AVERAGEPROFILEPART);
                _needDisplayerPanel = true;

                if( _pd != null )
                {
                    _needDisplayerPanel = false;
                    _pd.initialize();
                    if( !_pd.getParts().has( profile ) )
                    {
                        Vector parts = new Vector();
                        parts.add( profile );
                        _pd.makeTransparent(false);
                        _pd.getParts().addObjects(parts);
                    }
                }
                else
                    nullDisplayerSelected = true;

            }
            setTitle( String.format( DisplayerSourceEditorPanel.EDIT_TITLE_FORMAT,profile.toString() ) );

        }

        // In edit mode the group starts with the profile's current input parts; in create mode it
        // starts empty. createSpecific later reads these as the creator's sources.
        _creatorGroup = _scene.getCreatorGroup();
        if (profile != null){
            _creatorGroup.setObjects(profile.getInputPartsCollection());
        } else {
            _creatorGroup.setObjects(new Vector<Part>());
        }

        // Setup the source list
        initSourceList(FilterModel.AverageProfilePartInputsFilterModel);

        // Update the displayer panel (if needed)
        if (_needDisplayerPanel) {
            // The displayer panel is created only once, so setNoDisplayer is applied only when it
            // is first made here; later calls only update it.
            if (_displayerPanel == null) {
                _displayerPanel = new SelectDisplayerPanel(AVERAGEPROFILEPART);
                if (nullDisplayerSelected) {
                    _displayerPanel.setNoDisplayer();
                }
            }
            _displayerPanel.update( _scene.getDisplayerManager() );
        }

        rebuildPanel();
    }


    /**
     * The order matters: the source list must exist before the parameterization descriptor reads
     * its selection, and the field function and resolution fields must exist before
     * BinningModePanel and WeightModePanel are constructed, because their inner panels lay those
     * fields out.
     */
    public final void makePanel()
    {
        NeoGui.setVerticalLayout(this, 6);

        _sourceList = new PartSelectorPanel();
        add(_sourceList);

        // just make a generic selector
        // will update the model descriptor later
        _parameterizationSelector = new ObjectSelectorField();
        _parameterizationSelector.setEnabled(true);

        // Any change in the selected input parts rebuilds the whole panel, which recomputes the
        // parameterization context.
        _inputPartListener = new SelectionListener() {
            public void selectionChanged(SelectionEvent e) {
                rebuildPanel();
            }
        };
        _sourceList.addSelectionListener(_inputPartListener);

        makeParameterizationPanel();

        _equalFieldFunctionField = new FieldFunctionSelectorField(
                new FieldFunctionSelectorDescriptor.Builder(_sim).multiSelect(false).build());
        _resolutionField = new StarIntegerField(1, 8192, 20);
        _binningModePanel = new BinningModePanel();
        makeBinningModePanel();

        _weightField = new FieldFunctionSelectorField(
                new FieldFunctionSelectorDescriptor.Builder(_sim).multiSelect(false).build());
        _weightModePanel = new WeightModePanel();
        makeWeightModePanel();
    }

    /**
     * Removes every child and adds them back in a fixed order. The same widget instances are
     * reused, so their values survive; only the parameterization descriptor is rebuilt. The
     * displayer panel is appended only while a displayer still has to be chosen.
     */
    private void rebuildPanel() {
        removeAll();
        add(_sourceList);
        makeParameterizationPanel();
        makeBinningModePanel();
        makeWeightModePanel();
        if (_needDisplayerPanel) {
            if (_displayerPanel == null)
                _displayerPanel = new SelectDisplayerPanel(AVERAGEPROFILEPART);
            add(_displayerPanel);
        }
        revalidate();
    }

    private void makeParameterizationPanel() {
        SelectorDescriptor parameterizationDescriptor = createParameterizationDescriptor();
        _parameterizationSelector.setModelDescriptor(parameterizationDescriptor);

        JPanel parameterizationPanel = NeoGui.createVerticalPanel();
        parameterizationPanel.setBorder(NeoGui.createTitledBorder(PARAMETERIZATION));
        parameterizationPanel.add(_parameterizationSelector);

        add(parameterizationPanel);
    }

    /**
     * The context holds the object keys of the selected source parts and is empty when none are
     * selected. The current selection is carried over into the new descriptor.
     */
    private SelectorDescriptor createParameterizationDescriptor() {
        Vector<String> contextList = new Vector<String>();
        ArrayList<AxisymmetricParameterization> selected = new ArrayList<AxisymmetricParameterization>();
        // When nothing is selected this adds null, so the list still has one element.
        selected.add(getAxisymmetricParameterizationFromSelection());
        Collection<ClientServerObject> sources;

        if( _sourceList.hasSelection() )
        {
            sources = _sourceList.getSelectedInstances();
            for (ClientServerObject obj : sources) {
                contextList.add(obj.getObjectKeyAsString());
            }
        }

        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim, FilterModel.AverageProfilePartParameterizationsFilterModel)
                .selectionType(ModelDescriptor.SelectionType.Single)
                .selected(selected)
                .context(contextList)
                .build();

        return descriptor;
    }

    /**
     * Only the shared BinningModePanel is added to this panel, so each rebuild places the same
     * component back in the layout.
     */
    private void makeBinningModePanel()
    {
        JPanel panel = NeoGui.createHorizontalPanel(6);
        panel.setBorder(NeoGui.createTitledBorder(BINNING_MODE));

        add(_binningModePanel);
    }

    @StarField("Equal distance")
    private static final String EQUAL_DISTANCE = Localizer.getField("EQUAL_DISTANCE");

    @StarField("Equal field value")
    private static final String EQUAL_FIELD_VALUE = Localizer.getField("EQUAL_FIELD_VALUE");

    @StarField("Mesh resolved")
    private static final String MESH_RESOLVED = Localizer.getField("MESH_RESOLVED");

    /**
     * Offers three binning options, with Mesh resolved as the default. Equal distance shows the
     * resolution field, Equal field value shows the field function and resolution, and Mesh
     * resolved shows no extra fields.
     */
    private class BinningModePanel extends NeoOptionComponentPanel
    {
        private EqualFieldFunctionFieldPanel _equalFieldFunctionPanel = new EqualFieldFunctionFieldPanel();
        private EqualDistanceFieldPanel _equalDistancePanel = new EqualDistanceFieldPanel();

        public BinningModePanel()
        {
            super(BINNING_MODE, new NeoDefaultOptionModel( MESH_RESOLVED ));

            addOption(EQUAL_DISTANCE, _equalDistancePanel);
            addOption(EQUAL_FIELD_VALUE, _equalFieldFunctionPanel);
            addOption(MESH_RESOLVED);
            complete();
        }

        /**
         * Maps a part's mode to an option label. A null or unknown mode falls back to Mesh
         * resolved, and since equals is called on the constants, a null argument reaches that
         * fallback.
         */
        public void setMode( AverageProfilePart.BinningMode mode )
        {
            if( AverageProfilePart.BinningMode.EqualDistance.equals(mode) )
                setSelected( EQUAL_DISTANCE );
            else if( AverageProfilePart.BinningMode.EqualFieldValue.equals(mode) )
                setSelected( EQUAL_FIELD_VALUE );
            else if( AverageProfilePart.BinningMode.MeshRresolved.equals(mode) )
                setSelected( MESH_RESOLVED );
            else
                setSelected( MESH_RESOLVED );
        }

        /**
         * The reverse of setMode. Any label that matches none of the three options returns
         * MeshRresolved, so a mode always reaches the creator.
         */
        public AverageProfilePart.BinningMode getSelectedOption()
        {
            if( getSelected().equals( EQUAL_DISTANCE ) )
                return AverageProfilePart.BinningMode.EqualDistance;
            else if( getSelected().equals( EQUAL_FIELD_VALUE ) )
                return AverageProfilePart.BinningMode.EqualFieldValue;
            else if( getSelected().equals( MESH_RESOLVED ) )
                return AverageProfilePart.BinningMode.MeshRresolved;
            else
                return AverageProfilePart.BinningMode.MeshRresolved;
        }

        /**
         * Two rows: the equal-value field function, then the shared resolution field.
         */
        private class EqualFieldFunctionFieldPanel extends NeoApplyResetPanel {
            public EqualFieldFunctionFieldPanel() {
                List<List<? extends Component> > components = new ArrayList<List<? extends Component>>();
                components.add( Arrays.asList( new JComponent[]{
                        NeoGui.createLabeledComponent(EQUAL_FIELD_FUNCTION, 70, _equalFieldFunctionField),
                        _equalFieldFunctionField,
                }) );


                components.add( Arrays.asList( new JComponent[]{
                        NeoGui.createLabeledComponent(RESOLUTION, 82, _resolutionField),
                        _resolutionField
                }) );

                NeoGui.applyGroupLayoutTo(this, components, 6, 6);
            }
        }

        /**
         * A single row holding the shared resolution field.
         */
        private class EqualDistanceFieldPanel extends NeoApplyResetPanel {
            public EqualDistanceFieldPanel() {
                List<List<? extends Component> > components = new ArrayList<List<? extends Component>>();

                components.add( Arrays.asList( new JComponent[]{
                        NeoGui.createLabeledComponent(RESOLUTION, 82, _resolutionField),
                        _resolutionField}
                ) );

                NeoGui.applyGroupLayoutTo(this, components, 6, 6);
            }
        }

    }

    /**
     * Only the shared WeightModePanel is added, which keeps its selection across rebuilds.
     */
    private void makeWeightModePanel()
    {
        JPanel panel = NeoGui.createHorizontalPanel(6);
        panel.setBorder(NeoGui.createTitledBorder(WEIGHT_MODE));

        add(_weightModePanel);
    }

    @StarField("Area")
    private static final String AREA_WEIGHT = Localizer.getField("AREA_WEIGHT");

    @StarField("Area-Adjusted Scalar Function")
    private static final String AREA_ADJUSTED_SCALAR_WEIGHT = Localizer.getField("AREA_ADJUSTED_SCALAR_WEIGHT");

    @StarField("Mass Flow")
    private static final String MASS_FLOW_WEIGHT = Localizer.getField("MASS_FLOW_WEIGHT");

    /**
     * Offers three weight options, with Area as the default. Only the area-adjusted scalar option
     * shows a field, the weight function selector.
     */
    private class WeightModePanel extends NeoOptionComponentPanel
    {
        private WeightFieldPanel _weightFieldPanel = new WeightFieldPanel();

        public WeightModePanel()
        {
            super(WEIGHT_MODE, new NeoDefaultOptionModel( AREA_WEIGHT ));
            addOption(AREA_WEIGHT);
            addOption(AREA_ADJUSTED_SCALAR_WEIGHT, _weightFieldPanel);
            addOption(MASS_FLOW_WEIGHT);
            complete();
        }

        /**
         * NONE maps to Area, SCALAR to the area-adjusted scalar option and MASSFLOW to Mass Flow.
         * A null or unknown mode selects Area.
         */
        public void setMode( AverageProfilePart.WeightMode mode )
        {
            if( AverageProfilePart.WeightMode.NONE.equals(mode) )
                setSelected( AREA_WEIGHT );
            else if( AverageProfilePart.WeightMode.SCALAR.equals(mode) )
                setSelected( AREA_ADJUSTED_SCALAR_WEIGHT );
            else if( AverageProfilePart.WeightMode.MASSFLOW.equals(mode) )
                setSelected( MASS_FLOW_WEIGHT );
            else
                setSelected( AREA_WEIGHT );
        }

        /**
         * The reverse of setMode. An unmatched label returns NONE, the same fallback as Area.
         */
        public AverageProfilePart.WeightMode getSelectedOption()
        {
            if( getSelected().equals( AREA_WEIGHT ) )
                return AverageProfilePart.WeightMode.NONE;
            else if( getSelected().equals( AREA_ADJUSTED_SCALAR_WEIGHT ) )
                return AverageProfilePart.WeightMode.SCALAR;
            else if( getSelected().equals( MASS_FLOW_WEIGHT ) )
                return AverageProfilePart.WeightMode.MASSFLOW;
            else
                return AverageProfilePart.WeightMode.NONE;
        }

        /**
         * A single row holding the weight function selector.
         */
        private class WeightFieldPanel extends NeoApplyResetPanel {
            public WeightFieldPanel() {
                List<List<? extends Component> > components = new ArrayList<List<? extends Component>>();
                components.add( Arrays.asList( new JComponent[]{
                        NeoGui.createLabeledComponent(WEIGHT_FUNCTION, 70, _weightField),
                        _weightField}) );

                NeoGui.applyGroupLayoutTo(this, components, 6, 6);
            }
        }

    }


}
