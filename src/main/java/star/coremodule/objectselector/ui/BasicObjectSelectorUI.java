/*
 * Swing UI delegate that turns an ObjectSelector into a toolbar of comment, view, clipboard,
 * search, selection and server-filter controls above a scroll pane, with a filters panel beside it
 * in a split pane and a path field below. The scroll pane shows either a sortable table or a tree
 * table of selector items. Items are fetched in the background by a SwingWorker. While a fetch
 * runs, the viewport shows a busy label, further load requests are merged into one follow-up
 * fetch, and any view change asked for meanwhile is parked until the fetch ends. A successful load
 * pushes the items into both models and the path field, then starts tag, comment and
 * recent-function loads whose listeners refresh the views. Toolbar toggles and the search text are
 * combined into predicates that filter the tree model and, in list view, the table's row filter.
 */
package star.coremodule.objectselector.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXSearchField;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.table.TableColumnExt;
import org.openide.util.actions.Presenter;

import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoProperty;
import star.common.ObjectInfo;
import star.common.RecentFunctionsSettings;
import star.common.SerializableComponent;
import star.common.Tag;
import star.common.filters.AndPredicate;
import star.common.filters.NotPredicate;
import star.common.filters.Predicate;
import star.coremodule.objectselector.Column;
import star.coremodule.objectselector.CommentColumn;
import star.coremodule.objectselector.ComponentNames;
import star.coremodule.objectselector.FilterModelSupport;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorItem;
import star.coremodule.objectselector.SelectorItemCollection;
import star.coremodule.objectselector.SelectorItemColumn;
import star.coremodule.objectselector.SelectorItemTableModel;
import star.coremodule.objectselector.SelectorItemTreeTableModel;
import star.coremodule.objectselector.TableSelectionStateColumn;
import star.coremodule.objectselector.TreeSelectionStateColumn;
import star.coremodule.objectselector.actions.ClipboardCopySelectionAction;
import star.coremodule.objectselector.actions.ClipboardPasteSelectionAction;
import star.coremodule.objectselector.actions.SelectAction;
import star.coremodule.objectselector.actions.SingleSelectAction;
import star.coremodule.objectselector.filters.PathPredicate;
import star.coremodule.objectselector.filters.RecentPredicate;
import star.coremodule.objectselector.filters.SelectionPredicate;
import star.coremodule.objectselector.filters.SelectorItemRowFilter;
import star.coremodule.objectselector.filters.TreeSelectedPredicate;
import star.coremodule.objectselector.filters.TreeUnselectedPredicate;
import star.coremodule.objectselector.filters.VisiblilityPredicate;
import star.coremodule.objectselector.serverfilters.ui.FiltersPanel;
import star.coremodule.ui.TagsLoader;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Registers itself on its own selector in installListeners as selection listener, to refresh rows,
 * counts and the copy action, and as property listener, to follow the ancestor property.
 */
public class BasicObjectSelectorUI extends ObjectSelectorUI implements SelectionListener, PropertyChangeListener {

    private static final Logger logger = Logger.getLogger(BasicObjectSelectorUI.class.getName());

    /**
     * Loading and LoadError always replace the viewport with a busy label or an error text.
     * Filtering shows the busy label only when the first load was slow. List and Tree show the
     * table or the tree table.
     */
    static enum ViewMode { Loading, Filtering, List, Tree, LoadError }
    
    @StarField("Show/Hide Filters")
    private static final String SERVER_FILTERS_TOOLTIP = Localizer.getField("SERVER_FILTERS_TOOLTIP"); //$NON-NLS-1$

    @StarField("Display as a Tree")
    private static final String SWITCH_TO_TREE = Localizer.getField("SWITCH_TO_TREE"); //$NON-NLS-1$

    @StarField("Display as a List")
    private static final String SWITCH_TO_LIST = Localizer.getField("SWITCH_TO_LIST"); //$NON-NLS-1$

    @StarField("Filter by Selection")
    private static final String SELECTION_FILTER_TOOLTIP = Localizer.getField("SELECTION_FILTER_TOOLTIP"); //$NON-NLS-1$

    @StarField("Show Selected")
    private static final String SELECTION_FILTER_SELECTED = Localizer.getField("SELECTION_FILTER_SELECTED"); //$NON-NLS-1$

    @StarField("Show Unselected")
    private static final String SELECTION_FILTER_UNSELECTED = Localizer.getField("SELECTION_FILTER_UNSELECTED"); //$NON-NLS-1$

    @StarField("Recent Functions")
    private static final String SELECTION_FILTER_RECENT = Localizer.getField("SELECTION_FILTER_RECENT"); //$NON-NLS-1$

    @StarField("Filter by Path")
    private static final String SEARCH_LABEL = Localizer.getField("SEARCH_LABEL"); //$NON-NLS-1$

    @StarField("Use Regular Expressions")
    private static final String REGEX_TOOLTIP = Localizer.getField("REGEX_TOOLTIP"); //$NON-NLS-1$

    @StarField("Cannot load objects.\n%1$s")
    private static final String LOAD_ERROR_FORMAT = Localizer.getField("LOAD_ERROR_FORMAT"); //$NON-NLS-1$

    /**
     * Formatted with the selected count first and the available count second, so 3 of 40 items
     * gives "3 of 40 selected" in the path field.
     */
    @StarField("%1$d of %2$d selected")
    private static final String DEFAULT_TEXT = Localizer.getField(
            "DEFAULT_TEXT");

    /**
     * Name of the Swing <code>ancestor</code> property.
     */
    private static final String ANCESTOR = "ancestor"; //$NON-NLS-1$
    
    // if the selector has this number of objects or more,
    // then do not perform a expand all
    private static final int OBJECT_SELECTOR_EXPAND_LIMIT = 3000;

    // to avoid flickering UI show loading view only if loading filtered items
    // take more than this time.
    private static final long MIN_MILLISECONDS_TO_SHOW_FILTERING_BUSY_LABEL = 500; 

    /**
     * Set by installUI and cleared by uninstallUI; most methods reach the selector through it and
     * fail with a null pointer outside that span.
     */
    private ObjectSelector objectSelector;
    /**
     * Stays null until the first load completes, and setItems and loadItems test it for null to
     * tell a first load from a reload.
     */
    private SelectorItemCollection items;
    private SelectorItemTableModel tableModel;
    private SelectorItemTreeTableModel treeModel;
    /**
     * Chosen in installComponents from the model descriptor's multi-select flag and handed to both
     * views and their context menus.
     */
    protected SelectAction selectAction;
    private SelectorItemTableCellRenderer tableCellRenderer;
    private SelectorItemTreeCellRenderer treeCellRenderer;
    private TagIconProvider tagIconProvider;
    
    private JToolBar toolBar;
    private FiltersPanel filtersPanel;
    private JToggleButton filtersButton;
    private JToolBar.Separator filtersSeparator;

    private JScrollPane viewPane;
    private JSplitPane splitPane;
    
    private JXBusyLabel loadingLabel;
    private TableView table;
    private TreeTableView tree;

    private JToggleButton treeViewButton;
    private JToggleButton listViewButton;
    
    // Comments
    protected JToggleButton commentToggleButton;

    // Copy / Paste from Clipboard
    protected JButton fromClipboardButton;
    protected JButton toClipboardButton;

    // Storing the placeholder to dynamically show/hide the corresponding 
    // separator
    protected Component toolBarViewSeparator;
    protected Component toolBarSearchSeparator;
    // Storing the placeholder to dynamically show/hide the recent functions 
    // related separator
    private JToolBar.Separator recentFunctionSeparator;
    
    /**
     * Holds the toggle buttons in the order they were installed; only the selected ones contribute
     * predicates to the client filter.
     */
    private Collection<PredicateToggleButton> predicateToggleButtons = 
            new ArrayList<>();
    private PredicateToggleButton recentFunctionButton;
    private RecentPredicate recentPredicate;
    private CommentToggleListener commentToggleListener;

    private ClipboardPasteSelectionAction clipboardPasteSelectionAction;
    private ClipboardCopySelectionAction clipboardCopySelectionAction;
    
    /**
     * Null until the first setView call, which installUI triggers through loadItems with Loading.
     */
    private ViewMode viewMode;
    /**
     * Non-null only while a load is pending. It then holds the view to show once items arrive, and
     * setView overwrites it instead of switching the viewport.
     */
    private AtomicReference<ViewMode> viewAfterLoad = new AtomicReference<>(null);
    /**
     * Counts load requests since the running load started; 0 means idle, 1 means only the running
     * load, more means at least one further load is owed.
     */
    private AtomicInteger loadsRequested = new AtomicInteger(0);
    
    private SelectorPathField pathField;
    private Highlighter pathHighlighter;
    private ClearPathHighlighter clearPathHighlighter;
    
    private JXSearchField searchText;
    private JToggleButton searchRegEx;
    
    /**
     * Added only to the list view's row filter, so the table hides items that the visibility
     * predicate rejects while the tree model does not use it.
     */
    private Predicate<SelectorItem> visibilityPredicate = new VisiblilityPredicate();
    private Predicate<SelectorItem> stringPredicate;

    private TagsLoader tagsLoader;
    /**
     * Keeps a single listener instance, since each evaluation of a method reference creates a new
     * object that a later removal would not match.
     */
    private PropertyChangeListener onTagsLoaded = this::onTagsLoaded;

    private String loadError;
    private boolean multiSelect;
    /**
     * Decided by how long the first Loading fetch took; while false, a Filtering reload leaves the
     * current view on screen instead of swapping in the busy label.
     */
    private boolean showBusyLabelForFiltering;
    
    /**
     * Read only when the first load finishes, so it has an effect only if set before then.
     */
    private boolean expandTreeOnFirstLoad = false;
    
    // Default to tree view
    private ViewMode viewAfterFirstLoad = ViewMode.Tree;

    // Columns
    private SelectorItemColumn selectorItemColumn = new SelectorItemColumn();
    /**
     * One instance is shared by the table and tree models, so loading comments into it serves both
     * views.
     */
    private CommentColumn commentColumn = new CommentColumn();
    /**
     * Captured when the tree is built so the first finished load can set the header to the visual
     * root's path.
     */
    protected TableColumnExt treeItemColumn;
    protected TableColumnExt tableItemColumn;
    
    private CommentsLoader commentsLoader;

    private FlavorListener flavorListener;
    /**
     * Shared by every request merged into one load, so each caller's stage completes together
     * after the last follow-up fetch.
     */
    private CompletableFuture<Boolean> future;

    /**
     * Smallest width in pixels the filters panel gets when it is shown again after the split pane
     * shrank.
     */
    private static final int MIN_FILTERS_WIDTH = 50;

    @StarField("Show Comments")
    private static final String COMMENT_TOGGLE_HINT = Localizer.getField("COMMENT_TOGGLE_HINT"); //$NON-NLS-1$

    /**
     * Wires the comment and tag listeners once per UI instance rather than per install. Loaded
     * comments go into the comment column, the column's change refreshes both views, and loaded
     * tags refresh the icons.
     */
    public BasicObjectSelectorUI() {
        commentColumn.addPropertyChangeListener("comment",this::onCommentsUpdated);
        commentsLoader = new CommentsLoader();
        commentsLoader.addPropertyChangeListener("comment", this::onCommentsLoaded);
        commentToggleListener = new CommentToggleListener();
        getTagsLoader().addPropertyChangeListener("tag", onTagsLoaded);
    }

    /**
     * Layout and components must exist before listeners and the first load, since loadItems reads
     * the view buttons and the Loader fills the models. The copy action starts enabled only if the
     * selector already has a selection.
     */
    @Override
    public void installUI(JComponent component) {
        objectSelector = (ObjectSelector) component;
        installDefaults();
        installComponents();
        installListeners();
        loadItems(ViewMode.Loading);
        getCopyToClipboardAction().setEnabled(objectSelector.hasSelection());
    }

    /**
     * Ignores a component it was not installed on. Otherwise it tears down in the reverse order of
     * installUI and drops the selector and the pending future.
     */
    @Override
    public void uninstallUI(JComponent component) {
        if (component != getObjectSelector()) {
            return;
        }
        uninstallListeners();
        uninstallComponents();
        uninstallDefaults();
        objectSelector = null;
        future = null;
    }
    
    /**
     * Created lazily for the selector current at first use; uninstallClipboardComponents clears it
     * so the next install binds a new selector.
     */
    private ClipboardPasteSelectionAction getPasteFromClipboardAction() {
        if (clipboardPasteSelectionAction == null) {
            clipboardPasteSelectionAction = new ClipboardPasteSelectionAction(objectSelector);
        }
        return clipboardPasteSelectionAction;
    }
    
    /**
     * Same lazy pattern as the paste action, but also given this UI, which the copy action
     * receives along with the selector.
     */
    private ClipboardCopySelectionAction getCopyToClipboardAction() {
        if (clipboardCopySelectionAction == null){
            clipboardCopySelectionAction = new ClipboardCopySelectionAction(objectSelector, this);
        }
        return clipboardCopySelectionAction;
    }

    /**
     * A 6 pixel gap separates the toolbar, split pane and path field added in installComponents.
     */
    protected void installDefaults() {
        getObjectSelector().setMinimumSize(new Dimension(400, 300));
        getObjectSelector().setPreferredSize(new Dimension(600, 400));
        getObjectSelector().setLayout(new BorderLayout(6, 6));
    }

    protected void uninstallDefaults() {

    }

    /**
     * This will attach initial listeners.
     */
    protected void installListeners() {
        getObjectSelector().addSelectionListener(this);
        getObjectSelector().addPropertyChangeListener(this);
        // The flavor listener is created here and registered at once if the selector is already
        // displayable, otherwise in propertyChange once the selector has an ancestor. It
        // recomputes paste compatibility when the clipboard content changes, but only after
        // items exist.
        flavorListener = new FlavorListener(){

            @Override
            public void flavorsChanged(FlavorEvent e) {
                if (items != null) {                    
                    getPasteFromClipboardAction().calculateCompatible(items);
                }
            }
            
        };
        if (getObjectSelector().isDisplayable()) {
            ClipboardPasteSelectionAction.getClipboard().addFlavorListener(flavorListener);
        }
    }

    /**
     * Removing the flavor listener unconditionally is allowed because
     * Clipboard.removeFlavorListener ignores a listener that was never registered.
     */
    protected void uninstallListeners() {
        getObjectSelector().removeSelectionListener(this);
        getObjectSelector().removePropertyChangeListener(this);
        ClipboardPasteSelectionAction.getClipboard().removeFlavorListener(flavorListener);
    }

    private TagsLoader getTagsLoader() {
        if (tagsLoader == null) {
            tagsLoader = new TagsLoader();
        }
        return tagsLoader;
    }

    /**
     * The toolbar is filled strictly left to right: comment toggle, separator, view buttons and
     * registered actions, separator, copy and paste buttons, separator, search field and regex
     * toggle, recent-functions separator and button, separator, selected and unselected toggles,
     * then the filters separator and button.
     */
    protected void installComponents() {
        multiSelect = getObjectSelector().getModelDescriptor().isMultiSelect();
        // A single-select descriptor gets SingleSelectAction, and setViewProperties also restricts
        // both views to single row selection in that case.
        selectAction = multiSelect ? new SelectAction(getObjectSelector()) : new SingleSelectAction(getObjectSelector());
        filtersPanel = new FiltersPanel();
        // The filters panel sits right of the view, and a resize weight of 1.0 gives all extra
        // width to the view.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, getViewPane(), filtersPanel);
        splitPane.setResizeWeight(1.0);
        // Location and divider size 0 start with the divider collapsed. The last divider location
        // of 450 is where the filters button first opens the panel.
        splitPane.setDividerLocation(0);
        splitPane.setDividerSize(0);
        splitPane.setLastDividerLocation(450);

        installCommentToggleButton(commentToggleListener);
        toolBarViewSeparator = new JToolBar.Separator();
        getToolBar().add(toolBarViewSeparator);
        installViewComponents();
        getToolBar().addSeparator();
        installClipboardComponents();
        toolBarSearchSeparator = new JToolBar.Separator();
        getToolBar().add(toolBarSearchSeparator);
        installSearchComponents();
        installRecentFunctionButton();
        getToolBar().addSeparator();
        installSelectionPredicateToggleButtons();
        installServerFilterComponents();

        getObjectSelector().add(getToolBar(), BorderLayout.NORTH);
        getObjectSelector().add(splitPane, BorderLayout.CENTER);
        getObjectSelector().add(getPathField(), BorderLayout.SOUTH);

        //set all button sizes according to final height
        int height = getToolBar().getPreferredSize().height;
        // Only AbstractButton children are squared, so the search field and separators keep their
        // own sizes; each button becomes height by height, for example 28 by 28 for a 28 pixel
        // toolbar.
        Arrays.stream(getToolBar().getComponents())
                .filter(AbstractButton.class::isInstance)
                .map(AbstractButton.class::cast)
                .forEach(button -> setButtonSize(button, height));
    }

    /**
     * Setting minimum, preferred and maximum alike keeps the toolbar layout from stretching or
     * shrinking the button.
     */
    private void setButtonSize(AbstractButton button, int height) {
        Dimension size = new Dimension(height, height);
        button.setMinimumSize(size);
        button.setPreferredSize(size);
        button.setMaximumSize(size);
    }

    /**
     * This method is called if tags have been loaded. It passes the tags
     * to the icon provider and re-synchronizes the models which will lead
     * to an update of the tag display.
     * 
     * @param evt the event indicating that tags has been loaded.
     */
    private void onTagsLoaded(PropertyChangeEvent evt) {
        // Relies on items being set, which holds because setItems starts the tag load only after
        // assigning them.
        Map<String, Vector<Tag>> tags = getTagsLoader().getTags();
        getTagIconProvider().setTags(tags);
        getTreeModel().itemsChanged(items.getAvailable());
        getTableModel().itemsChanged(items.getAvailable());
    }

    /**
     * Nulling the fields lets the lazy getters rebuild everything on the next install. The view
     * pane and the selector are emptied before their references are dropped so no stale child
     * remains attached.
     */
    protected void uninstallComponents() {
        getObjectSelector().setLayout(null);
        selectAction = null;
        // The models and views are dropped so that a later install creates new ones through the
        // lazy getters.
        tableModel = null;
        treeModel = null;
        table = null;
        tree = null;
        uninstallServerFilterComponents();
        uninstallViewComponents();
        uninstallClipboardComponents();
        uninstallPredicateToggleButtons();
        uninstallSearchComponents();
        getViewPane().removeAll();
        getObjectSelector().removeAll();
        toolBar = null;
        filtersPanel = null;
        viewPane = null;
        pathField = null;
        splitPane = null;
    }

    /**
     * The filters panel starts hidden. Any change of its filter selection triggers a server-side
     * reload in Filtering mode, which keeps the current view unless the first load was slow.
     */
    protected void installServerFilterComponents() {
        filtersPanel.setVisible(false);
        filtersPanel.getFilterSelectionChangedObservable().addObserver(new Observer() {

            @Override
            public void update(Observable o, Object arg) {
                loadItems(ViewMode.Filtering);
            }
        });
        filtersButton = new JToggleButton();
        ComponentNames.setNameAndHelpContext(filtersButton, "FiltersButton"); //$NON-NLS-1$
        filtersButton.setSelected(false);
        filtersButton.setToolTipText(SERVER_FILTERS_TOOLTIP);
        filtersButton.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Opening restores the last divider location but clamps it so the panel keeps 50
                // pixels. With a split width of 400 and a stored location of 450, 400 - 450 is
                // below 50, so the divider goes to 350. Closing stores the location and collapses
                // the divider to 0 with size 0.
                int location = 0;
                int size = 0;
                filtersPanel.setVisible(filtersButton.isSelected());
                if (filtersButton.isSelected()) {
                    size = 5;
                    location = splitPane.getLastDividerLocation();
                    if (splitPane.getSize().width - location < MIN_FILTERS_WIDTH) {
                        location = splitPane.getSize().width - MIN_FILTERS_WIDTH;
                    }
                } else {
                    // Store the divider location
                    splitPane.setLastDividerLocation(splitPane.getDividerLocation());
                }
                splitPane.setDividerLocation(location);
                splitPane.setDividerSize(size);
            }
        });
        filtersSeparator = new JToolBar.Separator();
        // Both stay hidden until updateFilters finds at least one server filter on the first load.
        setFiltersButtonVisible(false);
        getToolBar().add(filtersSeparator);
        getToolBar().add(filtersButton);
    }

    /**
     * This method sets the visibility of the filter button and its separator
     * @param visible visibility of the button
     */
    protected void setFiltersButtonVisible(boolean visible) {
        filtersButton.setVisible(visible);
        filtersSeparator.setVisible(visible);
    }
    
    protected void uninstallServerFilterComponents() {
        filtersButton = null;
        filtersSeparator = null;
    }
    
    /**
     * For (private) comment-toggling 
     */
    private static class SerializedJToggleButton extends JToggleButton implements SerializableComponent { }

    /**
     * Adds a comment toggle button to the toolbar.
     *
     * @param commentToggleListener the comment toggle listener to attach to the
     * button
     */
    protected void installCommentToggleButton(CommentToggleListener commentToggleListener) {
        // Its item listener, CommentToggleListener, receives the comment columns registered in
        // setViewProperties, so one toggle drives both views.
        commentToggleButton = new SerializedJToggleButton();
        commentToggleButton.addItemListener(commentToggleListener);
        commentToggleButton.setIcon(new ImageIcon(getClass().getResource("icons/comments-view.png")));
        commentToggleButton.setFocusable(false);
        commentToggleButton.setToolTipText(COMMENT_TOGGLE_HINT);
        ComponentNames.setNameAndHelpContext(commentToggleButton, "ShowhideComments");
        getToolBar().add(commentToggleButton);
    }
    
    /**
     * This method installs buttons to switch between tree and list view,
     * followed by the actions registered for the model descriptor.
     */
    protected void installViewComponents() {
        // The group makes the tree and list buttons mutually exclusive. updateViewportView selects
        // the matching one whenever the view changes programmatically.
        ButtonGroup buttonGroup = new ButtonGroup();
        treeViewButton = installViewButton(buttonGroup, ViewMode.Tree, "view-as-tree.png", SWITCH_TO_TREE, "TreeViewButton");
        listViewButton = installViewButton(buttonGroup, ViewMode.List, "view-as-list.png", SWITCH_TO_LIST, "ListViewButton");

        // Extra toolbar actions come from the registry keyed by the model descriptor's class; a
        // null provider means none are added.
        Function<ObjectSelector, List<Action>> actionProvider = ObjectSelector.getActionRegistry().getActionProviders(getObjectSelector().getModelDescriptor().getClass());
        if (actionProvider != null) {
            actionProvider.apply(getObjectSelector()).stream().forEach(this::addAction);
        }
    }
    
    /**
     * Adds an action to the toolbar of the {@link ObjectSelector}.
     * @param action the action to add to the UI
     */
    private void addAction(Action action) {
        // An action that presents itself supplies its own toolbar component, and any other action
        // gets a plain JButton bound to it.
        if (action instanceof Presenter.Toolbar) {
            getToolBar().add(((Presenter.Toolbar) action).getToolbarPresenter());
        } else {
            getToolBar().add(new JButton(action));
        }
    }
    
    /**
     * The button only calls setView. During a pending load that just records the mode for after
     * the load.
     */
    private JToggleButton installViewButton(ButtonGroup buttonGroup, final ViewMode mode, String iconName, String toolTip, String name) {
        JToggleButton button = new JToggleButton();
        button.setIcon(new ImageIcon(getClass().getResource("icons/" + iconName)));
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setView(mode);
            }
        });
        button.setToolTipText(toolTip);
        button.setFocusable(false);
        ComponentNames.setNameAndHelpContext(button, name);
        buttonGroup.add(button);
        getToolBar().add(button);
        return button;
    }
    
    protected void uninstallViewComponents() {
        treeViewButton = null;
        listViewButton = null;
    }
    
    /**
     * Creates a button with a specific action, fixed settings 
     * @param action specific action
     * @return new button, fixed settings
     */
    private JButton createButton(final AbstractAction action) {
        // Clearing the text leaves only the action's icon, matching the other icon-only toolbar
        // buttons.
        JButton button = new JButton(action);
        button.setFocusable(false);
        button.setText(null);
        return button;
    }
    
    /**
     * Installs buttons/components to support paste / copy clipboard related
     * toolbar components
     */
    protected void installClipboardComponents() {
        fromClipboardButton = createButton(getPasteFromClipboardAction());
        toClipboardButton = createButton(getCopyToClipboardAction());
        
        ComponentNames.setNameAndHelpContext(fromClipboardButton, "SelectFromClipboardButton"); // NOI18N
        ComponentNames.setNameAndHelpContext(toClipboardButton, "SelectToClipboardButton"); // NOI18N
        
        // fancy hinting of copied elements
        fromClipboardButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                // While hovering, the path field temporarily shows the paste action's text when it
                // has one. Leaving restores the selection count text.
                String pathFieldText = getPasteFromClipboardAction().getPathFieldText();
                if (pathFieldText != null) {
                    getPathField().setDefaultText(pathFieldText);
                    getPathField().reset();
                }
            }
            @Override
            public void mouseExited(MouseEvent evt) {
                updateDefaultText();
                getPathField().reset();
            }
        });
        
        // Copy is added before paste, so the copy button sits to the left.
        getToolBar().add(toClipboardButton);
        getToolBar().add(fromClipboardButton);
    }

    protected void uninstallClipboardComponents() {
        clipboardPasteSelectionAction = null;
        clipboardCopySelectionAction = null;
    }

    private void installSelectionPredicateToggleButtons() {
        // In list view the selection predicate filters rows. The tree view uses a tree-specific
        // predicate object in its place.
        PredicateToggleButton selected = new PredicateToggleButton(new SelectionPredicate(),
                                                                   new TreeSelectedPredicate(),
                                                                   SELECTION_FILTER_SELECTED,
                                                                   new ImageIcon(getClass().getResource("icons/show-only-selected.png")),
                                                                   "SelectedButton");
        installPredicateToggleButton(selected);
        // The list side negates the same selection predicate, and the tree side again uses a
        // separate tree-specific predicate.
        PredicateToggleButton unselected = new PredicateToggleButton(new NotPredicate<>(new SelectionPredicate()),
                                                                     new TreeUnselectedPredicate(),
                                                                     SELECTION_FILTER_UNSELECTED,
                                                                     new ImageIcon(getClass().getResource("icons/show-only-unselected.png")),
                                                                     "UnselectedButton");
        installPredicateToggleButton(unselected);
        // Lets the two toggles be mutually exclusive while still allowing both to be off, so
        // clicking the active one clears the filter.
        DeselectableButtonGroup buttonGroup = new DeselectableButtonGroup();
        buttonGroup.add(selected);
        buttonGroup.add(unselected);
    }

    private void installRecentFunctionButton() {
        // the same predicate is used for both the list and the tree view
        recentPredicate = new RecentPredicate();
        recentFunctionButton = new PredicateToggleButton(recentPredicate, recentPredicate,
                                                         SELECTION_FILTER_RECENT,
                                                         new ImageIcon(getClass().getResource("icons/recent-functions.png")),
                                                         "SelectionRecentFunctionFilter");
        // The separator and button start hidden; loadRecentFunctions shows them only when an item
        // is a storable function.
        recentFunctionSeparator = new JToolBar.Separator();
        recentFunctionSeparator.setVisible(false);
        getToolBar().add(recentFunctionSeparator);
        recentFunctionButton.setVisible(false);
        installPredicateToggleButton(recentFunctionButton);
    }

    protected void uninstallPredicateToggleButtons() {
        // Clears the button list so a reinstall does not collect duplicate, stale buttons.
        predicateToggleButtons.clear();
        recentFunctionButton = null;
        recentFunctionSeparator = null;
        recentPredicate = null;
    }

    private void installPredicateToggleButton(PredicateToggleButton b) {
        predicateToggleButtons.add(b);
        getToolBar().add(b);
    }

    /**
     * A plain ButtonGroup ignores requests to deselect its selected button, so a selected toggle
     * cannot be turned off by clicking it. Here a deselect of the current selection clears the
     * group instead.
     */
    private static class DeselectableButtonGroup extends ButtonGroup {
        @Override
        public void setSelected(ButtonModel model, boolean selected) {
            if (selected) {
                super.setSelected(model, selected);
            } else if (getSelection() == model) {
                clearSelection();
            }
        }
    }

    /**
     * Carries separate predicates for list and tree, since updateClientFilter and
     * updateViewForClientFilter pick one set or the other by getter.
     */
    private class PredicateToggleButton extends JToggleButton {
        private final Predicate<SelectorItem> listPredicate;
        private final Predicate<SelectorItem> treePredicate;
        
        public PredicateToggleButton(Predicate<SelectorItem> listPredicate,
                                     Predicate<SelectorItem> treePredicate,
                                     String text,
                                     Icon icon,
                                     String help) {
            super(icon);
            this.listPredicate = listPredicate;
            this.treePredicate = treePredicate;
            setToolTipText(text);
            setFocusable(false);
            ComponentNames.setNameAndHelpContext(this, help);
            // Any click re-runs the whole client filter, so the new state of every toggle is
            // applied together.
            this.addActionListener(e -> updateClientFilter());
        }
        
        public Predicate<SelectorItem> getListPredicate() {
            return listPredicate;
        }

        public Predicate<SelectorItem> getTreePredicate() {
            return treePredicate;
        }
    }

	/**
	 * @return the tableModel
	 */
	protected SelectorItemTableModel getTableModel() {
		if(tableModel == null)
		{
			// The column order item, selection state, comment is what createTable's sort orders
			// for indices 0, 1 and 2 refer to.
			tableModel = new SelectorItemTableModel(
					Arrays.asList(new Column[]{selectorItemColumn,
							new TableSelectionStateColumn(), commentColumn}));
		}
		return tableModel;
	}

	/**
	 * @return the treeModel
	 */
	protected SelectorItemTreeTableModel getTreeModel() {
		if(treeModel == null)
		{
		    // Uses the same shared item and comment column objects as the table model, but a
		    // tree-specific selection state column.
		    treeModel = new SelectorItemTreeTableModel(
								Arrays.asList(new Column[]{selectorItemColumn,
								new TreeSelectionStateColumn(), commentColumn}));
		}
		return treeModel;
	}

    private TagIconProvider getTagIconProvider() {
        if (tagIconProvider == null) {
            tagIconProvider = new TagIconProvider();
        }
        return tagIconProvider;
    }
	
	protected SelectorItemTableCellRenderer getTableCellRenderer(){
		if(tableCellRenderer == null)
		{
			// Both renderers share one TagIconProvider, so tags set once in onTagsLoaded show in
			// either view.
			tableCellRenderer = new SelectorItemTableCellRenderer(CellRenderer::getFont, getTagIconProvider());
		}
		return tableCellRenderer;
	}

	protected SelectorItemTreeCellRenderer getTreeCellRenderer(){
		if(treeCellRenderer == null)
		{
			treeCellRenderer = new SelectorItemTreeCellRenderer(CellRenderer::getFont, getTagIconProvider());
		}
		return treeCellRenderer;
	}

    protected void installSearchComponents() {
        // The search field refilters only on its action event, not on every key stroke handled
        // here.
        searchText = new JXSearchField(SEARCH_LABEL);
        searchText.setToolTipText(SEARCH_LABEL);
        ComponentNames.setNameAndHelpContext(searchText, "SearchField");
        searchText.addActionListener(e -> updateClientFilter());

        searchRegEx = new JToggleButton(new ImageIcon(getClass().getResource("icons/search-regex.png")));
        searchRegEx.setToolTipText(REGEX_TOOLTIP);
        ComponentNames.setNameAndHelpContext(searchRegEx, "UseRegexButton");
        // Toggling regular expressions refilters at once through the item listener, reusing the
        // current search text.
        searchRegEx.addItemListener(e -> updateClientFilter());

        getToolBar().add(searchText);
        getToolBar().add(searchRegEx);
    }
    
    protected void uninstallSearchComponents() {
        searchText = null;
        searchRegEx = null;
    }

    /**
     * The tree model is always filtered, even in list view, so switching views shows an already
     * filtered tree. The list filter is then rebuilt by updateViewForClientFilter, and paste
     * compatibility is recomputed against the filtered items.
     */
    private void updateClientFilter() {
        // Combine all active tree predicates into a single filter
        List<Predicate<SelectorItem>> predicates = getPredicates(PredicateToggleButton::getTreePredicate);
        getTreeModel().filter(new AndPredicate<>(predicates));
        updateViewForClientFilter();
        // update paste selection action which is changing when the filter changes
        getPasteFromClipboardAction().calculateCompatible(items);
    }

    /**
     * The result is the selected toggles' predicates, in toolbar order, followed by the path
     * predicate when there is search text.
     */
    private List<Predicate<SelectorItem>> getPredicates(Function<PredicateToggleButton, Predicate<SelectorItem>> getPredicate) {
        List<Predicate<SelectorItem>> list = createListOfPredicates(predicateToggleButtons, getPredicate);
        createStringPredicate().ifPresent(list::add);
        return list;
    }

    private Optional<Predicate<SelectorItem>> createStringPredicate() {
        String text = searchText.getText();
        // No path predicate is made for empty text or before the first load, since it needs the
        // visual root.
        if (text == null || text.isEmpty() || getItems() == null) {
            return Optional.empty();
        }
        // The regex toggle's state is passed for both of the two flags, together with the visual
        // root as the base of the path match.
        return Optional.of(new PathPredicate(text, searchRegEx.isSelected(), searchRegEx.isSelected(), false, getItems().getVisualRoot()));
    }

    private List<Predicate<SelectorItem>> createListOfPredicates(Collection<PredicateToggleButton> buttons,
                                                                 Function<PredicateToggleButton, Predicate<SelectorItem>> getPredicate) {
        // Unselected buttons are dropped, so with no toggle on and no search text the AND over an
        // empty list is what gets applied.
        return buttons.stream()
                      .filter(AbstractButton::isSelected)
                      .map(getPredicate)
                      .collect(Collectors.toList());
    }

    private void updateViewForClientFilter() {
        // Loading, Filtering and LoadError have no table to filter, so nothing happens for them.
        switch (getView()) {
            case Tree:
                // Fit the hierarchical column when it is the only column shown
                if (getTreeView().getColumnCount() == 1) {
                    getTreeView().packColumn(getTreeView().getHierarchicalColumn(), -1);
                }
                break;
            // Rebuilds the list predicates rather than reusing the tree ones, because list rows
            // need the list-side predicates plus the visibility check.
            case List:
                // As we're in List view, we need to use a Table filter 
                // - get the list predicates of all active filters
                List<Predicate<SelectorItem>> predicates = getPredicates(PredicateToggleButton::getListPredicate);
                // - we also want to automatically filter out covered items
                predicates.add(visibilityPredicate);
                // - attach the filter
                getTableView().setRowFilter(new SelectorItemRowFilter(new AndPredicate<>(predicates)));
                break;
            default:
                break;
        }
    }
    
    /**
     * Applies only to the first load and only when it brings fewer than 3000 objects, for example
     * 2999 expands and 3000 does not.
     */
    public void setExpandTreeOnFirstLoad(boolean value) {
        expandTreeOnFirstLoad = value;
    }

    /**
     * Loads the items in the background unless a load is already running.
     * Requests made while a load is running cause one further load once
     * the running one has finished.
     * 
     * @param loadingMode mode describing the loading reason for visuals
     * @return a stage that completes when the items have been loaded
     */
    private CompletionStage<Boolean> loadItems(ViewMode loadingMode) {
        // Only the request that moves the counter from 0 starts a worker; any other caller gets
        // the running load's future, and Loader.done turns the extra count into one follow-up
        // load.
        if (loadsRequested.getAndIncrement() > 0) {
            return future;
        }
        future = new CompletableFuture<>();
        // A null item collection marks the first load, which later decides the header text, tree
        // expansion and the target view.
        boolean firstLoad = getItems() == null;
        ViewMode oldViewMode = getView();
        // During Loading, Filtering, LoadError or before any view, it falls back to the selected
        // view button, then to the default. At install neither button is selected, so Tree is
        // used.
        if (oldViewMode != ViewMode.List && oldViewMode != ViewMode.Tree) {
            oldViewMode = listViewButton.isSelected() ? ViewMode.List
                    : treeViewButton.isSelected() ? ViewMode.Tree : getViewAfterFirstLoad();
        }
        // Must run before viewAfterLoad is set, because setView only parks the mode while
        // viewAfterLoad is non-null and would otherwise never show the busy label.
        setView(loadingMode);
        // A first load always ends in the default view, while reloads return to the view that was
        // shown before.
        viewAfterLoad.set(firstLoad ? getViewAfterFirstLoad() : oldViewMode);
        // The worker fetches off the Event Dispatch Thread, and SwingWorker runs done back on it.
        new Loader(firstLoad, loadingMode, future).execute();
        return future;
    }

    /**
     * Fetches the available items for the selector's model descriptor in the background and
     * applies them to the UI in done.
     */
    private class Loader extends SwingWorker<SelectorItemCollection, Void> {
        //time the loading process has started
        private final long loadStart = System.currentTimeMillis();
        private final boolean firstLoad;
        private final ViewMode loadingMode;
        /**
         * The same future is passed to follow-up loaders so it completes only when no further load
         * is owed.
         */
        private final CompletableFuture<Boolean> future;

        /**
         * A follow-up loader copies firstLoad and loadingMode from its predecessor, so a merged
         * reload keeps the original reason.
         */
        public Loader(boolean firstLoad, ViewMode loadingMode, CompletableFuture<Boolean> future) {
            this.firstLoad = firstLoad;
            this.loadingMode = loadingMode;
            this.future = future;
        }
        
        @Override
        protected SelectorItemCollection doInBackground() throws Exception {
            // Runs off the Event Dispatch Thread, so it touches only the model descriptor and must
            // not change Swing components.
            return FilterModelSupport.getAvailableForModel(getObjectSelector().getModelDescriptor());
        }

        /**
         * Every step here runs on the Event Dispatch Thread. Any exception, including one rethrown
         * by get as ExecutionException, ends in handleException.
         */
        @Override
        public void done() {
            try {
                if (loadingMode == ViewMode.Loading) {
                    // Only a Loading fetch is timed. If the first load takes 800 ms the flag is
                    // true and later filter reloads show the busy label, while 300 ms leaves it
                    // false.
                    showBusyLabelForFiltering = (System.currentTimeMillis() - loadStart) > MIN_MILLISECONDS_TO_SHOW_FILTERING_BUSY_LABEL;
                }
                // Load again if new loading was requested while this task was running
                if (loadsRequested.accumulateAndGet(0, (prev, x) -> prev == 1 ? x : 1) == 1) {
                    // When the counter read exactly 1 it is reset to 0 and this result is applied.
                    // Otherwise it drops to 1 and one more loader runs, so three pending requests
                    // collapse into a single extra fetch whose result wins.
                    new Loader(firstLoad, loadingMode, future).execute();
                    return;
                }
                // Results of superseded loads are never read, since a follow-up returns before
                // this point.
                SelectorItemCollection list = get();
                setItems(list);
                // The loaded collection is handed back to the selector as its model descriptor
                // before the view changes.
                getObjectSelector().setModelDescriptor(items);
                // getAndSet clears the pending marker first, so the setView call below really
                // switches the viewport instead of parking the mode again.
                setView(viewAfterLoad.getAndSet(null));
                // The header is set only for the view actually shown; the other view takes its
                // header from the root when it is created lazily.
                if (firstLoad && getView() == ViewMode.List) {
                    tableItemColumn.setHeaderValue(getItemColumnName(getTableView()));
                } else if (firstLoad && getView() == ViewMode.Tree) {
                    treeItemColumn.setHeaderValue(getItemColumnName(getTreeView()));
                }
                // Expanding uses getTreeView, so this builds the tree even when the list view is
                // shown.
                if (firstLoad && expandTreeOnFirstLoad && list.getObjectCount() < OBJECT_SELECTOR_EXPAND_LIMIT) {
                    getTreeView().expandAll();
                }
                // Completed only after the view has switched, so callers of reload see the new
                // items when the stage finishes.
                future.complete(Boolean.TRUE);
            } catch (Exception e) {
                handleException(e);
            }
        }

        /**
         * Logs the failure, formats the localized message into the error text and shows the
         * LoadError view, then fails the shared future so waiting callers see the cause.
         */
        private void handleException(Exception e) {
            logger.log(Level.SEVERE, "Error loading items", e);
            BasicObjectSelectorUI.this.setLoadError(String.format(BasicObjectSelectorUI.LOAD_ERROR_FORMAT, e.getLocalizedMessage()));
            // Clearing the pending marker first keeps setView from only parking LoadError.
            viewAfterLoad.set(null);
            setView(ViewMode.LoadError);
            future.completeExceptionally(e);
        }
    }

    /**
     * The view a first load ends in, and the fallback reported by getSelectedView while no list or
     * tree is shown.
     */
    protected ViewMode getViewAfterFirstLoad() {
        return viewAfterFirstLoad;
    }

    public SelectorItemCollection getItems() {
        return items;
    }
    /**
     * The order matters: filters and models are updated before the tag, comment and recent loads
     * start, because their listeners read the new items back from these models.
     */
    private void setItems(SelectorItemCollection newItems) {
        boolean firstLoad = items == null;
        items = newItems;
        // Uses the first-load flag computed before the field is overwritten, so the filters button
        // appears only once.
        updateFilters(firstLoad);
        getTableModel().setItems(items);
        getTableModel().setRoot(items.getVisualRoot());
        getTreeModel().setItems(items);
        getTreeModel().setRoot(items.getVisualRoot());
        getPathField().setRoot(items.getVisualRoot());
        updateDefaultText();

        // Tag, comment and recent-function loads are started last; they report back through their
        // listeners.
        getTagsLoader().loadTags(items, getObjectSelector().getModelDescriptor().getRootObject());
        loadComments(items);
        loadRecentFunctions(items);
    }

    /**
     * Returns early after uninstall, when the panel is null, or when the load brought no filters.
     * The icon shows whether any filter is currently selected.
     */
    protected void updateFilters(boolean firstLoad) {
        Collection<ObjectInfo> filters = items.getFilters();
        if (filtersPanel == null || filters.isEmpty()) {
            return;
        }
        if (firstLoad) {
            setFiltersButtonVisible(true);
        }
        boolean filtersOff = items.getSelectedFilters().isEmpty();
        String filterIconName = filtersOff ? "filters-off.png" : "filters-on.png";
        filtersButton.setIcon(new ImageIcon(getClass().getResource("icons/" + filterIconName)));
        filtersPanel.setFilters(filters);
    }
    
    private void loadComments(SelectorItemCollection items) {
        // An empty property replaces the old comments at once, so stale comments are not shown
        // while the new ones load.
        commentColumn.setComments(new NeoProperty());
        commentsLoader.loadComments(items, getObjectSelector().getModelDescriptor().getRootObject());
    }

    private void loadRecentFunctions(SelectorItemCollection items) {
        if (recentPredicate != null) {
            // The first function decides whether any item is a storable function and, only then,
            // hands the recently used ones to the predicate. The second receives that flag and
            // applies it to the toolbar.
            EdtUtils.supplyAsync(() -> {
                RecentFunctionsSettings settings = RecentFunctionsSettings.getSettings();
                Collection<SelectorItem> allItems = items.get();
                boolean show = allItems.stream().anyMatch(settings::isStorableFunction);
                if (show) {
                    List<SelectorItem> recents = settings.filterOutRecentUsedFunctions(allItems);
                    recentPredicate.setRecentItems(recents);
                }
                return show;
            }, show -> {
                // Show the separator and the button only if at least one
                // item is a storable function
                recentFunctionSeparator.setVisible(show);
                // The button's visibility always follows the same flag as its separator.
                recentFunctionButton.setVisible(show);
            });
        }
    }
    
    /**
     * Moving the loaded comments into the shared column fires its comment change, which
     * onCommentsUpdated turns into a view refresh.
     */
    private void onCommentsLoaded(PropertyChangeEvent evt) {
        commentColumn.setComments(commentsLoader.getCommentProperty());
    }
    
    /**
     * The tree's model is taken from the tree view, so this builds the tree if it does not yet
     * exist.
     */
    private void onCommentsUpdated(PropertyChangeEvent evt) {
        // After having loaded the comments, the table and tree views must be updated.
        fireTableDataChanged(getTableModel(), 1);
        fireTableDataChanged(getTreeView().getModel(), 1);
    }
    
    /**
     * Requires a model that extends AbstractTableModel, or the cast fails. The whole model is
     * refreshed, whatever column is passed.
     */
    private void fireTableDataChanged(TableModel tableModel, int col) {
        ((AbstractTableModel) tableModel).fireTableDataChanged();
    }

    protected CommentColumn getCommentColumn() {
        return commentColumn;
    }

    protected SelectorItemColumn getSelectorItemColumn() {
        return selectorItemColumn;
    }

    protected JToggleButton getCommentToggleButton() {
        return commentToggleButton;
    }
    
    protected ViewMode getView() {
        return viewMode;
    }
    
    /**
     * Does nothing for null or the current mode. It also returns early while a load is pending and
     * parks the mode, so only a real switch fires the change event.
     */
    private void setView(ViewMode viewMode) {
        if (viewMode == null || getView() == viewMode) {
            return;
        }
        
        // while a load is pending, only remember the requested view for after the load
        UnaryOperator<ViewMode> updateIfNonNull = prev -> prev != null ? viewMode : null;
        // getAndUpdate replaces a non-null pending mode with the new one and leaves null alone, so
        // the returned old value tells whether a load was pending.
        if (viewAfterLoad.getAndUpdate(updateIfNonNull) != null) {
            return;
        }
        
        ViewMode oldViewMode = this.viewMode;
        this.viewMode = viewMode;
        switch (viewMode) {
        case Tree:
        case List:
            updateViewportView(viewMode);
            break;
        case Filtering:
            // When the flag is false the mode still becomes Filtering, but the current table or
            // tree stays on screen until the reload ends.
            if (showBusyLabelForFiltering) {
                setViewportView(getLoadingView());
            }
            break;
        case LoadError:
            setViewportView(getLoadErrorView());
            break;
        case Loading:
            setViewportView(getLoadingView());
            break;
        }
        
        // Listeners see the old mode's name, or null on the very first switch, and the new one.
        getObjectSelector().firePropertyChange("VIEW_MODE_PROPERTY",
                                               oldViewMode != null ? oldViewMode.name() : null,
                                               viewMode.name());
    }
    
    /**
     * Tables place their header and corner into the enclosing scroll pane themselves. Clearing
     * these first keeps the previous view's header from staying above a label or the other table.
     */
    private void setViewportView(JComponent view) {
        getViewPane().setCorner(ScrollPaneConstants.UPPER_LEADING_CORNER, null);
        getViewPane().setColumnHeaderView(null);
        getViewPane().setRowHeaderView(null);
        getViewPane().setViewportView(view);
    }
    
    /**
     * Selecting the button programmatically keeps the toggle group in step when the switch came
     * from code rather than a click.
     */
    private void updateViewportView(ViewMode view) {
        if (view == ViewMode.Tree) {
            treeViewButton.setSelected(true);
            setViewportView(getTreeView());
        } else {
            listViewButton.setSelected(true);
            setViewportView(getTableView());
        }
        // Every view updates requires the filter to be updated as well
        updateClientFilter();
    }

    /**
     * Created once and kept busy, so the same animated label is reused for every Loading or
     * Filtering view.
     */
    private JComponent getLoadingView() {
        if (loadingLabel == null) {
            loadingLabel = new JXBusyLabel();
            loadingLabel.setBusy(true);
            loadingLabel.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return loadingLabel;
    }

    /**
     * A new non-editable text area is built on each call, so it always shows the latest error
     * text.
     */
    private JComponent getLoadErrorView() {
        JTextArea view = new JTextArea(getLoadError());
        view.setEditable(false);
        return view;
    }
    
    private String getLoadError() {
        return loadError;
    }
    
    private void setLoadError(String loadError) {
        this.loadError = loadError;
    }

    /**
     * Sorting starts ascending on the item column. The cycle has only ascending and descending,
     * and rows are not re-sorted automatically when the model changes.
     */
    private void createTable() {
        table = new TableView();
        table.setModel(getTableModel());
        table.setDefaultRenderer(SelectorItem.class, getTableCellRenderer());
        table.setSortable(true);
        table.setSortOrder(0, SortOrder.ASCENDING);
        table.setSortOrder(1, SortOrder.UNSORTED);
        table.setSortOrder(2, SortOrder.UNSORTED);
        table.setSortOrderCycle(SortOrder.ASCENDING, SortOrder.DESCENDING);
        table.setSortsOnUpdates(false);
        tableItemColumn = table.getColumnExt(0);
        tableItemColumn.setHeaderValue(getItemColumnName(table));
        setViewProperties(table, "ListView"); //$NON-NLS-1$
        // Selection and clipboard actions are attached after the shared view properties, so both
        // views get the same behaviour.
        table.initialize(selectAction, getPasteFromClipboardAction(), getCopyToClipboardAction());
    }

    private void createTree() {
        tree = new TreeTableView(getTreeModel());
        tree.setTreeCellRenderer(getTreeCellRenderer());
        treeItemColumn = tree.getColumnExt(0);
        treeItemColumn.setHeaderValue(getItemColumnName(tree));
        setViewProperties(tree, "TreeView"); //$NON-NLS-1$
        tree.initialize(selectAction, getPasteFromClipboardAction(), getCopyToClipboardAction());
        // Column widths are packed once at creation; later filtering packs only the hierarchical
        // column when it is the only one.
        tree.packAll();
    }
    
    /**
     * Uses the root path of the model that belongs to the given view. A missing root or empty path
     * yields a single space rather than an empty header.
     */
    protected String getItemColumnName(JXTable view) {
        String name = "";
        if (view instanceof JXTreeTable) {
            if (getTreeModel().getRoot() != null) {
                name = getTreeModel().getRoot().getPath().toString(false);
            }
        } else {
            if (getTableModel().getRoot() != null) {
                name = getTableModel().getRoot().getPath().toString(false);
            }
        }
        if (name.isEmpty()) {
            name = " ";
        }
        return name;
    }
    
    /**
     * Registers each view's comment column with the toggle listener and hides it unless comments
     * are on. The path highlighters are created once and shared. Turning off automatic column
     * creation keeps the column model, which may be shared, from being rebuilt by the model.
     */
    private void setViewProperties(JXTable view, String name) {
        TableColumnExt commentColumn = view.getColumnExt(CommentColumn.COLUMN_NAME);
        commentColumn.setVisible(commentToggleButton.isSelected());
        commentToggleListener.addColumn(commentColumn);
        ComponentNames.setNameAndHelpContext(view, name);
        if (pathHighlighter == null) {
            pathHighlighter = new PathHighlighter(getPathField());
            clearPathHighlighter = new ClearPathHighlighter(getPathField());
        }
        view.setHighlighters(CellRenderer.hoverHighlighter, pathHighlighter, clearPathHighlighter);
        if (!multiSelect) {
            view.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        addContextMenu(view);
        view.setAutoResizeMode(JXTable.AUTO_RESIZE_ALL_COLUMNS);
        view.setAutoCreateColumnsFromModel(false);
    }
    
    /**
     * When the tree already exists the new table adopts its column model, so column visibility and
     * widths stay the same across both views.
     */
    protected JXTable getTableView() {
        if (table == null) {
            createTable();
            if (tree != null) {
                table.setColumnModel(tree.getColumnModel());
            }
        }
        return table;
    }
    
    /**
     * Mirror of getTableView: a tree built after the table adopts the table's column model.
     */
    protected JXTreeTable getTreeView() {
        if (tree == null) {
            createTree();
            if (table != null) {
                tree.setColumnModel(table.getColumnModel());
            }
        }
        return tree;
    }

    /**
     * The popup is built per view but bound to the same select, paste and copy actions.
     */
    protected void addContextMenu(JXTable sourceTable) {
        sourceTable.setComponentPopupMenu(ViewContextMenu.create(sourceTable, selectAction, getPasteFromClipboardAction(), getCopyToClipboardAction()));
    }

    /**
     * Skipped before the first load, so the path field keeps its own default text until counts
     * exist.
     */
    protected void updateDefaultText() {
        if (null != items) {
            final String defaultText = String.format(DEFAULT_TEXT, 
                    items.getSelected().size(), items.getAvailable().size());
            getPathField().setDefaultText(defaultText);
        }
    }

    /**
     * Follows the same merging as any other load, so a reload during a running fetch returns that
     * fetch's stage.
     */
    @Override
    public CompletionStage<Boolean> reload() {
        return loadItems(ViewMode.Loading);
    }

    /**
     * Only the changed keys are mapped back to items and refreshed in both models. Before the
     * first load the event is ignored.
     */
    @Override
    public void selectionChanged(SelectionEvent e) {
        if (null != items) {
            Collection<SelectorItem> changedItems = items.getByKey(e.getChangedItems());
            getTreeModel().itemsChanged(changedItems);
            getTableModel().itemsChanged(changedItems);
            updateDefaultText();
            // update copy selection action which is changing when the selection changes
            getCopyToClipboardAction().setEnabled(objectSelector.hasSelection());
        }
    }

     /**
     * Observe property ancestor of the object selector: the clipboard flavor
     * listener is registered while an ancestor is set and removed when it
     * is set to null.
     *
     * @param evt the event we are observing
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the ancestor property is handled; any other property change is ignored.
        if (ANCESTOR.equals(evt.getPropertyName())) {

            if (evt.getNewValue() != null) {
                ClipboardPasteSelectionAction.getClipboard().addFlavorListener(flavorListener);
            } else {
                ClipboardPasteSelectionAction.getClipboard().removeFlavorListener(flavorListener);
            }

        }
    }

  /**
   * Scroll the table/tree to make the entry visible.
   * 
   * @param obj object to show in the table/tree
   */
  public void scrollToVisible(CsoKeyProvider obj) {
    // Counts the visual root's visible children ahead of the match. If no child has the key
    // nothing scrolls, and items must already be loaded.
    int idx = 0;
    String key = obj.getObjectKeyAsString();
    for (SelectorItem vis : items.getVisualRoot()
	.getVisibleChildren()) {
      if (!key.equals(vis.getObjectKeyAsString())) {
	++idx;
      } else {
	// Each view that has been created scrolls to the same index.
	if (null != tree) {
	  tree.scrollPathToVisible(tree.getPathForRow(idx));
	}
	if (null != table) {
	  table.scrollRowToVisible(idx);
	}
	break;
      }
    }
  }

    protected ObjectSelector getObjectSelector() {
        return objectSelector;
    }

    /**
     * Created lazily and reused; setViewportView swaps its content between busy label, error text,
     * table and tree.
     */
    protected JScrollPane getViewPane() {
        if (viewPane == null) {
            viewPane = new JScrollPane();
        }
        return viewPane;
    }

    protected JToolBar getToolBar() {
        if (toolBar == null) {
            createToolBar();
        }
        return toolBar;
    }

    /**
     * A non-floating, borderless, transparent toolbar whose focus order starts at the search field
     * through the custom policy.
     */
    private void createToolBar() {
        toolBar = new JToolBar();
        ComponentNames.setNameAndHelpContext(toolBar, "Toolbar"); //$NON-NLS-1$
        toolBar.setFloatable(false);
        toolBar.setBorder(null);
        toolBar.setOpaque(false);
        toolBar.setFocusTraversalPolicyProvider(true);
        toolBar.setFocusTraversalPolicy(new ToolBarFocusTraversalPolicy());
    }

    protected SelectorPathField getPathField() {
        if (pathField == null) {
            pathField = createPathField();
            pathField.setBorder(null);
            ComponentNames.setNameAndHelpContext(pathField, "PathField");
        }
        return pathField;
    }

    /**
     * Factory hook so subclasses can supply their own path field; getPathField applies the border
     * and name afterwards.
     */
    protected SelectorPathField createPathField() {
        return new SelectorPathField();
    }

    /**
     * Lazy counterpart to setViewProperties, which creates both highlighters directly on first
     * use.
     */
    protected Highlighter getPathHighlighter() {
        if (pathHighlighter == null) {
            pathHighlighter = new PathHighlighter(getPathField());
        }
        return pathHighlighter;
    }
    
    protected Highlighter getClearPathHighlighter() {
        if (clearPathHighlighter == null) {
            clearPathHighlighter = new ClearPathHighlighter(getPathField());
        }
        return clearPathHighlighter;
    }

    /**
     * Returns 0 before the first load rather than failing on missing items.
     */
    protected final int getNumberOfObjects() {
        if (getItems() == null) {
            return 0;
        }
        return getItems().getAvailable().size();
    }

    /**
     * Provide the currently selected view mode.
     *
     * @return the user settings for the current view mode
     */
    public String getSelectedView() {
        // While loading, filtering or showing an error, the default first-load view is reported
        // instead of the transient mode.
        if (getView() == ViewMode.List || getView() == ViewMode.Tree) {
            return getView().name();
        }
        return getViewAfterFirstLoad().name();
    }

    /**
     * Set the view mode to the given name, whereby the name 
     * must be one of the values defined in {@link ViewMode}.
     * 
     * @param viewModeName the user settings for the current view mode
     */
    public void setSelectedView(String viewModeName) {
        // valueOf throws IllegalArgumentException for a name outside ViewMode. During a pending
        // load the mode is only remembered for after the load.
        setView(ViewMode.valueOf(viewModeName));
    }

    /**
     * Custom focus traversal policy for the tool bar
     */
    private class ToolBarFocusTraversalPolicy extends ContainerOrderFocusTraversalPolicy {
        
        /**
         * True until the first forward or backward traversal, after which the default component
         * prefers the filters button when it is visible.
         */
        private boolean start = true;

        // Make sure the filters selection button is only used as default
        // component if it is available
        @Override
        public Component getDefaultComponent(Container aContainer) {
            // Before any traversal the search field is always the default, even when the filters
            // button is visible.
            if (start) {
                return BasicObjectSelectorUI.this.searchText;
            } else if (BasicObjectSelectorUI.this.filtersButton.isVisible()) {
                return BasicObjectSelectorUI.this.filtersButton;
            }
            return BasicObjectSelectorUI.this.searchText;
        }

        @Override
        public Component getComponentAfter(Container aContainer, Component aComponent) {
            // Any traversal step clears the start flag permanently for this policy instance.
            start = false;
            return super.getComponentAfter(aContainer, aComponent);
        }

        @Override
        public Component getComponentBefore(Container aContainer, Component aComponent) {
            start = false;
            return super.getComponentBefore(aContainer, aComponent);
        }
        
    }
}
