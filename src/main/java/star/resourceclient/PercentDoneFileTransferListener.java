package star.resourceclient;

/**
 * Defines a listener which is able to return progress information.
 */
public interface PercentDoneFileTransferListener {

    /**
     * num is the running total transferred so far, not an increment.
     */
    void transferred(long num);

    int getPercentDone();
}
