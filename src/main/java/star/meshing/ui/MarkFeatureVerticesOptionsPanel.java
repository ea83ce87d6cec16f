/*
 * Builds the options panel for marking feature vertices on the surface mesh. The panel offers
 * three choices: sharp vertices along part curves with an angle threshold, curve free ends, curve
 * junctions and curve-type perimeters, and whether to work on the selected set or the active
 * model. When onOk runs, an Operation is created that reads every option from the inner
 * OptionsPanel and passes the six values to the widget's repair controller in one
 * markFeatureVertices call. The inner panel also turns the angle field on or off along with the
 * sharp-vertex checkbox, and it notifies option-change observers when the operate-on choice
 * changes.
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
 * The enter, leave, onApply and onClose hooks do nothing here, so the panel's only effect comes
 * from onOk.
 */
public class MarkFeatureVerticesOptionsPanel extends RepairOptionsPanelBase
{
    /**
     * @param panel
     */
    public MarkFeatureVerticesOptionsPanel(SurfaceMeshWidgetPanel panel)
    {
        super(panel);
        // Building the panel in the constructor makes _optionsPanel non-null for
        // getComputeOnSelectedFaces and the Operation.
        makePanel();
    }


    @StarField("Mark Feature Vertex Options")
    private static final String FEATURE_VERTEX_OPTIONS = Localizer.getField("FEATURE_VERTEX_OPTIONS");

    @StarField("Sharp Vertices Along Part Curves")
    private static final String MARK_SHARP_EDGES = Localizer.getField("MARK_SHARP_EDGES");

    @StarField("Angle Between Edges ")
    private static final String SHARP_EDGE_ANGLE = Localizer.getField("SHARP_EDGE_ANGLE");

    @StarField("Curve Free Ends ")
    private static final String MARK_END_POINTS = Localizer.getField("MARK_END_POINTS");

    @StarField("Curve Junctions")
    private static final String MARK_CURVE_JUNCTIONS = Localizer.getField("MARK_CURVE_JUNCTIONS");

    @StarField("Curve Type Perimeters")
    private static final String MARK_CURVE_PERIMETERS = Localizer.getField("MARK_CURVE_PERIMETERS");

    @StarField("Selected set only")
    private static final String USE_SELECTED = Localizer.getField("USE_SELECTED");

    @StarField("Active model")
    private static final String USE_MODEL = Localizer.getField("USE_MODEL");

    @StarField("Operate On")
    private static final String OPERATE_ON = Localizer.getField("OPERATE_ON");

    private Component _content = null;
    private OptionsPanel _optionsPanel = null;

    /**
     * The angle limits are in degrees and become the allowed range of the angle field, in the same
     * degree units as DEFAULT_ANGLE.
     */
    public static final double DEFAULT_ANGLE = 76.0; //degrees
    public static final double MIN_ANGLE = 0.0; //degrees
    public static final double MAX_ANGLE = 180.0; //degrees

    private final void makePanel()
    {
        _optionsPanel = new OptionsPanel();
        add(_optionsPanel);
    }

    /**
     * @return  The name of the panel
     */
    @Override
    public String getName()
    {
        return FEATURE_VERTEX_OPTIONS;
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
     * The operation is only built when both the options panel and the owning panel exist;
     * otherwise pressing OK has no effect.
     */
    protected void onOk()
    {
        if (_optionsPanel != null && _panel != null)
        {
            Operation opr = new Operation(_panel.getSimulationProcessObject(), _panel);
            opr.execute();
        }
    }

    /**
     * Returns true only when "Selected set only" is chosen. The radio buttons share a ButtonGroup,
     * so choosing the active model makes this false.
     */
    public boolean getComputeOnSelectedFaces()
    {
        return _optionsPanel.computeOnSelectedFaces();
    }

    /**
     * This class is the operation that is executed upon pressing OK.
     */
    @StarOperation(title = "Mark Feature Vertices")
    private class Operation extends ManualRepairLockOperation
    {
        public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
        {
            super(spo, panel);
        }

        @Override
        protected void performAction()
        {
            // The argument order must match markFeatureVertices: sharp-edge flag, angle in
            // degrees, free ends, junctions, perimeters, selected-only. The values are read from
            // the options panel when this runs, not when the operation is built.
            _widget.getRepairController().markFeatureVertices(_optionsPanel.computeSharpEdges(),
                                                              _optionsPanel.getSharpAngle(),
                                                              _optionsPanel.computeCurveEndPoints(),
                                                              _optionsPanel.computeCurveJunctions(),
                                                              _optionsPanel.computeCurvePerimeters(),
                                                              _optionsPanel.computeOnSelectedFaces());
        }
    }

    /**
     * The checkbox and angle-field listener is registered only on _sharpEdges, while the
     * operate-on choice uses its own OperateOnItemListener.
     */
    private class OptionsPanel extends JPanel implements ItemListener
    {
        private JCheckBox _sharpEdges;
        private JCheckBox _curveEndpoints;
        private JCheckBox _curveJunctions;
        private JCheckBox _curvePerimeters;
        private DoubleWithUnitsField _sharpAngleField;

        private JRadioButton _useSelection;
        private JRadioButton _useModel;

        private OperateOnItemListener _operateOnListener;

        public boolean computeSharpEdges()
        {
            return _sharpEdges.isSelected();
        }

        public double getSharpAngle()
        {
            // The field may hold its value in any angle unit, so the SI value is taken and
            // converted back to degrees. For example, 90 deg gives an SI value of about 1.5708,
            // and Math.toDegrees returns 90.0 whatever unit is shown.
            DoubleWithUnits dwu = _sharpAngleField.getDoubleWithUnits();
            // convert the dwu to SI value then convert that to degrees
            return Math.toDegrees(dwu.getSIValue());
        }

        public boolean computeCurveEndPoints()
        {
            return _curveEndpoints.isSelected();
        }

        public boolean computeCurveJunctions()
        {
            return _curveJunctions.isSelected();
        }

        public boolean computeCurvePerimeters()
        {
            return _curvePerimeters.isSelected();
        }

        public boolean computeOnSelectedFaces()
        {
            return _useSelection.isSelected();
        }

        public OptionsPanel()
        {
            _sharpEdges = NeoGui.createCheckBox(MARK_SHARP_EDGES, 0, true);

            // The field is created in degree units and starts at 76, limited to the 0 to 180
            // range.
            _sharpAngleField = new DoubleWithUnitsField(DEFAULT_ANGLE, getDegreeAngleUnits(), MIN_ANGLE, MAX_ANGLE);

            // This registers the panel as the listener so that unticking the sharp-vertex box also
            // locks the angle field.
            _sharpEdges.addItemListener(this);

            _curveEndpoints = NeoGui.createCheckBox(MARK_END_POINTS, 0, true);
            _curveJunctions = NeoGui.createCheckBox(MARK_CURVE_JUNCTIONS, 0, true);
            _curvePerimeters = NeoGui.createCheckBox(MARK_CURVE_PERIMETERS, 0, true);

            _useSelection = new JRadioButton();
            _operateOnListener = new OperateOnItemListener();
            // Only _useSelection gets the listener. In a ButtonGroup, choosing either button
            // changes _useSelection's state, so every change of choice still reaches the
            // observers.
            _useSelection.addItemListener(_operateOnListener);
            _useModel = new JRadioButton();

            _useSelection.setText(USE_SELECTED);
            _useModel.setText(USE_MODEL);

            // The group keeps the two choices mutually exclusive, so exactly one of selected-set
            // and active-model is reported.
            ButtonGroup bg = new ButtonGroup();
            bg.add(_useSelection);
            bg.add(_useModel);

            // the mode based default operates on Active Model
            _useSelection.setSelected(false);
            // The default works on the active model. _useSelection is new and already unselected,
            // so setting it false produces no change event.
            _useModel.setSelected(true);

            JPanel mainPanel = NeoGui.createVerticalBoxPanel();
            mainPanel.add(NeoGui.alignHorizontalLeft(_sharpEdges, 15));

            //Angle between edge
            JPanel sharpEdgeAnglePanel = NeoGui.createHorizontalBoxPanel();
            sharpEdgeAnglePanel.add(Box.createHorizontalStrut(20));
            sharpEdgeAnglePanel.add(NeoGui.createNamedHorizontalPair(SHARP_EDGE_ANGLE, 0, _sharpAngleField));

            mainPanel.add(NeoGui.alignHorizontalLeft(sharpEdgeAnglePanel, 20));

            mainPanel.add(NeoGui.relatedVerticalStrut());

            mainPanel.add(NeoGui.alignHorizontalLeft(_curveEndpoints, 15));
            mainPanel.add(NeoGui.alignHorizontalLeft(_curveJunctions, 15));
            mainPanel.add(NeoGui.alignHorizontalLeft(_curvePerimeters, 15));

            JPanel operatePanel = NeoGui.createVerticalBoxPanel();
            operatePanel.setAlignmentX(0.5f);
            operatePanel.add(_useSelection);
            operatePanel.add(_useModel);
            operatePanel.setBorder(NeoGui.createTitledNoSpacedBorder(OPERATE_ON));

            mainPanel.add(NeoGui.relatedVerticalStrut());
            mainPanel.add(operatePanel);

            add(mainPanel);
        }

        /**
         * The units are looked up by the name "deg" through the simulation's units manager, using
         * the inherited _panel of the enclosing panel.
         */
        private Units getDegreeAngleUnits()
        {
            return _panel.getWidget().getSimulation().getUnitsManager().getUnits("deg");
        }

        @Override
        public void itemStateChanged(ItemEvent e)
        {
            // Editable and enabled both follow the checkbox, so the angle can only be changed
            // while sharp vertices will be marked.
            _sharpAngleField.setEditable(_sharpEdges.isSelected());
            _sharpAngleField.setEnabled(_sharpEdges.isSelected());
        }

        /**
         * Item listener for the "Operate On" choice.  Notifies the option change
         * observers when the selection changes.
         */
        private class OperateOnItemListener implements ItemListener
        {
            public OperateOnItemListener()
            {
            }

            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                // No argument is passed, so observers learn only that an option changed and must
                // read the new state themselves.
                getOptionChangeObservable().notifyObservers();
            }
        }
    }
}
