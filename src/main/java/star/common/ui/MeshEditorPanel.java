/*
 * Shows the vertices and faces of one mesh cell, chosen by region and by either local index or the
 * alternate Id, in a dedicated scene. getMeshEditorScene finds or creates that scene and builds
 * the panel only when the scene has none. The constructor lays out the widgets, fills the region
 * list, registers itself as the scene's widget panel and creates a part displayer. Entering a new
 * number runs updateEditor through a lock operation. updateEditor queries the mesh manager, fills
 * the two table models on the event thread, then adds the cell as a part and centers the view on
 * it.
 */
package star.common.ui;

import com.klg.jclass.util.swing.JCGridLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoIntegerField;
import star.base.neo.NeoMessageProcessor;
import star.base.neo.NeoProperty;
import star.common.MeshManager;
import star.common.Region;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.ErrorDialog;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.CellPart;
import star.vis.EdtUtils;
import star.vis.PartDisplayer;
import star.vis.Scene;

/**
 * User interface for {@link star.common.Simulation} Mesh editor.
 * 
 */
public class MeshEditorPanel extends star.coremodule.ui.SourceEditorPanel
{

	// Resources
	@StarField("Cell vertex coordinates")
	private static final String CELL_VERTEX_COOR=Localizer.getField("CELL_VERTEX_COOR");
	@StarField("Cell Editor")
	public static final String CELL_EDITOR = Localizer.getField("CELL_EDITOR");

	/**
	 * Returns the mesh editor scene for a simulation.
	 * 
	 * The scene is automatically generated if not already present.
	 */
	public static Scene getMeshEditorScene(Simulation sim)
	{
		// The scene is looked up by its localized name, so each simulation shares one editor
		// scene; a new one is created only when none is found.
		Scene s = sim.getSceneManager().getSceneByName(CELL_EDITOR);
		if (s == null)
			s = sim.getSceneManager().createScene(CELL_EDITOR);
		// The constructor attaches itself through setWidgetPanel, so the new object need not be
		// kept here, and later calls reuse the existing panel.
		if (s.getWidgetPanel() == null) {
			new MeshEditorPanel(s);
		}
		return s;
	}

	@StarField("Cell Index")
	private final String SELECT_BY_INDEX = Localizer.getField("SELECT_BY_INDEX");
	@StarField("STAR-CD pro-Star Id")
	private final String SELECT_BY_ID = Localizer.getField("SELECT_BY_ID");
	
	private JPanel _outer;
	
	private NeoComboBox _regions;
	private NeoComboBox _selector;
	
	private NeoIntegerField _cellId;
	
	private JTable      _vertList;
	private VertexTableModel _vertexTableModel = null;

	private JTable      _faceList;
	private FaceTableModel _faceTableModel = null;
	
	private PartDisplayer _pd = null;

	private int _lastId = -1;

	@StarField("Cells")
	private static final String CELLS = Localizer.getField("CELLS");

	/**
	 * Creates the cell editor panel and attaches it to the given scene.
	 * @param s 
	 */
	public MeshEditorPanel(Scene s)
	{
		// macro play is enabled temporarily while the scene is set up
		boolean wasPlaying = s.getSimulation().getServer().getServerProxy().isMacroPlaying();
		s.getSimulation().getServer().getServerProxy().setMacroPlaying(true);
		// The finally block restores the earlier macro-playing flag even if scene setup or panel
		// building throws.
		try {
			s.initialize();
			s.activate();
			// makePanel must run before update, because update fills the _regions combo that
			// makePanel creates.
			makePanel();
			update(s.getSimulation());
			s.setWidgetPanel(this);
			setScene(s);
		} finally {
			s.getSimulation().getServer().getServerProxy().setMacroPlaying(wasPlaying);
		}
		// The panel is shown later on the event thread, after the constructor has finished and the
		// macro flag is back to its earlier value.
		EdtUtils.invokeLater(new Runnable() {
			public void run()
			{
				s.setWidgetPanelToApplyClose();
				s.showWidgetPanel();
			}
		});
	}
			
	/**
	 * A null scene only clears _scene. Each non-null call creates a new displayer named CELLS and
	 * replaces _pd, and updateEditor adds parts to the latest one.
	 */
	public void setScene(Scene s)
	{
		_scene = s;
		if (s == null) {
			return;
		}
		_pd = s.getDisplayerManager().createPartDisplayer(CELLS);
		_pd.setSurface(true);
		_pd.setMesh(true);
		_pd.setCanDelete(false);
		_pd.initialize();
	}

	
	@StarField("Cell faces")
	private static final String CELL_FACES=Localizer.getField("CELL_FACES");
	@StarField("Faces")
	private static final String FACES=Localizer.getField("FACES");
	@StarField("Vertices")
	private static final String VERTICES=Localizer.getField("VERTICES");
	@StarField("Region")
	private static final String REGION=Localizer.getField("REGION");
	@StarField("Partition")
	private static final String PARTITION=Localizer.getField("PARTITION");

	private void makePanel()
	{
		_outer = NeoGui.createBorderPanel();
		_outer.setBorder(NeoGui.createSpacedBorder(6));
		
		JPanel frame = NeoGui.createVerticalBoxPanel();
		frame.setBorder(NeoGui.createTitledBorder(CELL_EDITOR, 3));

		int nr = 3;
		// The grid has two columns and is filled row by row: the region label beside the region
		// combo, then the selection mode beside the cell-number field.
		JPanel grid = new JPanel(new JCGridLayout(nr, 2, 4, 3));
		JLabel label = new JLabel(REGION);
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		grid.add(label);
		_regions = new NeoComboBox();
		label.setLabelFor(_regions);
		grid.add(_regions);
		_selector = new NeoComboBox();
		// updateEditor compares the selected string with SELECT_BY_ID to choose the lookup, so
		// these two labels are the only modes.
		_selector.setItems(Arrays.asList(
				new String[] {SELECT_BY_INDEX, SELECT_BY_ID}));
		grid.add(_selector);
		_cellId = new NeoIntegerField(0);
		// The listener runs on the field's action event, such as pressing Enter.
		_cellId.addActionListener(new IdActionListener());
		grid.add(_cellId);
		
		frame.add(grid);
		_vertList = new JTable(getVertexTableModel());
		_vertList.setRowHeight(22);
		JScrollPane vertScrollPane = new JScrollPane();
		vertScrollPane.setViewportView(_vertList);
		_vertList.setPreferredScrollableViewportSize(new Dimension(200, 200));

		_faceList = new JTable(getFaceTableModel());
		_faceList.setRowHeight(22);
		JScrollPane faceScrollPane = new JScrollPane();
		faceScrollPane.setViewportView(_faceList);
		_faceList.setPreferredScrollableViewportSize(new Dimension(200, 200));

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab(VERTICES, null, vertScrollPane, CELL_VERTEX_COOR);
		// The mnemonic indices 0 and 1 follow the order of the addTab calls.
		tabbedPane.setMnemonicAt(0, KeyEvent.VK_V);
		tabbedPane.addTab(FACES, null, faceScrollPane, CELL_FACES);
		tabbedPane.setMnemonicAt(1, KeyEvent.VK_F);
		frame.add(tabbedPane);

		_outer.add(frame);
		
		add(_outer);
	}

	public void update(SimulationProcessObject spo)
	{
		update(spo.getSimulation());
	}
	
	public void update(Simulation sim)
	{
		// The region choices are refreshed from the simulation's region manager; the constructor
		// calls this once after the combo exists.
		_regions.setItems(sim.getRegionManager().getRegions());
	}
	
	@StarField("No cells matching your criterion were found.")
	private static final String NO_MATCH = Localizer.getField("NO_MATCH");
	private void reportNoCellsFound()
	{
		(new ErrorDialog(NO_MATCH)).show();
	}
	
	private class IdActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			// _lastId starts at -1, so the first entry of any other value runs a query. After
			// that, re-entering the number last looked up does nothing.
			if (_cellId.getIntegerValue() != _lastId) {
				onApply();
			}
		}
	}
	
	public void onApply()
	{
		// When no active process object belongs to this scene's simulation, nothing is queried.
		SimulationProcessObject spo = getSimObject();
		if (spo != null) {
				new UpdateOperation(spo).execute();
		}
	}
	
	/**
	 * Runs the editor update as a simulation lock operation.
	 */
	@StarOperation(title = "Updating Cell Editor")
	private class UpdateOperation extends SimulationLockOperation
	{
		public UpdateOperation(SimulationProcessObject spo)
		{
			super(spo);
		}

		/**
		 * The editor update runs inside the lock operation that onApply starts with execute.
		 */
		protected void performAction()
		{
			updateEditor();
		}

	}
	
	private SimulationProcessObject getSimObject()
	{
		// Active process objects are searched in order, and the first whose simulation equals the
		// scene's is returned.
		Simulation sim = _scene.getSimulation();
		for (SimulationProcessObject spo 
			: SimulationProcessObject.activeSimulationProcessObjects()) {
			if (sim.equals(spo.getSimulation())) {
				return spo;
			}
		}
		return null;
	}
	
	private void updateEditor()
	{
		Region region = (Region) _regions.getSelectedItem();
		Vector v = new Vector();
		
		// _lastId is set before the query, so a number whose lookup fails is also remembered and
		// is not retried by re-entering it.
		_lastId = _cellId.getIntegerValue();
		// The mesh manager takes a Vector of ids; only the single requested cell is passed.
		v.addElement(new Integer(_lastId));
		
		MeshManager mm = _scene.getSimulation().getMeshManager();
		
		String s = (String) _selector.getSelectedItem();
		// Any selection other than the Id label, including the index label, looks up cells by
		// local index.
		boolean useLocalCellIds = ! s.equals(SELECT_BY_ID);

		NeoProperty result;
		if (useLocalCellIds) {
			result = mm.getCellInfo(region, v);
		} else {
			result = mm.getCellInfoById(region, v);
		}
		
		if (result.getBoolean("success")) {
			// The face and vertex sub-properties are handed to the table models on the event
			// thread, because Swing models and components must be changed there.
			final NeoProperty faces = result.getNeoProperty("faces");
			final NeoProperty vertices = result.getNeoProperty("vertices");
			EdtUtils.invokeLater(new Runnable() {
			    public void run() {
			        getFaceTableModel().setFaces(faces);
			        getVertexTableModel().setVertices(vertices);
			        _outer.revalidate();
			    }
			});
			NeoMessageProcessor msgProcessor = 
				new NeoMessageProcessor(result);
			_scene.getSimulation()
				.println(msgProcessor.getInfoMessage());

			// The cell part uses the same region and id mode as the query and is added to the
			// scene's part displayer.
			CellPart ds = _scene.getSimulation().getPartManager()
				.createCellPart(region, _cellId.getIntegerValue(), 
						useLocalCellIds);
			_pd.getParts().addPart(ds);
			ArrayList<NamedObject> list = new ArrayList<>();
			list.add(ds);
			// The bounds cover only the new part; centering the view on them is deferred to the
			// event thread.
			final double bounds[] = _scene.getPartsBounds(list, false, false);
			_pd.getDataSource(ds);
			EdtUtils.invokeLater(new Runnable() {
			    public void run() {
			        _scene.centerViewOn(bounds);
			    }
			});
		} else {
			// On failure an error dialog is shown, and the tables keep their previous rows.
			reportNoCellsFound();
		}
	}
	
	public void onClose()
	{
		// Closing destroys the whole editor scene, so the next getMeshEditorScene call creates a
		// new scene and panel.
		if (_scene != null) {
			_scene.destroyNode();
		}
	}

	private VertexTableModel getVertexTableModel()
	{
		// The model is created lazily; makePanel is the first caller, and updateEditor later
		// reuses the same instance.
		if (_vertexTableModel == null) {
			_vertexTableModel = new VertexTableModel();
		}
		return _vertexTableModel;
	}
	
	// Resources:
	@StarField("Vertex") private static final String VERTEX = Localizer
		.getField("VERTEX");
	@StarField("X") private static final String X = Localizer.getField("X");
	@StarField("Y") private static final String Y = Localizer.getField("Y");
	@StarField("Z") private static final String Z = Localizer.getField("Z");

	private class VertexTableModel extends AbstractTableModel
	{
		/**
		 * The five vectors are parallel columns: entry i of each is row i, and getValueAt uses the
		 * column index directly as the vector index.
		 */
		private Vector[] _vnxyz = new Vector[] { new Vector(), // vertex numbers
			new Vector(), // X
			new Vector(), // Y
			new Vector(), // Z
			new Vector() // partition
		};

		private final String[] columnName = new String[] {
			VERTEX, X, Y, Z, PARTITION};

		/**
		 * These are the preferred widths, in the same order as columnName.
		 */
		private final int[] columnWidth = new int[] {
			32, 40, 40, 40, 20};
			
		public int getColumnCount()
		{
			return columnName.length;
		}
		
		public String getColumnName(int column)
		{
			return columnName[column];
		}

		public Class getColumnClass(int columnIndex)
		{
			// Vertex number and partition are reported as Integer, and the three coordinates as
			// Number.
			if (columnIndex == 0 || columnIndex == 4)
				return Integer.class;
			else
				return Number.class;
		}
		
		public int getRowCount()
		{
			// The row count is read from the first vector only; setVertices resizes all five to
			// the same length.
			return _vnxyz[0].size();
		}
		
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			return _vnxyz[columnIndex].get(rowIndex);
		}

		/**
		 * Two passes over "Partitions", whose keys are "0" to "np-1": the first totals the
		 * vertices and resizes every column, and the second fills rows partition by partition. For
		 * example, two vertices in partition 0 and three in partition 1 give nv = 5, with rows 0-1
		 * for partition 0 and rows 2-4 for partition 1.
		 */
		public void setVertices(NeoProperty verts)
		{
			NeoProperty partititions = verts.getNeoProperty("Partitions");
			int np = partititions.getKeys().size();
			int nv = 0;
			for (int pi = 0; pi < np; pi++) {
				// Partition sub-properties are fetched by the keys "0", "1", and so on, so their
				// keys must run consecutively from zero.
				nv += partititions.getNeoProperty(""+pi).getKeys().size();
			}
			for (int c = 0; c < _vnxyz.length; c++) {
				_vnxyz[c].setSize(nv);
			}
			nv = 0;
			for (int pi = 0; pi < np; pi++) {
				NeoProperty propi = partititions.getNeoProperty(""+pi);
				java.util.ArrayList vertIds = new java.util.ArrayList(
						propi.getKeys());
				for (int i = 0; i < vertIds.size(); i++) {
					// Keys are turned into Integers before sorting so that vertices order
					// numerically: 9 comes before 10, which string order would reverse.
					vertIds.set(i, new Integer(vertIds.get(i).toString()));
				}
				java.util.Collections.sort(vertIds);
				for (int i = 0; i < vertIds.size();) {
					String vkey = vertIds.get(i).toString();
					java.util.Vector coords = propi.getVector(vkey);
					_vnxyz[0].set(nv, vertIds.get(i));
					_vnxyz[4].set(nv, new Integer( pi));
					// The first three entries of each coordinate vector become the X, Y and Z
					// columns.
					for (int j = 0; j < 3; j++) {
						_vnxyz[j + 1].set(nv, coords.get(j));
					}
					i++;
					nv++;
				}
			}
			// Widths are applied before listeners are told the data changed.
			setColumnWidths();
			fireTableDataChanged();
		}
		
		private void setColumnWidths()
		{
			// Column widths are set only when the table has rows.
			if (_vnxyz[0].size() > 0) {
				TableColumn column = null;
				for (int i = 0; i < columnWidth.length; i++) {
					column = _vertList.getColumnModel().getColumn(i);
					column.setPreferredWidth(columnWidth[i]);
				}
			}
		}
	}

	private FaceTableModel getFaceTableModel()
	{
		if (_faceTableModel == null) {
			_faceTableModel = new FaceTableModel();
		}
		return _faceTableModel;
	}
	
	@StarField("Cell-0")
	private static final String CELL0=Localizer.getField("CELL0"); // label for first cell field of a face row
	@StarField("Cell-1")
	private static final String CELL1=Localizer.getField("CELL1"); // label for second cell field of a face row
	@StarField("Face")
	private static final String FACE=Localizer.getField("FACE"); // label for first column of face table

	private class FaceTableModel extends AbstractTableModel
	{
		/**
		 * Parallel columns for face key, partition key, cell-0, cell-1 and the vertex list text;
		 * index i of each forms row i.
		 */
		private Vector _fn = new Vector(),
			_fp = new Vector(),
			_fc0 = new Vector(),
			_fc1 = new Vector(),
			_fv = new Vector();
		
		private final String[] columnName = new String[] {
				FACE, PARTITION, CELL0, CELL1, VERTICES};

		private final int[] columnWidth = new int[] {
			45, 14, 45, 45, 350};
			
		public int getColumnCount()
		{
			return columnName.length;
		}
		
		public String getColumnName(int column)
		{
			return columnName[column];
		}

		public Class getColumnClass(int columnIndex)
		{
			// Every column is reported as String, so the table treats each one as String.
			return String.class;
		}
		
		public int getRowCount()
		{
			return _fn.size();
		}
		
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			switch (columnIndex) {
			case 0:
				return _fn.get(rowIndex);
			case 1:
				return _fp.get(rowIndex);
			case 2:
				return _fc0.get(rowIndex);
			case 3:
				return _fc1.get(rowIndex);
			case 4:
				return _fv.get(rowIndex);
			}
			return null;
		}

		/**
		 * Uses the same two-pass fill as setVertices. Face keys are sorted in their natural order
		 * without numeric conversion, unlike vertex ids.
		 */
		public void setFaces(NeoProperty faces)
		{
			NeoProperty partititions = faces.getNeoProperty("Partitions");
			int np = partititions.getKeys().size();
			int nf = 0;
			for (int pi = 0; pi < np; pi++) {
				java.util.ArrayList vertIds = new java.util.ArrayList(
						partititions.getNeoProperty(""+pi).getKeys());
				nf += vertIds.size();
			}
			_fn.setSize(nf);
			_fp.setSize(nf);
			_fv.setSize(nf);
			_fc0.setSize(nf);
			_fc1.setSize(nf);
			nf = 0;
			for (int pi = 0; pi < np; pi++) {
				String psi = ""+pi;
				java.util.ArrayList faceIds = new java.util.ArrayList(
						partititions.getNeoProperty(psi).getKeys());
				java.util.Collections.sort(faceIds);
				for (int i = 0; i < faceIds.size();) {
					String key = faceIds.get(i).toString();
					NeoProperty fp = 
						partititions.getNeoProperty(psi)
							.getNeoProperty(key);
					_fn.set(nf, key);
					_fp.set(nf, psi);
					// The two cell numbers are read as ints from each face property, and its
					// vertex list is stored as its toString text.
					_fc0.set(nf, new Integer(fp.getInt("cell0")));
					_fc1.set(nf, new Integer(fp.getInt("cell1")));
					_fv.set(nf, fp.get("vertices").toString());
					i++;
					nf++;
				}
			}
			setColumnWidths();
			fireTableDataChanged();
		}
		
		private void setColumnWidths()
		{
			// As with the vertex table, widths are set only when there are rows.
			if (_fn.size() > 0) {
				TableColumn column = null;
				for (int i = 0; i < columnWidth.length; i++) {
					column = _faceList.getColumnModel().getColumn(i);
					column.setPreferredWidth(columnWidth[i]);
				}
			}
		}
	}

}
