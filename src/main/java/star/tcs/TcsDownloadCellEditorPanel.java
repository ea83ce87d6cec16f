/*
 * Editor version of the download panel that also re-evaluates its buttons on each status change of
 * its download, but only while the panel is attached to a displayed hierarchy.
 */
package star.tcs;

import java.beans.PropertyChangeListener;

class TcsDownloadCellEditorPanel extends TcsDownloadCellRendererPanel {

    private PropertyChangeListener statusPropertyChangeListener = e -> updateButtons((TcsDownload) e.getSource());

    public TcsDownloadCellEditorPanel() {
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // The listener is added on attach and removed on detach, using the download set by the
        // last updatePanel call. If no download has been set yet, nothing is registered.
        if (tcsDownload != null) {
            tcsDownload.addPropertyChangeListener(TcsDownload.STATUS_PROP, statusPropertyChangeListener);
        }
    }

    @Override
    public void removeNotify() {
        super.removeNotify();
        if (tcsDownload != null) {
            tcsDownload.removePropertyChangeListener(TcsDownload.STATUS_PROP, statusPropertyChangeListener);
        }
    }
}
