package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetDiagnosticsController;
import star.meshing.SurfaceMeshWidgetDiagnosticsOptions;
import star.meshing.SurfaceMeshWidgetThresholdBase;
import star.meshing.SurfaceMeshWidgetThresholdManager;
import star.meshing.ThresholdDiagnosticsTableData;

/**
 * Panel showing the threshold table with New and Delete buttons. Table row i maps to manager child
 * i. When the table has more rows than the manager has children, the extra row is a blank new
 * entry. It is always the last row, and there is never more than one.
 */
public class CreateThresholdDiagnosticsTable extends JPanel {
    @StarField("New Table Entry")
    public static final String NEW_ENTRY = Localizer.getField("NEW_ENTRY");
    @StarField("Create a new (empty) entry in the threshold table")
    public static final String NEW_ENTRY_TIP = Localizer.getField("NEW_ENTRY_TIP");
    @StarField("Delete Selected")
    public static final String DELETE = Localizer.getField("DELETE");
    @StarField("Delete the currently selected threshold entry")
    public static final String DELETE_TIP = Localizer.getField("DELETE_TIP");
    @StarField("")
    public static final String EMPTY = Localizer.getField("EMPTY");
    @StarField("Enable or disable thresholds")
    public static final String ENABLE_THRESHOLD_TIP = Localizer.getField("ENABLE_THRESHOLD_TIP");
    @StarField("The threshold index number in table")
    public static final String THRESHOLD_INDEX_TIP = Localizer.getField("THRESHOLD_INDEX_TIP");
    @StarField("The user defined name assigned to the threshold")
    public static final String THRESHOLD_NAME_TIP = Localizer.getField("THRESHOLD_NAME_TIP");
    @StarField("The scene displayed threshold color")
    public static final String THRESHOLD_COLOR_TIP = Localizer.getField("THRESHOLD_COLOR_TIP");

    /**
     * Indexed by model column, so the order must match the four columns 0 to 3 that
     * setColumnHeaderProperties configures.
     */
    protected final String[] columnHeaderToolTips = { ENABLE_THRESHOLD_TIP, THRESHOLD_INDEX_TIP,
        THRESHOLD_NAME_TIP, THRESHOLD_COLOR_TIP };

    /**
     * Also used as the end point of the colour-cell gradient, so that gradient spans the full row
     * height.
     */
    private final int ROW_HEIGHT = 18;
    private SurfaceMeshWidgetPanel _panel = null;
    private CreateThresholdActionPanel _parentPanel = null;
    
    protected ThresholdDiagnosticsTableData _thresholdDiagnosticsTableData = null;
    protected JTable _thresholdList = null;
    private JScrollPane _scrollPane = null;
    private JButton _newEntryButton = null;
    private JButton _deleteButton = null;
    
    SurfaceMeshWidgetDiagnosticsOptions opts = null;
    SurfaceMeshWidgetThresholdManager manager = null;

    /**
     * Pending checkbox states per threshold, filled by column-0 edits and handed to the model in
     * updateTable. A threshold's entry is dropped when that threshold is deleted.
     */
    Map<SurfaceMeshWidgetThresholdBase, Boolean> _tableUpdates  = null;

    public CreateThresholdDiagnosticsTable(
            SurfaceMeshWidgetPanel panel,
            CreateThresholdActionPanel parentPanel) {
        
        _panel = panel;
        _parentPanel = parentPanel;
        
        Dimension tableDims = new Dimension(0, 250);
        opts = _panel.getWidget().getDiagnosticsController().getOptions();
        manager = opts.getThresholdDiagnosticsManager();
        _tableUpdates  = new HashMap<>();

        // Set a vertical layout for adding components to the panel
        NeoGui.setVerticalLayout(this);

        // Add a minimum vertical strut to the panel for spacing
        add(NeoGui.minimumVerticalStrut());

        // Get the diagnostics controller and initialize the threshold diagnostics table data
        SurfaceMeshWidgetDiagnosticsController diagCont = _panel.getWidget().getDiagnosticsController();
        _thresholdDiagnosticsTableData = new ThresholdDiagnosticsTableData(diagCont.getWidget());
        // This listener is attached before updateTable runs further down. Events fired then arrive
        // while _newEntryButton is still null, and the null check in tableChanged skips them.
        _thresholdDiagnosticsTableData.addTableModelListener(new ThresholdTableDataChangedListener());

        // Create a JTable instance with the threshold diagnostics table data
        _thresholdList = new JTable(_thresholdDiagnosticsTableData);
        _thresholdList.setDragEnabled(false);
        _thresholdList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _thresholdList.setColumnSelectionAllowed(false);
        _thresholdList.setRowSelectionAllowed(true);
        _thresholdList.setRowHeight(ROW_HEIGHT);
        _thresholdList.setFocusable(false);

        // Add a list selection listener to the JTable for handling row selection changes
        ListSelectionModel listSelectionModel = _thresholdList.getSelectionModel();
        listSelectionModel.addListSelectionListener(new ThresholdTableSelectionListener());

        // Set a custom table cell renderer for displaying certain columns differently
        _thresholdList.setDefaultRenderer(Integer.class, new CustomTableCellRenderer());

        // Create a custom table header instance for the JTable
        ThresholdTableHeader tableHeader = new ThresholdTableHeader(_thresholdList.getColumnModel());
        _thresholdList.setTableHeader(tableHeader);

        // Create a scroll pane to contain the JTable and set its dimensions
        _scrollPane = new JScrollPane(_thresholdList);
        _scrollPane.setMinimumSize(tableDims);
        _scrollPane.setPreferredSize(tableDims);
        // Width may grow without limit, but the height stays fixed at 250 so the vertical layout
        // does not stretch the table.
        _scrollPane.setMaximumSize(new Dimension(Short.MAX_VALUE, tableDims.height));
        _scrollPane.setBackground(_thresholdList.getBackground());

        // Set properties for the column headers and update the table
        setColumnHeaderProperties();
        updateTable();

        // Create a button for creating a new table entry and add an action listener to it
        _newEntryButton = new JButton(NEW_ENTRY);
        _newEntryButton.setToolTipText(NEW_ENTRY_TIP);
        _newEntryButton.setFocusable(false);
        _newEntryButton.setEnabled(true);
        _newEntryButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                createNewTableEntry();
            }
        });

        // Create a button for deleting a selected table entry and add an action listener to it
        _deleteButton = new JButton(DELETE);
        _deleteButton.setToolTipText(DELETE_TIP);
        _deleteButton.setFocusable(false);
        _deleteButton.setEnabled(true);
        _deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                deleteTableEntry();
            }
        });

        // Create a panel for the buttons and add the "New Entry" and "Delete" buttons to it
        JPanel buttonPanel = NeoGui.createHorizontalBoxPanel();
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(_newEntryButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(_deleteButton);
        buttonPanel.add(Box.createHorizontalGlue());

        // Add the JScrollPane and buttonPanel to the main panel with spacing
        add(_scrollPane);
        add(NeoGui.unrelatedVerticalStrut());
        add(buttonPanel);
    }
    
    private void setColumnHeaderProperties() {

        // Assumes exactly four model columns, matching columnHeaderToolTips.
        for (int i = 0; i <= 3; i++) {
            // set column size properties
            TableColumn col = _thresholdList.getTableHeader().getColumnModel().getColumn(i);

            if (i == 0) {
                col.setPreferredWidth(35);
                col.setMinWidth(35);
                col.setMaxWidth(35);
                col.setResizable(false);
                CheckBoxColumnHeaderRenderer rend = new CheckBoxColumnHeaderRenderer();
                col.setHeaderRenderer(rend);
                // A header renderer is only painted and receives no events, so the same object
                // also listens for mouse clicks on the header.
                _thresholdList.getTableHeader().addMouseListener(rend);
            } else if (i == 1) {
                col.setPreferredWidth(24);
                col.setMinWidth(20);
                col.setMaxWidth(40);
                col.setResizable(true);
            } else if (i == 3) {
                col.setPreferredWidth(40);
                col.setMinWidth(35);
                col.setMaxWidth(45);
                col.setResizable(true);
            } else if (i == 2) {
                // Column 2 gets no preferred width, so it absorbs whatever width the fixed-width
                // columns leave.
                col.setMinWidth(0);
                col.setMaxWidth(Short.MAX_VALUE);
                col.setResizable(true);
            }
        }
    }
    
    /**
     * deletes the currently selected row from the diagnostics threshold table
     */
    private void deleteTableEntry() {
        int selectedRow = getThresholdTableSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        int totalRows = getThresholdTableRowCount();

        // The blank entry exists only while the table has more rows than the manager has children.
        boolean isThereABlankEntry = false;
        if (totalRows > manager.getChildrenCount()) {
            isThereABlankEntry = true;
        }

        // Deleting the blank row only touches the table model. The selection moves up one row
        // first, so the selection listener sees a real row.
        if (isThereABlankEntry && selectedRow == totalRows - 1) {
            _thresholdList.setRowSelectionInterval(selectedRow - 1, selectedRow - 1);
            _thresholdDiagnosticsTableData.deleteRowEntry(selectedRow);
        } else { // delete from the threshold manager
            // For a real threshold, choose the row to reselect after removal. If the last real
            // threshold is deleted, select the row above it; otherwise keep the same index, which
            // then holds the next threshold. Example: 3 thresholds plus a blank (4 rows) and row 2
            // deleted gives row 1.
            if (!isThereABlankEntry) {
                if (selectedRow == totalRows - 1) {
                    _parentPanel.setCurrentSelectedRow(selectedRow - 1);
                } else {
                    _parentPanel.setCurrentSelectedRow(selectedRow);
                }
            } else {
                if (selectedRow == totalRows - 2) {
                    _parentPanel.setCurrentSelectedRow(selectedRow - 1);
                } else {
                    _parentPanel.setCurrentSelectedRow(selectedRow);
                }
                // The blank row stays after a real threshold is removed, so the parent is told it
                // still exists.
                _parentPanel.setDoesBlankEntryExist(true);
            }

            Vector<Object> allThresholds = new Vector<>(manager.getChildren());
            // selectedRow is below the child count here, so it indexes the manager's children
            // directly.
            SurfaceMeshWidgetThresholdBase threshold =  (SurfaceMeshWidgetThresholdBase) allThresholds.elementAt(selectedRow);

            // Drop any pending checkbox state so updateTable never receives a removed threshold.
            if (_tableUpdates.containsKey(threshold)) {
                _tableUpdates.remove(threshold);
            }

            manager.remove(threshold);
        }
    }
    
    /**
     * This method handles the deletion of a table entry at the specified row.
     * It calls the `deleteRowEntry()` method of the `_thresholdDiagnosticsTableData` object.
     *
     * @param row The row index of the table entry to be deleted.
     */
    public void deleteTableEntry(int row) {
        _thresholdDiagnosticsTableData.deleteRowEntry(row);
    }

    /**
     * This method handles the creation of a new table entry in the threshold table.
     * It calls the `createNewTableEntry()` method of the `_thresholdDiagnosticsTableData` object.
     */
    protected void createNewTableEntry() {
        _thresholdDiagnosticsTableData.createNewTableEntry();

        // The model appends the new entry as the last row, and that row is selected. While the
        // entry stays blank, New is disabled by tableChanged.
        int rows = _thresholdDiagnosticsTableData.getRowCount();
        _parentPanel.setCurrentSelectedRow(rows - 1);
        _thresholdList.setRowSelectionInterval(rows - 1, rows - 1);
    }
    
    /**
     * This method updates the threshold table with the given updates.
     * It calls the `updateTable()` method of the `_thresholdDiagnosticsTableData` object.
     */
    protected void updateTable() {
        _thresholdDiagnosticsTableData.updateTable(_tableUpdates);
    }
    
    /**
     * This method returns the index of the currently selected row in the threshold table.
     *
     * @return The index of the selected row.
     */
    protected int getThresholdTableSelectedRow() {
        return _thresholdList.getSelectedRow();
    }

    /**
     * This method returns the number of rows in the threshold table.
     *
     * @return The number of rows in the threshold table.
     */
    protected int getThresholdTableRowCount() {
        return _thresholdList.getRowCount();
    }
    
    /**
     * This method retrieves the enabled state of a specific cell in the threshold table.
     *
     * @param row    The row index of the cell.
     * @param column The column index of the cell.
     * @return The enabled/disabled state of the cell.
     */
    protected boolean getThresholdTableEnabledState (int row, int column) {
        // Unboxing throws if the cell holds null; the cell must hold a Boolean.
        boolean isEnabled = (Boolean)_thresholdDiagnosticsTableData.getValueAt(row, column);
        return isEnabled;
    }

    /**
     * This method updates the map of enabled states for a specific threshold in the threshold table.
     *
     * @param threshold  The SurfaceMeshWidgetThresholdBase object for which the state is to be updated.
     * @param state      The new enabled state for the threshold.
     */
    protected void updateThresholdTableEnabledStatesMap (SurfaceMeshWidgetThresholdBase threshold, Boolean state) {
        _tableUpdates.put(threshold, state);
    }

    /**
     * This method retrieves the current map of enabled states for all thresholds in the threshold table.
     *
     * @return The map containing the enabled states of all thresholds in the table.
     */
    public Map<SurfaceMeshWidgetThresholdBase, Boolean> getThresholdTableEnabledStatesMap() {
        // Returns the live map, not a copy. Changes made by callers alter what updateTable hands
        // to the model.
        return _tableUpdates;
    }

    /**
    * The ThresholdTableHeader is used to set tooltip texts properly for the table column headers.
    */
    class ThresholdTableHeader extends JTableHeader {
        ThresholdTableHeader(TableColumnModel columnModel) {
            super(columnModel);
            setReorderingAllowed(false);
        }

        @Override
        public String getToolTipText(MouseEvent e) {
            Point p = e.getPoint();
            // Converts the view column to a model index so each tooltip stays with its column.
            int index = columnModel.getColumnIndexAtX(p.x);
            int realIndex = columnModel.getColumn(index).getModelIndex();
            return columnHeaderToolTips[realIndex];
        }
    }
    
    /**
     * The listener for the threshold diagnostics data table.
     */
    class ThresholdTableDataChangedListener implements TableModelListener {

        @Override
        public void tableChanged(TableModelEvent e) {

            // Get the type of table modification (INSERT, UPDATE, DELETE)
            int type = e.getType();

            // Get the range of rows that were modified
            int firstRow = e.getFirstRow();
            int lastRow = e.getLastRow();

            // Get the column index of the modified cell
            int column = e.getColumn();

            // Check if a new entry exists in the table
            boolean newEntryExists = false;
            // A row count above the manager's child count means the blank new entry is present.
            if (_thresholdDiagnosticsTableData.getRowCount() > manager.getChildrenCount()) {
                newEntryExists = true;
            }

            if (manager != null && _newEntryButton != null && _thresholdDiagnosticsTableData != null) {

                // Enable/disable the "New Entry" button based on newEntryExists
                if (newEntryExists) {
                    // New is disabled while a blank entry exists, which keeps it to at most one.
                    _newEntryButton.setEnabled(false);
                } else {
                    _newEntryButton.setEnabled(true);
                }

                // Changes to the blank new entry row are not tracked
                if (newEntryExists && (lastRow + 1 == _thresholdDiagnosticsTableData.getRowCount())) {

                } else if (column == 0) {
                    // Handle the checkbox column (column 0) modifications
                    Vector<Object> allThresholds = new Vector<>(manager.getChildren());
                    SurfaceMeshWidgetThresholdBase threshold = (SurfaceMeshWidgetThresholdBase) allThresholds.elementAt(firstRow);
                    boolean checkBoxState = (boolean) _thresholdDiagnosticsTableData.getValueAt(firstRow, column);

                    // Update the table's enabled states map with the new checkbox state
                    updateThresholdTableEnabledStatesMap(threshold, checkBoxState);
                }
            }
        }
    }

    /**
     * The ThresholdTableSelectionListener is attached to the threshold list.
     */
    public class ThresholdTableSelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {

            // Get the selected row index from the threshold list
            int row = _thresholdList.getSelectedRow();

            // -1 means the selection was cleared, so there is nothing to update.
            if (row == -1) {
                return;
            }

            // Get the list of all thresholds from the manager
            Vector<Object> allThresholds = new Vector<>(manager.getChildren());
            SurfaceMeshWidgetThresholdBase threshold = null;

            // Check if the selected row is beyond the total threshold count
            if (row >= manager.getChildrenCount()) {
                // Enable the delete button
                _deleteButton.setEnabled(true);
            } else {
                // Get the selected threshold from the list
                threshold = (SurfaceMeshWidgetThresholdBase) allThresholds.elementAt(row);

                // Check if the selected threshold is the default threshold
                if (threshold.isDefault()) {
                    // Disable the delete button for the default threshold
                    _deleteButton.setEnabled(false);
                } else {
                    // Enable the delete button for non-default thresholds
                    _deleteButton.setEnabled(true);
                }
            }

            // Update the threshold options panel state in the parent panel
            _parentPanel.updateThresholdOptionsPanelState(threshold, row);
        }
    }


    /**
     * JTable calls getTableCellRendererComponent and then paints the returned component. _row and
     * _column therefore keep the cell being painted for paintComponent.
     */
    class CustomTableCellRenderer extends JPanel implements TableCellRenderer {
        private JLabel _cellLabel = new JLabel();
        private int _row = -1;
        private int _column = -1;

        public CustomTableCellRenderer() {
            setOpaque(true);
            setLayout(new BorderLayout());
            add(_cellLabel, BorderLayout.CENTER);
            setBackground(Color.white);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {

            _row = row;
            _column = column;

            if (_column == 1) {
                _cellLabel.setText(value.toString());

                if (isSelected) {
                    setBackground(table.getSelectionBackground());
                } else {
                    setBackground(table.getBackground());
                }
            } else {
                // Other columns reaching this renderer show no text. Column 3 shows only the
                // painted swatch.
                _cellLabel.setText(EMPTY);
            }
            
            return this;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // The blank row and unset cells paint nothing beyond the background.
            if (_row == -1 || _column == -1 || _row >= manager.getChildrenCount()) {
                return;
            }

            Vector<Object> allThresholds = new Vector<>(manager.getChildren());
            SurfaceMeshWidgetThresholdBase threshold = (SurfaceMeshWidgetThresholdBase) allThresholds.elementAt(_row);

            _cellLabel.setHorizontalAlignment(SwingConstants.CENTER);

            if (_column == 3 && threshold != null) {

                ColorMenuPanel _colorPanel = new ColorMenuPanel(SurfaceMeshWidgetThresholdBase.FaceColorTable, 0);
                int colorIndex = threshold.getThresholdColor();

                Color c = _colorPanel.getColorFromTable(colorIndex - 2);

                Graphics2D g2 = (Graphics2D) g;
                // Vertical gradient running from light gray at the top to the threshold colour at
                // ROW_HEIGHT, drawn over the whole cell.
                GradientPaint gp = new GradientPaint(0, 0, Color.LIGHT_GRAY, 0, ROW_HEIGHT, c);
                g2.setPaint(gp);
                g2.fillRect(0, 0, getWidth(), getHeight());
            } else if (_column == 1) {
                _cellLabel.setForeground(Color.black);
            }
        }
    }
    
    /**
     * This method sets the enable state on all rows in the diagnostics threshold table
     * to the state specified by newState.
     * 
     * @param newState
     *              the new state of the rows in the diagnostics threshold table
     */
    public void setEnableMarkOnAllRows(boolean newState) {
        int column = 0;
        // Every row is visited, including a blank entry. Only rows whose state differs are
        // written, so each write fires one single-row event.
        for (int i = 0; i < _thresholdDiagnosticsTableData.getRowCount(); i++) {
            boolean currentState = (boolean)_thresholdDiagnosticsTableData.getValueAt(i,column);
            if (currentState != newState) {
                _thresholdDiagnosticsTableData.setValueAt(newState, i, column);
            }
        }
    }
    
    
    /**
     * Header renderer that draws a checkbox in column 0. Checking or clearing it sets the enable
     * mark on every row. The same panel is returned on every call, so the checkbox state persists
     * between paints.
     */
    private class CheckBoxColumnHeaderRenderer extends DefaultTableCellRenderer 
            implements MouseListener {

        private class CheckBoxPanel extends JPanel {
        @Override
            public String getToolTipText(MouseEvent e) {
                // The tooltip is shown only over the checkbox itself, not over the rest of the
                // header cell.
                Rectangle checkBoxRect = _checkBox.getBounds();

                if (checkBoxRect.contains(e.getX(), e.getY())) {
                    return _checkBox.getToolTipText();
                } else {
                    return EMPTY;
                }
            }
        }

        JCheckBox _checkBox;
        CheckBoxPanel _checkBoxPanel = null;

        CheckBoxColumnHeaderRenderer() {
            //Create a JCheckBox to render in the header
            _checkBox = new JCheckBox();
            _checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            _checkBox.setVerticalAlignment(SwingConstants.CENTER);

            CheckBoxListener listener = new CheckBoxListener();
            _checkBox.addItemListener(listener);
            _checkBox.setMargin(new Insets(0, 0, 0, 0));

            _checkBoxPanel = new CheckBoxPanel();

            //Prepare the CheckBoxPanel and set the checkbox
            BoxLayout layout = new BoxLayout(_checkBoxPanel, BoxLayout.X_AXIS);
            _checkBoxPanel.setLayout(layout);
            Border border = BorderFactory.createRaisedBevelBorder();

            Insets inset = border.getBorderInsets(this);
            inset.set(0, 0, 0, 0);
            _checkBoxPanel.setBorder(border);
            _checkBoxPanel.setAlignmentX(0.5f);
            _checkBoxPanel.setAlignmentY(0.5f);

            _checkBoxPanel.removeAll();
            _checkBoxPanel.add(Box.createHorizontalGlue());
            _checkBoxPanel.add(_checkBox);
            _checkBoxPanel.add(Box.createHorizontalGlue());

            setHorizontalTextPosition(SwingConstants.LEFT);
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            return getCheckBoxColumnComponent();
        }

        private JPanel getCheckBoxColumnComponent() {
            return _checkBoxPanel;
        }

        boolean mousePressed = false;

        /**
         * Lays the panel out at the header cell's size so the checkbox bounds match what was
         * painted. Those bounds are panel-relative. They match header coordinates because column 0
         * starts at the header origin and reordering is off.
         */
        private Rectangle getCheckBoxRect(Rectangle headerRect) {
            JPanel checkBoxPanel = getCheckBoxColumnComponent();
            checkBoxPanel.setBounds(headerRect);
            checkBoxPanel.doLayout();
            return _checkBox.getBounds();
        }

        private void handleCheckBoxClick(MouseEvent e, Rectangle headerRect) {
            Rectangle checkBoxRect = getCheckBoxRect(headerRect);
            if (checkBoxRect.contains(e.getX(), e.getY())) {
                // Simulate a click on the checkbox
                _checkBox.doClick();

                // repaint the clicked header area
                JTableHeader header = (JTableHeader) e.getSource();
                header.repaint(headerRect);
            }
        }

        public void clickCheckBox() {
            _checkBox.doClick();
        }

        protected void handleClickEvent(MouseEvent e) {
            // A click counts only after a press was seen on the header. The flag resets on each
            // click.
            if (mousePressed) {
                mousePressed = false;
                JTableHeader header = (JTableHeader) e.getSource();

                int index;
                int clickCol = -1;
                
                // Only column 0 carries a checkbox, so only its rectangle is tested.
                for (index = 0; index <= 0; index++) {
                    Rectangle headerRect = header.getHeaderRect(index);
                    if (headerRect.contains(e.getX(), e.getY())) {
                            clickCol = index;
                        break;
                    }
                }

                if (clickCol == 0) {
                    handleCheckBoxClick(e, header.getHeaderRect(clickCol));
                }
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            handleClickEvent(e);
            ((JTableHeader) e.getSource()).repaint();
        }

        @Override
        public void mousePressed(MouseEvent e) {
            mousePressed = true;
        }
        @Override
        public void mouseReleased(MouseEvent e) {
        }
        @Override
        public void mouseEntered(MouseEvent e) {
        }
        @Override
        public void mouseExited(MouseEvent e) {
        }

        private class CheckBoxListener implements ItemListener {
            @Override
            public void itemStateChanged(ItemEvent e) {
                int modifiers = 0;
                // Checking the box enables all rows, and clearing it disables them.
                boolean state = e.getStateChange() == ItemEvent.SELECTED;
                setEnableMarkOnAllRows(state);
            }
        }
    }
}
