/*
 * Non-editable selector UI with two columns, item and comment. It lays out a toolbar with the
 * comment toggle, view and search controls, the view pane in the centre and the path field below.
 * The list and tree views and their models are created on first request and share one column list.
 * installComponents must therefore set the columns and the comment toggle listener before any view
 * or model is built, because the models take the column list and setViewProperties registers each
 * view's comment column with the listener. The path field's default text shows the object count.
 * The first view is a tree when there are more than 100 objects.
 */
package star.coremodule.objectselector.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.table.TableColumnExt;

import star.coremodule.objectselector.Column;
import star.coremodule.objectselector.CommentColumn;
import star.coremodule.objectselector.ComponentNames;
import star.coremodule.objectselector.SelectorItem;
import star.coremodule.objectselector.SelectorItemTableModel;
import star.coremodule.objectselector.SelectorItemTreeTableModel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The ReadOnlyObjectSelectorUI is a non-editable version of the object selector.
 */
public class ReadOnlyObjectSelectorUI extends BasicObjectSelectorUI {

  @StarField("%d Objects")
  private static final String MULTIPLE_MATCHES = Localizer.getField("MULTIPLE_MATCHES");
  @StarField("1 Object")
  private static final String ONE_MATCH = Localizer.getField("ONE_MATCH");



  /**
   * Strict threshold: 100 objects start in list view, 101 in tree view.
   */
  private final int MINIMUM_MATCHES_FOR_TREE_VIEW = 100;

  private JXTable table;
  private SelectorItemTableModel tableModel;
  private JXTreeTable tree;
  private SelectorItemTreeTableModel treeModel;
  private ViewMode viewAfterFirstLoad;
  private List<Column<SelectorItem, ?>> columns;
  /**
   * Each view registers its comment column with this listener in setViewProperties.
   */
  private CommentToggleListener commentToggleListener;


  @Override
  protected void installDefaults() {
    getObjectSelector().setMinimumSize(new Dimension(350, 250));
    getObjectSelector().setPreferredSize(new Dimension(450, 300));
    // Gaps of 6 pixels between the toolbar, the view pane and the path field.
    getObjectSelector().setLayout(new java.awt.BorderLayout(6, 6));
  }

  /**
   * Installs no listeners; the comment toggle listener is attached in installComponents.
   */
  @Override
  protected void installListeners() {

  }

  @Override
  protected void uninstallListeners() {

  }

  @Override
  protected void installComponents() {
    // Must be set before the first getTableModel or getTreeModel call, because each model is built
    // from this list.
    columns = Arrays.asList(getSelectorItemColumn(), getCommentColumn());
    commentToggleListener = new CommentToggleListener();

    // The listener exists before any view is created, since setViewProperties adds comment columns
    // to it.
    installCommentToggleButton(commentToggleListener);
    getToolBar().addSeparator();
    installViewComponents();
    getToolBar().addSeparator();
    installSearchComponents();


    getObjectSelector().add(getToolBar(), java.awt.BorderLayout.NORTH);
    getObjectSelector().add(getViewPane(), java.awt.BorderLayout.CENTER);
    getObjectSelector().add(getPathField(), java.awt.BorderLayout.SOUTH);

  }

  @Override
  protected void updateDefaultText() {
    String defaultText;
    // A count of 1 gives ONE_MATCH. Any other count, including 0, is formatted into
    // MULTIPLE_MATCHES, so 5 yields the "%d Objects" text with 5.
    defaultText =
            getNumberOfObjects() == 1 ? ONE_MATCH
                    : java.lang.String.format(MULTIPLE_MATCHES, getNumberOfObjects());
    getPathField().setDefaultText(defaultText);
  }

  @Override
  protected ViewMode getViewAfterFirstLoad() {
    // A stored choice takes precedence over the count rule.
    if (viewAfterFirstLoad != null) {
      return viewAfterFirstLoad;
    }

    if (getNumberOfObjects() > MINIMUM_MATCHES_FOR_TREE_VIEW) {
      return ViewMode.Tree;
    }

    return ViewMode.List;
  }

  @Override
  protected SelectorItemTableModel getTableModel() {
    // Built once, from the column list as it stands at that moment.
    if (tableModel == null) {
      tableModel = new SelectorItemTableModel(columns);
    }
    return tableModel;
  }

  @Override
  protected SelectorItemTreeTableModel getTreeModel() {
    if (treeModel == null) {
      treeModel = new SelectorItemTreeTableModel(columns);
    }
    return treeModel;
  }

  private void createTable() {
    table = new JXTable();
    table.setModel(getTableModel());
    table.setSortable(true);
    // Sorts by item ascending and leaves the comment column unsorted. The cycle has no UNSORTED
    // state, so header clicks switch only between ascending and descending.
    table.setSortOrder(0, SortOrder.ASCENDING);
    table.setSortOrder(1, SortOrder.UNSORTED);
    table.setSortOrderCycle(new SortOrder[] {SortOrder.ASCENDING, SortOrder.DESCENDING});
    // Rows are not re-sorted when the model data changes.
    table.setSortsOnUpdates(false);
    table.setDefaultRenderer(SelectorItem.class, getTableCellRenderer());
    tableItemColumn = table.getColumnExt(0);
    tableItemColumn.setHeaderValue(getItemColumnName(table));
    setViewProperties(table, "ListView");
  }

  private void createTree() {
    tree = new JXTreeTable(getTreeModel());
    // The tree view is not sortable. The cast assumes the header's default renderer is a
    // DefaultTableCellRenderer.
    tree.setSortable(false);
    tree.setTreeCellRenderer(getTreeCellRenderer());
    DefaultTableCellRenderer renderer =
            (DefaultTableCellRenderer) tree.getTableHeader().getDefaultRenderer();
    renderer.setHorizontalAlignment(SwingConstants.LEADING);
    treeItemColumn = tree.getColumnExt(0);
    treeItemColumn.setHeaderValue(getItemColumnName(tree));
    setViewProperties(tree, "TreeView");
  }

  private void setViewProperties(JXTable view, String name) {
    // Looked up by name, so every model must contain the comment column. Its initial visibility
    // follows the toggle button's current state.
    TableColumnExt commentColumn = view.getColumnExt(CommentColumn.COLUMN_NAME);
    commentColumn.setVisible(getCommentToggleButton().isSelected());
    commentToggleListener.addColumn(commentColumn);
    ComponentNames.setNameAndHelpContext(view, name);
    view.setHighlighters(new Highlighter[] {CellRenderer.hoverHighlighter,
            getPathHighlighter(), getClearPathHighlighter()});
    // Columns are not rebuilt from the model afterwards, so the comment column registered with the
    // toggle listener stays the one that is shown.
    view.setAutoCreateColumnsFromModel(false);
    view.setHorizontalScrollEnabled(true);
    view.setShowGrid(false, false);
    // Rows cannot be selected and the view takes no focus, which keeps it read-only.
    view.setRowSelectionAllowed(false);
    view.setFocusable(false);
    view.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    view.packAll();
  }

  @Override
  protected JXTable getTableView() {
    // Created on the first request, after installComponents has set the columns and the listener.
    if (table == null) {
      createTable();
    }
    return table;
  }

  @Override
  protected JXTreeTable getTreeView() {
    if (tree == null) {
      createTree();
    }
    return tree;
  }

}
