/*
 * Table cell renderer that paints each row as a toggle button filled with that row's filter
 * colour. Filter colours are stored as full face colour table indices, so the renderer subtracts
 * two and looks the colour up in a static ColorMenuPanel built from the same table. One button is
 * created on first use and recoloured for each row.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import star.meshing.RepairQueryFilterManager;
import star.meshing.SurfaceMeshWidgetThresholdBase;

public class ColorToggleButtonRenderer extends DefaultTableCellRenderer {

    /**
     * Shared by every renderer instance and used only for colour lookups; it is built when the
     * class loads.
     */
    private static ColorMenuPanel _colorPanel = new ColorMenuPanel(
                                                   SurfaceMeshWidgetThresholdBase.FaceColorTable, 2  );
    RepairQueryFilterManager _filterManager = null;
    JTable                         _table = null;
    RepairGradientSplitButton       _toggleButton = null;
    JPanel                         _buttonPanel = null;
    boolean                        _mousePressed = false;


    public ColorToggleButtonRenderer( RepairQueryFilterManager manager, JTable table) {
        _filterManager = manager;
        _table = table;
        setOpaque(true);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    protected JPanel getButtonPanel(int row){

        int color = _filterManager.getRepairQueryFilter(row).getFilterColor();
        // For example a filter colour of 5 becomes reduced index 3, which is row 5 of
        // FaceColorTable; values below 2 give a negative index and throw.
        Color fcolor = _colorPanel.getColorFromTable(color - 2 );

        if( _toggleButton == null ){
           _toggleButton = new RepairGradientSplitButton(fcolor);
           _toggleButton.setSplitSize(0);
           _toggleButton.setFocusable(false);
           _toggleButton.setTogglable(true);
        }

        _toggleButton.updateColor(fcolor);
        // A fresh panel wraps the shared button on every call.
        _buttonPanel = new JPanel();
        _buttonPanel.setLayout(new BorderLayout());
        _buttonPanel.add( _toggleButton, BorderLayout.CENTER );

        return _buttonPanel;
    }

    /**
     * Returns a panel holding a toggle button in the row's filter color.
     */
    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
            return getButtonPanel(row);
    }

}
