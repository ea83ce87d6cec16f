/*
 * Names transfer states separately for downloads and uploads, each with a fixed integer code, a
 * localized label looked up by the constant's own name, and the general FileTransferStatus it
 * matches. The mapping is many-to-one: both Complete states, both InProgress states and both
 * Cancelled states share one FileTransferStatus each.
 */
package star.coremodule.ui;

import star.annotation.Internal;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.FileTransferStatus;

/**
 * @deprecated Use {@link star.resourceclient.FileTransferStatus} instead.
 */
@Deprecated
@Internal
public enum FileXferStatus implements Localizable, SerializableEnum {

    /**
     * The integer codes run from -1 for UNKNOWN to 7 for FAILED and are returned by getValue.
     */
    @StarField("Unknown")
    UNKNOWN(-1, FileTransferStatus.Unknown),
    @StarField("Pending")
    PENDING(0, FileTransferStatus.Pending),
    @StarField("Downloaded")
    DOWNLOADED(1, FileTransferStatus.Complete),
    @StarField("Downloading...")
    DOWNLOADING(2, FileTransferStatus.InProgress),
    @StarField("Download Cancelled")
    DOWNLOAD_CANCELLED(3, FileTransferStatus.Cancelled),
    @StarField("Uploaded")
    UPLOADED(4, FileTransferStatus.Complete),
    @StarField("Uploading...")
    UPLOADING(5, FileTransferStatus.InProgress),
    @StarField("Upload Cancelled")
    UPLOAD_CANCELLED(6, FileTransferStatus.Cancelled),
    @StarField("Failed")
    FAILED(7, FileTransferStatus.Failed);

    private final int value;
    private final String presentationName;

    private final FileTransferStatus newValue;

    private FileXferStatus(int val, FileTransferStatus status) {
        // The lookup key is the constant name, such as "DOWNLOADING", whose annotation gives the
        // default text "Downloading...".
        this.presentationName = Localizer.getField(this.name());
        this.value = val;
        this.newValue = status;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }

    public FileTransferStatus toFileTransferStatus() {
        return this.newValue;
    }
}
