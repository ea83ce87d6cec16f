/*
 * Provides the common machinery for notification tabs that show one tab per root object, each
 * holding a tree table of grouped notification rows and a text filter. Per-root maps record each
 * tab's panel, table, saved groupings, filter controls and divider position, and subclasses fill
 * them through the protected getters. Subclasses must set the tab pane, card layout, column index
 * and the column name and width arrays before the column helpers or updateTabPanel run. Filter
 * typing is routed to the subclass's processFilter, and selecting a tab asks the matching root's
 * process node to become active.
 */
package star.common.ui;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoFormattedTextField;
import star.base.query.FromQuerySelectorDescriptor;
import star.base.query.Query;
import star.base.query.QueryPredicate;
import star.base.query.TypeOperator;
import star.base.query.TypePredicate;
import star.common.RootObject;
import star.coremodule.objectselector.FilterModelSupport;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorItemCollection;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.RootObjectView;
import star.locale.Localizer;
import star.locale.annotation.StarField;

// abstract class to share many of the common table functionality between error and warning tabs
@Internal
public abstract class AbstractWarningTabTopComponent extends TopComponent implements PropertyChangeListener, ChangeListener {

    // tab pane holding one panel per root object
    private JTabbedPane tabPane;
    /**
     * Maps each root object to the panel shown in its tab; removeTab and stateChanged use it to
     * find the root for a tab component.
     */
    private final Map<RootObject, JPanel> root2PanelMap = new HashMap<RootObject, JPanel>();
    private final Map<RootObject, JXTreeTable> root2TableMap = new HashMap<RootObject, JXTreeTable>();
    /**
     * Per-root group lists kept for subclasses; removeTab drops a root's entry together with its
     * panel, filter and table entries.
     */
    private final Map<RootObject, List<GroupingList>> savedStates = new HashMap<RootObject, List<GroupingList>>();
    private final Map<RootObject, FilterBean> root2FilterMap = new HashMap<RootObject, FilterBean>();
    /**
     * Per-root divider positions, filled and read only by subclasses.
     */
    private final Map<RootObject, Integer> root2DividerMap = new HashMap<RootObject, Integer>();
    /**
     * Must be the layout of this component itself, since updateTabPanel calls show with this as
     * the parent.
     */
    private CardLayout contentCards;
    /**
     * Holds, at each display position, the column type to show there; it indexes the name and
     * width arrays.
     */
    private int[] columnIndex;
    private String[] TABLE_COLUMN_NAMES;
    private int[] TABLE_COLUMN_WIDTHS;
    private int TABLE_WIDTH;


    /**
     * Returns the display position of a column type, or -1 when that type is not shown; e.g. with
     * columnIndex {2, 0, 1}, type 0 gives 1.
     */
    protected final int getColumnIndex(int type) {
        for(int x = 0; x < columnIndex.length; x++) {
            if(columnIndex[x] == type) {
                return x;
            }
        }

        return -1;
    }

    /**
     * Reorders the configured column names into display order, so with columnIndex {2, 0} position
     * 0 gets the name of type 2.
     */
    protected final String[] columnNames() {
        String[] result = new String[TABLE_COLUMN_NAMES.length];

        for(int x = 0; x < columnIndex.length; x++) {
            result[x] = TABLE_COLUMN_NAMES[columnIndex[x]];
        }

        return result;
    }

    /**
     * Reorders the configured widths into display order in the same way as columnNames.
     */
    protected final int[] columnWidths() {
        int[] result = new int[TABLE_COLUMN_WIDTHS.length];

        for(int x = 0; x < columnIndex.length; x++) {
            result[x] = TABLE_COLUMN_WIDTHS[columnIndex[x]];
        }

        // account for treenode column
        result[0] += TREE_NODE_BUFFER_WIDTH;

        return result;
    }

    /**
     * Called by FilterField on every key release and on action events, so it must be cheap enough
     * to run per keystroke.
     */
    protected abstract void processFilter(RootObject root, FilterField filterField);

    /**
     * Adds the tab under the root's presentation name, records it in the panel map and selects it,
     * then runs the subclass hook after the panel is already mapped.
     */
    protected final void addPanelToTabPane(RootObject root, JPanel panel) {
        tabPane.add(root.getPresentationName(), panel);
        getRoot2PanelMap().put(root, panel);
        //set the panel we need into focus (makes it visible)
        tabPane.setSelectedComponent(panel);
        doInitBeforeAddTab(root);
    }

    protected void doInitBeforeAddTab(RootObject root) {}
    
    protected void doCleanBeforeRemoveTab(RootObject root) {}

    /** Tabs that build their panel per root object override this. */
    public void populate(RootObject root) {}

    /** Tabs that post a notification for their contents override this. */
    public void refreshNotificationIcon(boolean showBubble) {}

    /** Tabs that post notifications for their contents override this. */
    public void clearAllNotifications() {}

    /**
     * Builds the source label of a notification: the raw source string when no source instance is
     * set, otherwise the instance's presentation name, prefixed by its parent's as "Parent >
     * Child" when expand is true and a parent exists.
     */
    protected final String getQualifiedSourceName(AbstractNotificationData data, boolean expand) {
        String message = data.getSource();
        if(data.getSourceInstance() != null) {
            message = data.getSourceInstance().getPresentationName();
            ClientServerObject parent = data.getSourceInstance().getParent();
            if(parent != null && expand) {
                message = parent.getPresentationName() + " > " + message;
            }
        }

        return message;
    }

    /**
     * Rebuilds this component's content as the tab pane alone under the card name "data" and shows
     * that card; tabPane and contentCards must already be set.
     */
    protected final void updateTabPanel() {
        removeAll();
        add(tabPane, "data");
        validate();
        contentCards.show(this, "data");
    }

    /**
     * Creates an opaque panel with a GridBagLayout for callers to fill.
     */
    protected final JPanel makeEmptyPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setOpaque(true);

        return panel;
    }

    /**
     * Converts the selected view rows into model rows, so rows stay correct when the view is
     * sorted or filtered.
     */
    protected final int[] makeModelRows(JTable table) {
        int[] rows = table.getSelectedRows();
        int[] modelRows = new int[rows.length];
        for (int i=0; i<rows.length; i++) {
            modelRows[i] = table.convertRowIndexToModel(rows[i]);
        }
        return modelRows;
    }

    /**
     * A group node of the tree table: a key that labels the group and the notification rows under
     * it.
     */
    protected class GroupingList {
        private Object key;

        List<AbstractNotificationData> data;

        public GroupingList(Object key, List<AbstractNotificationData> data) {
            this.key = key;
            this.data = data;
        }

        public List<AbstractNotificationData> getData() {
            return data;
        }

        public Object getKey() {
            return key;
        }

        @Override
        public String toString() {
            // Gives the key's text as the group's text; a null key throws here.
            return key.toString();
        }

        /**
         * Sorts the rows of this group in place with the subclass's comparator for the given
         * column and direction.
         */
        public void sort(String columnName, int sortDirection) {
            Collections.sort(data, makeComparator(columnName, sortDirection));
        }
    }

    /**
     * Reverses the header mangling done by getColumnName; the skipped prefix length uses
     * PLUS_DIRECTION, which is as long as the down-arrow form, so both directions strip to the
     * plain name.
     */
    protected final String unmangleColumnName(String name) {
        if(name.startsWith(HTML_BOLD)) {
            // E.g. "<HTML><B>  ↑  Message</B></HTML>" loses the bold tag and the five-character
            // arrow block, leaving "Message</B></HTML>".
            name = name.substring(HTML_BOLD.length() + PLUS_DIRECTION.length());
            if(name.endsWith(NOT_HTML_BOLD)) {
                name = name.substring(0, (name.length() - NOT_HTML_BOLD.length()));
            }
        }

        return name;
    }

    /**
     * Subclasses supply the row ordering used by GroupingList.sort.
     */
    protected abstract Comparator makeComparator(String columnName, int sortDirection);

    /**
     * Two-level tree model: a placeholder root object, whose children are the GroupingList
     * entries, each of which has notification rows as leaves.
     */
    protected abstract class AbstractTreeTableTopComponentModel extends AbstractTreeTableModel {

        private List<GroupingList> data;
        private String sortColumn = null;
        /**
         * Starts at -1, so headers show the down arrow until the direction is flipped or set
         * positive.
         */
        private int sortDirection = -1;

        public AbstractTreeTableTopComponentModel(List<GroupingList> data) {
            super(new Object());
            this.data = data;
        }

        public void setSortColumn(String sortColumn) {
            this.sortColumn = sortColumn;
        }

        public int getSortDirection() {
            return sortDirection;
        }

        public void flipSortDirection() {
            // Multiplying by -1 toggles between 1 and -1 while the value stays nonzero.
            sortDirection = sortDirection * -1;
        }

        public void setSortDirection(int sortOrder) {
            sortDirection = sortOrder;
        }

        public List<GroupingList> getData() {
            return data;
        }

        public void setData(List<GroupingList> data) {
            // Copies the outer list, so later changes to the caller's list do not reach the model;
            // the groups themselves stay shared.
            this.data = new ArrayList<GroupingList>(data);
        }

        /**
         * Flattens every group into one list of rows in group order then row order.
         */
        public List<AbstractNotificationData> getRawData() {
            List<AbstractNotificationData> result = new ArrayList<AbstractNotificationData>();
            for(GroupingList gl : data) {
                for(AbstractNotificationData row : gl.getData()) {
                    result.add(row);
                }
            }

            return result;
        }

        @Override
        public int getColumnCount() {
            // Counts every configured column name, not only those in columnIndex.
            return getTableColumnNames().length;
        }

        @Override
        public boolean isCellEditable(Object node, int column) {
            return false;
        }

        @Override
        public String getColumnName(int column) {
            // Looks up the display-order name, then marks the sorted column in bold with an arrow.
            String name = columnNames()[column];

            //check for sort column and mangle name as needed
            if (sortColumn != null && sortColumn.equals(name)) {
                // Any positive direction shows the up arrow; zero or negative shows the down
                // arrow.
                String sign = (sortDirection > 0) ? UP_ARROW : DOWN_ARROW;
                // E.g. sortColumn "Message" and direction 1 yield "<HTML><B>  ↑
                // Message</B></HTML>".
                name = HTML_BOLD +  WHITESPACE + sign + WHITESPACE + name + NOT_HTML_BOLD;
            }

            return name;
        }

        @Override
        public int getIndexOfChild(Object parent, Object child) {
            // A row's index is looked up in its group; a group's index is looked up in the
            // top-level list, whatever parent is given; anything else gives -1.
            if(parent instanceof GroupingList &&
                    child instanceof AbstractNotificationData) {
                GroupingList list = (GroupingList) parent;
                AbstractNotificationData bd = (AbstractNotificationData) child;
                return list.getData().indexOf(bd);
            } else if(child instanceof GroupingList) {
                GroupingList list = (GroupingList) child;
                return data.indexOf(list);
            }

            return -1;
        }

        @Override
        public boolean isLeaf(Object node) {
            // Only notification rows are leaves, so a group with no rows still shows as an
            // expandable node.
            return node instanceof AbstractNotificationData;
        }

        @Override
        public Object getChild(Object parent, int index) {
            // Any parent that is not a group is treated as the placeholder root.
            if(parent instanceof GroupingList) {
                GroupingList list = (GroupingList) parent;
                return list.getData().get(index);
            } else {
                return data.get(index);
            }
        }

        @Override
        public int getChildCount(Object parent) {
            if(parent instanceof GroupingList) {
                GroupingList list = (GroupingList) parent;
                return list.getData().size();
            } else {
                return data.size();
            }
        }
    }


    // filter components of one tab
    protected final class FilterBean {
        /**
         * Combo box holding the filter choice for the tab, such as all columns, messages or
         * timestamps.
         */
        private final JComboBox filterType;
        private final FilterField filterField;

        public FilterBean(JComboBox<String> filterType, FilterField filterField) {
            this.filterType = filterType;
            this.filterField = filterField;
        }

        public FilterField getFilterField() {
            return filterField;
        }

        public JComboBox getFilterType() {
            return filterType;
        }
    }

    /**
     * Filter text field of one tab, bound to that tab's root, table and result label.
     */
    protected final class FilterField extends NeoFormattedTextField<String> {

        private final JLabel filterResultLabel;
        private final JXTreeTable table;
        private final RootObject root;

        public FilterField(final RootObject root, final JXTreeTable table, final JLabel filterResultLabel) {
            this.root = root;
            this.table = table;
            this.filterResultLabel = filterResultLabel;
            // Key release reruns the filter after each character is entered or removed.
            addKeyListener(new KeyListener() {

                @Override
                public void keyTyped(KeyEvent e) {
                }

                @Override
                public void keyPressed(KeyEvent e) {
                }

                @Override
                public void keyReleased(KeyEvent e) {
                    processFilter(root, FilterField.this);
                }
            });
            // Action events, such as pressing Enter, also rerun the filter.
            addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    processFilter(root, FilterField.this);
                }
            });
        }

        @Internal
        public JLabel getFilterResultLabel() {
            return filterResultLabel;
        }

        @Internal
        public JXTreeTable getTable() {
            return table;
        }

        @Internal
        public RootObject getRoot() {
            return root;
        }
    }

    /**
     * Extra width added to the first display column for the tree handle.
     */
    private static final int TREE_NODE_BUFFER_WIDTH = 25;
    private static final String NOT_HTML_BOLD = "</B></HTML>";
    private static final String HTML_BOLD = "<HTML><B>";
    private static final String UP_ARROW = "\u2191";
    private static final String DOWN_ARROW = "\u2193";
    private static final String WHITESPACE = "  ";

    /**
     * Builds a label for a cell, highlighting the first case-insensitive match of the tab's filter
     * text; a root without a FilterBean entry throws here.
     */
    protected final JLabel makeHighlightComponent(RootObject root, ImageIcon icon, String text) {
        FilterBean bean = root2FilterMap.get(root);
        // Empty or blank filter text gives a plain label with no HTML.
        if(bean.getFilterField().getText() == null ||
                bean.getFilterField().getText().trim().length() <= 0) {
            JLabel label = new JLabel(text);
            if(icon != null) {
                label.setIcon(icon);
            }
            return label;
        }

        // Text and filter are lowercased so matching ignores case.
        int start = text.toLowerCase().indexOf(bean.getFilterField().getText().toLowerCase());
        if(start == -1) {
            JLabel label = new JLabel(text);
            if(icon != null) {
                label.setIcon(icon);
            }

            return label;
        }
        
        // Index of the last matched character; e.g. text "Mesh error" and filter "err" give start
        // 5 and end 7.
        int end = start + bean.getFilterField().getText().length() - 1;
        StringBuilder sb = new StringBuilder(HTML);
        // Copies the text one character at a time, opening the highlight before the start
        // character and closing it after the end character.
        for(int x = 0; x < text.length(); x++) {
            if(x == start) {
                sb.append(HIGHLIGHT_COLOR);
                sb.append(text.charAt(x));
                // A one-character match opens and closes the highlight around that character
                // alone.
                if(start == end) {
                    sb.append(NOT_HIGHLIGHT_COLOR);
                }
            } else if(x == end) {
                sb.append(text.charAt(x));
                sb.append(NOT_HIGHLIGHT_COLOR);
            } else {
                sb.append(text.charAt(x));
            }
        }

        sb.append(NOT_HTML);

        JLabel label = new JLabel();
        label.setText(sb.toString());
        if(icon != null) {
            label.setIcon(icon);
        }

        return label;
    }
    /**
     * Tags used by makeHighlightComponent to wrap and mark label text.
     */
    protected static final String NOT_HTML = "</html>";
    protected static final String HTML = "<html>";
    protected static final String NOT_HIGHLIGHT_COLOR = "</BOLD></FONT>";
    protected static final String HIGHLIGHT_COLOR = "<FONT style=\"background-color:yellow\"><BOLD>";

    @StarField("All Columns")
    protected static final String FILTER_ALL = Localizer.getField("FILTER_ALL");

    @StarField("Message")
    protected static final String FILTER_MESSAGES = Localizer.getField("FILTER_MESSAGES");

    @StarField("Timestamp")
    protected static final String FILTER_TIMESTAMPS = Localizer.getField("FILTER_TIMESTAMPS");

    @StarField("no messages")
    private static final String NO_MESSAGES = Localizer.getField("NO_MESSAGES");

    @StarField("There are no messages to filter.")
    private static final String NO_MESSAGES_TO_FILTER = Localizer.getField("NO_MESSAGES_TO_FILTER");


    @StarField("The filter \"%1$s\" shows %2$s.")
    private static final String FILTER_RESULT_FMT = Localizer.getField("FILTER_RESULT_FMT");

    @StarField("All %1$d messages are shown.")
    private static final String NO_FILTER_RESULT_FMT = Localizer.getField("NO_FILTER_RESULT_FMT");

    @StarField("%1$d of %2$d messages")
    private static final String FILTER_RESULT_HINT_FMT = Localizer.getField("FILTER_RESULT_HINT_FMT");

    /**
     * Compact count shown in the result label, e.g. "3/10" for 3 visible of 10 rows.
     */
    private static final String FILTER_RESULT_LABEL_FMT = "%1$d/%2$d";
    /**
     * Both arrow blocks are five characters long, which unmangleColumnName depends on.
     */
    private static final String MINUS_DIRECTION = "  " + DOWN_ARROW + "  ";
    private static final String PLUS_DIRECTION = "  " + UP_ARROW + "  ";

    /**
     * Updates the count label, tooltips and error state of a filter after it has been applied.
     */
    protected final void updateFilterComponents(FilterField field, JLabel label, int visibleCount, int totalCount) {
        label.setText(String.format(FILTER_RESULT_LABEL_FMT, visibleCount, totalCount));
        // Rows exist but none match, so the field shows an error and the label turns red with the
        // "no messages" text.
        if(visibleCount == 0 && totalCount > 0) {
            String message = String.format(FILTER_RESULT_FMT, field.getText(), NO_MESSAGES);
            
            field.showError(message);
            label.setToolTipText(message);
            label.setForeground(Color.RED);
        } else {
            // Clears any earlier error before picking the tooltip text.
            field.showError(null);

            String message;
            if(totalCount == 0) { // list empty
                message = NO_MESSAGES_TO_FILTER;
            } else { // list not empty
                if(visibleCount == totalCount) { // no filter applied
                    message = String.format(NO_FILTER_RESULT_FMT, totalCount);
                } else { // filter applied
                    // E.g. 3 of 10 visible fills FILTER_RESULT_HINT_FMT with 3 and 10, and that
                    // hint is then inserted after the filter text.
                    String subStr = String.format(FILTER_RESULT_HINT_FMT, visibleCount, totalCount);
                    message = String.format(FILTER_RESULT_FMT, field.getText(), subStr);
                }
            }

            field.setToolTipText(message);
            label.setToolTipText(message);
            label.setForeground(UIManager.getColor("Label.foreground"));
        }

        // Repaints the container so the field and label redraw together.
        Container filterParent = field.getParent();
        if(filterParent != null) {
            filterParent.repaint();
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Finds the root whose panel was selected and asks that root's process node to become
        // active.
        JPanel panel = (JPanel) tabPane.getSelectedComponent();

        if (panel == null) {
            return;
        }
        for (RootObject ro : getRoot2PanelMap().keySet()) {
            if (panel == getRoot2PanelMap().get(ro)) {

                RootObject active = InfoWarningErrorDataBaseFactory.getActiveRootObject();
                // When the selected tab's root is already the active one, the loop moves on and
                // nothing is requested.
                if (active == ro) {
                    continue;
                }
                // Both the process object and its node must exist before the request is made.
                if (ro.getRootProcessObject() != null && ro.getRootProcessObject().getRootProcessNode() != null) {
                    ro.getRootProcessObject().getRootProcessNode().requestActive();
                }
                return;
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        //a "close" property change means the given tab component has to be removed
        if("close".equals(evt.getPropertyName())) {
            // The new value must be the tab's component; any other type fails the cast.
            JComponent comp = (JComponent) evt.getNewValue();
            removeTab(comp);
        }
    }

    /**
     * Does nothing when the root has no tab.
     */
    @Internal
    public final void removeTabByRoot(RootObject root) {
        JComponent comp = getRoot2PanelMap().get(root);
        if(comp != null) {
            removeTab(comp);
        }
    }

    /**
     * Removes the tab from the pane, then runs the subclass hook and clears the root's panel,
     * filter, table and saved-state entries.
     */
    private final void removeTab(JComponent comp) {
        tabPane.remove(comp);
        for (RootObject root : getRoot2PanelMap().keySet()) {
            JComponent jc = getRoot2PanelMap().get(root);
            if (jc.equals(comp)) {
                doCleanBeforeRemoveTab(root);
                getRoot2PanelMap().remove(root);
                root2FilterMap.remove(root);
                root2TableMap.remove(root);
                savedStates.remove(root);
                // Stopping right after the removal is needed, since removing from the map while
                // iterating its key set would fail on the next step.
                break;
            }
        }
    }

    /**
     * Adds to nodeList the view nodes of every object in root whose type is className, or only the
     * node of classInstance when one is given.
     */
    protected final void addNodeForClass(RootObject root, String className,
            ClientServerObject classInstance, List<Node> nodeList,
            RootObjectView view) {
        Class source = null;
        try {
            source = Class.forName(className);
        } catch (ClassNotFoundException e1) {
            // An unknown class name adds nothing.
            return;
        }
        // Queries the root for all objects that are instances of the class and turns the results
        // into objects.
        QueryPredicate predicate = new TypePredicate(TypeOperator.Is, source);
        Query query = new Query(predicate, Collections.emptySet());
        ModelDescriptor descriptor = new FromQuerySelectorDescriptor.Builder(root, query).build();
        SelectorItemCollection results = FilterModelSupport.getAvailableForModel(descriptor);
        for (ClientServerObject obj : SelectorUtils.createObjects(root, results.getAvailable())) {
            Node n = view.lookupNode(obj);
            // Objects with no node in the view are skipped.
            if(n == null) { //skip it so things don't fail
                continue;
            }
            if (classInstance == null) {
                nodeList.add(n);
            } else if (obj.equals(classInstance)) {
                nodeList.add(n);
                // The single requested node is found, so the search stops.
                break;
            }
        }
    }

    /**
     * Selects the given nodes in the view.
     */
    protected final void highlightNodes(RootObjectView view, List<Node> nodeList) {
        view.selectNodes(nodeList.toArray(new Node[nodeList.size()]));
    }

    protected Map<RootObject, JPanel> getRoot2PanelMap() {
        return root2PanelMap;
    }

    protected JTabbedPane getTabPane() {
        return tabPane;
    }

    protected void setTabPane(JTabbedPane tabPane) {
        this.tabPane = tabPane;
    }

    protected Map<RootObject, JXTreeTable> getRoot2TableMap() {
        return root2TableMap;
    }

    protected Map<RootObject, List<GroupingList>> getSavedStatesMap() {
        return savedStates;
    }

    protected Map<RootObject, FilterBean> getRoot2FilterMap() {
        return root2FilterMap;
    }

    protected Map<RootObject, Integer> getRoot2DividerMap() {
        return root2DividerMap;
    }

    protected CardLayout getContentCards() {
        return contentCards;
    }

    /**
     * Returns its argument so the call can be used inline when building the layout.
     */
    protected CardLayout setContentCards(CardLayout contentCards) {
        this.contentCards = contentCards;

        return contentCards;
    }

    protected int[] getColumnIndex() {
        return columnIndex;
    }

    protected void setColumnIndex(int[] columnIndex) {
        this.columnIndex = columnIndex;
    }

    protected String[] getTableColumnNames() {
        return TABLE_COLUMN_NAMES;
    }

    protected void setTableColumnNames(String[] TABLE_COLUMN_NAMES) {
        this.TABLE_COLUMN_NAMES = TABLE_COLUMN_NAMES;
    }

    protected int[] getTableColumnWidths() {
        return TABLE_COLUMN_WIDTHS;
    }

    protected void setTableColumnWidths(int[] tableColumnWidths) {
        this.TABLE_COLUMN_WIDTHS = tableColumnWidths;
    }

    protected int getTableWidth() {
        return TABLE_WIDTH;
    }

    protected void setTableWidth(int tableWidth) {
        this.TABLE_WIDTH = tableWidth;
    }
}
