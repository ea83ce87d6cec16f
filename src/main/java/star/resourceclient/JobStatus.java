package star.resourceclient;

import java.util.Arrays;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Status of a Job, together with its numeric status value.
 *
 */
public enum JobStatus implements Localizable, SerializableEnum {
   /**
    * No value corresponding to the status of a Job.
    */
   @StarField("None")
   None(-1),

   /**
    * Value for when the status of a Job is pending.
    */
   @StarField("Pending")
   Pending(0),

   /**
    * Value for when the status of a Job is queued.
    */
   @StarField("Queued")
   Queued(10),

   /**
    * Value for when the status of a Job is running.
    */
   @StarField("Running")
   Running(20),

   /**
    * Value for when the status of a Job is done.
    */
   @StarField("Done")
   Done(30),

   /**
    * Value for when the status of a Job is interrupted.
    */
   @StarField("Interrupted")
   Interrupted(40),

   /**
    * Value for when the status of a Job is failed.
    */
   @StarField("Failed")
   Failed(50);

   private final String presentationName;
   private final int value;

   JobStatus(int jobStatusValue) {
      // The localized name is looked up by constant name, matching the @StarField annotations.
      presentationName = Localizer.getField(this.name());
      value = jobStatusValue;
   }

   /**
    * Static utility to get the status for a numeric status value.
    * @param jobStatusValue numeric status value
    * @return The status corresponding to the numeric status value.
    */
   public static JobStatus valueOf(int jobStatusValue) {
      // Linear scan over the constants; a value with no match makes get throw
      // NoSuchElementException.
      return Arrays.stream(JobStatus.values())
              .filter(jobStatus -> jobStatus.value == jobStatusValue)
              .findFirst().get();
   }

   /**
    * Return the numeric value of the status.
    * @return The numeric value of the status.
    */
   @Override
   public int getValue() {
      // The numeric codes step by ten and are unrelated to declaration order; Job.update maps the
      // server's status_code through them.
      return value;
   }

   /**
    * Return the presentation name i.e. the text that is intended for presentation to the end-user.
    * @return text that is intended for presentation to the end-user.
    */
   @Override
   public String getPresentationName() {
      return presentationName;
   }
}
