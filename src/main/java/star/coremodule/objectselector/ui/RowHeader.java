/*
 * Builds a one-column companion table that sits in the row-header slot of a source table's scroll
 * pane and shows that table's selection-state column. The constructor shares the source's model
 * and selection model, moves one source column into this table and mirrors the source's sort keys,
 * so both tables list the same rows in the same order. When Swing places the header in a scroll
 * pane, configureEnclosingScrollPane draws a grid-colored edge and puts a select-all button in the
 * leading upper corner. That button is created once and then kept in step with the related table's
 * model through listeners.
 */
package star.coremodule.objectselector.ui;

import java.awt.ComponentOrientation;
import java.awt.Container;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.RowSorter;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.MatteBorder;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.rollover.RolloverProducer;

import star.coremodule.objectselector.ComponentNames;
import star.coremodule.objectselector.SelectorItem;
import star.coremodule.objectselector.SelectorItemStates;
import star.coremodule.objectselector.SelectorItemTableModel;
import star.coremodule.objectselector.SelectorItemTreeTableModel;
import star.coremodule.objectselector.actions.ClipboardCopySelectionAction;
import star.coremodule.objectselector.actions.ClipboardPasteSelectionAction;
import star.coremodule.objectselector.actions.SelectAction;

/** 
 * 
 * A table view that will create a row header for a
 * source table containing a "select" column with
 * checkboxes in each row.
 * 
 */
class RowHeader extends TableView {
    /**
     * Action triggered by the corner button and the selection adapter; fixed at construction.
     */
    private SelectAction selectAction;
    private SelectButton selectButton;
    /**
     * Item the corner button reports on; null until addModelListeners sets it, then refreshed by
     * its listeners.
     */
    private SelectorItem root;
    /**
     * Created by createRolloverProducer and also holds the related source table, so
     * getRelatedTable and setRelatedTable depend on it existing.
     */
    private TableWithRelatedTableRolloverProducer rolloverProducer;

    /**
     * The header shares the source's highlighters and gets a context menu built on the source
     * table and the given actions.
     */
    static RowHeader create(JXTable table, SelectAction selectAction, 
            ClipboardPasteSelectionAction clipboardSelectAction,
            ClipboardCopySelectionAction clipboardCopyAction) {
        RowHeader rowHeader = new RowHeader(table, selectAction);
        ComponentNames.setNameAndHelpContext(rowHeader, "SelectionColumn");
        rowHeader.setHighlighters(table.getHighlighters());
        rowHeader.setComponentPopupMenu(ViewContextMenu.create(table, selectAction, 
                clipboardSelectAction, clipboardCopyAction));
        return rowHeader;
    }

    private RowHeader(JXTable table, SelectAction selectAction) {
        this.selectAction = selectAction;
        // Must come before setModel, otherwise setting the model would build a column for every
        // model column instead of only the moved one.
        setAutoCreateColumnsFromModel(false);
        setModel(table.getModel());
        setSelectionModel(table.getSelectionModel());
        
        // Move the selection column from the source table into this row header
        TableColumnModel columnModel = table.getColumnModel();
        // Takes view column index 1, so the source must show at least two columns; removing the
        // TableColumn from the source and adding the same object here moves it with its model
        // index intact.
        TableColumn column = columnModel.getColumn(1);
        column.setPreferredWidth(45);
        columnModel.removeColumn(column);
        getColumnModel().addColumn(column);

        setSortable(table.isSortable());
        if(isSortable()) {
            setSortsOnUpdates(table.getSortsOnUpdates());
            // The selection model belongs to the source table, so this table does not rework the
            // selection itself after sorting.
            setUpdateSelectionOnSort(false);
            RowSorterListener l = new RowSorterListener() {

                @Override
                public void sorterChanged(RowSorterEvent e) {
                    // Only sort-order changes are copied; this table's own sorter re-sorts from
                    // the copied keys, which keeps row i here aligned with row i of the source.
                    if(RowSorterEvent.Type.SORT_ORDER_CHANGED == e.getType()) {
                        RowSorter<?> sorter = e.getSource();
                        getRowSorter().setSortKeys(sorter.getSortKeys());
                    }
                }
            };
            table.getRowSorter().addRowSorterListener(l);
            // Copies the keys the source already has, since the listener only reacts to later
            // changes.
            getRowSorter().setSortKeys(table.getRowSorter().getSortKeys());
        } else {
            // Without a sorter the rows stay in model order, matching the unsorted source.
            setRowSorter(null);
        }
        // Cells whose column class is IconProvider get the single-select or multi-select icon,
        // chosen by the action.
        setDefaultRenderer(SelectorItemStates.IconProvider.class, SelectedStateTableCellRenderer.create(selectAction.isMultiSelect()));
        // Takes effect only if createRolloverProducer has already run; otherwise getRelatedTable
        // later returns null.
        setRelatedTable(table);
        // Sizes the row-header viewport to the width of the one moved column.
        setPreferredScrollableViewportSize(getPreferredSize());
    }

    /**
     * Creates the corner button on first use and registers the model listeners at that moment, so
     * the listeners are added only once however often the scroll pane is reconfigured.
     */
    private SelectButton getSelectionButton() {
        if(selectButton==null) {
            selectButton = SelectButton.create(selectAction);
            ComponentNames.setNameAndHelpContext(selectButton, "SelectAllButton");
            // Must follow the assignment above, because updateSelectionButtonState dereferences
            // selectButton.
            addModelListeners();
        }
        return selectButton;
    }

    private void addModelListeners() {
        JXTable mainTable = getRelatedTable();
        // For a tree table the key item is the tree model's root and is re-read only on structure
        // changes; for a plain table view it is the items' visual root and is re-read on every
        // table change. Any other related table leaves root null, which disables the button.
        if (mainTable instanceof TreeTableView) {
            SelectorItemTreeTableModel model = ((TreeTableView) mainTable).getTreeTableModel();
            root = model.getRoot();
            model.addTreeModelListener(new TreeModelListener() {

                @Override
                public void treeNodesChanged(TreeModelEvent e) {
                    updateSelectionButtonState();
                }

                @Override
                public void treeNodesInserted(TreeModelEvent e) {
                    updateSelectionButtonState();
                }

                @Override
                public void treeNodesRemoved(TreeModelEvent e) {
                    updateSelectionButtonState();
                }

                @Override
                public void treeStructureChanged(TreeModelEvent e) {
                    root = model.getRoot();
                    updateSelectionButtonState();
                }
            });
        } else if (mainTable instanceof TableView) {
            final SelectorItemTableModel model = (SelectorItemTableModel) mainTable.getModel();
            root = model.getItems().getVisualRoot();
            model.addTableModelListener(new TableModelListener() {

                @Override
                public void tableChanged(TableModelEvent e) {
                    root = model.getItems().getVisualRoot();
                    updateSelectionButtonState();
                }
            });
        }
        // Sets the initial button state right after registration.
        updateSelectionButtonState();
    }

    @Override
    protected void postprocessModelChange(TableModelEvent e) {
        // Repaint when rows are deleted
        if (e.getType() == TableModelEvent.DELETE) {
            repaint();
        }
        super.postprocessModelChange(e);
    }

    /**
     * Requires selectButton to be set; setKeyItem already refreshes icon and tool tip and disables
     * the button when root is null.
     */
    private void updateSelectionButtonState()  {
        selectButton.setKeyItem(root, false);
        selectButton.updateState();
    }

    /**
     * Docks this header only when the source table is the view of a scroll pane's main viewport; a
     * source placed in a plain panel, for example, gets no row header.
     */
    void install() {
        JXTable mainTable = getRelatedTable();
        createSelectionAdapter(selectAction);

        Container p = mainTable.getParent();
        if (p instanceof JViewport) {
            Container gp = p.getParent();
            if (gp instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) gp;
                // Make certain we are the viewport's view and not, e.g.,
                // the table's row header, if any.
                JViewport viewport = scrollPane.getViewport();
                if (viewport == null || viewport.getView() != mainTable) {
                    return;
                }
                scrollPane.setRowHeaderView(this);
            }
        }

    }    

    /**
     * Extends the default scroll pane setup with a one-pixel grid-colored line on the edge facing
     * the source table and the select button in the leading upper corner.
     */
    @Override
    protected void configureEnclosingScrollPane() {
        super.configureEnclosingScrollPane();
        
        Container p = getParent();
        if (p instanceof JViewport) {
            Container gp = p.getParent();
            if (gp instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) gp;
                int left = 0;
                int right = 1;
                String corner = ScrollPaneConstants.UPPER_LEADING_CORNER;
                // Left-to-right puts the line on the right (left 0, right 1); right-to-left swaps
                // the values so the line still borders the source table.
                if(scrollPane.getComponentOrientation()==ComponentOrientation.RIGHT_TO_LEFT) {
                    left = 1;
                    right = 0;
                }
                setBorder(new MatteBorder(0, left, 0, right, getGridColor()));
                SelectButton button = getSelectionButton();
                // The extra bottom width draws a one-pixel line under the corner cell.
                button.setBorder(new MatteBorder(0, left, 1, right, getGridColor()));
                scrollPane.setCorner(corner, button);
            }
        }
    }

    /**
     * Keeps the producer so it can also carry the related table.
     */
    protected RolloverProducer createRolloverProducer() {
        rolloverProducer = new TableWithRelatedTableRolloverProducer();
        return rolloverProducer;
    }

    public JXTable getRelatedTable() {
        if (rolloverProducer == null) {
            return null;
        } else {
            return rolloverProducer.getRelatedTable();
        }
    }

    public void setRelatedTable(JXTable relatedTable) {
        if (rolloverProducer != null) {
            rolloverProducer.setRelatedTable(relatedTable);
        }
    }
}
