package star.resourceclient;

/**
 * A listener which is able to be cancelled
 */
public interface CancellableFileTransferListener {

    /**
     * Marks the listener as cancelled, after which isCancelled reports true.
     */
    void cancel();

    boolean isCancelled();
}
