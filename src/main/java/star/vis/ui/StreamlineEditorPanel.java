package star.vis.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JPanel;

import star.base.neo.CsoKeyProvider;
import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.FieldFunction;
import star.common.FieldFunctionManager;
import star.common.FieldFunctionTypeOption;
import star.common.FilterModel;
import star.common.Part;
import star.common.Simulation;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.FieldFunctionSelectorField;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.StreamPart;
import star.vis.StreamlineCreator;

/**
 * An editor panel for Streamlines
 */
public class StreamlineEditorPanel extends BasicStreamlineEditorPanel
{
    /** 
     * "No vector function selected. Please select a vector function."
     */
    @StarField("No vector function selected. Please select a vector function.")
    private static final String ERR_NO_FUNCTION = Localizer.getField("ERR_NO_FUNCTION");
    
    /** "Vector Field" */
    @StarField("Vector Field")
    private static final String VECTOR_FIELD = Localizer.getField("VECTOR_FIELD");
    
    /** "Direction" */
    @StarField("Direction")
    private static final String DIRECTION_COLON = Localizer.getField("DIRECTION_COLON");
    
    /** "Create Streamline" */
    @StarField("Create Streamline")
    private static final String CREATE_STREAMLINE = Localizer.getField("CREATE_STREAMLINE");
    
    /** "Create Constrained Streamline" */
    @StarField("Create Constrained Streamline")
    private static final String CREATE_CONSTRAINED_STREAMLINE =
        Localizer.getField("CREATE_CONSTRAINED_STREAMLINE");

    private FieldFunctionSelectorField _cboVectorFunction;
    private NeoComboBox _cboDrctn;

    private ArrayList<String> _lstDrctnNames;

    private FieldFunction _fnctnVlcty;

    private FieldFunctionManager _mngrFnctns;
    
    private boolean _isConstrained;

    private StreamlineCreator _creator;

    static
    {
        // This assigns an inherited static field. The new value therefore applies to every class
        // reading that field once this class is loaded, not just to this panel.
        MINIMUM_LINE_RESOLUTION = 1;
    }
    
    public String getCreateString()
    {
        return _isConstrained ? CREATE_CONSTRAINED_STREAMLINE : CREATE_STREAMLINE;
    }
    
    /**
     * Returns appropriate edit string for the type of streamline to be edited
     * @return the string for an editor title including a wildcard for the name
     */
    public String getEditString()
    {
        // Constrained and unconstrained streamlines share one edit title.
        return EDIT_TITLE_FORMAT;
    }

    /**
     * Constructor
     * @param sim the simulation that this panel is provided for
     * @param isConstrained true if these will be constrained streamlines
     */
    public StreamlineEditorPanel(Simulation sim, boolean isConstrained)
    {
        super(sim);
        
        _isConstrained = isConstrained;
        
        _mngrFnctns = _sim.getFieldFunctionManager();
        
        _fnctnVlcty =
            _isConstrained
                ? _mngrFnctns.getFunction("CellRelativeVelocity")
                : _mngrFnctns.getFunction("Velocity");

        // The list order must match the StreamPart direction constants. The combo box index is
        // used directly as the direction, both in setSource and in applyChanges.
        _lstDrctnNames = new ArrayList<>();
        _lstDrctnNames.add(StreamPart.FORWARD_TAG);
        _lstDrctnNames.add(StreamPart.BACKWARD_TAG);
        _lstDrctnNames.add(StreamPart.BOTH_TAG);
        
        _creator = new StreamlineCreator(sim);

        buildUI();
        setTitle(getCreateString());

        _panDisplaySelect.setUseStreamDisplayer();

        _inControlUpdate = false;
        _inWidgetUpdate = false;
    }

    // Builds up a selector from the given simulation
    private FieldFunctionSelectorDescriptor createVectorSelectorDescriptor(Simulation sim)
    {
        // A single vector, array or position field function can be chosen.
        FieldFunctionSelectorDescriptor descr =
            new FieldFunctionSelectorDescriptor.Builder(sim)
                .multiSelect(false)
                .types(FieldFunctionTypeOption.Vector,
                    FieldFunctionTypeOption.Array,
                    FieldFunctionTypeOption.Position)
                .build();
        
        return descr;
    }

    /**
     * Creates the panel on the editor identifying streamline parameters. This provides editors
     * for the streamline type's data.
     * @return a panel with controls for streamline parameter input
     */
    @Override
    protected final JPanel createStreamlineParametersPanel()
    {
        _cboVectorFunction = new FieldFunctionSelectorField(createVectorSelectorDescriptor(_sim));
        _cboVectorFunction.setSelected(_fnctnVlcty);

        _cboDrctn = new NeoComboBox<>();
        _cboDrctn.setItems(_lstDrctnNames);
        // Constrained streamlines default to both directions; others default to forward.
        _cboDrctn.setSelectedIndex(_isConstrained ? StreamPart.BOTH : StreamPart.FORWARD);

        JPanel panVector = new JPanel(new BorderLayout());
        panVector.add(_cboVectorFunction, BorderLayout.CENTER);
        panVector.setBorder(NeoGui.createTitledBorder(VECTOR_FIELD));
        
        JPanel panDrctn = NeoGui.createNamedHorizontalPair(DIRECTION_COLON, 
                                                        68, 
                                                         _cboDrctn);
        JPanel panParams = NeoGui.createVerticalPanel(6);
        panParams.add(panVector);
        panParams.add(panDrctn);
        return panParams;
    }
    
    /**
     * Sets the source part for this creator
     * @param part the part for this creator
     */
    @Override
    public void setSource(Part part)
    {
        super.setSource(part);

        StreamPart partStream = (StreamPart) part;
        FieldFunction fnctnSlct = partStream.getFieldFunction();
        int drctn = partStream.getIntegrator().getDirection();

        // Guarded so that filling the controls from the part is not treated as a user edit.
        _inControlUpdate = true;
        _cboVectorFunction.setSelected(fnctnSlct);
        _cboDrctn.setSelectedIndex(drctn);
        _inControlUpdate = false;
        
        setTitle(String.format(getEditString(), partStream.toString()));
    }
    
    /**
     * Returns the initial input parts to use for the streamlines. 
     * @return the initial source for the input parts
     */
    @Override
    protected Collection<? extends CsoKeyProvider> getInitialInputParts()
    {
        if (_isConstrained)
        {
            // Constrained streamlines start with no input parts rather than the inherited default.
            return Collections.emptyList();
        }
        
        return super.getInitialInputParts();
    }

    /**
     * Applies the current parameter values to the streamline creator.
     * @param clctnInputParts the input parts to the new part
     */
    @Override
    protected void applyChanges(Collection<NamedObject> clctnInputParts)
    {
        // The creator is shared with validateInput, which also changes it, so every setting is
        // re-applied before creating.
        _creator.setConstrained(_isConstrained);
        _creator.setFieldFunction(_cboVectorFunction.getSelectedFieldFunction());
        _creator.setDirection(_cboDrctn.getSelectedIndex());
        applyChanges(clctnInputParts, _creator);
    }
    
    /**
     * Returns the desired filter model for the input parts
     * @return a constrained streampart filter model for constrained streamlines, otherwise,
     * the one associated with streams
     */
    @Override
    protected FilterModel getInputPartsFilter()
    {
        return _isConstrained ? FilterModel.ConstrainedStreamPartFilterModel :
            super.getInputPartsFilter();
    }
    
    /**
     * Validates that the current parameters will be valid when applied to the creator
     * @return true if streamline parameters will be valid
     */
    @Override
    public boolean validateInput()
    {
        boolean valid = super.validateInput();

        // The creator is checked only when a scene is set. Without one, the superclass result
        // stands.
        if (valid && _scene != null)
        {
            _creator.setConstrained(_isConstrained);
            FieldFunction fnctnSlct = _cboVectorFunction.getSelectedFieldFunction();
            
            if (fnctnSlct == null)
            {
                // With no function selected, an error is shown and false is returned before the
                // creator is checked.
                new ErrorDialog(ERR_NO_FUNCTION) .show();
                return false;
            }
            
            _creator.setFieldFunction(fnctnSlct);
            
            SeedCommand seedCommand = (SeedCommand) _cboSeedMode.getSelectedItem();
            int seedMode = seedCommand.getMode();
            _creator.setSeedMode(seedMode);
            // Source seeds are passed only in source-seed mode; other modes leave the creator's
            // seed list untouched.
            if (seedMode == StreamPart.SOURCESEED)
            {
                _creator.setSourceSeeds(_panSourceSeed.getSelectedInstances());
            }
            
            // The creator gives the final verdict on the combined settings.
            valid = _creator.validateInput();
        }

        return valid;
    }
}
