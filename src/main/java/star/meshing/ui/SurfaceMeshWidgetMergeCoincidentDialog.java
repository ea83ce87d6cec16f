/*
 * Edits the merge-coincident settings, which are the tolerance, vertex merging, face merging and
 * selection-versus-model scope, held in the repair controller's shared options object. enter loads
 * the stored options into the controls, then registers the dialog itself on them if it is not
 * already registered. leave writes the controls back through onApply and unregisters the dialog
 * from the buttons. onApply copies a control value into the options only where it differs from the
 * stored one. Tolerances travel as SI lengths between the options and the controls, while the
 * field displays them in the simulation's preferred length units.
 */
package star.meshing.ui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.IntVector;
import star.base.neo.NeoGui;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.ui.SimpleSimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetRepairOptions;

/**
 * Dialog to set paramters for the merge coincident features tool.
**/
public class SurfaceMeshWidgetMergeCoincidentDialog
    extends RepairOptionsPanelBase
{
    /**
     * This tolerance is what the field shows at construction. The first enter replaces it with the
     * stored option.
     */
    public static final double DEFAULT_MERGE_TOLERANCE = 1.0e-4;

    @StarField ("Merge Coincident Options" )
    private static final String MERGE_COINCIDENT_OPTIONS =
        Localizer.getField( "MERGE_COINCIDENT_OPTIONS" );

    @StarField ("Merge Tolerance" )
    private static final String MERGE_TOLERANCE =
        Localizer.getField( "MERGE_TOLERANCE" );

    @StarField ("Merge Adjacent Vertices" )
    private static final String USE_MERGE_VERTICES =
        Localizer.getField( "USE_MERGE_VERTICES" );

    @StarField ("Merge Duplicate Faces" )
    private static final String USE_MERGE_FACES =
        Localizer.getField( "USE_MERGE_FACES" );

    @StarField ("Selected Set Only" )
    private static final String USE_SELECTED =
        Localizer.getField( "USE_SELECTED" );

    @StarField ("Active Model" )
    private static final String USE_MODEL =
        Localizer.getField( "USE_MODEL" );

    @StarField ("Operate On" )
    private static final String OPERATE_ON =
        Localizer.getField( "OPERATE_ON" );

    private Component _content = null;
    private MergeCoincidentOptions _optionsPanel = null;
    /**
     * Guards against registering the dialog on the same controls twice when enter runs again
     * without a leave in between. leave clears it so the next enter registers again.
     */
    private boolean _applyListenersAdded = false;

    /**
     * Constructor.
     */
    public SurfaceMeshWidgetMergeCoincidentDialog( SurfaceMeshWidgetPanel panel )
    {
        super( panel );

        makePanel();
    }

    /**
     * Constructs the panel.
     */
    public final void makePanel()
    {
        // _widget must already be set by the base constructor, because the options panel needs the
        // simulation to pick its length units.
        _optionsPanel = new MergeCoincidentOptions( _widget.getSimulation() );

        add( _optionsPanel );
    }

    @Override
    public String getName()
    {
        return MERGE_COINCIDENT_OPTIONS;
    }

    @Override
    public void enter()
    {
        // The controls are loaded before listeners are added on a fresh entry. As a result,
        // setting their stored values does not reach the dialog through the listeners added below.
        setInitialState();
        if ( !_applyListenersAdded )
        {
            addApplyListeners();
            _applyListenersAdded = true;
        }
    }

    /**
     * Indicate the settings for the panel items.
     */
    public void setInitialState()
    {
        _optionsPanel.setInitialState();
    }

    /**
     * Listen for any changes to the panel
     */
    public void addApplyListeners()
    {
        _optionsPanel.addApplyListeners();
    }

    /**
     * Leave will call onApply to ensure final repair panel values are
     *   submitted to be reused.
     */
    public void leave()
    {
        // onApply runs before the listeners are removed, so the last edits are written back to the
        // shared options.
        onApply();
        _optionsPanel.removeApplyListeners();
        _applyListenersAdded = false;
    }

    public void onApply()
    {
        // Compares each control with the stored option and calls the setter only on a difference.
        // For example, a field value of 2.0e-4 m against a stored 1.0e-4 calls
        // setMergeCoincidentTolerance(2.0e-4), while equal values call nothing. The tolerance is
        // compared as an exact double.
        SurfaceMeshWidgetRepairOptions opt =
            _widget.getRepairController().getOptions();

        // Apply each panel-item value that differs from the stored option.
        double mergeTol = _optionsPanel.getMergeToleranceValue();
        if( mergeTol != opt.getMergeTolerance() )
        {
            opt.setMergeCoincidentTolerance( mergeTol );
        }
        boolean useMergeVertex = _optionsPanel.getUseMergeVertexState();
        if( useMergeVertex != opt.getUseMergeVertex() )
        {
            opt.setUseMergeVertex( useMergeVertex );
        }
        boolean useMergeFaces = _optionsPanel.getUseMergeFaceState();
        if( useMergeFaces != opt.getUseMergeFace() )
        {
            opt.setUseMergeFace( useMergeFaces );
        }
        // True means the selected set only and false means the active model, the same meaning that
        // setMergeActionOption uses when loading.
        boolean mergeAction = _optionsPanel.getMergeActionOption();
        if( mergeAction != opt.getMergeAction() )
        {
            opt.setMergeCoincidentAction( mergeAction );
        }
    }

    public void onClose()
    {
    }

    /** The panel containing the items for the merge options. */
    private class MergeCoincidentOptions
    extends SimpleSimulationPanel
    {
        private DoubleWithUnitsField _mergeToleranceField;
        private JLabel _mergeToleranceLabel;
        private JCheckBox _doVertexMerge;
        private JCheckBox _doFaceMerge;
        private JRadioButton _useSelection = null;
        private JRadioButton _useModel = null;
        private OperateOnItemListener _operateOnListener = null;

        public MergeCoincidentOptions( Simulation sim )
        {
            // The tolerance is shown in the simulation's preferred length units.
            _mergeToleranceField = new DoubleWithUnitsField(
                DEFAULT_MERGE_TOLERANCE, getLengthUnits( sim ) );

            _mergeToleranceLabel = NeoGui.createLabeledComponent(
                MERGE_TOLERANCE, 0,
                _mergeToleranceField );

            _doVertexMerge = new JCheckBox( USE_MERGE_VERTICES, false );
            // Keeps the tolerance field and its label enabled only while vertex merging is
            // checked.
            _doVertexMerge.addItemListener( new ItemListener()
                {
                    public void itemStateChanged( ItemEvent e )
                    {
                        _mergeToleranceField.setEnabled(
                            _doVertexMerge.isSelected() );
                        _mergeToleranceLabel.setEnabled(
                            _doVertexMerge.isSelected() );
                    }
                } );

            _doFaceMerge = new JCheckBox( USE_MERGE_FACES, false );

            _useSelection = new JRadioButton();
            _useModel = new JRadioButton();

            _useSelection.setText( USE_SELECTED );
            _useModel.setText( USE_MODEL );

            // Only the selection button gets the notification listener. The shared ButtonGroup
            // means any switch between the two buttons changes its state.
            _operateOnListener = new OperateOnItemListener();
            _useSelection.addItemListener( _operateOnListener );

            // No button is selected here; setInitialState picks one through setMergeActionOption.
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add( _useSelection );
            buttonGroup.add( _useModel );

            JPanel mergePanel = NeoGui.createHorizontalBoxPanel();
            mergePanel.add( _mergeToleranceLabel );
            mergePanel.add( NeoGui.relatedHorizontalStrut() );
            mergePanel.add( _mergeToleranceField );

            JPanel operatePanel = NeoGui.createVerticalBoxPanel();
            operatePanel.setAlignmentX( Component.CENTER_ALIGNMENT );
            operatePanel.add( _useSelection );
            operatePanel.add( _useModel );
            operatePanel.setBorder(
                NeoGui.createTitledNoSpacedBorder( OPERATE_ON ) );

            JPanel vPanel = NeoGui.createVerticalBoxPanel();
            vPanel.add( NeoGui.relatedVerticalStrut() );
            vPanel.add( NeoGui.alignHorizontalLeft( _doVertexMerge, 15 ) );
            vPanel.add( NeoGui.relatedVerticalStrut() );
            vPanel.add( NeoGui.alignHorizontalLeft( mergePanel, 20 ) );
            vPanel.add( NeoGui.unrelatedVerticalStrut() );
            vPanel.add( NeoGui.alignHorizontalLeft( _doFaceMerge, 15 ) );
            vPanel.add( NeoGui.unrelatedVerticalStrut() );
            vPanel.add( operatePanel );

            add( vPanel );
        }

        public void setInitialState()
        {
            // All four values are read from the options before any control is changed.
            SurfaceMeshWidgetRepairOptions opts =
                SurfaceMeshWidgetMergeCoincidentDialog.this._widget.getRepairController().getOptions();
            
            double mergeTol = opts.getMergeTolerance();
            boolean useMergeVertex = opts.getUseMergeVertex();
            boolean useMergeFaces = opts.getUseMergeFace();
            boolean mergeAction = opts.getMergeAction();
            
            setMergeToleranceValue( mergeTol );
            setUseMergeVertexState( useMergeVertex );
            setUseMergeFaceState( useMergeFaces );
            setMergeActionOption( mergeAction );
        }

        /**
         * The dialog object is added as observer of the tolerance field's edits and as item
         * listener on both checkboxes and both radio buttons.
         */
        public void addApplyListeners()
        {
            _mergeToleranceField.getEditedObservable().addObserver(
                SurfaceMeshWidgetMergeCoincidentDialog.this );
            _doVertexMerge.addItemListener( 
                SurfaceMeshWidgetMergeCoincidentDialog.this );
            _doFaceMerge.addItemListener( 
                SurfaceMeshWidgetMergeCoincidentDialog.this );

            _useSelection.addItemListener( 
                SurfaceMeshWidgetMergeCoincidentDialog.this );
            _useModel.addItemListener( 
                SurfaceMeshWidgetMergeCoincidentDialog.this );
        }

        /**
         * Removes the dialog as item listener from the two checkboxes and the two radio buttons.
         */
        private void removeApplyListeners()
        {
            _doVertexMerge.removeItemListener( SurfaceMeshWidgetMergeCoincidentDialog.this );
            _doFaceMerge.removeItemListener( SurfaceMeshWidgetMergeCoincidentDialog.this );
            _useSelection.removeItemListener( SurfaceMeshWidgetMergeCoincidentDialog.this );
            _useModel.removeItemListener( SurfaceMeshWidgetMergeCoincidentDialog.this );
        }

        public boolean getUseMergeVertexState()
        {
            return _doVertexMerge.isSelected();
        }

        /**
         * The field and label enable state is set directly, so it is correct even when the
         * checkbox already had this value and fires no item event.
         */
        public void setUseMergeVertexState( boolean useVert )
        {
            _doVertexMerge.setSelected( useVert );

            _mergeToleranceField.setEnabled( useVert );
            _mergeToleranceLabel.setEnabled( useVert );
        }

        /**
         * Returns the SI value, so a field showing 0.1 mm returns 1.0e-4.
         */
        public double getMergeToleranceValue()
        {
            DoubleWithUnits doubleWithUnits =
                _mergeToleranceField.getDoubleWithUnits();

            return doubleWithUnits.getSIValue();
        }

        /**
         * Converts an SI tolerance into the field's display units by setting the SI value and
         * reading back the raw value. For example, 1.0e-4 with the field in millimetres gives 0.1.
         */
        public void setMergeToleranceValue( double val )
        {
            DoubleWithUnits doubleWithUnits =
                _mergeToleranceField.getDoubleWithUnits();

            doubleWithUnits.setSIValue( val );

            _mergeToleranceField.setDoubleValueSilently(
                doubleWithUnits.getRawValue() );
        }

        public boolean getUseMergeFaceState()
        {
            return _doFaceMerge.isSelected();
        }

        public void setUseMergeFaceState( boolean useFace )
        {
            _doFaceMerge.setSelected( useFace );
        }

        public boolean getMergeActionOption()
        {
            return _useSelection.isSelected();
        }

        /**
         * Both buttons are set explicitly. Passing false therefore selects the model button rather
         * than leaving neither selected.
         */
        public void setMergeActionOption( boolean useSelect )
        {
            _useSelection.setSelected( useSelect );
            _useModel.setSelected( !useSelect );
        }

        /**
         * Builds a dimension vector with length exponent 1 and asks the simulation's units manager
         * for its preferred units of that dimension.
         */
        private Units getLengthUnits( Simulation sim )
        {
            Dimensions dims = new Dimensions();
            IntVector dimStr;

            dims.setLength( 1 );
            dimStr = dims.getDimensions();

            return sim.getUnitsManager().getPreferredUnits( dimStr );
        }

        // Custom notification for when options changed.
        private class OperateOnItemListener
        implements ItemListener
        {
            /**
             * Fires the dialog's option-change notification on each state change of the selection
             * button, whether it is selected or deselected.
             */
            public void itemStateChanged(ItemEvent evt)
            {
                SurfaceMeshWidgetMergeCoincidentDialog.this.getOptionChangeObservable().notifyObservers();
            }
        }
    }
}
