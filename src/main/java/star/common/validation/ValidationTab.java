/*
 * Shows validation notifications in a singleton output-area tab, with one sub-tab per root object,
 * each holding a tree table of messages grouped by grouping name. populate pulls every non-ALL
 * notification type from the root's ValidationDataBase and builds or rebuilds that root's panel: a
 * filter row, the tree table and a details area. The base class's per-root maps (panel, table,
 * filter, divider) and root2DetailsMap are kept in step, so a root has a table entry only while it
 * has a panel. Filtering, row selection, resizing and the notification bubble all act on these
 * maps.
 */
package star.common.validation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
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
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.windows.RetainLocation;
import org.openide.windows.TopComponent;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoGui;
import star.common.RootObject;
import star.common.Simulation;
import star.common.ui.AbstractNotificationData;
import star.common.ui.AbstractWarningTabTopComponent;
import star.common.ui.InfoWarningErrorTools;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.ui.RootObjectView;
import star.coremodule.ui.output.IOWindow;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Validation Tab.
 */
@TopComponent.Description(preferredID = ValidationTab.ID, persistenceType = TopComponent.PERSISTENCE_NEVER,
iconBase="org/netbeans/modules/search/res/find.gif")@RetainLocation(ValidationTab.DEFAULT_MODE_NAME)
 public class ValidationTab extends AbstractWarningTabTopComponent
{
  /** default mode name */
  final static String DEFAULT_MODE_NAME = "output"; // NOI18N

  /** default ID */
  final static String ID = "bubble-tree-tab";   // NOI18N
  /**
   * One read-only details area per root, created in populateComponent together with the table.
   * clearTableSelections and the selection listener both assume that a root with a table also has
   * an entry here.
   */
  private final Map<RootObject, JTextArea> root2DetailsMap = new HashMap<>();
  /**
   * Logical column ids. sourceColumn and messageColumn map them to real positions through the base
   * class's getColumnIndex.
   */
  private static final int MESSAGE_COLUMN = 0;  // NOI18N
  private static final int SOURCE_COLUMN = 1;   // NOI18N

  /**
   * The localized header texts also act as filter-type values, and adjustTableColumns uses
   * SOURCE_COLUMN_NAME to find the column by its header.
   */
  @StarField("Source") private final static String SOURCE_COLUMN_NAME = Localizer.getField("SOURCE_COLUMN_NAME");  // NOI18N
  @StarField("Message") private final static String MESSAGE_COLUMN_NAME = Localizer.getField("MESSAGE_COLUMN_NAME");  // NOI18N
  @StarField("Filter by") private final static String FILTER_BY = Localizer.getField("FILTER_BY");

  /**
   * Constructor.
   */
  public ValidationTab()
  {
    super();
    // Index array and name array are in the same order, so logical id 0 pairs with the message
    // header and id 1 with the source header.
    setColumnIndex(new int[] {
      MESSAGE_COLUMN, SOURCE_COLUMN});
    setTableColumnNames(new String[]
    {
      MESSAGE_COLUMN_NAME, SOURCE_COLUMN_NAME
    });
    setLayout(setContentCards(new CardLayout()));
    setName("Validation Warnings"); // NOI18N
    // The tab pane has to be set before the next lines, because they register this component on it
    // for "close" property changes and tab-selection changes.
    setTabPane(TabbedPaneFactory.getDefault().createTabbedPane());
    getTabPane().addPropertyChangeListener("close", this);        // NOI18N
    addComponentListener(new ValidationTabComponentListener());
    getTabPane().addChangeListener(this);
  }

  /**
   * Find the location of the Source column.
   *
   * @return the column where the source name is stored.
   */
  private int sourceColumn()
  {
    return getColumnIndex(SOURCE_COLUMN);
  }

  /**
   * Find the location of the message column.
   *
   * @return the column where the message is stored.
   */
  private int messageColumn()
  {
    return getColumnIndex(MESSAGE_COLUMN);
  }

  /**
   * Refresh the notification icon for the active root. All notifications are
   * cleared first; nothing is shown if there is no active root or it has no
   * data.
   */
  @Override
  public synchronized void refreshNotificationIcon(boolean showBubble)
  {
    // Does nothing without an active root.
    final RootObject active = getActiveRoot();
    if (active == null) {
      return;
    }
    final ValidationDataBase activeDb = ValidationDataBaseFactory.getInstance(active);
    // Every database's notification is cleared before the check below, so an active root with no
    // data leaves no notification showing for any root.
    clearAllNotifications();
    if (activeDb.dataCount() == 0) {
      return;
    }
    // Clicking the notification clears it, shows the database, brings the tab forward and
    // refreshes again without a bubble.
    final ActionListener listener = new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        activeDb.clearNotification();
        activeDb.show();
        final ValidationTab tab = getInstance();
        tab.requestActive();
        refreshNotificationIcon(false);
      }
    };
    activeDb.notify(showBubble, listener);
  }

  /**
   * Clear all the notifications from the front tab.
   *
   */
  @Override
  public void clearAllNotifications()
  {
    // Covers every database the factory holds, not just the active root's.
    for (final ValidationDataBase vdb : ValidationDataBaseFactory.getDataBases()) {
      vdb.clearNotification();
    }
  }
  /**
   * Static instance to this class.
   */
  private static ValidationTab vTab = null;

  /**
   * This method returns an instance of the class. This insures that a
   * singleton is returned.
   *
   * @return ValidationTab instance
   */
  public static synchronized ValidationTab getInstance()
  {
    // Lazily creates the single instance; the method is synchronized, so concurrent first calls
    // still yield one tab.
    if (vTab == null) {
      vTab = new ValidationTab();
    }
    return vTab;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void open()
  {
    super.open();
  }
  /**
   * The root whose data is currently shown.
   */
  private RootObject activeRoot = null;

  /**
   * Return the active root for this tab.
   *
   * @return RootObject null, if no root has been set, otherwise root Object
   */
  public RootObject getActiveRoot()
  {
    return activeRoot;
  }

  /**
   * Sets the active root of the validation tab and shows its panel if the
   * root has data.
   *
   * @param ro The root to be associated
   * @return True if a new panel was created for the root
   */
  public boolean setActiveRoot(RootObject ro)
  {
    boolean returnValue = false;
    // Simulation roots are ignored, and false is returned.
    if (ro instanceof Simulation) {
      return returnValue;
    }
    if (activeRoot != null) { // determine if the root has changed.
      // Returns false when the same root is set again, so its panel is not reselected.
      if (activeRoot.equals(ro)) {
        return returnValue;
      }
      // Clears the notification of the root being replaced.
      ValidationDataBase data = ValidationDataBaseFactory.getInstance(activeRoot);
      data.clearNotification();
    }
    // The root becomes active even when it has no data; no panel is made for it in that case.
    activeRoot = ro;
    ValidationDataBase data = ValidationDataBaseFactory.getInstance(activeRoot);
    if (!data.hasData()) {
      return returnValue;
    } // check that the root did not create a previous window
    // The result is true only when a new panel is added here; otherwise the root's existing panel
    // is just selected.
    if (getRoot2PanelMap().get(ro) == null) {
      JPanel panel = makeEmptyPanel();
      addPanelToTabPane(ro, panel);
      returnValue = true;
    } else {
      JPanel panel = getRoot2PanelMap().get(ro);
      getTabPane().setSelectedComponent(panel);
    }
    updateTabPanel();
    return returnValue;
  } // end method sets activeRoot

  /**
   * {@inheritDoc}
   * <p>
   * Builds or rebuilds the panel of the given root with a tree table, a
   * details area, a JTextField for filtering and a JComboBox. The panel is
   * removed when the root has no data.
   * </p>
   */
  @Override
  public void populate(RootObject root)
  {
    // No Swing components are built when running headless.
    if (RootObject.isHeadless()) {
      return;
    }
    final List<ValidationNotificationData> data = getData(root);
    // Resets the icon-type dirty flags before the panel is rebuilt.
    InfoWarningErrorTools.setAllIconTypesNotDirty();
    // With no data, the root's panel, filter and table entries are all dropped, so a later
    // populate starts from scratch.
    if (data.isEmpty()) { // remove the tabs if there are no
      if (getRoot2PanelMap().get(root) != null) { // data
        getTabPane().remove(getRoot2PanelMap().get(root));
        getRoot2PanelMap().remove(root);
      }
      getRoot2FilterMap().remove(root);
      getRoot2TableMap().remove(root);
      return;
    }
    if (getRoot2PanelMap().get(root) == null) { // a new panel is needed
      JPanel panel = makeEmptyPanel();
      populateComponent(root, data, panel);
      addPanelToTabPane(root, panel);
    } else {             // panel exists for the roots data
      // Eliminate all data in panel for the root
      JPanel panel = getRoot2PanelMap().get(root);
      // Reuses the panel the tab pane already holds, so the tab keeps its place and is just
      // refilled and selected.
      panel.removeAll();
      populateComponent(root, data, panel);
      getTabPane().setSelectedComponent(panel);
    }
    updateTabPanel();
  } // end populate method

  private List<ValidationNotificationData> getData(final RootObject root)
  {
    final ValidationDataBase db = ValidationDataBaseFactory.getInstance(root);
    final List<ValidationNotificationData> data = new ArrayList<>();
    // Gathers every notification type except ALL, then lets the database sort the combined list by
    // grouping name.
    for (final NotificationType t : NotificationType.values()) {
      if (t != NotificationType.ALL) {
        final List<ValidationNotificationData> typeData = db.getTypedValidationData(t);
        if (!typeData.isEmpty()) {
          data.addAll(typeData);
        }
      }
    }
    return db.sortByGroupingName(data);
  }

  /**
   * Builds one GroupingList per distinct grouping name. The TreeMap orders the groups by the keys'
   * natural order, so keys must be non-null and mutually comparable. Within a group, items keep
   * their input order.
   */
  private List<AbstractWarningTabTopComponent.GroupingList> makeGroupingList(final List<ValidationNotificationData> bdata)
  {
    final List<AbstractWarningTabTopComponent.GroupingList> result = new ArrayList<>();
    final TreeMap<Object, List<AbstractNotificationData>> map = new TreeMap<>();
    for (final ValidationNotificationData bd : bdata) {
      final Object key = bd.getGroupingName();
      final List<AbstractNotificationData> list;
      if (map.get(key) == null) {
        list = new ArrayList<>();
        map.put(key, list);
      } else {
        list = map.get(key);
      }
      // Sets each item's string form to its details text, which the tree renderer shows through
      // value.toString().
      bd.setToString(bd.getDetailsText());
      list.add(bd);
    }
    for (final Object key : map.keySet()) {
      final GroupingList list = new AbstractWarningTabTopComponent.GroupingList(key, map.get(key));
      result.add(list);
    }
    return result;
  }

  /**
   * Clear selections in a given table (usually associated with a root).
   *
   * @param ro the root whose table selection is cleared
   */
  public void clearTableSelections(final RootObject ro)
  {
    final JXTreeTable table = getRoot2TableMap().get(ro);
    // Does nothing for a root that has no table.
    if (table != null) {
      table.getSelectionModel().clearSelection();
      root2DetailsMap.get(ro).setText("");
    }
  }

  /**
   * Populate a Panel with a simple component.
   *
   * @param root The Root associated
   * @param bdata the data to show
   * @param container place the component into.
   * @return the tree table used to view the data
   */
  private JXTreeTable populateComponent(final RootObject root, final List<ValidationNotificationData> bdata, final JComponent container)
  {
    // A fresh model is built from the data, and the table is registered under the root before the
    // listeners that look it up.
    final ValidationTreeTableModel model = new ValidationTreeTableModel(makeGroupingList(bdata));
    final JXTreeTable table = new JXTreeTable(model);
    // Collapsing is vetoed, so once expandAll has run, every group stays open.
    table.addTreeWillExpandListener(new TreeWillExpandListener() {
      @Override
      public void treeWillCollapse(final TreeExpansionEvent evt) throws ExpandVetoException
      {
        // disallow the collapsing of the tree
        throw new ExpandVetoException(evt);
      }

      @Override
      public void treeWillExpand(final TreeExpansionEvent evt) throws ExpandVetoException
      {
      }
    });
    getRoot2TableMap().put(root, table);
    table.setRootVisible(false);
    table.setRowSelectionAllowed(true);
    // Single selection lets the selection listener read one row through getSelectedRow.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getSelectionModel().addListSelectionListener(new TableListSelectionListener(root, table));
    table.setTreeCellRenderer(new TreeHighlightIconRenderer(root));
    table.setDefaultRenderer(NotificationType.class, new TreeTableCellRenderer(root));
    table.setDefaultRenderer(String.class, new TreeTableCellRenderer(root));
    final JLabel filterResultLabel = new JLabel();
    final FilterField filterField = new FilterField(root, table, filterResultLabel);
    // The filter label starts with visible and total counts equal.
    updateFilterComponents(filterField, filterResultLabel, bdata.size(), bdata.size());
    final JComboBox<String> filterType = new JComboBox<>(new String[]
    {
      FILTER_MESSAGES
    });
    // Changing the filter type clears the text and fires the field's own listeners with a null
    // event, so the table is refiltered with an empty filter.
    filterType.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e)
      {
        filterField.setText("");
        for (final ActionListener al : filterField.getActionListeners()) {
          al.actionPerformed(null);
        }
      }
    });
    // On the first build the filter starts empty. On a rebuild, the previous text is carried into
    // the new field and reapplied. processFilter runs before the new FilterBean is stored, so it
    // reads the old bean, whose text matches the copied text.
    if (getRoot2FilterMap().get(root) == null) {
      filterField.setText("");
      getRoot2FilterMap().put(root, new FilterBean(filterType, filterField));
    } else {
      final String filterString = getRoot2FilterMap().get(root).getFilterField().getText();
      filterField.setText(filterString);
      if (filterString.trim().length() > 0) {
        processFilter(root, filterField);
      }
      getRoot2FilterMap().put(root, new FilterBean(filterType, filterField));
    }

    final JTextArea detailsArea = new JTextArea();
    detailsArea.setEditable(false);
    detailsArea.setLineWrap(true);
    detailsArea.setBorder(NeoGui.createSpacedBorder());
    detailsArea.setBackground(this.getBackground());
    root2DetailsMap.put(root, detailsArea);

    final JSplitPane splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), new JScrollPane(detailsArea));
    // A resize weight of 1.0 gives all extra height to the table, not the details area.
    splitPanel.setResizeWeight(1.0);
    splitPanel.setOneTouchExpandable(false);

    final JPanel filter = new JPanel();
    final List<List<? extends Component>> components = new ArrayList<>();

    components.add(Arrays.asList(new JComponent[]
    {
      new JLabel(FILTER_BY), filterType, filterField, filterResultLabel
    }));

    NeoGui.applyGroupLayoutTo(filter, components, 6, 0, Arrays.asList(new Integer []{0,1,3}));
    filter.setBorder(NeoGui.createSpacedBorder(6));

    container.setLayout(new BorderLayout());
    container.add(NeoGui.createCenteredHorizontalBoxPanel(filter),BorderLayout.NORTH);
    container.add(splitPanel, BorderLayout.CENTER);

    // Deferred to the event thread so that expansion and divider placement happen once the
    // components are laid out.
    EdtUtils.invokeLater(new Runnable() {
      @Override
      public void run()
      {
        table.expandAll();
        if (getRoot2DividerMap().get(root) == null) {
          // With no saved location the divider goes at 85% of the split's size; otherwise the
          // saved pixel location is restored.
          splitPanel.setDividerLocation(0.85);
        } else {
          splitPanel.setDividerLocation(getRoot2DividerMap().get(root));
        }
        // Added after the initial placement, so that placement is not recorded; later user drags
        // are saved per root.
        splitPanel.addPropertyChangeListener(new PropertyChangeListener() {

          @Override
          public void propertyChange(final PropertyChangeEvent evt)
          {
            if (evt.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY)) {
              final JSplitPane jsp = (JSplitPane) evt.getSource();
              getRoot2DividerMap().put(root, jsp.getDividerLocation());
            }
          }
        });
        adjustTableColumns(root, bdata);
      }
    });
    return table;
  }

  @Override
  protected void processFilter(final RootObject root, final FilterField filterField)
  {
    // Always filters the database's current data, not the rows the table is showing.
    final List<ValidationNotificationData> rows = getData(root);
    final List<ValidationNotificationData> visibleRows = new ArrayList<>();
    final FilterBean bean = getRoot2FilterMap().get(root);
    // With no FilterBean for the root, no rows pass.
    if (bean != null) {
      for (final ValidationNotificationData bd : rows) {
        if (bd != null) {
          // Blank filter text shows every row.
          if (bean.getFilterField().getText().trim().length() == 0) {
            visibleRows.add(bd);
          } else {
            final String type = (String) bean.getFilterType().getSelectedItem();
            final String message;
            // Matching is a case-sensitive substring test, against the details text for the
            // message type and against the qualified source name otherwise. For example, the text
            // "mesh" keeps a row whose details text contains "mesh" but not one with only "Mesh".
            if (type.equals(MESSAGE_COLUMN_NAME)) {
              message = bd.getDetailsText();
            } else {
              // SOURCE_COLUMN
              message = getQualifiedSourceName(bd, false);
            }
            if (message != null && message.indexOf(bean.getFilterField().getText()) != -1) {
              visibleRows.add(bd);
            }
          }
        }
      }
    }
    // Selection and details are cleared before the model is swapped, since the old rows disappear.
    clearTableSelections(root);
    final List<GroupingList> groupings = makeGroupingList(visibleRows);
    final ValidationTreeTableModel newModel = new ValidationTreeTableModel(groupings);
    filterField.getTable().setTreeTableModel(newModel);
    filterField.getTable().expandAll();
    adjustTableColumns(root, visibleRows);
    // The label gets visible and total counts, for example 3 of 10 when three rows match.
    updateFilterComponents(filterField, filterField.getFilterResultLabel(), visibleRows.size(), rows.size());
  }

  /**
   * Fixes the source column to one width: the widest of the header and every row's source
   * presentation name, plus the scroll bar width. For example, a 40px header, a longest name of
   * 120px and a 17px scroll bar give 137px for the minimum, preferred and maximum width. Does
   * nothing when the root has no table.
   */
  private void adjustTableColumns(final RootObject root, final List<ValidationNotificationData> rows)
  {
    final JXTreeTable table = getRoot2TableMap().get(root);
    if (table == null) {
      return;
    }
    final FontMetrics fm = table.getFontMetrics(table.getFont());
    int width = fm.stringWidth(SOURCE_COLUMN_NAME);
    for (final ValidationNotificationData vd : rows) {
      width = Math.max(width, fm.stringWidth(vd.getSourceInstance().getPresentationName()));
    }
    width += ((Integer) UIManager.get("ScrollBar.width")).intValue();
    // last column is the Source column
    final TableColumn sourceColumn = table.getColumn(SOURCE_COLUMN_NAME);
    sourceColumn.setMinWidth(width);
    sourceColumn.setPreferredWidth(width);
    sourceColumn.setMaxWidth(width);
  }

  /**
   * Sorting by comparator is not supported; any call throws.
   */
  @Override
  protected Comparator makeComparator(final String columnName, final int sortDirection)
  {
    throw new UnsupportedOperationException("makeComparator not supported.");
  }

  private class ValidationTreeTableModel extends AbstractTreeTableTopComponentModel
  {
    public ValidationTreeTableModel(final List<GroupingList> data)
    {
      super(data);
    }

    /**
     * Reports String for every column, so the String renderer is the one the table picks.
     */
    @Override
    public Class<?> getColumnClass(final int column)
    {
      return String.class;
    }

    @Override
    public Object getValueAt(final Object node, final int column)
    {
      // Group rows show their key only in the message column. Leaf rows show the qualified source
      // name in the source column and the grouping name in the message column; every other cell is
      // null.
      if (node instanceof GroupingList) {
        if (column == MESSAGE_COLUMN) {
          final GroupingList list = (GroupingList) node;
          return list.getKey();
        }
      } else if (node instanceof ValidationNotificationData) {
        final ValidationNotificationData bd = (ValidationNotificationData) node;
        if (column == sourceColumn()) {
          return ValidationTab.this.getQualifiedSourceName(bd, false);
        }
        if (column == messageColumn()) {
          return bd.getGroupingName();
        }
      }
      return null;
    }
  }

  private class TreeHighlightIconRenderer extends DefaultTreeCellRenderer
  {
    private RootObject root;

    public TreeHighlightIconRenderer(final RootObject root)
    {
      super();
      this.root = root;
    }

    @Override
    public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected, final boolean expanded,
            final boolean leaf, final int row, final boolean hasFocus)
    {
      final Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      // Group keys that are strings get the database's icon for that grouping, if one exists.
      if (value instanceof GroupingList) {
        final GroupingList list = (GroupingList) value;
        final Object key = list.getKey();
        if (key instanceof String) {
          final ValidationDataBase db = ValidationDataBaseFactory.getInstance(root);
          final ImageIcon icon = db.findGroupingIcon((String) key);
          if (icon != null) {
            setIcon(icon);
          }
        }
      } else if (value instanceof ValidationNotificationData) {
        final ValidationNotificationData vd = (ValidationNotificationData) value;
        // Leaves are highlighted with their type icon only when a filter bean exists and the
        // filter type is the message column name; otherwise they just get their type icon. With no
        // bean, the default icon stays.
        final FilterBean bean = getRoot2FilterMap().get(root);
        if (bean != null) {
          final String type = (String) bean.getFilterType().getSelectedItem();
          if (type.equals(MESSAGE_COLUMN_NAME)) {
            return makeHighlightComponent(root, (ImageIcon) vd.getType().getIcon(), value.toString());
          } else {
            setIcon(vd.getType().getIcon());
          }
        }
      }
      return c;
    }
  }

  private class TreeTableCellRenderer extends DefaultTableCellRenderer
  {
    private RootObject root;

    public TreeTableCellRenderer(final RootObject root)
    {
      super();
      this.root = root;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row,
            final int column)
    {
      // The icon is set or reset on every call, because the renderer component is reused across
      // cells.
      if (value instanceof NotificationType) {
        final NotificationType type = (NotificationType) value;
        setIcon(type.getIcon());
      } else {
        setIcon(null);
      }
      if (value instanceof String) {
        // String values in the message column take their grouping's icon when the database has
        // one.
        if (column == ValidationTab.this.messageColumn()) {
          final ValidationDataBase db = ValidationDataBaseFactory.getInstance(root);
          final ImageIcon icon = db.findGroupingIcon((String) value);
          if (icon != null) {
            setIcon(icon);
          }
        }
      }
      final FilterBean bean = getRoot2FilterMap().get(root);
      // Highlighting applies only when the filter text is non-blank, the filter type is the source
      // column name, and the cell is in the source column.
      if (bean != null && bean.getFilterField().getText() != null && bean.getFilterField().getText().trim().length() > 0) {
        if (value instanceof String) {
          final String type = (String) bean.getFilterType().getSelectedItem();
          if (type.equals(SOURCE_COLUMN_NAME) && column == ValidationTab.this.sourceColumn()) {
            final String text = (String) value;
            return makeHighlightComponent(root, null, text);
          }
        }
      }
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
  }

  private class TableListSelectionListener implements ListSelectionListener
  {
    private static final String CLASS = "class "; // NOI18N
    private final JXTreeTable table;
    private final RootObject root;

    public TableListSelectionListener(final RootObject root, final JXTreeTable table)
    {
      super();
      this.root = root;
      this.table = table;
      final ValidationTreeTableModel model = (ValidationTreeTableModel) table.getTreeTableModel();
    }

    @Override
    public void valueChanged(final ListSelectionEvent evt)
    {
      // Waits for the final event of a selection change.
      if (evt.getValueIsAdjusting()) {
        return;
      } // just catch the last one
      final int row = table.getSelectedRow();
      ValidationNotificationData selectedVd = null;
      final TreePath path = table.getPathForRow(row);
      // Only leaf rows count as a selection; a group row, or no row, empties the details area.
      if (path != null) {
        final Object lastComponent = path.getLastPathComponent();
        if (lastComponent instanceof ValidationNotificationData) {
          selectedVd = (ValidationNotificationData) lastComponent;
        }
      }
      if (selectedVd == null) {
        root2DetailsMap.get(root).setText("");
        return;
      }
      // extract the important items
      final ClientServerObject sourceInstance = selectedVd.getSourceInstance();
      String sourceName = selectedVd.getSource();
      // cleanup the names first
      if (sourceName.startsWith(CLASS)) {
        sourceName = sourceName.substring(CLASS.length());
      }
      final String message = selectedVd.getDetailsText() + " (source:" + sourceInstance.getPresentationName() + ")";
      root2DetailsMap.get(root).setText(message);
      final List<Node> nodeList = new ArrayList<>();
      // The matching nodes are collected in the root's view and highlighted there, and the root's
      // process node is then made active.
      final RootObjectView view = RootProcessNodeManager.getSingleton().getRootProcessNode(root).getRootObjectView();
      ValidationTab.super.addNodeForClass(root, sourceName, sourceInstance, nodeList, view);
      ValidationTab.super.highlightNodes(view, nodeList);
      table.repaint();
      root.getRootProcessObject().getRootProcessNode().requestActive();
    }

    /**
     * Grows a prefix one character at a time until its pixel width exceeds the details area's
     * width, and returns the count that fits. For example, at 12px per character and 100px of
     * width, the ninth character reaches 108px, so 8 is returned. It returns the full length when
     * the whole message fits.
     */
    private int computeMaxCharacters(final String message)
    {
      final FontMetrics fm = root2DetailsMap.get(root).getFontMetrics(root2DetailsMap.get(root).getFont());
      final StringBuilder sb = new StringBuilder();
      for (int i = 0; i < message.length(); i++) {
        sb.append(message.charAt(i));
        if (fm.stringWidth(sb.toString()) > root2DetailsMap.get(root).getWidth()) {
          return sb.toString().length() - 1;
        }
      }
      return message.length();
    }
  }

  private class Close extends AbstractAction
  {
    public Close()
    {
      super(NbBundle.getMessage(IOWindow.class, "LBL_Close"));
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
      // Removes whichever tab is selected.
      getTabPane().remove(getTabPane().getSelectedIndex());
    }
  }

  private class ValidationTabComponentListener extends ComponentAdapter
  {
    /**
     * {@inheritDoc}
     * <p>
     * Discards the saved divider locations and refits the source column of
     * the active root.
     * </p>
     */
    @Override
    public void componentResized(final ComponentEvent evt)
    {
      // discard any save setting for the divider.
      getRoot2DividerMap().clear();

      // Only the active root's source column is refitted, from its current data.
      final RootObject root = getActiveRoot();
      if (root != null) {
        final List<ValidationNotificationData> rows = getData(root);
        adjustTableColumns(root, rows);
      }

    }
  }
}
