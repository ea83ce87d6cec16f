package star.resourceclient;

import java.util.EnumSet;
import java.util.Set;

import star.base.neo.SerializableEnum;

/**
 * Indicates the current file transfer status.
 */
public enum FileTransferStatus implements SerializableEnum {
   /**
    * File transfer status is unknown.
    */
   Unknown(-1),
   /**
    * File transfer is pending.
    */
   Pending(0),
   /**
    * File transfer is in progress.
    */
   InProgress(2),
   /**
    * File transfer is complete.
    */
   Complete(3),
   /**
    * File transfer has failed.
    */
   Failed(4),
   /**
    * File transfer was cancelled.
    */
   Cancelled(5);

   /**
    * These states never change once reached.
    */
   private static final Set<FileTransferStatus> TERMINAL_STATES =
      EnumSet.of(FileTransferStatus.Complete, FileTransferStatus.Failed, FileTransferStatus.Cancelled);

   private final int value;

   FileTransferStatus(int val) {
      value = val;
   }

   /**
    * Returns the value of this file transfer status.
    * @return the file transfer status value
    */
   @Override
   public int getValue() {
      return value;
   }

   /**
    * Gets whether the status is in terminal state.
    * @return true if the status is a terminal state; otherwise, false
    */
   public boolean isTerminal() {
      return TERMINAL_STATES.contains(this);
   }

   /**
    * Gets whether the status can transition to the specified status.
    * @param target the status to transition to
    * @return true if transition is valid; otherwise, false
    */
   public boolean isValidTransition(FileTransferStatus target) {
      // Transitions follow declaration order, not getValue: Pending to Complete or Pending to
      // Pending is allowed, but InProgress to Pending and Complete to Failed are not.
      return !isTerminal() && compareTo(target) <= 0;
   }
}
