package star.resourceclient;

import java.beans.PropertyChangeListener;
import java.time.Duration;
import java.util.function.Consumer;

/**
 * A {@code ReadOnlyFileTransferHandler} provides a read-only view of a file transfer.
 */
class ReadOnlyFileTransferHandler implements FileTransferHandler {

    private final FileTransferStatus status;
    private final Duration duration;

    /**
     * Create a new read only file transfer handler
     * @param status the file transfer status
     * @param duration the file transfer duration
     */
    public ReadOnlyFileTransferHandler(FileTransferStatus status, Duration duration) {
        this.status = status;
        this.duration = duration;
    }

    @Override
    public void transfer(Consumer<FileTransferHandler> performer) {
        // do nothing
    }

    @Override
    public void setTotalSize(long bytes) {
        // do nothing
    }

    @Override
    public long getTotalSize() {
        return 0;
    }

    @Override
    public void setTransferred(long bytes) {
        // do nothing
    }

    @Override
    public long getTransferred() {
        return 0;
    }

    @Override
    public Duration getDuration() {
        return duration;
    }

    @Override
    public void cancel() {
        // do nothing
    }

    @Override
    public FileTransferStatus getStatus() {
        return status;
    }

    @Override
    public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
        // do nothing
    }

    @Override
    public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
        // do nothing
    }

}
