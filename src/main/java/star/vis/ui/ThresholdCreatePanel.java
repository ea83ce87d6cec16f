/*
 * Builds and drives the Swing editor that creates a new threshold part or edits an existing one,
 * for a chosen scalar field function over selected source parts. The constructor and
 * update(Simulation) bind a simulation and a fresh ThresholdCreator. setSource loads an existing
 * threshold's function, mode, units and range into the widgets, and setSceneSpecific picks the
 * displayer and representation and lays the panel out. The scalar selector's listener keeps the
 * current function in _fun, which the four mode panels (between, above, below, outside) read when
 * they query a range or apply. All of them share one ThresholdCreator, and each apply or query
 * resets its function and sources before use.
 */
package star.vis.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import star.base.neo.NeoActionListener;
import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoDefaultOptionModel;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.base.neo.NeoOptionComponentPanel;
import star.common.Dimensions;
import star.common.FieldFunction;
import star.common.FilterModel;
import star.common.Part;
import star.common.PartsProviderUtilities;
import star.common.Representation;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.common.ui.PartSelectorPanel;
import star.common.ui.ScalarThresholdPanel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.FieldFunctionSelectorField;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Displayer;
import star.vis.ScalarMinMaxPanel;
import star.vis.Scene;
import star.vis.ThresholdCreator;
import star.vis.ThresholdPart;

public class ThresholdCreatePanel extends DisplayerSourceEditorPanel
{
    /**
     * Single-select field function chooser; FunctionChangeObserver mirrors its selection into
     * _fun, and validateInput checks that it has a selection.
     */
    private FieldFunctionSelectorField _scalarManager  = null;
    /**
     * Shared by every mode panel for range queries and for applying; replaced whenever
     * update(Simulation) rebinds the panel.
     */
    private ThresholdCreator _thresholdCreator = null;
    private ThresholdModePanel _modePanel      = null;
    /**
     * Representation handed to the creator, chosen in setSceneSpecific from the displayer or from
     * the simulation's representation manager.
     */
    private Representation _rep                = null;
    private Simulation _sim                    = null;
    /**
     * Currently selected scalar function; null until setSource or the selector sets it.
     */
    private FieldFunction _fun                 = null;

    /**
     * Kept so that closeSpecific can remove the same listener instance that makePanel registered.
     */
    private FunctionChangeObserver _scalarListener = null;

    @StarField("No scalar function selected. Please select a scalar function.")
    private static final String ERR_NO_FUNCTION = Localizer.getField("ERR_NO_FUNCTION");

    /**
     * _sim is stored before makePanel runs because the widgets built there, including each
     * ScalarMinMaxPanel and the selector descriptor, are created against it; _sm is inherited.
     */
    public ThresholdCreatePanel(final Simulation sim)
    {
        _sim             = sim;
        _sm              = sim.getSceneManager();
        _thresholdCreator = new ThresholdCreator(sim);

        //
        //make the gui components
        //
        this.makePanel();
    }

    /**
     * Loads an existing threshold into the widgets; the cast requires the source stored by the
     * superclass to be a ThresholdPart.
     */
    public void setSource(Part sourcePart)
    {
        super.setSource(sourcePart);

        ThresholdPart threshold = (ThresholdPart)getSource();
        _fun = threshold.getFieldFunction();

        int mode = threshold.getMode();
        // _fun is assigned before the selector is set, so if FunctionChangeObserver is notified it
        // sees no change and does not override the threshold's own units.
        _scalarManager.setSelected(_fun);
        _modePanel.setMode(mode);
        // Units must be set before the range, because BetweenPanel.setRange converts the stored
        // limits with the min/max panel's current units.
        _modePanel.setUnitsInAllPanels(threshold.getUnits());
        // range[0] is the minimum and range[1] the maximum, as ThresholdModePanel.setRange reads
        // them.
        _modePanel.setRange(threshold.getRange());

    }
    @StarField("Create Threshold")
    private static final String CREATE_THRESHOLD = Localizer.getField("CREATE_THRESHOLD");
    
    @StarField("Threshold")
    private static final String THRESHOLD = Localizer.getField("THRESHOLD");
    
    /**
     * Prepares the panel for a scene. A new threshold always needs the displayer chooser. An
     * existing one reuses a displayer that already holds it; otherwise the user picks one in a
     * dialog, and the threshold is added to that displayer if it is not already there.
     */
    public void setSceneSpecific(final Scene s)
    {
        // Records that the user declined the dialog, so that a displayer panel created later in
        // this call starts with no displayer chosen.
        boolean nullDisplayerSelected = false;

        ThresholdPart threshold = (ThresholdPart)getSource();
        if(threshold == null)
        {
            _needDisplayerPanel = true;
            this.setTitle(CREATE_THRESHOLD);
        }
        else
        {
            // When several displayers contain the threshold, only the first one returned by the
            // iterator is used.
            Collection displayers = s.getDisplayerManager().getDisplayersContaining(threshold);
            if(displayers.size() > 0)
            {
                _pd = (Displayer)displayers.iterator().next();
                _pd.makeTransparent(false);
                _needDisplayerPanel = false;
                _pd.initialize();
            }
            else
            {
                _pd = new SelectDisplayerDialog().selectDisplayer(_scene.
                    getDisplayerManager(),THRESHOLD);
                _needDisplayerPanel = true;
                if(_pd != null)
                {
                    _needDisplayerPanel = false;
                    _pd.initialize();
                    // Prevents the threshold from being added twice to the picked displayer's
                    // parts.
                    if (! _pd.getParts().has(threshold)){
                        Vector parts = new Vector();
                        parts.add(threshold);
                        _pd.makeTransparent(false);
                        _pd.getParts().addObjects(parts);
                    }
                }
                else
                {
                    nullDisplayerSelected = true;
                }
                
            }
            setTitle(String.format(EDIT_TITLE_FORMAT,threshold.toString()));
        }

        
        // Representation fallback order: the chosen displayer's, then the default Fv
        // representation, then the newest one.
        if (_pd != null){
           _rep = _pd.getRepresentation();
        }
        else 
        {
           _rep = _sim.getRepresentationManager().getDefaultFvRepresentation();
           if (_rep == null) 
               _rep = _sim.getRepresentationManager().getNewestRep();
        }
        _thresholdCreator.setRepresentation(_rep);

        ModelDescriptor descriptor = new FieldFunctionSelectorDescriptor.Builder(
            _scalarManager.getModelDescriptor()).build();
        _scalarManager.setModelDescriptor(descriptor);

        _creatorGroup = _scene.getCreatorGroup();
        // Only a new threshold gets its creator group seeded with every region part of the
        // simulation.
        if(threshold == null)
        {
            _creatorGroup.setObjects(PartsProviderUtilities.getRegionParts(_sim));
        }

        initSourceList(FilterModel.ThresholdPartFilterModel);

        if(_needDisplayerPanel)
        {
            // The displayer panel is created at most once; setNoDisplayer applies only when it is
            // created in the same call in which the dialog was declined, while update refreshes
            // its list from the scene on every call.
            if(_displayerPanel == null)
            {
                _displayerPanel = new SelectDisplayerPanel(THRESHOLD);
                if (nullDisplayerSelected)
                {
                    _displayerPanel.setNoDisplayer();
                }
            }
            _displayerPanel.update(_scene.getDisplayerManager());
        }

        // Runs last so that the layout reflects the final value of _needDisplayerPanel.
        rebuildPanel();
    }

    /**
     * Gets the preferred Units for fun
     *
     * @param fun the Function for which units are wanted.  If fun == null, will
     *        return the 'no dimensions' preferred Unit.
     * @return the preferred Units for fun
     */
    private Units getPreferredUnits(FieldFunction fun)
    {
        Dimensions dims ;
        Units u;
        if (fun == null){
            dims = new Dimensions();
        }
        else{
            dims = fun.getDimensions();
        }
        // While the simulation iterator reports that it is iterating, the units manager's
        // hasPreferredUnits is used instead of getPreferredUnits.
        u = _sim.getSimulationIterator().isIterating()?
            _sim.getUnitsManager().hasPreferredUnits(dims.getDimensions()) :
            _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
        return u;
    }


    /**
     * Creates the widgets once but adds none of them to the container; rebuildPanel arranges them
     * later.
     */
    public void makePanel()
    {
        NeoGui.setVerticalLayout(this, 6);
        _modePanel = new ThresholdModePanel();
        // Lifts the size cap so the vertical layout may stretch the mode panel.
        _modePanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));

        _sourceList     = new PartSelectorPanel();

        _scalarManager = new FieldFunctionSelectorField(this.createScalarSelectorDescriptor(_sim));
        _scalarListener = new FunctionChangeObserver();
        _scalarManager.addSelectionListener(_scalarListener);
    }

    /**
     * Single selection only, matching the single function that the creator is given.
     */
    private FieldFunctionSelectorDescriptor createScalarSelectorDescriptor(Simulation sim)
    {
        return new FieldFunctionSelectorDescriptor.Builder(sim).
            multiSelect(false).build();
    }
    @StarField("Scalar")
    private static final String SCALAR = Localizer.getField("SCALAR");
    
    /**
     * Clears the container and re-adds, in order, the source list, the titled scalar selector, the
     * mode panel and, if needed, the displayer panel. Swing needs revalidate after removeAll and
     * add to lay out the new children.
     */
    private void rebuildPanel()
    {
        this.removeAll();

        final JPanel scalarPanel = NeoGui.createVerticalPanel();
        scalarPanel.setBorder(NeoGui.createTitledBorder(SCALAR));
        scalarPanel.add(_scalarManager);

        this.add(_sourceList);
        this.add(scalarPanel);
        this.add(_modePanel);

        if(_needDisplayerPanel)
        {
            if(_displayerPanel == null)
            {
                _displayerPanel = new SelectDisplayerPanel(THRESHOLD);
            }
            this.add(_displayerPanel);
        }
        this.revalidate();
    }

    /**
     * Copies the creator's created collection into a new Vector, so callers who change the result
     * leave that collection unchanged.
     */
    public Vector getCreated()
    {
        return new Vector(_thresholdCreator.getCreated());
    }

    public void resetActionPerformed()
    {
        _modePanel.resetActionPerformed();
    }

    /**
     * Superclass checks run first; without a scalar selection, ERR_NO_FUNCTION is shown in an
     * error dialog and false is returned.
     */
    public boolean validateInput()
    {
        if (!super.validateInput())
        {
            return false;
        }
        if (!_scalarManager.hasSelection())
        {
            new ErrorDialog(ERR_NO_FUNCTION).show();
            return false;
        }
        return true;
    }

    /**
     * Creation is delegated to the mode panel's apply.
     */
    public void createSpecific()
    {
        _modePanel.applyActionPerformed();
    }

    public void closeWidgets()
    {
    }

    public void closeSpecific()
    {
        _scalarManager.removeSelectionListener(_scalarListener);
    }

    public void update(SimulationProcessObject simDataObj)
    {
        update(simDataObj.getSimulation());
    }

    /**
     * Rebinds the panel to another simulation: a new scene manager, a new ThresholdCreator and a
     * selector descriptor for that simulation. The new creator gets no representation here,
     * because only setSceneSpecific calls setRepresentation.
     */
    public void update(Simulation sim)
    {
        _sim              = sim;
        _sm               = sim.getSceneManager();
        _thresholdCreator  = new ThresholdCreator(sim);

        _scalarManager.setModelDescriptor(this.createScalarSelectorDescriptor(sim));
    }

    @StarField("Extraction Mode:")
    private static final String EXTRACTION_MODE   = Localizer.getField("EXTRACTION_MODE");
    
    @StarField("Threshold Value:")
    private static final String THRESHOLD_VALUE = Localizer.getField("THRESHOLD_VALUE");
    
    /**
     * Option keys shared with ScalarThresholdPanel; setMode maps ThresholdPart's int modes onto
     * them.
     */
    private static final String BETWEEN   = ScalarThresholdPanel.BETWEEN;
    private static final String ABOVE     = ScalarThresholdPanel.ABOVE;
    private static final String BELOW     = ScalarThresholdPanel.BELOW;
    private static final String OUTSIDE   = ScalarThresholdPanel.OUTSIDE;

    /**
     * Option panel with one sub-panel per extraction mode and BETWEEN selected by default. Between
     * and outside are both BetweenPanel, and above and below are both AboveBelowPanel, told apart
     * only by their boolean flag.
     */
    private class ThresholdModePanel extends NeoOptionComponentPanel
    {
        private AboveBelowPanel _abovePanel   = new AboveBelowPanel(true);
        private AboveBelowPanel _belowPanel   = new AboveBelowPanel(false);
        private BetweenPanel _betweenPanel    = new BetweenPanel(false);
        private BetweenPanel _outsidePanel    = new BetweenPanel(true);

        public ThresholdModePanel()
        {
            super(EXTRACTION_MODE,new NeoDefaultOptionModel(BETWEEN));
            this.addOption(BETWEEN,_betweenPanel);
            this.addOption(ABOVE,_abovePanel);
            this.addOption(BELOW,_belowPanel);
            this.addOption(OUTSIDE,_outsidePanel);
            this.complete();
        }

        /**
         * Maps a ThresholdPart mode constant to its option; any other value leaves the current
         * selection unchanged.
         */
        public void setMode(int mode)
        {
            switch(mode)
            {
            case ThresholdPart.BETWEEN:
                this.setSelected(BETWEEN);
                break;
            case ThresholdPart.ABOVE:
                this.setSelected(ABOVE);
                break;
            case ThresholdPart.BELOW:
                this.setSelected(BELOW);
                break;
            case ThresholdPart.OUTSIDE:
                this.setSelected(OUTSIDE);
                break;
            }
        }

        /**
         * Gives all four sub-panels the same units, so values stay consistent when the user
         * switches mode.
         */
        private void setUnitsInAllPanels(Units u)
        {
            //
            //set the units for all the panels
            //
            _betweenPanel.setUnits(u);
            _outsidePanel.setUnits(u);
            _abovePanel.setUnits(u);
            _belowPanel.setUnits(u);
        }
        
        /**
         * Fills every mode from one stored range: between and outside get both limits, above gets
         * the maximum and below the minimum. For a range of {2.0, 10.0}, above shows 10.0 and
         * below shows 2.0.
         */
        public void setRange(double[] range)
        {
            //
            //the range array holds the min and the max
            
            _betweenPanel.setRange(range);
            _outsidePanel.setRange(range);

            _abovePanel.setValue(range[1]);//max
            _belowPanel.setValue(range[0]);//min

        }

        /**
         * Single-value panel with a min/max query panel above the value field; _above is passed to
         * ThresholdCreator.applyValue as its flag.
         */
        private class AboveBelowPanel extends NeoApplyResetPanel
        {
            private DoubleWithUnitsField _valueField       = null;
            private boolean _above                         = false;// above or below
            private ScalarMinMaxPanel _minMaxPanel;
            /**
             * Result of the last range query, written in the worker's background step and read in
             * done; null after a failed query.
             */
            private double[] _range;

            public AboveBelowPanel(final boolean above)
            {
                _above = above;

                //
                //make the gui components
                //
                this.makePanel();
            }

            private void makePanel()
            {

                _minMaxPanel = new ScalarMinMaxPanel(_sim);
                // The query does nothing without a scalar selection. Otherwise a SwingWorker
                // fetches the global range off the event thread, and done shows it on the event
                // thread.
                _minMaxPanel.addQueryListener(new NeoActionListener()
                    {
                        public void executeSpecific(final ActionEvent e)
                            {
                                if(!_scalarManager.hasSelection())
                                {
                                    return;
                                }

                                SwingWorker <Object, Void> worker = new SwingWorker <Object, Void> ()
                                    {
                                        @Override
                                        public Object doInBackground()
                                            {
                                                // Dynamic state is switched on before the query and
                                                // switched off in done, whether the query succeeds
                                                // or fails.
                                                _minMaxPanel.setDynamic(true);
                                                try
                                                {
                                                    _thresholdCreator.setFieldFunction(_fun);
                                                    // The query uses the parts selected in _sourceList,
                                                    // while applyActionPerformed uses the creator
                                                    // group's objects.
                                                    _thresholdCreator.setSources(
                                                       new Vector(_sourceList.getSelectedInstances()));
                                                    _range = _thresholdCreator.getGlobalRangeQuery();
                                                }
                                                catch (final Exception e)
                                                {
                                                    // Clearing _range makes done skip the update; the
                                                    // exception is reported, not rethrown.
                                                    _range = null;
                                                    NeoErrorManager.getSingleton().notify(e);
                                                }
                                                // The returned value is not used, because the result
                                                // travels through _range.
                                                return Boolean.TRUE;
                                            }
                                        
                                        public void done()
                                            {
                                                if (_range == null)
                                                {
                                                    _minMaxPanel.setDynamic(false);
                                                    return;
                                                }
                                                // Example: a range of {2.0, 10.0} sets the min to
                                                // 2.0 and the max to 10.0, and sets the value field
                                                // to 0.5*(2.0+10.0) = 6.0 as an SI value.
                                                _minMaxPanel.setMinValue(_range[0]);
                                                _minMaxPanel.setMaxValue(_range[1]);
                                                //
                                                //set the value to the middle of the range just calculated
                                                //
                                                _valueField.setSIValue(0.5*(_range[0] + _range[1]));
                                                _minMaxPanel.setDynamic(false);
                                            }
                                    };
                                worker.execute();
                            }
                    });
                // The range field is disabled for the single-value modes, unlike in BetweenPanel.
                _minMaxPanel.setScalarRangeFieldEnabled(false);

                // Starts at 0.0 in the preferred units for no dimensions, since no function is
                // known yet.
                _valueField     = new DoubleWithUnitsField(0.0, getPreferredUnits(null));
                // Keeps the min/max panel in whatever units the user picks for the value field.
                _valueField.getUnitsChangedObservable().addObserver(new ValueUnitsChangedObserver());
                
                // Label width of 86; below, the value field gets a minimum width of 100 and may
                // stretch up to Short.MAX_VALUE.
                final JLabel valueLabel = NeoGui.createLabeledComponent(THRESHOLD_VALUE,86,_valueField);

                GroupLayout layout = new GroupLayout(this);
                layout.setAutoCreateContainerGaps(false);
                layout.setAutoCreateGaps(true);
                this.setLayout(layout);

                // The min/max panel spans the full width above a row holding the label and the
                // value field, and that row is baseline-aligned vertically.
                layout.setHorizontalGroup(
                    layout.
                    createParallelGroup().
                    addComponent(_minMaxPanel).
                    addGroup(layout.createSequentialGroup().
                        addComponent(valueLabel).
                        addComponent(_valueField,100,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE))
                    );
                layout.setVerticalGroup(
                    layout.
                    createSequentialGroup().
                    addComponent(_minMaxPanel).
                    addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                        addComponent(valueLabel).
                        addComponent(_valueField))
                    );
            }

            /**
             * Both widgets take the same units, so the queried range and the single value are
             * shown in the same units.
             */
            private void setUnits(Units units)
            {
               _valueField.setUnits(units);
               _minMaxPanel.setUnits(units);
            }
            
            /**
             * Writes the value as given through setDoubleValueSilently, with no units conversion,
             * unlike BetweenPanel.setRange.
             */
            public void setValue(double value)
            {
               _valueField.setDoubleValueSilently(value);
            }    

            private class ValueUnitsChangedObserver implements Observer
            {
                public void update(Observable o, Object arg)
                {
                    _minMaxPanel.setUnits(_valueField.getUnits());
                }
            }

            /**
             * Loads the function, the creator group's parts and the modify target into the shared
             * creator, then the units, then applies the value field's SI value. Every step
             * overwrites state that an earlier apply or query may have left, and a NeoException is
             * reported through NeoErrorManager rather than thrown.
             */
            public void applyActionPerformed()
            {
                //
                //set the Function
                //
                _thresholdCreator.setFieldFunction(_fun);
                //
                //set the Parts
                //
                _thresholdCreator.setSources(new Vector(_creatorGroup.getObjects()));
                //
                //check to see if modify is set
                //
                ThresholdPart threshold = (ThresholdPart)getSource();
                // With a source, the creator is set to modify that threshold; without one, modify
                // is switched off and its source cleared, so an earlier edit target is not reused.
                if(threshold != null)
                {
                    _thresholdCreator.setModify(true);
                    _thresholdCreator.setModifySource(threshold);
                }
                else
                {
                    _thresholdCreator.setModify(false);
                    _thresholdCreator.setModifySource(null);
                }

                try{
                   _thresholdCreator.setUnits(_valueField.getUnits());
                   //
                   //tell the threshold creator to do its thing and use the 
                   //single value 
                   //
                   _thresholdCreator.applyValue(_valueField.getSIValue(),_above);
                }catch(NeoException ex)
                    {NeoErrorManager.getSingleton().notify(ex);}
                 
            }

            public void resetActionPerformed()
            {
            }
        }

        /**
         * Two-limit panel; _outside is passed to ThresholdCreator.applyBetween and is false for
         * between and true for outside.
         */
        private class BetweenPanel extends NeoApplyResetPanel
        {
            private ScalarMinMaxPanel _minMaxPanel;

            private boolean _outside = false;// between or outside

            /**
             * Last queried range, handed from the worker's background step to done; null after a
             * failure.
             */
            private double[] _range;

            public BetweenPanel(final boolean outside)
            {
               _outside = outside;
                //
                //make the panel
                //
               this.setLayout(new BorderLayout());
               // Placing it at NORTH keeps the min/max panel at its preferred height at the top.
               this.add(makePanel(),BorderLayout.NORTH);
            }

            /**
             * Builds the min/max panel with the same range query as AboveBelowPanel, but done
             * writes both limits through setRange and has no single value to set.
             */
            public JPanel makePanel()
            {
                _minMaxPanel = new ScalarMinMaxPanel(_sim);
                _minMaxPanel.addQueryListener(new NeoActionListener()
                    {
                        public void executeSpecific(final ActionEvent e)
                            {
                                if(!_scalarManager.hasSelection())
                                {
                                    return;
                                }

                                //
                                // this swing worker is to allow repaints to happen even as
                                // this async call is happening
                                //
                                SwingWorker <Object, Void> worker = new SwingWorker <Object, Void> ()
                                    {
                                        @Override
                                            public Object doInBackground()
                                            {
                                                _minMaxPanel.setDynamic(true);
                                                try
                                                {
                                                    //
                                                    //ask the threshold creator to get the range of VALUES!!!
                                                    //over which to look for a range of threshold values
                                                    //
                                                    _thresholdCreator.setFieldFunction(_fun);
                                                    _thresholdCreator.setSources(
                                                       new Vector(_sourceList.getSelectedInstances()));
                                                    _range = _thresholdCreator.getGlobalRangeQuery();
                                                   
                                                }
                                                catch(final Exception e)
                                                {
                                                    _range = null;
                                                    NeoErrorManager.getSingleton().notify(e);
                                                }
                                                return Boolean.TRUE;
                                            }

                                        @Override
                                            public void done()
                                            {
                                                //
                                                //setRange is called directly for the 
                                                //silent update that allows for the range values to 
                                                //be displayed consistently, wihtout the
                                                //validation error popping up in between mins and 
                                                //maxes
                                                //
                                                if (_range != null)
                                                {
                                                    _minMaxPanel.setRange(_range[0],_range[1]);
                                                }
                                                _minMaxPanel.setDynamic(false);
                                            }
                                    };
                                worker.execute();
                            }
                    });
                // The range fields stay enabled here, because the min and max entered are the
                // limits that get applied.
                _minMaxPanel.setScalarRangeFieldEnabled(true);
                return _minMaxPanel;

            }

            /**
             * Converts each limit with convertInput of the min/max panel's current units before
             * showing it, so setUnits must run first for stored values to appear in the right
             * units.
             */
            public void setRange(double[] range)
            {
               //set the min and max values, converted with the
               //units of the ScalarMinMaxPanel
               Units units = _minMaxPanel.getUnits();
               _minMaxPanel.setRange(units.convertInput(range[0]),units.convertInput(range[1]));
            }

            private void setUnits(Units units)
            {
               _minMaxPanel.setUnits(units);
            }

            /**
             * Same sequence as AboveBelowPanel.applyActionPerformed, plus the min and max read
             * from the panel; applyBetween then runs with the _outside flag.
             */
            public void applyActionPerformed()
            {
                //
                //set the variables for the threshold creator
                //make sure they are all set for a clean calculate
                //
                //set the Function
                //
                _thresholdCreator.setFieldFunction(_fun);
                //
                //set the Parts
                //
                _thresholdCreator.setSources(new Vector(_creatorGroup.getObjects()));
                //
                //set the minvalue, maxvalue
                //
                _thresholdCreator.setRange(_minMaxPanel.getMinValue(),_minMaxPanel.getMaxValue());
                //
                //check to see if modify is set
                //
                ThresholdPart threshold = (ThresholdPart)getSource();
                if(threshold != null)
                {
                    _thresholdCreator.setModify(true);
                    _thresholdCreator.setModifySource(threshold);
                }
                else
                {
                    _thresholdCreator.setModify(false);
                    _thresholdCreator.setModifySource(null);
                }

                try{
                   _thresholdCreator.setUnits(_minMaxPanel.getUnits());
                   //
                   //tell the threshold creator to do its thing
                   //
                   _thresholdCreator.applyBetween(_outside);
                }catch(NeoException ex)
                    {NeoErrorManager.getSingleton().notify(ex);}
            }

            public void resetActionPerformed()
            {
            }
        }
    }

    /**
     * Tracks the selector's function in _fun using a reference comparison, so selecting the same
     * function again keeps the units the user chose. A different function switches all mode panels
     * to its preferred units, and a null one to the units for no dimensions.
     */
    private class FunctionChangeObserver implements SelectionListener
    {
        public void selectionChanged(final SelectionEvent e)
        {
            // dont reset if same function selected
            final FieldFunction newFunction = _scalarManager.getSelectedFieldFunction();

            if (_fun != newFunction)
            {
                _fun = newFunction;
                    
                _modePanel.setUnitsInAllPanels(getPreferredUnits(_fun));
            }
        }
    }
}
