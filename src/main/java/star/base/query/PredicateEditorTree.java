/*
 * Shows a predicate hierarchy from a PredicateTreeModel as an always-expanded Swing tree and lets
 * the user edit each node in place through a PredicateCellEditor. Edits flow one way and refreshes
 * flow back: predicateEditorUpdated pushes the edited predicate into the model, and the model
 * calls onPredicateTreeChanged through the registered PredicateTreeListener, which re-expands the
 * tree and calls enableActions. One set of actions (edit, add, delete, cut, copy, paste, ungroup,
 * undo, redo) serves the key bindings, the context menu and the optional rollover toolbar, and
 * enableActions recomputes their enabled state from the selection and the model's paste and undo
 * caches. updateTextFieldWidths and recalculatePreferredSize keep the preferred size in step with
 * the rows, the editor and the overlay. installRolloverActions is optional and must run after
 * construction; the fields it sets stay null until then.
 */
package star.base.query;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.CellEditor;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXTree;

import star.annotation.Internal;
import star.base.neo.NeoGui;
import star.base.neo.ui.OverlayDisplayer;
import star.base.neo.ui.PlaceholderTextOverlay;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Displays a predicate hierarchy as a tree and allows it to be edited.
 *
 */
@Internal
public abstract class PredicateEditorTree<T extends Predicate, O extends CompoundOperatorBase> extends JXTree implements PredicateEditorUpdateListener {
    /**
     * Matches the -1 that JTree's row lookups return when no row lies under a point.
     */
    private static final int NO_ROW = -1;
    /**
     * Minimum gap in pixels between the cursor and a tooltip shown by getToolTipLocation.
     */
    private static final int TOOL_TIP_VERTICAL_PADDING = 20;
    /**
     * User-visible labels and hints are looked up by key through Localizer once, when the class is
     * initialised.
     */
    @StarField("Add")
    private static final String ADD = Localizer.getField("ADD");
    @StarField("Add a new item")
    private static final String ADD_HINT = Localizer.getField("ADD_HINT");
    /**
     * Icon paths are resolved by EditorAction with getClass().getResource, relative to the package
     * of the runtime action class.
     */
    private static final String ADD_ICON_PATH = "resources/Add.png";
    @StarField("Delete")
    private static final String DELETE = Localizer.getField("DELETE");
    @StarField("Delete the selection")
    private static final String DELETE_HINT = Localizer.getField("DELETE_HINT");
    private static final String DELETE_ICON_PATH = "resources/Delete.png";
    @StarField("Edit")
    private static final String EDIT = Localizer.getField("EDIT");
    @StarField("Edit the selection")
    private static final String EDIT_HINT = Localizer.getField("EDIT_HINT");
    private static final String EDIT_ICON_PATH = "resources/Edit.png";
    @StarField("Click to edit")
    private static final String HOVER_EDIT_PROMPT = Localizer.getField("HOVER_EDIT_PROMPT");
    @StarField("Cut")
    private static final String CUT = Localizer.getField("CUT");
    @StarField("Cut the selection")
    private static final String CUT_HINT = Localizer.getField("CUT_HINT");
    private static final String CUT_ICON_PATH = "resources/Cut.png";
    @StarField("Copy")
    private static final String COPY = Localizer.getField("COPY");
    @StarField("Copy the selection")
    private static final String COPY_HINT = Localizer.getField("COPY_HINT");
    private static final String COPY_ICON_PATH = "resources/Copy.png";
    @StarField("Paste")
    private static final String PASTE = Localizer.getField("PASTE");
    @StarField("Paste at the current location")
    private static final String PASTE_HINT = Localizer.getField("PASTE_HINT");
    private static final String PASTE_ICON_PATH = "resources/Paste.png";
    @StarField("Undo")
    private static final String UNDO = Localizer.getField("UNDO");
    private static final String Undo_ICON_PATH = "resources/Undo.png";
    @StarField("Redo")
    private static final String REDO = Localizer.getField("REDO");
    private static final String REDO_ICON_PATH = "resources/Redo.png";
    @StarField("Class Not Found")
    private static final String CLASS_NOT_FOUND_ERROR = Localizer.getField("CLASS_NOT_FOUND_ERROR");
    @StarField("Drag Objects or Properties Here")
    private static final String PLACEHOLDER_TEXT = Localizer.getField("PLACEHOLDER_TEXT");
    @StarField("Error Performing Action")
    private static final String ACTION_ERROR_TITLE = Localizer.getField("ACTION_ERROR_TITLE");
    /**
     * Predicate editor of the current cell editor; setCellEditor moves this tree's update-listener
     * registration from the old one to the new one.
     */
    private PredicateEditor<T> editor;
    /**
     * Typed copy of JTree's model, kept in step by setModel.
     */
    private PredicateTreeModel<T, O> treeModel;
    /**
     * Importers are appended in order; the constructor adds the first one, for nodes dragged
     * within this JVM.
     */
    private List<TransferDataImporter<T, O>> transferDataImporters = new ArrayList<>();
    private ContextMenu contextMenu;
    /**
     * All nine actions are built by createActions before the context menu, whose items take them
     * as arguments.
     */
    private EditAction editAction;
    private AddAction addAction;
    private DeleteAction deleteAction;
    private CutAction cutAction;
    private CopyAction copyAction;
    private PasteAction pasteAction;
    private UngroupAction ungroupAction;
    private UndoAction undoAction;
    private RedoAction redoAction;
    /**
     * Set only by installRolloverActions; enableActions checks rolloverToolbar before touching
     * these buttons.
     */
    private JButton editButton;
    private JButton deleteButton;
    private JScrollPane scrollPane;
    /**
     * Selects rows as the mouse moves over them; the context menu turns it off while it is
     * showing.
     */
    private HoverSelectionHandler selectionHandler;
    /**
     * Null until installRolloverActions runs, so every user checks for null first.
     */
    private OverlayDisplayer rolloverActionDisplayer;
    private OverlayToolbar rolloverToolbar;
    /**
     * Created on the first call to updateRolloverHelpText.
     */
    private PlaceholderTextOverlay rolloverHelpText;
    /**
     * Created once and reused; it removes itself from the editor when editing ends, and addImpl
     * adds it again for the next edit, so it is never registered twice.
     */
    private CellEditorListener cellEditorListener;
    /**
     * Row whose tooltip was last offset, so the offset is applied only once when the mouse enters
     * a row.
     */
    private int previousToolTipRow = NO_ROW;
    /**
     * Bound to this tree so the same instance can later be removed from an old model in setModel.
     */
    private final PredicateTreeListener treeListener = this::onPredicateTreeChanged;
    /**
     * Create an instance for the given tree model and cell editor.
     *
     * @param treeModel  The tree model for this editor.
     * @param cellEditor The cell editor for this editor.
     */
    public PredicateEditorTree(PredicateTreeModel<T, O> treeModel, PredicateCellEditor<T> cellEditor) {
        // JTree's constructor calls the overridden setModel before this class's field initializers
        // have run.
        super(treeModel);
        ComponentNames.setNameAndHelpContext(this, "Predicates");
        this.treeModel = treeModel;
        setEditable(true);
        setDragEnabled(false);
        // Large-model mode relies on the fixed row height set further down.
        setLargeModel(true);
        // Ending an edit by changing the selection or similar calls stopCellEditing, so the value
        // is kept rather than dropped.
        setInvokesStopCellEditing(true);
        // The argument's static type selects the final overload below, which also registers this
        // tree with the predicate editor.
        setCellEditor(cellEditor);
        setBorder(new EmptyBorder(5, 5, 5, 5));
        setCellRenderer(new PredicateTreeCellRenderer());
        // No expand/collapse icons
        setCollapsedIcon(null);
        setExpandedIcon(null);
        setDragEnabled(true);
        setDropMode(DropMode.ON_OR_INSERT);
        // getNodeType is abstract and called here, during construction, so overrides must not
        // depend on subclass fields. The handler and the importer share this flavor so a drag
        // started here is recognised on drop.
        String mimeType = "application/x-java-jvm-local-objectref;class=" + getNodeType().getName();
        DataFlavor nodesFlavor = new DataFlavor(mimeType, null);
        setTransferHandler(new PredicateEditorTreeTransferHandler<>(nodesFlavor));
        addTransferDataImporter(new PredicateTreeNodeImporter<>(nodesFlavor));
        // The setExpandedState override rejects collapsing, so nodes expanded here stay expanded.
        expandAll();
        JComboBox<?> tempCombo = new JComboBox<>();
        // Make one taller than the default combo height so editors aren't
        // cropped.
        setRowHeight(tempCombo.getPreferredSize().height + 1);
        this.treeModel.addPredicateTreeListener(treeListener);
        // Single selection keeps the selected node that enableActions and the actions work on
        // unambiguous.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        selectionHandler = new HoverSelectionHandler();
        addMouseMotionListener(selectionHandler);
        createActions();
        contextMenu = new ContextMenu();
        setComponentPopupMenu(contextMenu);
        // Every selection change recomputes which actions are enabled.
        addTreeSelectionListener(e -> enableActions());
        // Starts with the last visible row selected, so the actions have a target from the outset.
        setSelectionRow(getRowCount() - 1);
        // An empty hierarchy (root placeholder) opens straight into editing.
        editRootIfPlaceholder();
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // When the tree regains focus during an edit, focus is passed on to the editor's
                // default component if it has one.
                if (isEditing()) {
                    getCellEditor().getPredicateEditor().getDefaultComponent().ifPresent(Component::requestFocusInWindow);
                }
            }
        });
    }

    /**
     * Runs from the constructor before the context menu exists; an override must still create
     * every action, since enableActions and the menu dereference each one.
     */
    protected void createActions() {
        editAction = new EditAction();
        addAction = new AddAction();
        cutAction = new CutAction();
        copyAction = new CopyAction();
        pasteAction = new PasteAction();
        deleteAction = new DeleteAction();
        ungroupAction = new UngroupAction();
        undoAction = new UndoAction();
        redoAction = new RedoAction();
    }

    /**
     * Popup menu that pops up at interesting locations on the tree.
     */
    protected class ContextMenu extends JPopupMenu {
        /**
         * The items share the action objects, so the enabled state set by enableActions shows here
         * too. Ungroup has no item; Delete invokes it when it is enabled.
         */
        public ContextMenu() {
            add(new JMenuItem(editAction));
            add(new JMenuItem(addAction));
            add(new JMenuItem(deleteAction));
            addSeparator();
            add(new JMenuItem(undoAction));
            add(new JMenuItem(redoAction));
            addSeparator();
            add(new JMenuItem(cutAction));
            add(new JMenuItem(copyAction));
            add(new JMenuItem(pasteAction));
        }

        @Override
        protected void firePopupMenuWillBecomeVisible() {
            // Recomputed just before display so the entries match the current selection and the
            // paste and undo caches.
            enableActions();
            super.firePopupMenuWillBecomeVisible();
        }

        @Override
        public void setVisible(boolean visible) {
            // Disable hover selection so we don't hilight rows as the mouse
            // moves over them
            selectionHandler.setEnabled(!visible);
            super.setVisible(visible);
        }

        /**
         * Insert the specified actions as a group after the last separator.
         *
         * @param actions The actions to insert.
         */
        public void insertCustomActionGroup(Action... actions) {
            // For example, in the default menu the last separator is at index 6, so two actions go
            // to 7 and 8 and a new separator to 9, ahead of Cut, Copy and Paste. With no
            // separator, the group and its separator go to the top.
            int index = getIndexOfLastSeparator() + 1;
            for (Action action : actions) {
                insert(action, index++);
            }
            // Add separator after the group
            insert(new Separator(), index);
        }

        // Finds the last separator in the menu.
        // If there isn't one, returns -1.
        private int getIndexOfLastSeparator() {
            // Scans backward from the last component, stopping at the first separator found.
            int idx = getComponentCount() - 1;
            while (idx > -1 && !Separator.class.isInstance(getComponent(idx))) {
                --idx;
            }
            return idx;
        }
    }

    /**
     * Returns the context menu of the tree. The context menu can be modified to
     * add custom actions. The enabled status of such actions can be updated
     * by overriding {@link PredicateEditorTree#enableActions()}.
     *
     * @return Context menu of the tree.
     */
    protected ContextMenu getContextMenu() {
        return contextMenu;
    }

    /**
     * Installs actions that show up at the right edge of the current tree node.
     */
    public void installRolloverActions() {
        // Only the edit and delete buttons are kept, because enableActions hides them when an end
        // node is selected.
        OverlayToolbar toolbar = new OverlayToolbar("EditorTreeToolbar");
        editButton = toolbar.add(editAction, "Edit");
        toolbar.add(addAction, "Add");
        deleteButton = toolbar.add(deleteAction, "Delete");
        toolbar.updateButtonsBackground(getBackground());
        // Rows grow to fit the toolbar plus two pixels; for example, a toolbar 26 high turns
        // 25-pixel rows into 28.
        setRowHeight(Math.max(getRowHeight(), toolbar.getPreferredSize().height + 2));
        rolloverActionDisplayer = new OverlayDisplayer(this, toolbar);
        updateRolloverActionDisplayer();
        updateRolloverHelpText();
        getSelectionModel().addTreeSelectionListener(e -> updateRolloverActionDisplayer());
        // getScrollPane creates a scroll pane if none exists, so the tree must be shown in that
        // pane for scrolling and resizing to move the overlay.
        getScrollPane().getViewport().addChangeListener(this::onViewportChanged);
        // Registration is what makes Swing call getToolTipText and getToolTipLocation for this
        // tree.
        ToolTipManager.sharedInstance().registerComponent(this);
        rolloverToolbar = toolbar;
    }

    public int getOverlayDisplayerWidth() {
        // Zero until rollover actions are installed; otherwise the overlay width plus padding on
        // both sides, for example 60 + 2 * 4 = 68.
        int overlayWidth = 0;
        if (rolloverActionDisplayer != null && rolloverActionDisplayer.getOverlay() != null) {
            overlayWidth = rolloverActionDisplayer.getOverlay().getWidth() + 2 * rolloverActionDisplayer.getPadding();
        }
        return overlayWidth;
    }

    /**
     * Scrolling or resizing the viewport moves the visible edge, so the overlay and help text are
     * placed again.
     */
    private void onViewportChanged(ChangeEvent e) {
        updateRolloverActionDisplayer();
        updateRolloverHelpText();
        repaint();
    }

    /**
     * Stretches or shrinks the selected row's non-combo editor components so the row fills the
     * visible width. The gap is the visible width less the row's right edge and the horizontal
     * insets: visible 500, row at x 20 and width 300, insets 5 and 5 give 170. Split over two text
     * fields of preferred width 100, each becomes 185. Every component receives the first
     * component's size, and a negative gap shrinks them down to the floor set below.
     */
    private void updateTextFieldWidths() {
        int row = getRowForPath(getSelectionPath());
        PredicateEditor<T> predicateEditor = null;
        if (row >= 0) {
            Insets insets = getInsets();
            Rectangle bounds = getRowBounds(row);
            int diff = getVisibleRect().getSize().width - bounds.getSize().width - bounds.x - insets.left - insets.right;
            predicateEditor = getCellEditor().getPredicateEditor();
            List<Component> components = predicateEditor.getCriteriaEditorComponents().stream().filter(e -> !JComboBox.class.isInstance(e)).collect(Collectors.toList());
            if (diff != 0 && !components.isEmpty()) {
                Component component = components.get(0);
                Dimension minSize = component.getMinimumSize();
                Dimension preferredSize = component.getPreferredSize();
                // Keep the components from shrinking to 0
                int minWidth = Math.max(minSize.width, preferredSize.height * 2);
                int newWidth = preferredSize.width + diff / components.size();
                preferredSize.width = Math.max(minWidth, newWidth);
                components.forEach(e -> e.setPreferredSize(preferredSize));
            }
        }
        // Runs even with no selected row, so the preferred size always follows the rows.
        recalculatePreferredSize();
        if (predicateEditor != null) {
            predicateEditor.setSize(getPreferredSize());
        }
    }

    /**
     * No-op before installRolloverActions. The renderer is padded by the toolbar width so row text
     * is not drawn under the overlay.
     */
    protected void updateRolloverActionDisplayer() {
        if (rolloverActionDisplayer != null) {
            updateTextFieldWidths();
            TreeCellRenderer renderer = getWrappedCellRenderer();
            Rectangle bounds = rolloverActionDisplayer.update();
            if (renderer instanceof PredicateTreeCellRenderer) {
                ((PredicateTreeCellRenderer) renderer).setPadding(bounds.width);
            }
        }
    }

    /**
     * The help text appears only while the root is a placeholder and the tree is not inside a
     * modal dialog.
     */
    protected void updateRolloverHelpText() {
        if (rolloverHelpText == null) {
            rolloverHelpText = new PlaceholderTextOverlay(this, PLACEHOLDER_TEXT) {
                @Override
                protected boolean shouldShowOverlay() {
                    return !isWindowModal() && getModel().getRoot().isPlaceholder();
                }
            };
            ComponentNames.setNameAndHelpContext(rolloverHelpText.getOverlay(), "HelpField");
        }
        rolloverHelpText.update();
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        // Only a selected row that is not an end node and holds an editable predicate gets the
        // edit prompt; every other case uses the superclass text.
        if (e != null) {
            int row = getRowForLocation(e.getX(), e.getY());
            if (row != NO_ROW && isRowSelected(row)) {
                TreePath path = getPathForRow(row);
                PredicateTreeNode<T> node = treeModel.getNodeForPath(path);
                if (!node.isEndNode()) {
                    T predicate = node.getPredicate();
                    if (isPredicateEditable(predicate)) {
                        return HOVER_EDIT_PROMPT;
                    }
                }
            }
        }
        return super.getToolTipText(e);
    }

    // We override this so that the tooltip is offset vertically so it doesn't obscure the row contents.
    @Override
    public Point getToolTipLocation(MouseEvent e) {
        if (e != null) {
            int row = getRowForLocation(e.getX(), e.getY());
            // Repeated calls over the same row fall back to the superclass location, so the
            // tooltip isn't moved again while the cursor stays in that row.
            if (row != NO_ROW && row != previousToolTipRow) {
                Rectangle bounds = getRowBounds(row);
                int x = e.getX();
                // For example, a row at y 50 with height 25 and the mouse at y 60 gives y =
                // max(77, 80) = 80.
                int y = Math.max(bounds.y + bounds.height + 2, e.getY() + TOOL_TIP_VERTICAL_PADDING);
                previousToolTipRow = row;
                return new Point(x, y);
            }
        }
        return super.getToolTipLocation(e);
    }

    /**
     * Returns the concrete model used by this tree.
     *
     * @return The concrete model used by this tree.
     */
    @Override
    public PredicateTreeModel<T, O> getModel() {
        // The cast holds because setModel rejects any other model type.
        return (PredicateTreeModel<T, O>) super.getModel();
    }

    @Override
    public void setCellEditor(TreeCellEditor cellEditor) {
        // Editors of any other type are ignored and the current one is kept; matching ones go to
        // the final overload.
        if (!(cellEditor instanceof PredicateCellEditor)) {
            return;
        }
        setCellEditor((PredicateCellEditor<T>) cellEditor);
    }

    /**
     * Returns the current cell editor for this tree.
     *
     * @return The current cell editor for this tree.
     */
    @Override
    public PredicateCellEditor<T> getCellEditor() {
        return (PredicateCellEditor<T>) super.getCellEditor();
    }

    public final void setCellEditor(PredicateCellEditor<T> cellEditor) {
        // A null editor fails at once, before any listener registration changes.
        Objects.requireNonNull(cellEditor, "cellEditor may not be null");
        if (editor != null) {
            editor.removePredicateEditorUpdateListener(this);
        }
        super.setCellEditor(cellEditor);
        editor = cellEditor.getPredicateEditor();
        editor.addPredicateEditorUpdateListener(this);
    }

    protected void addTransferDataImporter(TransferDataImporter<T, O> importer) {
        // Null importers are rejected so the transfer handler can use every entry in the list.
        Objects.requireNonNull(importer, "handler may not be null");
        transferDataImporters.add(importer);
    }

    List<TransferDataImporter<T, O>> getTransferDataImporters() {
        return transferDataImporters;
    }

    @Override
    protected void setExpandedState(TreePath path, boolean state) {
        // Collapse requests are dropped, so once expanded a node stays expanded, matching the
        // absent expand and collapse icons.
        if (state) {
            super.setExpandedState(path, state);
        }
    }

    /**
     * Returns <code>true</code> if each node in this hierarchy is complete.
     *
     * @return <code>true</code> if each node in this hierarchy is complete.
     */
    public boolean isComplete() {
        return treeModel.isComplete();
    }

    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // Forward escape to the root pane's escape action if the editor is empty
        if (pressed && e.getKeyCode() == KeyEvent.VK_ESCAPE && SwingUtilities.isDescendingFrom((JComponent) e.getSource(), editor) && editor.isEmpty()) {
            Object key = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
            if (key != null) {
                Action action = getRootPane().getActionMap().get(key);
                if (action != null) {
                    action.actionPerformed(new ActionEvent(e.getSource(), e.getID(), "Escape"));
                    return true;
                }
            }
        }
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    public JScrollPane getScrollPane() {
        // Created lazily and reused, so the viewport listener in installRolloverActions watches
        // the pane that holds this tree.
        if (scrollPane == null) {
            scrollPane = new JScrollPane(this);
        }
        return scrollPane;
    }

    /**
     * Width is the farthest right edge of any row; for the selected row, when not editing and
     * rollover actions are installed, the overlay's right edge is used instead. Height is rows
     * times row height, for example 4 rows at 25 give 100.
     */
    private void recalculatePreferredSize() {
        int maxWidth = 0;
        int selectedRow = getRowForPath(getSelectionPath());
        for (int i = 0; i < getRowCount(); i++) {
            Rectangle bounds = getPathBounds(getPathForRow(i));
            int rowWidth = bounds.x + bounds.width;
            if (i == selectedRow && rolloverActionDisplayer != null && !isEditing()) {
                rowWidth = rolloverActionDisplayer.getBounds().x + rolloverActionDisplayer.getBounds().width;
            }
            maxWidth = Math.max(maxWidth, rowWidth);
        }
        Dimension prefSize = getPreferredSize();
        prefSize.height = getRowCount() * getRowHeight();
        prefSize.width = maxWidth;
        setPreferredSize(prefSize);
        revalidate();
    }

    /**
     * Creates and returns the <code>T</code> contained by this hierarchy.
     *
     * @return The <code>T</code> contained by this hierarchy.
     */
    public T getRootPredicate() {
        // Builds a new predicate from the model on each call; enableActions treats a null result
        // as nothing to copy.
        return treeModel.createPredicateFromRoot();
    }

    @Override
    public void setModel(TreeModel model) {
        if (!(model instanceof PredicateTreeModel)) {
            throw new IllegalArgumentException("model must be an instance of PredicateTreeModel<T>");
        }
        // The superclass is updated first, then the listener moves from the old model to the new
        // one.
        super.setModel(model);
        PredicateTreeModel<T, O> oldModel = treeModel;
        treeModel = (PredicateTreeModel<T, O>) model;
        // The listener is still null while JTree's constructor calls this; the constructor adds it.
        if (treeListener != null) {
            oldModel.removePredicateTreeListener(treeListener);
            treeModel.addPredicateTreeListener(treeListener);
        }
    }

    @Override
    public void startEditingAtPath(TreePath path) {
        // A null path is ignored.
        if (path == null) {
            return;
        }
        // Need to do this because the tree path may have been removed
        // at some point prior to this call
        setSelectionPath(path);
        // Recomputed for the new selection first, because the edit-enabled check below depends on
        // it.
        enableActions();
        if (isEditActionEnabled()) {
            super.startEditingAtPath(path);
            // Release the cell editor remover so it doesn't remove the cell
            // editor if focus moves to a popup menu
            KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            PropertyChangeListener[] focusListeners = focusManager.getPropertyChangeListeners("permanentFocusOwner");
            for (PropertyChangeListener focusListener : focusListeners) {
                if (focusListener instanceof CellEditorRemover) {
                    ((CellEditorRemover) focusListener).release();
                    break;
                }
            }
            // Run again once editing has begun, since recalculatePreferredSize measures the
            // selected row differently while editing.
            enableActions();
        }
    }

    private boolean isRootPlaceholderSelected() {
        // True only when the selected node is both the root and a placeholder.
        PredicateTreeNode<T> node = getSelectedNode();
        return node != null && node.isPlaceholder() && node.isRoot();
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        // Runs each time a child such as the editing component is added. The editor may not end
        // editing while the root placeholder is selected, and the width update is deferred until
        // the new component has been laid out.
        super.addImpl(comp, constraints, index);
        updateRolloverActionDisplayer();
        PredicateCellEditor<T> editor = getCellEditor();
        if (editor != null) {
            editor.setAllowEndEditing(!isRootPlaceholderSelected());
            editor.addCellEditorListener(getCellEditorListener());
        }
        EdtUtils.invokeLater(this::updateTextFieldWidths);
    }

    private CellEditorListener getCellEditorListener() {
        if (cellEditorListener == null) {
            cellEditorListener = new CellEditorListener() {
                @Override
                public void editingCanceled(ChangeEvent e) {
                    editingFinished(e);
                }

                @Override
                public void editingStopped(ChangeEvent e) {
                    editingFinished(e);
                }

                // Cancel and stop are handled alike. The listener removes itself first; addImpl
                // adds it back when the next edit starts.
                private void editingFinished(ChangeEvent e) {
                    ((CellEditor) e.getSource()).removeCellEditorListener(this);
                    PredicateTreeNode<T> node = getSelectedNode();
                    requestFocusInWindow();
                    if (node != null && node.isPlaceholder()) {
                        // If we finished editing the root placeholder then we want to stay in edit mode.
                        // Otherwise remove the placeholder node
                        if (node.isRoot()) {
                            editSelectedPath();
                        } else {
                            treeModel.removePredicates(Collections.singletonList(getSelectionPath()));
                        }
                    }
                    // Deferred because the tree may still be updating its nodes when the editor
                    // reports the end of editing.
                    EdtUtils.invokeLater(this::updateAfterEditing);
                }

                private void updateAfterEditing() {
                    expandAll();
                    updateRolloverActionDisplayer();
                    recalculatePreferredSize();
                }
            };
        }
        return cellEditorListener;
    }

    public boolean isEditActionEnabled() {
        return editAction.isEnabled();
    }

    // Applies only to the selected tree path.
    public void editSelectedPath() {
        EdtUtils.invokeLater(() -> startEditingAtPath(getSelectionPath()));
    }

    /**
     * Selects row 0 and edits it whenever the root is a placeholder, as after deleting the last
     * real node.
     */
    private void editRootIfPlaceholder() {
        PredicateTreeNode<T> rootNode = treeModel.getRoot();
        if (rootNode != null && rootNode.isPlaceholder()) {
            setSelectionRow(0);
            editSelectedPath();
        }
    }

    /**
     * Each flag starts on and is turned off by the cases below. For a root group with exactly one
     * child, ungroup is on and so is remove, so Delete ungroups it. For a root group with no child
     * predicates, remove is on and ungroup off. In any other root group state both are off. Cut
     * needs both copy and remove; paste depends only on the paste cache.
     */
    protected void enableActions() {
        boolean editEnabled = true;
        boolean addEnabled = true;
        boolean removeEnabled = true;
        boolean ungroupEnabled = true;
        boolean copyEnabled = true;
        boolean pasteEnabled = treeModel.pasteCacheSize() > 0;
        // The edit and delete rollover buttons are hidden when an end node is selected.
        boolean endNodeSelected = false;
        if (getRootPredicate() == null) {
            copyEnabled = false;
        }
        if (getSelectionCount() == 0) {
            ungroupEnabled = false;
            removeEnabled = false;
            editEnabled = false;
            // addEnabled isn't changed here as we can always add a node if nothing is selected
        } else {
            TreePath path = getSelectionPath();
            PredicateTreeNode<T> node = treeModel.getNodeForPath(path);
            T predicate = node.getPredicate();
            // The node is the root when its tree node has no parent.
            boolean isRoot = ((TreeNode) path.getLastPathComponent()).getParent() == null;
            if (!isPredicateEditable(predicate)) {
                editEnabled = false;
            }
            // Can't add to a placeholder or remove the root placeholder
            if (node.isPlaceholder()) {
                addEnabled = false;
                if (isRoot) {
                    removeEnabled = false;
                }
            } else if (node.isEndNode()) {
                // TODO : Maybe override for the ROOT_NODE
                ungroupEnabled = false;
                removeEnabled = false;
                editEnabled = false;
                endNodeSelected = true;
            }
            if (!node.getAllowsChildren()) {
                ungroupEnabled = false;
            } else {
                if (isRoot) {
                    ungroupEnabled = node.getChildPredicateNodes().size() == 1;
                    removeEnabled = ungroupEnabled || !node.hasChildPredicates();
                }
            }
        }
        editAction.setEnabled(editEnabled);
        addAction.setEnabled(addEnabled);
        cutAction.setEnabled(copyEnabled && removeEnabled);
        copyAction.setEnabled(copyEnabled);
        pasteAction.setEnabled(pasteEnabled);
        deleteAction.setEnabled(removeEnabled);
        ungroupAction.setEnabled(ungroupEnabled);
        undoAction.setEnabled(treeModel.hasUndoCache());
        redoAction.setEnabled(treeModel.hasRedoCache());
        if (rolloverToolbar != null) {
            editButton.setVisible(!endNodeSelected);
            deleteButton.setVisible(!endNodeSelected);
        }
        // Need to do this later because the tree may be in the process of updating its nodes
        EdtUtils.invokeLater(this::recalculatePreferredSize);
    }

    private boolean isPredicateEditable(T predicate) {
        // A null predicate or a predicate with no root criteria descriptor counts as editable.
        return Optional.ofNullable(predicate).
                map(Predicate::getRootCriteriaDescriptor).
                map(CriteriaDescriptor::isEditable)
                .orElse(true);
    }

    @Override
    public void predicateEditorUpdated() {
        // Editor updates outside an edit are ignored.
        TreePath path = getEditingPath();
        if (path == null) {
            return;
        }
        try {
            // An incomplete editor sends null to the model instead of a partial predicate; any
            // failure is shown in an error dialog and the layout is refreshed anyway.
            treeModel.valueForPathChanging(path, editor.isComplete() ? editor.getPredicate() : null);
        } catch (Exception ex) {
            NeoGui.showMessageDialog(ACTION_ERROR_TITLE, ex.getMessage(), null, JOptionPane.ERROR_MESSAGE);
        }
        updateTextFieldWidths();
        revalidate();
        repaint();
    }

    /**
     * Called when a property of the predicate tree changes requiring a refresh.
     *
     * @param updatePreview Not used by this implementation.
     */
    public void onPredicateTreeChanged(boolean updatePreview) {
        // Once the root holds a real predicate the editor may end editing again. Outside an edit,
        // the overlay is placed again for the changed rows.
        if (isEditing()) {
            PredicateTreeNode<T> node = getSelectedNode();
            if (node != null && node.isRoot() && !node.isPlaceholder()) {
                getCellEditor().setAllowEndEditing(true);
            }
        } else {
            updateRolloverActionDisplayer();
        }
        expandAll();
        enableActions();
    }

    /**
     * Called from the constructor to build the drag-and-drop flavor.
     */
    protected abstract Class<? extends PredicateTreeNode<T>> getNodeType();

    /**
     * Each action registers itself in the tree's action map under its own class and binds its
     * accelerator for when the tree has focus, so creating a second instance of the same class
     * replaces the first binding target.
     */
    protected abstract class EditorAction extends AbstractAction {
        public EditorAction(String name, String hint, String iconPath, KeyStroke keyStroke) {
            super(name);
            putValue(ACCELERATOR_KEY, keyStroke);
            putValue(SHORT_DESCRIPTION, NeoGui.getAcceleratorHint(hint, keyStroke));
            putValue(SMALL_ICON, new ImageIcon(getClass().getResource(iconPath)));
            getActionMap().put(getClass(), this);
            addKeyBinding(keyStroke);
        }

        /**
         * Also lets the accelerator fire while focus is inside a descendant, such as the cell
         * editor.
         */
        protected void enableWhenAncestorOfFocused() {
            KeyStroke keyStroke = (KeyStroke) getValue(ACCELERATOR_KEY);
            addKeyBinding(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, keyStroke);
        }

        protected void addKeyBinding(KeyStroke keyStroke) {
            addKeyBinding(WHEN_FOCUSED, keyStroke);
        }

        protected void addKeyBinding(int condition, KeyStroke keyStroke) {
            getInputMap(condition).put(keyStroke, getClass());
        }

        @Override
        public final void actionPerformed(ActionEvent e) {
            // Any exception from an action is reported in an error dialog using its message rather
            // than passed to the caller.
            try {
                performAction(e);
            } catch (Exception ex) {
                NeoGui.showMessageDialog(ACTION_ERROR_TITLE, ex.getMessage(), null, JOptionPane.ERROR_MESSAGE);
            }
        }

        protected abstract void performAction(ActionEvent e);
    }

    /**
     * Space starts editing the selected node.
     */
    private class EditAction extends EditorAction {
        public EditAction() {
            super(EDIT, EDIT_HINT, EDIT_ICON_PATH, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));
        }

        @Override
        public void performAction(ActionEvent e) {
            startEditingAtPath(getSelectionPath());
        }
    }

    /**
     * Insert adds a node and starts editing it; the binding also works while focus is in the
     * editor.
     */
    private class AddAction extends EditorAction {
        public AddAction() {
            super(ADD, ADD_HINT, ADD_ICON_PATH, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
            enableWhenAncestorOfFocused();
        }

        @Override
        public void performAction(ActionEvent e) {
            // Any open edit is committed or dropped first so the model is not changed under it.
            endEditing();
            PredicateTreeNode<T> keyNode = null;
            TreePath[] paths = getSelectionPaths();
            boolean hasSelection = paths != null && paths.length > 0;
            if (hasSelection) {
                TreePath path = paths[paths.length - 1];
                keyNode = treeModel.getNodeForPath(path);
            } else {
                keyNode = treeModel.getRoot();
            }
            int index = 0;
            PredicateTreeNode<T> parentNode = null;
            // A selected container gets the new node as its first child; with nothing selected it
            // goes after the root's last child. A node that can't hold children gets a sibling
            // right after it, so a leaf at index 2 puts the new node at 3.
            if (keyNode.getAllowsChildren()) {
                parentNode = keyNode;
                if (!hasSelection) {
                    index = parentNode.getChildCount();
                }
            } else {
                parentNode = keyNode.getParent();
                if (parentNode != null) {
                    index = parentNode.getIndex(keyNode) + 1;
                }
            }
            // A null predicate creates an empty node, which is then edited at once.
            PredicateTreeNode<T> newNode = treeModel.addPredicate(null, parentNode, index);
            startEditingAtPath(new TreePath(newNode.getPath()));
        }
    }

    private class CutAction extends EditorAction {
        public CutAction() {
            super(CUT, CUT_HINT, CUT_ICON_PATH, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
            // Delete reads this command from the event to tell a cut from a plain delete.
            putValue(ACTION_COMMAND_KEY, CUT);
        }

        @Override
        public void performAction(ActionEvent e) {
            // Cutting is a delete with the cut flag set; this action never ungroups.
            deleteAction.actionPerformed(e);
        }
    }

    private class CopyAction extends EditorAction {
        public CopyAction() {
            super(COPY, COPY_HINT, COPY_ICON_PATH, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        }

        @Override
        public void performAction(ActionEvent e) {
            List<TreePath> paths = new ArrayList<>();
            PredicateTreeNode<T> node = getSelectedNode();
            // When nothing real is selected (no node, a placeholder or an end node), the whole
            // tree from row 0 is copied.
            if (node == null || node.isPlaceholder() || node.isEndNode()) {
                paths.add(getPathForRow(0));
            } else {
                paths.add(getSelectionPath());
            }
            treeModel.copyPredicates(paths);
            // Copying fills the paste cache, so Paste is re-enabled here.
            enableActions();
        }
    }

    private class PasteAction extends EditorAction {
        public PasteAction() {
            super(PASTE, PASTE_HINT, PASTE_ICON_PATH, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
        }

        @Override
        public void performAction(ActionEvent e) {
            endEditing();
            // Pastes at the current selection and then selects every node the paste created.
            List<PredicateTreeNode<T>> newNodes = treeModel.pastePredicates(getSelectionPath());
            selectNodes(newNodes);
        }
    }

    private class DeleteAction extends EditorAction {
        public DeleteAction() {
            super(DELETE, DELETE_HINT, DELETE_ICON_PATH, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
            putValue(ACTION_COMMAND_KEY, DELETE);
        }

        @Override
        public void performAction(ActionEvent e) {
            // A plain delete on a node that can be ungrouped ungroups it instead of removing it.
            boolean isCut = e.getActionCommand().equals(CUT);
            if (!isCut && ungroupAction.isEnabled()) {
                ungroupAction.actionPerformed(e);
            } else {
                endEditing();
                // Selected rows are removed in ascending row order; if that leaves the root empty,
                // editRootIfPlaceholder starts editing the root placeholder.
                List<Integer> rows = getSortedSelectedRowList();
                treeModel.removePredicates(getPaths(rows), isCut);
                editRootIfPlaceholder();
            }
        }
    }

    /**
     * Not an EditorAction, so it has no key binding, icon or error dialog; it runs only through
     * Delete.
     */
    private class UngroupAction extends AbstractAction {
        public UngroupAction() {
            // TODO : Add icon and accelerator for action
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            endEditing();
            List<Integer> rows = getSortedSelectedRowList();
            List<TreePath> paths = getPaths(rows);
            // The nodes the model reports as ungrouped become the new selection.
            Set<PredicateTreeNode<T>> ungroupedNodes = treeModel.ungroupPredicates(paths);
            selectNodes(ungroupedNodes);
        }
    }

    private class UndoAction extends EditorAction {
        public UndoAction() {
            // The hint reuses the label text; Ctrl+Z also works while focus is in the editor.
            super(UNDO, UNDO, Undo_ICON_PATH, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
            enableWhenAncestorOfFocused();
        }

        @Override
        public void performAction(ActionEvent e) {
            endEditing();
            treeModel.undoChanges();
        }
    }

    private class RedoAction extends EditorAction {
        public RedoAction() {
            super(REDO, REDO, REDO_ICON_PATH, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));
            enableWhenAncestorOfFocused();
            // Ctrl+Shift+Z is bound as a second redo key under both focus conditions, alongside
            // Ctrl+Y.
            KeyStroke ctrlShiftKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
            addKeyBinding(ctrlShiftKeyStroke);
            addKeyBinding(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, ctrlShiftKeyStroke);
        }

        @Override
        public void performAction(ActionEvent e) {
            endEditing();
            treeModel.redoChanges();
        }
    }

    /**
     * Expects at least one selected path; the rows come back in ascending order.
     */
    List<Integer> getSortedSelectedRowList() {
        List<Integer> rows = new ArrayList<>();
        for (TreePath path : Arrays.asList(getSelectionPaths())) {
            rows.add(getRowForPath(path));
        }
        Collections.sort(rows);
        return rows;
    }

    /**
     * Paths are returned in the same order as the rows passed in.
     */
    private List<TreePath> getPaths(List<Integer> rows) {
        List<TreePath> paths = new ArrayList<>();
        for (int row : rows) {
            paths.add(getPathForRow(row));
        }
        return paths;
    }

    void selectNode(PredicateTreeNode<T> node) {
        // Builds the path from the model's root to the node and selects its row.
        setSelectionRow(getRowForPath(new TreePath(treeModel.getPathToRoot(node))));
    }

    public void selectNodes(Collection<PredicateTreeNode<T>> nodes) {
        // Paths are selected in the collection's iteration order.
        TreePath[] selectedPaths = new TreePath[nodes.size()];
        int i = 0;
        for (PredicateTreeNode<T> node : nodes) {
            selectedPaths[i++] = new TreePath(treeModel.getPathToRoot(node));
        }
        setSelectionPaths(selectedPaths);
    }

    protected PredicateTreeNode<T> getSelectedNode() {
        TreePath path = getSelectionPath();
        // Null when nothing is selected.
        if (path != null) {
            return treeModel.getNodeForPath(path);
        }
        return null;
    }

    private void endEditing() {
        if (isEditing()) {
            // Uses the whole model's completeness: a complete model commits the edit, otherwise
            // the edit is dropped.
            if (isComplete()) {
                stopEditing();
            } else {
                cancelEditing();
            }
        }
    }

    @Override
    public boolean stopEditing() {
        boolean editStopped = super.stopEditing();
        // If the editor refuses to stop, nothing is refreshed and editing continues.
        if (editStopped) {
            enableActions();
        }
        return editStopped;
    }

    @Override
    public void cancelEditing() {
        super.cancelEditing();
        // Cancelling always ends the edit, so the actions are always refreshed.
        enableActions();
    }

    private boolean isWindowModal() {
        Window window = SwingUtilities.getWindowAncestor(this);
        // True only for a modal Dialog ancestor; other windows and a missing ancestor give false.
        return window instanceof Dialog && ((Dialog) window).isModal();
    }
}
