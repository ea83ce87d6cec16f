package star.coremodule;

import java.util.EventObject;

/**
 * An event object for reporting feedback from long-running tasks.
 *
 * @see ProgressListener
 */
public class ProgressEvent extends EventObject {

    private final int percentComplete;
    private final String description;

    /**
     * Constructs a progress event.
     *
     * @param source The source of the progress event
     * @param percentComplete The percent complete
     * @param description A description of the progress event
     */
    public ProgressEvent(Object source, int percentComplete, String description) {
        // Values are stored as given. The percentage is not range-checked and the description may
        // be null.
        super(source);
        this.percentComplete = percentComplete;
        this.description = description;
    }

    /**
     * Returns the percent complete for this event.
     *
     * @return The percent complete
     */
    public int getPercentComplete() {
        return percentComplete;
    }

    /**
     * Returns the description of this event.
     *
     * @return The description
     */
    public String getDescription() {
        return description;
    }

}
