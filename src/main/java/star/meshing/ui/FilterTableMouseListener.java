package star.meshing.ui;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.RepairQueryFilter;
import star.meshing.RepairQueryFilterManager;
import star.meshing.SurfaceMeshWidgetThresholdBase;
import star.vis.EdtUtils;

/**
 * Handles mouse clicks on the cells of the repair filter table.
 */
public class FilterTableMouseListener implements MouseListener {
    @StarField("The scene display color assigned to this filter")
    public final static String FILTER_COLOR_TIP = Localizer.getField("FILTER_COLOR_TIP");

    private RepairQueryFilterManager _filterManager = null;
    private JTable _table = null;
    private SurfaceMeshWidgetPanel _panel = null;

    // Create a new FilterTableMouseListener for the given panel, filter manager and table.
    public FilterTableMouseListener(SurfaceMeshWidgetPanel panel,
            RepairQueryFilterManager manager,
            JTable table) {
        _panel = panel;
        _filterManager = manager;
        _table = table;
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    // Set on mouse release so the click gets handled.
    boolean _mousePressed = false;
    private ColorMenuPanel _colorPanel = null;

    @Override
    public void mouseReleased(MouseEvent event) {
        // The action runs on release rather than in mouseClicked. The flag is cleared at once by
        // handleClickEvent, so each release is handled once.
        _mousePressed = true;
        handleClickEvent(event);
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    // Perform the action for the clicked cell.
    private void handleClickEvent(MouseEvent event) {
        if (_mousePressed) {
            // Reset the flag so the click is handled only once.
            _mousePressed = false;

            // The cell that was pressed.
            int row = _table.rowAtPoint(event.getPoint());
            int col = _table.columnAtPoint(event.getPoint());

            // Don't handle an index that is invalid
            if (row < 0 || row > _filterManager.getChildrenCount() - 1) {
                return;
            }

            RepairQueryFilter filter = _filterManager.getRepairQueryFilter(row);
            if (filter == null) {
                return;
            }

            _table.getSelectedRow();
            boolean needsRepaint = false;

            // Only the primary button acts; other buttons do nothing here.
            if (event.getButton() == MouseEvent.BUTTON1) {
                // Only process if the row that was clicked is selected
                if (row == _table.getSelectedRow()) {
                    // Handle the various columns here
                    if (col == FilterSummaryTableData.kCountColumn) {
                        // Add to the selection if they clicked on the "Count" column
                        // and they held down the control key. Otherwise, they
                        // just want to select this one filter.
                        boolean append = ((event.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK);
                        _filterManager.selectRepairQueryFilter(filter, append);
                    }

                    if (col == FilterSummaryTableData.kStatusColumn) {
                        // Handle the Execute button clicked event on the "Status" column
                        EdtUtils.invokeLater(new Runnable() {
                            public void run() {
                                ExecuteFilterOperation executeOperation = new ExecuteFilterOperation(_panel, filter);
                                executeOperation.execute();
                            }
                        });
                    }

                    if (col == FilterSummaryTableData.kColorColumn) {
                        // Handle the Color button clicked event on the "Color" column
                        _colorPanel = new ColorMenuPanel(SurfaceMeshWidgetThresholdBase.FaceColorTable,
                                filter.getFilterColor() - 2);
                        _colorPanel.setShowColorMenu(true);
                        _colorPanel.setToolTipText(FILTER_COLOR_TIP);
                        ColorChangeObserver cco = new ColorChangeObserver(filter);
                        // The observer writes the chosen color back to this filter. It reads the
                        // color from _colorPanel, which holds the menu opened most recently.
                        _colorPanel.getThresholdColorChangedObservable().addObserver(cco);
                        // The menu opens at the click position in table coordinates.
                        _colorPanel.componentMousePressed(_table, event.getX(), event.getY());
                        needsRepaint = true;
                    }

                    // Refresh the table if anything changed
                    if (needsRepaint) {
                        _table.repaint();
                    }
                }
            }
        }// end _mousePressed
    }

    @StarOperation(title = "Executing Repair Filter")
    private class ExecuteFilterOperation extends ManualRepairLockOperation {
        private RepairQueryFilter _filter = null;

        public ExecuteFilterOperation(SurfaceMeshWidgetPanel panel,
                RepairQueryFilter filter) {
            // The lock operation is built on the panel's simulation process object.
            super(panel.getSimulationProcessObject(), panel);
            _filter = filter;
        }

        protected void performAction() {
            // The filter is run through the manager, not directly.
            _filterManager.executeRepairQueryFilter(_filter);
        }
    }

    private class ColorChangeObserver extends NeoObserver {
        private RepairQueryFilter _filter = null;

        ColorChangeObserver(RepairQueryFilter filter) {
            _filter = filter;
        }

        @Override
        public void update(NeoSubject subject,
                Object obj) {
            _filter.setFilterColor(_colorPanel.getColor());
        }
    }
}
