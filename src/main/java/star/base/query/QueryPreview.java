package star.base.query;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SortOrder;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.table.TableColumnExt;
import org.openide.util.ImageUtilities;
import org.openide.windows.WindowManager;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.base.neo.PopupMenuUtils;
import star.common.RootObject;
import star.common.RootObjectDomainProvider;
import star.common.SerializableComponent;
import star.common.Simulation;
import star.common.StarUtils;
import star.common.Tag;
import star.coremodule.actions.LocalizedAbstractAction;
import star.coremodule.objectselector.Column;
import star.coremodule.objectselector.CommentColumn;
import star.coremodule.objectselector.FilterModelDomainProvider;
import star.coremodule.objectselector.FilterModelSupport;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorItem;
import star.coremodule.objectselector.SelectorItemCollection;
import star.coremodule.objectselector.SelectorItemColumn;
import star.coremodule.objectselector.SelectorItemTableModel;
import star.coremodule.objectselector.SelectorItemTreeTableModel;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.objectselector.ui.CellRenderer;
import star.coremodule.objectselector.ui.ClearPathHighlighter;
import star.coremodule.objectselector.ui.CommentToggleListener;
import star.coremodule.objectselector.ui.CommentsLoader;
import star.coremodule.objectselector.ui.PathHighlighter;
import star.coremodule.objectselector.ui.SelectorItemTableCellRenderer;
import star.coremodule.objectselector.ui.SelectorItemTreeCellRenderer;
import star.coremodule.objectselector.ui.SelectorPathField;
import star.coremodule.objectselector.ui.TagIconProvider;
import star.coremodule.ui.TagsLoader;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.SceneUtils;

/**
 * Displays a preview of the results of a query as a list or a tree.
 */
public class QueryPreview
{
    private static final Logger logger = Logger.getLogger(QueryPreview.class.getName());
    /**
     * This is static and shared by every preview instance.
     */
    private static boolean warned = false;

    @StarField("Loading all query results...")
    private static final String LONG_LOADING_OPERATION_MESSAGE = Localizer.getField("LONG_LOADING_OPERATION_MESSAGE");

    @StarField("Show All")
    private static final String SHOW_ALL_BUTTON_TEXT = Localizer.getField("SHOW_ALL_BUTTON_TEXT");

    @StarField("May take a long time")
    private static final String SHOW_ALL_BUTTON_TOOLTIP_TEXT = Localizer.getField("SHOW_ALL_BUTTON_TOOLTIP_TEXT");

    @StarField("Display as a List")
    private static final String LIST_VIEW_HINT = Localizer.getField("LIST_VIEW_HINT");

    @StarField("Display as a Tree")
    private static final String TREE_VIEW_HINT = Localizer.getField("TREE_VIEW_HINT");

    @StarField("%d Matches")
    public static final String MULTIPLE_MATCHES = Localizer.getField("MULTIPLE_MATCHES");

    private static final int BUTTON_BORDER_SIZE = 3;
    private static final Border BUTTON_BORDER = new EmptyBorder(BUTTON_BORDER_SIZE, BUTTON_BORDER_SIZE, BUTTON_BORDER_SIZE, BUTTON_BORDER_SIZE);

    /**
     * One shared instance lets setFilterModelResults remove and re-add it by identity on both
     * selection models.
     */
    private final SelectionChangeListener SELECTION_CHANGE_LISTENER = new SelectionChangeListener();

    private SwingWorker<SelectorItemCollection, Void> backgroundResultsLoader;

    private JButton showResultsButton;
    private JPanel resultCountPanel;
    private JXLabel resultCountLabel;
    private JDialog busyLoadingDialog;

    private JScrollPane scrollPane;
    private JXTable table;
    private SelectorItemTableModel tableModel;
    private JXTreeTable tree;
    private SelectorItemTreeTableModel treeTableModel;

    private ViewMode viewMode;
    private JToggleButton listButton;
    private JToggleButton treeButton;

    private JToggleButton commentToggleButton;
    private CommentToggleListener commentToggleListener;

    private ListViewAction listViewAction;
    private TreeViewAction treeViewAction;

    private JToolBar toolbar;
    private SelectorPathField pathField;
    private JXBusyLabel busyLabel;

    private enum ViewMode
    {
        ResultCount
        {
            @Override
            public boolean areActionsAllowed()
            {
                return false;
            }
        },
        Updating
        {
            @Override
            public boolean areActionsAllowed()
            {
                return false;
            }
        },
        List,
        Tree;

        /**
         * @return whether user actions are allowed in the current mode
         */
        public boolean areActionsAllowed()
        {
            return true;
        }
    }

    private long numberOfMatches = 0;
    private ModelDescriptor descriptor;
    private boolean updating;
    private RootObject rootObject;
    private RootObjectDomainProvider domainProvider;
    private CommentColumn commentColumn;
    /**
     * The method reference is kept in a field so the same instance can be removed later. A fresh
     * this::updateSelectorPathField would not match for removal.
     */
    private PropertyChangeListener rootObjPropChangeListener = this::updateSelectorPathField;
    private List<Column<SelectorItem, ?>> columns;
    private CommentsLoader commentsLoader;
    private TagsLoader tagsLoader;
    private TagIconProvider tagIconProvider;
    private SelectorItemCollection items;

    @StarField("Show Comments")
    private static final String COMMENT_TOGGLE_HINT = Localizer.getField("COMMENT_TOGGLE_HINT");

    private static final ImageIcon NODE_ROLLOVER_ICON =
            new ImageIcon(ImageUtilities.loadImage("star/coremodule/objectselector/ui/icons/comments-view.png")); //NOI18N

    // Support for property change listeners
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Constructor
     */
    public QueryPreview()
    {
        scrollPane = new JScrollPane();
        pathField = new SelectorPathField();
        pathField.setBorder(null);
        ComponentNames.setNameAndHelpContext(pathField, "PathField"); // NOI18N

        Highlighter[] highlighters = {CellRenderer.hoverHighlighter, new PathHighlighter(pathField), new ClearPathHighlighter(pathField)};

        List<Action> contextMenuActions = getContextMenuActions();

        // The table model
        commentColumn = createCommentColumn();
        commentColumn.addPropertyChangeListener("comment", this::onCommentsUpdated);

        commentsLoader = createCommentsLoader();
        commentsLoader.addPropertyChangeListener("comment", this::onCommentsLoaded);

        tagsLoader = new TagsLoader();
        tagsLoader.addPropertyChangeListener("tag", this::onTagsLoaded);
        // The order fixes the model indices used elsewhere: 0 is the item column and 1 the comment
        // column.
        columns = Arrays.asList(new SelectorItemColumn(), commentColumn);
        tableModel = new SelectorItemTableModel(columns);

        table = new JXTable()
        {
            @Override
            @SuppressWarnings("UseOfObsoleteAPI")
            public Point getPopupLocation(MouseEvent event)
            {
                return PopupMenuUtils.getPopupLocation(this, event);
            }
        };
        table.setModel(tableModel);
        setViewProperties(table, "PreviewList", highlighters, contextMenuActions);

        table.setSortable(true);
        table.setSortOrder(0, SortOrder.ASCENDING);
        table.setSortOrder(1, SortOrder.UNSORTED);
        // Clicking a header cycles between ascending and descending only, never back to unsorted.
        table.setSortOrderCycle(new SortOrder[]{SortOrder.ASCENDING, SortOrder.DESCENDING});
        // Cell updates such as comment or tag refreshes do not re-sort rows, so rows stay in place
        // while data loads.
        table.setSortsOnUpdates(false);

        table.setAutoResizeMode(JXTable.AUTO_RESIZE_ALL_COLUMNS);

        tagIconProvider = new TagIconProvider();
        // Give it a renderer that shows all items in bold
        SelectorItemTableCellRenderer selectorItemTableCellRenderer = new SelectorItemTableCellRenderer((item, font) -> font.deriveFont(Font.BOLD), tagIconProvider);
        table.setDefaultRenderer(SelectorItem.class, selectorItemTableCellRenderer);

        // Columns are not rebuilt from the model. Both views rely on one shared column model,
        // whose comment column carries the visibility and reload listeners.
        table.setAutoCreateColumnsFromModel(false);
        createTableColumnListener(table);

        // The tree model
        treeTableModel = new SelectorItemTreeTableModel(columns);
        tree = new JXTreeTable(treeTableModel)
        {
            @Override
            @SuppressWarnings("UseOfObsoleteAPI")
            public Point getPopupLocation(MouseEvent event)
            {
                return PopupMenuUtils.getPopupLocation(this, event);
            }
        };

        setViewProperties(tree, "PreviewList", highlighters, contextMenuActions);
        // Only the table sorts. The tree keeps model order.
        tree.setSortable(false); // The tree is not sortable, the table is
        tree.setAutoResizeMode(JXTable.AUTO_RESIZE_ALL_COLUMNS);

        // Give it a renderer that shows selectable items in bold and all others plain
        SelectorItemTreeCellRenderer selectorItemTreeCellRenderer = new SelectorItemTreeCellRenderer((item, font) -> (item.isSelectable() ? font
                .deriveFont(Font.BOLD) : font.deriveFont(Font.PLAIN)), tagIconProvider);
        tree.setTreeCellRenderer(selectorItemTreeCellRenderer);

        tree.setAutoCreateColumnsFromModel(false);

        // Line the tree and table up
        tree.setColumnModel(table.getColumnModel());

        // Leading-align the header text of the tree
        DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) tree.getTableHeader().getDefaultRenderer();
        renderer.setHorizontalAlignment(javax.swing.SwingConstants.LEADING);

        createTableColumnListener(tree);

        commentToggleListener = new CommentToggleListener();
        commentToggleButton = createCommentToggleButton(commentToggleListener);
        commentToggleListener.addColumn(getViewColumn(table));
        // Both views give the same column object from the shared column model to the toggle
        // listener.
        commentToggleListener.addColumn(getViewColumn(tree));

        ButtonGroup buttonGroup = new ButtonGroup();
        listViewAction = new ListViewAction();
        listButton = createViewButton(buttonGroup, listViewAction, "PreviewListView"); // NOI18N
        treeViewAction = new TreeViewAction();
        treeButton = createViewButton(buttonGroup, treeViewAction, "PreviewTreeView"); // NOI18N

        toolbar = new JToolBar();
        ComponentNames.setNameAndHelpContext(toolbar, "PreviewToolbar");
        toolbar.add(commentToggleButton);
        toolbar.addSeparator(new Dimension(6, 0));
        toolbar.add(treeButton);
        toolbar.add(listButton);
        toolbar.setFloatable(false);
        toolbar.setBorder(null);
        toolbar.setOpaque(false);

        busyLabel = new JXBusyLabel();
        busyLabel.setBusy(true);
        busyLabel.setHorizontalAlignment(JXBusyLabel.CENTER);

        // The result count panel, its label, the Show All button and the loading dialog are built
        // only when this deferred call runs. Until then setToResultCountView would dereference a
        // null label, so no caller may show that view before this has run on the event thread.
        EdtUtils.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                initResultCountView();
            }
        });

        setToListView();
        hideCommentsColumn();
    }

    /**
     * Sets the comment column invisible
     */
    private void hideCommentsColumn()
    {
        // The button starts unselected, so setSelected(false) fires no item event. The columns are
        // therefore hidden directly rather than through the toggle listener.
        commentToggleButton.setSelected(false);
        getViewColumn(table).setVisible(false);
        getViewColumn(tree).setVisible(false);
    }

    /**
     * Adds a listener to the comment column of the given view that reloads the comments when the column is made visible.
     *
     * @param table - the view whose comment column is listened to
     */
    private void createTableColumnListener(JXTable table)
    {
        getViewColumn(table).addPropertyChangeListener(this::updateComments);
    }

    /**
     * @return the view column, this is the column to change the visiblity of for the tree/table
     */
    private TableColumnExt getViewColumn(JXTable table)
    {
        return table.getColumnExt(commentColumn.getName());
    }

    /**
     * Reloads the comments when the comment column becomes visible
     *
     * @param evt - the property change event i.e visible to true
     */
    private void updateComments(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals("visible"))
        {
            // This is an identity comparison, which matches the Boolean.TRUE instance that
            // autoboxing of true produces. Hiding the column does not reload anything.
            if (evt.getNewValue() == Boolean.TRUE)
            {
                loadComments();
            }
        }
    }

    /**
     * @return a new loader for the comments of the items
     */
    private CommentsLoader createCommentsLoader()
    {
        return new CommentsLoader();
    }

    /**
     * @return returns a new comment column this is the table column for the comments column
     */
    private CommentColumn createCommentColumn()
    {
        return new CommentColumn();
    }

    /**
     * Called by the comment loader when the comments have been loaded, this will then place those loaded comments into the comment column.
     *
     * @param evt - the property change event for when the comments have been loaded
     */
    private void onCommentsLoaded(PropertyChangeEvent evt)
    {
        commentColumn.setComments(commentsLoader.getCommentProperty());
    }

    /**
     * Called by the tags loader when the tags have been loaded this will then place the tags data into the tag icon provider
     * 
     * @param evt - the property change event for when the tags have been loaded
     */
    private void onTagsLoaded(PropertyChangeEvent evt)
    {
        Map<String, Vector<Tag>> tags = tagsLoader.getTags();
        tagIconProvider.setTags(tags);
        // Tag icons are drawn by the item renderer, so only column 0 needs refreshing in the
        // table. The tree is told its items changed instead.
        fireTableDataChanged(tableModel, 0);
        // Tags are only loaded after items has been assigned in setFilterModelResults, so items is
        // set here.
        treeTableModel.itemsChanged(items.getAvailable());
    }

    /**
     * Called by the comment column when its comments have changed. This is needed to refresh the table data.
     * 
     * @param evt - the property change event for when the comments have been updated
     */
    private void onCommentsUpdated(PropertyChangeEvent evt)
    {
        // Column 1 is the comment column, following the order of the columns list.
        fireTableDataChanged(tableModel, 1);
        fireTableDataChanged(tree.getModel(), 1);
    }

    /**
     * Simple function to force an update to the table data, this is used when the underlying data model source has been changed i.e comments.
     * 
     * @param tableModel - the table model to update
     * @param col - the column to update (i.e comments)
     */
    private void fireTableDataChanged(TableModel tableModel, int col)
    {
        // A last row of Integer.MAX_VALUE is read by JTable as every row to the end, so this
        // repaints one whole column. The cast requires the model to extend AbstractTableModel, or
        // a ClassCastException is thrown.
        TableModelEvent tableModelEvent = new TableModelEvent(tableModel, 0, Integer.MAX_VALUE, col, TableModelEvent.UPDATE);
        ((AbstractTableModel) tableModel).fireTableChanged(tableModelEvent);
    }

    /**
     * Toggle button marked as a serializable component.
     */
    private static class SerializedJToggleButton extends JToggleButton implements SerializableComponent
    {
    }

    /**
     * Creates the toggle button for the showing and hiding of comments.
     * 
     * @return the comment toggle button
     */
    private JToggleButton createCommentToggleButton(CommentToggleListener action)
    {
        // This assigns the field as well as returning the button, so the field is set before the
        // constructor's own assignment.
        commentToggleButton = new SerializedJToggleButton();
        commentToggleButton.addItemListener(action);
        commentToggleButton.setIcon(NODE_ROLLOVER_ICON);
        commentToggleButton.setToolTipText(COMMENT_TOGGLE_HINT);
        commentToggleButton.setBorder(BUTTON_BORDER);
        ComponentNames.setNameAndHelpContext(commentToggleButton, "ShowhideComments"); //NOI18N
        return commentToggleButton;
    }

    /**
     * Toggles the comments visibility based off true/false
     * 
     * @param selected - whether its selected
     */
    void showCommentColumn(boolean selected)
    {
        commentToggleButton.setSelected(selected);
    }

    private void setViewProperties(JXTable view, String name, Highlighter[] highlighters, List<Action> contextMenuActions)
    {
        view.setHorizontalScrollEnabled(true);
        view.setShowGrid(false, false);
        view.setComponentPopupMenu(new QueryPreviewContextMenu(contextMenuActions));
        ComponentNames.setNameAndHelpContext(view, name);

        // Reset the focus traversal keys to the defaults
        view.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        view.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);

        view.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        view.getSelectionModel().addListSelectionListener(SELECTION_CHANGE_LISTENER);
        view.setHighlighters(highlighters);
    }

    /**
     * Creates a button that toggles between two (list/tree) view modes
     * 
     * @param group - the Java button group that the new button will belong to. This toggles the view between list and tree
     * @param action - the action that switches the view
     * @param buttonName - the name of the button
     * 
     * @return button - the swing button to display
     */
    public JToggleButton createViewButton(ButtonGroup group, Action action, String buttonName)
    {
        JToggleButton button = new JToggleButton(action);
        button.setBorder(BUTTON_BORDER);
        ComponentNames.setNameAndHelpContext(button, buttonName);
        group.add(button);
        return button;
    }

    /**
     * Disconnects the listeners and clears the model descriptor.
     */
    public void disconnect()
    {
        // The root object reference is kept, so a later update still removes the listener before
        // re-registering.
        descriptor = null;

        if (rootObject != null)
        {
            rootObject.removePropertyChangeListener("name", rootObjPropChangeListener);
        }
    }

    /**
     * @return the type of preview represented by this object. This never changes.
     */
    @Internal
    public PreviewType getType()
    {
        return PreviewType.Static;
    }

    /**
     * Updates the preview using a Query and the Root Object that this query will be run on
     * 
     * @param query - the query to use
     * @param rootObject - the root object or simulation to run the query on
     */
    public void update(Query query, RootObject rootObject)
    {
        // Set up a RootObjectDomainProvider and pass up to the update method to act on
        update(query, new RootObjectDomainProvider(rootObject));
    }

    /**
     * Updates the preview using a Query and either a model descriptor or, if that is null, the simulation
     * 
     * @param query - the query to use
     * @param sim - the simulation to run the query on
     * @param modelDescriptor - the model descriptor that will contain all the results to use
     */
    @Deprecated
    public void update(Query query, Simulation sim, ModelDescriptor modelDescriptor)
    {
        if (modelDescriptor != null)
        {
            update(query, modelDescriptor);
        }
        else
        {
            update(query, sim);
        }
    }

    /**
     * Updates the preview using a query and a model descriptor
     * 
     * @param query - The query to use
     * @param modelDescriptor - the model descriptor that will contain all the results to use
     */
    public void update(Query query, ModelDescriptor modelDescriptor)
    {
        // Set up a FilterModelDomainProvider and pass up to the update method to act on
        update(query, new FilterModelDomainProvider(modelDescriptor));
    }

    /**
     * Updates the preview using a query
     * 
     * @param query - the query to update
     * @param domainProvider - gives the root object and the domain description; may only be null when the query is null
     */
    public void update(Query query, RootObjectDomainProvider domainProvider)
    {
        if (query != null)
        {
            // A null query is ignored, but a non-null query needs a provider.
            Objects.requireNonNull(domainProvider, "domainProvider may only be null when the query is also null"); //NOI18N

            if (rootObject != null)
            {
                // The listener is moved from the old root object to the new one, so at most one
                // registration exists. A null query changes nothing.
                rootObject.removePropertyChangeListener("name", rootObjPropChangeListener);
            }

            // Root object is always needed for the query model
            rootObject = domainProvider.getRootObject();
            this.domainProvider = domainProvider;

            updateImpl(query, domainProvider);
            // This is registered after updateImpl, so a rename shows the new name together with
            // the current match count.
            rootObject.addPropertyChangeListener("name", rootObjPropChangeListener);
        }
    }

    /**
     * Applies the query to a query descriptor and loads the results
     * 
     * @param query - the query to use
     * @param domainProvider - a root object domain provider that does the filtering
     */
    protected void updateImpl(Query query, RootObjectDomainProvider domainProvider)
    {
        ModelDescriptor descriptor = new FromQuerySelectorDescriptor.Builder(domainProvider.getRootObject(), query).domainProvider(domainProvider).build();
        loadResults(descriptor);
    }

    /**
     * Sets the view to be updating which is the busy spinner icon
     */
    protected void setUpdatingView()
    {
        setView(ViewMode.Updating);
    }

    /**
     * Resets the current view mode, and shows the result count view if the results have been truncated
     */
    protected void resetView()
    {
        // The viewMode field only holds List or Tree, because updating and result count views are
        // shown without storing them. Truncated results then override it with the count view, and
        // a later toggle returns to the stored mode.
        setView(getViewMode());

        if (haveResultsBeenTruncated())
        {
            setToResultCountView();
        }
    }

    /**
     * Starts the updating of the views, showing the busy view
     */
    protected void beginUpdating()
    {
        // Only the displayed view changes. The stored list or tree mode is kept for resetView.
        if (!isUpdating())
        {
            setView(ViewMode.Updating);
            updating = true;
        }
    }

    /**
     * @return whether the preview is currently updating
     */
    protected boolean isUpdating()
    {
        return updating;
    }

    /**
     * Ends the update process and restores the current view
     */
    protected void endUpdating()
    {
        // This does nothing if no update is in progress, so repeated calls from finished workers
        // are harmless.
        if (isUpdating())
        {
            updating = false;
            resetView();
        }
    }

    /**
     * @return Whether the number of results have been truncated, by default this is false
     */
    protected boolean haveResultsBeenTruncated()
    {
        // Subclasses that cap the number of results override this to bring up the result count
        // view after each update.
        return false;
    }

    /**
     * @return The number of matches
     */
    public final long getNumberOfMatches()
    {
        return numberOfMatches;
    }

    /**
     * Gets the number of matches in a selector item collection
     * 
     * @param collection - the selector item collection to use
     * 
     * @return The number of matches from a selector item collection
     */
    protected long getNumberOfMatches(SelectorItemCollection collection)
    {
        // This counts the available items. Subclasses may count differently, and the result feeds
        // the count label and the path field text.
        return collection.getAvailable().size();
    }

    /**
     * Loads the results from a model descriptor in the background, cancelling any load still running
     *
     * @param descriptor - the model descriptor to use, or null to load all results of the current descriptor
     */
    protected void loadResults(ModelDescriptor descriptor)
    {
        beginUpdating();

        // Only one load runs at a time. A running worker is cancelled and replaced, and
        // beginUpdating does nothing when an update is already in progress, so a second call keeps
        // the busy view without nesting.
        if (backgroundResultsLoader != null && !backgroundResultsLoader.isDone())
        {
            backgroundResultsLoader.cancel(true);
        }
        backgroundResultsLoader = new BackgroundResultsLoader(descriptor);
        backgroundResultsLoader.execute();
    }

    /**
     * Loads the available results in the background and displays them when done
     */
    private class BackgroundResultsLoader extends SwingWorker<SelectorItemCollection, Void>
    {
        private final ModelDescriptor modelDescriptor;

        private BackgroundResultsLoader(ModelDescriptor descriptor)
        {
            modelDescriptor = descriptor;
        }

        @Override
        protected SelectorItemCollection doInBackground()
        {
            SelectorItemCollection collection = null;

            if (modelDescriptor != null)
            {
                collection = getAvailableForModel(modelDescriptor);
            }
            else
            {
                collection = getAllAvailableForModel();
            }
            return collection;
        }

        @Override
        protected void done()
        {
            // A cancelled worker returns without touching the models, the updating flag or the
            // loader field. By then loadResults has already stored and started the replacing
            // worker, whose done() ends the update, so nulling the field here would drop that
            // worker.
            if (isCancelled())
            {
                return;
            }

            try
            {
                SelectorItemCollection collection = get();
                setFilterModelResults(collection);
            }
            catch (Exception e)
            {
                // The flag is static, so only the first failure across all previews is logged.
                // Later failures still clear the models silently.
                if (!warned)
                {
                    logger.log(Level.WARNING, "Error setting filter model results", e); //NOI18N
                    warned = true;
                }

                // Both models are emptied on failure so results of an earlier query are not left
                // on screen.
                tableModel.removeAllElements();
                treeTableModel.removeAllElements();
            }
            finally
            {
                endUpdating();
                backgroundResultsLoader = null;
                hideBusyLoadingDialog();
            }
        }
    }

    /**
     * Updates the default text of the selector path field
     *
     * @param evt - the property change event that cause this update
     */
    private void updateSelectorPathField(PropertyChangeEvent evt)
    {
        // The event is unused, and this is also called with null. It relies on domainProvider
        // having been set by update before any results arrive.
        pathField.setDefaultText(domainProvider.getDomainString(getNumberOfMatches()));
        pathField.reset();
    }

    /**
     * Displays the results of a selector item collection in the table and the tree.
     *
     * @param collection - the collection to display
     */
    private void setFilterModelResults(SelectorItemCollection collection)
    {
        items = collection;
        // Both views share one listener instance, and any selection change clears scene
        // highlights. Removing it by identity while the table model is replaced keeps the reset of
        // the table selection from clearing highlights in the scene.
        table.getSelectionModel().removeListSelectionListener(SELECTION_CHANGE_LISTENER);
        tree.getSelectionModel().removeListSelectionListener(SELECTION_CHANGE_LISTENER);
        tableModel.setItems(Objects.requireNonNull(collection));
        table.getSelectionModel().addListSelectionListener(SELECTION_CHANGE_LISTENER);
        tree.getSelectionModel().addListSelectionListener(SELECTION_CHANGE_LISTENER);
        treeTableModel.setItems(collection);
        numberOfMatches = getNumberOfMatches(collection);
        pathField.setRoot(collection.getRoot());

        updateSelectorPathField(null);
        // Only expand the nodes if the tree is a reasonable size
        if (collection.getAvailable().size() < 1000)
        {
            tree.expandAll();
        }
        loadComments();
        tagsLoader.loadTags(collection, rootObject);
    }

    /**
     * @param descriptor - the model descriptor to use for the results
     * 
     * @return the Selector Item Collection given the model descriptor
     */
    protected SelectorItemCollection getAvailableForModel(ModelDescriptor descriptor)
    {
        // This runs on the worker thread when called from doInBackground. It records the
        // descriptor that a later Show All or comment load will re-evaluate.
        this.descriptor = Objects.requireNonNull(descriptor);
        return FilterModelSupport.getAvailableForModel(descriptor);
    }

    /**
     * @return the selector item collection for all available results of the current model descriptor, or null if there is none
     */
    protected SelectorItemCollection getAllAvailableForModel()
    {
        SelectorItemCollection collection = null;

        if (descriptor != null)
        {
            collection = getAvailableForModel(descriptor);
        }
        return collection;
    }

    /**
     * Sets a particular view attribute
     * 
     * @param viewMode - the view mode to set
     */
    private void setView(ViewMode viewMode)
    {
        // JTable installs its header, and JXTable may install its column control corner, into the
        // enclosing scroll pane. These are cleared first so a previous table's header does not
        // remain above the busy label or the result count panel.
        scrollPane.setCorner(ScrollPaneConstants.UPPER_LEADING_CORNER, null);

        scrollPane.setColumnHeaderView(null);
        scrollPane.setRowHeaderView(null);

        switch (viewMode)
        {
        case ResultCount:
            // For example, 2500 matches gives "2500 Matches" with the English text. The path field
            // is blanked because no results are shown.
            resultCountLabel.setText(String.format(MULTIPLE_MATCHES, getNumberOfMatches()));
            pathField.setText(""); // NOI18N
            scrollPane.setViewportView(resultCountPanel);
            break;
        case Updating:
            scrollPane.setViewportView(busyLabel);
            break;

        case Tree:
            scrollPane.setViewportView(tree);
            break;
        case List:
            scrollPane.setViewportView(table);
            break;
        default:
            throw new IllegalArgumentException("Unknown view mode " + viewMode);
        }

        enableActions(viewMode.areActionsAllowed());
        // The result count view keeps the blank text set above. Every other view restores the path
        // field.
        if (!viewMode.equals(ViewMode.ResultCount))
        {
            pathField.reset();
        }
        // Passing null as the old value makes PropertyChangeSupport always fire, even when the
        // mode is unchanged. Listeners receive the enum name.
        propertyChangeSupport.firePropertyChange("VIEW_MODE_PROPERTY", null, viewMode.name());
    }

    private void initResultCountView()
    {
        Frame mainWindow = WindowManager.getDefault().getMainWindow();
        busyLoadingDialog = NeoGui.createModalDialogWithNoButtons(LONG_LOADING_OPERATION_MESSAGE, mainWindow);

        showResultsButton = new JButton(SHOW_ALL_BUTTON_TEXT);
        showResultsButton.setToolTipText(SHOW_ALL_BUTTON_TOOLTIP_TEXT);
        showResultsButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // A null descriptor makes the worker re-run the descriptor stored by the last
                // successful getAvailableForModel. If there is none, the worker yields null,
                // setFilterModelResults fails its null check, and done() logs once and empties
                // both models.
                loadResults(null); // A null descriptor loads all results of the current descriptor

                // The worker is started before the modal dialog is shown. setVisible(true) on a
                // modal dialog blocks this handler but keeps pumping events, so done() can run
                // later and hide it. Since both run on the event thread, done() cannot run before
                // the dialog is up.
                showBusyLoadingDialog();
            }
        });

        resultCountLabel = new JXLabel();
        resultCountLabel.setHorizontalAlignment(JXLabel.CENTER);
        resultCountLabel.setVerticalAlignment(JXLabel.CENTER);

        resultCountPanel = new JPanel();
        resultCountPanel.setLayout(new BoxLayout(resultCountPanel, BoxLayout.Y_AXIS));
        resultCountPanel.add(Box.createVerticalGlue());
        resultCountPanel.add(NeoGui.createCenteredHorizontalBoxPanel(resultCountLabel));
        resultCountPanel.add(NeoGui.relatedVerticalStrut());
        resultCountPanel.add(NeoGui.createCenteredHorizontalBoxPanel(showResultsButton));
        resultCountPanel.add(Box.createVerticalGlue());
    }

    private void showBusyLoadingDialog()
    {
        // The dialog is normally created by the deferred result count init. This fallback also
        // sets the wait cursor, which the init path does not.
        if (busyLoadingDialog == null)
        {
            Frame mainWindow = WindowManager.getDefault().getMainWindow();
            busyLoadingDialog = NeoGui.createModalDialogWithNoButtons(LONG_LOADING_OPERATION_MESSAGE, mainWindow);
            NeoGui.setWaitCursor(busyLoadingDialog, true);
        }

        busyLoadingDialog.setVisible(true);
    }

    /**
     * This may be called from done() when no dialog was ever shown.
     */
    private void hideBusyLoadingDialog()
    {
        if (busyLoadingDialog != null && busyLoadingDialog.isVisible())
        {
            busyLoadingDialog.setVisible(false);
        }
    }

    /**
     * @return the selected view name
     */
    public String getSelectedView()
    {
        // This keeps callers from persisting a transient mode: anything other than List or Tree is
        // reported as Tree.
        if (viewMode != ViewMode.List && viewMode != ViewMode.Tree)
        {
            return ViewMode.Tree.name(); // treat other modes as Tree
        }
        else
        {
            return viewMode.name();
        }
    }

    /**
     * Sets the selected view
     * 
     * @param viewModeName - the view mode name (list/tree)
     */
    public void setSelectedView(String viewModeName)
    {
        // valueOf throws for an unknown name. ResultCount and Updating are accepted but fall back
        // to Tree.
        viewMode = ViewMode.valueOf(viewModeName);
        if (viewMode != ViewMode.List && viewMode != ViewMode.Tree)
        {
            viewMode = ViewMode.Tree; // treat all other view modes as tree
        }

        listButton.setSelected(viewMode == ViewMode.List);
        treeButton.setSelected(viewMode == ViewMode.Tree);

        setView(viewMode);
    }

    private class ListViewAction extends AbstractAction
    {
        /**
         * Constructor
         */
        public ListViewAction()
        {
            putValue(SHORT_DESCRIPTION, LIST_VIEW_HINT);
            // getClass() is this inner class, so the image is looked up relative to this package.
            putValue(SMALL_ICON, new ImageIcon(getClass().getResource("resources/ListView.png"))); //NOI18N
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            setToListView();
        }
    }

    private class TreeViewAction extends AbstractAction
    {
        /**
         * Constructor
         */
        public TreeViewAction()
        {
            putValue(SHORT_DESCRIPTION, TREE_VIEW_HINT);
            putValue(SMALL_ICON, new ImageIcon(getClass().getResource("resources/TreeView.png"))); //NOI18N
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            setToTreeView();
        }
    }

    /**
     * Turns on or off the list and tree view actions
     * 
     * @param enable whether to allow the actions
     */
    public void enableActions(boolean enable)
    {
        listViewAction.setEnabled(enable);
        treeViewAction.setEnabled(enable);
    }

    /**
     * @return the Scroll Pane
     */
    public JScrollPane getScrollPane()
    {
        return scrollPane;
    }

    /**
     * @return the toolbar object
     */
    public JToolBar getToolBar()
    {
        return toolbar;
    }

    /**
     * @return the Path Field
     */
    public SelectorPathField getPathField()
    {
        return pathField;
    }

    /**
     * @return the view mode
     */
    private final ViewMode getViewMode()
    {
        return viewMode;
    }

    /**
     * Sets the view mode to be the results count view, which shows only the number of matches instead of the results
     */
    public void setToResultCountView()
    {
        setView(ViewMode.ResultCount);
    }

    /**
     * Sets the view mode to be the list view
     */
    public void setToListView()
    {
        // Selecting the button programmatically does not fire its action, so this does not
        // recurse. The button group deselects the tree button.
        listButton.setSelected(true);
        viewMode = ViewMode.List;
        setView(viewMode);
    }

    /**
     * Sets the view to be the tree view
     */
    public void setToTreeView()
    {
        treeButton.setSelected(true);
        viewMode = ViewMode.Tree;
        setView(viewMode);
    }

    /**
     * @return the context menu actions for this query preview
     */
    private List<Action> getContextMenuActions()
    {
        List<Action> actions = new ArrayList<>();
        actions.add(new HighlightSelectedObjectsInSimulation());
        actions.add(new HighlightSelectedObjectsInScene());
        return actions;
    }

    /**
     * @return the selected objects in the query preview
     */
    private Collection<SelectorItem> getSelectedObjects()
    {
        // The table is used only while it is in the viewport. Otherwise the tree's selection is
        // read, including while the busy or count view is shown.
        JXTable source = table.isShowing() ? table : tree;
        int[] selectedRows = source.getSelectedRows();

        Collection<SelectorItem> items = new ArrayList<>();
        for (int row : selectedRows)
        {
            // View rows are mapped to model rows because the table may be sorted. Column 0 holds
            // the SelectorItem.
            SelectorItem item = (SelectorItem) source.getModel().getValueAt(source.convertRowIndexToModel(row), 0);
            items.add(item);
        }
        return items;
    }

    /**
     * Selects the objects corresponding to the selected items in the application.
     */
    @StarAction(display = "Select in Application") // NOI18N
    private class HighlightSelectedObjectsInSimulation extends LocalizedAbstractAction
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
            Collection<ClientServerObject> selectedObjects = SelectorUtils.createObjects(rootObject, getSelectedObjects());
            // The selection is applied in the application to the objects created from the selected
            // items for the previewed root object.
            StarUtils.selectObjectsInRootObject(selectedObjects, null);
        }
    }

    /**
     * Highlights the objects corresponding to the selected items in the current scene.
     */
    @StarAction(display = "Highlight")
    private class HighlightSelectedObjectsInScene extends LocalizedAbstractAction
    {

        @Override
        public boolean isEnabled()
        {
            if (super.isEnabled())
            {
                // We check whether there is a scene in the current simulation.
                // If not then greying out the highlight context menu item makes more sense than flashing up a message asking if a scene should be created.
                Scene scene = SceneUtils.getCurrentScene();
                boolean simsMatch = true;
                if (scene != null)
                {
                    Simulation sim = scene.getSimulation();
                    // This is an identity comparison. Highlighting is offered only when the
                    // current scene belongs to the previewed root object.
                    if (sim != rootObject)
                    {
                        simsMatch = false;
                    }
                }
                return scene != null && simsMatch;
            }
            // This is reached only when super.isEnabled() is false, so it returns false.
            return super.isEnabled();
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            Collection<ClientServerObject> selectedObjects = SelectorUtils.createObjects(rootObject, getSelectedObjects());
            Scene scene = SceneUtils.getCurrentScene();
            if (scene != null)
            {
                scene.highlightPart(selectedObjects);
            }
        }
    }

    /**
     * Clears the highlighted parts of the current scene when the selection changes
     */
    private class SelectionChangeListener implements ListSelectionListener
    {
        @Override
        public void valueChanged(ListSelectionEvent e)
        {
            Scene scene = SceneUtils.getCurrentScene();
            // Any selection change in either view clears scene highlights. A highlight therefore
            // shows only the selection at the moment the action ran.
            if (scene != null)
            {
                scene.clearHighlightParts();
            }
        }
    }
    
    /**
     * loads the comments
     */
    private void loadComments()
    {
        // Comments are emptied first so the old comments are not shown against the new items while
        // the loader works.
        commentColumn.setComments(new NeoProperty());
        // The collection is obtained by evaluating the current descriptor again on the calling
        // thread, not by reusing the displayed items. With no descriptor yet, the loader is given
        // null.
        commentsLoader.loadComments(getAllAvailableForModel(), rootObject);
    }

    /**
     * Adds a property change listener to this object, this is used to listen for changes to property events i.e has the view mode changes
     * 
     * @param propertyName - the name of the property to watch
     * @param listener - the property change listener to use
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Removes a property change listener to this object
     * 
     * @param propertyName - the name of the property to watch
     * @param listener - the property change listener to use
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

}
