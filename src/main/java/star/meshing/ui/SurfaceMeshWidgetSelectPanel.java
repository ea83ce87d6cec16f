/*
 * Builds the selection-control pane of the surface mesh widget as a vertical stack: two centred
 * rows of selection buttons sit above a row holding the entity-select panel and a clear-selection
 * button. The inner EntitySelectPanel owns the mode combo (individual or patch) and the face, edge
 * and vertex toggles. Toggling one writes the matching flag into the select controller's options
 * and refreshes the panel's actions, and changing the mode redraws every toggle's icon and
 * tooltip. Selection counts arrive through updateAfterSelectionChange and are shown as toggle
 * text. Three clear buttons wrap actions that each empty one entity kind and are enabled only
 * while that kind has a selection.
 */
package star.meshing.ui;

import com.klg.jclass.util.swing.JCGridLayout;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import org.openide.util.Utilities;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetSelectOptions;
import star.meshing.SurfaceMeshWidgetSelectionModeOption;

public class SurfaceMeshWidgetSelectPanel extends SurfaceMeshWidgetPane
{
	/**
	 * Each text below is looked up through the Localizer by its key, next to the English text in
	 * its annotation; the %1$s in the three SELECT_*_Q strings is filled in later by the icon
	 * setters.
	 */
	@StarField("Selection Control")
	static final private String SELECTION_CONTROL =
		Localizer.getField("SELECTION_CONTROL");
	@StarField("Selection Control Options")
	static final public String SELECT_OPTIONS =
		Localizer.getField("SELECT_OPTIONS");
	@StarField("default")
	static final public String PANEL_NAME = Localizer.getField("PANEL_NAME");

	@StarField("Close")
	static final public String CLOSE_BUTTON = Localizer.getField("CLOSE_BUTTON");

	@StarField("Individual")
	static final public String INDIVIDUAL = Localizer.getField("INDIVIDUAL");
	@StarField("Individual face, edge and vertex selection mode")
	static final public String INDIVIDUAL_MODE_TIP =
		Localizer.getField("INDIVIDUAL_MODE_TIP");
	@StarField("Patch")
	static final public String PATCH = Localizer.getField("PATCH");
	@StarField("Patch face, patch edge and patch vertex selection mode")
	static final public String PATCH_MODE_TIP =
		Localizer.getField("PATCH_MODE_TIP");

	@StarField("Patches")
	static final public String PATCHES = Localizer.getField("PATCHES");
	@StarField("Patch Edges")
	static final public String PATCH_EDGES = Localizer.getField("PATCH_EDGES");
	@StarField("Patch Vertices")
	static final public String PATCH_VERTICES =
		Localizer.getField("PATCH_VERTICES");

	@StarField("Toggle mode for different selection entities")
	static final public String SELECTION_MODE_TIP =
		Localizer.getField("SELECTION_MODE_TIP");
	@StarField("SelectionModeAction")
	static final public String SELECTION_MODE_ACTION =
		Localizer.getField("SELECTION_MODE_ACTION");
	@StarField("Faces")
	static final private String FACES = Localizer.getField("FACES");
	@StarField("Edges")
	static final private String EDGES = Localizer.getField("EDGES");
	@StarField("Vertices")
	static final private String VERTICES = Localizer.getField("VERTICES");
	@StarField("Allow %1$s to be selected (Alt-1)")
	static final public String SELECT_FACES_Q =
		Localizer.getField("SELECT_FACES_Q");

	@StarField("Allow %1$s to be selected (Alt-2)")
	static final public String SELECT_EDGES_Q =
		Localizer.getField("SELECT_EDGES_Q");

	@StarField("Allow %1$s to be selected (Alt-3)")
	static final public String SELECT_VERTS_Q =
		Localizer.getField("SELECT_VERTS_Q");
	@StarField("Number of selected faces")
	static final public String NUM_FACES = Localizer.getField("NUM_FACES");
	@StarField("Number of selected edges")
	static final public String NUM_EDGES = Localizer.getField("NUM_EDGES");
	@StarField("Number of selected vertices")
	static final public String NUM_VERTS = Localizer.getField("NUM_VERTS");
	@StarField("Clear selected faces")
	static final public String CLEAR_FACES = Localizer.getField("CLEAR_FACES");
	@StarField("Clear selected edges")
	static final public String CLEAR_EDGES = Localizer.getField("CLEAR_EDGES");
	@StarField("Clear selected vertices")
	static final public String CLEAR_VERTS = Localizer.getField("CLEAR_VERTS");

	/**
	 * Returned by getPersistenceKey as this pane's persistence key; it is fixed and not localized.
	 */
	private static final String DND_KEY = "SurfaceMeshWidgetSelectPanel";

	private EntitySelectPanel _entitySelectPanel = null;
	/**
	 * After construction this holds nine buttons: the six of the top row, then attached edges,
	 * attached vertices and invert; the clear-selection button is kept in its own field, not here.
	 */
	private Vector<SurfaceMeshWidgetButton> _selectButtons = null;
	private SurfaceMeshWidgetSelectButtons.ClearSelectionButton _clearSelectionButton = null;
	private SurfaceMeshWidgetSelectButtons.SelectZoneMultiButton _selectZoneMultiButton = null;
	private SurfaceMeshWidgetSelectButtons.InvertSelectionButton _invertSelectionButton = null;

	//
	// Button Constants
	//
	public final int SELECT_BUTTON_WIDTH = 100;
	/**
	 * Instance constants: the width also sizes the mode combo, and the height gives each clear
	 * button its square 28 by 28 size.
	 */
	public final int SELECT_BUTTON_HEIGHT = 28;

	/**
	 * Constructor for the Surface Mesh Selection panel.
	 *
	 * @param panel Surface Mesh Panel containing the panel
	 */
	public SurfaceMeshWidgetSelectPanel(SurfaceMeshWidgetPanel panel) {
		super(panel, SELECTION_CONTROL);

		// Buttons are appended in display order, so getSelectButtons lists the top row first and
		// the second row after it.
		_selectButtons = new Vector<SurfaceMeshWidgetButton>();
		_selectZoneMultiButton = new SurfaceMeshWidgetSelectButtons.SelectZoneMultiButton(panel);
		_selectButtons.add(_selectZoneMultiButton);
		_selectButtons.add(new SurfaceMeshWidgetSelectButtons.SelectRangeMultiButton(panel));
		// Only the third button depends on the panel: mode 1 gets the boundary multi-button and
		// any other value the part-surface one, so the vector has the same length either way.
		if(panel.getMode() == 1) {
			_selectButtons.add(new SurfaceMeshWidgetSelectButtons.SelectBoundaryMultiButton(panel));
		}
		else {
			_selectButtons.add(new SurfaceMeshWidgetSelectButtons.SelectPartSurfaceMultiButton(panel));
		}

		_selectButtons.add(new SurfaceMeshWidgetSelectButtons.GrowSelectionButton(panel));
		_selectButtons.add(new SurfaceMeshWidgetSelectButtons.ShrinkSelectionButton(panel));
		_selectButtons.add(new SurfaceMeshWidgetSelectButtons.MultiGrowSelectionButton(panel));

		JPanel buttonPanel1 = NeoGui.createHorizontalBoxPanel();
		buttonPanel1.add(Box.createHorizontalGlue());
		// The start flag puts a strut between neighbours but none before the first button, and
		// glue at both ends keeps the row centred: glue, b1, strut, b2, strut … b6, glue.
		boolean start = true;
		for(SurfaceMeshWidgetButton b : _selectButtons) {
			if(!start) {
				buttonPanel1.add(NeoGui.minimumHorizontalStrut());
			}
			start = false;
			buttonPanel1.add(b);
		}
		buttonPanel1.add(Box.createHorizontalGlue());
		buttonPanel1.setAlignmentX(0.5f);

		JPanel buttonPanel2 = NeoGui.createHorizontalBoxPanel();
		buttonPanel2.setAlignmentX(0.5f);
		// These three go into the second row and only afterwards into _selectButtons, so they
		// follow the top-row six in the vector.
		SurfaceMeshWidgetSelectButtons.SelectAttachedEdgesButton selectAttachedEdgesButton =
			new SurfaceMeshWidgetSelectButtons.SelectAttachedEdgesButton(panel);
		SurfaceMeshWidgetSelectButtons.SelectAttachedVerticesButton selectAttachedVerticesButton =
			new SurfaceMeshWidgetSelectButtons.SelectAttachedVerticesButton(panel);
		_invertSelectionButton = new SurfaceMeshWidgetSelectButtons.InvertSelectionButton(panel);
		buttonPanel2.add(Box.createHorizontalGlue());
		buttonPanel2.add(selectAttachedEdgesButton);
		buttonPanel2.add(NeoGui.minimumHorizontalStrut());
		buttonPanel2.add(selectAttachedVerticesButton);
		buttonPanel2.add(NeoGui.minimumHorizontalStrut());
		buttonPanel2.add(_invertSelectionButton);
		buttonPanel2.add(NeoGui.minimumHorizontalStrut());
		_selectButtons.add(selectAttachedEdgesButton);
		_selectButtons.add(selectAttachedVerticesButton);
		_selectButtons.add(_invertSelectionButton);
		buttonPanel2.add(Box.createHorizontalGlue());

		// Its constructor reads the select options and registers a key binding through getPanel(),
		// both before the pane's rows are assembled below.
		_entitySelectPanel = new EntitySelectPanel();
		_entitySelectPanel.setAlignmentX(1.0f);

		JPanel p3 = NeoGui.createHorizontalBoxPanel();
		p3.add(Box.createHorizontalGlue());
		// Right-aligned in its row and followed directly by the clear-selection button.
		p3.add(_entitySelectPanel);

		_clearSelectionButton = new SurfaceMeshWidgetSelectButtons.ClearSelectionButton(panel);
		p3.add(_clearSelectionButton);
		p3.add(Box.createHorizontalGlue());

		// Only p is added to this pane; the three rows stack inside it, with a wider unrelated
		// strut before the clear row than between the two button rows.
		JPanel p = NeoGui.createVerticalBoxPanel();
		add(p);
		p.add(buttonPanel1);
		p.add(NeoGui.minimumVerticalStrut());
		p.add(buttonPanel2);
		p.add(NeoGui.unrelatedVerticalStrut());
		p.add(p3);

	}

	/**
	 * Returns the live vector, not a copy, so a caller that changes it changes this pane's list.
	 */
	public Vector<SurfaceMeshWidgetButton> getSelectButtons() {
		return _selectButtons;
	}

	/**
	 * Like the getters below, this hands out the live component owned by the entity-select panel,
	 * not a wrapper.
	 */
	public NeoComboBox getSelectionModeMenu() {
		return _entitySelectPanel._selectionModeCombo;
	}

	/**
	 * Get the button that selects faces.
	 * @return The button that selects faces.
	 */
	public EntityToggleButton getSelectFacesButton() {
		return _entitySelectPanel._faceButton;
	}

	/**
	 * Get the button that selects edges.
	 * @return The button that selects edges.
	 */
	public EntityToggleButton getSelectEdgesButton() {
		return _entitySelectPanel._edgeButton;
	}

	/**
	 * Get the button that selects vertices.
	 * @return The button that selects vertices.
	 */
	public EntityToggleButton getSelectVerticesButton() {
		return _entitySelectPanel._vertexButton;
	}

	/**
	 * Get the button that clears faces.
	 * @return The button that clears faces.
	 */
	public ClearSelectedFacesButton getClearFacesButton() {
		return _entitySelectPanel._clearFacesButton;
	}

	/**
	 * Get the button that clears edges.
	 * @return The button that clears edges.
	 */
	public ClearSelectedEdgesButton getClearEdgesButton() {
		return _entitySelectPanel._clearEdgesButton;
	}

	/**
	 * Get the button that clears vertices.
	 * @return The button that clears vertices.
	 */
	public ClearSelectedVerticesButton getClearVerticesButton() {
		return _entitySelectPanel._clearVertsButton;
	}

	public SurfaceMeshWidgetSelectButtons.ClearSelectionButton getClearSelectionButton() {
		return _clearSelectionButton;
	}

	/**
	 * Called with fresh counts after the selection changes; only the toggle texts change here,
	 * e.g. (5, 0, 2) shows "5", "0" and "2".
	 */
	@Override
	public void updateAfterSelectionChange(int numSelectedFaces,
										   int numSelectedEdges,
										   int numSelectedVertices) {
		_entitySelectPanel.setSelectedCounts(numSelectedFaces,
											 numSelectedEdges, numSelectedVertices);
	}

	/**
	 * Toggle whose text shows a count and whose icon shows its on/off state; with focus disabled,
	 * clicking it does not take keyboard focus.
	 */
	public class EntityToggleButton extends JToggleButton
	{
		public EntityToggleButton(String tooltip)
		{
			setToolTipText(tooltip);
			setMargin(new Insets(0, 0, 0, 0));
			setFocusable(false);
			setRolloverEnabled(true);
			// Keeps the current font family but forces plain 12-point.
			Font largeFont = new Font(getFont().getName(), Font.PLAIN, 12);
			setFont(largeFont);
			setSize(new Dimension(100,28));
		}

		/**
		 * Set the icon for the button.
		 * @param iconName The filename of the icon, icons refer to resources
		 *                 in star.coremodule
		 */
		public void setButtonIcon(String iconName)
		{
			// The name is appended to a fixed resource folder, e.g. "selectface_on.gif" loads
			// star/coremodule/icons/selectface_on.gif; a new ImageIcon is built on every call.
			setIcon(new ImageIcon(Utilities.loadImage("star/coremodule/icons/"
													  + iconName)));
		}
	}

	/**
	 * Its fields are package-visible so the outer class's getters can return them directly.
	 */
	public class EntitySelectPanel extends JPanel
	{
		JPanel _facePanel;
		JPanel _edgePanel;
		JPanel _vertexPanel;

		NeoComboBox _selectionModeCombo = null;
		EntityToggleButton _faceButton = null;
		EntityToggleButton _edgeButton = null;
		EntityToggleButton _vertexButton = null;
		ClearSelectedFacesButton _clearFacesButton = null;
		ClearSelectedEdgesButton _clearEdgesButton = null;
		ClearSelectedVerticesButton _clearVertsButton = null;

		/**
		 * Display strings indexed by mode ordinal; this order must match the enum's ordinals and
		 * toEnum's indices, since enumToComboStr and comboStrToEnum both depend on it.
		 */
		private final String[] _dispString = {INDIVIDUAL, PATCH};

		public EntitySelectPanel()
		{
			super(new JCGridLayout(3, 3, 3, 0));
			// Fetched once: the item listeners below capture this instance, while
			// SelectionModeListener looks the options up again on each event.
			SurfaceMeshWidgetSelectOptions selectOptions = getSelectOptions();

			_selectionModeCombo = new NeoComboBox();
			_selectionModeCombo.setAlignmentX(0.5f);
			ComboBoxToolTipRenderer renderer = new ComboBoxToolTipRenderer();
			_selectionModeCombo.setRenderer(renderer);
			// Starts from the combo's own preferred size and pins all four sizes to 100 by 22, so
			// layouts can neither stretch nor shrink it.
			Dimension dims = _selectionModeCombo.getPreferredSize();
			dims.width = SELECT_BUTTON_WIDTH;
			dims.height = 22;
			_selectionModeCombo.setMaximumSize(dims);
			_selectionModeCombo.setSize(dims);
			_selectionModeCombo.setMinimumSize(dims);
			_selectionModeCombo.setPreferredSize(dims);
			_selectionModeCombo.setFocusable(false);

			// Items and tooltips are added in step, so entry i of the renderer's tooltip list
			// describes combo item i.
			List<String> tooltips = new ArrayList<>();
			String defaultEnum = enumToComboStr(SurfaceMeshWidgetSelectionModeOption.INDIVIDUAL);
			_selectionModeCombo.addItem(defaultEnum);
			tooltips.add(INDIVIDUAL_MODE_TIP);
			String patchEnum = enumToComboStr(SurfaceMeshWidgetSelectionModeOption.PATCH);
			_selectionModeCombo.addItem(patchEnum);
			tooltips.add(PATCH_MODE_TIP);
			renderer.setTooltips(tooltips);

			SurfaceMeshWidgetSelectionModeOption mode = selectOptions.getSelectionMode();
			// The stored mode is selected before the listener is attached, so this first
			// setSelectedItem does not write the mode back into the options.
			_selectionModeCombo.setSelectedItem(enumToComboStr(mode));
			_selectionModeCombo.addActionListener(new SelectionModeListener());
			Action modeAction;
			// Ctrl+Space opens the combo; it is made focusable only for this, and
			// SelectionModeListener makes it unfocusable again once a choice is made.
			modeAction = new AbstractAction()
			{
				@Override
				public void actionPerformed(ActionEvent actionEvent)
				{
					_selectionModeCombo.setFocusable(true);
					_selectionModeCombo.showPopup();
					_selectionModeCombo.requestFocus();
				}
			};
			KeyStroke modeKeystroke = KeyStroke.getKeyStroke(
					KeyEvent.VK_SPACE, Event.CTRL_MASK);
			modeAction.putValue(Action.SHORT_DESCRIPTION,
					NeoGui.getAcceleratorHint(SELECTION_MODE_ACTION, modeKeystroke));
			_selectionModeCombo.setToolTipText(NeoGui.getAcceleratorHint(
					SELECTION_MODE_TIP, modeKeystroke));
			// Registered on the owning panel with WHEN_IN_FOCUSED_WINDOW, so the key works while
			// any component in that window has focus, not only the combo.
			getPanel().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(modeKeystroke,
					SELECTION_MODE_ACTION);
			getPanel().getActionMap().put(SELECTION_MODE_ACTION, modeAction);

			// Each toggle is set from the options and given its icon before its listener is added,
			// so construction fires no option writes; mnemonics 1, 2 and 3 match the Alt hints in
			// the tooltips.
			_faceButton = new EntityToggleButton(SELECT_FACES_Q);
			_faceButton.setMnemonic(KeyEvent.VK_1);
			_faceButton.setSelected(selectOptions.getCanSelectFaces());
			setFaceIcon(selectOptions.getCanSelectFaces(), mode);
			_faceButton.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent itemEvent) {
					// The mode is read from the combo's current text so the icon fits the mode on
					// display; the options are updated before the actions are refreshed, so the
					// refresh sees the new flag.
					boolean state = (itemEvent.getStateChange() == ItemEvent.SELECTED);
					String optStr = (String)_selectionModeCombo.getSelectedItem();
					setFaceIcon(state,comboStrToEnum(optStr));
					selectOptions.setCanSelectFaces(state);
					getPanel().updateActionsAfterOptionsChange();
				}
			});
			_clearFacesButton = new ClearSelectedFacesButton(getPanel());

			_edgeButton = new EntityToggleButton(SELECT_EDGES_Q);
			_edgeButton.setMnemonic(KeyEvent.VK_2);
			_edgeButton.setSelected(selectOptions.getCanSelectEdges());
			setEdgeIcon(selectOptions.getCanSelectEdges(), mode);
			_edgeButton.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent itemEvent) {
					boolean state = (itemEvent.getStateChange() == ItemEvent.SELECTED);
					String optStr = (String)_selectionModeCombo.getSelectedItem();
					setEdgeIcon(state,comboStrToEnum(optStr));
					selectOptions.setCanSelectEdges(state);
					getPanel().updateActionsAfterOptionsChange();
					// Unlike the options write, this also pushes the edge flag to the select
					// handler widget, after the actions are refreshed.
					getPanel().getSelectHandlerWidget().setCanSelectEdges(state);
				}
			});
			_clearEdgesButton = new ClearSelectedEdgesButton(getPanel());

			_vertexButton = new EntityToggleButton(SELECT_VERTS_Q);
			_vertexButton.setMnemonic(KeyEvent.VK_3);
			_vertexButton.setSelected(selectOptions.getCanSelectVertices());
			setVertexIcon(selectOptions.getCanSelectVertices(), mode);
			_vertexButton.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent itemEvent) {
					boolean state = (itemEvent.getStateChange() == ItemEvent.SELECTED);
					String optStr = (String)_selectionModeCombo.getSelectedItem();
					setVertexIcon(state,comboStrToEnum(optStr));
					selectOptions.setCanSelectVertices(state);
					getPanel().updateActionsAfterOptionsChange();
					getPanel().getSelectHandlerWidget().setCanSelectVertices(state);
				}
			});
			_clearVertsButton = new ClearSelectedVerticesButton(getPanel());
		}

		/**
		 * Runs on every combo action: it maps the shown text back to a mode, stores it in the
		 * controller's options, removes the focusability granted by Ctrl+Space, then redraws all
		 * three toggles with their current on/off state.
		 */
		private class SelectionModeListener implements ActionListener
		{
			public SelectionModeListener()
			{
				// empty
			}

			@Override
			public void actionPerformed(ActionEvent e)
			{
				String optStr = (String)_selectionModeCombo.getSelectedItem();
				SurfaceMeshWidgetSelectionModeOption mode = comboStrToEnum(optStr);
				getPanel().getWidget().getSelectController().getOptions().
					setSelectionMode(mode);
				_selectionModeCombo.setFocusable(false);
				setFaceIcon(_faceButton.isSelected(),mode);
				setEdgeIcon(_edgeButton.isSelected(),mode);
				setVertexIcon(_vertexButton.isSelected(),mode);
			}
		}

		/**
		 * Linear match of the text against _dispString, with index i passed to toEnum(i); text
		 * that matches no entry falls back to INDIVIDUAL.
		 */
		private SurfaceMeshWidgetSelectionModeOption comboStrToEnum(String comboStr) {
			for(int i = 0; i < _dispString.length; i++) {
				if(_dispString[i].equals(comboStr)) {
					return SurfaceMeshWidgetSelectionModeOption.toEnum(i);
				}
			}
			return SurfaceMeshWidgetSelectionModeOption.INDIVIDUAL;
		}

		/**
		 * Inverse of comboStrToEnum by ordinal; an enum constant whose ordinal is past the array's
		 * two entries would throw ArrayIndexOutOfBoundsException.
		 */
		private String enumToComboStr(SurfaceMeshWidgetSelectionModeOption opt) {
			return _dispString[opt.ordinal()];
		}

		/**
		 * Picks one of four icons by on/off state and mode, with any mode other than INDIVIDUAL
		 * taking the patch icon, then fills the tooltip, e.g. PATCH with the default texts gives
		 * "Allow Patches to be selected (Alt-1)".
		 */
		public void setFaceIcon(boolean state, SurfaceMeshWidgetSelectionModeOption mode)
		{
			if(state)
			{
				if(mode == SurfaceMeshWidgetSelectionModeOption.INDIVIDUAL) {
					_faceButton.setButtonIcon("selectface_on.gif");
				}
				else {
					_faceButton.setButtonIcon("selectpatch_on.gif");
				}
			}
			else
			{
				if(mode == SurfaceMeshWidgetSelectionModeOption.INDIVIDUAL) {
					_faceButton.setButtonIcon("selectface_off.gif");
				}
				else {
					_faceButton.setButtonIcon("selectpatch_off.gif");
				}
			}
			_faceButton.setToolTipText(String.format(SELECT_FACES_Q,
													 (mode == SurfaceMeshWidgetSelectionModeOption.INDIVIDUAL
													  ? FACES : PATCHES)));
		}

		/**
		 * Same scheme as setFaceIcon for the edge toggle; in INDIVIDUAL mode the default texts
		 * give "Allow Edges to be selected (Alt-2)".
		 */
		public void setEdgeIcon(boolean state, SurfaceMeshWidgetSelectionModeOption mode)
		{
			if(state)
			{
				if(mode == SurfaceMeshWidgetSelectionModeOption.INDIVIDUAL) {
					_edgeButton.setButtonIcon("selectedge_on.gif");
				}
				else {
					_edgeButton.setButtonIcon("selectpatchedge_on.gif");
				}
			}
			else
			{
				if(mode == SurfaceMeshWidgetSelectionModeOption.INDIVIDUAL) {
					_edgeButton.setButtonIcon("selectedge_off.gif");
				}
				else {
					_edgeButton.setButtonIcon("selectpatchedge_off.gif");
				}
			}
			_edgeButton.setToolTipText(String.format(SELECT_EDGES_Q,
													 (mode == SurfaceMeshWidgetSelectionModeOption.INDIVIDUAL
													  ? EDGES : PATCH_EDGES)));
		}

		/**
		 * Same scheme for the vertex toggle, switching between vertex and patch-vertex icons and
		 * between Vertices and Patch Vertices in the tooltip.
		 */
		public void setVertexIcon(boolean state, SurfaceMeshWidgetSelectionModeOption mode)
		{
			if(state)
			{
				if(mode == SurfaceMeshWidgetSelectionModeOption.INDIVIDUAL) {
					_vertexButton.setButtonIcon("selectvertex_on.gif");
				}
				else {
					_vertexButton.setButtonIcon("selectpatchvertex_on.gif");
				}
			}
			else
			{
				if(mode == SurfaceMeshWidgetSelectionModeOption.INDIVIDUAL) {
					_vertexButton.setButtonIcon("selectvertex_off.gif");
				}
				else {
					_vertexButton.setButtonIcon("selectpatchvertex_off.gif");
				}
			}
			_vertexButton.setToolTipText(String.format(SELECT_VERTS_Q,
													   (mode == SurfaceMeshWidgetSelectionModeOption.INDIVIDUAL
														? VERTICES : PATCH_VERTICES)));
		}

		private SurfaceMeshWidgetSelectOptions getSelectOptions() {
			return getPanel().getWidget().getSelectController().getOptions();
		}

		/**
		 * Counts become the toggles' text beside their icons and are written as given, e.g. 1200
		 * selected faces shows "1200".
		 */
		public void setSelectedCounts(int numSelectedFaces,
									  int numSelectedEdges, int numSelectedVertices) {
			_faceButton.setText(String.valueOf(numSelectedFaces));
			_edgeButton.setText(String.valueOf(numSelectedEdges));
			_vertexButton.setText(String.valueOf(numSelectedVertices));
		}
	}

	/**
	 * Returns the localized PANEL_NAME in place of the Swing component name.
	 */
	@Override
	public String getName() {
		return PANEL_NAME;
	}

	@Override
	public String getPersistenceKey() {
		return DND_KEY;
	}

	/**
	 * Square icon button that clears only the selected faces; clicks reach ClearFacesAction
	 * through the action installed with setAction.
	 */
	public class ClearSelectedFacesButton extends SurfaceMeshWidgetIconButton {
		public ClearSelectedFacesButton(SurfaceMeshWidgetPanel panel) {
			super("delete22x22.gif", CLEAR_FACES, panel);

			Action buttonAction = new ClearFacesAction(panel);
			setAction(buttonAction);
			// setAction copies the action's name into the button text, so the text is blanked
			// afterwards to leave only the icon.
			setText("");
			setSize(new Dimension(SELECT_BUTTON_HEIGHT, SELECT_BUTTON_HEIGHT));
		}

		private class ClearFacesAction extends RepairSelectionAction {
			public ClearFacesAction(SurfaceMeshWidgetPanel panel) {
				super(CLEAR_FACES, panel);
				// Shift+1 runs the action, matching the 1 used by the face toggle's mnemonic.
				addKeyBinding(KeyEvent.VK_1, Event.SHIFT_MASK, true);
				addActionIcon("delete22x22.gif");
			}

			@Override
			public void actionPerformedSpecific(ActionEvent e) {
				getPanel().getWidget().getSelectController().clearSelectedFaces();
			}

			@Override
			public boolean isEnabledBySelection(int numSelectedFaces,
												int numSelectedEdges,
												int numSelectedVertices) {
				// Enabled only while at least one face is selected, e.g. counts (0, 3, 1) disable
				// this action.
				return numSelectedFaces > 0;
			}
		}

		@Override
		public void execute() {
			// empty
		}
	}

	/**
	 * Edge counterpart of ClearSelectedFacesButton, bound to Shift+2 and enabled only while the
	 * edge count is above zero.
	 */
	public class ClearSelectedEdgesButton extends SurfaceMeshWidgetIconButton {
		public ClearSelectedEdgesButton(SurfaceMeshWidgetPanel panel) {
			super("delete22x22.gif", CLEAR_EDGES, panel);

			Action buttonAction = new ClearEdgesAction(panel);
			setAction(buttonAction);
			setText("");
			setSize(new Dimension(SELECT_BUTTON_HEIGHT, SELECT_BUTTON_HEIGHT));
		}

		private class ClearEdgesAction extends RepairSelectionAction {
			public ClearEdgesAction(SurfaceMeshWidgetPanel panel) {
				super(CLEAR_EDGES, panel);
				addKeyBinding(KeyEvent.VK_2, Event.SHIFT_MASK, true);
				addActionIcon("delete22x22.gif");
			}

			@Override
			public void actionPerformedSpecific(ActionEvent e) {
				getPanel().getWidget().getSelectController().clearSelectedEdges();
			}

			@Override
			public boolean isEnabledBySelection(int numSelectedFaces,
												int numSelectedEdges,
												int numSelectedVertices) {
				return numSelectedEdges > 0;
			}
		}

		@Override
		public void execute() {
			// empty
		}
	}

	/**
	 * Vertex counterpart, bound to Shift+3 and enabled only while the vertex count is above zero.
	 */
	public class ClearSelectedVerticesButton extends SurfaceMeshWidgetIconButton {
		public ClearSelectedVerticesButton(SurfaceMeshWidgetPanel panel) {
			super("delete22x22.gif", CLEAR_VERTS, panel);

			Action buttonAction = new ClearVerticesAction(panel);
			setAction(buttonAction);
			setText("");
			setSize(new Dimension(SELECT_BUTTON_HEIGHT, SELECT_BUTTON_HEIGHT));
		}

		private class ClearVerticesAction extends RepairSelectionAction {
			public ClearVerticesAction(SurfaceMeshWidgetPanel panel) {
				super(CLEAR_VERTS, panel);
				addKeyBinding(KeyEvent.VK_3, Event.SHIFT_MASK, true);
				addActionIcon("delete22x22.gif");
			}

			@Override
			public void actionPerformedSpecific(ActionEvent e) {
				getPanel().getWidget().getSelectController().clearSelectedVertices();
			}

			@Override
			public boolean isEnabledBySelection(int numSelectedFaces,
												int numSelectedEdges,
												int numSelectedVertices) {
				return numSelectedVertices > 0;
			}
		}

		@Override
		public void execute() {
			// empty
		}
	}
}
