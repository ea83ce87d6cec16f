package star.base.neo;

import java.util.EventListener;

/**
 * Listeners learn through queueProcessed, the only callback, that a command queue has finished.
 */
interface CommandListener extends EventListener {

    /**
     * Called when the command queue has been processed.
     * @param event The event.
     */
    public void queueProcessed(final CommandEvent event);

}
