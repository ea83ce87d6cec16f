/*
 * One object serves as both renderer and editor for download cells, with two separate panels. The
 * renderer panel is reused to paint every cell, while the editor panel holds the one cell being
 * edited and listens to its status. The editor's download is reported as the edited value.
 */
package star.tcs;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

class TcsDownloadCellEditorRenderer extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {
    private TcsDownloadCellRendererPanel renderer = new TcsDownloadCellRendererPanel();
    private TcsDownloadCellEditorPanel editor = new TcsDownloadCellEditorPanel();

    public TcsDownloadCellEditorRenderer() {
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        // The cell value is cast to TcsDownload, so any other non-null type throws
        // ClassCastException. A null value only changes the background and keeps the previous
        // download.
        editor.updatePanel((TcsDownload)value, isSelected);
        return editor;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        renderer.updatePanel((TcsDownload)value, isSelected);
        return renderer;
    }

    @Override
    public Object getCellEditorValue() {
        // Returns whichever download the editor panel last received with a non-null value.
        return editor.getTcsDownload();
    }
}
