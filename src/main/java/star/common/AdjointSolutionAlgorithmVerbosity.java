/*
 * Verbosity levels for the adjoint solution algorithms. Each level carries a fixed integer from 0
 * to 3, which the deprecated integer accessors use, and a presentation name looked up once at
 * construction.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Adjoint solution algorithm verbosity enumeration.
 */
public enum AdjointSolutionAlgorithmVerbosity implements Localizable, SerializableEnum {
  @StarField("None")
  NONE(0),
  @StarField("Low")
  LOW(1),
  @StarField("High")
  HIGH(2),
  @StarField("Diagnostics")
  DIAGNOSTICS(3);

  private AdjointSolutionAlgorithmVerbosity(int value)
  {
    this.value = value;
    // The lookup uses the constant's name, such as LOW, and the result is kept in a final field.
    this.presentationName = Localizer.getField(name());
  }

  /**
   * @return The enum value.
   * @see star.base.neo.SerializableEnum#getValue()
   */
  @Override
  public int getValue()
  {
    return value;
  }

  /**
   * @return The presentation name.
   * @see star.base.neo.Localizable#getPresentationName()
   */
  @Override
  public String getPresentationName()
  {
    return presentationName;
  }

  private final int value;
  private final String presentationName;
}
