/*
 * Shows info, warning and error notifications as a grouped tree table inside a NetBeans window,
 * with one tab panel per RootObject. populate pulls notification data from
 * InfoWarningErrorDataBase and makeGroupingList buckets it by the current groupType into
 * GroupingList nodes. The buckets are wrapped in an InfoWarningErrorTreeTableModel and set on a
 * JXTreeTable kept in the superclass's per-root table map. Filtering, sorting, deleting and
 * regrouping all rebuild or replace that model, saving and restoring column widths around the
 * swap. groupType and messageFilter are single instance-wide values shared by every root's table
 * and renderers, while tables, panels, filter beans, divider positions and details rows are kept
 * per root. saveRestore(false) snapshots each root's rows and saveRestore(true) replays them as
 * fresh notifications.
 */
package star.common.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextAttribute;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.AttributedCharacterIterator.Attribute;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;
import org.netbeans.core.io.ui.IOWindow;
import org.netbeans.core.output2.ui.AbstractOutputPane;
import org.netbeans.core.output2.ui.AbstractOutputTab;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.TypedNotificationDisplayer.Notification;
import org.openide.awt.NotificationType;
import org.openide.awt.TabbedPaneFactory;
import org.openide.awt.TypedNotificationDisplayer;
import org.openide.nodes.Node;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.RetainLocation;
import org.openide.windows.TopComponent;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoGui;
import star.common.RootObject;
import star.coremodule.RootProcessObject;
import star.coremodule.ui.RootObjectView;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Single window tab, reached through getInstance, that is never persisted and opens in the output
 * mode. Each RootObject gets its own panel in the tabbed pane: a filter row above a split pane,
 * with the tree table on top and a wrapped details list below.
 */
@Internal
@TopComponent.Description(preferredID = "warning-bubble-tree-tab", persistenceType = TopComponent.PERSISTENCE_NEVER, iconBase = "org/netbeans/modules/search/res/find.gif")
@RetainLocation(InfoWarningErrorTreeTableTab.DEFAULT_MODE_NAME)
public final class InfoWarningErrorTreeTableTab extends AbstractWarningTabTopComponent
{
    /**
     * Window mode name used by the RetainLocation annotation above.
     */
    static final String DEFAULT_MODE_NAME = "output";
    /**
     * Written into an exported CSV cell whose model value is null.
     */
    private static final String NO_DATA = "no data";
    private static final String DOUBLE_QUOTE = "\"";
    private static final String CSV_EXTENSION = ".csv";
    private static final String CSV_SEPARATOR = ",";
    private static final String LF = "\n";
    private static final Logger logger = Logger.getLogger(InfoWarningErrorTreeTableTab.class.getName());
    /**
     * Prefix put in front of a details entry whose data has an action listener. DetailsRenderer
     * strips it and draws the rest as a blue underlined link, and DetailsMouseMotionListener shows
     * a hand cursor over it.
     */
    private static final String LINK_INDICATOR = "(click here) :";
    private static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * Opening and closing HTML wrappers that are stripped from cell text before export and before
     * filter highlighting, but only when they sit at the very start or end of the text.
     */
    private static final String UNDERLINE_BLUE = "<U><FONT COLOR=\"blue\">";
    private static final String HTML_UNDERLINE_BLUE = "<html>" + UNDERLINE_BLUE;
    private static final String NOT_UNDERLINE_BLUE = "</FONT></U>";
    private static final String NOT_HTML_UNDERLINE_BLUE = NOT_UNDERLINE_BLUE + "</html>";

    static final String ID = "warning-bubble-tree-tab";
    /**
     * For each root, maps a details-list position to the data shown there. RowListener replaces it
     * on every table selection change, and DetailsListener reads it when an entry is clicked.
     */
    private final Map<RootObject, Map<Integer, InfoWarningErrorNotificationData>> root2DetailsMap = new HashMap<RootObject, Map<Integer, InfoWarningErrorNotificationData>>();
    /**
     * Last CSV export target. It is offered as the chooser's starting file next time and is
     * replaced by each approved choice, with ".csv" appended when missing.
     */
    private File lastCsvFile = null;

    /**
     * Logical column ids. The view column each one occupies is looked up through getColumnIndex,
     * which groupByType rearranges.
     */
    private static final int TYPE_COLUMN = 0;
    private static final int MESSAGE_COLUMN = 1;
    private static final int TIMESTAMP_COLUMN = 2;

    /**
     * Text of the most recent processFilter call. It is shared by both renderers for all roots, so
     * highlighting follows the last filtered text; blank means no highlighting.
     */
    private String messageFilter = "";
    /**
     * Name of the column whose values form the top tree level, or NO_GROUPING for a flat list. It
     * is shared by every root's table, model and comparator.
     */
    protected String groupType = TYPE_COLUMN_NAME;
    /**
     * Reassigned on every populateComponent call; each root's FilterBean keeps its own combo box
     * reference.
     */
    private JComboBox filterType;

    /**
     * Preferred widths in pixels; the constructor sets their sum, 75 + 400 + 200 = 675, as the
     * table width.
     */
    private static final int TYPE_COLUMN_WIDTH = 75;
    private static final int MESSAGE_COLUMN_WIDTH = 400;
    private static final int TIMESTAMP_COLUMN_WIDTH = 200;

    public InfoWarningErrorTreeTableTab()
    {
        // The column mapping starts as the identity {0, 1, 2}, meaning type, message and timestamp
        // in that order, which matches the default grouping by type.
        setColumnIndex(new int[] { TYPE_COLUMN, MESSAGE_COLUMN, TIMESTAMP_COLUMN });
        setTableColumnNames(new String[] { TYPE_COLUMN_NAME,
                                           MESSAGE_COLUMN_NAME,
                                           TIMESTAMP_COLUMN_NAME });
        setTableWidth(TYPE_COLUMN_WIDTH + MESSAGE_COLUMN_WIDTH + TIMESTAMP_COLUMN_WIDTH);
        setTableColumnWidths(new int[] { TYPE_COLUMN_WIDTH,
                                         MESSAGE_COLUMN_WIDTH,
                                         TIMESTAMP_COLUMN_WIDTH });
        setLayout(setContentCards(new CardLayout()));
        setName("Info/Warning/Error");
        // Root panels are tabs in this pane; this object receives close-button property events and
        // tab selection changes.
        setTabPane(TabbedPaneFactory.getDefault().createTabbedPane());
        getTabPane().addPropertyChangeListener(TabbedPaneFactory.PROP_CLOSE, this);
        getTabPane().addChangeListener(this);
    }

    /**
     * Names are read from the table's current model, so setColumnSizes looks columns up by the
     * names the table actually shows. The array has as many slots as there are configured names.
     */
    private String[] columnNames(JXTreeTable table)
    {
        String[] result = new String[getTableColumnNames().length];
        InfoWarningErrorTreeTableModel model = (InfoWarningErrorTreeTableModel)table.getTreeTableModel();
        for(int i = 0; i < model.getColumnCount(); i++)
            result[i] = model.getColumnName(i);

        return result;
    }

    /**
     * The type, message and timestamp helpers return where each logical column currently sits
     * according to the superclass mapping, so getValueAt and the renderers follow any regrouping.
     */
    private int typeColumn()
    {
        return getColumnIndex(TYPE_COLUMN);
    }

    private int messageColumn()
    {
        return getColumnIndex(MESSAGE_COLUMN);
    }

    private int timeStampColumn()
    {
        return getColumnIndex(TIMESTAMP_COLUMN);
    }

    /**
     * Lazily created shared instance; it stays null until getInstance is first called.
     */
    private static InfoWarningErrorTreeTableTab bTab = null;
    
    /**
     * Synchronized so that concurrent first calls cannot create two tabs.
     */
    @Internal
    public static synchronized InfoWarningErrorTreeTableTab getInstance()
    {
        if(bTab == null)
        {
            bTab = new InfoWarningErrorTreeTableTab();
        }
        
        return bTab;
    }
    
    /**
     * Data is refreshed before the window shows, so opening the tab never displays stale rows.
     */
    @Override
    public void open()
    {
        populate();
        super.open();
    }

    /**
     * Non-forced refresh of all notification types; it is skipped when isUpToDate reports no
     * change.
     */
    @Internal
    public void populate()
    {
        populate(false);
    }
    
    @Internal
    public void populate(final boolean force)
    {
        populate(NotificationType.ALL, force);
    }

    /**
     * Replays a root's saved rows as new notifications through TypedNotificationDisplayer, after
     * clearing that root's table. It runs only when the feature is enabled and a snapshot exists
     * for the root. The snapshot is removed afterwards, so each snapshot is replayed at most once.
     */
    public void restoreNotifications(RootObject root)
    {
        if(InfoWarningErrorTools.isEnabled())
        {
            if(getSavedStatesMap().containsKey(root))
            {
                InfoWarningErrorDataBase db = InfoWarningErrorDataBaseFactory.getInstance();
                clearTableModel(root);
                @SuppressWarnings("unchecked")
				List<GroupingList> modelData = getSavedStatesMap().get(root);
                for(GroupingList data : modelData)
                {
                    List<AbstractNotificationData> list = data.getData();
                    for(AbstractNotificationData notificationData : list)
                    {
                        Notification notification = TypedNotificationDisplayer.getDefault().notify(notificationData.getType(),
                                                                                                   notificationData.getDetailsText(),
                                                                                                   notificationData.getActionListener(),
                                                                                                   notificationData.getSource(),
                                                                                                   notificationData.getSourceActionListener(),
                                                                                                   false,
                                                                                                   false);
                        
                        // Keyed by the notification just returned, this puts the saved timestamp
                        // back, so replayed rows keep their original time instead of the replay
                        // time.
                        db.getTimestampMap().put(notification, notificationData.getTimeStamp());
                    }
                }
                getSavedStatesMap().remove(root);
                RootProcessObject.setNotificationListener();
            }
        }
    }
    
    /**
     * Nothing happens without an active root. With restore true, every snapshotted root's table is
     * emptied but only the active root is replayed; the other snapshots stay saved. With restore
     * false, each root that has no snapshot yet gets one. Both paths finish with a forced
     * populate.
     */
    public void saveRestore(final boolean restore)
    {
        if(InfoWarningErrorDataBaseFactory.getActiveRootObject() == null)
            return;

        if(restore)
        {   
            for(RootObject root : getSavedStatesMap().keySet())
            {        
                clearTableModel(root);
            }
            restoreNotifications(InfoWarningErrorDataBaseFactory.getActiveRootObject());            
        }
        else
        {
            for(RootObject root : getRoot2TableMap().keySet())
            {
                if(getSavedStatesMap().containsKey(root))
                    continue;
                
                // The filter text is cleared and the filter rerun first, which rebuilds the model
                // from all cached rows, so the snapshot holds every row and not only the filtered
                // subset.
                if(getRoot2FilterMap().get(root) != null)
                {
                    FilterField filterField = getRoot2FilterMap().get(root).getFilterField();
                    filterField.setText("");
                    processFilter(root, filterField);
                }
                JXTreeTable table = getRoot2TableMap().get(root);
                InfoWarningErrorTreeTableModel model = (InfoWarningErrorTreeTableModel)table.getTreeTableModel();
                List<GroupingList> modelData = model.getData();
                // A root already saved was skipped above, so a second save does not overwrite the
                // first snapshot.
                getSavedStatesMap().put(root, modelData);
            }
        }
        populate(true);
    }
    
    /**
     * Empties the root's table without touching the database. A table must already be registered
     * for the root.
     */
    public void clearTableModel(RootObject root)
    {
        JXTreeTable table = getRoot2TableMap().get(root);
        InfoWarningErrorTreeTableModel model = (InfoWarningErrorTreeTableModel)table.getTreeTableModel();
        model.setData(new ArrayList<GroupingList>());
    }
    
    /**
     * Decides whether populate may skip a rebuild. A null root counts as up to date; a root
     * without a table does not. Only the shape is compared: the same number of groups, and for
     * each new key a model group with that key and the same row count. For example, model groups
     * {A:3, B:1} and new groups {A:3, B:1} holding different messages still count as up to date.
     */
    private boolean isUpToDate(RootObject root, List<InfoWarningErrorNotificationData> data)
    {
        if(root == null)
            return true;

        if(getRoot2TableMap().get(root) == null)
            return false;

        JXTreeTable table = getRoot2TableMap().get(root);
        InfoWarningErrorTreeTableModel model = (InfoWarningErrorTreeTableModel)table.getTreeTableModel();
        List<GroupingList> inData = makeGroupingList(data);
        List<GroupingList> modelData = model.getData();

        if(inData.size() != modelData.size())
            return false;

        for(GroupingList inGL : inData)
        {
            boolean keyMatch = false;
            for(GroupingList modelGL : modelData)
            {
                if(!inGL.getKey().equals(modelGL.getKey()))
                    continue;
                if(inGL.getData().size() != modelGL.getData().size())
                    return false;
                keyMatch = true;
                break;
            }
            
            if(!keyMatch)
                return false;
        }

        return true;
    }
    
    @Internal
    public void setSelectedTab(RootObject root)
    {
        if(getRoot2PanelMap().get(root) != null)
            getTabPane().setSelectedComponent(getRoot2PanelMap().get(root));
    }
    
    @Internal
    public void populate(NotificationType type)
    {
        populate(type, false);
    }
    
    /**
     * Refreshes the active root's panel with data of the given type. When there is a root and the
     * application runs headless, nothing happens.
     */
    @Internal
    public void populate(NotificationType type, final boolean force)
    {
        final RootObject	root				= InfoWarningErrorDataBaseFactory.getActiveRootObject();

        if(root != null && RootObject.isHeadless())
            return;

        List<InfoWarningErrorNotificationData> data = getData(type);

        // Dirty flags are cleared before the up-to-date check, so they reset even when no rebuild
        // follows.
        if(type == NotificationType.ALL)
            InfoWarningErrorTools.setAllIconTypesNotDirty();
        else
            TypedNotificationDisplayer.getDefault().setDirty(type, false);

        if((!force) && isUpToDate(root, data))
            return;
            
        // A root seen for the first time gets a new panel, which is built and added as a tab. A
        // known root keeps its panel: the model is rebuilt and its tab is selected.
        if(getRoot2PanelMap().get(root) == null)
        {
            JPanel panel = makeEmptyPanel();
            populateComponent(root, data, panel);
            addPanelToTabPane(root, panel);
        }
        else
        {
            JPanel panel = getRoot2PanelMap().get(root);
            updateComponent(root, data);
            getTabPane().setSelectedComponent(panel);
        }
        updateTabPanel();
    }

    /**
     * Returns an empty list when the type is null or no database exists. ALL returns every type's
     * data; any other type returns only that type's bubble data.
     */
    @Internal
    public List<InfoWarningErrorNotificationData> getData(NotificationType type)
    {
	if(type == null)
		return Collections.emptyList();
	InfoWarningErrorDataBase db = InfoWarningErrorDataBaseFactory.getInstance();
	if(db == null)
		return Collections.emptyList();
	if(type == NotificationType.ALL)
		return db.getAllDataTypes();
	return db.getTypedBubbleData(type);
    }

    /**
     * Buckets rows by the value of the grouped column: the constant "none" when ungrouped,
     * otherwise the type, the message text or the timestamp text. The TreeMap orders groups by the
     * natural order of their keys, and rows keep their input order within a group. For example,
     * grouping messages "b", "a", "b" gives group "a" with the second row, then group "b" with the
     * first and third rows. An unknown groupType throws IllegalArgumentException.
     */
    private List<GroupingList> makeGroupingList(List<InfoWarningErrorNotificationData> bdata)
    {
        List<GroupingList> result = new ArrayList<GroupingList>();
        TreeMap<Object,List<AbstractNotificationData>> map = new TreeMap<Object,List<AbstractNotificationData>>();
        for(InfoWarningErrorNotificationData bd : bdata)
        {
            Object key;
            if(groupType.equals(NO_GROUPING))
                key = "none";
            else if(groupType.equals(TYPE_COLUMN_NAME))
                key = bd.getType();
            else if(groupType.equals(MESSAGE_COLUMN_NAME))
                key = bd.getDetailsText();
            else if(groupType.equals(TIMESTAMP_COLUMN_NAME))
                key = bd.getTimeStamp().toString();
            else
                throw new IllegalArgumentException(INVALID_GROUP_TYPE + groupType);

            List<AbstractNotificationData> list;
            if(map.get(key) == null)
            {
                list = new ArrayList<AbstractNotificationData>();
                map.put(key, list);
            }
            else
                list = map.get(key);

            // This changes the shared data objects themselves: the label becomes the type's title
            // in the flat list and empty under grouping, where the group row carries the type.
            if(groupType.equals(NO_GROUPING))
                bd.setToString(bd.getType().getTitle());
            else
                bd.setToString("");

            list.add(bd);
        }

        for(Object key : map.keySet())
        {
            GroupingList list = new GroupingList(key, map.get(key));
            result.add(list);
        }

        return result;
    }

    /**
     * Moves the grouped column's index to slot 0 and fills the remaining slots in original order.
     * Grouping by Message with names [Type, Message, Timestamp] gives {1, 0, 2}. With NO_GROUPING,
     * filling starts at slot 0 and no name matches, so the mapping becomes {0, 1, 2}. The data is
     * then repopulated, which rebuilds the model whenever the group shape changed.
     */
    private void groupByType(JXTreeTable table, String type)
    {
        groupType = type;
        int index = groupType.equals(NO_GROUPING) ? 0 : 1;
        for(int i = 0; i < getTableColumnNames().length; i ++)
        {
            String name = getTableColumnNames()[i];
            if(name.equals(groupType))
                getColumnIndex()[0] = i;
            else
                getColumnIndex()[index++] = i;
        }
        populate();
        setColumnSizes(table);
    }

    /**
     * Expands first so that rows inside collapsed groups exist as table rows and are included in
     * the selection.
     */
    private void selectAll(JXTreeTable table)
    {
        table.expandAll();
        if(table.getRowCount() > 0)
            table.setRowSelectionInterval(0, table.getRowCount() - 1);
    }

    /**
     * Calls clear on each selected data row; group rows are ignored. The table is then refreshed
     * and the current filter reapplied. A filter bean must exist for the root.
     */
    private void deleteSelectedRows(RootObject root)
    {
        JXTreeTable table = getRoot2TableMap().get(root);
        int[] rows = table.getSelectedRows();
        if(rows == null || rows.length == 0)
            return;
        for(int row : rows)
        {
            TreePath path = table.getPathForRow(row);
            if(path == null)
                continue;
            Object lastComponent = path.getLastPathComponent();
            if(lastComponent instanceof InfoWarningErrorNotificationData)
                ((InfoWarningErrorNotificationData)lastComponent).clear();
        }
        populate();
        processFilter(root, getRoot2FilterMap().get(root).getFilterField());
    }
    
    /**
     * Replaces the model with freshly grouped data and expands it. processFilter then rebuilds the
     * model again from the database cache, so the active filter still applies after a refresh.
     */
    private void updateComponent(RootObject root, List<InfoWarningErrorNotificationData> data)
    {
        JXTreeTable table = getRoot2TableMap().get(root);
        List<GroupingList> list = makeGroupingList(data);
        InfoWarningErrorTreeTableModel newModel = new InfoWarningErrorTreeTableModel(list);
        table.setTreeTableModel(newModel);
        table.expandAll();
        processFilter(root, getRoot2FilterMap().get(root).getFilterField());
        setColumnSizes(table);
    }

    /**
     * Each call flips the model's sort direction, so repeated clicks on a header toggle between
     * ascending and descending. Clicking the grouped column does nothing. Each group is sorted in
     * place, then a new model carrying the sort column and direction replaces the old one.
     */
    private void sortByType(RootObject root, String columnName)
    {
        String name = unmangleColumnName(columnName);
        
        if(name.equals(groupType)) // no sort while grouping
            return;

        JXTreeTable table = getRoot2TableMap().get(root);

        if(table == null)
            return;

        InfoWarningErrorTreeTableModel model = (InfoWarningErrorTreeTableModel)table.getTreeTableModel();
        model.flipSortDirection();
        List<GroupingList> list = model.getData();
        for(GroupingList gl : list)
            gl.sort(name, model.getSortDirection());
        
        // Widths are captured before the model swap because setting a new model recreates the
        // table columns at their default widths.
        List<Integer> sizes = saveColumnWidths(table, model);

        InfoWarningErrorTreeTableModel newModel = new InfoWarningErrorTreeTableModel(list);
        newModel.setSortColumn(name);
        newModel.setSortDirection(model.getSortDirection());
        table.setTreeTableModel(newModel);

        resetColumnWidths(table, sizes, newModel);

        table.expandAll();
    }

    /**
     * Restores widths by position; the list must have at least as many entries as the new model
     * has columns.
     */
    private void resetColumnWidths(JXTreeTable table, List<Integer> sizes, InfoWarningErrorTreeTableModel newModel)
    {
        for(int i = 0; i < newModel.getColumnCount(); i++)
            table.getColumn(i).setPreferredWidth(sizes.get(i));
    }

    /**
     * Records each column's current width in column order, for resetColumnWidths to apply after a
     * model swap.
     */
    private List<Integer> saveColumnWidths(JXTreeTable table, InfoWarningErrorTreeTableModel model)
    {
        List<Integer> sizes = new ArrayList<Integer>();
        for(int i = 0; i < model.getColumnCount(); i++)
            sizes.add(table.getColumn(i).getWidth());

        return sizes;
    }

    /**
     * Works only when grouping by type and both arguments are non-null. If a top-level group for
     * the given type exists, every row is expanded and then every other type group is collapsed,
     * leaving only the matching group open. If no group matches, the tree is left unchanged.
     */
    public void expandTreeNodeByType(NotificationType type, RootObject ro)
    {
        if(type == null || ro == null)
            return;
        if(!groupType.equals(TYPE_COLUMN_NAME))
            return;
        JXTreeTable treeTable = getRoot2TableMap().get(ro);
        TreeTableModel model = treeTable.getTreeTableModel();
        Object root = model.getRoot();
        List<TreePath> toCollapse = new ArrayList<TreePath>();
        boolean collapse = false;
        
    	for(int index = 0; index < model.getChildCount(root); index++)
    	{
            if(model.getChild(root, index) instanceof GroupingList)
            {
                GroupingList gl = (GroupingList)model.getChild(root, index);
                if(gl.getKey() instanceof NotificationType)
                {
                    if(type == gl.getKey())
                    {
                        collapse = true;
                    }
                    else
                    {
                        toCollapse.add(new TreePath(new Object[]{root, gl}));
                    }
                }
            }
    	}
     
        // Despite its name, collapse is true only when a group for the requested type was found.
        if(collapse)
        {
            treeTable.expandAll();

            for(TreePath path : toCollapse)
            {
                treeTable.collapsePath(path);
            }
        }
    }

    /**
     * Builds a root's whole view: the tree table with its header sorting and popup menu, the
     * details list, the filter row and the split pane, all added to container. The table is
     * registered in the root map before the menus, whose handlers look it up by root. Listener
     * wiring and the first filter pass run later on the event thread.
     */
    private void populateComponent(final RootObject root, List<InfoWarningErrorNotificationData> bdata, JComponent container)
    {
        InfoWarningErrorTreeTableModel ttModel = new InfoWarningErrorTreeTableModel(makeGroupingList(bdata));
        final JXTreeTable table = new JXTreeTable(ttModel)
                                  {
                                      // Tooltip shows the hovered cell's value as text. It is
                                      // empty when the mouse is over no row, and null, which means
                                      // no tooltip, when the lookup throws.
                                      @Override
                                      public String getToolTipText(MouseEvent e)
                                      {
                                          String tip = null;
                                          Point p = e.getPoint();
                                          int row = rowAtPoint(p);
                                          if(row == -1)
                                              return "";
                                          int modelRow = convertRowIndexToModel(row);
                                          int column = columnAtPoint(p);
                                          try
                                          {
                                              tip = getValueAt(modelRow, column).toString();
                                          }
                                          catch(Exception e1)
                                          {
                                              //catch null pointer exception if mouse is over an empty line
                                          }

                                          return tip;
                                      }
                                  };
        // Header dragging is disabled, so view column positions stay in model order; width saving
        // and restoring pair the two by position.
        table.getTableHeader().setReorderingAllowed(false);
        // A header click sorts by that column's name and flips the direction each time.
        table.getTableHeader().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                int col = table.columnAtPoint(e.getPoint());
                String name = table.getColumnName(col);
                sortByType(root, name);
            }
        });

        getRoot2TableMap().put(root, table);

        JPopupMenu popup = new JPopupMenu();
        final JMenuItem selectAll = new JMenuItem(SELECT_ALL);
        selectAll.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                selectAll(table);
            }
        });
        popup.add(selectAll);
        final JMenuItem selectNone = new JMenuItem(SELECT_NONE);
        selectNone.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                table.clearSelection();
            }
        });
        popup.add(selectNone);
               
        JMenuItem expandAll = new JMenuItem(EXPAND_ALL);
        expandAll.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                table.expandAll();
            }
        });
        popup.add(expandAll);

        JMenuItem collapseAll = new JMenuItem(COLLAPSE_ALL);
        collapseAll.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                table.collapseAll();
            }
        });
        popup.add(collapseAll);

        final JMenuItem delete = new JMenuItem(DELETE);
        delete.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                deleteSelectedRows(root);
            }
        });
        popup.add(delete);

        final JMenu groupBy = new JMenu(GROUP_BY);
        popup.add(groupBy);
        // One submenu entry per column name, followed by a None entry for a flat list.
        for(final String name : getTableColumnNames())
        {
            JMenuItem groupSubMenuItem = new JMenuItem(name);
            groupSubMenuItem.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent arg0)
                {
                    groupByType(table, name);
                }
            });
            groupBy.add(groupSubMenuItem);
        }
        JMenuItem noGroupingSubMenuItem = new JMenuItem(NO_GROUPING);
        noGroupingSubMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                groupByType(table, NO_GROUPING);
            }
        });
        groupBy.add(noGroupingSubMenuItem);

        final JMenu sortBy = new JMenu(SORT_BY);
        popup.add(sortBy);
        for(final String name : getTableColumnNames())
        {
            JMenuItem sortSubMenuItem = new JMenuItem(name);
            sortSubMenuItem.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent arg0)
                {
                    sortByType(root, name);
                }
            });
            sortBy.add(sortSubMenuItem);
        }

        // Starts disabled; the popup listener enables it only when exactly one row is selected.
        final JMenuItem findInOutput = new JMenuItem(FIND_IN_OUTPUT);
        popup.add(findInOutput);

        final JList<String> detailsArea = new JList<String>(new DefaultListModel<String>());
        detailsArea.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        detailsArea.setCellRenderer(new DetailsRenderer());
        detailsArea.addMouseMotionListener(new DetailsMouseMotionListener());
        detailsArea.setBackground(getBackground());

        findInOutput.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                // Selects the root server's output tab by name, then reads the text of whatever
                // tab the IO window reports as selected.
                InputOutput inputOutput = IOProvider.getDefault().getIO(root.getServer().getOutputName(), false);
                inputOutput.select();
                requestActive();
                IOWindow.IOWindowImpl iow = IOWindow.IOWindowImpl.getDefault();
                AbstractOutputTab tab = (AbstractOutputTab)iow.getSelectedTab();
                if(tab != null)
                {
                    AbstractOutputPane pane = tab.getOutputPane();
                    if(pane != null)
                    {
                        if(pane != null)
                        {
                            JTextComponent tComp = pane.getTextView();
                            String text = null;

                            try
                            {
                                text = tComp.getText();
                            }
                            catch(Throwable t)
                            {
                                logger.log(Level.SEVERE,t.getLocalizedMessage(), t);
                                return;
                            }
                                
                            if(text != null)
                            {
                                int row = table.getSelectedRow();
                                InfoWarningErrorNotificationData data = null;
                                TreePath path = table.getPathForRow(row);
                                if(path != null)
                                {
                                    Object lastComponent = path.getLastPathComponent();
                                    if(lastComponent instanceof InfoWarningErrorNotificationData)
                                        data = (InfoWarningErrorNotificationData)lastComponent;
                                }

                                if(data != null)
                                {
                                    // Selects the first occurrence of the row's message in the
                                    // output text. If the message is absent, a bubble near the
                                    // mouse says so.
                                    if(text.indexOf(data.getDetailsText()) != -1)
                                    {
                                        int start = text.indexOf(data.getDetailsText());
                                        int end = start + data.getDetailsText().length();
                                        tComp.setSelectionStart(start);
                                        tComp.setSelectionEnd(end);
                                        iow.requestActive();
                                    }
                                    else
                                    {
                                        InfoWarningErrorTools.showBubbleAtMouseLocation(table, TEXT_NOT_FOUND_IN_OUTPUT_WINDOW);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        findInOutput.setEnabled(false);

        final JMenuItem exportToCsv = new JMenuItem(EXPORT);
        popup.add(exportToCsv);
        // Writes a header line of column names, then one line per selected data row; group rows
        // are skipped. Cancelling the chooser, declining the overwrite prompt or a model without
        // columns ends the export before any file is opened.
        exportToCsv.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                OutputStreamWriter osw = null;
                try
                {
                    final JFileChooser fc = new StarFileSaveChooser(null, null, lastCsvFile, null);
                    FileNameExtensionFilter xmlFilter = new FileNameExtensionFilter("csv files (*.csv)", "csv");
                    fc.addChoosableFileFilter(xmlFilter);
                    fc.setFileFilter(xmlFilter);

                    int result = fc.showSaveDialog(InfoWarningErrorTreeTableTab.this);
                    if(result != JFileChooser.APPROVE_OPTION)
                        return;
                    lastCsvFile = fc.getSelectedFile();
                    // The suffix test is case-sensitive, so "report" becomes "report.csv" and
                    // "report.CSV" becomes "report.CSV.csv".
                    if(!lastCsvFile.getName().endsWith(CSV_EXTENSION))
                    {
                        lastCsvFile = new File(lastCsvFile.getAbsolutePath().trim()+ CSV_EXTENSION);
                    }
                    if(lastCsvFile.exists())
                    {
                        boolean ok = NeoGui.showYesNoDialog(CSV_FILE_EXISTS,
                                                            String.format(OVERWRITE_FMT, lastCsvFile.getName()),
                                                            null);
                        if(!ok)
                        {
                            return;
                        }
                    }

                    InfoWarningErrorTreeTableModel model = (InfoWarningErrorTreeTableModel)table.getTreeTableModel();

                    if(model.getColumnCount() == 0)
                        return;

                    // The file is written as UTF-8 and any existing content is replaced.
                    osw = new OutputStreamWriter(new FileOutputStream(lastCsvFile), DEFAULT_ENCODING);
                    for(int i = 0; i < model.getColumnCount(); i++)
                    {
                        if(i == model.getColumnCount() - 1)
                            osw.write(model.getColumnName(i) + LF);
                        else
                            osw.write(model.getColumnName(i) + InfoWarningErrorTreeTableTab.CSV_SEPARATOR);
                    }

                    for(int row : table.getSelectedRows())
                    {
                        InfoWarningErrorNotificationData bd = null;
                        TreePath path = table.getPathForRow(row);
                        if(path != null)
                        {
                            Object lastComponent = path.getLastPathComponent();
                            if(lastComponent instanceof InfoWarningErrorNotificationData)
                            {
                                bd = (InfoWarningErrorNotificationData)lastComponent;
                            }
                        }

                        if(bd != null)
                        {
                            for(int i = 0; i < model.getColumnCount(); i ++)
                            {
                                Object column = model.getValueAt(bd, i);

                                if(column == null)
                                {
                                    if(i == model.getColumnCount() - 1)
                                        osw.write(NO_DATA + LF);
                                    else
                                        osw.write(NO_DATA + InfoWarningErrorTreeTableTab.CSV_SEPARATOR);
                                }
                                else
                                {
                                    String s = column.toString();
                                    // Strips the link wrapper, so the literal "<html><U><FONT
                                    // COLOR=\"blue\">abc</FONT></U></html>" is exported as abc.
                                    if(s.startsWith(HTML_UNDERLINE_BLUE))
                                        s = s.substring(HTML_UNDERLINE_BLUE.length());
                                    if(s.endsWith(NOT_HTML_UNDERLINE_BLUE))
                                        s = s.substring(0, s.indexOf(NOT_HTML_UNDERLINE_BLUE));
                                    // A value containing a comma or a double quote is wrapped in
                                    // double quotes, with inner quotes doubled, so it stays a
                                    // single field.
                                    if(s.indexOf(InfoWarningErrorTreeTableTab.CSV_SEPARATOR) != -1 || s.indexOf(InfoWarningErrorTreeTableTab.DOUBLE_QUOTE) != -1)
                                        s = InfoWarningErrorTreeTableTab.DOUBLE_QUOTE + s.replace(InfoWarningErrorTreeTableTab.DOUBLE_QUOTE, InfoWarningErrorTreeTableTab.DOUBLE_QUOTE + InfoWarningErrorTreeTableTab.DOUBLE_QUOTE) + InfoWarningErrorTreeTableTab.DOUBLE_QUOTE;

                                    if(i == model.getColumnCount() - 1)
                                        osw.write(s + LF);
                                    else
                                        osw.write(s + InfoWarningErrorTreeTableTab.CSV_SEPARATOR);
                                }
                            }
                        }
                    }
                    // Reached only after every row has been written. Any exception skips this
                    // message and is logged instead.
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                        lastCsvFile.getName() + EXPORTED_SUCCESSFULLY,
                        NotifyDescriptor.INFORMATION_MESSAGE));
                }
                catch(Exception ex1)
                {
                    logger.log(Level.SEVERE, ex1.getMessage(), ex1);
                }
                finally
                {
                    // The writer is always closed; an error on close is ignored.
                    if(osw != null)
                    {
                        try
                        {
                            osw.close();
                        }
                        catch(IOException ex1)
                        {
                        }
                    }
                }
            }
        });

        // Menu item states are recomputed each time the popup opens, from the current selection
        // count.
        popup.addPopupMenuListener(new PopupMenuListener()
        {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                selectAll.setEnabled(table.getSelectedRows().length < table.getRowCount());
                selectNone.setEnabled(table.getSelectedRows().length > 0);
                delete.setEnabled(table.getSelectedRows().length > 0);
                exportToCsv.setEnabled(table.getSelectedRows().length > 0);
                findInOutput.setEnabled(table.getSelectedRows().length == 1);
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e)
            {
            }
        });

        table.setComponentPopupMenu(popup);
        // The hidden root makes the groups, or the rows in a flat list, appear as top-level nodes.
        table.setRootVisible(false);
        table.setRowSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The tree column uses TreeNodeRenderer. Cells whose column class is NotificationType or
        // String use TreeTableCellRenderer, which draws type icons and filter highlights.
        table.setTreeCellRenderer(new TreeNodeRenderer(root));
        table.setDefaultRenderer(NotificationType.class, new TreeTableCellRenderer(root));
        table.setDefaultRenderer(String.class, new TreeTableCellRenderer(root));
        // This renderer is registered only if the table is created while ungrouped.
        if(groupType.equals(NO_GROUPING))
            table.setDefaultRenderer(AbstractNotificationData.class, new TreeTableCellRenderer(root));
        table.setFillsViewportHeight(true);
        final JLabel filterResultLabel = new JLabel();

        filterType = new JComboBox(new String[] { FILTER_ALL, FILTER_MESSAGES, FILTER_TIMESTAMPS });
        final FilterField filterField = new FilterField(root, table, filterResultLabel);
        // Submitting the filter field reruns the filter for this root.
        filterField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                processFilter(root, filterField);
            }
        });

        // Changing the filter type fires the field's action listeners with a null event, rerunning
        // the filter. Column widths are preserved across the model swap.
        filterType.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                InfoWarningErrorTreeTableModel model = (InfoWarningErrorTreeTableModel)filterField.getTable().getTreeTableModel();
                List<Integer> sizes = saveColumnWidths(filterField.getTable(), model);

                for(ActionListener al : filterField.getActionListeners())
                {
                    al.actionPerformed(null);
                }

                resetColumnWidths(filterField.getTable(), sizes, model);
            }
        });

        // When the root already had a filter bean, for example because its panel is being rebuilt,
        // the old filter text is carried into the new field and applied if it is not blank.
        if(getRoot2FilterMap().get(root) != null)
        {
            String filterString = getRoot2FilterMap().get(root).getFilterField().getText();
            getRoot2FilterMap().put(root,new FilterBean(filterType, filterField));
            filterField.setText(filterString);
            if(filterString.trim().length() > 0)
                processFilter(root, filterField);
        }
        else
            getRoot2FilterMap().put(root, new FilterBean(filterType, filterField));

        setColumnSizes(table);

        List<List<? extends Component>> components = null;
        // The table is in the top pane and the details list in the bottom one; a resize weight of
        // 0.8 gives the table 80% of any extra height.
        final JSplitPane splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), new JScrollPane(detailsArea));
        splitPanel.setResizeWeight(.8);
        splitPanel.setOneTouchExpandable(false);

        final JScrollPane detailsScroll = (JScrollPane)splitPanel.getBottomComponent();
        // With no horizontal scrolling, DetailsRenderer wraps text to the viewport width instead.
        detailsScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        final JScrollPane tableScroll = (JScrollPane)splitPanel.getTopComponent();
        tableScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tableScroll.getViewport().setBackground(table.getBackground());
        JPanel filter = new JPanel();
        components = new ArrayList<List<? extends Component>>();
        components.add(Arrays.asList(new JComponent[]{new JLabel(FILTER_BY), filterType, filterField, filterResultLabel}));
        NeoGui.applyGroupLayoutTo(filter, components, 6, 0, Arrays.asList(0, 1, 3, 4));
        filter.setBorder(NeoGui.createSpacedBorder(6));
        container.setLayout(new BorderLayout());
        container.add(NeoGui.createCenteredHorizontalBoxPanel(filter), BorderLayout.NORTH);
        container.add(splitPanel, BorderLayout.CENTER);
        // Rebuilding the details model on resize makes the list re-measure wrapped entries at the
        // new width.
        container.addComponentListener(new ResizeListener(detailsArea));

        // Deferred until after the panel has been built and added, so the divider is positioned
        // against a laid-out split pane.
        EdtUtils.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                processFilter(root, filterField);
                table.expandAll();
                // The divider starts at 75% or at the position last stored for this root. The
                // listener is added afterwards, so only later user moves are recorded.
                if(getRoot2DividerMap().get(root) == null)
                    splitPanel.setDividerLocation(.75);
                else
                    splitPanel.setDividerLocation(getRoot2DividerMap().get(root));
                splitPanel.addPropertyChangeListener(new PropertyChangeListener()
                {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if(evt.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY))
                        {
                            JSplitPane jsp = (JSplitPane)evt.getSource();
                            getRoot2DividerMap().put(root, jsp.getDividerLocation());
                        }
                    }
                });
                // Table selection fills the details list; clicking a details entry runs that row's
                // action.
                table.getSelectionModel().addListSelectionListener(new RowListener(root, detailsArea));
                detailsArea.getSelectionModel().addListSelectionListener(new DetailsListener(root, detailsArea));
                // On key release, Delete removes the selected rows and Ctrl+A expands the tree and
                // selects every row.
                table.addKeyListener(new KeyListener()
                {
                    @Override
                    public void keyPressed(KeyEvent e)
                    {
                    }

                    @Override
                    public void keyReleased(KeyEvent e)
                    {
                        if(e.getKeyCode() == KeyEvent.VK_DELETE)
                            deleteSelectedRows(root);
                        else if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_A)
                            selectAll(table);
                    }

                    @Override
                    public void keyTyped(KeyEvent e)
                    {
                    }
                });
                table.requestFocusInWindow();
                // The table's current size becomes its minimum, which the split pane honours when
                // the divider is moved.
                table.setMinimumSize(table.getSize());
            }
        });
    }

    @Internal
    public void setColumnSizes(JXTreeTable table)
    {
        // Widths are applied by column name, so the n-th name gets the n-th configured width.
        String[] columnNames = columnNames(table);
        int[] columnWidths = columnWidths();
        for(int i = 0; i < columnNames.length; i++)
        {
            table.getColumn(columnNames[i]).setPreferredWidth(columnWidths[i]);
        }
    }

    /**
     * Rebuilds a root's table from the database's cached rows, keeping those that match the filter
     * text; it does nothing until the root has both a table and a filter bean. Matching is a
     * case-insensitive substring test against the message, the timestamp text, or both, depending
     * on the combo box. For example, with "mesh" and All, a row whose message is "Mesh failed" is
     * kept. Blank text keeps every non-null row.
     */
    @Override
    protected void processFilter(RootObject root, FilterField filterField)
    {
        if(getRoot2TableMap().get(root) == null || getRoot2FilterMap().get(root) == null)
            return;

        InfoWarningErrorDataBase db = InfoWarningErrorDataBaseFactory.getInstance(root);
        List<InfoWarningErrorNotificationData> rows = db.getCachedData();
        List<InfoWarningErrorNotificationData> visibleRows = new ArrayList<InfoWarningErrorNotificationData>();

        // Stored in the shared field so that both renderers highlight the same text.
        messageFilter = filterField.getText();

        for(InfoWarningErrorNotificationData bd : rows)
        {
            if(bd == null)
                continue;

            if(messageFilter.trim().length() == 0)
            {
                visibleRows.add(bd);
                continue;
            }

            String type = (String)getRoot2FilterMap().get(root).getFilterType().getSelectedItem();
            String message = null;
            if(type.equals(FILTER_MESSAGES) || type.equals(FILTER_ALL))
                message = bd.getDetailsText().toLowerCase();
            if(message != null && message.indexOf(messageFilter.toLowerCase()) != -1)
            {
                visibleRows.add(bd);
                continue;
            }

            message = null;
            if(type.equals(FILTER_TIMESTAMPS) || type.equals(FILTER_ALL))
                message = bd.getTimeStamp().toString().toLowerCase();
            if(message != null && message.indexOf(messageFilter.toLowerCase()) != -1)
            {
                visibleRows.add(bd);
                continue;
            }
        }
        InfoWarningErrorTreeTableModel model = (InfoWarningErrorTreeTableModel)filterField.getTable().getTreeTableModel();
        List<Integer> sizes = saveColumnWidths(filterField.getTable(), model);
        List<GroupingList> groupings = makeGroupingList(visibleRows);
        InfoWarningErrorTreeTableModel newModel = new InfoWarningErrorTreeTableModel(groupings);
        filterField.getTable().setTreeTableModel(newModel);
        filterField.getTable().expandAll();
        // The result label receives the visible count and the size of the cached list.
        updateFilterComponents(filterField, filterField.getFilterResultLabel(), visibleRows.size(), rows.size());
        resetColumnWidths(filterField.getTable(), sizes, newModel);
    }

    @Override
    protected Comparator makeComparator(String columnName, int sortDirection)
    {
        return new GroupingComparator(columnName, sortDirection);
    }

    /**
     * Orders two data rows by the text of one column, multiplied by sortDirection, so a negative
     * direction reverses the order. For example, "a" against "b" compares negative, and with
     * direction -1 the result is positive, placing "b" first. It returns 0 for the grouped column,
     * for null rows, for an unknown column and for null texts. Timestamps are compared by their
     * text, not by their time value.
     */
    private class GroupingComparator implements Comparator
    {
        private final String columnName;
        private final int sortDirection;

        public GroupingComparator(String columnName, int sortDirection)
        {
            this.columnName = columnName;
            this.sortDirection = sortDirection;
        }

        @Override
        public int compare(Object arg0, Object arg1)
        {
            if(columnName.equals(groupType))
                return 0;
            if(arg0 == null || arg1 == null)
                return 0;
            InfoWarningErrorNotificationData data1 = (InfoWarningErrorNotificationData)arg0;
            InfoWarningErrorNotificationData data2 = (InfoWarningErrorNotificationData)arg1;

            String string1 = null;
            String string2 = null;
            if(columnName.equals(TYPE_COLUMN_NAME))
            {
                string1 = data1.getType().toString();
                string2 = data2.getType().toString();
            }
            else if(columnName.equals(MESSAGE_COLUMN_NAME))
            {
                string1 = data1.getDetailsText();
                string2 = data2.getDetailsText();
            }
            else if(columnName.equals(TIMESTAMP_COLUMN_NAME))
            {
                string1 = data1.getTimeStamp().toString();
                string2 = data2.getTimeStamp().toString();
            }
            if(string1 == null || string2 == null)
                return 0;

            return sortDirection * string1.compareTo(string2);
        }
    }
    
    /**
     * Tree model over grouped rows. Under NO_GROUPING it presents a flat tree in which the root's
     * children are the raw data list and every other node is a leaf; otherwise the superclass's
     * grouped structure is used.
     */
    private class InfoWarningErrorTreeTableModel extends AbstractTreeTableTopComponentModel
    {
        /**
         * Read through getRawData once the superclass constructor has run, so it reflects the data
         * this model was built from.
         */
        final List<AbstractNotificationData> raw = getRawData();
        
        public InfoWarningErrorTreeTableModel(List<GroupingList> data)
        {
            super(data);
        }

        @Override
        public Class<?> getColumnClass(int column)
        {
            // NotificationType is reported only for the type column, and only when that column is
            // not the grouped tree column at index 0. Every other column reports String.
            if((column == 0 && !groupType.equals(NO_GROUPING)) || column != typeColumn())
                return String.class;

            return NotificationType.class;
        }

        @Override
        public int getIndexOfChild(Object parent, Object child)
        {
            if(groupType.equals(NO_GROUPING))
            {
                if(parent == getRoot())
                    return raw.indexOf(child);
                else
                    return -1;
            }
            return super.getIndexOfChild(parent, child);
        }

        @Override
        public boolean isLeaf(Object node)
        {
            if(groupType.equals(NO_GROUPING))
                return node != getRoot();
                
            return super.isLeaf(node);
        }

        @Override
        public Object getChild(Object parent, int index)
        {
            if(groupType.equals(NO_GROUPING))
            {
                if(parent == getRoot())
                    return raw.get(index);
                else
                    return null;
            }
            
            return super.getChild(parent, index);
        }

        @Override
        public int getChildCount(Object parent)
        {
            if(groupType.equals(NO_GROUPING))
            {
                if(parent == getRoot())
                    return raw.size();
                else
                    return 0;
            }
            
            return super.getChildCount(parent);
        }

        /**
         * A group row shows its key in column 0 and nothing elsewhere. A data row shows its type,
         * message or timestamp text in whichever view column the current mapping assigns. Anything
         * else renders blank.
         */
        @Override
        public Object getValueAt(Object node, int column)
        {
            if(node instanceof GroupingList)
            {
                if(column == 0)
                {
                    GroupingList list = (GroupingList)node;
                    return list.getKey();
                }
            }
            else if(node instanceof InfoWarningErrorNotificationData)
            {
                InfoWarningErrorNotificationData bd = (InfoWarningErrorNotificationData)node;
                if(column == typeColumn())
                    return bd.getType();
                else if(column == messageColumn())
                    return bd.getDetailsText();
                else if(column == timeStampColumn())
                    return bd.getTimeStamp().toString();
            }
            return null;
        }
    }

    /**
     * Renders the tree column. A group keyed by a type shows that type's icon, a row in the flat
     * list shows its own type icon, and any other node shows no icon. When filtering is active and
     * the tree column holds the matched message or timestamp, the label text is replaced by a
     * highlighted version.
     */
    private class TreeNodeRenderer extends DefaultTreeCellRenderer
    {
        private RootObject root;

        public TreeNodeRenderer(RootObject root)
        {
            this.root = root;
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            if(value instanceof GroupingList)
            {
                GroupingList list = (GroupingList)value;
                Object key = list.getKey();
                if(key instanceof NotificationType)
                {
                    NotificationType type = (NotificationType)key;
                    Icon icon = type.getIcon();
                    setIcon(icon);
                }
            }
            else if(groupType.equals(NO_GROUPING) && value instanceof AbstractNotificationData)
            {
                AbstractNotificationData and = (AbstractNotificationData)value;
                NotificationType type = and.getType();
                setIcon(type.getIcon());
            }
            else
                setIcon(null);

            if(messageFilter != null && messageFilter.trim().length() > 0)
            {
                if(value instanceof InfoWarningErrorNotificationData)
                {
                    String type = (String)getRoot2FilterMap().get(root).getFilterType().getSelectedItem();
                    if(((type.equals(FILTER_MESSAGES) || type.equals(FILTER_ALL)) && 0 == messageColumn()) ||
                       ((type.equals(FILTER_TIMESTAMPS) || type.equals(FILTER_ALL)) && 0 == timeStampColumn()))
                    {
                        InfoWarningErrorNotificationData data = (InfoWarningErrorNotificationData)value;
                        String text = null;
                        if(0 == messageColumn())
                            text = data.getDetailsText();
                        else if(0 == timeStampColumn())
                            text = data.getTimeStamp().toString();

                        if(text != null)
                        {
                            if(text.startsWith(HTML_UNDERLINE_BLUE))
                                text = text.substring(HTML_UNDERLINE_BLUE.length());
                            if(text.endsWith(NOT_HTML_UNDERLINE_BLUE))
                                text = text.substring(0, text.indexOf(NOT_HTML_UNDERLINE_BLUE));

                            // Highlighting applies only when the stripped text contains the filter
                            // text, ignoring case.
                            int start = text.toLowerCase().indexOf(messageFilter.toLowerCase());
                            if(start != -1)
                                setText( makeHighlightComponent(root, null, text).getText());
                        }
                    }
                }
            }

            return c;
        }
    }

    /**
     * Renders non-tree cells, drawing a type's icon for NotificationType values. String cells in
     * the message or timestamp column that contain the filter text get highlighted text. The
     * superclass call runs first because it sets the label text from the value, and that text is
     * then overwritten.
     */
    private class TreeTableCellRenderer extends DefaultTableCellRenderer
    {
        private RootObject root;
        
        public TreeTableCellRenderer(RootObject root)
        {
            this.root = root;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            if(value instanceof NotificationType)
            {
                NotificationType type = (NotificationType)value;
                setIcon(type.getIcon());
            }
            else
                setIcon(null);

            if(messageFilter != null && messageFilter.trim().length() > 0)
            {
                if(value instanceof String)
                {
                    String type = (String)getRoot2FilterMap().get(root).getFilterType().getSelectedItem();
                    if(((type.equals(FILTER_MESSAGES) || type.equals(FILTER_ALL)) && column == messageColumn()) ||
                        ((type.equals(FILTER_TIMESTAMPS) || type.equals(FILTER_ALL)) && column == timeStampColumn()))
                    {
                        String text = value.toString();
                            if(text.startsWith(HTML_UNDERLINE_BLUE))
                            text = text.substring(HTML_UNDERLINE_BLUE.length());
                            if(text.endsWith(NOT_HTML_UNDERLINE_BLUE))
                            text = text.substring(0, text.indexOf(NOT_HTML_UNDERLINE_BLUE));

                        int start = text.toLowerCase().indexOf(messageFilter.toLowerCase());
                        if(start != -1)
                        {
                            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                            setText( makeHighlightComponent(root, null, text).getText());
                            return c;
                        }
                    }
                }
            }

            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

    /**
     * Runs the clicked details entry's action listener with a null event, then clears the
     * selection. Clearing lets the same entry fire again on the next click; the second event it
     * triggers sees index -1 and returns.
     */
    private class DetailsListener implements ListSelectionListener
    {
        private final RootObject root;
        private final JList<String> details;
        
        public DetailsListener(RootObject root, JList<String> details)
        {
            this.root = root;
            this.details = details;
        }

        @Override
        public void valueChanged(ListSelectionEvent e)
        {
            int row = details.getSelectedIndex();
            if(row == -1)
                return;
            Map<Integer, InfoWarningErrorNotificationData> map = root2DetailsMap.get(root);
            if(map == null || map.get(row) == null)
                return;
            InfoWarningErrorNotificationData data = map.get(row);
            if(data != null && data.getActionListener() != null)
            {
                data.getActionListener().actionPerformed(null);
            }
            details.clearSelection();
        }
    }

	/**
	 * Rebuilds the details list from the selected data rows, skipping group rows and adjusting
	 * events. Keys in the index map count only added rows, so they match list positions.
	 */
	private class RowListener implements ListSelectionListener
	{
		private static final String CLASS = "class ";
		private final RootObject ro;
		private final JList<String> details;

		public RowListener(RootObject ro, JList<String> details)
		{
			this.ro = ro;
			this.details = details;
		}

		@Override
		public void valueChanged(final ListSelectionEvent event)
		{
			if(event.getValueIsAdjusting())
				return;
			final JXTreeTable table = getRoot2TableMap().get(ro);
			DefaultListModel<String> detailsModel = new DefaultListModel<>();
			Map<Integer,InfoWarningErrorNotificationData> map = new HashMap<>();
			root2DetailsMap.put(ro, map);
			int index = 0;
			List<InfoWarningErrorNotificationData> selectedData = new ArrayList<>();
			for(int row : table.getSelectedRows())
			{
				InfoWarningErrorNotificationData bd = null;
				TreePath path = table.getPathForRow(row);
				if(path != null)
				{
					Object lastComponent = path.getLastPathComponent();
					if(lastComponent instanceof InfoWarningErrorNotificationData)
						bd = (InfoWarningErrorNotificationData)lastComponent;
				}
				if(bd != null)
				{
					selectedData.add(bd);
					if(bd != null)
					{
						map.put(index++, bd);
						if(bd.getActionListener() == null)
						{
							detailsModel.addElement(bd.getDetailsText());
						}
						else
							detailsModel.addElement(LINK_INDICATOR + bd.getDetailsText());
					}
				}
			}
			// The trailing empty entry has no map key, so clicking it does nothing.
			detailsModel.addElement("");
			details.setModel(detailsModel);
			// Only a single selected row highlights its source node.
			if(selectedData.size() == 1)
			{
				highlightSource(selectedData);
			}
		}

		/**
		 * Strips a leading "class " from each row's source name, collects matching nodes in the
		 * root's object view, then highlights them and repaints the table.
		 */
		private void highlightSource(List<InfoWarningErrorNotificationData> list)
		{
			if(list == null || list.isEmpty())
				return;

			List<Node> nodeList = new ArrayList<Node>();
			RootObjectView view = RootProcessNodeManager.getSingleton().getRootProcessNode(ro).getRootObjectView();

			for(InfoWarningErrorNotificationData bd : list)
			{
				if(bd == null)
					continue;

				ClientServerObject sourceInstance = bd.getSourceInstance();
				String sourceName = bd.getSource();
				if(sourceName.startsWith(CLASS))
					sourceName = sourceName.substring(CLASS.length());
				InfoWarningErrorTreeTableTab.super.addNodeForClass(ro, sourceName, sourceInstance, nodeList, view);
			}

			if(nodeList.size() > 0)
			{
				InfoWarningErrorTreeTableTab.super.highlightNodes(view, nodeList);
				(getRoot2TableMap().get(ro)).repaint();
			}
		}
	}

    /**
     * Shows a hand cursor over details entries that start with the link prefix. Because
     * locationToIndex snaps to the nearest cell, points below the entries land on the trailing
     * empty entry and get the default cursor; -1 occurs only for an empty list.
     */
    private class DetailsMouseMotionListener implements MouseMotionListener
    {
        @Override
        public void mouseDragged(MouseEvent evt)
        {
            updateCursor(evt);
        }

        @Override
        public void mouseMoved(MouseEvent evt)
        {
            updateCursor(evt);
        }

        private void updateCursor(MouseEvent evt)
        {
            @SuppressWarnings("unchecked")
			JList<String> list = (JList<String>)evt.getSource();
            int index = list.locationToIndex(evt.getPoint());
            if(index == -1)
            {
                list.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            else
            {
                Object element = list.getModel().getElementAt(index);
                if(element != null)
                {
                    String text = element.toString();
                    if(text.startsWith(LINK_INDICATOR))
                    {
                        list.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }
                    else
                    {
                        list.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }
                else
                    list.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Each cell is a new wrapping JTextArea. Giving it the viewport's width and a very large
     * height lets its preferred height reflect the wrapped line count, so long messages get taller
     * cells.
     */
    private class DetailsRenderer implements ListCellRenderer<String>
    {
    	@Override
        public Component getListCellRendererComponent(JList list, String value, int index, boolean isSelected, boolean hasFocus)
        {
            JTextArea textArea = new JTextArea();

            textArea.setBackground(list.getBackground());
            textArea.setLineWrap(true);

            int width = list.getParent().getWidth();
            if(width > 0)
            {
                textArea.setSize(width, Short.MAX_VALUE);
            }

            if(value.startsWith(LINK_INDICATOR))
            {
                // Link entries drop the prefix and are drawn in blue with an underlined font
                // derived from the default font.
                textArea.setText(value.substring(LINK_INDICATOR.length()));
                textArea.setForeground(Color.BLUE);

                Font font = textArea.getFont();
                Map<? extends Attribute, ?> attributes = font.getAttributes();
                @SuppressWarnings("unchecked")
                Map<Attribute, Object> fontAttributes = (Map<Attribute,Object>)attributes;
                fontAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                textArea.setFont(font.deriveFont(fontAttributes));
            }
            else
                textArea.setText(value);

            return textArea;
        }
    }

    /**
     * Copies the details entries into a new model and installs it. Setting a model makes JList
     * drop its cached cell sizes, so rows are re-measured at the new width.
     */
    private class ResizeListener extends ComponentAdapter
    {
        private final JList list;

        public ResizeListener(JList list)
        {
            this.list = list;
        }

        @Override
        public void componentResized(ComponentEvent evt)
        {
            @SuppressWarnings("unchecked")
			DefaultListModel<String> detailsModel = (DefaultListModel<String>)list.getModel();
            DefaultListModel<String> newModel = new DefaultListModel<>();
            @SuppressWarnings("unchecked")
			Enumeration<String> e = detailsModel.elements();
            while(e.hasMoreElements())
            {
                newModel.addElement(e.nextElement());
            }
            list.setModel(newModel);
        }
    }

    /**
     * User-visible texts fetched from Localizer by key; each annotation shows the wording.
     */
    @StarField(" exported successfully.")
    private final String EXPORTED_SUCCESSFULLY = Localizer.getField("EXPORTED_SUCCESSFULLY");

    @StarField("File Exists")
    private final String CSV_FILE_EXISTS = Localizer.getField("CSV_FILE_EXISTS");

    @StarField("The csv file '%s' already exists.\n\nOverwrite?")
    private final String OVERWRITE_FMT = Localizer.getField("OVERWRITE_FMT");

    @StarField("Export Selected Rows...")
    private static final String EXPORT = Localizer.getField("EXPORT");

    @StarField("Expand All")
    private static final String EXPAND_ALL = Localizer.getField("EXPAND_ALL");

    @StarField("Collapse All")
    private static final String COLLAPSE_ALL = Localizer.getField("COLLAPSE_ALL");

    @StarField("Select All")
    private static final String SELECT_ALL = Localizer.getField("SELECT_ALL");

    @StarField("Select None")
    private static final String SELECT_NONE = Localizer.getField("SELECT_NONE");

    @StarField("Delete")
    private static final String DELETE = Localizer.getField("DELETE");

    @StarField("Group By")
    private static final String GROUP_BY = Localizer.getField("GROUP_BY");

    @StarField("Sort By")
    private static final String SORT_BY = Localizer.getField("SORT_BY");

    @StarField("Find In Output Window")
    private static final String FIND_IN_OUTPUT = Localizer.getField("FIND_IN_OUTPUT");

    @StarField("Text not found in output window.")
    private static final String TEXT_NOT_FOUND_IN_OUTPUT_WINDOW = Localizer.getField("TEXT_NOT_FOUND_IN_OUTPUT_WINDOW");

    /**
     * Prefix of the exception message makeGroupingList throws for an unknown group type.
     */
    @StarField("Invalid group type ")
    private static final String INVALID_GROUP_TYPE = Localizer.getField("INVALID_GROUP_TYPE");

    /**
     * Both the label of the "no grouping" menu entry and the sentinel value of groupType, compared
     * with equals.
     */
    @StarField("None")
    private static final String NO_GROUPING = Localizer.getField("NO_GROUPING");

    /**
     * The column names also serve as group types, sort keys and popup menu labels.
     */
    @StarField("Type")
    private static final String TYPE_COLUMN_NAME = Localizer.getField("TYPE_COLUMN_NAME");

    @StarField("Timestamp")
    private static final String TIMESTAMP_COLUMN_NAME = Localizer.getField("TIMESTAMP_COLUMN_NAME");

    @StarField("Message")
    private static final String MESSAGE_COLUMN_NAME = Localizer.getField("MESSAGE_COLUMN_NAME");

    @StarField("Filter by")
    private static final String FILTER_BY = Localizer.getField("FILTER_BY");
}
