/*
 * Carries the argument property set of a completed transaction to listeners; stateChanged reads
 * its StateChanged flag.
 */
package star.common;

import java.util.EventObject;

import star.annotation.Internal;
import star.base.neo.NeoProperty;

/**
 * A class that describes a transaction complete event
 */
@Internal
public class TransactionEvent extends EventObject
{
    private static final String STATE_CHANGED_KEY = "StateChanged";
    private NeoProperty args = null;

    public TransactionEvent(Object source, NeoProperty args)
    {
        super(source);
        this.args = args;
    }

    public NeoProperty getTransactionArgs()
    {
        return args;
    }

    public boolean stateChanged() {
        // Throws NullPointerException if the event was built with null args.
        return args.getBoolean(STATE_CHANGED_KEY);
    }
}
