package star.resourceclient;

import java.beans.PropertyChangeListener;
import java.time.Duration;
import java.util.function.Consumer;

/**
 * Provides information about an in-progress file transfer.
 */
public interface FileTransferHandler {
   /**
    * Property that indicates the current status.
    */
   String PROP_STATUS = "Status";

   /**
    * Property that indicates the total number of bytes to be transferred.
    */
   String PROP_TOTAL_SIZE = "TotalSize";

   /**
    * Property that indicates the most recent number of bytes transferred.
    */
   String PROP_TRANSFERRED = "Transferred";

   /**
    * Creates a new FileTransferHandler.
    * @return the new FileTransferHandler
    */
   static FileTransferHandler create() {
      // The handler starts in Pending, and its status only moves forward as
      // FileTransferStatus.isValidTransition allows.
      return new FileTransferHandlerImpl();
   }

   /**
    * Creates a read-only FileTransferHandler that can be used to query the status in the case that the transfer
    * operation is invoked elsewhere.
    * @param status   the current status
    * @param duration the elapsed duration
    * @return the new handler instance
    */
   static FileTransferHandler createReadOnly(FileTransferStatus status, Duration duration) {
      // For transfers run elsewhere: the given status and duration are reported instead of being
      // tracked here.
      return new ReadOnlyFileTransferHandler(status, duration);
   }

   /**
    * Transfers the file associated with this task, invoking the specified consumer with the handler instance to
    * check the status and potentially cancel the operation.
    * @param performer consumer to invoke
    */
   void transfer(Consumer<FileTransferHandler> performer);

   /**
    * Sets the total size of the file to be transferred.
    * @param value new total size
    */
   void setTotalSize(long value);

   /**
    * Gets the total size of the file to be transferred.
    * @return total size
    */
   long getTotalSize();

   /**
    * Sets the number of bytes that have been transferred so far.
    * @param value number of bytes transferred
    */
   void setTransferred(long value);

   /**
    * Gets the number of bytes that have been transferred so far.
    * @return number of bytes transferred
    */
   long getTransferred();

   /**
    * Gets the file transfer duration.
    * @return duration
    */
   Duration getDuration();

   /**
    * Cancels the transfer.
    */
   void cancel();

   /**
    * Gets whether the transfer has been cancelled.
    * @return cancelled
    */
   default boolean isCancelled() {
      // Only Cancelled counts; a Failed or Complete transfer reports false.
      return getStatus() == FileTransferStatus.Cancelled;
   }

   /**
    * Gets the file transfer status.
    * @return status
    */
   FileTransferStatus getStatus();

   /**
    * Adds the specified listener for the specified property.
    * @param name     the property name
    * @param listener the listener to add
    */
   void addPropertyChangeListener(String name, PropertyChangeListener listener);

   /**
    * Removes the specified listener for the specified property.
    * @param name     the property name
    * @param listener the listener to remove
    */
   void removePropertyChangeListener(String name, PropertyChangeListener listener);
}
