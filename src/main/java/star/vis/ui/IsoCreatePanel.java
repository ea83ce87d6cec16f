/*
 * Lets the user pick source parts, one scalar field function and an extraction mode with its iso
 * values, then passes them to an IsoCreator that either creates a new iso part or modifies the one
 * being edited. setSceneSpecific picks the displayer and representation, fills the creator group
 * with input parts and rebuilds the layout. setSource loads an existing part's function, mode,
 * values and units into the nested mode panels. Each mode sub-panel's apply action calls one of
 * the apply methods, which copy the current function and selected sources into the shared
 * _isoCreator. A background range query writes its min, max and midpoint back into the mode
 * panels.
 */
package star.vis.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import star.base.neo.CsoKeyProvider;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorWithUnitsFormatter;
import star.base.neo.NeoActionListener;
import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoDefaultOptionModel;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.base.neo.NeoOptionComponentPanel;
import star.base.neo.ScalarRange;
import star.common.Dimensions;
import star.common.DoubleVectorWithUnits;
import star.common.FieldFunction;
import star.common.FilterModel;
import star.common.Part;
import star.common.PartsProviderUtilities;
import star.common.Representation;
import star.common.Simulation;
import star.common.Units;
import star.common.UnitsManager;
import star.common.ui.DoubleVectorWithUnitsField;
import star.common.ui.DoubleWithUnitsField;
import star.common.ui.PartSelectorPanel;
import star.common.ui.ScalarRangeField;
import star.common.ui.StarIntegerField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.FieldFunctionSelectorField;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Displayer;
import star.vis.EdtUtils;
import star.vis.IsoCreator;
import star.vis.IsoMode;
import star.vis.IsoPart;
import star.vis.MultiIsoValue;
import star.vis.MultiRangeIsoValue;
import star.vis.ScalarMinMaxPanel;
import star.vis.Scene;
import star.vis.SingleIsoValue;

/**
 * Iso create panel. Provides the front end for the {@link IsoCreator} class.
 * Allows to set up an isosurface.
 *
 */
public class IsoCreatePanel extends DisplayerSourceEditorPanel {

    /**
     * Single-select field function selector, created in makeIsoPanel. Its selection listener keeps
     * _fun in step with what the user picks.
     */
    private FieldFunctionSelectorField _scalarManager=null;

    /**
     * Shows the queried scalar range. Its units are pushed here from the unit-change observers of
     * the single, range and closed sub-panels, and from FunctionChangeObserver.
     */
    private ScalarMinMaxPanel _minMaxPanel;
    private IsoModePanel _isoModePanel;
    /**
     * Shared by every apply method and by the range query. update(Simulation) replaces it with a
     * fresh instance.
     */
    private IsoCreator _isoCreator=null;

    private Simulation _sim=null;
    /**
     * Representation used by the per-part range query. It comes from the chosen displayer, or from
     * the simulation's defaults when there is no displayer.
     */
    private Representation _rep=null;

    /**
     * Currently selected scalar function; null means nothing is selected. validateInput and all
     * four apply methods refuse to run while it is null and show the no-scalar error instead.
     */
    private FieldFunction _fun=null;


    /**
     * Kept so that closeSpecific can detach exactly this listener from _scalarManager.
     */
    private SelectionListener _scalarListener=null;

    /**
     * The four mode labels also act as option keys in IsoModePanel; CLOSED_LESS is compared by
     * value in updateSourceListFilterModel.
     */
    @StarField("Single Value")
    private static final String SINGLE = Localizer.getField("SINGLE");

    @StarField("Multiple (Range)")
    private static final String MULTI_RANGE = Localizer.getField("MULTI_RANGE");
 
    @StarField("Multiple (Arbitrary)")
    private static final String MULTI_ARB = Localizer.getField("MULTI_ARB");

    @StarField("Closed")
    private static final String CLOSED_LESS = Localizer.getField("CLOSED_LESS");
    
    @StarField("Extraction Mode")
    private static final String EXTRACTION_MODE = Localizer.getField("EXTRACTION_MODE");

    @StarField("Isovalue Range")
    private static final String ISO_RANGE = Localizer.getField("ISO_RANGE");

    @StarField("Number of Isosurfaces")
    private static final String NUM_CONTOURS = Localizer.getField("NUM_CONTOURS");

    /**
     * ISO_VALUE, ISO_RANGE and ISO_VALUES also serve as map keys in setSource when reporting
     * converted fields.
     */
    @StarField("Isovalue")
    private static final String ISO_VALUE = Localizer.getField("ISO_VALUE");

    @StarField("Isovalues")
    private static final String ISO_VALUES = Localizer.getField("ISO_VALUES");

    @StarField("No scalars selected. Please select a scalar function.")
    private static final String ERR_NO_FUNCTION = Localizer.getField("ERR_NO_FUNCTION");



    /**
     * Constructor. Create a new panel for creating an isosurface.
     *
     * @param sim simulation
     */
    public IsoCreatePanel(Simulation sim) {
        super();
        _sim = sim;
        _sm = sim.getSceneManager();
        // The creator is built before makeIsoPanel runs, and _sim must already be set, because the
        // sub-panel constructors call getPreferredUnits, which reads the simulation.
        _isoCreator = new IsoCreator(sim);
        makeIsoPanel();
    }

    @StarField("Create Isosurface")
    public static final String CREATE_ISOSURFACE = Localizer.getField("CREATE_ISOSURFACE");

    @StarField("Isosurface")
    private static final String ISOSURFACE = Localizer.getField("ISOSURFACE");

    /**
     * This method is called when we want to switch the window to be edit the 
     * information of display.
     *
     * @param s scene
     */
    @Override
    public void setSceneSpecific(Scene s) {
        // Set when the user dismisses the displayer dialog without choosing one, so a newly
        // created displayer panel starts with no displayer selected.
        boolean nullDisplayerSelected = false;

        IsoPart isoPart =(IsoPart) this.getSource();

        // No source means a new isosurface is being created, so the user must choose a displayer
        // in the panel.
        if (isoPart == null){
            //create
            _needDisplayerPanel=true;
            setTitle(CREATE_ISOSURFACE);

        } else {
            // Check to see if the displayer for the isopart already exists....
            Collection<Displayer> displayers = s.getDisplayerManager().getDisplayersContaining
                    (isoPart);
            // When some displayers already show the part, the first one returned is reused and no
            // displayer panel is needed.
            if (displayers.size()>0){

                //automatically set the displayer to the one that contains the iso part...

                _pd = displayers.iterator().next();
                _pd.makeTransparent(false);
                _needDisplayerPanel = false;
               _pd.initialize();

            } else {
                //otherwise, let them select or create a displayer
                   _pd = new SelectDisplayerDialog().selectDisplayer(_scene.getDisplayerManager(),
                           ISOSURFACE);
                _needDisplayerPanel=true;
                if (_pd!=null){
                    _needDisplayerPanel=false;
                    // Initialize the plot to make sure it's plot region is set
                    // to the sample scene's plot region in case none was set.
                    _pd.initialize();

                    // The part is added only when the chosen displayer doesn't already hold it, so
                    // it is never listed twice.
                    if (!_pd.getParts().has(isoPart)){

                        // addObjects takes a collection, so the single part is wrapped in a
                        // Vector.
                        Vector v = new Vector();
                        v.add(isoPart);
                        _pd.makeTransparent(false);
                        _pd.getParts().addObjects(v);

                    }

                } else {
                    nullDisplayerSelected = true;
                }
            }
            setTitle(String.format(EDIT_TITLE_FORMAT,isoPart.toString()));
        }

        // without a displayer, fall back to the default representation
        if (_pd != null) {
            _rep = _pd.getRepresentation();
        } else {
            // With no displayer, the default finite-volume representation is used, or the newest
            // representation if there is no default.
            _rep = _sim.getRepresentationManager().getDefaultFvRepresentation();
            if (_rep==null) {
                _rep = _sim.getRepresentationManager().getNewestRep();
            }
        }

        // The creator needs the representation before any range query or apply call reaches it.
        _isoCreator.setRepresentation(_rep);

        // Rebuilds the selector's descriptor from its current one, so the selector is refreshed
        // for the new scene without changing its options.
        ModelDescriptor descriptor = new FieldFunctionSelectorDescriptor.Builder(_scalarManager.getModelDescriptor()).build();
        _scalarManager.setModelDescriptor(descriptor);

        _creatorGroup = _scene.getCreatorGroup();

        // An existing part with saved input parts restores them as the creator group; any other
        // case, including a new part, falls back to all region parts of the simulation.
        if (isoPart!=null) {
            // check to see if have saved inputs
            if (isoPart.getInputPartsCollection().isEmpty()){
                _creatorGroup.setObjects( PartsProviderUtilities.getRegionParts(_sim)  );
            } else {
                _creatorGroup.setObjects( isoPart.getInputPartsCollection() );
            }
        } else {
            _creatorGroup.setObjects( PartsProviderUtilities.getRegionParts(_sim)  );
        }

        // Starts the source list with the same filter model that updateSourceListFilterModel uses
        // for every mode except CLOSED_LESS.
        initSourceList(FilterModel.ExcludeSelfAndPartsFilterModel);

        if (_needDisplayerPanel){

            // The displayer panel is made only once. setNoDisplayer applies only at that first
            // creation; a panel that already exists keeps its own state.
            if(_displayerPanel == null) {
                _displayerPanel = new SelectDisplayerPanel(ISOSURFACE);
                if (nullDisplayerSelected) {
                    _displayerPanel.setNoDisplayer();
                }
            }
            _displayerPanel.update(_scene.getDisplayerManager());
        }
        // Re-adds all components, so whether the displayer panel appears follows the
        // _needDisplayerPanel value just set.
        rebuildPanel();
    }

    @Override
    public void setSource(Part source) {
        // The stored source is cast to IsoPart, so this panel expects only iso parts as sources.
        super.setSource(source);

        IsoPart isoPart = (IsoPart) this.getSource();

        _fun = isoPart.getFieldFunction();
        // If this fires FunctionChangeObserver, _fun already holds the same function, so the
        // observer's identity check skips its unit reset and keeps the units loaded below.
        _scalarManager.setSelected(_fun);

        // Each branch assigns units from the part's active value holder; the min/max panel is then
        // set to those units at the end.
        Units units;
        // Single, range and arbitrary modes are matched explicitly. Any other mode falls to the
        // last branch and is shown as a closed surface whose value comes from the single iso
        // value.
        if (IsoMode.ISOVALUE_SINGLE.equals(isoPart.getModeEnum())) {// single
            SingleIsoValue iv = isoPart.getSingleIsoValue();
            units  = iv.getUnits();
            _isoModePanel.setModeToSingle();
            _isoModePanel.setUnitsInAllPanels(units);
            _isoModePanel.setValue(iv.getValue());
        } else if (IsoMode.ISOVALUE_RANGE.equals(isoPart.getModeEnum())) { // range
            MultiRangeIsoValue iv = isoPart.getMultiRangeIsoValue();
            units = iv.getUnits();
            _isoModePanel.setModeToMultiRange();
            _isoModePanel.setUnitsInAllPanels(units);
            // The stored range is in SI and is converted into the part's display units before the
            // field shows it.
            double range[] = findRange(iv,units);
            _isoModePanel.setRange(range);

            int numContours = iv.getNumber();
            _isoModePanel.setNumContours(numContours);
            
        } else if (IsoMode.ISOVALUE_ARBITRARY.equals(isoPart.getModeEnum())) { // arbitrary
            MultiIsoValue iv = isoPart.getMultiIsoValue();

            DoubleVector values = iv.getValues();

            units = iv.getUnits();

            _isoModePanel.setUnitsInAllPanels(units);
            _isoModePanel.setModeToMultiArbitrary();
            _isoModePanel.setValues(values);
        } else {

            // The closed mode reads its value from the same SingleIsoValue as single mode but
            // writes it into the closed sub-panel.
            SingleIsoValue iv = isoPart.getSingleIsoValue();
            units  = iv.getUnits();
            _isoModePanel.setModeToClosedLess();
            _isoModePanel.setUnitsInAllPanels(units);
            _isoModePanel.setModeValue(iv.getValue());
        }

        // Quantities from all three value holders are collected whatever the active mode, keyed by
        // the field labels, for the converted-fields message.
        Map<String, Object> map = new HashMap<>();
        map.put(ISO_VALUE,isoPart.getSingleIsoValue().getValueQuantity());
        map.put(ISO_RANGE,isoPart.getMultiRangeIsoValue().getRangeDirect());
        map.put(ISO_VALUES,isoPart.getMultiIsoValue().getValueQuantities());

        showConvertedFieldsMessage(map);

        _minMaxPanel.setUnits(units);
    }


    /**
     * Takes the first two SI entries as min and max and converts each to the given units. For
     * example, SI values 0.001 and 0.002 shown in millimetres become 1 and 2.
     */
    private double[] findRange(MultiRangeIsoValue iv, Units units){
        DoubleVector values = iv.getSIValues();
        return new double[]{units.convertOutput(values.get(0)), units.convertOutput(values.get(1))};
    }

    /**
     * Derives the dimensions to look up: plain length when no function is given, otherwise the
     * function's own dimensions.
     */
    private Units getPreferredUnits(FieldFunction fun){
        Dimensions dims;
        if (fun==null){
            dims = new Dimensions(); //default to length
            dims.setLength(1);
        } else {
            dims = fun.getDimensions();
        }
        // While the simulation is iterating, the lookup goes through hasPreferredUnits; otherwise
        // it uses getPreferredUnits.
        return _sim.getSimulationIterator().isIterating()
                        ? _sim.getUnitsManager().hasPreferredUnits(dims.getDimensions()) :
                          _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
    }


    /**
     * This method should return the vector of objects created.
     *
     * @return the objects created
     */
    @Override
    public Vector getCreated() {
        // Returns a new Vector holding the creator's created objects, so callers get their own
        // collection rather than the creator's.
        return new Vector(_isoCreator.getCreated());
    }

    /**
     * This method sets up the main panel.
     *
     */
    public void makeIsoPanel() {


        // Only builds the components and sets the layout; rebuildPanel adds them to the panel in
        // display order.
        NeoGui.setVerticalLayout(this,6);

        _minMaxPanel = new ScalarMinMaxPanel(_sim);
        // The listener refers to _isoModePanel, which is assigned further down; this works because
        // the listener only runs later, on a user query.
        _minMaxPanel.addQueryListener(new NeoActionListener() {
            @Override
            public void executeSpecific(ActionEvent e) {

                // A query with no scalar selected shows the error dialog and starts no background
                // work.
                if (!_scalarManager.hasSelection()) {
                    reportErrorNoScalar();
                    return;
                }

                // The range is computed off the event thread in doInBackground; done runs back on
                // the event thread and updates the fields.
                SwingWorker<double[],Void> worker = new SwingWorker<double[], Void>() {
                    @Override
                    public double[] doInBackground() {
                        IsoPart isoPart = (IsoPart) getSource();


                        // A new part, or one without saved input parts, gets a global range over
                        // the currently selected sources. An existing part with saved inputs
                        // queries its own range with the current function and representation.
                        if (isoPart==null || isoPart.getInputPartsCollection().isEmpty()){
                            _isoCreator.setFieldFunction(_fun);
                            _isoCreator.setSources(new Vector(_sourceList.getSelectedInstances()));
                            return _isoCreator.getGlobalRangeQuery();
                        } else {
                            return isoPart.getRangeQuery(_fun,_rep)
                                    .getRange();
                        }

                    }


                    @Override
                    public void done() {
                        try {
                            // get rethrows any failure from doInBackground as an
                            // ExecutionException, which is handled below.
                            double[] range = this.get();

                            // range is in SI
                            range[0] = _minMaxPanel.getUnits().convertOutput(range[0]);
                            range[1] = _minMaxPanel.getUnits().convertOutput(range[1]);

                            // The converted range seeds the min/max panel. Its midpoint seeds the
                            // single and closed values, and the range seeds the range panel. For
                            // example, a range of 2 to 10 sets both single values to 6.
                            _minMaxPanel.set(range[0], range[1],_minMaxPanel.getUnits());
                            _isoModePanel.setValue(0.5 * (range[0] + range[1]));
                            _isoModePanel.setModeValue(0.5 * (range[0] + range[1]));
                            _isoModePanel.setRange(range);

                        } catch (InterruptedException | ExecutionException ex) {

                            // Failures are reported and no field changes; the finally block still
                            // clears the dynamic state.
                            NeoErrorManager.getSingleton().notify(ex);
                            return;

                        } finally {
                            // query finished, min/max panel no longer updating
                            _minMaxPanel.setDynamic(false);
                        }
                    }
                };

                // The panel is marked dynamic before the worker starts, and done's finally block
                // clears it, whether the query succeeded or failed.
                _minMaxPanel.setDynamic(true);
                worker.execute();
            }
        });


        _isoModePanel = new IsoModePanel();

        _sourceList = new PartSelectorPanel();

        _scalarManager = new FieldFunctionSelectorField(createScalarSelectorDescriptor(_sim));
        _scalarListener = new FunctionChangeObserver();
        // The listener is kept in a field so closeSpecific can remove the same instance.
        _scalarManager.addSelectionListener(_scalarListener);
    }

    private FieldFunctionSelectorDescriptor createScalarSelectorDescriptor(Simulation sim){
        // Single selection, because one scalar drives the isosurface.
        return new FieldFunctionSelectorDescriptor.Builder(sim)
                .multiSelect(false).build();
    }
    
    @StarField("Scalar")
    private static final String SCALAR = Localizer.getField("SCALAR");

    private void rebuildPanel(){
        // Clears the panel first so that repeated calls don't stack duplicate components.
        this.removeAll();

        JPanel scalarPanel
                = new JPanel(new BorderLayout());
        scalarPanel.add(_scalarManager,"Center");
        scalarPanel.setBorder(NeoGui.createTitledBorder(SCALAR));

        // Display order: sources, scalar, min/max, extraction mode, then the optional displayer
        // panel.
        add(_sourceList);
        add(scalarPanel);
        add(_minMaxPanel);
        add(_isoModePanel);

        if (_needDisplayerPanel) {
            // Created here if setSceneSpecific has not already made it.
            if(_displayerPanel == null) {
                _displayerPanel =new SelectDisplayerPanel(ISOSURFACE);
            }
            add(_displayerPanel);
        }

        // The component set changed, so the layout must be recomputed.
        revalidate();
    }

    private void reportErrorNoScalar(){
        new ErrorDialog(ERR_NO_FUNCTION).show();
    }

    /**
     * Apply a single iso value. This method is called from IsoModePanel
     * via its SinglePanel class when the apply button is clicked.
     *
     *
     */
    public void applySingle(double value,Units units) {
        // Each call refreshes the creator's function and sources from the current UI before
        // applying, so edits made since the last apply are picked up.
        if (_fun == null) {
            reportErrorNoScalar();
            return;
        }

        _isoCreator.setFieldFunction(_fun);
        _isoCreator.setSources(new Vector(_sourceList.getSelectedInstances()));

        IsoPart isoPart = (IsoPart) getSource();

        // A new part turns modify off. An existing part turns modify on and names that part as the
        // one to update instead of creating another.
        if (isoPart==null) {
            _isoCreator.setModify(false);
        } else {
            _isoCreator.setModify(true);
            _isoCreator.setModifySource(isoPart);
        }

        try {
            // Creation errors are reported through the error manager rather than thrown, so the
            // panel stays open.
            _isoCreator.applySingle(value,units);
        } catch (NeoException ex) {
            NeoErrorManager.getSingleton().notify(ex);
        }
    }

    /**
     * Apply a multi range. This method is called from IsoModePanel
     * via its MultiRangePanel class when the apply button is clicked.
     */
    public void applyMultiRange(double min, double max,Units units,int numContours) {

        // Same guard and creator set-up as applySingle, followed by the range call with the
        // contour count.
        if (_fun == null) {
            reportErrorNoScalar();
            return;
        }

        _isoCreator.setFieldFunction(_fun);
        _isoCreator.setSources(new Vector(_sourceList.getSelectedInstances()));

        IsoPart isoPart = (IsoPart) getSource();

        if (isoPart==null) {
            _isoCreator.setModify(false);
        } else {
           _isoCreator.setModifySource(isoPart);
           _isoCreator.setModify(true);

        }

        try {
            _isoCreator.applyMultiRange(min,max,units,numContours);
        } catch (NeoException ex) {
            NeoErrorManager.getSingleton().notify(ex);
        }
    }

    /**
     * Apply an arbitrary number of iso values. This method is called from IsoModePanel
     * via its MultiArbitraryPanel class when the apply button is clicked.
     *
     * @param values SI double vector of iso values
     * @param units associated units
     */
    public void applyMultiArbitrary(DoubleVector values,Units units) {
        // Same guard and creator set-up as applySingle; the values are passed on together with
        // their units.
        if (_fun == null) {
            reportErrorNoScalar();
            return;
        }

        _isoCreator.setFieldFunction(_fun);
        _isoCreator.setSources(new Vector(_sourceList.getSelectedInstances()));

        IsoPart isoPart = (IsoPart) getSource();

        if (isoPart==null) {
            _isoCreator.setModify(false);
        } else {
            _isoCreator.setModify(true);
            _isoCreator.setModifySource(isoPart);
        }

        try {
            _isoCreator.applyMultiArbitrary(values,units);
        } catch (NeoException ex) {
            NeoErrorManager.getSingleton().notify(ex);
        }
    }

    /**
     * Apply iso value for closed less isosurface. This method is called from IsoModePanel
     * via its ClosedLessPanel class when the apply button is clicked.
     *
     * @param value iso value
     * @param units associated units
     */
    public void applyClosedLess(double value,Units units) {
        // Same guard and creator set-up as applySingle, then the closed-surface creation.
        if (_fun == null) {
            reportErrorNoScalar();
            return;
        }

        _isoCreator.setFieldFunction(_fun);
        _isoCreator.setSources(new Vector(_sourceList.getSelectedInstances()));

        IsoPart isoPart = (IsoPart) getSource();

        if (isoPart==null) {
            _isoCreator.setModify(false);
        } else {
            _isoCreator.setModify(true);
            _isoCreator.setModifySource(isoPart);
        }

        try {
            _isoCreator.applyClosedLess(value,units);
        } catch (NeoException ex) {
            NeoErrorManager.getSingleton().notify(ex);
        }
    }


    /**
     * Reset the panel, pass down to the IsoModePanel to actually effect the
     * changes.
     *
     */
    public void resetActionPerformed() {
      // The outer panel keeps no mode values of its own, so reset goes to the mode panel.
      _isoModePanel.resetActionPerformed();
    }

    /**
     * Validate input before actually calling createSpecific() to create
     * the geometry part.
     *
     * @return true if input are valid
     */
    @Override
    public boolean validateInput() {
        // The inherited checks run first; only then is the scalar checked, so at most one error is
        // reported per attempt.
        if (!super.validateInput()) {
            return false;
        }

        if (_fun==null) {
            reportErrorNoScalar();
            return false;
        }

        return true;
    }
    /**
     * This method should issue the code necessary to create the geometry part
     * specific to this class.
     *
     */
    @Override
    public void createSpecific() {
        // the IsoModePanel will pass the actual work down to the _isoCreator class,
        // which will create the part...
        _isoModePanel.applyActionPerformed();
    }


    /**
     * This method should do any additional code necessary to close any
     * widgets/handlers/listeners.
     *
     */
    @Override
    public void closeWidgets() {
        // None.
    }

    /**
     * This method should do any additional code necessary to close
     * objects created by this class.
     *
     */
    @Override
    public void closeSpecific() {
        // Detaches the listener so that later selector changes no longer write _fun or reset units
        // on a closed panel.
        _scalarManager.removeSelectionListener(_scalarListener);
    }

    /**
     * This method is called from the simulation to pass down the simulation object.
     *
     * @param simDataObj simdata object
     */
    @Override
    public void update(SimulationProcessObject simDataObj) {
        update(simDataObj.getSimulation());
    }

    /**
     * This method is called from update(SimulationProcessObject simDataObj) and passes
     * down the simulation as a parameter.
     *
     * @param sim simulation
     */
    @Override
    public void update(Simulation sim) {
        // The simulation, scene manager and creator are all replaced, and the scalar selector gets
        // a descriptor built for the new simulation.
        _sim=sim;
        _sm = sim.getSceneManager();
        this._isoCreator = new IsoCreator(_sim);

        // update various panels/selectors
        _scalarManager.setModelDescriptor(createScalarSelectorDescriptor(sim));
    }


    // Rebuilds the source list descriptor to match the selected extraction mode,
    // with the source part as the context for selector validation.
    void updateSourceListFilterModel(String optionSelected) {

        // Runs on the event thread, since it can be triggered while the mode panel is still being
        // built or while the mode changes.
        EdtUtils.invokeLater(new Runnable() {
            @Override
            public void run() {

                // Returns early while the source list or creator group isn't set up yet. This
                // covers calls made before setSceneSpecific has assigned _creatorGroup.
                if (_sourceList == null || _creatorGroup == null ||
                        _sourceList.getModelDescriptor() == null) {
                    return;
                }

                // The current selection is carried into the new descriptor so that switching modes
                // doesn't clear the chosen parts.
                Collection<? extends CsoKeyProvider> parts = _sourceList.getSelected();

                Part source = getSource();
                SelectorDescriptor newDescriptor = null;
                // Closed mode takes regions and geometry parts as sources; every other mode uses
                // the default filter model set in setSceneSpecific.
                if (optionSelected.equals(CLOSED_LESS)) {
                    newDescriptor = new SelectorDescriptor.Builder(_creatorGroup.getSimulation(),
                        FilterModel.RegionsAndGeometryPartsFilterModel)
                        .context(source)
                        .selected(parts)
                        .build();

                } else {

                    newDescriptor = new SelectorDescriptor.Builder(_creatorGroup.getSimulation(),
                            FilterModel.ExcludeSelfAndPartsFilterModel)
                            .context(source)
                            .selected(parts)
                            .build();
                }
                // Validation is required so that a selection carried over from another mode is
                // checked against the new filter.
                newDescriptor.setSelectionValidationRequired(true);
                _sourceList.setModelDescriptor(newDescriptor);
            }
        });

    }

    /*
     * Lets the user choose the extraction mode and enter its iso values.
     */
    private class IsoModePanel extends NeoOptionComponentPanel {

        /**
         * References to the four sub-panels, so the outer setters can send values and units to the
         * right one.
         */
        private SinglePanel _singlePanel = null;
        private MultiRangePanel _multiRangePanel = null;
        private MultiArbitraryPanel _multiArbitraryPanel = null;
        private ClosedLessPanel _closeLessPanel = null;

        public IsoModePanel() {
            // The option model starts on single mode.
            super(EXTRACTION_MODE, new NeoDefaultOptionModel(SINGLE));

            //add single panel to option
            addOption(SINGLE,_singlePanel = new SinglePanel());

            //add multi range to option
            addOption(MULTI_RANGE,_multiRangePanel = new MultiRangePanel());

            //add multi arbitrary to option
            addOption(MULTI_ARB,_multiArbitraryPanel = new MultiArbitraryPanel());

            addOption(CLOSED_LESS,_closeLessPanel = new ClosedLessPanel());

            complete();
        }

        @Override
        protected void setSelectedComponent(String optionSelected){
            // The option switch happens first, then the source list is re-filtered for the newly
            // selected mode.
            super.setSelectedComponent(optionSelected);

            // Update which parts are valid in the Source list
            // depending on the iso value mode. The closed less iso
            // requires regions and geometry parts as input.
            updateSourceListFilterModel(optionSelected);
        }
        
        public void setModeToSingle() {
            setSelected(SINGLE);
        }

        public void setModeToMultiRange() {
            setSelected(MULTI_RANGE);
        }

        public void setModeToMultiArbitrary() {
            setSelected(MULTI_ARB);
        }

        public void setModeToClosedLess() {
            setSelected(CLOSED_LESS);
        }
        
        /**
         * setValue feeds the single panel, setModeValue feeds the closed panel, setRange feeds the
         * range panel and setValues feeds the arbitrary panel.
         */
        public void setValue(double val) {
            _singlePanel.setValue(val);
        }

        public void setValues(DoubleVector values) {
            _multiArbitraryPanel.setValues(values);
        }

        public void setRange(double[] range) {
            _multiRangePanel.setRange(range);
        }

        public void setModeValue(double val) {
            _closeLessPanel.setValue(val);
        }
        
        /**
         * Gives all four sub-panels the same units, so switching modes shows values in matching
         * units.
         */
        public void setUnitsInAllPanels(Units units) {
            _singlePanel.setUnits(units);
            _multiRangePanel.setUnits(units);
            _multiArbitraryPanel.setUnits(units);
            _closeLessPanel.setUnits(units);
        }

        public void setNumContours(int v){
            _multiRangePanel.setNumContours(v);
        }
        
        private class SinglePanel extends NeoApplyResetPanel {

            private DoubleWithUnitsField _valueField;

            /**
             * Constructor for single iso value.
             */
            public SinglePanel() {

                // No function is known when the panel is built, so the field starts at 0 in
                // preferred length units; FunctionChangeObserver or setSource changes the units
                // later.
                _valueField = new DoubleWithUnitsField(0.0D,getPreferredUnits(null));
                // Unit changes in this field are passed on to the other panels by the observer
                // below.
                _valueField.getUnitsChangedObservable().addObserver(
                        new ValueUnitsChangedObserver());

                // Places the field behind a labeled component 86 wide.
                NeoGui.applyGroupLayoutTo(this,
                        NeoGui.createLabeledComponent(
                                ISO_VALUE,
                                86,
                                _valueField),
                        _valueField
                );

            }


            public void setValue(double v){
                _valueField.setDoubleValue(v);

            }
            
            public void setUnits(Units units){
                _valueField.setUnits(units);
            }

            @Override
            public void applyActionPerformed() {
                // Passes the value together with the units shown in the field.
                applySingle(_valueField.getDoubleValue(),
                        _valueField.getUnits());
            }

            
            @Override
            public void resetActionPerformed() {

            }

            /**
             * When the user changes this field's units, the min/max panel and the range panel
             * switch to the same units.
             */
            private class ValueUnitsChangedObserver implements Observer {

          @Override
          public void update(Observable observable,Object obj) {
              _minMaxPanel.setUnits(_valueField.getUnits());
              _multiRangePanel.setUnits(_valueField.getUnits());
          }

      }

        }

       private class MultiRangePanel extends NeoApplyResetPanel {

            private ScalarRangeField _rangeField;
            private StarIntegerField _numContoursField;


            public MultiRangePanel() {

                Units preferredUnits = getPreferredUnits(null);
                // Starts at a range of 0 to 1 in preferred length units until a query or source
                // sets real values.
                _rangeField = new ScalarRangeField(
                        new ScalarRange(0.0D,1.0D,
                                preferredUnits));
                // Unit changes in the range field are passed on to the min/max and single panels
                // by the observer below.
                _rangeField.getUnitsChangedObservable().addObserver(
                        new RangeUnitsChangedObserver());
                _numContoursField = new StarIntegerField(0,500,2);

                final JLabel rangeLabel = new JLabel(ISO_RANGE);
                rangeLabel.setDisplayedMnemonic(KeyEvent.VK_I);

                final JLabel ncLabel = new JLabel(NUM_CONTOURS,SwingConstants.RIGHT);
                ncLabel.setDisplayedMnemonic(KeyEvent.VK_C);

                // Two rows, each a label and its field: the contour count first, then the range,
                // laid out with gaps of 6.
                List<List<? extends Component>> components
                        = new ArrayList<>();
                components.add(Arrays.asList(new JComponent[]{ncLabel,
                        _numContoursField}));
                components.add(Arrays.asList(new JComponent[]{rangeLabel,
                        _rangeField}));

                NeoGui.applyGroupLayoutTo(this,components,6,6);
            }

            public void setRange(double[] range) {
                // The values are taken to be in the field's current units; the array must hold min
                // then max.
                _rangeField.set(new DoubleVector(range),_rangeField.getUnits());
            }

            public void setMin(double v) {
                // Only the minimum changes. For example, a range of 1 to 5 with setMin(2) becomes
                // 2 to 5.
                DoubleVector values = _rangeField.getDoubleValues();
                values.set(0,v);
                setRange(values.toDoubleArray());
            }

            public void setMax(double v) {
                // Only the maximum changes. For example, a range of 1 to 5 with setMax(8) becomes
                // 1 to 8.
                DoubleVector values = _rangeField.getDoubleValues();
                values.set(1,v);
                setRange(values.toDoubleArray());
            }

            public void setNumContours(int v) {

                _numContoursField.setValue(v);
            }

            public void setUnits(Units units){
                _rangeField.setUnits(units);
            }

            @Override
            public void applyActionPerformed() {
                // Index 0 is passed as the minimum and index 1 as the maximum, in the field's
                // current units.
                applyMultiRange(_rangeField.getDoubleValues().get(0),
                        _rangeField.getDoubleValues().get(1),
                        _rangeField.getUnits(),
                        _numContoursField.getIntegerValue());
            }

            @Override
            public void resetActionPerformed() {

            }

          private class RangeUnitsChangedObserver implements Observer {

              @Override
              public void update(Observable observable,Object obj) {
                  // A unit change here moves the min/max panel and the single panel to the same
                  // units.
                  _minMaxPanel.setUnits(_rangeField.getUnits());
                  _singlePanel.setUnits(_rangeField.getUnits());
              }

          }
      }

        private class MultiArbitraryPanel extends NeoApplyResetPanel {

            private DoubleVectorWithUnitsField _valuesField;


            public MultiArbitraryPanel() {
                // The panel is built in buildUI.
                buildUI();

            }

            private void buildUI() {
                // Starts with one value, 0, in preferred length units.
                DoubleVector values = new DoubleVector();
                values.add(0.0);
                Units units = getPreferredLengthUnits();

                DoubleVectorWithUnitsFormatter formatter =
                        new DoubleVectorWithUnitsFormatter(-1);

                // The field edits a vector of doubles together with its units, starting from that
                // one-element vector.
                DoubleVectorWithUnits vector = new DoubleVectorWithUnits(values, units);
                _valuesField = new DoubleVectorWithUnitsField(formatter,
                        DoubleVectorWithUnits.class, vector);


                NeoGui.setVerticalLayout(this,2);

                add(NeoGui.createLabeledComponent(
                        ISO_VALUES,
                        86,
                        _valuesField));

                add(_valuesField);
            }


            public void setValues(DoubleVector values) {

                _valuesField.setDoubleValues(values);
            }

            public void setUnits(Units units) {
                _valuesField.setUnits(units);
            }

            public DoubleVector getValues() {
                return _valuesField.getDoubleValues();
            }

            public Units getUnits() {
                return _valuesField.getUnits();
            }

            /**
             * Always uses getPreferredUnits, unlike getPreferredUnits(null), which switches
             * lookups while the simulation iterates.
             */
            protected final Units getPreferredLengthUnits() {
                Dimensions dims = new Dimensions();
                dims.setLength(1);

                UnitsManager unitsManager = _sim.getUnitsManager();
                return unitsManager.getPreferredUnits(dims.getDimensions());
            }


            @Override
            public void applyActionPerformed() {
                // Passes the field's current values together with its units.
                applyMultiArbitrary(getValues(),getUnits());
            }

            @Override
            public void resetActionPerformed() {

            }
        }


        private class ClosedLessPanel extends NeoApplyResetPanel {

            private DoubleWithUnitsField _valueField;

            /**
             * Constructor for closed iso value.
             */
            public ClosedLessPanel() {

                // Same start-up as the single panel: 0 in preferred length units, with unit
                // changes forwarded by the observer below.
                _valueField = new DoubleWithUnitsField(0.0D,getPreferredUnits(null));
                _valueField.getUnitsChangedObservable().addObserver(
                        new ValueUnitsChangedObserver());

                NeoGui.applyGroupLayoutTo(this,
                        NeoGui.createLabeledComponent(
                                ISO_VALUE,
                                86,
                                _valueField),
                        _valueField
                );

            }


            public void setValue(double v){
                _valueField.setDoubleValue(v);

            }

            public void setUnits(Units units){
                _valueField.setUnits(units);
            }

            @Override
            public void applyActionPerformed() {
                // Passes the value together with its units to the closed-surface apply call.
                applyClosedLess(_valueField.getDoubleValue(),
                        _valueField.getUnits());
            }


            @Override
            public void resetActionPerformed() {

            }

            /**
             * A unit change in the closed value field moves the min/max panel and the range panel
             * to the same units.
             */
            private class ValueUnitsChangedObserver implements Observer {

          @Override
          public void update(Observable observable,Object obj) {
              _minMaxPanel.setUnits(_valueField.getUnits());

              // updates the rest of iso mode panel
              _multiRangePanel.setUnits(_valueField.getUnits());
          }


      }
       
    }
    
  }



    /**
     * Keeps _fun in step with the scalar selector and resets units whenever a different function
     * is picked.
     */
    private class FunctionChangeObserver implements SelectionListener {

        @Override
        public void selectionChanged(SelectionEvent e) {

            // An empty selection clears _fun, which then blocks the apply methods and
            // validateInput.
            if (!_scalarManager.hasSelection()){
                _fun = null;
                return;
            }

            FieldFunction selectedFun = _scalarManager.getSelectedFieldFunction();

            // The check compares references, so reselecting the same function keeps the units the
            // user chose. Picking a new one, such as going from a pressure to a temperature
            // function, moves all four mode panels and the min/max panel to that function's
            // preferred units.
            if (selectedFun != _fun ){

                _fun = selectedFun;

                // reset the units
                _isoModePanel.setUnitsInAllPanels(getPreferredUnits(_fun));
                _minMaxPanel.setUnits(getPreferredUnits(_fun));

            }
        }
    }

}
