package star.base.query;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.openide.util.ImageUtilities;

import star.annotation.Internal;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.PropertyEditorSettings;
import star.common.SettingSerializationPrefix;
import star.common.ViewModeSetting;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.objectselector.ui.SelectorPathField;
import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A composite tree/preview editor. The tree is based on {@link QueryPredicateTreeModel}.
 * The preview is a {@link QueryPreview preview pane with results table}.
 * <h3>Applications should call {@linkplain #disconnectPreview()} when the editor is no longer needed.</h3>
 * Failure to do so may prevent the editor from being garbage-collected.
 */
public class QueryEditor extends JComponent implements HintProvider, ViewModeSetting, SettingSerializationPrefix
{
    /**
     * Name of the bound property fired with the old and new query whenever the predicate tree
     * changes.
     */
    public static final String QUERY_PROPERTY = "Query";
    public static final String SETTINGS_PREFIX = "QueryEditor";
    @StarField("Set Preview Location to...") private static final String LAYOUT_BUTTON_MSG = Localizer.getField("LAYOUT_BUTTON_MSG");
    @StarField("Rename...") private final String RENAME = Localizer.getField("RENAME");
    @StarField("Rename this Filter") private final String RENAME_HINT = Localizer.getField("RENAME_HINT");
    @StarField("Top") private static final String TOP = Localizer.getField("TOP");
    @StarField("Bottom") private static final String BOTTOM = Localizer.getField("BOTTOM");
    @StarField("Left") private static final String LEFT = Localizer.getField("LEFT");
    @StarField("Right") private static final String RIGHT = Localizer.getField("RIGHT");

    private static final Dimension PREFERRED_SIZE = new Dimension(850, 500);
    private static final Dimension MINIMUM_SIZE = new Dimension(250, 100);
    /**
     * Fraction of the split pane given to the left or top component before the saved layout is
     * applied.
     */
    private static final double DEFAULT_DIVIDER_LOCATION = .65;
    private static final double DEFAULT_SPLIT_PANE_RESIZE_WEIGHT = .5;

    /**
     * The query in effect. This is null while the predicate tree is empty and a null query is allowed.
     */
    private Query query;
    /**
     * The tree edits only the predicate. These modifiers are reapplied every time the query is
     * rebuilt from the tree.
     */
    private Set<Query.Modifier> modifiers;
    private QueryPredicateTreeModel model;
    private QueryPredicateEditorTree tree;
    private QueryPreview preview;
    private QueryEditorContext context;
    private JSplitPane splitPane;
    /**
     * Stays 0 until the preview is first hidden. It then holds the divider size to restore in
     * showPreview.
     */
    private int dividerSize = 0;
    private AbstractButton okButton;
    private PropertyEditorSettings settings;
    private SplitPaneComponent splitPaneComponent;
    /**
     * The layoutButton is used as an override to the default preview location of the {@link QueryPreview}
     */
    private JToggleButton layoutButton = null;

    /**
     * The Preview location that the user has requested in {@link QueryEditor}
     */
    @Internal
    public enum PreviewLocation
    {
        TOP, BOTTOM, LEFT, RIGHT;
    }

    /**
     * @deprecated use {@link #QueryEditor(QueryEditorContext)}
     */
    @Deprecated
    public QueryEditor()
    {
        this(null, null);
    }


    /**
     * Instantiates a query editor without any initial query.
     * <p style='color: red'>Note: Calls {@link #QueryEditor(Query, QueryEditorContext, PreviewLocation)} with PreviewLocation as
     * {@link PreviewLocation#BOTTOM}</p>
     * @param context the context for the editor
     */
    public QueryEditor(QueryEditorContext context)
    {
        this(null, context);
    }


    /**
     * Instantiates a query editor with an initial query.
     * <p style='color: red'>Note: Calls {@link #QueryEditor(Query, QueryEditorContext, PreviewLocation)} with PreviewLocation as
     * {@link PreviewLocation#BOTTOM}</p>
     * @param query the initial query (may be null)
     * @param context the context
     */
    public QueryEditor(Query query, QueryEditorContext context)
    {
        this(query, context, PreviewLocation.BOTTOM);
    }


    /**
     * Instantiates a query editor with an initial query.
     *
     * @param query the initial query (may be null)
     * @param context the context
     * @param loc the location of the {@link #preview}
     */
    public QueryEditor(Query query, QueryEditorContext context, PreviewLocation loc)
    {
        this.query = query;
        // Must run before installComponents, because its initial change notification rebuilds the
        // query from these modifiers.
        saveModifiers(query);

        this.context = Objects.requireNonNull(context, "context may not be null");
        this.context.setHintProvider(this);

        settings = PropertyEditorSettings.getSettings();
        ComponentNames.setNameAndHelpContext(this, SETTINGS_PREFIX);

        installComponents(loc);
    }


    /** @deprecated the editor cannot be reused with a different context */
    @Deprecated
    public void setContext(QueryEditorContext context)
    {}


    public Query getQuery()
    {
        return query;
    }


    private void updateQueryFromModel()
    {
        QueryPredicate predicate = tree.getRootPredicate();
        // A root of null becomes the placeholder unless the context accepts a null query. The
        // query is then null only when both conditions hold.
        if (predicate == null && !context.isNullQueryAllowed())
        {
            predicate = Query.PLACEHOLDER_PREDICATE;
        }
        if (predicate == null)
        {
            query = null;
        }
        else
        {
            query = new Query(predicate, modifiers);
        }
    }


    public void setQuery(Query query)
    {
        Objects.requireNonNull(query, "query may not be null");
        saveModifiers(query);
        // Modifiers are saved before the root is replaced, so a query rebuilt from the new root
        // carries the new query's modifiers.
        model.replaceRootPredicate(query.getPredicate());
    }


    private void saveModifiers(Query query)
    {
        if (query == null)
        {
            // A null query gives the empty standard set.
            modifiers = Query.STANDARD_MODIFIERS;
        }
        else
        {
            modifiers = query.getModifiers();
        }
    }


    protected void installComponents(PreviewLocation loc)
    {
        QueryPredicate rootPredicate = query == null ? null : query.getPredicate();
        // The placeholder is stripped, so the tree starts empty and the user is asked to build a
        // predicate rather than edit a placeholder node.
        if (rootPredicate != null && rootPredicate.equals(Query.PLACEHOLDER_PREDICATE))
        {
            rootPredicate = null;
        }

        preview = context.getPreview();

        model = createTreeModel(rootPredicate);
        tree = createTree(model);
        tree.installRolloverActions();

        ChangeListener changeListener = new ChangeListener();

        model.addPredicateTreeListener(changeListener);
        QueryFilter queryFilter = context.getQueryFilter();
        if (queryFilter != null)
        {
            queryFilter.getChangedObservable().addObserver(new NeoObserver()
            {
                @Override
                public void update(NeoSubject source, Object message)
                {

                }


                @Override
                protected synchronized void removeSubject(NeoSubject subject)
                {
                    // When this observer loses its subject, the filter-specific validator is
                    // replaced by the model's default one.
                    model.setValidator(model.defaultValidator());
                }
            });

            QueryPredicateValidator validator = new QueryPredicateValidator(queryFilter);
            model.setValidator(validator);
        }

        if (query == null)
        {
            // With no initial query, the editor starts editing the selected path straight away.
            tree.editSelectedPath();
        }

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
        // The tree is the primary component and the preview the secondary one. loc decides which
        // split-pane slot each one takes.
        splitPaneComponent = new SplitPaneComponent(splitPane, tree.getScrollPane(), context.getPreview().getScrollPane(), loc);
        setLayout(new BorderLayout(6, 6));
        buildLayout();
        setPreferredSize(PREFERRED_SIZE);
        setMinimumSize(MINIMUM_SIZE);
        // Fires once so the OK button and the query match the initial tree. The preview is
        // refreshed only if a real root predicate was given.
        changeListener.predicateTreeChanged(rootPredicate != null);

        // The view-mode change is re-fired with this editor as the source, so listeners can watch
        // the editor instead of the preview.
        preview.addPropertyChangeListener("VIEW_MODE_PROPERTY", e -> firePropertyChange("VIEW_MODE_PROPERTY", e.getOldValue(), e.getNewValue()));
    }


    /**
     * Constructs the component which should be placed at the top of the split pane.
     * The determination of the top component is based on the user option of preview location,
     * If the user selects to move the preview to the bottom of the component then the result set
     * will be located at the bottom, and the {@link QueryPredicateEditorTree} will be located at the top
     * @return the top component of the split pane
     */
    protected Component getTopComponent()
    {
       return splitPaneComponent.getPrimaryComponent();
    }

    /**
     * Constructs the component which should be placed at the bottom of the split pane.
     * The determination of the bottom component is based on the user option of preview location,
     * If the user selects to move the preview to the bottom of the component then the result set
     * will be located at the bottom, and the {@link QueryPredicateEditorTree} will be located at the top
     * @return the bottom component of the split pane
     */

    protected Component getBottomComponent()
    {
        return splitPaneComponent.getSecondaryComponent();
    }


    protected void buildLayout()
    {

        addControlPanel();
        splitPane.setDividerLocation(DEFAULT_DIVIDER_LOCATION);
        splitPane.setResizeWeight(DEFAULT_SPLIT_PANE_RESIZE_WEIGHT);
        // A saved location overrides the loc passed to the constructor. When nothing is saved, loc
        // is the default.
        updatePreviewLocation(getSavedPreviewLocation());
        add(splitPane, BorderLayout.CENTER);
    }


    protected void addControlPanel()
    {
        JPanel panel = new JPanel(new BorderLayout(6, 0));
        panel.add(preview.getPathField(), BorderLayout.CENTER);
        JPanel toolbarPanel = new JPanel();
        toolbarPanel.add(getEditorToolBar());
        toolbarPanel.add(preview.getToolBar());
        panel.add(toolbarPanel, BorderLayout.EAST);
        add(panel, BorderLayout.SOUTH);
    }

    /**
     * Allows the layout button to be set to enabled or disabled.
     * This is necessary in cases where the query editor needs locked in a particular layout
     * @param value
     */
    protected void setLayoutButtonEnabled(boolean value)
    {
        getLayoutButton().setEnabled(value);
    }

    private JToolBar getEditorToolBar()
    {
        JToolBar toolbar = new JToolBar();
        toolbar.add(getLayoutButton());
        toolbar.setFloatable(false);
        toolbar.setBorder(null);
        toolbar.setOpaque(false);
        return toolbar;
    }

    private JToggleButton getLayoutButton()
    {
        if (layoutButton == null)
        {
            JMenuItem moveUpButton = new JMenuItem(new ImageIcon(ImageUtilities.loadImage("star/base/query/resources/arrow-up.png")));
            JMenuItem moveDownButton = new JMenuItem(new ImageIcon(ImageUtilities.loadImage("star/base/query/resources/arrow-down.png")));
            JMenuItem moveLeftButton = new JMenuItem(new ImageIcon(ImageUtilities.loadImage("star/base/query/resources/arrow-left.png")));
            JMenuItem moveRightButton = new JMenuItem(new ImageIcon(ImageUtilities.loadImage("star/base/query/resources/arrow-right.png")));

            moveUpButton.setToolTipText(TOP);
            moveDownButton.setToolTipText(BOTTOM);
            moveLeftButton.setToolTipText(LEFT);
            moveRightButton.setToolTipText(RIGHT);

            moveUpButton.addActionListener(e -> updatePreviewLocation(PreviewLocation.TOP));

            moveDownButton.addActionListener(e -> updatePreviewLocation(PreviewLocation.BOTTOM));

            moveLeftButton.addActionListener(e -> updatePreviewLocation(PreviewLocation.LEFT));

            moveRightButton.addActionListener(e -> updatePreviewLocation(PreviewLocation.RIGHT));

            JPopupMenu layoutPopupMenu = new JPopupMenu();
            layoutPopupMenu.add(moveRightButton);
            layoutPopupMenu.add(moveLeftButton);
            layoutPopupMenu.add(moveDownButton);
            layoutPopupMenu.add(moveUpButton);

            layoutButton = new JToggleButton(new ImageIcon(ImageUtilities.loadImage("star/base/query/resources/Layout.png")));
            layoutButton.setToolTipText(LAYOUT_BUTTON_MSG);
            layoutButton.setEnabled(true);
            layoutButton.setBorderPainted(false);
            layoutButton.setContentAreaFilled(false);
            layoutButton.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    int state = e.getStateChange();
                    if (state == ItemEvent.SELECTED)
                    {
                        // The popup opens directly below the toggle button.
                        layoutPopupMenu.show(layoutButton, 0, layoutButton.getHeight());
                    }
                }
            });

            layoutPopupMenu.addPopupMenuListener(new PopupMenuListener()
            {
                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e)
                {
                }
                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
                {
                    // The button is deselected whenever the popup closes, so the next click
                    // triggers SELECTED again and reopens the menu.
                    layoutButton.setSelected(false);
                }
                @Override
                public void popupMenuCanceled(PopupMenuEvent e)
                {
                    layoutButton.setSelected(false);
                }
            });
        }
        return layoutButton;
    }

    private void updatePreviewLocation(PreviewLocation loc)
    {
        int orientation = JSplitPane.HORIZONTAL_SPLIT;
        switch (loc)
        {
            case TOP:
            case BOTTOM:
                orientation = JSplitPane.VERTICAL_SPLIT;
                break;
            case LEFT:
            case RIGHT:
                orientation = JSplitPane.HORIZONTAL_SPLIT;
                break;
        }

        // Must come before getTopComponent and getBottomComponent, since both choose their
        // component from the preview location.
        splitPaneComponent.setPreviewLocation(loc);
        updateSplitPane(orientation, getTopComponent(), getBottomComponent());
        savePreviewLocation(loc);
    }

    private void updateSplitPane(int orientation, Component leftComp, Component rightComp)
    {
        splitPane.setOrientation(orientation);
        // If the component headed for the left slot currently sits on the right, the right slot is
        // cleared first so the pane never holds one component in both slots.
        if(splitPane.getRightComponent() == leftComp)
        {
            splitPane.setRightComponent(null);
        }
        if (splitPane.getLeftComponent() != leftComp)
        {
            splitPane.setLeftComponent(leftComp);
        }
        if (splitPane.getRightComponent() != rightComp)
        {
            splitPane.setRightComponent(rightComp);
        }
    }


    protected QueryPredicateTreeModel createTreeModel(QueryPredicate rootPredicate)
    {
        return new QueryPredicateTreeModel(rootPredicate, context.getRootObject());
    }


    protected QueryPredicateEditorTree createTree(QueryPredicateTreeModel model)
    {
        QueryPredicateEditorTree tree =
                new QueryPredicateEditorTree(model, new PredicateCellEditor<>(new QueryPredicateEditor(context)));
        if (context.getQueryFilter() != null)
        {
            tree.getContextMenu().add(new RenameFilterAction());
        }
        return tree;
    }


    private void hidePreview()
    {
        // A divider size of 0 also marks the preview as hidden. The current size is kept so
        // showPreview can restore it.
        if (allowHiddenPreview() && splitPane.getDividerSize() > 0)
        {
            dividerSize = splitPane.getDividerSize();
            // The preview is removed from whichever slot it occupies. The divider then moves to
            // that emptied slot's side, giving all the space to the tree.
            splitPaneComponent.setSecondaryComponent(null);
            splitPane.setDividerLocation(splitPane.getLeftComponent() == null ? 0.0 : 1.0);
            splitPane.setDividerSize(0);
            preview.enableActions(false);
        }
    }


    private void showPreview()
    {
        if (splitPane.getDividerSize() == 0)
        {
            // The layout is restored before the preview is reinserted, so the preview lands in the
            // slot for the saved location.
            updatePreviewLocation(getSavedPreviewLocation());
            splitPaneComponent.setSecondaryComponent(preview.getScrollPane());
            splitPane.setDividerSize(dividerSize);
            splitPane.doLayout();
            preview.enableActions(true);
        }
    }


    protected boolean allowHiddenPreview()
    {
        return true;
    }


    protected JSplitPane getSplitPane() {
        return splitPane;
    }

    protected void setSplitPane(JSplitPane pane) {
        splitPane = pane;
    }

    private void savePreviewLocation(PreviewLocation loc)
    {
        // The key includes the runtime class name, so subclasses remember their preview location
        // separately.
        getPropEditorSettings().setSelectedEnum(getSettingSerializationPrefix() + getClass().getName(), loc.name());
    }

    private PreviewLocation getSavedPreviewLocation()
    {
        String loc = getPropEditorSettings().getSelectedEnum(getSettingSerializationPrefix() + getClass().getName(),
                splitPaneComponent.getPreviewLocation().name());
        // valueOf throws IllegalArgumentException if the stored text is not a PreviewLocation
        // constant name.
        return PreviewLocation.valueOf(loc);
    }


    /** @deprecated always returns true */
    @Deprecated
    public boolean isQueryValid()
    {
        return true;
    }


    private class ChangeListener implements PredicateTreeListener
    {
        @Override
        public void predicateTreeChanged(boolean updatePreview)
        {
            if (okButton == null)
            {
                // The OK button is looked up lazily, and the lookup repeats on each change until
                // it is found.
                okButton = BasicDialog.findOption(QueryEditor.this, BasicDialog.LBL_OK);
            }
            if (okButton != null)
            {
                // OK stays disabled until every node in the tree is complete.
                okButton.setEnabled(tree.isComplete());
            }

            // The old query is captured before the rebuild so the property change carries both
            // values.
            Query oldQuery = getQuery();
            updateQueryFromModel();
            firePropertyChange(QUERY_PROPERTY, oldQuery, getQuery());

            if (updatePreview)
            {
                preview.update(getQuery(), context.getDomainProvider());
                showPreview();
            }

            // An empty tree hides the preview after any preview update above. showPreview brings
            // it back on the next change that has a root.
            if (tree.getRootPredicate() == null)
            {
                hidePreview();
            }
        }
    }


    @Deprecated
    public PropertyChangeListener getActivateListener()
    {
        return null;
    }


    /**
     * Disconnects the preview table(s) from the Neo layer. After this, the
     * results will no longer be visible. All native resources associated with
     * the preview are released as soon as possible.
     */
    public void disconnectPreview()
    {
        if (preview != null)
        {
            preview.disconnect();
        }
    }


    @Override
    public boolean requestFocusInWindow()
    {
        return tree.requestFocusInWindow();
    }


    PropertyEditorSettings getPropEditorSettings()
    {
        return settings;
    }


    @Override
    public void showHint(JComponent source, String hint)
    {
        SelectorPathField pathField = preview.getPathField();
        if (hint == null || hint.isEmpty())
        {
            pathField.reset();
        }
        else
        {
            pathField.setText(hint);
        }
    }


    void showCommentColumn(boolean selected)
    {
        preview.showCommentColumn(selected);
    }


    @Override
    public String getSelectedView()
    {
        return preview.getSelectedView();
    }


    @Override
    public void setSelectedView(String viewModeName)
    {
        preview.setSelectedView(viewModeName);
    }


    @Override
    public String getSettingSerializationPrefix()
    {
        return SETTINGS_PREFIX;
    }

    private static class SplitPaneComponent
    {
        private Component primaryComponent;
        private Component secondaryComponent;
        private PreviewLocation previewLocation;
        private JSplitPane jSplitPane;

        public SplitPaneComponent(JSplitPane jSplitPane, Component primaryComponent, Component secondaryComponent, PreviewLocation previewLocation)
        {
            this.primaryComponent = primaryComponent;
            this.secondaryComponent = secondaryComponent;
            this.previewLocation = previewLocation;
            this.jSplitPane = jSplitPane;
            this.jSplitPane.setLeftComponent(getPrimaryComponent());
            this.jSplitPane.setRightComponent(getSecondaryComponent());
        }

        public Component getPrimaryComponent()
        {
            // With the preview at RIGHT or BOTTOM, the tree takes the left or top slot. With TOP
            // or LEFT the two are swapped, so "primary" here means "goes in the left or top slot".
            if (isSecondaryLocation())
            {
                return primaryComponent;
            }
            else
            {
                return secondaryComponent;
            }
        }

        public Component getSecondaryComponent()
        {
            if (isSecondaryLocation())
            {
                return secondaryComponent;
            }
            else
            {
                return primaryComponent;
            }
        }

        public void setPrimaryComponent(Component primaryComponent)
        {
            this.primaryComponent = primaryComponent;
            // The slot follows the preview location, keeping the stored component and the pane
            // slot in step.
            if (isSecondaryLocation())
            {
                jSplitPane.setLeftComponent(primaryComponent);
            }
            else
            {
                jSplitPane.setRightComponent(primaryComponent);
            }
        }

        public void setSecondaryComponent(Component secondaryComponent)
        {
            this.secondaryComponent = secondaryComponent;
            if (isSecondaryLocation())
            {
                jSplitPane.setRightComponent(secondaryComponent);
            }
            else
            {
                jSplitPane.setLeftComponent(secondaryComponent);
            }
        }

        public PreviewLocation getPreviewLocation()
        {
            return previewLocation;
        }

        public void setPreviewLocation(PreviewLocation previewLocation)
        {
            this.previewLocation = previewLocation;
        }

        private boolean isSecondaryLocation()
        {
            // RIGHT and BOTTOM both correspond to the right-hand (second) slot of JSplitPane,
            // whatever its orientation.
            return previewLocation == PreviewLocation.RIGHT || previewLocation == PreviewLocation.BOTTOM;
        }
    }


    private class RenameFilterAction extends AbstractAction
    {
        public RenameFilterAction()
        {
            super(RENAME);
            putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("resources/Rename.png")));
            putValue(Action.SHORT_DESCRIPTION, NeoGui.getAcceleratorHint(RENAME_HINT, null));
        }


        @Override
        public void actionPerformed(ActionEvent e)
        {
            // This action is added only when the context has a query filter, so the list holds
            // that non-null filter.
            RenameObjectAction.renameWithDialog(Collections.singletonList(context.getQueryFilter()));
        }
    }

}
