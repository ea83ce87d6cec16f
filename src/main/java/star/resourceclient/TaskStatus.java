/*
 * Enumerates task states, pairing each with an integer code for serialization and a localized
 * display name looked up by constant name; codes run from -1 to 7, then 9.
 */
package star.resourceclient;

import java.util.Arrays;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/// Enumeration representing the status of a **Task**.
public enum TaskStatus implements Localizable, SerializableEnum {
  @StarField("None")
  None(-1),
  @StarField("Pending")
  Pending(0),
  @StarField("Starting")
  Starting(1),
  @StarField("Executing")
  Executing(2),
  @StarField("Complete")
  Complete(3),
  @StarField("Failed")
  Failed(4),
  @StarField("Terminating")
  Terminating(5),
  @StarField("Terminated")
  Terminated(6),
  @StarField("StartFailed")
  StartFailed(7),
  @StarField("LaunchPending")
  LaunchPending(9);

  private final String presentationName = Localizer.getField(this.name());

  private TaskStatus(int enumValue) {
    this.value = enumValue;
  }

  private final int value;

  /**
   * Finds the constant with the given code by linear scan; an unknown code such as 8 leaves the
   * Optional empty and get throws NoSuchElementException.
   */
  public static TaskStatus valueOf(int jsonStatus) {
    return Arrays.stream(TaskStatus.values())
        .filter(status -> status.value == jsonStatus)
        .findFirst()
        .get();
  }

  @Override
  public int getValue() {
    return value;
  }

  @Override
  public String getPresentationName() {
    return presentationName;
  }
}
