/*
 * Shows ObjectColorTableData in a scrollable table with name, color and object-id columns, where
 * the id column is hidden from view and only colors can be edited. The color cell editor can offer
 * palettes when a ColorPaletteManager is given. Each update event from the model copies the
 * changed row back into the same data object's parallel lists and records the color in
 * modifiedColors under the object id; getTableData returns that mutated object.
 */
package star.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;

import star.base.neo.NeoGui;
import star.common.graph.ui.ColorTableCellEditor;
import star.common.graph.ui.ColorTableCellRenderer;
import star.vis.ColorPalette;
import star.vis.ColorPaletteManager;

/**
 * UI component containing table of object ids, pretty names, and colors.
 *
 */

public class ObjectColorTableDisplay extends JPanel {

    private ObjectColorTable table;

    /**
     * The same instance passed to the constructor; edits change it in place, so callers see them
     * without any copying.
     */
    private ObjectColorTableData objectColorData;

    private ModelUpdateListener modelUpdateListener;

    /**
     * Creates a new instance of ObjectColorTableDisplay with the given Object
     * Color data.
     * @param data data for rows in table
     */
    public ObjectColorTableDisplay(ObjectColorTableData data) {
        // With a null manager the color editor gets no palettes.
        this(data, null);
    }

    /**
     * Creates a new instance of ObjectColorTableDisplay with the given Object
     * Color data.
     * @param data data for rows in table
     * @param colorPaletteManager allows access to palette colorMaps
     */
    public ObjectColorTableDisplay(ObjectColorTableData data, ColorPaletteManager colorPaletteManager) {
        super(new BorderLayout());
        setBorder(NeoGui.createDialogContentBorder());
        initialize(data, colorPaletteManager);
    }

    private void initialize(ObjectColorTableData data, ColorPaletteManager colorPaletteManager){
        objectColorData = data;
        createObjectColorTable(data,colorPaletteManager);
        connectTableListeners();
    }

    private void createObjectColorTable(ObjectColorTableData data,  ColorPaletteManager colorPaletteManager) {

        ObjectColorTableModel model = new ObjectColorTableModel(data);
        table = new ObjectColorTable(model, colorPaletteManager);
        table.setFont(getFont());
        JTableHeader header = table.getTableHeader();
        int numColumns = table.getColumnCount();
        // The hidden id column has already been removed from the column model, so only the two
        // visible columns are sized. Each gets its header width plus 12, for example a 60-pixel
        // header gives a preferred width of 72.
        for (int i = 0; i < numColumns; i++){
            Rectangle rect = header.getHeaderRect(i);
            table.getColumnModel().getColumn(i).setPreferredWidth(rect.width + 12);
        }

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setVisible(true);
        add(scrollPane, BorderLayout.CENTER);
    }

    private void connectTableListeners() {
        // The null check stops the listener from being registered twice.
        if (modelUpdateListener == null) {
            modelUpdateListener = new ModelUpdateListener();
            table.getModel().addTableModelListener(modelUpdateListener);
        }
    }

    private class ModelUpdateListener implements TableModelListener {

        ModelUpdateListener() {
        }

        @Override
        public void tableChanged(TableModelEvent e) {
            int type = e.getType();
            // Each edit fires fireTableCellUpdated, which covers a single row, so the first row is
            // the edited one.
            int row = e.getFirstRow();

            switch (type) {
                case TableModelEvent.INSERT:
                    // ignored
                    break;

                case TableModelEvent.DELETE:
                    // ignored
                    break;

                case TableModelEvent.UPDATE:
                    // lets update the data
                    ObjectColorTableModel model = (ObjectColorTableModel) e.getSource();

                    // read the changed row
                    String key = (String) model.getValueAt(row, 0);
                    // These are model column indexes: 1 is the color and 2 is the id, and the id
                    // is still stored in the model even though it is not shown.
                    Color color = (Color) model.getValueAt(row, 1);
                    Long id = (Long)model.getValueAt(row, 2);
                    //set the new info
                    objectColorData.objectIds.set(row, id);
                    objectColorData.objectNames.set(row, key);
                    objectColorData.colors.set(row, color);
                    // The map is keyed by id, so editing the same object twice keeps only its
                    // latest color.
                    objectColorData.modifiedColors.put(id,color);

                    break;
            }
        }
    }

    /**
     * Method to access updated table Data.
     * @return the modified objectColorTableData.
     */
    public ObjectColorTableData getTableData() {
        return objectColorData;
    }

    private class ObjectColorTable extends JTable {

        public ObjectColorTable(ObjectColorTableModel model, ColorPaletteManager colorPaletteManager) {
            super(model);

            setDefaultRenderer(Color.class, new ColorTableCellRenderer());
            ColorTableCellEditor editor = new ColorTableCellEditor();
            // Palettes are attached only when a manager is available; otherwise the editor keeps
            // its own defaults.
            if (colorPaletteManager != null) {
                List<ColorPalette> palettes = colorPaletteManager.getColorPalettes();
                editor.setColorPalettes(palettes);
            }
            setDefaultEditor(Color.class, editor);
            hideMetadataColumns(model);
        }

        private void hideMetadataColumns(ObjectColorTableModel model) {
            // Columns are removed from the view's column model only, so the model still serves ids
            // at index 2 to the update listener.
            model.getMetaDataColumns().forEach(i -> removeColumn(getColumnModel().getColumn(i)));
        }
    }
}
