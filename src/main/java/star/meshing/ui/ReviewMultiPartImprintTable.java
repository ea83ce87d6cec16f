/*
 * Shows the merge/imprint controller's review data in a single-selection JTable inside a
 * vertically stacked panel, and passes user actions to the parent MultiPartImprintReviewPanel. Row
 * selections, popup-menu commands and header sort clicks all read an entry index from model column
 * getMyColumnCount() of a row. They pass that index, not the row number, to the parent or the
 * controller. The _adjusting flag is set around changes made in code (header rebuilds, data
 * refreshes, restoring a selection after a sort) so the selection listener ignores the events they
 * cause. buildRightClickMenuOptions must run before the first right-button release, since it
 * creates the menu that release shows.
 */
package star.meshing.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.openide.util.Utilities;

import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.MultiPartImprintReviewTableData;
import star.meshing.PartContactQueryMetricOption;
import star.meshing.ReviewTableDisplayOption;
import star.meshing.SurfaceMeshWidgetMergeImprintControllerBase;

class ReviewMultiPartImprintTable extends JPanel  {
    private MultiPartImprintReviewPanel _parentPanel = null;
    private JTable _listTable = null;
    private JScrollPane _scrollPane = null;
    private MultiPartImprintReviewTableData _tableData =  null;
    private TableHeaderRenderer _tableHeaderRenderer = null;
    /**
     * Formats Double cells with at most two decimals and no trailing zeros, e.g. 12.3456 becomes
     * "12.35" and 2.5 stays "2.5".
     */
    private final DecimalFormat _doubleFormatter = new DecimalFormat("###.##");

    /**
     * Popup menu labels used by buildRightClickMenuOptions, each fetched from Localizer under the
     * constant's own name.
     */
    @StarField("Display Base Part")
    public static final String DISPLAY_BASE_PART = Localizer.getField("DISPLAY_BASE_PART");
    @StarField("Display Contact Part")
    public static final String DISPLAY_CONTACT_PART = Localizer.getField("DISPLAY_CONTACT_PART");
    @StarField("Display Contacting Parts")
    public static final String DISPLAY_CONTACTING_PARTS = Localizer.getField("DISPLAY_CONTACTING_PARTS");
    @StarField("Display Both Parts")
    public static final String DISPLAY_BOTH_PARTS = Localizer.getField("DISPLAY_BOTH_PARTS");
    @StarField("Display All Parts")
    public static final String DISPLAY_ALL_PARTS = Localizer.getField("DISPLAY_ALL_PARTS");
    @StarField("Display Contacts")
    public static final String DISPLAY_CONTACTS = Localizer.getField("DISPLAY_CONTACTS");
    @StarField("Select Default Result")
    public static final String SELECT_ROW_RESULT = Localizer.getField("SELECT_ROW_RESULT");
    @StarField("Select Base Part")
    public static final String  SELECT_BASE_PART = Localizer.getField("SELECT_BASE_PART");
    @StarField("Select Contact Part")
    public static final String SELECT_CONTACT_PART = Localizer.getField("SELECT_CONTACT_PART");
    @StarField("Select Contacting Parts")
    public static final String SELECT_CONTACTING_PARTS = Localizer.getField("SELECT_CONTACTING_PARTS");
    @StarField("Select Both Parts")
    public static final String SELECT_BOTH_PARTS = Localizer.getField("SELECT_BOTH_PARTS");
    @StarField("Select All Parts")
    public static final String SELECT_ALL_PARTS = Localizer.getField("SELECT_ALL_PARTS");
    @StarField("Select Contacts")
    public static final String SELECT_CONTACTS = Localizer.getField("SELECT_CONTACTS");

    /**
     * Together with ROW_COUNT this sets the viewport's preferred height to 18 * 17 = 306 pixels.
     */
    protected static final int ROW_HEIGHT = 17;
    protected static final int ROW_COUNT = 18;

    private JPopupMenu _tablePopupMenu = null;
    private ReviewTableSelectionHandler _reviewTableSelectionHandler = null;
    /**
     * While true, ReviewTableSelectionHandler drops every selection event, so selection changes
     * made in code are not reported to the parent panel.
     */
    private boolean _adjusting = false;
    public ReviewMultiPartImprintTable(MultiPartImprintReviewPanel parent)
    {
        super();

        // save reference our parent panel
        _parentPanel = parent;

        // layout
        setLayout(new BoxLayout(this, BoxLayout. Y_AXIS));

        // The table model is the controller's own review data object, so rows and columns change
        // whenever that object is updated, e.g. by updateTableForDataChange.
        SurfaceMeshWidgetMergeImprintControllerBase cont = _parentPanel.getWidget().getMergeImprintController();
        _tableData = cont.getImprintReviewWidgetInfo().getImprintReviewTableData();

        _listTable = new JTable(_tableData);

        // Set row height
        _listTable.setRowHeight(ROW_HEIGHT);

        // Set viewport height to show ROW_COUNT rows
        Dimension tableDims = new Dimension(0, ROW_COUNT*ROW_HEIGHT);
        _listTable.setPreferredScrollableViewportSize(tableDims);
        _listTable.setDragEnabled(false);
        _listTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The table stays unfocusable except between a mouse press and its release, when the
        // listener below turns focus on and back off.
        _listTable.setFocusable(false);
        _listTable.setColumnSelectionAllowed(false);
        _listTable.setRowSelectionAllowed(true);
        _listTable.setEnabled(true);

        _reviewTableSelectionHandler = new ReviewTableSelectionHandler();

        ListSelectionModel rowSM = _listTable.getSelectionModel();
        // Row selection changes reach the parent panel only through this handler.
        rowSM.addListSelectionListener(_reviewTableSelectionHandler);

        _listTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
        };
        // Focus is enabled and requested only for the duration of a press.
        public void mousePressed(MouseEvent e) {
            _listTable.setFocusable(true);
            _listTable.requestFocus();

        }
        // A right-button release first moves the selection to the row under the pointer, unless
        // that row is already selected, so the popup commands act on the row the user clicked.
        public void mouseReleased(MouseEvent e) {
            if(SwingUtilities.isRightMouseButton(e))
            {
                int column = _listTable.columnAtPoint(e.getPoint());
                int row = _listTable.rowAtPoint(e.getPoint());
                if (_listTable.isRowSelected(row) == false)
                    _listTable.changeSelection(row, column, false, false);

                // _tablePopupMenu is the menu last built by buildRightClickMenuOptions.
                _tablePopupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
            // Runs on every release, left or right, so the table gives up focusability again after
            // each click.
            _listTable.setFocusable(false);

            }
        });

        _scrollPane = new JScrollPane(_listTable);

        // add to our container
        add(_scrollPane);
    }

    public MultiPartImprintReviewTableData getTableData()
    {
        return _tableData;
    }
    /**
     * Each menu item gets its own listener carrying one display option. On activation it sends
     * that option and the selected row's entry index to the controller. With no selection it calls
     * allowResetView(false) after the earlier true, and the controller is not called.
     */
    private class TableMenuActionListener
            implements ActionListener {

        ReviewTableDisplayOption _opt = null;
        public TableMenuActionListener(ReviewTableDisplayOption opt)
        {
            _opt = opt;
        }
        public void actionPerformed(ActionEvent e) {
            _parentPanel.allowResetView(true);
            int row = ReviewMultiPartImprintTable.this.getImprintReviewTableSelectedRow();
            if (row != -1) {
                // The model value at column getMyColumnCount() is cast to int, so this column must
                // hold Integer entry indexes for every row.
                int index = (int) _listTable.getModel().getValueAt(row, MultiPartImprintReviewTableData.getMyColumnCount());
                _parentPanel.getWidget().getMergeImprintController().imprintReviewTableUpdateDisplay(_opt, index);
            } else {
                _parentPanel.allowResetView(false);
            }
        }
    }

    /**
     * Builds a fresh popup each call, replacing the previous one. The items depend on the metric
     * option. CONTACTING_PART_COUNT adds the plural "contacting parts" and "all parts" items.
     * PART_CONTACT_AREA_RATIO gets neither a contact-part nor a both-parts item, leaving base
     * part, contacts and default result. Any other option gets the singular "contact part" and
     * "both parts" items. The display and select groups follow the same rules and are divided by
     * separators around the default-result item.
     */
    public void buildRightClickMenuOptions(PartContactQueryMetricOption opt)
    {
        _tablePopupMenu = new JPopupMenu();
        JMenuItem displayBasePart = new JMenuItem(DISPLAY_BASE_PART);
        displayBasePart.addActionListener(new TableMenuActionListener(ReviewTableDisplayOption.DISPLAY_BASE_PART));
        _tablePopupMenu.add(displayBasePart);

        JMenuItem displayContactPart = null;
        if ( opt == PartContactQueryMetricOption.CONTACTING_PART_COUNT) {
            displayContactPart = new JMenuItem(DISPLAY_CONTACTING_PARTS);
            displayContactPart.addActionListener(new TableMenuActionListener(ReviewTableDisplayOption.DISPLAY_CONTACTING_PARTS));
        } else if (opt != PartContactQueryMetricOption.PART_CONTACT_AREA_RATIO) {
            displayContactPart = new JMenuItem(DISPLAY_CONTACT_PART);
            displayContactPart.addActionListener(new TableMenuActionListener(ReviewTableDisplayOption.DISPLAY_CONTACT_PART));
        }
        if (displayContactPart != null)
            _tablePopupMenu.add(displayContactPart);

        JMenuItem displayBothParts = null;
        if (opt != PartContactQueryMetricOption.PART_CONTACT_AREA_RATIO) {
            // For any option except the two checked above, this is the "both parts" item; only
            // CONTACTING_PART_COUNT switches it to "all parts".
            displayBothParts = new JMenuItem(opt == PartContactQueryMetricOption.CONTACTING_PART_COUNT ? DISPLAY_ALL_PARTS : DISPLAY_BOTH_PARTS);
            displayBothParts.addActionListener(new TableMenuActionListener(opt == PartContactQueryMetricOption.CONTACTING_PART_COUNT ? ReviewTableDisplayOption.DISPLAY_ALL_PARTS  : ReviewTableDisplayOption.DISPLAY_BOTH_PARTS));
            _tablePopupMenu.add(displayBothParts);
        }

        JMenuItem displayPartSurfaceContact = new JMenuItem(DISPLAY_CONTACTS);
        displayPartSurfaceContact.addActionListener(new TableMenuActionListener(ReviewTableDisplayOption.DISPLAY_CONTACTS));
        _tablePopupMenu.add(displayPartSurfaceContact);

        JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
        _tablePopupMenu.add(separator);



        JMenuItem selectRowResult = new JMenuItem(SELECT_ROW_RESULT);
        selectRowResult.addActionListener(new TableMenuActionListener(ReviewTableDisplayOption.SELECT_ROW_RESULT));
        _tablePopupMenu.add(selectRowResult);

        separator = new JSeparator(SwingConstants.HORIZONTAL);
        _tablePopupMenu.add(separator);


        JMenuItem selectBasePart = new JMenuItem(SELECT_BASE_PART);
        selectBasePart.addActionListener(new TableMenuActionListener(ReviewTableDisplayOption.SELECT_BASE_PART));
        _tablePopupMenu.add(selectBasePart);

        JMenuItem selectContactPart = null;
        if ( opt == PartContactQueryMetricOption.CONTACTING_PART_COUNT) {
            selectContactPart = new JMenuItem(SELECT_CONTACTING_PARTS);
            selectContactPart.addActionListener(new TableMenuActionListener(ReviewTableDisplayOption.SELECT_CONTACTING_PARTS));
        } else if (opt != PartContactQueryMetricOption.PART_CONTACT_AREA_RATIO) {
            selectContactPart = new JMenuItem(SELECT_CONTACT_PART);
            selectContactPart.addActionListener(new TableMenuActionListener(ReviewTableDisplayOption.SELECT_CONTACT_PART));
        }
        if (selectContactPart != null)
            _tablePopupMenu.add(selectContactPart);

        JMenuItem selectBothParts = null;
        if (opt != PartContactQueryMetricOption.PART_CONTACT_AREA_RATIO) {
            selectBothParts = new JMenuItem( opt == PartContactQueryMetricOption.CONTACTING_PART_COUNT ? SELECT_ALL_PARTS :  SELECT_BOTH_PARTS);
            selectBothParts.addActionListener(new TableMenuActionListener(opt == PartContactQueryMetricOption.CONTACTING_PART_COUNT ? ReviewTableDisplayOption.SELECT_ALL_PARTS : ReviewTableDisplayOption.SELECT_BOTH_PARTS));
            _tablePopupMenu.add(selectBothParts);
        }

        JMenuItem selectPartSurfaceContact = new JMenuItem(SELECT_CONTACTS);
        selectPartSurfaceContact.addActionListener(new TableMenuActionListener(ReviewTableDisplayOption.SELECT_CONTACTS));
        _tablePopupMenu.add(selectPartSurfaceContact);
        // The menu is also set as the table's component popup, in addition to being shown from
        // mouseReleased.
        _listTable.setComponentPopupMenu(_tablePopupMenu);

    }

    public JTable getImprintReviewTable()
    {
        return _listTable;
    }
    /**
     * Returns -1 both when nothing is selected and when the table has not been created.
     */
    public int getImprintReviewTableSelectedRow() {
        int row = -1;
        if (_listTable != null && !_listTable.getSelectionModel().isSelectionEmpty()) {
            row = _listTable.getSelectedRow();
        }
        return row;
    }

    public void setAdjusting(boolean state)
    {
        _adjusting = state;
    }

    public boolean isAdjusting()
    {
        return _adjusting;
    }
    public int getRowCount()
    {
        return _listTable.getRowCount();
    }
    /**
     * Selects newRow and, if requested, scrolls its cell into view. A row outside
     * 0..getRowCount()-1 changes nothing. With adjust true the selection listener is muted, so the
     * parent is not asked to select the result, and the browse buttons are refreshed here instead.
     */
    public void setImprintReviewTableSelectedRow(int newRow, boolean scroll, boolean adjust)
    {
        if (adjust)
            setAdjusting(true);

        if (newRow >= 0 && newRow < getRowCount()) {
            _listTable.setRowSelectionInterval(newRow, newRow);
            if (scroll)
                _listTable.scrollRectToVisible(_listTable.getCellRect(newRow, 0, true));
        }
        // _adjusting is cleared unconditionally, including when adjust is false and a caller such
        // as mouseClicked had already set it.
        setAdjusting(false);
        if (adjust)
            _parentPanel.updateBrowseButtonStates();
    }

    /**
     * A negative preferredWidth keeps the column's current preferred width; minimum, maximum and
     * resizability are always applied.
     */
    protected void setColumnHeaderProperties(TableColumn col, int preferredWidth, int minWidth, int maxWidth, boolean resizable) {
        if ( preferredWidth >= 0)
            col.setPreferredWidth(preferredWidth);

        col.setMinWidth(minWidth);
        col.setMaxWidth(maxWidth);
        col.setResizable(resizable);
    }

    /**
     * The previous header renderer is removed as a header mouse listener first, so a header click
     * is handled by one renderer only. The new one starts with sort column -1, so no arrow shows
     * until the first sort click. It covers headerTips.length columns, which must not exceed the
     * table's column count.
     */
    protected void updateTableHeaderRenderer(String[] headerTips) {
        if (_tableHeaderRenderer != null)
            _listTable.getTableHeader().removeMouseListener(_tableHeaderRenderer);

        _tableHeaderRenderer = new TableHeaderRenderer(headerTips, -1, headerTips.length);
        _listTable.getTableHeader().addMouseListener(_tableHeaderRenderer);
        for (int i = 0; i < headerTips.length; i++) {
            TableColumn col = _listTable.getTableHeader().getColumnModel().getColumn(i);
            col.setHeaderRenderer(_tableHeaderRenderer);
        }
    }
    /**
     * The arrays are indexed by column. sizes and range are parallel, and a column with size below
     * 1 keeps its width settings. For example, size 80 with range 20 gives preferred 80, minimum
     * 60 and maximum 100. _adjusting is held for the whole rebuild so the selection events it
     * causes are ignored.
     */
    public void updateTableHeader(String[] headers, String[] headerTips,  Integer[] sizes,  Integer[] range,  Boolean[] center,  MultiPartImprintReviewPanel.SortType[] sortTypes) {
        setAdjusting(true);
        _tableData.updateTableHeader(new Vector<String>(Arrays.asList(headers)));

        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i] >= 1) {
                TableColumn col = _listTable.getTableHeader()
                        .getColumnModel().getColumn(i);
                setColumnHeaderProperties(col, sizes[i], sizes[i] - range[i], sizes[i] + range[i], true);
            }
        }
        // A column flagged both centered and DOUBLE ends with the double renderer, because the
        // later loop replaces the cell renderer set here.
        for (int i = 0; i < center.length; i++) {
            if (center[i]) {
                setCenterRendererForColumn(i);
            }
        }
        for (int i = 0; i < sortTypes.length; i++) {
            if (sortTypes[i] == MultiPartImprintReviewPanel.SortType.DOUBLE)
                setDoubleRendererForColumn(i);
        }
        updateTableHeaderRenderer(headerTips);

        setAdjusting(false);
    }

    /**
     * Clearing the selection under _adjusting keeps the handler from reporting it. The
     * controller's widget info then rebuilds the shared table data for the new metric option.
     */
    public void updateTableForDataChange(PartContactQueryMetricOption opt) {
        setAdjusting(true);
        _listTable.clearSelection();
        SurfaceMeshWidgetMergeImprintControllerBase cont = _parentPanel.getWidget().getMergeImprintController();
        cont.getImprintReviewWidgetInfo().updatePartContactReviewTableData(opt);
        setAdjusting(false);
    }
    class ReviewTableSelectionHandler implements ListSelectionListener {
        public ReviewTableSelectionHandler() {
        }

        /**
         * Ctrl held during the mouse event that caused the change asks the parent to add the
         * result to the current selection; keyboard-driven changes never add.
         */
        public void valueChanged(ListSelectionEvent e) {
            boolean append = false;
            if ( EventQueue.getCurrentEvent() instanceof MouseEvent) {
                MouseEvent me = (MouseEvent) EventQueue.getCurrentEvent();
                append = me.isControlDown();
            }
                // Skips intermediate events while a drag is still changing the selection, and all
                // events raised while _adjusting is set.
                if ( e.getValueIsAdjusting() || isAdjusting() )
                    return;

                ListSelectionModel model = (ListSelectionModel) e.getSource();
                // Under single selection the anchor index is the row just selected.
                int row = model.getAnchorSelectionIndex();
                int index = (int)_listTable.getModel().getValueAt(row, MultiPartImprintReviewTableData.getMyColumnCount());
                _parentPanel.selectMultiPartImprintReviewResult(index, append);
                _parentPanel.updateBrowseButtonStates();
        }
    }
    /**
     * Formats Double values with _doubleFormatter and passes any other value through unchanged.
     */
    public class DoubleValueColumnRenderer extends DefaultTableCellRenderer
    {
        public DoubleValueColumnRenderer()
        {
            super();
            setOpaque(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            //Cells are by default rendered as a JLabel.
            if (value instanceof Double) {
                value = _doubleFormatter.format((Number) value);
            }

            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

    void setDoubleRendererForColumn(int col)
    {
        // Create double value renderer
        DoubleValueColumnRenderer doubleRenderer = new DoubleValueColumnRenderer();
        doubleRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        _listTable.getColumnModel().getColumn(col).setCellRenderer(doubleRenderer);
    }
    /**
     * Renders a column centered and italicizes cells whose text equals
     * MultiPartImprintReviewTableData.MIXED or EMPTY.
     */
    public class CenterValueColumnRenderer extends DefaultTableCellRenderer
    {
        public CenterValueColumnRenderer()
        {
            super();
            setOpaque(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Cells are by default rendered as a JLabel.
            JLabel l = (JLabel)super.getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, row, column);
            if (value instanceof String) {
                // The superclass call resets the font to the table font on each call, so the
                // italic affects only the cell being painted.
                if ((((String)value).compareTo(MultiPartImprintReviewTableData.MIXED) == 0) || (((String)value).compareTo(MultiPartImprintReviewTableData.EMPTY) == 0))
                    l.setFont(l.getFont().deriveFont(Font.ITALIC));
            }
            return l;
        }
    }
    void setCenterRendererForColumn(int col)
    {
        // Create center value renderer
        CenterValueColumnRenderer centerRenderer = new CenterValueColumnRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        _listTable.getColumnModel().getColumn(col).setCellRenderer(centerRenderer);
    }

    /**
     * One instance serves as the header renderer for every column and as the header's mouse
     * listener. It keeps the current sort column and direction and draws an arrow on that column
     * only.
     */
    public class TableHeaderRenderer
            extends DefaultTableCellRenderer
            implements TableCellRenderer, MouseListener
    {
        private String[] _headerToolTips = null;

        /**
         * Entry index of the row selected before a sort, or -1 when none, so the same entry can be
         * reselected after rows are reordered.
         */
        protected int _curEntrySelected = -1;
        /**
         * -1 means no column shows a sort arrow.
         */
        protected int _curSortColumn = 0;
        /**
         * Number of leading columns that are hit-tested for sort clicks.
         */
        protected int _lastColumn = 0;
        protected boolean _ascending = true;
        /**
         * mouseClicked acts only after this listener saw a press; handleClickEvent clears it
         * again.
         */
        protected boolean _mousePressed = false;
        private ImageIcon _sortAscendingIcon = null;
        private ImageIcon _sortDescendingIcon = null;

        public TableHeaderRenderer(String[] headerToolTips, int initialSortColumn, int lastColumn)
        {
            super();
            _headerToolTips = headerToolTips;
            _curSortColumn = initialSortColumn;
            _lastColumn = lastColumn;

            // create sort icons
            Image image = Utilities.loadImage("star/coremodule/icons/arrowtop.gif");
            _sortAscendingIcon = new ImageIcon(image);
            image = Utilities.loadImage("star/coremodule/icons/arrowbottom.gif");
            _sortDescendingIcon = new ImageIcon(image);

            // basic formatting
            Border border = BorderFactory.createEtchedBorder();
            Insets inset = border.getBorderInsets(this);
            inset.set(0, 0, 0, 0);
            setBorder(border);
            setOpaque(true);
            // Text is centered in the cell with the sort icon to its right.
            setHorizontalTextPosition(SwingConstants.LEFT);
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        // choose icon based on column selected and sort order
        private ImageIcon chooseIcon(int column)
        {
            if (column == _curSortColumn)
            {
                if (_ascending)
                    return _sortAscendingIcon;
                else
                    return _sortDescendingIcon;
            }
            return null;
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {

            // Header values are cast to String, and the tooltip is looked up by column index.
            // Every column rendered with this renderer needs a tooltip entry.
            setText((String) value);
            ImageIcon icon = chooseIcon(column);

            // set icon
            setIcon(icon);

            // set tool tip
            setToolTipText(_headerToolTips[column]);

            return this;
        }

        // provide external mechanism for updating sort order
        public void setSortColumn(int col, boolean ascending) {
            _curSortColumn = col;
            _ascending = ascending;
            repaint();
        }

        /////////////////////////////////////////////////////////
        // implement MouseListener
        /////////////////////////////////////////////////////////

        public void mouseClicked(MouseEvent e) {
            // _adjusting stays set while the sort runs, so selection changes from reordering and
            // reselection are not reported as user picks. setImprintReviewTableSelectedRow clears
            // it early, though.
            setAdjusting(true);
            handleClickEvent(e);
            ((JTableHeader)e.getSource()).repaint();
            setAdjusting(false);
        }

        public void mousePressed(MouseEvent e) {
            _mousePressed = true;
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        /**
         * An empty table is never sorted. The selected row's entry index is saved first, because
         * the row number will point to a different entry once the parent re-sorts.
         */
        protected void handleClickEvent(MouseEvent e) {
            if (_mousePressed) {
                _mousePressed = false;

                int count = getRowCount();
                if (count < 1) {
                    return;
                }
                int row = getImprintReviewTable().getSelectedRow();
                if ((row >= 0) && (row < count)) {
                    _curEntrySelected = (int)_listTable.getModel().getValueAt(row, MultiPartImprintReviewTableData.getMyColumnCount());
                }
                else {
                    _curEntrySelected = -1;
                }

                // determine column of click
                int clickedColumn = -1;
                JTableHeader header = (JTableHeader)e.getSource();
                // Finds the clicked column by testing each header rectangle in turn; a click
                // beyond the first _lastColumn columns leaves -1, and no sort happens.
                for (int col = 0; col < _lastColumn; col++) {
                    Rectangle headerRect = header.getHeaderRect(col);
                    if (headerRect.contains(e.getX(), e.getY())) {
                        clickedColumn = col;
                        break;
                    }
                }

                // is it a valid column to sort
                // toggle ordering when clicking on column header
                if ((clickedColumn != -1) && (clickedColumn < _lastColumn)) {
                    handleSortClick(clickedColumn, e);
                }
            }
        }

        /**
         * Each click flips the stored direction, whichever column is clicked. Starting from the
         * initial ascending state, the first click on any column passes false and shows the
         * descending arrow, and the next click, on the same or another column, passes true.
         */
        private void handleSortClick(int col, MouseEvent e) {
            // update table sort
            _parentPanel.handleTableHeaderColumnSort(col, !_ascending);

            // update header sort arrow
            setSortColumn(col, !_ascending);
            JTableHeader header = (JTableHeader)e.getSource();
            header.repaint();

            restoreEntrySelection();
        }

        /**
         * Maps the saved entry index to its row in the re-sorted data.
         * setImprintReviewTableSelectedRow then selects it, scrolls to it and updates the browse
         * buttons without firing a parent selection. A returned row outside the table's range
         * leaves no row selected.
         */
        private void restoreEntrySelection()
        {
            if (_curEntrySelected >= 0) {
                int row = _tableData.getRowForEntryId(_curEntrySelected, MultiPartImprintReviewTableData.getMyColumnCount());
                setImprintReviewTableSelectedRow(row,true, true);
            }
        }
    }

}
