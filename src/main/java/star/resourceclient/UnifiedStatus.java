package star.resourceclient;

import java.util.Arrays;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/// Enumeration representing status details about a **Task** or **TaskGroup**.
public enum UnifiedStatus implements Localizable, SerializableEnum {
  // Initial states

  /// Not yet submitted.
  @StarField("Pending")
  Pending(0),

  /// Submitted, but pending resource allocation approval.
  @StarField("Queued")
  Queued(10),

  // Execution states

  /// Starting execution.
  @StarField("Starting")
  Starting(21),

  /// Executing.
  @StarField("Executing")
  Executing(22),

  /// Completed successfully.
  @StarField("Complete")
  Complete(23),

  /// Either completed unsuccessfully, or execution was terminated.
  @StarField("Failed")
  Failed(24),

  /// Terminating execution.
  @StarField("Terminating")
  Terminating(25),

  /// Execution has been terminated. May have partial and/or invalid output files.
  @StarField("Terminated")
  Terminated(26),

  /// Execution has been terminated. Job inputs or resources may be available to possibly restart using a redo option.
  @StarField("Interrupted")
  Interrupted(40),

  /// Pre-execution failures not in the scope of resource allocation.
  @StarField("StartFailed")
  StartFailed(57),

  /**
   * The semicolon on its own line ends the constant list; add new constants above it, each ending
   * in a comma.
   */
  ;

  /**
   * Looked up by constant name once per constant, when the class initializes.
   */
  private final String presentationName = Localizer.getField(this.name());
  private final int value;

  private UnifiedStatus(int enumValue) {
    this.value = enumValue;
  }

  /**
   * Codes are grouped: 0 and 10 initial, 21 to 26 execution, then 40 and 57. An unknown code
   * throws NoSuchElementException. Same-named TaskStatus constants have other codes (Complete is 3
   * there, 23 here), so the two cannot be mapped by value.
   */
  public static UnifiedStatus valueOf(int jsonStatus) {
    return Arrays.stream(UnifiedStatus.values())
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
