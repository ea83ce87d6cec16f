package star.common.graph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.common.FilterModel;
import star.common.RootObject;
import star.common.graph.ui.ColorTableCellEditor;
import star.common.graph.ui.ColorTableCellRenderer;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ColorPalette;
import star.vis.ColorPaletteManager;

/**
 * Top level object for creating and displaying the tables for the {@link PlotStyleInfoManager}.
 * The tables are {@link JTable} subclasses that use a {@link ColorTableCellEditor} to display
 * and edit the colors of the current objects.
 * Changes made to the tables are kept in the table data and sent to the
 * {@link PlotStyleInfoManager} for storage when {@link #applyTableDataToServer} is called.
 */
public class PlotStyleInfoTablesDisplay extends JPanel {

	// Constructors
	public PlotStyleInfoTablesDisplay(PlotStyleInfoManager manager,PlotStyleInfoManager.PlotStyleInfoTableData plotStyleInfoData){
		super(new BorderLayout());
		init(manager,plotStyleInfoData);
	}

	// Initialize display of the tables
	private void init(PlotStyleInfoManager manager,PlotStyleInfoManager.PlotStyleInfoTableData plotStyleInfoData){

		// Set the panel properties
		setBorder(NeoGui.createDialogContentBorder());

		// Keep the table data
		this.plotStyleInfoData = plotStyleInfoData;

		// Build the maps for style from object id tables
		initializeStyleToObjectIdRefMap();

		// Create the tables themselves
		createDataProviderTableTab(manager,plotStyleInfoData);
		// The data-input tab must be created first: it is inserted at tab index 0, and inserting
		// this tab at index 1 into an empty tabbed pane would throw.
		createMasterKeysTableTab(manager,plotStyleInfoData);

		// Add the tabbed tables to this panel
		add(tabbedTable,BorderLayout.CENTER);

		// Call listener hook up
		connectTableListeners();

	}

	// Initialize/populate map between the object provider strings and any object ids that are associated with the key string.
	// The style keys need to exist even if there aren't any objects currently associated with it.
	// For quick referencing.
	private void initializeStyleToObjectIdRefMap(){
		// dataProviderObjectIds, dataProviderNames and colors are parallel vectors indexed by row.
		// Duplicate names collect every id. For example, names [A, B, A] with ids [5, 6, 7] give
		// A->[5, 7] and B->[6].
		keyToDataProviderMap = new HashMap<String,Vector<Long>>();
		for(int i=0;i<plotStyleInfoData.dataProviderObjectIds.size();i++){
			String key = plotStyleInfoData.dataProviderNames.get(i);
			Vector<Long> ids = keyToDataProviderMap.getOrDefault(key, new Vector<Long>());
			ids.addElement(plotStyleInfoData.dataProviderObjectIds.get(i));
			keyToDataProviderMap.put(key, ids);
		}

		// Add style keys that weren't saved to objects
		plotStyleInfoData.masterStringKeys.forEach(masterKey->{
			// Every master key gets a map entry, even with no tracked objects, so later lookups
			// tell known keys from new ones.
			if(!keyToDataProviderMap.containsKey(masterKey)){
				keyToDataProviderMap.put(masterKey, new Vector<Long>());
			}
		});
	}

	// These listeners go together and keep track of each other.
	// All of this is in the tables.
	private void connectTableListeners(){
		if(dataProvidersModelListener==null){
			// This listener keeps the master model so a new tracked key can add a master row. That
			// row addition fires the master listener, which appends the key to masterStringKeys
			// and the map.
			dataProvidersModelListener = new DataProvidersTableModelListener((MasterKeysStyleInfoTableModel)masterKeysTable.getModel());
			dataProvidersTable.getModel().addTableModelListener(dataProvidersModelListener);
		}

		if(masterStylesModelListener==null){
			masterStylesModelListener = new MasterKeysTableModelListener();
			masterKeysTable.getModel().addTableModelListener(masterStylesModelListener);
		}
	}

	// The tables are displayed on different tabs. Both show color and a name or key.
	// This method displays the table that shows what objects are being listened to and how they are colored.
	private void createDataProviderTableTab(PlotStyleInfoManager manager,PlotStyleInfoManager.PlotStyleInfoTableData plotStyleInfoData){

		// Setup the table
		DataProvidersStyleInfoTableModel dpModel = new DataProvidersStyleInfoTableModel(plotStyleInfoData);
		dataProvidersTable = new DataProvidersStyleInfoTable(manager,dpModel);
		dataProvidersTable.setFont(getFont());

		// Size columns
		JTableHeader header = dataProvidersTable.getTableHeader();
		int numColumns = dataProvidersTable.getColumnCount();
		for(int i=0;i<numColumns;i++){
			Rectangle rect = header.getHeaderRect(i);
			// Each column starts 12 pixels wider than its header text so the title is not clipped.
			dataProvidersTable.getColumnModel().getColumn(i).setPreferredWidth(rect.width+12);
		}

		// Combine into scroll pane
		JScrollPane scrollPane = new JScrollPane(dataProvidersTable);
		scrollPane.setVisible(true);

		// Add table input maps
		InputMap iMap = scrollPane.getInputMap(WHEN_IN_FOCUSED_WINDOW);
		// The final true makes the binding fire on key release, not on key press.
		KeyStroke deleteKs = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true);
		iMap.put(deleteKs,REMOVE_DATA_PROVIDER);
		scrollPane.getActionMap().put(REMOVE_DATA_PROVIDER, dataProvidersTable.removeDataProviderAction);
		KeyStroke addNewKs = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK, true);
		iMap.put(addNewKs,ADD_NEW_DATA_PROVIDER);
		scrollPane.getActionMap().put(ADD_NEW_DATA_PROVIDER, dataProvidersTable.addNewDataProviderAction);

		// Add popup menus
		dataProvidersTable.setComponentPopupMenu(createDataProviderPanePopupMenu(true));
		scrollPane.setComponentPopupMenu(createDataProviderPanePopupMenu(false));

		// Finalize and add tab
		tabbedTable.insertTab("Tracked Inputs",null,scrollPane,"Displays tracked data inputs and colors pairs that have a desired color.",0);

	}

	// The tables are displayed on different tabs. Both show color and a name or key.
	// This method displays the table that shows all style keys and their colors.
	private void createMasterKeysTableTab(PlotStyleInfoManager manager,PlotStyleInfoManager.PlotStyleInfoTableData plotStyleInfoData){

		// Setup the table
		MasterKeysStyleInfoTableModel dpModel = new MasterKeysStyleInfoTableModel(plotStyleInfoData);
		masterKeysTable = new MasterKeysStyleInfoTable(manager,dpModel);
		masterKeysTable.setFont(getFont());

		// Size the columns
		JTableHeader header = masterKeysTable.getTableHeader();
		int numColumns = masterKeysTable.getColumnCount();
		for(int i=0;i<numColumns;i++){
			Rectangle rect = header.getHeaderRect(i);
			masterKeysTable.getColumnModel().getColumn(i).setPreferredWidth(rect.width+12);
		}

		// Combine into scroll pane
		JScrollPane scrollPane = new JScrollPane(masterKeysTable);
		scrollPane.setVisible(true);

		InputMap iMap = scrollPane.getInputMap(WHEN_IN_FOCUSED_WINDOW);
		KeyStroke deleteKs = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true);
		iMap.put(deleteKs,REMOVE_MASTER_STYLE_KEY);
		scrollPane.getActionMap().put(REMOVE_MASTER_STYLE_KEY, masterKeysTable.removeMasterStyleKeyAction);

		masterKeysTable.setComponentPopupMenu(createMasterKeysPanePopupMenu(true));
		scrollPane.setComponentPopupMenu(createMasterKeysPanePopupMenu(false));

		// Finalize and add
		tabbedTable.insertTab("All Inputs",null,scrollPane,"Displays an exhaustive list of colors paired to a Name keys "
				+ "such that new data inputs will look here for a matching color, if available.",1);
    }

    /**
     * withDelete enables the Remove item. Both popups share the same action object as the Delete
     * key.
     */
    private JPopupMenu createMasterKeysPanePopupMenu(boolean withDelete) {
		JPopupMenu popup = new JPopupMenu();

		JMenuItem item = new JMenuItem(REMOVE_MASTER_STYLE_KEY);
		item.setEnabled(withDelete);
		item.addActionListener(masterKeysTable.removeMasterStyleKeyAction);
		popup.add(item);

		popup.addPopupMenuListener(new PopupVisibilityListener(masterKeysTable));
		popup.pack();
		return popup;
	}

	private JPopupMenu createDataProviderPanePopupMenu(boolean withDelete) {
		JPopupMenu popup = new JPopupMenu();

		JMenuItem item = new JMenuItem(ADD_NEW_DATA_PROVIDER);
		item.addActionListener(dataProvidersTable.addNewDataProviderAction);
		popup.add(item);

		item = new JMenuItem(REMOVE_DATA_PROVIDER);
		item.setEnabled(withDelete);
		item.addActionListener(dataProvidersTable.removeDataProviderAction);
		popup.add(item);

		popup.addPopupMenuListener(new PopupVisibilityListener(dataProvidersTable));
		popup.pack();
		return popup;
	}

    /**********************************************************************************************************************
     *                                             PUBLIC CLASS METHODS
     **********************************************************************************************************************/

	// apply data to server interface
	// model, once updated, informs the plot style manager
	// this is how each model is "applied" once updated (and okay is hit)
	public void applyTableDataToServer(PlotStyleInfoManager styleManager){

		// Get the object ids to scan
		List<ClientServerObject> csoList = new ArrayList<ClientServerObject>();
		ObjectRegistry rootRegistry = styleManager.getObjectRegistry();
		List<Color> trackedColors = new ArrayList<Color>();
		for(int i=0;i<plotStyleInfoData.dataProviderObjectIds.size();i++){
			Long id = plotStyleInfoData.dataProviderObjectIds.get(i);
			// Ids of zero or less, and ids the registry cannot resolve, are skipped along with
			// their colors. With no registry, the object list stays empty.
			if(rootRegistry!=null && id>0){
				ClientServerObject cso;
				cso = rootRegistry.getObjectById(id);
				if(cso!=null){
					csoList.add(cso);
					trackedColors.add(plotStyleInfoData.colors.get(i));
				}
			}
		}

		// Get the plot style objects for both
		List<PlotStyleInfo> trackedPlotStyleInfos = trackedColors.stream()
				.map(PlotStyleInfo::new)
				.collect(Collectors.toCollection(ArrayList::new));
		List<PlotStyleInfo> masterPlotStyleInfos = plotStyleInfoData.masterColors.stream()
				.map(PlotStyleInfo::new)
				.collect(Collectors.toCollection(ArrayList::new));

		// Call the styleManager service to save the tables to the backend
		styleManager.savePlotStyleInfoTables(csoList,trackedPlotStyleInfos,plotStyleInfoData.masterStringKeys,masterPlotStyleInfos);

	}
    /**
     * Adjusts the row selection before a table popup opens, so its actions apply to the row under
     * the pointer.
     */
    private class PopupVisibilityListener implements PopupMenuListener {
		private JTable table;

		public PopupVisibilityListener(JTable table) {
			this.table = table;
		}

		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			// getMousePosition is null when the pointer is outside the table, so the selection is
			// left alone.
			Point point = table.getMousePosition();
			if(point==null)
				return;

			int row = table.rowAtPoint(point);
			int[] currentRows = table.getSelectedRows();
			boolean unselectRows = true;
			for(int r:currentRows){
				if(row==r){
					unselectRows = false;
					break;
				}
			}
			// Right-clicking an already selected row keeps a multi-row selection for Remove.
			// Right-clicking any other row selects just that row.
			if(unselectRows)
				table.setRowSelectionInterval(row, row);
		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		}

		@Override
		public void popupMenuCanceled(PopupMenuEvent e) {
		}
	}

	/**********************************************************************************************************************
	 *                                      MODEL LISTENER CLASSES
	 **********************************************************************************************************************/

	// Model listeners
	public class DataProvidersTableModelListener implements TableModelListener {

		private MasterKeysStyleInfoTableModel masterKeysModel;

		DataProvidersTableModelListener(MasterKeysStyleInfoTableModel masterModel){
			masterKeysModel = masterModel;
		}

		@Override
		public void tableChanged(TableModelEvent e) {

			// The index that was edited by the user (first row)
			int type = e.getType();
			int row = e.getFirstRow();

			// Process type of table change
			switch(type){
			case TableModelEvent.INSERT:
				{
					// Add row info
					DataProvidersStyleInfoTableModel dpModel = (DataProvidersStyleInfoTableModel)e.getSource();
					// Column 0 holds the key, column 1 the color and column 2 the object id. Only
					// the first row of the event is read.
					String key = (String)dpModel.getValueAt(row, 0);
					Color color = (Color)dpModel.getValueAt(row, 1);
					Long id = (Long)dpModel.getValueAt(row, 2);
					plotStyleInfoData.dataProviderObjectIds.add(id);
					plotStyleInfoData.dataProviderNames.add(key);
					plotStyleInfoData.colors.add(color);

					// Add to the key->object ids map
					Vector<Long> refs = keyToDataProviderMap.get(key);
					boolean addMasterKey = false;
					if(refs==null){
						refs = new Vector<Long>();
						addMasterKey = true;
					}
					refs.add(id);
					keyToDataProviderMap.put(key, refs);

					// Need to make sure this key is presented in the lower style key table
					if(addMasterKey)
						masterKeysModel.addRow(key, color);
				}
				break;
				case TableModelEvent.DELETE:
					// Update backing data
					String key = plotStyleInfoData.dataProviderNames.get(row);
					Long objId = plotStyleInfoData.dataProviderObjectIds.get(row);
					plotStyleInfoData.dataProviderObjectIds.removeElementAt(row);
					plotStyleInfoData.dataProviderNames.removeElementAt(row);
					plotStyleInfoData.colors.removeElementAt(row);

					// Remove item from the key-objectID map
					Vector<Long> refs = keyToDataProviderMap.get(key);
					if(refs!=null){
						// Find object id location in vector and remove
						int refIndex = refs.indexOf(objId);
						if(refIndex>-1){
							refs.remove(refIndex);
							// If no more references, remove the master key and the color map
							if(refs.isEmpty()){
								// Remove the style key from the style key table
								int masterRow = masterKeysModel.getRowWithKey(key);
								if(masterRow!=-1){
									masterKeysModel.removeRow(plotStyleInfoData.masterStringKeys.indexOf(key));
								}
							}
						}
					}
					break;
				case TableModelEvent.UPDATE:
					{
						DataProvidersStyleInfoTableModel dpModel = (DataProvidersStyleInfoTableModel)e.getSource();
						// This is the key variable declared in the DELETE case above, because all
						// cases of a switch share one scope.
						key = (String)dpModel.getValueAt(row, 0);
						Color color = (Color)dpModel.getValueAt(row, 1);
						Long id = (Long)dpModel.getValueAt(row, 2);
						plotStyleInfoData.dataProviderObjectIds.set(row, id);
						plotStyleInfoData.dataProviderNames.set(row, key);
						plotStyleInfoData.colors.set(row, color);

						// Need to update the style table
						int masterRow = masterKeysModel.getRowWithKey(key);
						if(masterRow!=-1)
							masterKeysModel.setValueAt(color, masterRow, 1);
						else
							masterKeysModel.addRow(key, color);
					}
					break;
				default:
					break;
			};
		}
	}

	/**
	 * Mirrors edits of the master key table into masterStringKeys, masterColors and the key map.
	 */
	public class MasterKeysTableModelListener implements TableModelListener {

		MasterKeysTableModelListener(){
		}

		@Override
		public void tableChanged(TableModelEvent e) {

			// The index that was edited by the user (first row)
			int type = e.getType();
			int row = e.getFirstRow();

			// Process type of table change
			switch(type){
			case TableModelEvent.INSERT:
			{
				// Add row info
				MasterKeysStyleInfoTableModel model = (MasterKeysStyleInfoTableModel)e.getSource();
				String key = (String)model.getValueAt(row, 0);
				Color color = (Color)model.getValueAt(row, 1);
				plotStyleInfoData.masterStringKeys.add(key);
				plotStyleInfoData.masterColors.add(color);
				// getOrDefault keeps the object ids already mapped to a key, instead of replacing
				// them with an empty list.
				Vector<Long> refs = keyToDataProviderMap.getOrDefault(key, new Vector<Long>());
				keyToDataProviderMap.put(key, refs);
			}
			break;
			case TableModelEvent.DELETE:
			{
				// Update backing data
				String key = plotStyleInfoData.masterStringKeys.get(row);
				plotStyleInfoData.masterStringKeys.removeElementAt(row);
				plotStyleInfoData.masterColors.removeElementAt(row);

				// Remove the style key from the key-objectID map
				keyToDataProviderMap.remove(key);
			}

			break;
			case TableModelEvent.UPDATE:
			{
				MasterKeysStyleInfoTableModel model = (MasterKeysStyleInfoTableModel)e.getSource();
				String key = (String)model.getValueAt(row, 0);
				Color color = (Color)model.getValueAt(row, 1);
				plotStyleInfoData.masterStringKeys.set(row, key);
				plotStyleInfoData.masterColors.set(row, color);
			}
			break;
			default:
				break;
			};
		}
	}


	/**********************************************************************************************************************
	 *                                            TABLE SPECIFIC CLASSES
	 **********************************************************************************************************************/

	public class DataProvidersStyleInfoTable extends JTable {

		public DataProvidersStyleInfoTable(PlotStyleInfoManager manager, DataProvidersStyleInfoTableModel model) {
			super(model);
			mgr = manager;

			// Use the color renderer and editor for Color columns
			setDefaultRenderer(Color.class, new ColorTableCellRenderer());
			ColorTableCellEditor editor = new ColorTableCellEditor();
			RootObject root = RootObject.getInstance(mgr);
			// Palettes are offered only when a root object and a palette manager exist. Otherwise
			// the editor keeps its own defaults.
			if (root != null) {
				ColorPaletteManager cpMgr = root.has(ColorPaletteManager.class);
				if (cpMgr != null) {
					List<ColorPalette> palettes = cpMgr.getColorPalettes();
					editor.setColorPalettes(palettes);
				}
			}
			setDefaultEditor(Color.class, editor);

			// Hide metadata columns
			hideMetadataColumns();
		}

		// Hide the object id column
		private void hideMetadataColumns(){
			// This removes the object id column from the view only. The model keeps it at index 2,
			// which is where both the listener and the add action read and write the id.
			removeColumn(getColumnModel().getColumn(2));
		}


		private PlotStyleInfoManager mgr;

		private RemoveDataProviderAction removeDataProviderAction = new RemoveDataProviderAction(REMOVE_DATA_PROVIDER);

		private class RemoveDataProviderAction extends AbstractAction {
			public RemoveDataProviderAction(String delete) {
				super(delete);
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				DataProvidersStyleInfoTableModel model= (DataProvidersStyleInfoTableModel) getModel();
				int[] rows = getSelectedRows();
				Vector<Integer> rowsSelected = new Vector<Integer>(rows.length);
				for (int row : rows) {
					rowsSelected.addElement(row);
					// Editing is stopped in the two visible columns before removal, so an open
					// editor does not write its value into a row that no longer exists.
					for (int col=0;col<2;col++) {
						TableCellEditor editor = getCellEditor(row, col);
						editor.stopCellEditing();
					}
				}
				if (rowsSelected != null && !rowsSelected.isEmpty()) {
					model.removeRows(rowsSelected);
				}
			}
		}

		private AddNewDataProviderAction addNewDataProviderAction = new AddNewDataProviderAction(ADD_NEW_DATA_PROVIDER);

		private class AddNewDataProviderAction extends AbstractAction {
			public AddNewDataProviderAction(String delete) {
				super(delete);
			}

			@Override
			public void actionPerformed(ActionEvent e) {

				// Bring up the dialog box for plot style info interaction
				RootObject root =  RootObject.getInstance(mgr);
				Panel partSelectionPanel = new Panel(root);
				boolean ok = NeoGui.showOkCancelDialog("Add Data Input", partSelectionPanel, true, null);

				// Parse interaction
				if(ok){
					root.getObjectRegistry();
					Collection<? extends CsoKeyProvider> selection = partSelectionPanel.getSelected();
					if (!selection.isEmpty()) {
						Collection<ClientServerObject> csos = SelectorUtils.createObjects(root,selection);
						DataProvidersStyleInfoTableModel model= (DataProvidersStyleInfoTableModel) getModel();
						for(ClientServerObject cso : csos){
							long idToAdd = cso.getObjectId();
							int dpRow = plotStyleInfoData.dataProviderObjectIds.indexOf(idToAdd);
							// One already-tracked selection stops the whole loop. Objects added
							// earlier in this loop stay in the table.
							if(dpRow!=-1){
								String cantAdd = String.format("Cannot add; Data Input '%s' already tracked.", cso.getQualifiedName());
								JLabel label = new JLabel(cantAdd);
								NeoGui.showCloseDialog("Add Data Input", label,null);
								return;
							}

							// Find master key or create it
							String key = cso.getQualifiedName();
							int masterRow = plotStyleInfoData.masterStringKeys.indexOf(key);
							// Black with alpha 1 of 255, so nearly transparent. It stays only when
							// the key has no master row and the server reports no new style info.
							Color color = new Color(0,0,0,1);
							if(masterRow!=-1){
								color = plotStyleInfoData.masterColors.elementAt(masterRow);
							}
							else{
								NeoProperty args = new NeoProperty();
								args.put("PlotStyleStringKey", key);
								args.put("UseExistingKey", false);
								// Asks the server for the style info of a key with no master row
								// yet. UseExistingKey is sent as false.
								NeoProperty response = mgr.executeAndWait("PlotStyleInfoManager.GetMasterStyleKey", args);
								boolean isNewStyleInfo = response.getBoolean("IsNewStyleInfo");
								if(isNewStyleInfo){
									// The server returns RGBA as four components in 0..1, and the
									// float Color constructor requires that range. For example,
									// [1.0, 0.5, 0.0, 1.0] becomes Color(255, 128, 0, 255).
									double[] c = response.getDoubleVector("Color").toDoubleArray();
									color = new Color((float)c[0],(float)c[1],(float)c[2],(float)c[3]);
								}
							}

							// This fires a model INSERT, and the data provider listener then
							// appends the row to the backing vectors and the key map.
							model.addDataProvider(cso,color);
						}
					}
				}

			}

			private class Panel extends JPanel {
				private ObjectSelector _partsSelector = null;

				public Panel(RootObject rootObject) {
					SelectorDescriptor descriptor = new SelectorDescriptor.Builder(
						rootObject, FilterModel.Cartesian2DPlotPartFilterModel
					)
					.selectionType(ModelDescriptor.SelectionType.Single)
					.build();

					_partsSelector = new ObjectSelector(descriptor);

					setLayout(new BorderLayout(0,12));
					add(_partsSelector,BorderLayout.CENTER);
				}

				public Collection<? extends CsoKeyProvider> getSelected() {
					return _partsSelector.getSelected();
				}
			}
		}


	}

	public class MasterKeysStyleInfoTable extends JTable {
		private PlotStyleInfoManager mgr;
		private RemoveMasterStyleKeyAction removeMasterStyleKeyAction = new RemoveMasterStyleKeyAction(REMOVE_MASTER_STYLE_KEY);

		public MasterKeysStyleInfoTable(PlotStyleInfoManager manager, MasterKeysStyleInfoTableModel model) {
			super(model);
			mgr = manager;

			// Use the color renderer and editor for Color columns
			setDefaultRenderer(Color.class, new ColorTableCellRenderer());
			ColorTableCellEditor editor = new ColorTableCellEditor();
			RootObject root = RootObject.getInstance(mgr);
			if (root != null) {
				ColorPaletteManager cpMgr = root.has(ColorPaletteManager.class);
				if (cpMgr != null) {
					List<ColorPalette> palettes = cpMgr.getColorPalettes();
					editor.setColorPalettes(palettes);
				}
			}
			setDefaultEditor(Color.class, editor);
		}

		private class RemoveMasterStyleKeyAction extends AbstractAction {
			public RemoveMasterStyleKeyAction(String delete) {
				super(delete);
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				MasterKeysStyleInfoTableModel model= (MasterKeysStyleInfoTableModel) getModel();
				int[] rows = getSelectedRows();
				Vector<Integer> rowsSelected = new Vector<Integer>(rows.length);
				for (int row : rows) {
					rowsSelected.addElement(row);
					for (int col=0;col<2;col++) {
						TableCellEditor editor = getCellEditor(row, col);
						editor.stopCellEditing();
					}
				}
				if (rowsSelected != null && !rowsSelected.isEmpty()) {
					model.removeRows(rowsSelected);
				}
			}
		}

	}

	/**********************************************************************************************************************
	 *                                            PRIVATE CLASS PROPERTIES
	 **********************************************************************************************************************/

	// Tables
	private DataProvidersStyleInfoTable dataProvidersTable;
	private MasterKeysStyleInfoTable masterKeysTable;

	// Model listeners
	private DataProvidersTableModelListener dataProvidersModelListener;
	private MasterKeysTableModelListener masterStylesModelListener;

    // Map between style key (key) to list of object ids associated with them (values).
	private HashMap<String,Vector<Long>> keyToDataProviderMap;

	// Holder for data
	private PlotStyleInfoManager.PlotStyleInfoTableData plotStyleInfoData;

	/**
	 * This is created in a field initializer, which runs after super() and before init, so the
	 * tabs can be inserted during construction.
	 */
	private JTabbedPane tabbedTable = new JTabbedPane();

	/**********************************************************************************************************************
	 *                                        PRIVATE MEMBER CONSTANTS
	 **********************************************************************************************************************/

	// Actions for table tabs
	@StarField("Remove Data Input")
	private static final String REMOVE_DATA_PROVIDER = Localizer.getField("REMOVE_DATA_PROVIDER");
	@StarField("Add Data Input")
	private static final String ADD_NEW_DATA_PROVIDER = Localizer.getField("ADD_NEW_DATA_PROVIDER");
	@StarField("Remove")
	private static final String REMOVE_MASTER_STYLE_KEY = Localizer.getField("REMOVE_MASTER_STYLE_KEY");


}
