package star.resourceclient;

/**
 * Defines a listener which reports progress and is cancellable
 */
public interface UploadProgressListener extends CancellableFileTransferListener, PercentDoneFileTransferListener {
}
