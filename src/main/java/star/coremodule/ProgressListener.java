package star.coremodule;

import java.util.EventListener;

/**
 * A listener interface used to receive feedback from long-running tasks.
 *
 * @see ProgressEvent
 */
public interface ProgressListener extends EventListener {

    /**
     * Invoked when the task reports progress.
     *
     * @param event The event
     */
    void progressUpdate(ProgressEvent event);

}
