package star.resourceclient;

/**
 * A FileTransferListener designed for Downloads, adding the ability to pass the entity length.
 */
public interface DownloadProgressListener extends CancellableFileTransferListener, PercentDoneFileTransferListener {

    /**
     * The total size of the download, which getPercentDone divides by.
     */
    void setEntityLength(long len);

}
