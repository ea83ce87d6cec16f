/*
 * Tracks a single file transfer: its status, byte counts and elapsed time, with each change
 * reported through property change events. transfer moves the status to InProgress, times the
 * caller's performer, and ends in Complete or Failed. cancel may set Cancelled from any
 * non-terminal state, and because terminal states accept no further transition, a later Complete
 * or Failed is ignored. Each status change passes through setStatus, which checks
 * FileTransferStatus.isValidTransition under a lock.
 */
package star.resourceclient;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.time.Duration;
import java.util.function.Consumer;

import star.coremodule.utils.Stopwatch;

class FileTransferHandlerImpl implements FileTransferHandler {
   private long totalSize;
   private long transferred;
   private int percentComplete;

   /**
    * Volatile so getStatus can read the latest value without taking the lock used by setStatus.
    */
   private volatile FileTransferStatus status = FileTransferStatus.Pending;

   private final Stopwatch stopwatch;
   private final PropertyChangeSupport changeSupport;

   public FileTransferHandlerImpl() {
      this(new Stopwatch());
   }

   /**
    * Lets the caller supply the stopwatch that getDuration reads.
    */
   FileTransferHandlerImpl(Stopwatch stopwatch) {
      this.stopwatch = stopwatch;
      changeSupport = new PropertyChangeSupport(this);
   }

   @Override
   public void transfer(Consumer<FileTransferHandler> performer) {
      // Returns without running the performer when InProgress is not a valid next status, for
      // example when cancel() has already set Cancelled.
      if (!setStatus(FileTransferStatus.InProgress)) {
         return;
      }

      stopwatch.start();

      try {
         performer.accept(this);
         // If cancel() ran during the performer, this transition is rejected and the status stays
         // Cancelled.
         setStatus(FileTransferStatus.Complete);
      } catch (Exception e) {
         // Don't reset the transfer status if it was already cancelled
         if (setStatus(FileTransferStatus.Failed)) {
            // Rethrows only when Failed was accepted; if the transfer was already cancelled, the
            // exception is dropped and transfer returns normally.
            throw e;
         }
      } finally {
         // Stopped on success, failure or cancellation alike, so getDuration covers the whole
         // attempt.
         stopwatch.stop();
      }
   }

   @Override
   public void setTotalSize(long value) {
      long old = totalSize;
      totalSize = value;
      // PropertyChangeSupport fires no event when the old and new values are equal.
      changeSupport.firePropertyChange(PROP_TOTAL_SIZE, old, totalSize);
   }

   @Override
   public long getTotalSize() {
      return totalSize;
   }

   @Override
   public void setTransferred(long value) {
      long old = transferred;
      transferred = value;
      changeSupport.firePropertyChange(PROP_TRANSFERRED, old, transferred);
   }

   @Override
   public long getTransferred() {
      return transferred;
   }

   @Override
   public Duration getDuration() {
      return stopwatch.getDuration();
   }

   @Override
   public void cancel() {
      setStatus(FileTransferStatus.Cancelled);
   }

   @Override
   public FileTransferStatus getStatus() {
      return status;
   }

   private boolean setStatus(FileTransferStatus value) {
      FileTransferStatus oldValue;
      // Checking and setting under one lock means that when cancel and a completion race, only one
      // of them reaches a terminal state.
      synchronized (this) {
         if (!status.isValidTransition(value)) {
            return false;
         }

         oldValue = status;
         status = value;
      }
      // The event is fired outside the lock, so listeners do not run while holding this object's
      // monitor.
      changeSupport.firePropertyChange(PROP_STATUS, oldValue, value);

      return true;
   }

   @Override
   public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
      changeSupport.addPropertyChangeListener(name, listener);
   }

   @Override
   public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
      changeSupport.removePropertyChangeListener(name, listener);
   }
}
