package star.common;

import java.util.EventListener;

/**
 * An interface used to listen for transaction complete events
 */
public interface TransactionListener extends EventListener
{
    /**
     * The transaction complete method
     *
     * @param e The transaction event
     */
    void transactionComplete(TransactionEvent e);
}
