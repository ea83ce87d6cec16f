package star.meshing.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.NeoGui;
import star.common.DoubleWithUnits;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.SurfaceMeshWidgetSelectController;

/**
 * 
 * Dialog with the options for the face and edge multi-grow tools.
 * 
 * 
 */
@StarDialog(title = "Multiple Grow Options")
public class SurfaceMeshWidgetMultiGrowDialog extends OkCancelDialog {

    /** {@link Localizer} definition for {@link #NUMBER_OF_STEPS} field. */
    @StarField("Number of Steps")
    public static final String NUMBER_OF_STEPS = Localizer.getField("NUMBER_OF_STEPS");
    /** {@link Localizer} definition for {@link #GROW_OPTIONS} field. */
    @StarField("Grow Options")
    public static final String GROW_OPTIONS = Localizer.getField("GROW_OPTIONS");
    /** {@link Localizer} definition for {@link #BREAK_OPTIONS} field. */
    @StarField("Break options")
    public static final String BREAK_OPTIONS = Localizer.getField("BREAK_OPTIONS");
    /** {@link Localizer} definition for {@link #ANGLE} field. */
    @StarField("Angle")
    public static final String ANGLE = Localizer.getField("ANGLE");
    /** {@link Localizer} definition for {@link #FINITE} field. */
    @StarField("Finite")
    public static final String FINITE = Localizer.getField("FINITE");
    /** {@link Localizer} definition for {@link #INFINITE} field. */
    @StarField("Infinite")
    public static final String INFINITE = Localizer.getField("INFINITE");
    /** {@link Localizer} definition for {@link #EDGE_BASED_GROWTH} field. */
    @StarField("Edge Based Growth")
    public static final String EDGE_BASED_GROWTH = Localizer.getField("EDGE_BASED_GROWTH");
    /** {@link Localizer} definition for {@link #VERTEX_BASED_GROWTH} field. */
    @StarField("Vertex Based Growth")
    public static final String VERTEX_BASED_GROWTH = Localizer.getField("VERTEX_BASED_GROWTH");
    /** {@link Localizer} definition for {@link #BREAK_AT_FEATURE_EDGES} field. */
    @StarField("Break at Feature Curves")
    public static final String BREAK_AT_FEATURE_EDGES = Localizer.getField("BREAK_AT_FEATURE_EDGES");
    /** {@link Localizer} definition for {@link #BREAK_AT_NONMANIFOLD_EDGES} field. */
    @StarField("Break at Non-manifold Edges")
    public static final String BREAK_AT_NONMANIFOLD_EDGES = Localizer.getField("BREAK_AT_NONMANIFOLD_EDGES");
    /** {@link Localizer} definition for {@link #BREAK_AT_SHARP_ANGLES} field. */
    @StarField("Break at Sharp Angles")
    public static final String BREAK_AT_SHARP_ANGLES = Localizer.getField("BREAK_AT_SHARP_ANGLES");
    /** {@link Localizer} definition for {@link #EXECUTE_ON_OK} field. */
    @StarField("Execute on OK")
    public static final String EXECUTE_ON_OK = Localizer.getField("EXECUTE_ON_OK");

    /** Main content of this dialog. */
    private Component _content = null;

    /** The widget we work on */
    private SurfaceMeshWidgetBase _widget = null;
    /** Break at feature edges checkbox. */
    private JCheckBox _breakAtFeatureEdges = null;
    /** Break at non-manifold edges checkbox. */
    private JCheckBox _breakAtNonManifoldEdges = null;
    /** Break at sharp angles checkbox. */
    private JCheckBox _breakAtSharpAngles = null;
    /** Execute checkbox. */
    private JCheckBox _executeOnOK = null;
    /** The angle at which the breaking must be performed */
    private DoubleWithUnitsField _breakAngle = null;
    /** The angle label at which the breaking must be performed */
    private JLabel _breakAngleLabel = null;
    /** Infinite number of steps button. */
    private JRadioButton _infiniteStepsButton = null;
    /** Finite number of steps button. */
    private JRadioButton _finiteStepsButton = null;
    /** Vertex based growth button. */
    private JRadioButton _vertexBasedGrowthButton = null;
    /** Edge-Based Growth button. */
    private JRadioButton _edgeBasedGrowthButton = null;
    /** Spinner of the number of steps */
    private JSpinner _stepsSpinner = null;

    /** 
     * Constructor of the multi-grow dialog : takes the currently selected widget and operates on it */
    public SurfaceMeshWidgetMultiGrowDialog(SurfaceMeshWidgetBase widget) {
        // Only the widget is stored here. All controls are built later by makePanel(), so every
        // control field stays null until getContent() has run.
        _widget = widget;
    }

    /** Executes the grow if the 'execute' checkbox is selected. */
    @Override
    protected void onOk() {
        // This needs getContent() to have built the panel first. When the box is unchecked, OK
        // closes the dialog without changing the selection.
        if (_executeOnOK.isSelected()) {
            execute();
        }
    }

    /** Grows the current selection with the chosen options. */
    protected void execute() {

        SurfaceMeshWidgetSelectController selectCont = _widget.getSelectController();
        // With no face, edge or vertex selected, no grow call is made at all.
        if(selectCont.getNumSelectedFaces() + selectCont.getNumSelectedEdges() + selectCont.getNumSelectedVertices() < 1  )
          return;

        if (_finiteStepsButton.isSelected()) {
            // The model limits this to 1..100 (default 10), so numSteps is always at least 1.
            int numSteps = ((SpinnerNumberModel) _stepsSpinner.getModel()).getNumber().intValue();
            if (_edgeBasedGrowthButton.isSelected()) {
                // The break angle is passed in degrees even when sharp-angle breaking is
                // unchecked. The controller gets the field's current value either way.
                selectCont.multiGrowSelected(numSteps, _breakAtFeatureEdges.isSelected(), _breakAtNonManifoldEdges.isSelected(), _breakAtSharpAngles.isSelected(),  getBreakAngle() );
            } else {
                selectCont.multiVertexGrowSelected(numSteps, _breakAtFeatureEdges.isSelected(), _breakAtNonManifoldEdges.isSelected(), _breakAtSharpAngles.isSelected(),  getBreakAngle() );
            }
        }
        else {
            // Infinite growth ignores the spinner value.
            if (_edgeBasedGrowthButton.isSelected()) {
                selectCont.infiniteGrowSelected(_breakAtFeatureEdges.isSelected(), _breakAtNonManifoldEdges.isSelected(), _breakAtSharpAngles.isSelected(),  getBreakAngle() );
            } else {
                selectCont.infiniteVertexGrowSelected(_breakAtFeatureEdges.isSelected(), _breakAtNonManifoldEdges.isSelected(), _breakAtSharpAngles.isSelected(),  getBreakAngle() );
            }
        }
        
    }

    /** Retrieves the 'content' component of this dialog. */
    @Override
    protected Component getContent(SimulationProcessObject simDataObj) {
        // The panel is built once and cached. Later calls return the same controls, so choices
        // persist while this dialog instance lives.
        if (_content == null) {
            _content = makePanel();
        }
        return _content;
    }

    /** Helper method of 'execute' for retrieving the current angle in degrees */
    public double getBreakAngle() {
        // The field holds degrees, but getSIValue() returns radians, the SI angle unit. For
        // example, 45 deg becomes 0.785 rad, and Math.toDegrees turns that back into 45.0.
        DoubleWithUnits dwu = _breakAngle.getDoubleWithUnits();
        return Math.toDegrees( dwu.getSIValue() );
    }

    /** Helper method of 'getContent' for making the 'content' component of this dialog. */
    private Component makePanel() {

        // Create Number of steps panel
        JPanel stepsPanel = NeoGui.createVerticalBoxPanel();
        stepsPanel.setBorder(NeoGui.createTitledBorder(NUMBER_OF_STEPS));

        _infiniteStepsButton = new JRadioButton(INFINITE);
        // Infinite is the initial choice, which is why the spinner below starts disabled.
        _infiniteStepsButton.setSelected(true);

        _finiteStepsButton = new JRadioButton(FINITE);
        _stepsSpinner = new JSpinner( new SpinnerNumberModel(10, 1, 100, 1 ));
        _stepsSpinner.setEnabled(false);
        // The spinner just mirrors the selected state, so repeated change events are harmless. The
        // listener also fires when the group deselects this button, which disables the spinner
        // again.
        _finiteStepsButton.addChangeListener( new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                _stepsSpinner.setEnabled(_finiteStepsButton.isSelected());
            }
        });
        
        // The group makes Finite and Infinite mutually exclusive.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_finiteStepsButton);
        bg.add(_infiniteStepsButton);

        stepsPanel.add( NeoGui.alignHorizontalLeft(_infiniteStepsButton, 10) );

        JPanel finiteStepsPanel = NeoGui.createHorizontalBoxPanel();
        finiteStepsPanel.add(_finiteStepsButton);
        finiteStepsPanel.add(NeoGui.unrelatedHorizontalStrut());
        finiteStepsPanel.add( _stepsSpinner);
        finiteStepsPanel.add(Box.createHorizontalGlue());

        stepsPanel.add( NeoGui.alignHorizontalLeft(finiteStepsPanel, 10) );

        JPanel growthPanel = NeoGui.createVerticalBoxPanel();
        growthPanel.setBorder(NeoGui.createTitledBorder(GROW_OPTIONS));

        _edgeBasedGrowthButton = new JRadioButton(EDGE_BASED_GROWTH);
        // Edge-based is the default. execute() treats anything not edge-based as vertex-based.
        _edgeBasedGrowthButton.setSelected(true);
        _vertexBasedGrowthButton = new JRadioButton(VERTEX_BASED_GROWTH);
 
        ButtonGroup bg2 = new ButtonGroup();
        bg2.add(_edgeBasedGrowthButton);
        bg2.add(_vertexBasedGrowthButton);

        growthPanel.add( NeoGui.alignHorizontalLeft(_edgeBasedGrowthButton, 10) );
        growthPanel.add( NeoGui.alignHorizontalLeft(_vertexBasedGrowthButton, 10) );

        JPanel breakPanel = NeoGui.createVerticalBoxPanel();
        breakPanel.setBorder(NeoGui.createTitledBorder(BREAK_OPTIONS));
        _breakAtFeatureEdges = new JCheckBox(BREAK_AT_FEATURE_EDGES, false);
        _breakAtNonManifoldEdges = new JCheckBox(BREAK_AT_NONMANIFOLD_EDGES, false);
        _breakAtSharpAngles = new JCheckBox(BREAK_AT_SHARP_ANGLES, false);
        // Action events come only from user clicks, not from setSelected(). Setting the checkbox
        // in code would not update the angle controls.
        _breakAtSharpAngles.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (_breakAtSharpAngles.isSelected()) {
                    _breakAngle.setEnabled( true );
                    _breakAngleLabel.setEnabled( true );
                } else {
                    _breakAngle.setEnabled( false );                    
                    _breakAngleLabel.setEnabled( false );
                }
            }
        });
        // This is created after the listener above refers to it. That works because the listener
        // runs only on a later click. Range is 0..180 degrees, default 45.
        _breakAngle = new DoubleWithUnitsField(DEFAULT_ANGLE, getDegreeAngleUnits(), MIN_ANGLE, MAX_ANGLE);

        _breakAngleLabel = new JLabel(ANGLE);
         
        // Disabled to match the sharp-angle checkbox, which starts unchecked.
        _breakAngle.setEnabled( false );
        _breakAngleLabel.setEnabled( false );

        breakPanel.add( NeoGui.alignHorizontalLeft(_breakAtFeatureEdges, 10) );
        breakPanel.add( NeoGui.alignHorizontalLeft(_breakAtNonManifoldEdges, 10) );
        breakPanel.add( NeoGui.alignHorizontalLeft(_breakAtSharpAngles, 10) );
        JPanel breakAnglePanel = NeoGui.createHorizontalBoxPanel();
        breakAnglePanel.add(_breakAngleLabel);
        breakAnglePanel.add(NeoGui.relatedHorizontalStrut());
        breakAnglePanel.add(_breakAngle);
        // The indent of 40 against 10 nests the angle row under its checkbox.
        breakPanel.add( NeoGui.alignHorizontalLeft(breakAnglePanel, 40) );

        // Checked by default, so OK runs the grow unless the user opts out.
        _executeOnOK = new JCheckBox(EXECUTE_ON_OK, true);
        JPanel executePanel = NeoGui.createHorizontalBoxPanel();
        executePanel.add(_executeOnOK);

        // Stack the panels(-minimal components) vertically
        final JPanel p = NeoGui.createVerticalBoxPanel();
        p.add(stepsPanel);
        p.add(growthPanel);
        p.add(breakPanel);
        p.add(NeoGui.relatedVerticalStrut());
        p.add(executePanel);
        p.add(NeoGui.relatedVerticalStrut());

        return p;
    }

    /** Retrieves the degree angle units from the units manager */
    private Units getDegreeAngleUnits() {
        // Looks up the "deg" units through the widget's simulation. The widget must already be
        // attached to one.
        return _widget.getSimulation().getUnitsManager().getUnits("deg");
    }

    /** Default angle value (break angle) */
    public static final double DEFAULT_ANGLE = 45.0;
    /** Minimum allowed value (break angle) */
    public static final double MIN_ANGLE = 0.0;
    /** Maximum allowed value (break angle) */
    public static final double MAX_ANGLE = 180.0;

} // end class SurfaceMeshWidgetMultiGrowDialog
