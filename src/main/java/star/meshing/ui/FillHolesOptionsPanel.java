/*
 * Lets the user choose how holes are filled and keeps those choices in step with the widget repair
 * controller's options. The constructor builds every control once through makePanel: three grouped
 * radio buttons pick the fill mode code, one combo sets open-loop closure, another sets separate
 * or combined filling, and an optional checkbox keeps curvature. enter() loads the controller
 * options into the controls and only then attaches the panel as item and action listener. leave()
 * saves through onApply and detaches it. Two private listeners stay attached throughout: one
 * updates the open-loop controls and notifies observers, the other toggles the checkbox.
 */
package star.meshing.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetRepairOptions;

/*
 * Dialog panel for hole filling options.
 *
 */

public class FillHolesOptionsPanel extends RepairOptionsPanelBase {

    /*
     * API STRINGS
     */
    @StarField("Fill Hole Options")
    public static final String FILL_HOLES_OPTIONS = Localizer.getField("FILL_HOLES_OPTIONS");

    @StarField("Fill Mode")
    public static final String FILL_MODE = Localizer.getField("FILL_MODE");

    @StarField("Mixed")
    public static final String MIXED_OPT = Localizer.getField("MIXED_OPT");

    @StarField("Closed loop(s) only")
    public static final String CLOSED_LOOPS = Localizer.getField("CLOSED_LOOPS");

    @StarField("Open loop(s) only")
    public static final String OPEN_LOOP = Localizer.getField("OPEN_LOOP");

    @StarField("Fill Each Hole Separately")
    public static final String FILL_SEPARATELY = Localizer.getField("FILL_SEPARATELY");

    @StarField("Fill All Holes Together")
    public static final String FILL_ALL = Localizer.getField("FILL_ALL");

    @StarField("Open Loop Closure Options")
    public static final String OPEN_LOOP_CLOSURE = Localizer.getField("OPEN_LOOP_CLOSURE");

    @StarField("Loop Interaction Options")
    public static final String LOOP_INTERACTION = Localizer.getField("LOOP_INTERACTION");

    @StarField("Mode")
    public static final String MODE = Localizer.getField("MODE");

    @StarField("Fill Each Open Loop Separately")
    public static final String FILL_OPEN_SEPARATE = Localizer.getField("FILL_OPEN_SEPARATE");

    @StarField("Fill Between an Open Loop Pair")
    public static final String FILL_OPEN_PAIR = Localizer.getField("FILL_OPEN_PAIR");

    @StarField("Fill one or more closed loops of selected edges")
    public static final String FILL_CLOSED_TIP = Localizer.getField("FILL_CLOSED_TIP");

    @StarField("Fill one or more open loops of selected edges")
    public static final String FILL_OPEN_TIP = Localizer.getField("FILL_OPEN_TIP");

    @StarField("Fill one or more open or closed loops of selected edges")
    public static final String FILL_MIXED_TIP = Localizer.getField("FILL_MIXED_TIP");

    /**
     * This tip is shown on the loop-interaction combo (_hfillMode), not on the Closed loop(s)
     * radio button.
     */
    @StarField("Treat each closed loop individually or fill void between two loops")
    public static final String CLOSED_MODE_TIP = Localizer.getField("CLOSED_MODE_TIP");

    /**
     * This tip is shown on the open-loop closure combo (_openLoopMode).
     */
    @StarField("Treat each open loop individually or fill void between two loop segments")
    public static final String OPEN_MODE_TIP = Localizer.getField("OPEN_MODE_TIP");

    @StarField("Maintain Local Curvature")
    public static final String FILL_HOLES_WITH_CURVATURE = Localizer.getField("FILL_HOLES_WITH_CURVATURE");

    @StarField("Curvature")
    public static final String CURVATURE = Localizer.getField("CURVATURE");

    @StarField("Maintain the curvature of the filled surface based on the local curvature.")
    public static final String CURVATURE_TIP = Localizer.getField("CURVATURE_TIP");

    /*
     * Static member variables 
     */

    /*
     * "Fill Each Hole Separately" is the default
     */
    public static final boolean DEFAULT_FILL_TOGETHER = false;

    /**
     * Used as the checkbox's initial state in makePanel, before any controller options are loaded
     * by enter().
     */
    public static final boolean DEFAULT_HOLEFILL_WITH_CURVATURE = false;
    /**
     * These codes are what getFillMode returns and setFillMode accepts, and they are exchanged
     * unchanged with the repair options' fill hole mode.
     */
    public static final int CLOSED = 0;
    public static final int OPEN = 1;
    public static final int MIXED = 2;

    /*
     * Member variables
     */
    ButtonGroup _buttonGroup = null;

    JRadioButton _mixedLoopButton = null;
    JRadioButton _closedLoopButton = null;
    JRadioButton _openLoopButton = null;

    /**
     * Index 0 is FILL_SEPARATELY and index 1 is FILL_ALL; getFillTogether and setFillTogether
     * depend on this order.
     */
    NeoComboBox _hfillMode = null;  //ComboBox for fill mode.
    /**
     * Index 0 is FILL_OPEN_SEPARATE, which getFillSingleOpenLoops reports as true; index 1 is
     * FILL_OPEN_PAIR.
     */
    NeoComboBox _openLoopMode = null; //Combo box for open loop fill mode
    /**
     * Created only when curvature is enabled and null otherwise, so every access first checks
     * _enableFillHoleWithCurvature.
     */
    private JCheckBox _fillHolesWithCurvature;

    JLabel fillTypeModeLabel = null;
    JLabel openFillModeLabel = null;

    JPanel curvatureModePanel = null;
    JPanel mainOpenLoopModePanel = null;
    JPanel mainClosedLoopModePanel = null;
    JPanel fillTypeModePanel = null;


    /**
     * Stays attached from makePanel onward, unlike the panel itself, which listens only between
     * enter and leave.
     */
    FillModeItemListener _modeListener=null;
    private boolean _enableFillHoleWithCurvature = false;

    /**
     * Exists only when the curvature checkbox exists, so its handler can use the checkbox without
     * a null check.
     */
    CurvatureOptionActionListener _curvatureListener = null;

    /*
     * Constructor
     */
    public FillHolesOptionsPanel(boolean enableFillHoleWithCurvature, SurfaceMeshWidgetPanel panel) {
        // The widget panel goes to the base class; makePanel then builds all controls.
        super(panel);
        makePanel(enableFillHoleWithCurvature);
    }

    /*
     * Constructor
     */
    public FillHolesOptionsPanel(boolean enableFillHoleWithCurvature) {
        // Builds the panel with no owning widget panel.
        super(null);
        makePanel(enableFillHoleWithCurvature);
    }

    @Override
    public String getName() {
        return FILL_HOLES_OPTIONS;
    }

    @Override
    public void enter() {
        // Options are loaded before the apply listeners are attached, so the programmatic
        // selections made while loading do not reach the panel's own handlers.
        setInitialState();
        addApplyListeners();
    }

    /*
     * Set state based on controller options.
     */
    public void setInitialState() {
        // With no widget there are no controller options, and the controls keep their current
        // values.
        if (_widget == null)
            return;
        SurfaceMeshWidgetRepairOptions opts = _widget.getRepairController().getOptions();
        int fillMode = opts.getFillHoleMode();
        // Setting the mode fires the mode listener only when the selection actually changes.
        setFillMode(fillMode);

        boolean fillHolesTogether = opts.getFillHolesTogether();
        setFillTogether(fillHolesTogether);

        boolean fillHolesWithCurvature = opts.getFillHolesWithCurvature();
        setFillHolesWithCurvature(fillHolesWithCurvature);

        boolean fillSingleOpenLoops = opts.getFillSingleOpenLoops();
        setFillSingleOpenLoops(fillSingleOpenLoops);

        // Called explicitly because restoring an unchanged mode fires no item event, so the
        // open-loop controls could otherwise keep a stale enabled state.
        updateDialogState();
    }

    /*
     * Attach apply listeners to dialog components.
     */
    public void addApplyListeners() {
        // Each listener is removed before being added because Swing keeps duplicate registrations,
        // and repeated enter() calls would otherwise deliver every event more than once.
        _mixedLoopButton.removeItemListener(this);
        _mixedLoopButton.addItemListener(this);
        _closedLoopButton.removeItemListener(this);
        _closedLoopButton.addItemListener(this);
        _openLoopButton.removeItemListener(this);
        _openLoopButton.addItemListener(this);
        
        // The checkbox exists only when curvature is enabled.
        if (_enableFillHoleWithCurvature) {
            _fillHolesWithCurvature.removeItemListener(this);
            _fillHolesWithCurvature.addItemListener(this);
        }

        _openLoopMode.removeActionListener(this);
        _openLoopMode.addActionListener(this);
        
        _hfillMode.removeActionListener(this);
        _hfillMode.addActionListener(this);
    }

    /*
     * Called when another panel takes focus or options dialog is closed.
     *
     * Set the controller's options based on the settings in the dialog.
     */
    @Override
    public void leave() {
        // Saves first, while the controls still hold the user's choices, and then detaches the
        // panel.
        onApply();
        _mixedLoopButton.removeItemListener(this);
        _closedLoopButton.removeItemListener(this);
        _openLoopButton.removeItemListener(this);
        if (_enableFillHoleWithCurvature)
            _fillHolesWithCurvature.removeItemListener(this);
        _openLoopMode.removeActionListener(this);
        _hfillMode.removeActionListener(this);
    }

    /*
     * Call to apply settings to widget's repair controller
     */
    @Override
    public void onApply() {
        if (_widget == null)
            return;
        SurfaceMeshWidgetRepairOptions opts = _widget.getRepairController().getOptions();
        int fillHoleMode = getFillMode();
        // Each option is written only when it differs from the controller's value, so unchanged
        // settings cause no setter call.
        if (fillHoleMode != opts.getFillHoleMode()) {
            opts.setFillHoleMode(fillHoleMode);
        }

        boolean fillHolesTogether = getFillTogether();
        if (fillHolesTogether != opts.getFillHolesTogether()) {
            opts.setFillHolesTogether(fillHolesTogether);
        }

        boolean fillHolesWithCurvature = getFillHolesWithCurvature();
        if (fillHolesWithCurvature != opts.getFillHolesWithCurvature()) {
            opts.setFillHolesWithCurvature(fillHolesWithCurvature);
        }

        boolean fillSingleOpenLoops = getFillSingleOpenLoops();
        if (fillSingleOpenLoops != opts.getFillSingleOpenLoops()) {
            opts.setFillSingleOpenLoops(fillSingleOpenLoops);
        }
    }

    @Override
    public void onClose() {
    }

    /*
     * Create the panel. 
     */
    public final void makePanel(boolean enableFillHoleWithCurvature) {
        // Called once from each constructor; being final, no subclass override can run while the
        // object is still under construction.
        _mixedLoopButton = new JRadioButton();
        _mixedLoopButton.setText(MIXED_OPT);        
        _mixedLoopButton.setToolTipText(FILL_MIXED_TIP);

        _closedLoopButton = new JRadioButton();
        _closedLoopButton.setText(CLOSED_LOOPS);
        _closedLoopButton.setToolTipText(FILL_CLOSED_TIP);

        _openLoopButton = new JRadioButton();
        _openLoopButton.setText(OPEN_LOOP);
        _openLoopButton.setToolTipText(FILL_OPEN_TIP);

        _buttonGroup = new ButtonGroup();
        _buttonGroup.add(_mixedLoopButton);
        _buttonGroup.add(_closedLoopButton);
        _buttonGroup.add(_openLoopButton);

        // Buttons are shown in the order mixed, open, closed, which differs from the order they
        // are created in.
        JPanel modeSelectPanel = NeoGui.createVerticalBoxPanel();
        modeSelectPanel.add(_mixedLoopButton);
        modeSelectPanel.add(_openLoopButton);
        modeSelectPanel.add(_closedLoopButton);

        JPanel mainModeSelectPanel = NeoGui.createHorizontalPanel();
        mainModeSelectPanel.setBorder(NeoGui.createTitledNoSpacedBorder(FILL_MODE));
        mainModeSelectPanel.add(NeoGui.unrelatedHorizontalStrut());
        mainModeSelectPanel.add(modeSelectPanel);
        mainModeSelectPanel.add(Box.createHorizontalGlue());

        _modeListener = new FillModeItemListener();

        // Attached before the default selection, so the setSelected call below already reaches
        // this listener.
        _mixedLoopButton.addItemListener(_modeListener);
        _closedLoopButton.addItemListener(_modeListener);
        _openLoopButton.addItemListener(_modeListener);

        // This event fires while the loop-mode panels are still null, so the mode listener returns
        // early.
        _mixedLoopButton.setSelected(true);


        JPanel mainPanel = NeoGui.createVerticalBoxPanel();
        mainPanel.add(Box.createVerticalStrut(6));
        mainPanel.add(mainModeSelectPanel);

        _openLoopMode = new NeoComboBox<>();
        _openLoopMode.addItem(FILL_OPEN_SEPARATE);
        _openLoopMode.addItem(FILL_OPEN_PAIR);
        _openLoopMode.setToolTipText(OPEN_MODE_TIP);

        JPanel openFillModePanel = NeoGui.createHorizontalBoxPanel();
        openFillModeLabel = new JLabel(MODE);
        openFillModePanel.add(openFillModeLabel);
        openFillModePanel.add(NeoGui.unrelatedHorizontalStrut());
        openFillModePanel.add(_openLoopMode);
        openFillModePanel.setVisible(true);        

        mainOpenLoopModePanel = NeoGui.createVerticalBoxPanel();
        mainOpenLoopModePanel.setBorder(NeoGui.createTitledNoSpacedBorder(OPEN_LOOP_CLOSURE));
        mainOpenLoopModePanel.add(Box.createVerticalStrut(4));
        mainOpenLoopModePanel.add(openFillModePanel);
        mainOpenLoopModePanel.add(Box.createVerticalStrut(6));

        _hfillMode = new NeoComboBox<>();
        _hfillMode.addItem(FILL_SEPARATELY);
        _hfillMode.addItem(FILL_ALL);
        _hfillMode.setToolTipText(CLOSED_MODE_TIP);

        fillTypeModePanel = NeoGui.createHorizontalBoxPanel();
        fillTypeModeLabel = new JLabel(MODE);
        fillTypeModePanel.add(fillTypeModeLabel);
        fillTypeModePanel.add(NeoGui.unrelatedHorizontalStrut());
        fillTypeModePanel.add(_hfillMode);
        

        mainClosedLoopModePanel = NeoGui.createVerticalBoxPanel();
        mainClosedLoopModePanel.setBorder(NeoGui.createTitledNoSpacedBorder(LOOP_INTERACTION));
        mainClosedLoopModePanel.add(Box.createVerticalStrut(4));
        mainClosedLoopModePanel.add(fillTypeModePanel);
        mainClosedLoopModePanel.add(Box.createVerticalStrut(6));

        // Always created and added to the layout; it stays empty and untitled when curvature is
        // disabled.
        curvatureModePanel = NeoGui.createHorizontalBoxPanel();
        _enableFillHoleWithCurvature = enableFillHoleWithCurvature;
        if (_enableFillHoleWithCurvature) {
            _fillHolesWithCurvature = new JCheckBox(FILL_HOLES_WITH_CURVATURE);            
            _fillHolesWithCurvature.setSelected(DEFAULT_HOLEFILL_WITH_CURVATURE);
            _fillHolesWithCurvature.setToolTipText(CURVATURE_TIP);
            curvatureModePanel.setBorder(NeoGui.createTitledNoSpacedBorder(CURVATURE));
            curvatureModePanel.add(NeoGui.unrelatedVerticalStrut());
            curvatureModePanel.add(NeoGui.alignHorizontalLeft(_fillHolesWithCurvature));
            _curvatureListener = new CurvatureOptionActionListener();
             // Each change of the loop-interaction combo re-evaluates whether the curvature
             // checkbox is enabled.
             _hfillMode.addActionListener(_curvatureListener);
        }

        mainPanel.add(Box.createVerticalStrut(6));
        mainPanel.add(curvatureModePanel);
        mainPanel.add(Box.createVerticalStrut(6));
        mainPanel.add(mainOpenLoopModePanel);
        mainPanel.add(Box.createVerticalStrut(6));
        mainPanel.add(mainClosedLoopModePanel);

        this.add(mainPanel);
    }


    /**
     * Checks the buttons in turn and returns the code of the first one selected.
     */
    public int getFillMode() {
        if (_mixedLoopButton.isSelected())
            return MIXED;
        if (_openLoopButton.isSelected())
            return OPEN;
        if (_closedLoopButton.isSelected())
            return CLOSED;
        // Falls back to MIXED if no button is selected.
        return MIXED;
    }

    public boolean getFillTogether() {
        // True only for index 1 (FILL_ALL); index 0 or no selection (-1) gives false.
        return _hfillMode.getSelectedIndex() == 1 ? true : false;
    }

    public boolean getFillSingleOpenLoops() {
        // True only for index 0 (FILL_OPEN_SEPARATE), so index 1 or no selection gives false.
        return _openLoopMode.getSelectedIndex() == 0 ? true : false;
    }

    public boolean getFillHolesWithCurvature() {
        // Without the checkbox, curvature is always reported as off.
        if (_enableFillHoleWithCurvature) {	
            return _fillHolesWithCurvature.isSelected();
        }
        return false;
    }

    /**
     * Any code other than CLOSED (0) or OPEN (1) selects mixed; for example both 2 and 7 select
     * the Mixed button.
     */
    public void setFillMode(int val) {
        if (val == CLOSED)
            _closedLoopButton.setSelected(true);
        else if (val == OPEN)
            _openLoopButton.setSelected(true);
        else
            _mixedLoopButton.setSelected(true); //default button is the mixed option.
    }

    public void setFillTogether(boolean val) {
        // true selects index 1 (FILL_ALL) and false selects index 0; the curvature listener reacts
        // if the combo fires an action event.
        _hfillMode.setSelectedIndex(val ? 1 : 0);
    }

    public void setFillHolesWithCurvature(boolean val) {
        if (_enableFillHoleWithCurvature) {
            _fillHolesWithCurvature.setSelected(val);
        }
    }

    public void setFillSingleOpenLoops(boolean val) {
        // true selects index 0 (separate open loops) and false selects index 1 (open-loop pair).
        _openLoopMode.setSelectedIndex(val ? 0 : 1);
    }

    public void updateDialogState(){
        // With Closed loop(s) only selected, the open-loop mode label and combo are disabled;
        // mixed and open modes leave them enabled.
        if(_closedLoopButton.isSelected()){
            openFillModeLabel.setEnabled(false);
            _openLoopMode.setEnabled(false);
        }else{
            openFillModeLabel.setEnabled(true);
            _openLoopMode.setEnabled(true);
        }
    }

    private class FillModeItemListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent evt) {
            // Guards against the default selection made in makePanel, which fires before these
            // panels and the label used by updateDialogState exist.
            if (mainClosedLoopModePanel == null || mainOpenLoopModePanel == null)
                return;
            updateDialogState();
            // Runs for both the deselected and the newly selected button, so one mode switch
            // notifies observers twice.
            getOptionChangeObservable().notifyObservers();
        }
    }

    private class CurvatureOptionActionListener implements ActionListener {		

        @Override
        public void actionPerformed(ActionEvent e) {
            // While all holes are filled together the curvature checkbox is disabled, and it is
            // enabled again for separate filling.
            boolean fillTogether = getFillTogether();
            if (fillTogether) {
                _fillHolesWithCurvature.setEnabled(false);
            }
            else {
                _fillHolesWithCurvature.setEnabled(true);                			
            }            
        }
    }
}
