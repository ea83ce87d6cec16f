/*
 * Tracks a transfer against a total size: callers report bytes moved through transferred,
 * getPercentDone turns that into a whole percent, and cancel sets a flag that isCancelled reports.
 */
package star.coremodule;

import java.io.File;

import star.resourceclient.UploadProgressListener;

class UploadProgressListenerImpl implements UploadProgressListener {

    protected long fileSize;
    private long transferred = 0;
    private boolean cancelled = false;

    /**
     * Default constructor.
     */
    public UploadProgressListenerImpl() {
        fileSize = 0;
    }

    /**
     * Constructor.
     *
     * @param file the {@link File} to wrap with our Listener.
     */
    public UploadProgressListenerImpl(File file) {
        fileSize = file.length();
    }

    @Override
    public void transferred(long num) {
        this.transferred = num;
    }

    @Override
    public int getPercentDone() {
        // A zero size, as left by the default constructor, reports 0% instead of dividing by zero.
        if (fileSize == 0) {
            return 0;
        }
        double percent = ((double) transferred / (double) fileSize) * 100.0D;
        // The cast truncates, so 999 of 1000 bytes gives 99.9, reported as 99.
        return (int) percent;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
