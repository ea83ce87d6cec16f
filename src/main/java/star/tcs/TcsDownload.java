/*
 * Models one browser download for the download table. It wraps a JxBrowser Download, turns its
 * events into message and status properties, and publishes each change through
 * PropertyChangeSupport. After a finished zip download, the archive is extracted as a separate
 * task and the file is replaced by the extracted directory, ending with status COMPLETED. A
 * non-zip download ends with a null status and no Download, which is the state the table treats as
 * ready to copy or open.
 */
package star.tcs;

import com.teamdev.jxbrowser.download.Download;
import com.teamdev.jxbrowser.download.DownloadState;
import com.teamdev.jxbrowser.download.event.DownloadCanceled;
import com.teamdev.jxbrowser.download.event.DownloadFinished;
import com.teamdev.jxbrowser.download.event.DownloadInterruptReason;
import com.teamdev.jxbrowser.download.event.DownloadInterrupted;
import com.teamdev.jxbrowser.download.event.DownloadPaused;
import com.teamdev.jxbrowser.download.event.DownloadUpdated;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Optional;

import star.base.neo.ByteSizeFormatter;
import star.base.neo.Localizable;
import star.base.neo.NeoFileUtils;
import star.coremodule.ui.DurationFormatter;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

class TcsDownload {
    /**
     * Weight of the newest speed sample in the exponential moving average used to estimate time
     * remaining. At 0.005, one sample barely moves the estimate.
     */
    private static final double SMOOTHING_FACTOR = 0.005;
    public static final String MESSAGE_PROP = "message";
    public static final String STATUS_PROP = "status";
    public static final String DOWNLOAD_PROP = "download";
    public static final String FILE_PROP = "file";
    private static final String ZIP_FILE_EXT = "zip";
    private static final String SPEED_RECEIVED_BYTES_FORMAT = "%1$s/s - %2$s";
    private static final String TOTAL_BYTES_TIME_REMAINING_FORMAT = "%1$s/%2$s - %3$s";
    /**
     * Stays null until the first update that reports a known total size. It is then seeded with
     * that update's speed.
     */
    private Long averageSpeed;
    private String message = "";
    private Status status;
    private Download download;
    private File file;
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Presentation names are looked up by constant name from the annotated localized text.
     */
    public enum Status implements Localizable {

        @StarField("Download completed, Extracting zip file...")
        EXTRACTING_ZIP,

        @StarField("Downloading...")
        DOWNLOAD_IN_PROGRESS,

        @StarField("Download completed")
        DOWNLOAD_COMPLETED,

        @StarField("Download cancelled")
        DOWNLOAD_CANCELLED,

        @StarField("Download interruped")
        DOWNLOAD_INTERRUPTED,

        @StarField("Download paused")
        DOWNLOAD_PAUSED,

        @StarField("Failed")
        FAILED,

        @StarField("")
        COMPLETED;

        private String presentationName = Localizer.getField(this.name());

        @Override
        public String getPresentationName() {
            return presentationName;
        }
    }

    public TcsDownload() {
    }

    public TcsDownload(File f) {
        this();
        file = f;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, l);
    }

    public boolean isSimFile() {
        return NeoFileUtils.hasExtension(file, "sim");
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String progress) {
        this.message = progress;
        // Passing null as the old value makes PropertyChangeSupport fire even when the value did
        // not change. Setters that use this pattern notify listeners on every call.
        propertyChangeSupport.firePropertyChange(MESSAGE_PROP, null, progress);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
        propertyChangeSupport.firePropertyChange(STATUS_PROP, null, status);
    }

    public Optional<Download> getDownload() {
        return Optional.ofNullable(download);
    }

    public void setDownload(Download download) {
        // Event listeners are attached to a non-null download before it is stored. Passing null
        // only clears the field, so getDownload then returns an empty Optional.
        if (download != null) {
            addDownloadListeners(download);
        }
        this.download = download;
        propertyChangeSupport.firePropertyChange(DOWNLOAD_PROP, null, download);
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
        propertyChangeSupport.firePropertyChange(FILE_PROP, null, file);
    }

    private void addDownloadListeners(Download download) {
        download.on(DownloadCanceled.class, this::onDownloadCanceled);
        download.on(DownloadFinished.class, this::onDownloadFinished);
        download.on(DownloadPaused.class, this::onDownloadPaused);
        download.on(DownloadInterrupted.class, this::onDownloadInterrupted);
        download.on(DownloadUpdated.class, this::onDownloadUpdated);
    }

    private void onDownloadInterrupted(DownloadInterrupted event) {
        DownloadInterruptReason reason = event.reason();
        if (reason != null) {
            setMessage(reason.toString());
        } else {
            setMessage("");
        }
        setStatus(Status.DOWNLOAD_INTERRUPTED);
    }

    private void onDownloadCanceled(DownloadCanceled event) {
        setMessage("");
        setStatus(Status.DOWNLOAD_CANCELLED);
    }

    /**
     * Reports completion first. A zip file then moves to EXTRACTING_ZIP, and on success the file
     * becomes the unzip directory, the download is cleared and the status becomes COMPLETED. If
     * extraction fails, the status becomes FAILED with the exception message, and the download and
     * file are left unchanged.
     */
    private void onDownloadFinished(DownloadFinished event) {
        setMessage("");
        setStatus(Status.DOWNLOAD_COMPLETED);
        if (NeoFileUtils.hasExtension(getFile(), ZIP_FILE_EXT)) {
            EdtUtils.runAsync(() -> {
                setStatus(Status.EXTRACTING_ZIP);
                try {
                    Path unzipDir = NeoFileUtils.unzip(getFile());
                    setDownload(null);
                    setFile(unzipDir.toFile());
                    setMessage("");
                    setStatus(Status.COMPLETED);
                } catch (IOException e) {
                    setStatus(Status.FAILED);
                    setMessage(e.getMessage());
                }
            });
        } else {
            setDownload(null);
            setMessage("");
            // A null status, together with a cleared download, marks a finished plain file for the
            // table panel.
            setStatus(null);
        }
    }

    private void onDownloadPaused(DownloadPaused event) {
        // A pause event that arrives for an already cancelled download is ignored, so the row
        // keeps showing it as cancelled.
        if (event.download().state() == DownloadState.CANCELLED) {
            return;
        }
        setMessage("");
        setStatus(Status.DOWNLOAD_PAUSED);
    }

    /**
     * Builds "speed/s - received", and when the total is known appends "/total - remaining".
     * Example: averageSpeed is 1,000,000 and a sample of 2,000,000 arrives, giving 0.005*2,000,000
     * + 0.995*1,000,000 = 1,005,000. With 50,000,000 bytes left, integer division gives 49
     * seconds.
     */
    private void onDownloadUpdated(DownloadUpdated event) {
        long currentSpeed = event.currentSpeed();
        long receivedBytes = event.receivedBytes();
        long totalBytes = event.totalBytes();
        String speed = ByteSizeFormatter.humanReadableByteCountSI(currentSpeed);
        String receivedSize = ByteSizeFormatter.humanReadableByteCountSI(receivedBytes);
        String progress = String.format(SPEED_RECEIVED_BYTES_FORMAT, speed, receivedSize);
        if (totalBytes > 0) {
            String totalSize = ByteSizeFormatter.humanReadableByteCountSI(totalBytes);
            if (averageSpeed == null) {
                averageSpeed = currentSpeed;
            }
            averageSpeed = (long) (SMOOTHING_FACTOR * currentSpeed + (1 - SMOOTHING_FACTOR) * averageSpeed);
            // A zero average would divide by zero, so the remaining time is shown as zero seconds
            // instead.
            long timetoDownload = (averageSpeed > 0) ? ((totalBytes - receivedBytes) / averageSpeed) : 0;
            String timeRemaining = DurationFormatter.formatTimeRemaining(Duration.ofSeconds(timetoDownload));
            progress = String.format(TOTAL_BYTES_TIME_REMAINING_FORMAT, progress, totalSize, timeRemaining);
        }
        setMessage(progress);
        setStatus(Status.DOWNLOAD_IN_PROGRESS);
    }
}
