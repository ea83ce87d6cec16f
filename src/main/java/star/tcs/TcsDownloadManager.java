/*
 * A singleton that hooks into browsers to catch started downloads. For each one it asks the user
 * for a save location, then starts the accepted download wrapped in a TcsDownload. It keeps the
 * downloads newest first and re-publishes any property change of any download as
 * DOWNLOAD_OBJECT_CHANGED. It fires DOWNLOAD_ADDED for each new entry, carrying that download as
 * the new value.
 */
package star.tcs;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.StartDownloadCallback;
import com.teamdev.jxbrowser.download.Download;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

import star.base.neo.NeoFileUtils;
import star.base.neo.NeoSaveFileValidator;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

class TcsDownloadManager {

    @StarField("The file with given name already exists.\nPlease select another name.")
    private static final String FILE_EXISTS = Localizer.getField("FILE_EXISTS");
    public static final String DOWNLOAD_ADDED = "downloadAdded";
    public static final String DOWNLOAD_OBJECT_CHANGED = "downloadObjectChanged";
    private static final TcsDownloadManager instance = new TcsDownloadManager();
    /**
     * New entries go to index 0. This class never removes entries.
     */
    private List<TcsDownload> downloadList = new ArrayList<>();
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    private TcsDownloadManager() {
    }

    public static TcsDownloadManager getInstance() {
        return instance;
    }

    public List<TcsDownload> getDownloads() {
        // A read-only view backed by the live list, so later additions show through it.
        return Collections.unmodifiableList(downloadList);
    }

    public void addBrowser(Browser browser) {
        browser.set(StartDownloadCallback.class, this::onStartDownloadCallback);
    }

    /**
     * The browser's decision is made later on the event thread. Once a file is approved, the
     * TcsDownload is created and its listeners are attached before action.download starts the
     * transfer. The download panel is then opened and activated. Closing the chooser without a
     * selection cancels the download.
     */
    private void onStartDownloadCallback(StartDownloadCallback.Params params, StartDownloadCallback.Action action) {
        EdtUtils.invokeLater(() -> {
            StarFileSaveChooser fc = new StarFileSaveChooser(null, null, null, null, true);
            String suggestedFileName = params.download().target().suggestedFileName();
            String fileExt = NeoFileUtils.getExtension(suggestedFileName);
            fc.setSelectedFile(new File(suggestedFileName));
            fc.setFileValidator(new DownloadFileValidator(fileExt));
            if (fc.fileIsSelected()) {
                Path downloadPath = withSuggestedExtension(fc.getSelectedFile(), fileExt).toPath();
                createDownload(downloadPath.toFile(), params.download());
                action.download(downloadPath);
                TcsDownloadTopComponent dtc = TcsDownloadTopComponent.getInstance();
                dtc.open();
                dtc.requestActive();
            } else {
                action.cancel();
            }
        });
    }

    /**
     * Adds the suggested extension when the chosen name lacks it. Example: with "zip", "report"
     * becomes "report.zip" and "report.txt" becomes "report.txt.zip". "report.zip" and a null
     * extension leave the name unchanged.
     */
    private static File withSuggestedExtension(File f, String fileExt) {
        if (fileExt != null && !fileExt.equals(NeoFileUtils.getExtension(f))) {
            return new File(f.getPath() + "." + fileExt);
        }
        return f;
    }

    private class DownloadFileValidator extends NeoSaveFileValidator {
        private final String fileExt;

        DownloadFileValidator(String fileExt) {
            this.fileExt = fileExt;
        }

        /**
         * Checks existence on the name after the extension is added, the same path the download
         * will use. A file that exists only under the extended name is still refused, with a
         * message.
         */
        @Override
        public boolean approveFileSpecific() {
            if (!super.approveFileSpecific()) {
                return false;
            }
            File f = _chooser.getSelectedFile();
            if (f == null) {
                return false;
            }
            if (withSuggestedExtension(f, fileExt).exists()) {
                JOptionPane.showMessageDialog(_chooser, FILE_EXISTS);
                return false;
            }
            return true;
        }
    }

    private void createDownload(File file, Download download) {
        TcsDownload tcsDownload = new TcsDownload();
        tcsDownload.setFile(file);
        tcsDownload.setDownload(download);
        // Every property of this download, including messages and status, is forwarded with the
        // TcsDownload itself as the new value.
        tcsDownload.addPropertyChangeListener(e -> propertyChangeSupport.firePropertyChange(DOWNLOAD_OBJECT_CHANGED, null, e.getSource()));
        addDownload(tcsDownload);
    }

    private void addDownload(TcsDownload download) {
        downloadList.add(0, download);
        propertyChangeSupport.firePropertyChange(DOWNLOAD_ADDED, null, download);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, l);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, l);
    }
}
