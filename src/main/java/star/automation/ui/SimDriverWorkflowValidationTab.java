/*
 * A NetBeans output-window tab that collects workflow validation warnings and shows them, one tab
 * per simulation root, as a filterable tree table with a details pane below it. Warnings are held
 * in db, a map from workflow to a GroupingList of ValidationData rows. Rows come either from
 * calling workflow.validate() or from validation notifications sent by SimDriverWorkflowManager.
 * show() rebuilds a root's panel from db, docks and opens the window if needed, and then asks
 * workflow and block nodes to refresh their icons. Selecting a row fills the details area and
 * highlights the source node. Observers for tree changes and simulation exit drop stale entries.
 */
package star.automation.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.openide.awt.NotificationType;
import org.openide.awt.TabbedPaneFactory;
import org.openide.awt.TypedNotificationDisplayer;
import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;
import org.openide.windows.Mode;
import org.openide.windows.RetainLocation;
import org.openide.windows.WindowManager;

import star.automation.AutomationBlock;
import star.automation.AutomationWorkflow;
import star.automation.ConditionAutomationBlock;
import star.automation.LoopAutomationBlock;
import star.automation.SimDriverWorkflow;
import star.automation.SimDriverWorkflowManager;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.common.RootObject;
import star.common.Simulation;
import star.common.ui.AbstractNotificationData;
import star.common.ui.AbstractWarningTabTopComponent;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.RootObjectView;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * A single shared instance, created by getInstance, serves every simulation root. Per-root panels,
 * tables, filters and divider positions live in maps of the base class, while the details text
 * areas live in root2DetailsMap.
 */
@RetainLocation("output")
public class SimDriverWorkflowValidationTab extends AbstractWarningTabTopComponent
{
	@StarField("Simulation Operations Warnings")
	private static final String TAB_DISPLAY_NAME = Localizer.getField("TAB_DISPLAY_NAME");
	@StarField("Source")
	private static final String SOURCE_COLUMN_NAME = Localizer.getField("SOURCE_COLUMN_NAME");
	@StarField("Message")
	private static final String MESSAGE_COLUMN_NAME = Localizer.getField("MESSAGE_COLUMN_NAME");
	@StarField("Filter by")
	private static final String FILTER_BY = Localizer.getField("FILTER_BY");
	@StarField("Validation Warnings: ")
	private static final String VALIDATION_WARNINGS = Localizer.getField("VALIDATION_WARNINGS");
	@StarField("Cannot Play")
	protected final static String WARNING_DLG_TITLE = Localizer.getField("WARNING_DLG_TITLE");
	@StarField("\"%s\" is not valid. See \"Simulation Operation Warnings\" tab for details.")
	protected final static String WARNING_DLG_MSG = Localizer.getField("WARNING_DLG_MSG");
	static final String MODE = "output";
	/**
	 * One read-only details area per root. The selection listener fills it, clearTableSelections
	 * blanks it, and it is removed when that root's simulation exits.
	 */
	private final Map<RootObject, JTextArea> root2DetailsMap = new HashMap<RootObject, JTextArea>();
	/**
	 * Keyed through WorkflowComparator, so iteration and the table's group order follow workflow
	 * presentation names. Because it is a TreeMap, two distinct workflows whose names compare
	 * equal share one key, and the later put replaces the earlier entry.
	 */
	private final Map<AutomationWorkflow, GroupingList> db = new TreeMap<AutomationWorkflow, GroupingList>(
			new WorkflowComparator());
	private static SimDriverWorkflowValidationTab simOpsTab = null;
	private WorkflowInvalidObserver invalidObserver = new WorkflowInvalidObserver();
	private AutomationObjectRemovedObserver sourceRemovedObserver = new AutomationObjectRemovedObserver();
	/**
	 * Kept in a field so the same listener instance is registered with every root's process
	 * object.
	 */
	private PropertyChangeListener simExitListener = this::onSimExit;
	/**
	 * Set for the duration of show(). While it is set, re-entrant show and clearAndValidate calls
	 * return immediately instead of rebuilding the panel again.
	 */
	private boolean inPopulting = false;
	/**
	 * The workflow validated on its own most recently, or named by the last notification. It is
	 * reset to null by a full revalidation.
	 */
	private AutomationWorkflow currentValidation;

	/**
	 * Column index 0 is the message and 1 is the source, matching messageColumn() and
	 * sourceColumn(). The tab pane reports its "close" property and its selection changes back to
	 * this component, whose base class handles them.
	 */
	private SimDriverWorkflowValidationTab()
	{
		setColumnIndex(new int[] { 0, 1 });
		setTableColumnNames(new String[] { MESSAGE_COLUMN_NAME, SOURCE_COLUMN_NAME });
		setLayout(setContentCards(new CardLayout()));
		setName(TAB_DISPLAY_NAME);
		setTabPane(TabbedPaneFactory.getDefault().createTabbedPane());
		getTabPane().addPropertyChangeListener("close", this);
		getTabPane().addChangeListener(this);
	}

	/**
	 * Lazy creation under the class lock, so concurrent first callers still get one instance; the
	 * constructor is private.
	 */
	public static synchronized SimDriverWorkflowValidationTab getInstance()
	{
		if (simOpsTab == null)
			simOpsTab = new SimDriverWorkflowValidationTab();
		return simOpsTab;
	}

	@Override
	protected String preferredID()
	{
		return "simop-tab"; //$NON-NLS-1$
	}

	@Override
	public int getPersistenceType()
	{
		// The window is never stored in the saved window layout, so it only appears when show()
		// opens it.
		return PERSISTENCE_NEVER;
	}

	/**
	 * Order matters: the panel is populated before the window is opened, so it opens with current
	 * content, and icons are refreshed last, after db reflects the new warnings. When no
	 * "staroutput" mode exists, open() runs without docking.
	 */
	public void show(RootObject root)
	{
		if (inPopulting)
			return;

		inPopulting = true;
		populate(root);
		if (!isOpened())
		{
			Mode mode = WindowManager.getDefault().findMode("staroutput");
			if (null != mode)
				mode.dockInto(this);
			open();
		}
		updateIcons(root);
		inPopulting = false;
	}

	public boolean isInPopulating()
	{
		return inPopulting;
	}

	/**
	 * After this call, each validation notification from the manager goes through
	 * updateNotificationData and then show().
	 */
	public void addInvalidWorkflowObserver(SimDriverWorkflowManager manager)
	{
		manager.getWorkflowValidationObservable().addObserver(invalidObserver);
	}

	/**
	 * Walks every workflow of the root's manager and, recursively, its blocks, asking the matching
	 * nodes in the root's view to refresh their icons. Nodes of other types are skipped, and
	 * nothing happens when the root has no manager.
	 */
	private void updateIcons(RootObject root)
	{
		RootObjectView view = RootProcessNodeManager.getSingleton().getRootProcessNode(root).getRootObjectView();
		SimDriverWorkflowManager manager = getSimDriverWorkflowManager(root);
		if (manager != null)
		{
			for (AutomationWorkflow wf : manager.getObjects())
			{
				Node node = view.lookupNode(wf);
				if (node instanceof SimDriverWorkflowNode)
					((SimDriverWorkflowNode)node).updateIcon();

				for (AutomationBlock block : wf.getBlocks().getObjects())
					updateBlockIcons(view, block);
			}
		}
	}

	/**
	 * Recurses into loop bodies and into both the true and false branches of conditions, so blocks
	 * at any nesting depth are reached.
	 */
	private void updateBlockIcons(RootObjectView view, AutomationBlock block)
	{
		Node node = view.lookupNode(block);
		if (node instanceof AutomationBlockNode)
			((AutomationBlockNode)node).updateIcon();

		if (block instanceof LoopAutomationBlock)
		{
			LoopAutomationBlock lab = (LoopAutomationBlock)block;
			for (AutomationBlock ab : lab.getBlocks().getObjects())
				updateBlockIcons(view, ab);
		}
		else if (block instanceof ConditionAutomationBlock)
		{
			ConditionAutomationBlock cab = (ConditionAutomationBlock)block;
			for (AutomationBlock ab : cab.getTrueBlocks().getObjects())
				updateBlockIcons(view, ab);
			for (AutomationBlock ab : cab.getFalseBlocks().getObjects())
				updateBlockIcons(view, ab);
		}
	}

	/**
	 * One warning row. Its source is the reported block when that is an AutomationBlock;
	 * otherwise, including when the registry lookup yields null, the source is the workflow
	 * itself, and the icon is chosen to match. toString returns the message, which the tree
	 * renderer uses as the text to highlight.
	 */
	private class ValidationData extends AbstractNotificationData
	{
		private final AutomationWorkflow workflow;

		public ValidationData(RootObject root, AutomationWorkflow workflow, ClientServerObject source, String detailsText)
		{
			super(root, TypedNotificationDisplayer.Priority.NORMAL, detailsText);
			this.workflow = workflow;
			if (source instanceof AutomationBlock)
			{
				setSourceInstance(source);
				setIcon(new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/WorkflowBlock.png")));
			}
			else
			{
				setSourceInstance(workflow);
				setIcon(new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/Workflow.png")));
			}
		}

		public AutomationWorkflow getWorkflow()
		{
			return workflow;
		}

		@Override
		public String toString()
		{
			return getDetailsText();
		}

		@Override
		public void clear()
		{
		}
	}

	/**
	 * A null argument wipes every workflow's warnings; otherwise only that workflow's entry is
	 * removed.
	 */
	private void clearValidations(AutomationWorkflow workflow)
	{
		if (workflow != null)
			db.remove(workflow);
		else
			db.clear();
	}

	/**
	 * Afterwards db holds only the workflows that produced warnings. The UI is not refreshed here,
	 * so callers follow up with show() to see the result.
	 */
	public void clearAndValidateAll(RootObject root)
	{
		currentValidation = null;
		clearValidations(null);
		SimDriverWorkflowManager manager = getSimDriverWorkflowManager(root);
		if (manager != null)
		{
			for (AutomationWorkflow workflow : manager.getObjects())
				validate(root, workflow);
		}
	}

	public AutomationWorkflow getCurrentValidation()
	{
		return currentValidation;
	}

	/**
	 * A null workflow falls through to a full revalidation. Calls made while the panel is being
	 * populated are ignored.
	 */
	public void clearAndValidate(RootObject root, AutomationWorkflow workflow)
	{
		if (inPopulting)
			return;

		currentValidation = workflow;
		if (workflow == null)
		{
			clearAndValidateAll(root);
			return;
		}

		clearValidations(workflow);
		validate(root, workflow);
	}

	/**
	 * The result of workflow.validate() carries a "ValidationData" vector; each entry's "source"
	 * key is resolved in the root's registry and paired with its "message" text. A workflow with
	 * no warnings is removed from db, which is how isValidAutomationElement comes to report it as
	 * valid.
	 */
	private void validate(RootObject root, AutomationWorkflow workflow)
	{
		NeoProperty vldInfo = workflow.validate();
		ObjectRegistry registry = root.getObjectRegistry();
		List<AbstractNotificationData> data = new ArrayList<AbstractNotificationData>();
		for (NeoProperty entry : vldInfo.getPropertiesVector("ValidationData"))
		{
			ClientServerObject cso = registry.getObject(entry.getObjectKey("source", registry));
			data.add(new ValidationData(root, workflow, cso, entry.getString("message")));
		}

		if (data.isEmpty())
			db.remove(workflow);
		else
			db.put(workflow, new GroupingList(workflow, data));
	}

	/**
	 * Returns an empty string for a valid block; otherwise it returns the prefix followed by the
	 * block's messages joined with ", ". For example, warnings "A" and "B" give "Validation
	 * Warnings: A, B". Sources are matched by identity.
	 */
	public String getBlockValidationWarning(AutomationBlock block)
	{
		if (isValidAutomationElement(block))
			return "";

		return db.values().stream()
			.map(GroupingList::getData)
			.flatMap(Collection::stream)
			.filter(d -> d.getSourceInstance() == block)
			.map(AbstractNotificationData::getDetailsText)
			.collect(Collectors.joining(", ", VALIDATION_WARNINGS, ""));
	}

	/**
	 * Goes through the shared instance, which is created here on first use.
	 */
	public static boolean isValid(ClientServerObject cso)
	{
		return getInstance().isValidAutomationElement(cso);
	}

	/**
	 * A workflow is valid when it has no db entry or an empty list. A block is valid when no
	 * warning in any workflow names it as source, compared by identity. Any other object,
	 * including null, is reported invalid.
	 */
	@SuppressWarnings("unchecked")
	protected boolean isValidAutomationElement(ClientServerObject cso)
	{
		if (cso instanceof AutomationWorkflow)
		{
			GroupingList gl = db.get(cso);
			if (gl != null && !gl.getData().isEmpty())
				return false;
			return true;
		}
		else if (cso instanceof AutomationBlock)
		{
			return db.values().stream()
				.map(GroupingList::getData)
				.flatMap(Collection::stream)
				.map(AbstractNotificationData::getSourceInstance)
				.noneMatch(s -> s == cso);
		}

		return false;
	}

	/**
	 * The first call for a root builds a new panel, adds its tab and registers the exit listener
	 * once. Later calls rebuild the existing panel in place. The no-argument validate() there is
	 * the inherited Swing Container.validate, which lays out the rebuilt children; it is not the
	 * private workflow validate. Activation is deferred to the event thread.
	 */
	public void populate(RootObject root)
	{
		JPanel validationPanel = getRoot2PanelMap().get(root);
		if (validationPanel == null)
		{
			validationPanel = makeEmptyPanel();
			populateComponent(root, validationPanel);
			addPanelToTabPane(root, validationPanel);
			SimulationProcessObject po = (SimulationProcessObject)root.getRootProcessObject();
			po.addPropertyChangeListener("RootObjectExit", simExitListener);

			updateTabPanel();
		}
		else
		{
			validationPanel.removeAll();
			populateComponent(root, validationPanel);
			validate();
			getTabPane().setSelectedComponent(validationPanel);
		}

		EdtUtils.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				requestActive();
			}
		});
	}

	private SimDriverWorkflowManager getSimDriverWorkflowManager(RootObject root)
	{
		return root.get(SimDriverWorkflowManager.class);
	}

	/**
	 * Groups the given rows by workflow presentation name, in name order. For example, rows from
	 * "B", "A", "B" give group "A" with one row, then group "B" with two. The group keys are names
	 * here, unlike db, whose groups are keyed by the workflow object.
	 */
	private List<GroupingList> makeGroupingList(List<ValidationData> bdata)
	{
		List<GroupingList> result = new ArrayList<GroupingList>();
		TreeMap<Object, List<AbstractNotificationData>> map = new TreeMap<Object, List<AbstractNotificationData>>();
		for (ValidationData bd : bdata)
		{
			Object key = bd.getWorkflow().getPresentationName();
			List<AbstractNotificationData> list;
			if (map.get(key) == null)
			{
				list = new ArrayList<AbstractNotificationData>();
				map.put(key, list);
			}
			else
				list = map.get(key);
			list.add(bd);
		}
		for (Object key : map.keySet())
		{
			GroupingList list = new GroupingList(key, map.get(key));
			result.add(list);
		}
		return result;
	}

	private int messageColumn()
	{
		return 0;
	}

	private int sourceColumn()
	{
		return 1;
	}

	/**
	 * Group rows show their key only in column 0, leaf rows show their message and qualified
	 * source name, and every other cell is null. Reporting String for all columns makes the String
	 * renderer registered in populateComponent apply everywhere.
	 */
	private class WorkflowTreeTableModel extends AbstractTreeTableTopComponentModel
	{
		public WorkflowTreeTableModel(List<GroupingList> data)
		{
			super(data);
		}

		@Override
		public Class<?> getColumnClass(int column)
		{
			return String.class;
		}

		@Override
		public Object getValueAt(Object node, int column)
		{
			if (node instanceof GroupingList)
			{
				if (column == 0)
				{
					GroupingList list = (GroupingList)node;
					return list.getKey();
				}
			}
			else if (node instanceof ValidationData)
			{
				ValidationData bd = (ValidationData)node;
				if (column == sourceColumn())
					return getQualifiedSourceName(bd, false);
				else if (column == messageColumn())
				{
					return bd.getDetailsText();
				}
			}
			return null;
		}
	}

	/**
	 * The total number of warnings across all groups. populateComponent passes it as both the
	 * visible and the total count for the initial filter label.
	 */
	private int getDataSize(List<GroupingList> list)
	{
		int result = 0;
		for (GroupingList gl : list)
		{
			result += gl.getData().size();
		}
		return result;
	}

	/**
	 * Builds the table from a snapshot of db, wires its renderers and listeners, restores the
	 * root's previous filter text, and lays out the filter bar above a split of table and details
	 * area. Work that needs realized components is deferred to the event thread.
	 */
	private JXTreeTable populateComponent(final RootObject root, JComponent res)
	{
		List<GroupingList> list = new ArrayList<GroupingList>(db.values());
		final int listSize = getDataSize(list);
		WorkflowTreeTableModel model = new WorkflowTreeTableModel(list);
		final JXTreeTable table = new JXTreeTable(model);
		// Groups always stay expanded
		table.addTreeWillExpandListener(new TreeWillExpandListener()
		{
			@Override
			public void treeWillCollapse(TreeExpansionEvent evt) throws ExpandVetoException
			{
				throw new ExpandVetoException(evt);
			}

			@Override
			public void treeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException
			{
			}
		});
		// Registered before the filter is restored, because clearTableSelections and
		// adjustTableColumns look the table up through this map.
		getRoot2TableMap().put(root, table);
		table.setRootVisible(false);
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new TableListSelectionListener(root, table));
		table.setTreeCellRenderer(new TreeHighlightIconRenderer(root));
		table.setDefaultRenderer(NotificationType.class, new TreeTableCellRenderer(root));
		table.setDefaultRenderer(String.class, new TreeTableCellRenderer(root));
		final JLabel filterResultLabel = new JLabel();
		final FilterField filterField = new FilterField(root, table, filterResultLabel);
		updateFilterComponents(filterField, filterResultLabel, listSize, listSize);
		// Changing the filter type clears the text and fires the field's listeners with a null
		// event, so the table is refreshed unfiltered.
		final JComboBox<String> filterType = new JComboBox<String>(new String[] { FILTER_MESSAGES });
		filterType.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				filterField.setText("");
				for (ActionListener al : filterField.getActionListeners())
					al.actionPerformed(null);
			}
		});
		// Carries over the filter text from this root's previous build and reapplies it only when
		// it is not blank. The old FilterBean is still in the map while processFilter runs, and it
		// is replaced right after.
		if (getRoot2FilterMap().get(root) != null)
		{
			String filterString = getRoot2FilterMap().get(root).getFilterField().getText();
			filterField.setText(filterString);
			if (filterString.trim().length() > 0)
			{
				processFilter(root, filterField);
			}
			getRoot2FilterMap().put(root, new FilterBean(filterType, filterField));
		}
		else
		{
			filterField.setText("");
			getRoot2FilterMap().put(root, new FilterBean(filterType, filterField));
		}
		final JTextArea detailsArea = new JTextArea();
		detailsArea.setEditable(false);
		detailsArea.setLineWrap(true);
		detailsArea.setBorder(NeoGui.createSpacedBorder());
		detailsArea.setBackground(getBackground());
		root2DetailsMap.put(root, detailsArea);
		final JSplitPane splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table),
				new JScrollPane(detailsArea));
		// A resize weight of 1.0 gives all extra height to the table, so the details area keeps
		// its size.
		splitPanel.setResizeWeight(1.0d);
		splitPanel.setOneTouchExpandable(false);

		JPanel filter = new JPanel();
		List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
		components
				.add(Arrays.asList(new JComponent[] { new JLabel(FILTER_BY), filterType, filterField, filterResultLabel }));
		NeoGui.applyGroupLayoutTo(filter, components, 6, 0, Arrays.asList(0, 1, 3));
		filter.setBorder(NeoGui.createSpacedBorder(6));

		res.setLayout(new BorderLayout());
		res.add(NeoGui.createCenteredHorizontalBoxPanel(filter), BorderLayout.NORTH);
		res.add(splitPanel, BorderLayout.CENTER);

		EdtUtils.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// The new model's groups are expanded here, and the collapse veto above keeps them
				// open.
				table.expandAll();
				// The first build places the divider at 85% of the height; later builds restore
				// the pixel location saved for this root.
				if (getRoot2DividerMap().get(root) == null)
					splitPanel.setDividerLocation(0.85d);
				else
					splitPanel.setDividerLocation(getRoot2DividerMap().get(root));
				// Added after the initial placement, so only later divider moves are saved into
				// the per-root map.
				splitPanel.addPropertyChangeListener(new PropertyChangeListener()
				{
					@Override
					public void propertyChange(PropertyChangeEvent evt)
					{
						if (evt.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY))
						{
							JSplitPane jsp = (JSplitPane)evt.getSource();
							getRoot2DividerMap().put(root, jsp.getDividerLocation());
						}
					}
				});
				// Sized from all warnings, not only rows that pass a restored filter.
				adjustTableColumns(root, getData(root));
			}
		});
		return table;
	}

	private class TableListSelectionListener implements ListSelectionListener
	{
		private static final String CLASS = "class "; //$NON-NLS-1$
		private final JXTreeTable table;
		private final RootObject root;

		public TableListSelectionListener(RootObject root, JXTreeTable table)
		{
			this.root = root;
			this.table = table;
		}

		@Override
		public void valueChanged(ListSelectionEvent evt)
		{
			// Intermediate events from an ongoing mouse drag are skipped, so the node lookup runs
			// once per final selection.
			if (evt.getValueIsAdjusting())
				return;
			int row = table.getSelectedRow();

			ValidationData selectedVd = null;
			TreePath path = table.getPathForRow(row);
			if (path != null)
			{
				Object lastComponent = path.getLastPathComponent();
				if (lastComponent instanceof ValidationData)
					selectedVd = (ValidationData)lastComponent;
			}

			// No selection, or a group row, blanks the details area and leaves node highlighting
			// as it was.
			if (selectedVd == null)
			{
				root2DetailsMap.get(root).setText(""); //$NON-NLS-1$
				return;
			}

			ClientServerObject sourceInstance = selectedVd.getSourceInstance();
			String sourceName = selectedVd.getSource();
			// When the source string starts with "class ", as Class.toString output does, the
			// prefix is dropped so that the base class receives the bare class name.
			if (sourceName.startsWith(CLASS))
				sourceName = sourceName.substring(CLASS.length());
			String message = selectedVd.getDetailsText() + " (source:" + sourceInstance.getPresentationName() + ")";
			root2DetailsMap.get(root).setText(message);

			List<Node> nodeList = new ArrayList<Node>();
			RootObjectView view = RootProcessNodeManager.getSingleton().getRootProcessNode(root).getRootObjectView();
			SimDriverWorkflowValidationTab.super.addNodeForClass(root, sourceName, sourceInstance, nodeList, view);
			SimDriverWorkflowValidationTab.super.highlightNodes(view, nodeList);
			table.repaint();
			// Activating the root's process node brings the highlighted node into view in the
			// simulation tree.
			root.getRootProcessObject().getRootProcessNode().requestActive();
		}
	}

	private class TreeTableCellRenderer extends DefaultTableCellRenderer
	{
		private RootObject root;

		public TreeTableCellRenderer(RootObject root)
		{
			this.root = root;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			FilterBean bean = getRoot2FilterMap().get(root);
			if (value instanceof ValidationData)
			{
				ValidationData vd = (ValidationData)value;
				setIcon(vd.getIcon());
			}
			else
				setIcon(null);
			// Highlighting applies only when the filter text is not blank, the cell value is a
			// String, the filter type equals SOURCE_COLUMN_NAME and the cell is in the source
			// column; all other cells use the default label.
			if (bean.getFilterField().getText() != null && bean.getFilterField().getText().trim().length() > 0 &&
					value instanceof String)
			{
				String type = (String)bean.getFilterType().getSelectedItem();
				if (type.equals(SOURCE_COLUMN_NAME) && column == sourceColumn())
				{
					String text = (String)value;
					return makeHighlightComponent(root, null, text);
				}
			}
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	private class TreeHighlightIconRenderer extends DefaultTreeCellRenderer
	{
		private RootObject root;

		public TreeHighlightIconRenderer(RootObject root)
		{
			this.root = root;
		}

		/**
		 * Renders the tree column. Group rows get the workflow icon. Leaf rows are drawn as
		 * highlight components over their message when the filter type is MESSAGE_COLUMN_NAME, and
		 * otherwise as the default label with the row's icon.
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus)
		{
			Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			if (value instanceof GroupingList)
			{
				Icon icon = new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/Workflow.png"));
				setIcon(icon);
			}
			else if (value instanceof ValidationData)
			{
				ValidationData vd = (ValidationData)value;
				FilterBean bean = getRoot2FilterMap().get(root);
				String type = (String)bean.getFilterType().getSelectedItem();
				if (type.equals(MESSAGE_COLUMN_NAME))
					return makeHighlightComponent(root, (ImageIcon)vd.getIcon(), value.toString());

				setIcon(vd.getIcon());
			}
			return c;
		}
	}

	/**
	 * Flattens every warning in db, in workflow-name order, into one list.
	 */
	private List<ValidationData> getData(RootObject root)
	{
		List<ValidationData> result = new ArrayList<ValidationData>();
		for (GroupingList gl : db.values())
			for (AbstractNotificationData and : gl.getData())
			{
				if (and instanceof ValidationData)
				{
					result.add((ValidationData)and);
				}
			}
		return result;
	}

	/**
	 * The raw filter text, untrimmed, is matched as a case-sensitive substring against the message
	 * or the qualified source name, depending on the filter type; a blank filter keeps every row.
	 * For example, "mesh" matches "Bad mesh size" but not "Mesh". The model is then replaced,
	 * expanded, column-sized for the visible rows, and the label gets visible and total counts.
	 */
	@Override
	protected void processFilter(RootObject root, FilterField filterField)
	{
		List<ValidationData> rows = getData(root);
		List<ValidationData> visibleRows = new ArrayList<ValidationData>();
		String message;
		FilterBean bean = getRoot2FilterMap().get(root);
		for (ValidationData bd : rows)
		{
			if (bd != null)
			{
				if (bean.getFilterField().getText().trim().length() == 0)
				{
					visibleRows.add(bd);
				}
				else
				{
					String type = (String)bean.getFilterType().getSelectedItem();
					if (type.equals(MESSAGE_COLUMN_NAME))
						message = bd.getDetailsText();
					else
						message = getQualifiedSourceName(bd, false);
					if (message != null)
					{
						if (message.indexOf(bean.getFilterField().getText()) != -1)
						{
							visibleRows.add(bd);
							continue;
						}
					}
				}
			}
		}
		clearTableSelections(root);
		List<GroupingList> groupings = makeGroupingList(visibleRows);
		WorkflowTreeTableModel newModel = new WorkflowTreeTableModel(groupings);
		filterField.getTable().setTreeTableModel(newModel);
		filterField.getTable().expandAll();
		adjustTableColumns(root, visibleRows);
		updateFilterComponents(filterField, filterField.getFilterResultLabel(), visibleRows.size(), rows.size());
	}

	/**
	 * Does nothing when the root has no table yet. Otherwise it also blanks that root's details
	 * area, since no row is selected afterwards.
	 */
	public void clearTableSelections(RootObject ro)
	{
		JXTreeTable table = getRoot2TableMap().get(ro);
		if (table != null)
		{
			table.getSelectionModel().clearSelection();
			root2DetailsMap.get(ro).setText("");
		}
	}

	/**
	 * Fixes the source column to the widest of its header and every row's source presentation
	 * name, plus a scroll-bar width. For example, a 40 px header, a 120 px widest name and a 17 px
	 * scroll bar give 137 px. Equal min, preferred and max widths keep the column from being
	 * resized.
	 */
	private void adjustTableColumns(RootObject root, List<ValidationData> rows)
	{
		JXTreeTable table = getRoot2TableMap().get(root);
		FontMetrics fm = table.getFontMetrics(table.getFont());
		int width = fm.stringWidth(SOURCE_COLUMN_NAME);
		for (ValidationData vd : rows)
			width = Math.max(width, fm.stringWidth(vd.getSourceInstance().getPresentationName()));

		width += (Integer)UIManager.get("ScrollBar.width");
		TableColumn sourceColumn = table.getColumn(SOURCE_COLUMN_NAME);
		sourceColumn.setMinWidth(width);
		sourceColumn.setPreferredWidth(width);
		sourceColumn.setMaxWidth(width);
	}

	@Override
	protected Comparator makeComparator(String columnName, int sortDirection)
	{
		throw new UnsupportedOperationException("makeComparator not supported.");
	}

	/**
	 * The notification names its workflow under "SelectedWorkflow" and lists warnings under
	 * "ValidationData". That workflow's entry is replaced. Unlike validate(), the group is stored
	 * even when empty, and an empty group is still treated as valid by isValidAutomationElement.
	 */
	private void updateNotificationData(RootObject root, NeoProperty message)
	{
		ObjectRegistry registry = root.getObjectRegistry();
		currentValidation = (AutomationWorkflow)message.getObject("SelectedWorkflow", registry);
		clearValidations(currentValidation);
		List<AbstractNotificationData> data = new ArrayList<AbstractNotificationData>();
		for (NeoProperty entry : message.getPropertiesVector("ValidationData"))
		{
			AutomationBlock block = (AutomationBlock)registry.getObject(entry.getObjectKey("source", registry));
			data.add(new ValidationData(root, currentValidation, block, entry.getString("message")));
		}

		db.put(currentValidation, new GroupingList(currentValidation, data));
	}

	/**
	 * Expects the observable to be the manager's InvalidWorkflowObservable and the argument to be
	 * the notification NeoProperty.
	 */
	private final class WorkflowInvalidObserver implements Observer
	{
		@Override
		public void update(Observable o, Object arg)
		{
			SimDriverWorkflowManager.InvalidWorkflowObservable observable = (SimDriverWorkflowManager.InvalidWorkflowObservable)o;
			RootObject root = observable.getRootObject();
			updateNotificationData(root, (NeoProperty)arg);
			// An already open tab is rebuilt in place, so it shows the new warnings.
			show(root);
		}
	}

	/**
	 * Runs on a root's "RootObjectExit" event and returns early when the simulation is gone or no
	 * longer connected. It removes the root's tab and details area and each of its workflows'
	 * warnings, then closes the window once no panels remain.
	 */
	private void onSimExit(PropertyChangeEvent evt)
	{
		Simulation root = ((SimulationProcessObject)evt.getSource()).getSimulation();
		if (root == null || !root.isConnected())
			return;

		removeTabByRoot(root);
		root2DetailsMap.remove(root);
		for (SimDriverWorkflow workflow : root.get(SimDriverWorkflowManager.class).getObjects())
			clearValidations(workflow);
		if (getRoot2PanelMap().isEmpty())
			close();
	}

	/**
	 * Detaches the tree-change observer from the root's manager. Any exception during lookup or
	 * removal is ignored, so removing the tab continues.
	 */
	@Override
	protected void doCleanBeforeRemoveTab(RootObject root)
	{
		try
		{
			SimDriverWorkflowManager workflowManager = root.get(SimDriverWorkflowManager.class);
			workflowManager.removeTreeChangedObserver(sourceRemovedObserver);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Attaches the tree-change observer, so deleting workflows or blocks prunes their warnings.
	 * Any exception here is ignored.
	 */
	@Override
	protected void doInitBeforeAddTab(RootObject root)
	{
		try
		{
			SimDriverWorkflowManager workflowManager = root.get(SimDriverWorkflowManager.class);
			workflowManager.addTreeChangedObserver(sourceRemovedObserver);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Expects the notification argument to be the affected RootObject.
	 */
	private class AutomationObjectRemovedObserver implements Observer
	{
		@Override
		public void update(Observable o, Object arg)
		{
			updateValidationTree((RootObject)arg);
		}
	}

	/**
	 * Works in two phases. It first collects disconnected workflows and workflows whose warning
	 * sources are no longer connected, then mutates db, because changing the TreeMap while
	 * iterating its key set would throw ConcurrentModificationException. Disconnected workflows
	 * are dropped, the rest are revalidated, and the tab is refreshed only if something changed.
	 */
	private void updateValidationTree(RootObject root)
	{
		boolean deleted = false;
		ArrayList<AutomationWorkflow> changed = new ArrayList<AutomationWorkflow>();
		ArrayList<AutomationWorkflow> removed = new ArrayList<AutomationWorkflow>();
		for (AutomationWorkflow workflow : db.keySet())
		{
			if (!workflow.isConnected())
			{
				removed.add(workflow);
				deleted = true;
				continue;
			}

			GroupingList group = db.get(workflow);
			for (AbstractNotificationData item : group.getData())
			{
				if (!item.getSourceInstance().isConnected())
				{
					changed.add(workflow);
					deleted = true;
				}
			}
		}

		if (deleted)
		{
			for (AutomationWorkflow workflow : removed)
				clearValidations(workflow);
			for (AutomationWorkflow workflow : changed)
				validate(root, workflow);

			show(root);
		}
	}

	/**
	 * Orders workflows by presentation name using String.compareTo, which is case-sensitive, so
	 * "Zeta" sorts before "alpha". Names that compare equal are treated as the same key in db.
	 */
	class WorkflowComparator implements Comparator<AutomationWorkflow>
	{
		@Override
		public int compare(AutomationWorkflow o1, AutomationWorkflow o2)
		{
			return o1.getPresentationName().compareTo(o2.getPresentationName());
		}
	}
}
