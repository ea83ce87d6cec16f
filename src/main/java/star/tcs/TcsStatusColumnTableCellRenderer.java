package star.tcs;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Status column of the downloads table: the status of the download followed by its message (the
 * progress, the interrupt reason or the failure). A finished plain file has no status and shows
 * nothing.
 */
class TcsStatusColumnTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        String text = "";
        if (value instanceof TcsDownload) {
            TcsDownload download = (TcsDownload) value;
            TcsDownload.Status status = download.getStatus();
            String message = download.getMessage();
            text = status != null ? status.getPresentationName() : "";
            if (status != null && message != null && !message.isEmpty()) {
                text = text.isEmpty() ? message : text + " " + message;
            }
        }
        return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
    }
}
