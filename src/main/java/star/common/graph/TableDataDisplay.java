/*
 * Shows a TableModel in a SwingX table inside a scroll pane, with a row header, a column header, a
 * column control button and a shared popup menu offering show/hide columns, go to row and copy.
 * The constructors set the model and then call init, which builds the view only if the model
 * already has rows; otherwise the panel gets just its layout and border. Clicks and drags on
 * either header go through inner mouse adapters that share the outer lastSelectedHeader and base
 * row and column anchors. The popup items, and Ctrl+C for copy, use the same action objects owned
 * by the inner table. Copy writes the selected cells to the system clipboard as tab-separated
 * text. A custom column factory sizes columns from the header and the visible rows only.
 */
package star.common.graph;

import com.klg.jclass.table.TableDataModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTableHeader;
import org.jdesktop.swingx.table.ColumnControlButton;
import org.jdesktop.swingx.table.ColumnControlPopup;
import org.jdesktop.swingx.table.ColumnFactory;
import org.jdesktop.swingx.table.TableColumnExt;

import star.base.neo.NeoGui;
import star.common.StarColor;
import star.common.graph.ui.ColumnControlPopupMenu;
import star.common.graph.ui.NumberTableCellRenderer;
import star.common.graph.ui.ScrollingMenu;
import star.common.graph.ui.TableColumnHeaderRenderer;
import star.common.graph.ui.TableRowHeader;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class TableDataDisplay
    extends JPanel
{
    /**
     * Created as a field initializer, so it exists before any constructor body runs; that is what
     * lets the model constructor call setModel before init.
     */
    private HideableTable table = new HideableTable();
    
    private JScrollPane scrollPane;
    private JPopupMenu popupMenu;
    private TableRowHeader rowHeader;
    private JXTableHeader colHeader;
    
    /**
     * Records which header last drove the selection, so a press on the other header clears the old
     * selection before building a new one.
     */
    private enum LastSelectedHeader {
        None,
        RowHeader,
        ColumnHeader
    }
    private LastSelectedHeader lastSelectedHeader = TableDataDisplay.LastSelectedHeader.None;
    
    /**
     * The same button is installed as the table's column control in init and toggled by the
     * show/hide columns action.
     */
    private NonHiddenColControlButton columnControlMenu;
    
    /**
     * Caps on the initial viewport size in init, e.g. a 12-column, 50-row model opens showing 5
     * columns and 20 rows.
     */
    private static final int DEFAULT_MAX_COLUMNS = 5;
    private static final int DEFAULT_MAX_ROWS = 20;
    
    /**
     * Returned by getTitle and therefore by toString.
     */
    private static final String TITLE="Table Data Display";

    /**
     * Anchor indices for Shift and drag ranges on the headers; -1 means no anchor has been set
     * yet.
     */
    private int baseColumnSelected=-1;    
    private int baseRowSelected=-1;
    
    /**
     * These localized labels serve both as menu item text and as keys in the table's action map.
     */
    @StarField("Show/Hide Columns...")
    private static final String SHOW_HIDE_COLUMNS = Localizer.getField(
            "SHOW_HIDE_COLUMNS");
        
    @StarField("Go To Row...")
        private static final String GO_TO_ROW = Localizer.getField(
            "GO_TO_ROW");
        
    @StarField("Copy")
    private static final String COPY = Localizer.getField(
            "COPY");
        
    /**
     * With the table's default model there are no rows, so init only sets the layout and border
     * here.
     */
    public TableDataDisplay(JFrame _parent)
    {
        init();
    }
    
    public TableDataDisplay(TableModel model)
    {
        // The model is set before init because init reads its row and column counts to decide
        // whether to build the view.
        super();
        table.setModel(model);
        init();
    }
    
    public TableDataDisplay()
    {
        super();
        init();
    }
    
    /**
     * Shows a legacy table data model, wrapped as for setTableDataModel.
     */
    @Deprecated
    public TableDataDisplay(TableDataModel model)
    {
        // Delegates to the TableModel constructor, so the legacy model goes through the same init
        // path.
        this(new TableDataModelWrapper(model));
    }
    
    public void init()
    {
        // Layout and border are set in every case, even when the model has no rows.
        setLayout(new BorderLayout());
        setBorder(NeoGui.createDialogContentBorder());
              
        table.setFont(getFont());
        int numRows = table.getModel().getRowCount();
        int numColumns = table.getModel().getColumnCount();
        
        // Everything in this block, including the scroll pane, headers, popup and listeners, is
        // built only when the model has rows at this moment; with zero rows popupMenu, rowHeader,
        // colHeader and columnControlMenu stay null and nothing is added to the panel.
        if (numRows > 0)
        {        
            // Limit the initially visible columns and rows
            int numColsToShow = Math.min(numColumns, DEFAULT_MAX_COLUMNS);
            table.setVisibleColumnCount(numColsToShow);
            int numRowsToShow = Math.min(numRows, DEFAULT_MAX_ROWS);
            table.setVisibleRowCount(numRowsToShow);            
            popupMenu = createPopupMenu();
            
            // Allowing both row and column selection makes cell selection enabled, which the
            // header adapters check before selecting whole rows or columns.
            table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            table.setRowSelectionAllowed(true);  
            table.setColumnSelectionAllowed(true);             
            setSortable(false);
            
            scrollPane = new JScrollPane(table);
            
            columnControlMenu = new NonHiddenColControlButton(table);
            table.setColumnControl(columnControlMenu);
            
            table.setColumnControlVisible(true);
            
            table.setFocusTraversalKeysEnabled(true);
            
            table.setHorizontalScrollEnabled(true);
            
            rowHeader = new TableRowHeader(table);
            
            scrollPane.setRowHeaderView(rowHeader);
            
            // A separate header is built over the table's column model and installed as the table
            // header, so table.getTableHeader() in setMouseListeners returns this same component,
            // the one the column adapter queries with columnAtPoint.
            colHeader = new JXTableHeader(table.getColumnModel());
            colHeader.setOpaque( false );
            colHeader.setBorder(table.getBorder());
            colHeader.setReorderingAllowed(false);

            table.setTableHeader(colHeader);
            
            scrollPane.setColumnHeaderView(colHeader);
            
            // One popup instance is shared by the table and both headers, so its items act on the
            // same selection wherever it is opened.
            table.setComponentPopupMenu(popupMenu);
            colHeader.setComponentPopupMenu(popupMenu);
            rowHeader.setComponentPopupMenu(popupMenu);
            
            final TableColumnHeaderRenderer colRenderer = new TableColumnHeaderRenderer(colHeader);
            Rectangle rect;
            // Each column gets the number renderer and a preferred width of header width plus 12.
            // packColumn with margin 6 and no maximum then goes through HideableTableColumnFactory
            // and replaces that width. Example: header 80 px and widest of the first 20 rows 95 px
            // gives 95 + 2*6 = 107.
            for (int i = 0;i < numColumns;i++)
            {
                final TableColumn tableColumn = table.getColumn(i);
                tableColumn.setCellRenderer(new NumberTableCellRenderer());
                rect = colHeader.getHeaderRect(i);
                tableColumn.setPreferredWidth(rect.width+12);
                tableColumn.setHeaderRenderer(colRenderer);             
                table.packColumn(i,6,-1);
            }
            
            // Must run after rowHeader is created, since the row header adapter is attached to it.
            setMouseListeners();
            
            add(scrollPane,BorderLayout.CENTER);
            scrollPane.setVisible(true);
        }
    }
    
    public JXTable getTable()
    {
        return table;
    }
    
    @Override
    public String toString()
    {
        return getTitle();
    }

    public String getTitle()
    {
        return TITLE;
    }
    
    public void setTableName(final String name)
    {
        table.setName(name);
    }
    
    /**
     * A null color leaves the current colors unchanged.
     */
    public void setTableBackground(Color color)
    {
        if (color == null)
            return;
        StarColor.setColorsForComponent(table,color);
    }
    
    /**
     * Only swaps the model; renderers, widths, headers and popup built by init are not redone, and
     * if init found no rows the panel still shows nothing.
     */
    public void setTableModel(final TableModel tableModel)
    {
        table.setModel(tableModel);
    }
    
    @Deprecated
    public void setTableDataModel(final TableDataModel _tableDataModel) {
        table.setModel(new TableDataModelWrapper(_tableDataModel));
    }

    public boolean isSortable()
    {
        return table.isSortable();
    }

    public void setSortable(final boolean sortable)
    {
        table.setSortable(sortable);
    }

    /**
     * The base row and column getters and setters are the anchor state that the header adapters
     * read and write.
     */
    public int getBaseColumnSelected()
    {
        return baseColumnSelected;
    }
    
    public int getBaseRowSelected()
    {
        return baseRowSelected;
    }
    
    public void setBaseColumnSelected(int column)
    {
        this.baseColumnSelected=column;
    }
    
    public void setBaseRowSelected(int row)
    {
        this.baseRowSelected=row;
    }
        
    /**
     * Adds mouse listeners to the table and to its row and column headers.
     */              
    private void setMouseListeners()
    {
        if (table != null)
        {
            MouseListener popupListener = new MouseAdapter() 
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    // A middle-button click on the table body opens the popup at the click
                    // position.
                    if (e.getButton() == MouseEvent.BUTTON2)
                        popupMenu.show(table,e.getX(),e.getY());
                }
            };  
            
            table.addMouseListener(popupListener);
                        
            // Listen for mouse actions on the column header
            // so columns can be selected and used as copy labels.
            ColHeaderMouseAdapter colHeaderMouseHandler = new ColHeaderMouseAdapter();
            // Column header presses select whole columns, and row header presses select whole
            // rows, so copy can include the headers' rows or columns.
            table.getTableHeader().addMouseListener(colHeaderMouseHandler);
            table.getTableHeader().addMouseMotionListener(colHeaderMouseHandler);
                        
            // Listen for mouse actions on the row header
            // so rows can be selected and used as copy labels.
            RowHeaderMouseAdapter rowHeaderMouseHandler = new RowHeaderMouseAdapter();        
            rowHeader.addMouseListener(rowHeaderMouseHandler);
            rowHeader.addMouseMotionListener(rowHeaderMouseHandler);
        }
    }
    
    /**
     * The menu items reuse the table's action instances, so the menu does the same work as the
     * action map entries and the Ctrl+C binding.
     */
    protected JPopupMenu createPopupMenu() 
    {
        JPopupMenu popup = new JPopupMenu();
        JMenuItem item = new JMenuItem(SHOW_HIDE_COLUMNS);
        item.addActionListener(table.showHideColumnAction);
        popup.add(item);

        item = new JMenuItem(GO_TO_ROW);
        item.addActionListener(table.goToRowAction);
        popup.add(item);

        item = new JMenuItem(COPY);
        item.addActionListener(table.copyToClipboardAction);
        popup.add(item);

        // Adjusts the row selection before the menu appears, so its actions work on the row under
        // the mouse.
        popup.addPopupMenuListener(new PopupVisibilityListener());
        popup.pack();
        return popup;
    }
    
    private class PopupVisibilityListener implements PopupMenuListener
    {
        public PopupVisibilityListener()
        {
            // Intentionally left blank
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e)
        {           
            // If the row under the pointer is already selected, the selection is kept so Copy uses
            // the whole selection; otherwise the selection becomes that single row. A null
            // position (pointer off the table) or row -1 (below the last row) leaves the selection
            // as it is. Column selection is never changed here.
            final Point point = table.getMousePosition();
            if (point != null)
            {
                final int row = table.rowAtPoint(point);
                final int[] currentRows = table.getSelectedRows();
                boolean unselectRows = true;
                for (final int r : currentRows)
                {
                    if (row == r)
                    {
                        unselectRows = false;
                        break;
                    }
                }
                if (unselectRows && row >= 0)
                    table.setRowSelectionInterval(row, row);
            }
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
        {
            // Intentionally left blank
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e)
        {
            // Intentionally left blank
        }
    }
    
    /**
     * Inner class which implements a MouseAdapter to listen to selections
     * made on the table row header.  Uses the base selected row,
     * and adds the rows to the selected rows in the main table.  Add 
     * ability of multiple selects with shift and control.
     */    
    private class RowHeaderMouseAdapter extends MouseAdapter 
    {
        /**
         * Set on each press when Ctrl or Shift is held; when clear, the press starts a fresh
         * selection and a new anchor.
         */
        private boolean appendMask=false;
        
        @Override
        public void mousePressed (MouseEvent e) 
        {
            // If the button pressed is the middle button,
            // then display the popup menu.
            if (e.getButton() == MouseEvent.BUTTON2)
            {
                // Middle-button presses only show the shared popup and skip all selection
                // handling.
                popupMenu.setVisible(true);
                return;
            }
            
            if (lastSelectedHeader != LastSelectedHeader.RowHeader)
            {
                // Switching from the column header to the row header discards the column-driven
                // selection first.
                table.clearSelection();
                lastSelectedHeader = LastSelectedHeader.RowHeader;
            }
            
            // Nothing to select in an empty table; the header switch above has still been
            // recorded.
            if (table.getRowCount() <= 0)
                return;

            int rowIndex = rowHeader.locationToIndex(e.getPoint());
            appendMask = e.isControlDown() || e.isShiftDown();
            
            // if appendMask is not set, then clear the table selection
            if (!appendMask)
            {
                table.clearSelection();
                // A plain press makes the pressed row the anchor for later Shift presses and
                // drags; if the press is off every row the anchor becomes -1 and all rows are
                // selected below.
                setBaseRowSelected(rowIndex);                                    
            }

            if (rowIndex != -1) 
            {

                // If baseSelected has not been set, set it.
                if (getBaseRowSelected() == -1)
                {
                    setBaseRowSelected(rowIndex);
                }                
            
                // Ctrl adds one row to the selection. Shift selects from the anchor to the pressed
                // row, e.g. anchor 3 and Shift on row 7 selects rows 3 to 7. A plain press selects
                // only the pressed row.
                if (e.isControlDown())
                {
                    table.addRowSelectionInterval(rowIndex, rowIndex);
                }
                else if (e.isShiftDown())
                {
                    table.setRowSelectionInterval(getBaseRowSelected(), rowIndex);
                }
                else
                {
                    table.setRowSelectionInterval(rowIndex, rowIndex);
                }
            }
            else 
            {
                // A press that maps to no row selects every row.
                table.setRowSelectionInterval(0, table.getRowCount() - 1);
            }
            // Extends the chosen rows across all columns, so the copy action, which reads selected
            // columns, copies whole rows.
            selectColumns();
        }

        @Override
        public void mouseDragged(MouseEvent e)
        {
            if (table.getRowCount() <= 0)
                return;

            int objectIndex = rowHeader.locationToIndex(e.getPoint());
            // A drag above the rows clamps to row 0.
            if (objectIndex == -1)
                objectIndex=0;
            if (getBaseRowSelected() == -1)
                setBaseRowSelected(objectIndex);
            // Ctrl-drag adds each row the pointer passes over; a plain drag replaces the selection
            // with the range from the anchor to the row under the pointer.
            if (e.isControlDown())
            {
                table.addRowSelectionInterval(objectIndex, objectIndex);
            }
            else
            {
                table.setRowSelectionInterval(getBaseRowSelected(), objectIndex);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            // Set the focus to our table
            table.requestFocusInWindow();
        }

        private void selectColumns()
        {
            // getCellSelectionEnabled is true only while both row and column selection are
            // allowed, as init sets them.
            if (table.getCellSelectionEnabled())
            {
                int colStart = 0;
                int colEnd = table.getColumnCount() - 1;
                table.setColumnSelectionInterval(colStart,colEnd);
            }
        }
    }
    
    /**
     * Inner class which implements a MouseAdapter to listen to selections
     * made on the table column header. Uses the base selected column,
     * and adds the columns to the selected columns in the main table.  Add 
     * ability of multiple selects with shift and control.
     */        
    private class ColHeaderMouseAdapter extends MouseAdapter
    {
        private boolean appendMask=false;
        
        @Override
        public void mousePressed(MouseEvent e)
        {   
            // If the button pressed is the middle button,
            // then display the popup menu.
            if (e.getButton() == MouseEvent.BUTTON2)
            {
                popupMenu.setVisible(true);
                return;
            }
            
            if (lastSelectedHeader != LastSelectedHeader.ColumnHeader)
            {
                // Switching from the row header to the column header discards the row-driven
                // selection first.
                table.clearSelection();
                lastSelectedHeader = LastSelectedHeader.ColumnHeader;
            }
                
            // Returns when the table has no rows, even though it may still have columns.
            if (table.getRowCount() <= 0)
                return;
            
            // columnAtPoint returns -1 for a point past the last column, which leads to selecting
            // every column below.
            int columnIndex = colHeader.columnAtPoint(e.getPoint());
            appendMask = e.isControlDown()||e.isShiftDown();
            
            // if appendMask is not set, then clear the table selection
            if (!appendMask)
            {
                table.clearSelection();
                // A plain press resets the column anchor to the pressed column, or to -1 when the
                // press is off every column.
                setBaseColumnSelected(columnIndex);
            }           
                                        
            if (columnIndex!=-1)
            {                
                // If baseSelected has not been set, set it.
                if (getBaseColumnSelected() == -1)
                {
                    setBaseColumnSelected(columnIndex);
                }   
                // Ctrl adds one column, Shift selects from the anchor to the pressed column, and a
                // plain press selects only that column.
                if (e.isControlDown())                 
                {                                      
                    table.addColumnSelectionInterval(columnIndex, columnIndex);
                }
                else if (e.isShiftDown())
                {                    
                    table.setColumnSelectionInterval(getBaseColumnSelected(), columnIndex);                                          
                }
                else
                    table.setColumnSelectionInterval(columnIndex, columnIndex);
            }
            else
            {   
                // Since we weren't selected, select all columns.
                table.setColumnSelectionInterval(0,table.getColumnCount()-1);
            }
            
            // Extends the chosen columns down all rows, so the copy action copies whole columns.
            selectRows();
        }

        @Override
        public void mouseDragged(MouseEvent e)
        {
            if (table.getRowCount() <= 0)
                return;
            
            int objectIndex = colHeader.columnAtPoint(e.getPoint());            
            // A drag past the columns clamps to column 0.
            if (objectIndex == -1)
                objectIndex=0;
            if (getBaseColumnSelected() == -1)
                setBaseColumnSelected(objectIndex);
            
            // With Ctrl held the column under the pointer is added first.
            if (e.isControlDown())
                table.addColumnSelectionInterval(objectIndex, objectIndex);                    

            // Each drag event adds the range from the anchor to the column under the pointer to
            // the existing selection rather than replacing it.
            table.addColumnSelectionInterval(getBaseColumnSelected(), objectIndex);                    
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            // Set the focus to our table
            table.requestFocusInWindow();
        }
        
        /**
         * Selects every row only when cell selection is enabled, as in selectColumns.
         */
        private void selectRows()
        {
            if (table.getCellSelectionEnabled())
            {
                int rowStart = 0;
                int rowEnd = table.getRowCount() - 1;
                table.setRowSelectionInterval(rowStart, rowEnd);
            }
        }
    }
    
    /**
     * Implementation of JXTable with copy, show/hide columns and go to row actions.
     */
    private class HideableTable
        extends JXTable
    {
        /**
         * Working state for the copy action; upperColBound holds the last selected view column so
         * copy knows where each line ends.
         */
        private Clipboard clipBoard;
        private int upperColBound;
        private StringSelection string_selection;
        
        /**
         * Field initializers run before the constructor body, so these actions already exist when
         * init calls registerActions.
         */
        private CopyToClipboardAction copyToClipboardAction = 
            new CopyToClipboardAction(COPY);
        
        private ShowHideColumnAction showHideColumnAction =
            new ShowHideColumnAction(SHOW_HIDE_COLUMNS);
        
        private GoToRowAction goToRowAction =
            new GoToRowAction(GO_TO_ROW);
        
        public static final String EMPTY_STRING = "";
        public static final String NEWLINE = "\n";
        public static final String TAB = "\t";
        
        public HideableTable()
        {
            init();
        }

        /**
         * Called from the constructor, so the actions and the column factory are in place before
         * any model is set.
         */
        protected void init()
        {
                registerActions();
                
                // Packs columns using only the visible rows
                setColumnFactory(new HideableTableColumnFactory());
                
                // Disables the swingx horizontal scroll button
                ActionMap actionMap = getActionMap();
                // Removing this entry from the action map keeps SwingX from offering its
                // horizontal-scroll toggle in the column control.
                actionMap.remove("column.horizontalScroll");
        }
        
        public HideableTable getTable()
        {
            return this;
        }
                
        /**
         * Only Ctrl+C gets a key binding; the show/hide and go-to-row actions are placed in the
         * action map under their labels with no key stroke.
         */
        protected void registerActions()
        {
            // Register the copy action on the table
                KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C,
                                                            KeyEvent.CTRL_MASK, false);
                
                // Identifying the copy KeyStroke user can modify this
                // to copy on some other Key combination.
                getInputMap(JComponent.WHEN_FOCUSED).put(copy, COPY);
                // The localized COPY label links the input map entry to this action.
                getActionMap().put(COPY, copyToClipboardAction);
                
                // Register the show/hide column action
                getActionMap().put(SHOW_HIDE_COLUMNS, showHideColumnAction);
                
                // Register go to row action
                getActionMap().put(GO_TO_ROW, goToRowAction);
        }
        
        /**
         * Swing action class which copies the selected cells of the table
         * to the system clipboard as tab separated text.
         */
        private class CopyToClipboardAction
            extends AbstractAction
        {
            public CopyToClipboardAction(String text)
            {
                super(text);
            }
            
            @Override
            public void actionPerformed (ActionEvent e)
            {
                // Indices are view indices in ascending order; the last column index marks where
                // each line ends.
                int [] colsSelected = getSelectedColumns();
                int [] rowsSelected = getSelectedRows();
                
                String copy_value = null;
                StringBuffer buffer = new StringBuffer();
                
                try
                {
                    // Only updated when both rows and columns are selected; with nothing selected
                    // the loops add nothing and the clipboard receives an empty string.
                    if (rowsSelected.length > 0 && colsSelected.length > 0)
                        upperColBound = colsSelected[colsSelected.length - 1];
                    
                    TableModel model = getModel();
                    
                    // Example: rows {1,2} and columns {0,2} with upperColBound 2 give
                    // "a\tc\nd\tf\n", tabs between cells and a newline after each row, the last
                    // one included.
                    for (int i : rowsSelected)
                    {
                        for (int j : colsSelected) 
                        {
                            // View indices are converted to model indices so sorted rows and
                            // hidden columns read the cells shown on screen.
                            Object objTemp = model.getValueAt(convertRowIndexToModel(i),
                                                              convertColumnIndexToModel(j));
                            // Null cells copy as empty text, so each line keeps its column count.
                            if ( objTemp == null )
                                copy_value = EMPTY_STRING;
                            else 
                                copy_value = objTemp.toString();

                            buffer.append(copy_value);

                            if (j < upperColBound)
                                buffer.append(TAB);                         
                            if (j == upperColBound)
                                buffer.append(NEWLINE);
                        }
                    }
                    string_selection = new StringSelection(buffer.toString());
                    clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    // The selection serves as both contents and owner.
                    clipBoard.setContents(string_selection,string_selection);  
                }
                catch(NullPointerException e1)
                {
                    // A NullPointerException anywhere in building or setting the text ends the
                    // copy with a beep instead of propagating.
                    Toolkit.getDefaultToolkit().beep();
                }
                string_selection = null;
            }
        }
        
        private class ShowHideColumnAction
            extends AbstractAction
        {   
            public ShowHideColumnAction(String text)
            {
                super(text);
            }
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Works only on the button created by the outer init; with no rows at construction
                // that button was never built.
                columnControlMenu.togglePopup();
            }
        }
        
        /**
         * Class which creates a popup to the user asking what row
         * they want to go to.
         */
        private class GoToRowAction
            extends AbstractAction
        {   
            /**
             * The spinner counts rows from 1, while table rows count from 0.
             */
            private JSpinner spinbox = new JSpinner();
            
            public GoToRowAction(String text)
            {
                super(text);
                spinbox.addMouseWheelListener(new MouseWheelListener()
                {   
                    @Override
                    public void mouseWheelMoved(MouseWheelEvent e)
                    {
                        // Wheel rotation is negative when rolling up, so subtracting it moves the
                        // value up; e.g. value 5 and rotation 1 gives 4, then clamped to the row
                        // range.
                        spinbox.setValue(validateRowValue((Integer)spinbox.getValue() - e.getWheelRotation()));
                    }
                });
                spinbox.addChangeListener(new ChangeListener()
                {   
                    @Override
                    public void stateChanged(ChangeEvent e)
                    {
                        // Re-clamps every change; the spinner model fires again only if the value
                        // actually changes, so an in-range value ends the loop.
                        spinbox.setValue(validateRowValue((Integer)spinbox.getValue()));
                    }
                });
            }
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // getSelectedRow returns -1 with no selection, giving 0, which is then raised to
                // 1; a selected view row 4 opens the spinner at 5.
                int selectedRow = getSelectedRow() + 1;
                int rowCount =  getModel().getRowCount();

                // An empty model shows no dialog.
                if( rowCount > 0 )
                {
                    // The selected row is shifted to the 1-based spinner; with no selection it
                    // starts at 1.
                    if (selectedRow < 1)
                        selectedRow = 1;
                
                    // A fresh model on each use bounds the spinner to 1 through the current row
                    // count.
                    spinbox.setModel(new SpinnerNumberModel(selectedRow, 1, rowCount, 1));
                    
                    JPanel selectionBox = NeoGui.createGroupLayoutPanel(new JLabel("Go to row:",SwingConstants.RIGHT) , spinbox);
                    selectionBox.setVisible(true);
                    boolean response = NeoGui.showOkCancelDialog(GO_TO_ROW, selectionBox, false, null);
                    // When the dialog returns true, the chosen 1-based value is turned back into a
                    // 0-based row, e.g. 5 selects, scrolls to and focuses row 4.
                    if (response)
                    {
                        int chosenValue = validateRowValue(((Integer)spinbox.getValue()).intValue());
                        clearSelection();
                        addRowSelectionInterval(chosenValue - 1, chosenValue - 1);
                        scrollRowToVisible(chosenValue - 1);
                        requestFocusInWindow();
                    }
                }
            }
            
            /**
             * Clamps to the range 1 to rowCount, e.g. with 20 rows 25 becomes 20 and 0 becomes 1;
             * with no rows the result is 1.
             */
            private int validateRowValue(int input)
            {
                int rowCount =  getTable().getModel().getRowCount();
                
                return Math.max(1,Math.min(rowCount, input));
            }
        }
        
        /**
         * Packs each column selected in the column selection model, using the default margin and
         * no width cap.
         */
        public void packSelected()
        {
            final int[] selectedCols = getColumnModel().getSelectionModel().getSelectedIndices();
            if (selectedCols.length > 0)
            {
                for (final int selected : selectedCols)
                {
                    if (selected >= 0)
                    {
                        packColumn(selected, -1);
                    }
                }
            }
        }
        
        /**
         * Prepares the renderer for a cell, returning null for cells
         * outside the table.
         * 
         * @param renderer the TableCellRenderer.
         * @param row the row of the cell to render
         * @param column the column of the cell to render
         * @return the component used for drawing the cell.
         */
        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) 
        {
            // Cells outside the table's bounds, or any cell of an empty table, render as null
            // instead of reaching the model.
            if ((getRowCount() == 0) || (row < 0) || (column < 0)  ||
                (getRowCount() <= row) || (getColumnCount() <= column)) 
            {
                return null;
            }
            
            // A null renderer falls back to the table's renderer for that cell.
            if (renderer == null)
                renderer = getCellRenderer(row, column);
            Object value = getValueAt(row, column);
            boolean isSelected = false;
            boolean hasFocus = false;
            // Only indicate the selection and focused cell if not printing
            if (!isPaintingForPrint()) 
            {
                isSelected = isCellSelected(row, column);
                boolean rowIsLead =
                        (selectionModel.getLeadSelectionIndex() == row);
                boolean colIsLead =
                        (columnModel.getSelectionModel().
                        getLeadSelectionIndex() == column);
                // Only the cell at the lead row and lead column shows focus, and only while the
                // table holds focus.
                hasFocus = (rowIsLead && colIsLead) && isFocusOwner();
            }
            
            return renderer.getTableCellRendererComponent(this, value, isSelected,
                    hasFocus, row, column);
        }
        
        private class HideableTableColumnFactory
            extends ColumnFactory
        {
            // Pack the column from the header and the visible rows only
            @Override
            public void packColumn(final JXTable table, final TableColumnExt columnExt, 
                                   int margin, final int max) 
            {   
                // A hidden column has no view index to measure, so packing one is rejected.
                if (!columnExt.isVisible())
                    throw new IllegalStateException("column must be visible to pack");

                // Measuring is done in view coordinates, since prepareRenderer takes view indices.
                int column = table.convertColumnIndexToView(columnExt.getModelIndex());

                int width=0;
                // Get width of column header
                TableCellRenderer headerRenderer = getHeaderRenderer(table, columnExt);
                if (headerRenderer != null) 
                {
                    Component comp = headerRenderer.getTableCellRendererComponent(
                            table, columnExt.getHeaderValue(), false, false, 0, column);
                    width = comp.getPreferredSize().width;
                }

                // Get maximum width of column data
                int numPackRows = Math.min(getRowCount(table),table.getVisibleRowCount());
                // The renderer is fetched once, for row 0, and reused for every measured row.
                TableCellRenderer renderer = getCellRenderer(table, 0, columnExt);
                for (int r = 0; r < numPackRows; r++)
                {
                    Component comp = table.prepareRenderer(renderer, r, column);
                    width = Math.max(width, comp.getPreferredSize().width);
                }

                // Add margin
                if (margin < 0)
                    margin = getDefaultPackMargin();
                
                width += (2 * margin);
                // A max of -1 means no cap; otherwise the width is cut to max.
                if ((max != -1) && (width > max))
                    width = max;
                columnExt.setPreferredWidth(width);
            }

            /**
             * A visible column with a valid row uses the table's renderer for that cell; otherwise
             * the column's own renderer, or else the table's default renderer for the model
             * column's class.
             */
            private TableCellRenderer getCellRenderer(JXTable table, int viewRowIndex, TableColumnExt columnExt)
            {
                int viewColumnIndex = table.convertColumnIndexToView(columnExt.getModelIndex());
                if ((viewColumnIndex >= 0) && (viewRowIndex >= 0))
                {
                    return table.getCellRenderer(viewRowIndex, viewColumnIndex);
                }
                TableCellRenderer renderer = columnExt.getCellRenderer();
                if (renderer == null)
                {
                    renderer = table.getDefaultRenderer(table.getModel()
                            .getColumnClass(columnExt.getModelIndex()));
                }
                return renderer;
            }
        }
    }
    
    /**
     * A column control button whose popup is a ColumnControlPopupMenu.
     */
    private static class NonHiddenColControlButton
        extends ColumnControlButton
    {
        public NonHiddenColControlButton(JXTable table)
        {
            super(table);
        }

        @Override
        public ColumnControlPopup createColumnControlPopup()
        {
            ColumnControlPopupMenu popupMenu = new ColumnControlPopupMenu();
            
            // Attaches ScrollingMenu's scroller to the popup with its default item count and
            // interval.
            ScrollingMenu.setScrollerFor(popupMenu,
                                         ScrollingMenu.DEFAULT_SCROLL_ITEMS_COUNT,
                                         ScrollingMenu.DEFAULT_INTERVAL_MS,
                                         0,
                                         2);
            
            return popupMenu;
        }
    }
}
