/*
 * Builds the options panel for marking feature edges on a surface mesh, and runs the marking as a
 * repair operation when OK is pressed. The inner options panel holds the edge checkboxes, the
 * sharp-angle field and a pair of radio buttons choosing between the selected set and the active
 * model. onOk wraps a call to the repair controller in an Operation, and its performAction reads
 * every control value only when the operation executes. The angle field is usable only while
 * sharp-edge marking is checked. Switching the operate-on radio buttons notifies the base class's
 * option-change observers.
 */
package star.meshing.ui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.NeoGui;
import star.common.DoubleWithUnits;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;

/**
 * Dialog to adjust paramters used to tag a surface with feature edges.
**/
public class SurfaceMeshWidgetMarkFeaturesDialog
    extends RepairOptionsPanelBase
{
    @StarField ("Feature Edge Options" )
    private static final String FEATURE_EDGE_OPTIONS =
        Localizer.getField( "FEATURE_EDGE_OPTIONS" );

    @StarField ("Mark sharp edges" )
    private static final String MARK_SHARP_EDGES =
        Localizer.getField( "MARK_SHARP_EDGES" );

    @StarField ("Feature Curve" )
    private static final String FEATURE_CURVE =
        Localizer.getField( "FEATURE_CURVE" );

    @StarField ("Mark free edges" )
    private static final String MARK_FREE_EDGES =
        Localizer.getField( "MARK_FREE_EDGES" );

    @StarField ("Mark non-manifold edges" )
    private static final String MARK_NONMANIFOLD_EDGES =
        Localizer.getField( "MARK_NONMANIFOLD_EDGES" );

    @StarField ("Mark patch perimeters" )
    private static final String MARK_PATCH_PERIMETERS =
        Localizer.getField( "MARK_PATCH_PERIMETERS" );

    @StarField ("Mark boundary perimeters" )
    private static final String MARK_BOUNDARY_PERIMETERS =
        Localizer.getField( "MARK_BOUNDARY_PERIMETERS" );

    @StarField ("Automatically Fix Feature Errors" )
    private static final String AUTO_FIX_GLITCHES =
        Localizer.getField( "AUTO_FIX_GLITCHES" );

    @StarField ("Sharp edge angle" )
    private static final String SHARP_EDGE_ANGLE =
        Localizer.getField( "SHARP_EDGE_ANGLE" );

    @StarField ("Selected set only" )
    private static final String USE_SELECTED =
        Localizer.getField( "USE_SELECTED" );

    @StarField ("Active model" )
    private static final String USE_MODEL =
        Localizer.getField( "USE_MODEL" );

    @StarField ("Operate On" )
    private static final String OPERATE_ON =
        Localizer.getField( "OPERATE_ON" );

    private Component _content = null;
    private OptionsPanel _optionsPanel = null;

    /**
     * Default, lower and upper bounds for the sharp-edge angle field, all in degrees because the
     * field is built with degree units, so the field starts at 31 deg.
     */
    public static final double DEFAULT_ANGLE = 31.0;
    public static final double MIN_ANGLE = 0.0;
    public static final double MAX_ANGLE = 180.0;

    public SurfaceMeshWidgetMarkFeaturesDialog( SurfaceMeshWidgetPanel panel )
    {
        super( panel );

        // The options panel is built here, right after the base constructor, because
        // getComputeOnSelectedFaces and the Operation use _optionsPanel without a null check of
        // their own.
        makePanel();
    }

    private final void makePanel()
    {
        _optionsPanel = new OptionsPanel();

        add( _optionsPanel );
    }

    public String getName()
    {
        return FEATURE_EDGE_OPTIONS;
    }

    @Override
    public void enter()
    {
    }

    @Override
    public void leave()
    {
    }

    @Override
    public void onApply()
    {
    }

    @Override
    public void onClose()
    {
    }

    /**
     * Returns without doing anything when either the options panel or the owning panel is missing.
     * Otherwise each OK press creates and executes one new Operation bound to the panel's
     * simulation process object.
     */
    protected void onOk()
    {
        if( (_optionsPanel == null) ||
            (_panel == null) )
        {
            return;
        }

        new Operation( _panel.getSimulationProcessObject(), _panel ).execute();
    }

    /**
     * True means marking is limited to the selected faces, false means it covers the active model.
     */
    public boolean getComputeOnSelectedFaces()
    {
        return _optionsPanel.computeOnSelectedFaces();
    }

    /**
     * The base operation class takes the simulation process object and the panel, and
     * performAction holds the actual work.
     */
    @StarOperation(title="Mark Feature Edges")
    private class Operation
    extends ManualRepairLockOperation
    {
        public Operation( SimulationProcessObject spo,
                          SurfaceMeshWidgetPanel panel )
        {
            super( spo, panel );
        }

        /**
         * The seven arguments follow a fixed order: sharp flag, angle in degrees, free,
         * non-manifold, boundary perimeter, patch perimeters, selected-only. The
         * boundary-perimeter flag comes before the patch flag here, which is the reverse of their
         * order in the panel layout.
         */
        protected void performAction()
        {
            SurfaceMeshWidgetMarkFeaturesDialog.this._widget.getRepairController().markFeatureEdges(
                _optionsPanel.computeSharpEdges(),
                _optionsPanel.getSharpAngle(),
                _optionsPanel.computeFreeEdges(),
                _optionsPanel.computeNonmanifoldEdges(),
                _optionsPanel.computeBoundaryPerimeter(),
                _optionsPanel.computePatchBoundaries(),
                _optionsPanel.computeOnSelectedFaces() );
        }
    }

    /**
     * The panel is its own item listener for the sharp-edge checkbox, which lets it enable or
     * disable the angle field.
     */
    private class OptionsPanel
    extends JPanel
    implements ItemListener
    {
        private JCheckBox _sharpEdges;
        private DoubleWithUnitsField _sharpAngleField;
        private JCheckBox _freeEdges;
        private JCheckBox _nonManifoldEdges;
        private JCheckBox _patchBoundaries;
        private JCheckBox _boundaryPerimeter;
        private JRadioButton _useSelection = null;
        private JRadioButton _useModel = null;
        private OperateOnItemListener _operateOnListener = null;

        /**
         * Only the selection button is queried. Because both buttons share a ButtonGroup and the
         * model button starts selected, false means the model scope.
         */
        public boolean computeOnSelectedFaces()
        {
            return _useSelection.isSelected();
        }

        public boolean computeSharpEdges()
        {
            return _sharpEdges.isSelected();
        }

        /**
         * The field holds its value in display units. getSIValue gives radians, and Math.toDegrees
         * converts back, so 31 deg becomes about 0.541 rad and then 31.0. The result is therefore
         * degrees whatever unit the field shows.
         */
        public double getSharpAngle()
        {
            DoubleWithUnits doubleWithUnits =
                _sharpAngleField.getDoubleWithUnits();

            return Math.toDegrees( doubleWithUnits.getSIValue() );

        }

        public boolean computeFreeEdges()
        {
            return _freeEdges.isSelected();
        }

        public boolean computeNonmanifoldEdges()
        {
            return _nonManifoldEdges.isSelected();
        }

        public boolean computePatchBoundaries()
        {
            return _patchBoundaries.isSelected();
        }

        public boolean computeBoundaryPerimeter()
        {
            return _boundaryPerimeter.isSelected();
        }

        public OptionsPanel()
        {
            // Sharp-edge and boundary-perimeter marking start checked; free, non-manifold and
            // patch-perimeter marking start unchecked.
            _sharpEdges = NeoGui.createCheckBox(
                MARK_SHARP_EDGES,
                0,
                true );

            // The field is limited to the 0 to 180 degree range and starts at the 31 degree
            // default.
            _sharpAngleField = new DoubleWithUnitsField(
                DEFAULT_ANGLE,
                getDegreeAngleUnits(),
                MIN_ANGLE,
                MAX_ANGLE );

            // The listener is added after the angle field exists, because itemStateChanged touches
            // the field. The checkbox starts checked and the field starts enabled, so no event is
            // needed at construction.
            _sharpEdges.addItemListener( this );

            _freeEdges = NeoGui.createCheckBox(
                MARK_FREE_EDGES,
                0,
                false );

            _nonManifoldEdges = NeoGui.createCheckBox(
                MARK_NONMANIFOLD_EDGES,
                0,
                false );

            _patchBoundaries = NeoGui.createCheckBox(
                MARK_PATCH_PERIMETERS,
                0,
                false );

            _boundaryPerimeter = NeoGui.createCheckBox(
                MARK_BOUNDARY_PERIMETERS,
                0,
                true );

            _useSelection = new JRadioButton();
            _operateOnListener = new OperateOnItemListener();
            // Only the selection button gets the listener. Both buttons are in one ButtonGroup, so
            // every switch, in either direction, changes this button's state and reaches the
            // listener.
            _useSelection.addItemListener( _operateOnListener );
            _useModel = new JRadioButton();

            _useSelection.setText( USE_SELECTED );
            _useModel.setText( USE_MODEL );

            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add( _useSelection );
            buttonGroup.add( _useModel );
            // The active model is the default scope.
            _useSelection.setSelected( false );
            _useModel.setSelected( true );

            JPanel panel = NeoGui.createVerticalBoxPanel();

            // The angle row is indented further than the checkboxes, with a 20-pixel strut plus a
            // 20 alignment against 15, so it appears nested under the sharp-edge checkbox.
            panel.add( NeoGui.alignHorizontalLeft( _sharpEdges, 15 ) );

            JPanel sharpEdgeAnglePanel = NeoGui.createHorizontalBoxPanel();
            sharpEdgeAnglePanel.add( Box.createHorizontalStrut( 20 ) );
            sharpEdgeAnglePanel.add( NeoGui.createNamedHorizontalPair(
                SHARP_EDGE_ANGLE, 0, _sharpAngleField ) );

            panel.add( NeoGui.alignHorizontalLeft( sharpEdgeAnglePanel, 20 ) );
            panel.add( NeoGui.relatedVerticalStrut() );

            panel.add( NeoGui.alignHorizontalLeft( _freeEdges, 15 ) );
            panel.add( NeoGui.alignHorizontalLeft( _nonManifoldEdges, 15 ) );
            panel.add( NeoGui.alignHorizontalLeft( _patchBoundaries, 15 ) );
            panel.add( NeoGui.alignHorizontalLeft( _boundaryPerimeter, 15 ) );

            // Operate On
            JPanel operatePanel = NeoGui.createVerticalBoxPanel();
            operatePanel.setAlignmentX( Component.CENTER_ALIGNMENT );
            operatePanel.add( _useSelection );
            operatePanel.add( _useModel );
            operatePanel.setBorder(
                NeoGui.createTitledNoSpacedBorder( OPERATE_ON ) );
            panel.add( NeoGui.relatedVerticalStrut() );
            panel.add( operatePanel );

            add( panel );
        }

        /**
         * Looks up degree units by name through the simulation's units manager, reached through
         * the owning panel's widget. The constructor calls this, so _panel must already be set by
         * the base constructor.
         */
        private Units getDegreeAngleUnits()
        {
            return SurfaceMeshWidgetMarkFeaturesDialog.this._panel.getWidget().getSimulation().
                getUnitsManager().getUnits( "deg" );
        }

        /**
         * Editable and enabled both follow the checkbox, so unchecking it locks and greys the
         * angle field. getSharpAngle still reads the field's value and passes it on.
         */
        public void itemStateChanged( ItemEvent e )
        {
            _sharpAngleField.setEditable( _sharpEdges.isSelected() );
            _sharpAngleField.setEnabled( _sharpEdges.isSelected() );
        }

        // Custom notification for when options changed.
        private class OperateOnItemListener
        implements ItemListener
        {
            /**
             * Fires the dialog's option-change notification on each state change of the selection
             * button, both when it is selected and when it is deselected.
             */
            public void itemStateChanged(ItemEvent evt)
            {
                SurfaceMeshWidgetMarkFeaturesDialog.this.getOptionChangeObservable().notifyObservers();
            }
        }
    }
}
