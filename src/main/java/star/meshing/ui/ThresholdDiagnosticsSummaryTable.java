/*
 * Builds the threshold diagnostics panel: a table summarising thresholds, plus a combo box and an
 * object selector that choose which boundaries or parts the diagnostics apply to. The constructor
 * wires changes in either the combo or the selector to updateDiagnosticsControls, which sends the
 * selected objects and the input type to the diagnostics controller. It then enables the selector
 * only for the "specified" choices. The table is backed by ThresholdSummaryTableData, and each row
 * is resolved to a threshold object by passing the string in column 4 to the threshold manager.
 * Edits to column 1 toggle a threshold's display, presses on column 3 show its selection, and the
 * renderer paints column 3 with the threshold's colour.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.Boundary;
import star.common.Simulation;
import star.common.StarColor;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetDiagnosticsController;
import star.meshing.SurfaceMeshWidgetDiagnosticsOptions;
import star.meshing.SurfaceMeshWidgetThresholdBase;
import star.meshing.SurfaceMeshWidgetThresholdManager;
import star.meshing.ThresholdSummaryTableData;
import star.vis.Scene;

/**
 * Utility class providing a table of boundary or part threshold diagnostics information
 * in the Surface Mesh Widget diagnostics tab.
 *
 *
 */
public class ThresholdDiagnosticsSummaryTable extends JPanel {

    /**
     * The caption for "Manage..." button
     */
    @StarField("Manage...")
    public static final String MANAGE = Localizer.getField("MANAGE");

    // Control Variables
    private SurfaceMeshWidgetPanel _panel = null;
    /**
     * Parent panel that supplies the combo's input strings and, in mode 2, the parts filter model
     * for the selector.
     */
    private SurfaceMeshWidgetThresholdDiagnosticsPanel _parentPanel = null;

    /**
     * Table model that is also read directly by the mouse listener, the model listener and the
     * renderer, each of which uses column 4 as the key to a threshold.
     */
    private ThresholdSummaryTableData _thresholdSummaryTableData = null;
    protected JTable _thresholdSummaryList = null;
    private JScrollPane _scrollPane = null;

    // Diagnostics Controls
    SurfaceMeshWidgetDiagnosticsOptions opts = null;
    SurfaceMeshWidgetThresholdManager manager = null;
    Vector<JPanel> _diagButtons = null;
    /**
     * Indexed by table row in ThresholdSummaryTableDataChangedListener, so its entries are
     * expected to follow the table's row order.
     */
    Vector<JCheckBox> _diagCheckboxes = null;
    JSeparator _vertSep = null;
    Vector<JPanel> _diagComponents1 = null;
    Vector<JPanel> _diagComponents2 = null;

    /**
     * Its selected index is passed unchanged to the controller as the diagnostics input type, so
     * the order of items carries meaning.
     */
    NeoComboBox _diagnosticInputCombo;

    // Diagnostics boundary Input
    ObjectSelectorField _selector;
    SurfaceMeshWidgetThresholdBase _threshold;

    // "Browse" modes for diagnostics
    private SurfaceMeshWidgetBrowsePanel _browsePanel = null;
    Scene _scene;
    private CreateThresholdActionPanel _thresholdPanel = null;

    // Row height used for the table and the gradient fill
    private final int ROW_HEIGHT = 18;

    /**
     * @param panel Parent main display panel
     * @param tableDims Table dimensions
     * @param parentPanel Parent panel
     */
    public ThresholdDiagnosticsSummaryTable(SurfaceMeshWidgetPanel panel,
            Dimension tableDims, SurfaceMeshWidgetThresholdDiagnosticsPanel parentPanel) {

        _panel = panel;
        _parentPanel = parentPanel;

        // Diagnostics Controls
        opts = _panel.getWidget().getDiagnosticsController().getOptions();
        // Resolves the string keys held in column 4 of the table into threshold objects.
        manager = opts.getThresholdDiagnosticsManager();
        _diagButtons = new Vector<JPanel>();
        _diagCheckboxes = new Vector<JCheckBox>();

        _diagComponents1 = new Vector<JPanel>();
        _diagComponents2 = new Vector<JPanel>();

        // Diagnostics combo box for either boundary or part threshold
        _diagnosticInputCombo = new NeoComboBox(parentPanel.getInputString());
        _diagnosticInputCombo.setToolTipText(SurfaceMeshWidgetThresholdDiagnosticsPanel.INPUT_TIP);
        Dimension dims = _diagnosticInputCombo.getPreferredSize();
        // Only the width is capped here; the same Dimension object is reused below for the
        // selector.
        dims.width = 116;
        _diagnosticInputCombo.setMaximumSize(dims);
        // Any change of input choice pushes the new state to the controller and re-evaluates
        // whether the selector is enabled.
        _diagnosticInputCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateDiagnosticsControls();
            }
        });
        // Selector to select either boundaries or parts on which diagnostics are
        // to be applied
        _selector = new ObjectSelectorField();
        _selector.setCompact(true);
        _selector.addSelectionListener(new SelectionListener() {
            @Override
            public void selectionChanged(SelectionEvent e) {
                updateDiagnosticsControls();
            }
        });

        // In mode 2 the selector offers parts filtered by the parent's model;
        // updateDiagnosticsControls also treats every mode other than 1 as parts.
        if (_panel.getMode() == 2) {
            Simulation sim = _panel.getWidget().getSimulation();
            SelectorDescriptor descriptor = new SelectorDescriptor.Builder(sim, _parentPanel.getPartsFilterModel())
                    .context(_panel.getPartWidget()).build();
            _selector.setModelDescriptor(descriptor);
        }

        // dims still carries the width of 116 set for the combo, so the selector is capped at 116
        // by 24.
        dims.height = 24;
        _selector.setMaximumSize(dims);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(NeoGui.minimumVerticalStrut());

        // Setup the model, table and table scroller
        SurfaceMeshWidgetDiagnosticsController diagCont = _panel.getWidget().getDiagnosticsController();
        _thresholdSummaryTableData = new ThresholdSummaryTableData(diagCont.getWidget());
        // The listener is attached before the JTable is created, so it is already in place when
        // the table is first filled.
        _thresholdSummaryTableData.addTableModelListener(new ThresholdSummaryTableDataChangedListener());
        
        _thresholdSummaryList = new JTable(_thresholdSummaryTableData);
        _thresholdSummaryList.setPreferredScrollableViewportSize(tableDims);
        _thresholdSummaryList.setColumnSelectionAllowed(false);
        _thresholdSummaryList.setRowSelectionAllowed(false);

        // Set the row height
        _thresholdSummaryList.setRowHeight(ROW_HEIGHT);

        // Disable reordering of table headers
        _thresholdSummaryList.getTableHeader().setReorderingAllowed(false);

        // Handles presses on the colour column, which show a threshold's selection, and clears the
        // selection after each click.
        _thresholdSummaryList.addMouseListener(new CountColumnMouseClickListener());

        // Applies only to cells whose column class the model reports as String.
        _thresholdSummaryList.setDefaultRenderer(String.class, new CustomTableCellRenderer());

        // You must put the header inside a scroll pane or it won't be displayed
        _scrollPane = new JScrollPane(_thresholdSummaryList);

        // Set parameters for column headings
        setColumnHeaderProperties();
        // Fills the model once; this depends on the column setup above, which needs at least four
        // columns to exist.
        updateSummaryTable();

        add(_scrollPane);


    }

    /**
     * Columns 0, 1 and 3 get fixed width bounds. Column 2 keeps its default width, so it absorbs
     * any remaining space, and column 4 is left unchanged.
     */
    private void setColumnHeaderProperties() {

        for (int i = 0; i <= 3; i++) {

            TableColumn col = _thresholdSummaryList.getTableHeader().getColumnModel().getColumn(i);

            if (i == 0) {
                col.setPreferredWidth(24);
                col.setMinWidth(20);
                col.setMaxWidth(30);
                col.setResizable(true);

            } else if (i == 1) {
                col.setPreferredWidth(45);
                col.setMinWidth(28);
                col.setMaxWidth(50);
                col.setResizable(true);
                
            } else if (i == 2) {
                col.setResizable(true);

            } else if (i == 3) {
                col.setPreferredWidth(40);
                col.setMinWidth(30);
                col.setMaxWidth(70);
                col.setResizable(true);
            }
        }
    }

    /**
     * Update the diagnostics input controls.
     */
    public void updateDiagnosticsControls() {
        // Pass the selected boundaries or parts to the diagnostics controller.

        Simulation sim = _panel.getWidget().getSimulation();

        // Mode 1 selects boundaries, and any other mode is sent to the controller as parts.
        if (_panel.getMode() == 1) {
            List<Boundary> boundaries = SelectorUtils.createObjects(sim, _selector.getSelected());

            _panel.getWidget().getDiagnosticsController().setDiagnosticsInputBoundaries(boundaries);
        } else {
            List<NamedObject> parts = SelectorUtils.createObjects(sim, _selector.getSelected());

            _panel.getWidget().getDiagnosticsController().setDiagnosticsInputParts(parts);
        }

        // The browse panel can be null. When it is set, input index 2 disables "reset displayed"
        // and any other index enables it.
        if (_browsePanel != null) {
            if (_diagnosticInputCombo.getSelectedIndex() == 2) {
                _browsePanel.disableResetDisplayed();
            } else {
                _browsePanel.enableResetDisplayed();
            }
        }

        // Sent after the boundaries or parts, so the controller has its input objects before the
        // type changes.
        _panel.getWidget().getDiagnosticsController().setDiagnosticsInputType(getDiagnosticsInputType());

        changedDiagnosticInputCombo();
    }

    /**
     * Handle a change from user selection on the diagnostic input combo box.
     *
     */
    public final void changedDiagnosticInputCombo() {
        String optStr = (String) _diagnosticInputCombo.getSelectedItem();
        // The cast assumes the combo holds Strings. The selector is enabled only for the
        // specified-part or specified-region captions, and is disabled for every other option.
        boolean isSpecified = (optStr.equals(SurfaceMeshWidgetThresholdDiagnosticsPanel.SPECIFIED_PART)
                || optStr.equals(SurfaceMeshWidgetThresholdDiagnosticsPanel.SPECIFIED_REGION));

        _selector.setEnabled(isSpecified);
    }

    /**
     * The combo index itself serves as the input type; for example, selecting the third item gives
     * type 2.
     */
    int getDiagnosticsInputType() {
        return _diagnosticInputCombo.getSelectedIndex();
    }

    /**
     * Delegates to the model, which rebuilds its rows and notifies the JTable.
     */
    public void updateSummaryTable() {
        _thresholdSummaryTableData.updateSummaryTable();
    }

    /**
     * Listen for button press events and call the threshold object
     * showThresholdSelection method to show its threshold selection.
     */
    class DiagButtonListener implements ActionListener {

        SurfaceMeshWidgetThresholdBase _threshold = null;

        /**
         * @param threshold threshold whose threshold selection is to be shown.
         */
        DiagButtonListener(SurfaceMeshWidgetThresholdBase threshold) {
            _threshold = threshold;
        }

        /**
         * Notify the threshold to show its threshold selection, passing
         * whether the Ctrl key was held down.
         *
         * @param e
         */
        public void actionPerformed(ActionEvent e) {
            // Tests the Ctrl bit of the event modifiers, so a Ctrl-click passes true and a plain
            // click passes false.
            _threshold.showThresholdSelection((e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK);
        }
    }

    /**
     * Turn display of the specified threshold off or on whenever the
     * user selects the checkbox associated with the threshold.
     */
    class DiagCheckboxListener implements ActionListener {

        SurfaceMeshWidgetThresholdBase _threshold = null;
        JCheckBox _checkbox = null;

        /**
         *
         * @param threshold Threshold object whose display is to be toggled
         * @param checkbox Checkbox used by user to toggle display
         */
        DiagCheckboxListener(SurfaceMeshWidgetThresholdBase threshold, JCheckBox checkbox) {
            _threshold = threshold;
            _checkbox = checkbox;
        }

        /**
         * Turn display of the threshold on or off whenever the user clicks
         * the threshold checkbox, then refresh the summary table.
         *
         * @param e
         */
        public void actionPerformed(ActionEvent e) {
            // The display state is written only when it differs from the checkbox, but the table
            // is refreshed on every click so both views stay in step.
            if (_threshold.getIsDisplayed() != _checkbox.isSelected()) {
                _threshold.setIsDisplayed(_checkbox.isSelected());
            }
            _thresholdSummaryTableData.updateSummaryTable();
        }
    }

    class ThresholdSummaryTableDataChangedListener implements TableModelListener {

        public void tableChanged(TableModelEvent e) {
            int type = e.getType();
            int row1 = e.getFirstRow();
            int row2 = e.getLastRow();
            int col = e.getColumn();

            // Only changes in column 1, which holds the Boolean display flag, are acted on, and
            // only the event's first row is processed.
            if (col == 1) {
                Object obj = _thresholdSummaryTableData.getValueAt(row1, 4);
                // Column 4 holds the string key that the manager uses to look up the threshold.
                SurfaceMeshWidgetThresholdBase threshold = manager.getThresholdObject((String) obj);
                boolean checkBoxState = (Boolean) _thresholdSummaryTableData.getValueAt(row1, col);
                if (threshold.getIsDisplayed() != checkBoxState) {
                    threshold.setIsDisplayed(checkBoxState);
                    // Mirrors the new state onto the checkbox at the same row index so the
                    // checkbox agrees with the table.
                    _diagCheckboxes.elementAt(row1).setSelected(checkBoxState);
                }
            }
        }
    }

    /**
     * Utility class to handle mouse click listener
     * 
     */
    public class CountColumnMouseClickListener implements MouseListener {

        public void mouseClicked(MouseEvent e) {
            // Clearing on every click keeps the table from showing a highlighted row.
            _thresholdSummaryList.clearSelection();
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
            int selRow = _thresholdSummaryList.getSelectedRow();
            int selCol = _thresholdSummaryList.getSelectedColumn();

            // The row is checked against the model's entry count before the model is read, so
            // presses outside the data rows are ignored.
            int numRows = _thresholdSummaryTableData._tableEntries.size();

            // Column 3 is the colour column drawn by CustomTableCellRenderer.
            if (selRow >= 0 && selRow < numRows && selCol == 3) {
                Object obj = _thresholdSummaryTableData.getValueAt(selRow, 4);
                SurfaceMeshWidgetThresholdBase threshold = manager.getThresholdObject((String) obj);
                // Ctrl held during the press is passed through, as in DiagButtonListener.
                threshold.showThresholdSelection(e.isControlDown());
            }
        }

        public void mouseReleased(MouseEvent e) {
        }
    }

    /**
     * One instance serves every String cell. getTableCellRendererComponent records the cell's row
     * and column, and paintComponent uses them to decide how that cell looks.
     */
    class CustomTableCellRenderer extends JPanel implements TableCellRenderer {

        private JLabel _cellLabel = new JLabel();
        /**
         * These stay at -1 until the first call to getTableCellRendererComponent, and
         * paintComponent skips its custom drawing while either is -1.
         */
        private int _row = -1;
        private int _column = -1;

        public CustomTableCellRenderer() {
            setOpaque(true);
            setLayout(new BorderLayout());

            add(_cellLabel, BorderLayout.CENTER);
            setBackground(Color.white);
        }

        @Override
        public Component getTableCellRendererComponent(
                JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int column) {

            _row = row;
            _column = column;

            _cellLabel.setText(value.toString());

            return this;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            if (_row == -1 || _column == -1) {
                return;
            }

            // The threshold is looked up again on every paint, because this single renderer
            // component is reused for many cells.
            Object obj = _thresholdSummaryTableData.getValueAt(_row, 4);
            SurfaceMeshWidgetThresholdBase threshold = manager.getThresholdObject((String) obj);

            // Alignment and colour are reset on every paint because of that reuse. This works
            // because Swing paints the child label after paintComponent returns, so the settings
            // apply within the same paint.
            _cellLabel.setHorizontalAlignment(SwingConstants.CENTER);
            _cellLabel.setForeground(Color.black);
            // A gradient is drawn only in the colour column and only when the key resolves to a
            // threshold.
            if (_column == 3 && threshold != null) {
                ColorMenuPanel colorPanel = new ColorMenuPanel(SurfaceMeshWidgetThresholdBase.FaceColorTable,
                        0);

                int colorIndex = threshold.getThresholdColor();
                // The stored colour index is shifted down by two to index the face colour table;
                // for example, a threshold colour of 5 reads table entry 3.
                Color color = colorPanel.getColorFromTable(colorIndex - 2);

                Graphics2D g2 = (Graphics2D) g;

                // Fill the area with a vertical gradient over one row height
                GradientPaint gradientPaint = new GradientPaint(0.0f, 0.0f,
                        Color.LIGHT_GRAY,
                        0.0f, ROW_HEIGHT,
                        color);

                g2.setPaint(gradientPaint);
                g2.fillRect(0, 0, getWidth(), getHeight());
                // The label's text colour is taken from the fill colour through StarColor, so it
                // is set for the cell's background.
                _cellLabel.setForeground(StarColor.getForegroundColor(color));
            } else if (_column == 2) {
                // Column 2 is left-aligned, while every other column stays centred.
                _cellLabel.setHorizontalAlignment(SwingConstants.LEFT);
            }
        }
    }
}
