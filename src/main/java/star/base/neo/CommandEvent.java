package star.base.neo;

import java.util.EventObject;

/**
 * Event passed to a {@link CommandListener}.
 */
class CommandEvent extends EventObject {

    /**
     * Construct an event.
     * @param source The source of the event.
     */
    public CommandEvent(final Object source) {
        // The source is the only payload; listeners get no other details of the processed queue.
        super(source);
    }
}
