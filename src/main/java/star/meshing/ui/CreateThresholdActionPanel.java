/*
 * Builds the Swing panel used to create surface-mesh diagnostic thresholds and to show the options
 * of existing ones. The outer panel wraps an inner CreateThresholdPanelOptions in a scroll pane;
 * that inner panel holds the threshold table and a form with name, type, color, operator and value
 * fields. The Create button calls onCreate, which may build a name from the form and then runs a
 * simulation-locked Operation that hands the form's values, in SI units, to the diagnostics
 * controller. Observers on the threshold manager, on color changes and on the shown threshold's
 * name rebuild the table and restore the selected row; onClose detaches them and releases each
 * threshold's options panel. The static row and blank-entry fields carry the selection from
 * onCreate to the manager observer across the table rebuild.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ScalarRange;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SurfaceRepairActionPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.GlobalFreeEdgesThreshold;
import star.meshing.SimpleThresholdOptions;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.SurfaceMeshWidgetDiagnosticsOptions;
import star.meshing.SurfaceMeshWidgetThresholdBase;
import star.meshing.SurfaceMeshWidgetThresholdManager;
import star.meshing.SurfaceMeshWidgetThresholdOperator;
import star.meshing.SurfaceMeshWidgetThresholdType;
import star.vis.Scene;

/**
 * The user interface for the Create_Threshold_Action action.
 */
public class CreateThresholdActionPanel extends SurfaceRepairActionPanel {
	/**
	 * Each display string is fetched from Localizer by key; onCreate, the combo helpers and the
	 * renderer compare combo items against these same strings, so they must match what the combos
	 * hold.
	 */
	@StarField("Create/Modify Thresholds")
	public static final String CREATE_THRESHOLD = Localizer.getField("CREATE_THRESHOLD");
	@StarField("Name")
	public static final String THRESHOLD_NAME = Localizer.getField("THRESHOLD_NAME");
	@StarField("Type")
	public static final String THRESHOLD_TYPE = Localizer.getField("THRESHOLD_TYPE");
	@StarField("<Enter threshold name>")
	public static final String THRESHOLD_TEXT = Localizer.getField("THRESHOLD_TEXT");
	/**
	 * An empty name counts as "no name" in onCreate, just like the placeholder text below.
	 */
	@StarField("")
	public static final String NO_TEXT = Localizer.getField("NO_TEXT");
	@StarField("Scalar entity to be used for the threshold")
	public static final String THRESHOLD_TIP = Localizer.getField("THRESHOLD_TIP");
	@StarField("Operator")
	public static final String OPERATOR = Localizer.getField("OPERATOR");
	@StarField("Operator to be used for threshold calculation")
	public static final String OPERATOR_TIP = Localizer.getField("OPERATOR_TIP");
	@StarField("Color")
	public static final String DISPLAY_COLOR = Localizer.getField("DISPLAY_COLOR");
	@StarField("Pierced Faces")
	public static final String PIERCED_FACES = Localizer.getField("PIERCED_FACES");
	@StarField("Face Quality")
	public static final String FACE_QUALITY = Localizer.getField("FACE_QUALITY");
	@StarField("Face Proximity")
	public static final String FACE_PROXIMITY = Localizer.getField("FACE_PROXIMITY");
	@StarField("Use Bi-directional Proximity")
	public static final String BIDIRECTIONAL_PROXIMITY = Localizer.getField("BIDIRECTIONAL_PROXIMITY");
	@StarField("Free Edges")
	public static final String FREE_EDGES = Localizer.getField("FREE_EDGES");
	@StarField("Global Free Edges")
	public static final String GLOBAL_FREE_EDGES = Localizer.getField("GLOBAL_FREE_EDGES");
	@StarField("Non-manifold Edges")
	public static final String NON_MANIFOLD_EDGES = Localizer.getField("NON_MANIFOLD_EDGES");
	@StarField("Non-manifold Vertices")
	public static final String NON_MANIFOLD_VERTS = Localizer.getField("NON_MANIFOLD_VERTS");
	@StarField("Face Area")
	public static final String FACE_AREA = Localizer.getField("FACE_AREA");
	@StarField("Edge Length")
	public static final String EDGE_LENGTH = Localizer.getField("EDGE_LENGTH");
	@StarField("Edge Dihedral Angle")
	public static final String EDGE_DIHEDRAL_ANGLE = Localizer.getField("EDGE_DIHEDRAL_ANGLE");
	@StarField("Duplicate Faces")
	public static final String DUPLICATE_FACES = Localizer.getField("DUPLICATE_FACES");
	@StarField("Cad Normal Deviation")
	public static final String CAD_NORMAL_DEVIATION = Localizer.getField("CAD_NORMAL_DEVIATION");
	/**
	 * The operator combo lists only Above, Below, Between and Not between; the Equal to and Not
	 * equal to strings take part only in the name test in onCreate.
	 */
	@StarField("Above")
	public static final String ABOVE = Localizer.getField("ABOVE");
	@StarField("Below")
	public static final String BELOW = Localizer.getField("BELOW");
	@StarField("Equal to")
	public static final String EQUAL_TO = Localizer.getField("EQUAL_TO");
	@StarField("Not equal to")
	public static final String NOT_EQUAL_TO = Localizer.getField("NOT_EQUAL_TO");
	@StarField("Between")
	public static final String BETWEEN = Localizer.getField("BETWEEN");
	@StarField("Not between")
	public static final String NOT_BETWEEN = Localizer.getField("NOT_BETWEEN");
	@StarField("Value")
	public static final String VALUE = Localizer.getField("VALUE");
	/**
	 * Min and Max label the two value fields for two-value operators; single-value operators
	 * relabel field one with VALUE.
	 */
	@StarField("Min")
	public static final String VALUE1 = Localizer.getField("VALUE1"); 
	@StarField("Max")
	public static final String VALUE2 = Localizer.getField("VALUE2");
	@StarField("Value #3")
	public static final String VALUE3 = Localizer.getField("VALUE3");
	@StarField("Value #4")
	public static final String VALUE4 = Localizer.getField("VALUE4");
	@StarField("Value #5")
	public static final String VALUE5 = Localizer.getField("VALUE5");
	@StarField("Value #6")
	public static final String VALUE6 = Localizer.getField("VALUE6");
	@StarField(" Apply ")
	public static final String APPLY = Localizer.getField("APPLY");
	@StarField(" Create ")
	public static final String CREATE = Localizer.getField("CREATE");
	@StarField("linux")
	public static final String LINUX = Localizer.getField("LINUX");
	
	/**
	 * Initial contents of value fields one and two; setDefaultOptions applies them as SI values,
	 * while the field constructors take them as raw values in the default units.
	 */
	public static final double DEFAULT_MIN_VALUE = 0.0;
	public static final double DEFAULT_MAX_VALUE = 1.0;
	
	/**
	 * Owning widget panel; it supplies the widget, the simulation process object and the
	 * diagnostics controller.
	 */
	private SurfaceMeshWidgetPanel _panel = null;
	private SurfaceMeshWidgetBase _widget = null;
	/**
	 * Parent diagnostics panel; it keeps the diagnostics input type restored on close and the last
	 * selected threshold row.
	 */
	private SurfaceDiagnosticsPanel _parentPanel = null;
	/**
	 * Inner form and table panel; set by makePanel, which the constructor runs before anything
	 * reads it.
	 */
	private CreateThresholdPanelOptions _managePanel = null;
	private SimulationProcessObject _simDataObj = null;
	private Simulation _sim = null;
	/**
	 * Options panel of the threshold currently shown; replaced in updateThresholdOptionsPanelState
	 * and read by onClose and the name observer.
	 */
	private SimpleThresholdOptions _thresholdOptions = null;
	
	ThresholdManagerChangedObserver _thresholdObserver = null;
	private ThresholdColorChangeObserver _thresholdColorChangeObserver = null; 
	private ThresholdNameChangeObserver _thresholdNameChangeObserver = null; 
	
	/**
	 * Both are assigned only after makePanel in the constructor, so code reached while building
	 * the panel must not use the manager-based methods such as getNextColorIndex.
	 */
	SurfaceMeshWidgetDiagnosticsOptions _opts = null;
	SurfaceMeshWidgetThresholdManager _manager = null;
	public boolean _panelIsOpen = false;
	/**
	 * Static, so every instance shares it; onCreate and the color and name observers write it, and
	 * ThresholdManagerChangedObserver reads it to reselect the row after rebuilding the table.
	 */
	public static int _currentSelectedRow = 0;
	/**
	 * Static flag read and cleared by ThresholdManagerChangedObserver; when true, a fresh blank
	 * table entry is appended after the rebuild.
	 */
	public static boolean _doesBlankEntryExist = false;

	// **********************************************************************
	// Constructor
	// **********************************************************************
	public CreateThresholdActionPanel(SurfaceMeshWidgetPanel panel, 
			SurfaceDiagnosticsPanel parentPanel) {
		// The order matters: the UI is built first, then the manager and controller observers are
		// attached, so a notification never finds _managePanel still null.
		super(panel);
		_panel = panel;
		_widget = panel.getWidget();
		_simDataObj = _panel.getSimulationProcessObject();
		_sim = _widget.getSimulation();
		_parentPanel = parentPanel; 
		setLayout(new BorderLayout());
		makePanel();
		_panelIsOpen = true;
		// The diagnostics options come from the widget's diagnostics controller, and the threshold
		// manager comes from those options.
		_opts = _panel.getWidget().getDiagnosticsController().getOptions();
		_manager = _opts.getThresholdDiagnosticsManager();
		_thresholdObserver = new ThresholdManagerChangedObserver();
		// Any change in the manager's set of thresholds triggers a table rebuild through this
		// observer until onClose removes it.
		_manager.getChangedObservable().addObserver(_thresholdObserver);
		_thresholdColorChangeObserver = new ThresholdColorChangeObserver();
		_widget.getDiagnosticsController().getThresholdColorChangedObservable().
			addObserver(_thresholdColorChangeObserver);
		// Only created here; it is attached to a threshold's name observable in
		// updateThresholdOptionsPanelState.
		_thresholdNameChangeObserver = new ThresholdNameChangeObserver();
	}
	
	// **********************************************************************
	// Methods to construct the UI.
	// **********************************************************************
	public void makePanel() {
		// Places the inner options panel in a vertical-only scroll pane so that a long table or
		// form scrolls instead of widening the action panel.
		setTitle(CREATE_THRESHOLD);
		_managePanel = new CreateThresholdPanelOptions(_simDataObj.getSimulation());
		JScrollPane scrollPane = new JScrollPane (_managePanel);
	    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
	    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	    // Ten pixels per scroll step, instead of the scroll bar's smaller default.
	    scrollPane.getVerticalScrollBar().setUnitIncrement(10);
	    scrollPane.setBorder(null); // no border to avoid double borders
		add(scrollPane);
	}

	// **********************************************************************
	// Methods to fulfill obligations of controller
	// **********************************************************************	
	@Override
	public void setScene(Scene s) {
		// Only stores the scene; a null scene is accepted and nothing else is done either way.
		_scene = s;
		if (_scene == null) {
			return;
		}
	}
	
	@Override
	public void onClose() {
		
		// Teardown order: mark closed, restore the parent's input type, detach the observers, then
		// release every threshold's options panel.
		_panelIsOpen = false;
		
		// Hands the diagnostics input type kept by the parent panel back to the diagnostics
		// controller.
		int inputType = _parentPanel.getDiagnosticsInputType();
		_panel.getWidget().getDiagnosticsController().setDiagnosticsInputType(inputType);
		
		if (_thresholdObserver != null)
			_manager.getChangedObservable().deleteObserver(_thresholdObserver);
		
		if (_thresholdColorChangeObserver != null)
			_widget.getDiagnosticsController().
				getThresholdColorChangedObservable().deleteObserver(_thresholdColorChangeObserver);
		
		// finish is called both on the name observer and on the name observable of the options
		// panel currently shown, the only one that has the observer attached.
		if (_thresholdNameChangeObserver != null) {
			_thresholdNameChangeObserver.finish();
			if (_thresholdOptions != null)
				_thresholdOptions.getNameChangeObservable().finish();
		}
		
		// Release the options panels held by each threshold
		Vector <Object> allThresholds = new Vector<Object> (_manager.getChildren());
		SurfaceMeshWidgetThresholdBase threshold = null;
		for (int i = 0; i < _manager.getChildrenCount(); ++i) {
			threshold = (SurfaceMeshWidgetThresholdBase)allThresholds.elementAt(i);
			threshold.deletePanelOptions();
		}
	}
	
	public boolean isPanelOpen() {
		return _panelIsOpen;	
	}
	
	@Override
	public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges,
			int numSelectedVertices) {}
	
	//****************************************************************
	// Functions for when action button is pressed
	//****************************************************************
	public void onCreate() {
		
		// The selected row is saved in the shared static first, so the manager observer can
		// reselect it after the create rebuilds the table.
		int selectedRow = _managePanel._thresholdDiagnosticsTable.getThresholdTableSelectedRow();
		setCurrentSelectedRow(selectedRow);
		int totalRows = _managePanel._thresholdDiagnosticsTable.getThresholdTableRowCount();
		
		// Only create the new threshold when a "blank" entry exists in the table (the table row count
		// is greater than the threshold list count) AND that very last row is selected
		if (totalRows > _manager.getChildrenCount() && selectedRow == totalRows - 1) {
			// A name still holding the placeholder or left empty is replaced by a name built from
			// the form.
			if ( _managePanel.getThresholdTextName().equals(THRESHOLD_TEXT) ||
					_managePanel.getThresholdTextName().equals(NO_TEXT) ) {
				
				// The name starts from the selected type string; types that have no value fields
				// keep it as it is.
				String autoName = (String)_managePanel.thresholdTypeCombo.getSelectedItem();
				
				//Diagnostic types without values keep the plain type name
				if ( (!autoName.equals(PIERCED_FACES)) && (!autoName.equals(FREE_EDGES)) &&
						(!autoName.equals(NON_MANIFOLD_EDGES)) && 
						(!autoName.equals(NON_MANIFOLD_VERTS)) &&  
						(!autoName.equals(DUPLICATE_FACES)) &&
						(!autoName.equals(GLOBAL_FREE_EDGES)) )
				{
					//Range-based updates
					String opType = (String)_managePanel.operatorTypeCombo.getSelectedItem();
					// One-value operators give, for example, "Face Area below 0.5 " followed by
					// the units' text; the raw value and units of field one are used, not the SI
					// value.
					if ( opType.equals(ABOVE) || opType.equals(BELOW) || 
							opType.equals(EQUAL_TO) || opType.equals(NOT_EQUAL_TO) ) {
						autoName = autoName +
							" " + opType.toLowerCase() +
							" " + _managePanel.getFieldValue1() +
							" " + _managePanel.getFieldValue1Units();
					}
					else {
						// Two-value operators add field two, as in "Face Quality between 0.2 … and
						// 0.8 …", with each value followed by its units' text.
						autoName = autoName +
							" " + opType.toLowerCase() +
							" " + _managePanel.getFieldValue1() +
							" " + _managePanel.getFieldValue1Units() +
							" and " + _managePanel.getFieldValue2() +
							" " + _managePanel.getFieldValue2Units();
					}
				}
				
				// The built name goes into the text field because the Operation reads the name
				// from there, not from autoName.
				_managePanel.setThresholdName(autoName);
			}
			
			// The creation itself runs inside a simulation lock operation; afterwards the manager
			// observer refreshes the table.
			new Operation(_panel.getSimulationProcessObject()).execute();
		}
	}
	
	/**
	 * Writes the static field, so the saved row is shared by all instances of this panel.
	 */
	public void setCurrentSelectedRow( int row ) {
		_currentSelectedRow = row;
	}
	
	public void setDoesBlankEntryExist( boolean flag ) {
		_doesBlankEntryExist = flag;
	}
	
	/**
	 * Rebuilds the table from the current thresholds; row selection must be set again afterwards,
	 * as the observers do.
	 */
	public void updateCreateThresholdTable() {
		_managePanel._thresholdDiagnosticsTable.updateTable();
	}
	
	//****************************************************************
	// Create diagnostics operation
	//****************************************************************
	@StarOperation(title = "Create Threshold")
	private class Operation extends SimulationLockOperation {
		/**
		 * Wraps creation in a lock on the simulation held by this process object.
		 */
		public Operation(SimulationProcessObject simData) {
			super(simData);
		}
		
		@Override
		protected void performAction() {
			// All six values are passed in SI units even when their fields are hidden or disabled,
			// along with the checkbox state that the Face Proximity type shows as the
			// bi-directional option.
			_widget.getDiagnosticsController().createDiagnosticThreshold(
				_managePanel.getThresholdTextName(),
				_managePanel.getThresholdTypeOrdinal(),
				_managePanel.getThresholdOperatorOrdinal(),
				_managePanel.getThresholdColor(),
				_managePanel.getThresholdEnabledState(),
				_managePanel.getSIFieldValue1(),			
				_managePanel.getSIFieldValue2(),
				_managePanel.getSIFieldValue3(),
				_managePanel.getSIFieldValue4(),
				_managePanel.getSIFieldValue5(),
				_managePanel.getSIFieldValue6(),
				_managePanel.getCheckboxState()
			);	
		}
	}
	//****************************************************************
	// Other public/private functions or methods
	//****************************************************************
	public int getNextColorIndex() {
		
		// Finds the highest stored color among existing thresholds and collects every stored color
		// in usedColors.
		int index = 0;
		Set<Integer> usedColors = new HashSet<Integer>();
		@SuppressWarnings("unchecked")
		Vector <Object> allThresholds = new Vector<Object> (_manager.getChildren());
		SurfaceMeshWidgetThresholdBase threshold = null;
		for (int i = 0; i < _manager.getChildrenCount(); ++i) {
			threshold = (SurfaceMeshWidgetThresholdBase)allThresholds.elementAt(i);
			int color = threshold.getThresholdColor();
			usedColors.add(color);
			if (color > index)
				index = color;
		}
		
		// Once the highest color reaches the last table entry, the table is scanned from entry 2
		// for the first color no threshold uses.
		if (index >= SurfaceMeshWidgetThresholdBase.faceColorTableSize - 1) {
			//Loop again to try to find an unused color:
			for (int i = 2; i < SurfaceMeshWidgetThresholdBase.faceColorTableSize; ++i)
				if (!usedColors.contains(i)) {
					// Stored colors are two above menu positions, as setThresholdColor also shows,
					// so stored color i is menu position i - 2.
					return i - 2;
				}
			//Couldn't find an unused color, fall back to the first one
			return 0;
		}
		else if (index > 1)
			index = index - 1;
		else
			index = 0;
		
		// Otherwise max - 1 is the menu position of stored color max + 1. Example: colors 3 and 5
		// in use give max 5 and return 4, which is stored color 6; with no thresholds max stays 0
		// and 0 is returned.
		return index;
		
	}
	
	/**
	 * Prepares the panel when it is shown: re-enables thresholds flagged with a prior enabled
	 * state, refreshes the form layout and selects a row.
	 */
	public void setInitialState() {
		
		//Reset "PriorEnabledStates" to enabled:
		boolean priorStateUsed = false;
		@SuppressWarnings("unchecked")
		Vector <Object> allThresholds = new Vector<Object> (_manager.getChildren());
		SurfaceMeshWidgetThresholdBase threshold = null;
		for (int i = 0; i < _manager.getChildrenCount(); ++i) {
			threshold = (SurfaceMeshWidgetThresholdBase)allThresholds.elementAt(i);
			// Each flagged threshold is enabled again and its flag cleared, so the reset happens
			// once per flag.
			if (threshold.getPriorEnabledState()) {
				threshold.setIsEnabled(true);
				threshold.setPriorEnabledState(false);
				priorStateUsed = true;
			}
		}
		// The table is rebuilt only when some enabled state actually changed.
		if (priorStateUsed)
			updateCreateThresholdTable();
		
		// Re-running both combo handlers makes field enablement, ranges and units follow the
		// current combo selections.
		_managePanel.changedOperatorCombo();
		_managePanel.changedThresholdCombo();
		// The parent's last selected row is reused; if it no longer exists, for example after
		// thresholds were removed, row 0 is selected.
		int row = _parentPanel.getLastSelectedThreshold();
		if (row >= _manager.getChildrenCount())
			row = 0;
		_managePanel._thresholdDiagnosticsTable._thresholdList.setRowSelectionInterval(row,row);

	}
	
	/**
	 * Called with the threshold of the selected row, or null for the blank row, and swaps the
	 * matching options panel into the form area.
	 */
	public void updateThresholdOptionsPanelState(SurfaceMeshWidgetThresholdBase threshold,
		int selectedRow) {
		
		// Stores the row in the parent so that setInitialState can reselect it next time.
		_parentPanel.setLastSelectedThreshold(selectedRow);
		if (threshold != null) {
			// Switch out the options panel here
			_thresholdOptions = (SimpleThresholdOptions)threshold.getThresholdPanelOptions();
			_managePanel.getThresholdOptionsPanel().removeAll();
			_managePanel.getThresholdOptionsPanel().add(_thresholdOptions);
			
			// Default thresholds never get the name observer; for the others finish runs first, so
			// reselecting the same threshold does not add the observer twice.
			if (!threshold.isDefault() && _thresholdOptions != null) {
				//clear any existing observers and start fresh:
				_thresholdOptions.getNameChangeObservable().finish();
				_thresholdOptions.getNameChangeObservable().addObserver(_thresholdNameChangeObserver);
			}
		}
		else {
			// The blank row gets the shared default form, reset to defaults, with both combo
			// handlers rerun so fields, ranges and units match the reset selections.
			_managePanel.getThresholdOptionsPanel().removeAll();
			_managePanel.getThresholdOptionsPanel().add(_managePanel.getDefaultOptionsPanel());
			_managePanel.setDefaultOptions();
			_managePanel.changedOperatorCombo();
			_managePanel.changedThresholdCombo();
		}
		// The container's children changed after layout, so it has to be laid out and repainted
		// again.
		_managePanel.getThresholdOptionsPanel().revalidate();
		_managePanel.getThresholdOptionsPanel().repaint();
		
	}
	
	/**
	 * Returns the table's current enabled state for each threshold.
	 */
	public Map <SurfaceMeshWidgetThresholdBase,Boolean> getThresholdTableEnabledStates() {
		return _managePanel.getThresholdDiagnosticsTable().getThresholdTableEnabledStatesMap();
	}
	
	//****************************************************************
	// UI Options Panel for the action
	//****************************************************************
	public class CreateThresholdPanelOptions extends SimpleSimulationPanel {
		/**
		 * Shadows the outer class's _sim; methods of this inner class use this copy.
		 */
		protected Simulation _sim = null;
	
		private CreateThresholdDiagnosticsTable _thresholdDiagnosticsTable = null;
		private JPanel _thresholdOptionsPanel = null; 
		private JPanel _defaultOptionsPanel = null;
		
		public JPanel getThresholdOptionsPanel() {
			return _thresholdOptionsPanel;
		}
		
		public JPanel getDefaultOptionsPanel() {
			return _defaultOptionsPanel;
		}
		
		public CreateThresholdDiagnosticsTable getThresholdDiagnosticsTable() {
			return _thresholdDiagnosticsTable;
		}
		
		JComboBox thresholdTypeCombo;
		NeoComboBox operatorTypeCombo;
		JTextField thresholdTextField;
		ColorMenuPanel colorPanel;
		DoubleWithUnitsField valueOneField; 
		DoubleWithUnitsField valueTwoField;
		DoubleWithUnitsField valueThreeField;
		DoubleWithUnitsField valueFourField;
		DoubleWithUnitsField valueFiveField;
		DoubleWithUnitsField valueSixField;
		JLabel valueOneLabel;
		JLabel valueTwoLabel;
		JLabel valueThreeLabel;
		JLabel valueFourLabel;
		JLabel valueFiveLabel;
		JLabel valueSixLabel;
		JPanel valueOnePanel;
		JPanel valueTwoPanel;
		JPanel valueThreePanel;
		JPanel valueFourPanel;
		JPanel valueFivePanel;
		JPanel valueSixPanel; 
		JCheckBox checkbox1 = null;
		JPanel checkBoxPanel = null;
		Component valueStrut;
		JButton applyCreateButton;
		
		public CreateThresholdPanelOptions(Simulation sim) {
		  _sim = sim;
		  NeoGui.setVerticalLayout(this);        
		  // The table receives the outer action panel, through which it calls back into methods
		  // such as updateThresholdOptionsPanelState.
		  _thresholdDiagnosticsTable = new CreateThresholdDiagnosticsTable(_panel, CreateThresholdActionPanel.this);
		  _thresholdDiagnosticsTable.setEnabled(true);
		  _thresholdDiagnosticsTable.setAlignmentX(0.5f);
		  add(_thresholdDiagnosticsTable);
		  add(NeoGui.unrelatedVerticalStrut());
		  // makeDefaultOptions runs twice and each call reassigns the form fields, so after the
		  // next line those fields belong to _defaultOptionsPanel while this first panel is the
		  // one added and shown.
		  _thresholdOptionsPanel = makeDefaultOptions();
		  _defaultOptionsPanel = makeDefaultOptions();
		  add(_thresholdOptionsPanel);
		}
		
		public JPanel makeDefaultOptions() {
			List<JLabel> labels1 = new ArrayList<JLabel>();
			List<Component> components1 = new ArrayList<Component>();
			labels1.add(new JLabel(THRESHOLD_NAME));
			thresholdTextField = new JTextField(THRESHOLD_TEXT);
			components1.add(thresholdTextField);
			labels1.add(new JLabel(THRESHOLD_TYPE));
			// The custom model refuses to select Global Free Edges while such a threshold exists,
			// and the renderer greys that entry out.
			thresholdTypeCombo = new JComboBox(new DisabledItemsComboBoxModel());
			thresholdTypeCombo.setRenderer(new DisabledListCellRender(thresholdTypeCombo.getFont()));
			thresholdTypeCombo.setToolTipText(THRESHOLD_TIP);
			// Only types that allow user creation are listed, each as its string at the enum's
			// ordinal in _thresholdTypeString.
			for (SurfaceMeshWidgetThresholdType type : SurfaceMeshWidgetThresholdType.values())
				if (type.userCanCreate())
				thresholdTypeCombo.addItem(_thresholdTypeString[type.ordinal()]);
			// The listeners are added after the items, so filling the combo does not run the
			// handlers before the rest of the form exists.
			thresholdTypeCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					changedThresholdCombo();
				}
			});
			components1.add(thresholdTypeCombo);
			labels1.add(new JLabel(DISPLAY_COLOR));
			// The color menu is built over the face color table with an offset of 2, which matches
			// the minus 2 in setThresholdColor and getNextColorIndex.
			colorPanel = new ColorMenuPanel(SurfaceMeshWidgetThresholdBase.FaceColorTable, 2);
			JPanel subPanel3 = NeoGui.createHorizontalPanel();
			subPanel3.add(colorPanel);
			subPanel3.add(Box.createHorizontalGlue());
			components1.add(subPanel3);
			labels1.add(new JLabel(OPERATOR));
			operatorTypeCombo = new NeoComboBox();
			operatorTypeCombo.setToolTipText(OPERATOR_TIP);
			for (String s : _thresholdOperatorString)
				operatorTypeCombo.addItem(s);
			operatorTypeCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					changedOperatorCombo();
				}
			});
			components1.add(operatorTypeCombo);
			
			JPanel panel1 = NeoGui.createHorizontalBoxPanel();
			panel1.add(Box.createHorizontalGlue());
			panel1.add(NeoGui.createGroupLayoutPanel(labels1, components1, 6));
			panel1.add(Box.createHorizontalGlue());

			// Caps the width of every value field at 150 pixels so they do not stretch across the
			// panel.
			Dimension maxDim = new Dimension(150,150);
			valueOnePanel = NeoGui.createHorizontalPanel();
			valueOneLabel = new JLabel(VALUE1);
			// Fields start in getDefaultUnits; changedThresholdCombo later replaces these with
			// units for the chosen type.
			valueOneField = new DoubleWithUnitsField(DEFAULT_MIN_VALUE, getDefaultUnits(_sim));
			valueOneField.setEnabled(true);
			valueOneField.setMaximumSize(maxDim);
			valueOnePanel.add(valueOneLabel);
			valueOnePanel.add(NeoGui.relatedHorizontalStrut());
			valueOnePanel.add(valueOneField);

			valueTwoPanel = NeoGui.createHorizontalPanel();
			valueTwoLabel = new JLabel(VALUE2);
			valueTwoField = new DoubleWithUnitsField(DEFAULT_MAX_VALUE, getDefaultUnits(_sim));
			valueTwoField.setEnabled(true);
			valueTwoField.setMaximumSize(maxDim);
			valueTwoPanel.add(valueTwoLabel);
			valueTwoPanel.add(NeoGui.relatedHorizontalStrut());
			valueTwoPanel.add(valueTwoField);

			valueThreePanel = NeoGui.createHorizontalPanel();
			valueThreeLabel = new JLabel(VALUE3);
			valueThreeField = new DoubleWithUnitsField(0.0, getDefaultUnits(_sim));
			valueThreeField.setEnabled(true);
			valueThreeField.setMaximumSize(maxDim);
			valueThreePanel.add(valueThreeLabel);
			valueThreePanel.add(NeoGui.relatedHorizontalStrut());
			valueThreePanel.add(valueThreeField);

			valueFourPanel = NeoGui.createHorizontalPanel();
			valueFourLabel = new JLabel(VALUE4);
			valueFourField = new DoubleWithUnitsField(0.0, getDefaultUnits(_sim));
			valueFourField.setEnabled(true);
			valueFourField.setMaximumSize(maxDim);
			valueFourPanel.add(valueFourLabel);
			valueFourPanel.add(NeoGui.relatedHorizontalStrut());
			valueFourPanel.add(valueFourField);

			valueFivePanel = NeoGui.createHorizontalPanel();
			valueFiveLabel = new JLabel(VALUE5);
			valueFiveField = new DoubleWithUnitsField(0.0, getDefaultUnits(_sim));
			valueFiveField.setEnabled(true);
			valueFiveField.setMaximumSize(maxDim);
			valueFivePanel.add(valueFiveLabel);
			valueFivePanel.add(NeoGui.relatedHorizontalStrut());
			valueFivePanel.add(valueFiveField);

			valueSixPanel = NeoGui.createHorizontalPanel();
			valueSixLabel = new JLabel(VALUE6);
			valueSixField = new DoubleWithUnitsField(0.0, getDefaultUnits(_sim));
			valueSixField.setEnabled(true);
			valueSixField.setMaximumSize(maxDim);
			valueSixPanel.add(valueSixLabel);
			valueSixPanel.add(NeoGui.relatedHorizontalStrut());
			valueSixPanel.add(valueSixField);

			// Only the panels for fields one and two are placed in the layout, side by side inside
			// their own vertical boxes.
			Box vb1 = Box.createVerticalBox();
			vb1.add(valueOnePanel);

			Box vb2 = Box.createVerticalBox();
			vb2.add(valueTwoPanel);

			// Starts hidden; showFieldsOneAndTwo and hideFieldsOneToSix switch it together with
			// the value panels.
			valueStrut = NeoGui.unrelatedVerticalStrut();
			valueStrut.setVisible(false);

			JPanel panel2 = NeoGui.createHorizontalBoxPanel();
			panel2.add(Box.createHorizontalGlue());
			panel2.add(vb1);
			panel2.add(Box.createHorizontalGlue());
			panel2.add(vb2);
			panel2.add(Box.createHorizontalGlue());
			
			// Unlabelled until changedThresholdCombo sets its text for Face Proximity, the only
			// type that shows it.
			checkbox1 = new JCheckBox("", false);
			checkBoxPanel = NeoGui.createHorizontalBoxPanel();
			checkBoxPanel.add(Box.createHorizontalGlue());
			checkBoxPanel.add(checkbox1);
			checkBoxPanel.add(Box.createHorizontalGlue());
			
			// The same Create button and handler exist in each form built by this method.
			applyCreateButton = new JButton(CREATE);
			applyCreateButton.addActionListener(new ActionListener() {
		        public void actionPerformed(java.awt.event.ActionEvent evt) {
		            onCreate();
		        }
		    });
			
			JPanel panel4 = NeoGui.createHorizontalBoxPanel();
			panel4.add(Box.createHorizontalGlue());
			panel4.add(applyCreateButton);
			panel4.add(Box.createHorizontalGlue());
			
			JPanel defaultOptions = NeoGui.createVerticalBoxPanel();
			defaultOptions.add(panel1);
			defaultOptions.add(NeoGui.unrelatedVerticalStrut());
			defaultOptions.add(panel2);
			defaultOptions.add(NeoGui.unrelatedVerticalStrut());
			defaultOptions.add(checkBoxPanel);
			defaultOptions.add(valueStrut);
			defaultOptions.add(panel4);
			
			return defaultOptions;
			
		}
		
		public void resetThresholdTypeComboList() {
			// Rebuilds the list of user-creatable types, dropping any extra types that
			// setThresholdType added for an existing threshold.
			thresholdTypeCombo.removeAllItems();
			for (SurfaceMeshWidgetThresholdType type : SurfaceMeshWidgetThresholdType.values())
				if (type.userCanCreate())
				thresholdTypeCombo.addItem(_thresholdTypeString[type.ordinal()]);
		}
		
		public void changedThresholdCombo() {
			// Dimensions starts with no exponents set; each case sets the one its quantity needs,
			// and types without values leave it unchanged.
			Dimensions dims = new Dimensions();
			showFieldsOneAndTwo();
			setOperatorComboState(true);
			showCheckBoxPanel(false);
			// Unbounded at first. The range is reset on every type change so that limits from the
			// previous type do not carry over; bounded types narrow it below.
			ScalarRange defaultRange = new ScalarRange(-Double.MAX_VALUE,
					Double.MAX_VALUE);
			// Both fields get the unbounded range before the switch narrows it, so a type with no
			// case of its own keeps unbounded limits.
			valueOneField.setRange(defaultRange);
			valueTwoField.setRange(defaultRange);
			
			// The cases follow _thresholdTypeString order, so they hold only while the combo lists
			// the types in that order without gaps; an index of -1, with nothing selected, matches
			// no case.
			int threshType = _managePanel.getThresholdTypeIndex();
			// Example: Face Area sets length exponent 2 and minimum 0, so both fields take the
			// preferred area units and reject negative values.
			switch (threshType) {
				case 0: 	//surfaceMeshWidgetThresholdTypeFaceQuality
					defaultRange.setMin(0.0);
					defaultRange.setMax(1.0);
					valueOneField.setRange(defaultRange);
					valueTwoField.setRange(defaultRange);
					break;
				case 1:		//surfaceMeshWidgetThresholdTypeFaceProximity
					checkbox1.setText(BIDIRECTIONAL_PROXIMITY);
					showCheckBoxPanel(true);
					defaultRange.setMin(0.0);
					defaultRange.setMax(1.0);
					valueOneField.setRange(defaultRange);
					valueTwoField.setRange(defaultRange);
					break;
				case 2:		//surfaceMeshWidgetThresholdTypeFaceArea				
					dims.setLength(2);
					defaultRange.setMin(0.0);
					valueOneField.setRange(defaultRange);
					valueTwoField.setRange(defaultRange);
					break;
				case 3: 	// surfaceMeshWidgetThresholdTypeEdgeLength:
					dims.setLength(1);
					defaultRange.setMin(0.0);
					valueOneField.setRange(defaultRange);
					valueTwoField.setRange(defaultRange);
					break;
				case 4:		// surfaceMeshWidgetThresholdTypeEdgeDihedralAngle:
					dims.setAngle(1);
					break;
				case 5:		// surfaceMeshWidgetThresholdTypeDuplicateFace:
					hideFieldsOneToSix();
					setOperatorComboState(false);
					break;
				case 6:		// surfaceMeshWidgetThresholdTypeGlobalFreeEdge:
					hideFieldsOneToSix();
					setOperatorComboState(false);
					break;
				case 7:		// surfaceMeshWidgetThresholdTypePiercedFace:
					hideFieldsOneToSix();
					setOperatorComboState(false);
					break;
				case 8:		// surfaceMeshWidgetThresholdTypeFreeEdge:
					hideFieldsOneToSix();
					setOperatorComboState(false);
					break;
				case 9:		// surfaceMeshWidgetThresholdTypeNonManifoldEdge:
					hideFieldsOneToSix();
					setOperatorComboState(false);
					break;
				case 10:	// surfaceMeshWidgetThresholdTypeNonManifoldVertex:
					hideFieldsOneToSix();
					setOperatorComboState(false);
					break;
				case 11:	// surfaceMeshWidgetThresholdTypeCadNormalDeviation:
					dims.setAngle(1);
					break;

			}

			// Every field gets the preferred units of the chosen dimensions, so raw values shown
			// in the fields carry the right units for the selected type.
			valueOneField.setUnits(_sim.getUnitsManager().
				getPreferredUnits(dims.getDimensions()));
			valueTwoField.setUnits(_sim.getUnitsManager().
				getPreferredUnits(dims.getDimensions()));
			valueThreeField.setUnits(_sim.getUnitsManager().
				getPreferredUnits(dims.getDimensions()));
			valueFourField.setUnits(_sim.getUnitsManager().
				getPreferredUnits(dims.getDimensions()));
			valueFiveField.setUnits(_sim.getUnitsManager().
				getPreferredUnits(dims.getDimensions()));
			valueSixField.setUnits(_sim.getUnitsManager().
				getPreferredUnits(dims.getDimensions()));
			_managePanel.revalidate();
		}

		public void changedOperatorCombo() {
			// Only field one is enabled for single-value operators and fields one and two for
			// range operators; fields three to six stay disabled in both cases.
			int operatorType = _managePanel.getOperatorTypeIndex();
			switch (operatorType) {
				// these cases require only one valuefield
				case 0:		// above A
				case 1:		// below A
					valueOneField.setEnabled(true);
					valueOneLabel.setEnabled(true);
					valueOneLabel.setText(VALUE); 

					valueTwoField.setEnabled(false);
					valueTwoLabel.setEnabled(false);

					valueThreeField.setEnabled(false);
					valueThreeLabel.setEnabled(false);

					valueFourField.setEnabled(false);
					valueFourLabel.setEnabled(false);

					valueFiveField.setEnabled(false);
					valueFiveLabel.setEnabled(false);

					valueSixField.setEnabled(false);
					valueSixLabel.setEnabled(false);
					
					break;

				// these cases require two valuefields
				case 2:		//between A and B
				case 3:		//not between A and B

					valueOneField.setEnabled(true);
					valueOneLabel.setEnabled(true);
					valueOneLabel.setText(VALUE1); 

					valueTwoField.setEnabled(true);
					valueTwoLabel.setEnabled(true);

					valueThreeField.setEnabled(false);
					valueThreeLabel.setEnabled(false);

					valueFourField.setEnabled(false);
					valueFourLabel.setEnabled(false);

					valueFiveField.setEnabled(false);
					valueFiveLabel.setEnabled(false);

					valueSixField.setEnabled(false);
					valueSixLabel.setEnabled(false);
					
					break;
			}
		}
		
		/**
		 * Resets the form for creating a new threshold; it is called when the blank row is
		 * selected.
		 */
		public void setDefaultOptions() { 
			setThresholdName(THRESHOLD_TEXT);
			setThresholdNameFieldState(true);
			resetThresholdTypeComboList();
			// Selects Face Area when the first three types in _thresholdTypeString are all
			// user-creatable.
			thresholdTypeCombo.setSelectedIndex(2);
			thresholdTypeCombo.setEnabled(true);
			operatorTypeCombo.setSelectedIndex(0);
			setOperatorComboState(true);
			colorPanel.setShowColorMenu(true);
			// Picks a color that follows those already in use, through the manager's current
			// thresholds.
			int col = getNextColorIndex();
			colorPanel.setColor(col);
			setValueOneLabel(VALUE1); 
			setValueTwoLabel(VALUE2);
			// The defaults are set as SI values and shown in each field's current units.
			setValueOneField(DEFAULT_MIN_VALUE);
			setValueTwoField(DEFAULT_MAX_VALUE);
			showFieldsOneAndTwo();
			
		}
		
		public void enableColorPanel(boolean state) {
			colorPanel.setShowColorMenu(state);
		}
		
		public int getThresholdTypeIndex() {
			return thresholdTypeCombo.getSelectedIndex();
		}

		public int getOperatorTypeIndex() {
			return operatorTypeCombo.getSelectedIndex();
		}
		
		/**
		 * Builds Dimensions with length exponent 0 and returns the units manager's preferred units
		 * for it, reading the field _sim rather than the parameter.
		 */
		private Units getDefaultUnits(Simulation sim) {
			Dimensions dims = new Dimensions();
			dims.setLength(0);
			return _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
		}

		public String getThresholdTextName() {
			return thresholdTextField.getText();
		}

		public int getThresholdTypeOrdinal() {
			// Maps the selected string back to its enum; a null or unknown selection yields the
			// Face Area ordinal.
			String optStr = (String)thresholdTypeCombo.getSelectedItem();
			return thresholdComboStrToEnum(optStr).ordinal();
		}

		public int getThresholdOperatorOrdinal() {
			// An unknown or null operator string yields the Above ordinal.
			String optStr = (String)operatorTypeCombo.getSelectedItem();
			return operatorComboStrToEnum(optStr).ordinal();
		}
		
		public int getThresholdColor() {
			return colorPanel.getColor();
		}
		
		public boolean getThresholdEnabledState() {
			int selectedRow = _thresholdDiagnosticsTable.getThresholdTableSelectedRow();
			// With a table row selected, the create uses that row's enabled cell in column 0; with
			// none selected, the new threshold starts enabled.
			if (selectedRow >= 0) {
				return _thresholdDiagnosticsTable.getThresholdTableEnabledState(selectedRow,0);
			}
			else { 
				return true;
			}
		}
		
		public double getSIFieldValue1() {
			// The SI value goes to the controller; for example 5 entered in millimetres gives
			// 0.005.
			DoubleWithUnits dwu = valueOneField.getDoubleWithUnits();
			return dwu.getSIValue();
		}
		
		public double getSIFieldValue2() {
			DoubleWithUnits dwu = valueTwoField.getDoubleWithUnits();
			return dwu.getSIValue();
		}
		
		public double getSIFieldValue3() {
			DoubleWithUnits dwu = valueThreeField.getDoubleWithUnits();
			return dwu.getSIValue();
		}
		
		public double getSIFieldValue4() {
			DoubleWithUnits dwu = valueFourField.getDoubleWithUnits();
			return dwu.getSIValue();
		}
		
		public double getSIFieldValue5() {
			DoubleWithUnits dwu = valueFiveField.getDoubleWithUnits();
			return dwu.getSIValue();
		}
		
		public double getSIFieldValue6() {
			DoubleWithUnits dwu = valueSixField.getDoubleWithUnits();
			return dwu.getSIValue();
		}
		
		public double getFieldValue1() {
			// The raw value in the field's own units, used only for building names; 5 mm gives 5.
			DoubleWithUnits dwu = valueOneField.getDoubleWithUnits();
			return dwu.getRawValue();
		}
		
		public double getFieldValue2() {
			DoubleWithUnits dwu = valueTwoField.getDoubleWithUnits();
			return dwu.getRawValue();
		}
		
		public Units getFieldValue1Units() {
			DoubleWithUnits dwu = valueOneField.getDoubleWithUnits();
			return dwu.getUnits();
		}
		
		public Units getFieldValue2Units() {
			DoubleWithUnits dwu = valueTwoField.getDoubleWithUnits();
			return dwu.getUnits();
		}
		
		public boolean getCheckboxState() {
			return checkbox1.isSelected();
		}
		
		public void setThresholdNameFieldState(boolean state) {
			thresholdTextField.setEnabled(state);
		}
		
		public void setThresholdName(String name) {
			thresholdTextField.setText(name);
		}
		
		public void setThresholdType(String className) {
			// Lists every type, not only creatable ones, so the type of any existing threshold can
			// be displayed and selected.
			SurfaceMeshWidgetThresholdType type = SurfaceMeshWidgetThresholdType.toEnum(className);
			thresholdTypeCombo.removeAllItems();
			for (SurfaceMeshWidgetThresholdType tType: SurfaceMeshWidgetThresholdType.values())
				thresholdTypeCombo.addItem(_thresholdTypeString[tType.ordinal()]);
			thresholdTypeCombo.setSelectedItem(thresholdEnumToComboStr(type));
		}
		
		public void setThresholdComboState(boolean state) {
			thresholdTypeCombo.setEnabled(state);
		}
		
		public void setOperatorType(int op) {
			operatorTypeCombo.setSelectedIndex(op);
		}
		
		public void setOperatorComboState(boolean state) {
			operatorTypeCombo.setEnabled(state);
		}
		
		public void setThresholdColor(int color) {
			// Stored colors are two above menu positions; stored color 2 selects menu entry 0.
			colorPanel.setColor(color - 2);
		}
		
		public void setValueOneLabel(String label) {
			valueOneLabel.setText(label);
		}
		
		public void setValueTwoLabel(String label) {
			valueTwoLabel.setText(label);
		}
		
		public void setValueOneField(double val) {
			// val is in SI; it is converted into the field's current units and shown without
			// notifying listeners. Example: 0.001 in a millimetre field shows 1.
			DoubleWithUnits dwu = valueOneField.getDoubleWithUnits();
			dwu.setSIValue(val);
			valueOneField.setDoubleValueSilently(dwu.getRawValue());
		}

		public void setValueTwoField(double val) {
			DoubleWithUnits dwu = valueTwoField.getDoubleWithUnits();
			dwu.setSIValue(val);
			valueTwoField.setDoubleValueSilently(dwu.getRawValue());
		}
		
		public void showFieldsOneAndTwo() {
			// Only the panels for fields one and two and the strut are shown; the other value
			// panels are left as they are.
			valueOnePanel.setVisible(true);
			valueTwoPanel.setVisible(true);
			valueStrut.setVisible(true);
		}
		
		public void hideFieldsOneToSix() {
			valueOnePanel.setVisible(false);
			valueTwoPanel.setVisible(false);
			valueThreePanel.setVisible(false);
			valueFourPanel.setVisible(false);
			valueFivePanel.setVisible(false);
			valueSixPanel.setVisible(false);
			valueStrut.setVisible(false);
		}
		
		public void hideFieldsThreeToSix() {
			valueThreePanel.setVisible(false);
			valueFourPanel.setVisible(false);
			valueFivePanel.setVisible(false);
			valueSixPanel.setVisible(false);
		}
		
		public void showCheckBoxPanel(boolean state) {
			checkBoxPanel.setVisible(state);
		}
		
		public void setDimensions(DoubleWithUnitsField field, Dimensions dims) {
			// Sets the units manager's preferred units for these dimensions on one field; the
			// overload below applies it to all six.
			field.setUnits(_sim.getUnitsManager().
					getPreferredUnits(dims.getDimensions()));
		}
		
		public void setDimensions(Dimensions d) {
			setDimensions(valueOneField, d);
			setDimensions(valueTwoField, d);
			setDimensions(valueThreeField, d);
			setDimensions(valueFourField, d);
			setDimensions(valueFiveField, d);
			setDimensions(valueSixField, d);
		}
		
	}
	
	//****************************************************************
	// Utility public static variables
	//****************************************************************
	public static final String[] _thresholdTypeString = {
		FACE_QUALITY,
		FACE_PROXIMITY,
		FACE_AREA,
		EDGE_LENGTH,
		EDGE_DIHEDRAL_ANGLE,
		DUPLICATE_FACES, 
		GLOBAL_FREE_EDGES,
		PIERCED_FACES,
		FREE_EDGES,
		NON_MANIFOLD_EDGES,
		NON_MANIFOLD_VERTS,
		CAD_NORMAL_DEVIATION
	};

	private SurfaceMeshWidgetThresholdType thresholdComboStrToEnum(String comboStr) {
		// Linear search by string; the position found is converted with the enum's toEnum, so the
		// array must stay in enum ordinal order.
		for (int i = 0; i < _thresholdTypeString.length; i++)
			if (_thresholdTypeString[i].equals(comboStr)) return
					SurfaceMeshWidgetThresholdType.toEnum(i);
		// Fallback when no string matches, including a null selection.
		return SurfaceMeshWidgetThresholdType.FACE_AREA;
	}

	private String thresholdEnumToComboStr(SurfaceMeshWidgetThresholdType opt) {
		// Indexes the array by ordinal, the inverse of thresholdComboStrToEnum.
		return _thresholdTypeString[opt.ordinal()];
	}

	/**
	 * Positions 0 to 3 are passed to the operator enum's toEnum and also match the case numbers in
	 * changedOperatorCombo.
	 */
	public static final String[] _thresholdOperatorString = {
		ABOVE,
		BELOW, 
		BETWEEN,
		NOT_BETWEEN
	};

	private SurfaceMeshWidgetThresholdOperator operatorComboStrToEnum(String comboStr) {
		// Same position-to-enum mapping as for types; Above is the fallback for unmatched strings.
		for (int i = 0; i < _thresholdOperatorString.length; i++)
			if (_thresholdOperatorString[i].equals(comboStr)) return
					SurfaceMeshWidgetThresholdOperator.toEnum(i);
		return SurfaceMeshWidgetThresholdOperator.ABOVE;
	}

	private String operatorEnumToComboStr(SurfaceMeshWidgetThresholdOperator opt) {
		return _thresholdOperatorString[opt.ordinal()];
	}
	
	//Used by the combobox to prevent the user from creating more than one
	//GlobalFreeEdges threshold:
	private boolean doesGlobalFreeEdgesDiagnosticExist( ) {
		
		// Checks every threshold in the manager by type, not by name.
		@SuppressWarnings("unchecked")
		Vector <Object> allThresholds = new Vector<Object> (_manager.getChildren());
		SurfaceMeshWidgetThresholdBase threshold = null;
		for (int i = 0; i < _manager.getChildrenCount(); ++i) {
			threshold = (SurfaceMeshWidgetThresholdBase)allThresholds.elementAt(i);
			if (threshold instanceof GlobalFreeEdgesThreshold) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Combo model that keeps Global Free Edges from being selected while such a threshold exists;
	 * the selection then stays on the previous item.
	 */
	class DisabledItemsComboBoxModel extends DefaultComboBoxModel {
		public DisabledItemsComboBoxModel () { 
			super();
		}

		public void setSelectedItem(Object item) {
			// The item is matched by its string against GLOBAL_FREE_EDGES, and the manager is
			// checked on every selection attempt.
			if (item.toString().compareTo(GLOBAL_FREE_EDGES) == 0 && doesGlobalFreeEdgesDiagnosticExist()) {
				return;
			}
			else super.setSelectedItem(item);
		}

	}
	
	/**
	 * Renderer that draws the Global Free Edges entry disabled, and in a plain font of the same
	 * size, while such a threshold exists.
	 */
	class DisabledListCellRender extends DefaultListCellRenderer {
		Font f1 = null;
		Font f2 = null;
		public DisabledListCellRender (Font f) {
			super();
			this.f1 = f;
			// The second font keeps the size of the combo's font but uses the plain style.
			this.f2 = new Font("Tahoma", Font.PLAIN, f1.getSize());
		}

		public Component getListCellRendererComponent(
			JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {

			// Component items are returned unchanged instead of being rendered as text.
			if (value instanceof JComponent)
				return (JComponent) value;

			boolean itemEnabled = true;
			if (value != null && value.toString().compareTo(GLOBAL_FREE_EDGES) == 0)
				itemEnabled = !doesGlobalFreeEdgesDiagnosticExist();

			// isSelected is combined with itemEnabled, so a disabled entry is never drawn
			// highlighted.
			super.getListCellRendererComponent(list, value, index, 
					isSelected && itemEnabled, cellHasFocus);
			setEnabled(itemEnabled);
			setFont(itemEnabled ? f1 : f2);
			
			return this;
		}
	}

	//****************************************************************
	// Observers
	//****************************************************************	
	private class ThresholdManagerChangedObserver extends NeoObserver {
		@Override
		public void update(NeoSubject subject, Object arg) {
			// Rebuilds the table after the manager's thresholds change, then restores the saved
			// selection.
			updateCreateThresholdTable();
			// Clamps an empty selection of -1 to row 0 so that the selection interval stays valid.
			if (_currentSelectedRow < 0)
				_currentSelectedRow = 0;
			_managePanel._thresholdDiagnosticsTable._thresholdList.setRowSelectionInterval(_currentSelectedRow,
					_currentSelectedRow);
			// The flag is consumed once: a blank entry is appended if set, and the flag is always
			// cleared.
			if (_doesBlankEntryExist)
				_managePanel._thresholdDiagnosticsTable._thresholdDiagnosticsTableData.
					createNewTableEntry(); 
			_doesBlankEntryExist = false;
		}
	}
	
	private class ThresholdColorChangeObserver extends NeoObserver {
		public void update( NeoSubject subject, Object arg ) {
			// Example: with 3 thresholds and 4 rows, selecting row 3, the blank one, skips the
			// whole update.
			int selectedRow = _managePanel._thresholdDiagnosticsTable.getThresholdTableSelectedRow();
			setCurrentSelectedRow(selectedRow);
			int totalRows = _managePanel._thresholdDiagnosticsTable.getThresholdTableRowCount();
			// If a "blank" entry exists in the table (as indicated by the fact that the table row count is 
			// greater than the threshold list count) AND the user has selected that very last 
			// row, skip the update
			if (totalRows <= _manager.getChildrenCount() || selectedRow != totalRows - 1) {
				// During macro playback the table is not rebuilt, but the row is still reselected.
				if (!_panel.getWidget().getSimulation().getServer().getServerProxy().isMacroPlaying())					
					updateCreateThresholdTable();
				// keep the selection within the existing thresholds
				if (selectedRow >= _manager.getChildrenCount())
					selectedRow = 0;
				_managePanel._thresholdDiagnosticsTable._thresholdList.setRowSelectionInterval(selectedRow,selectedRow);
			}
		}
	}

	private class ThresholdNameChangeObserver extends NeoObserver {
		public void update( NeoSubject subject, Object arg ) {
			// Uses the same blank-row test as the color observer: no refresh while the blank last
			// row is selected.
			int selectedRow = _managePanel._thresholdDiagnosticsTable.getThresholdTableSelectedRow();
			setCurrentSelectedRow(selectedRow);
			int totalRows = _managePanel._thresholdDiagnosticsTable.getThresholdTableRowCount();
			// If a "blank" entry exists in the table (as indicated by the fact that the table row count is 
			// greater than the threshold list count) AND the user has selected that very last 
			// row, skip the update
			if (totalRows <= _manager.getChildrenCount() || selectedRow != totalRows - 1) {
				// After the rebuild the row is selected again, and focus is requested on the shown
				// options' name field.
				updateCreateThresholdTable();
				_managePanel._thresholdDiagnosticsTable._thresholdList.setRowSelectionInterval(selectedRow,selectedRow);
				//Set focus back to the name text field:
				if (_thresholdOptions != null)
					_thresholdOptions.getThresholdTextField().requestFocus(true);
			}
		}
	}

}
